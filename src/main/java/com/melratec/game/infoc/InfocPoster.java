/*
 * Posts collected stats payloads to a collect server and keeps an on-disk backlog of payloads that
 * could not be sent. postData picks a URL and hands the payload to HttpPoster. Its callback caches
 * failed fresh payloads (time 0) as tag_<millis>.ich files and deletes cached files whose re-post
 * succeeded. Power, Wi-Fi, connectivity and timer broadcasts post uploadTask on a main-looper
 * handler, which runs at most one background pass at a time. Each pass reads the forced directory
 * and then the normal one, parses each file name back into tag and time, and re-posts the content.
 */
package com.melratec.game.infoc;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;

import com.c.debug.Logger;
import com.alterel.security.thread.AsyncThread;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.melratec.game.utils.DialogUtils;
import com.melratec.game.utils.TraceUtils;
import ks.cm.antivirus.common.match.StoragePathUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

public final class InfocPoster {
	/**
	 * Cache root used by deleteData, filled lazily from resolveCacheDir.
	 */
	String cacheDir;
	
	Context context = null;
	boolean enabled = true;
	/**
	 * Age in whole days at or beyond which a cached file is deleted instead of posted; 0 turns the
	 * age check off.
	 */
	long maxAgeDays = 0;

	private boolean keepStale = true;
	private String cacheRoot = null;

	public ControlConfig config = null;
	private HttpPoster uploader = null;

	/**
	 * config is stored only when non-null, and the handler is created only when context is
	 * non-null. Without a handler, none of the receivers can start an upload.
	 */
	public InfocPoster(Context context, ControlConfig config, ThreadPoolExecutor executor) {
		super();

		if (null != config) {
			this.config = config;
		}

		if (null != context) {
			this.context = context;
			this.handler = new Handler(context.getMainLooper());
		}

		this.uploader = new HttpPoster();
		this.uploader.executor = executor;
	}

	Poster.Callback callback = new Poster.Callback() {

		@Override
		public final void onResult(long time, PostPayload payload) {
			new StringBuilder("Post successed, ").append(payload.tag).append(", last time: ").append(time);
			Logger.logVerbose();

			// payload.time is the timestamp parsed from a cached file's name, so only posts that
			// came from the cache have a file to delete; fresh posts carry 0.
			if (payload.time > 0 && enabled) {
				// Remove the cached copy of the posted data
				InfocPoster.this.deleteData(payload.tag, payload.flag, payload.time);
			}
		}

		@Override
		public final void onError(PostPayload arg0) {
			new StringBuilder("[ERROR] Post failed, ").append(arg0.tag);
			Logger.logVerbose();

			// Only fresh payloads (time 0) are cached on failure. A failed re-post of a cached
			// file leaves that file in place for a later pass.
			if (arg0.time == 0 && enabled) {
				InfocPoster.this.cacheData(arg0.body, arg0.tag, arg0.flag);
			}
		}
	};

	// Monitors
	IntentFilter powerFilter = null;
	IntentFilter wifiFilter = null;
	IntentFilter connectivityFilter = null;
	IntentFilter timerFilter = null;
	Intent timerIntent = null;
	PendingIntent timerPendingIntent = null;
	Handler handler = null;

	final BroadcastReceiver powerReceiver = new BroadcastReceiver() {
		public final void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!TextUtils.isEmpty(action)) {
				if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
					// Power is connected, post cached data
					TraceUtils.trace();

					if (null != handler) {
						handler.post(InfocPoster.this.uploadTask);
					}
				}
			}
		}
	};

	final BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
		public final void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!TextUtils.isEmpty(action)) {
				if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
					TraceUtils.trace();

					NetworkInfo netInfo = null;
					try {
						netInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
					} catch (Throwable err) {
						new StringBuilder("onReceive: ").append(err.getMessage());
					}

					if (null != netInfo && netInfo.isConnected()) {
						if (null != handler) {
							handler.post(InfocPoster.this.uploadTask);
						}
					}
				}
			}
		}
	};

	final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		public final void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!TextUtils.isEmpty(action)) {
				if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					TraceUtils.trace();

					if (null != handler) {
						// Doesn't care the connectivity state, delay to post task to AsyncThread
						handler.postDelayed(InfocPoster.this.uploadTask, 1000L * 20);
					}
				}
			}
		}
	};

	final BroadcastReceiver timerReceiver = new BroadcastReceiver() {
		public final void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.melratec.common.kinfoc.ActivityTimer")) {
				TraceUtils.trace();

				if (null != handler) {
					handler.post(InfocPoster.this.uploadTask);
				}
			}
		}
	};

	final Runnable uploadTask = new Runnable() {

		// Prevents overlapping passes. It is set under the Runnable's lock before the background
		// task is posted and cleared by that task when it ends, so triggers that arrive in between
		// do nothing.
		volatile boolean running = false;

		@Override
		public final void run() {
			synchronized (this) {
				if (!running) {
					Logger.logVerbose();

					try {
						running = true;

						Runnable task = new Runnable() {

							@Override
							public final void run() {
								if (InfocPoster.this.enabled) {
									if (DialogUtils.isNetworkConnected(InfocPoster.this.context)) {
										// The forced cache goes first and only needs a connection.
										// The normal cache also needs checkNetwork, whose answer
										// may be up to ten minutes old.
										uploadData(true);

										if (InfocPoster.this.checkNetwork()) {
											uploadData(false);
										}
									}
								}

								running = false;
							}
						};

						AsyncThread.getBaseInfocThread().post(task);
					} catch (Exception err) {
						// Ignore exception
					}
				}
			}
		}
	};

	private long lastCheck = 0;
	private boolean networkAvailable = false;

	/**
	 * Caches the connectivity answer for 600,000 ms (ten minutes). lastCheck starts at 0, so the
	 * first call always queries. For example, calls at t and t+5 min share one answer, while a
	 * call at t+11 min refreshes it.
	 */
	final boolean checkNetwork() {
		long newTime = System.currentTimeMillis();
		if ((newTime - lastCheck) > 600000) {
			networkAvailable = DialogUtils.isNetworkConnected(context);
			lastCheck = newTime;
		}

		return networkAvailable;
	}

	/**
	 * Does nothing when context, name or data is null. When there is no connection, or the cached
	 * ten-minute check says so for non-forced data, a fresh payload (time 0) is cached instead of
	 * posted, and a payload taken from the cache is left on disk.
	 */
	final void postData(byte[] data, String name, boolean flag, long time) {
		if (null != this.context && null != name && null != data) {
			if (DialogUtils.isNetworkConnected(this.context)) {
				PostPayload payload = new PostPayload();

				payload.body = data;
				payload.tag = name;
				payload.flag = flag;
				payload.time = time;

				// Pick the server by the table's priority, forced posts use the default one
				String url;
				if (!flag) {
					// For a non-forced post, the table's "priority" in the config store chooses
					// the key "server"+priority in the "common" section. For example, priority 2
					// reads "server2" and falls back to collectUrl(). With no loaded config, the
					// default URL is used directly.
					int priority = (null != this.config && this.config.loaded) ? this.config.store.getInt(name, "priority") : 0;
					if (null != this.config && this.config.loaded) {
						url = this.config.store.getString("common", "server" + priority, collectUrl());
					} else {
						url = collectUrl();
					}
				} else {
					url = collectUrl();
				}

				if (payload.flag) {
					// Forced posts skip the network check
					Logger.logVerbose();

					try {
						this.uploader.post(payload, url, callback);
					} catch (Exception err) {
						new StringBuilder("postData: ").append(err.getMessage());
					}
				} else {
					// For checking network
					if (this.checkNetwork()) {
						Logger.logVerbose();

						try {
							this.uploader.post(payload, url, callback);
						} catch (Exception err) {
							new StringBuilder("postData: ").append(err.getMessage());
						}
					} else if (time == 0 && enabled) {
						cacheData(data, name, flag);
					}
				}
			} else if (time == 0 && enabled) {
				cacheData(data, name, flag);
			}
		}
	}

	/**
	 * Writes the payload under the forced or normal subdirectory as tag_<current millis>.ich, the
	 * form postFiles splits back into tag and time. Returns false when no cache root is found or
	 * the write throws.
	 */
	final boolean cacheData(byte[] data, String tag, boolean flag) {
		boolean result = false;

		CacheWriter writer = new CacheWriter(context);

		Logger.logVerbose();

		// Cache data
		String subDir = flag ? InfocPoster.FORCE_DIR : InfocPoster.CACHED_DIR;
		try {
			String dir = this.resolveCacheDir(this.context);
			if (null != dir && dir.length() > 0) {
				String path = dir + File.separatorChar + subDir;
				File file = new File(path);

				// Make sure cache path is exits
				file.mkdir();

				result = writer.saveFile(subDir, tag + '_' + System.currentTimeMillis() + ".ich", data);
			}
		} catch (Throwable err) {
			ThrowableExtension.printStackTrace(err);
		}

		return result;
	}

	final void deleteData(String tag, boolean flag, long time) {
		// Remove the cached file of a posted entry
		if (null != this.context) {
			boolean ret = false;

			String subDir = flag ? InfocPoster.FORCE_DIR : InfocPoster.CACHED_DIR;

			if (null == this.cacheDir) {
				this.cacheDir = this.resolveCacheDir(this.context);
			}

			if (null != this.cacheDir && this.cacheDir.length() > 0) {
				// Rebuilds the same name cacheData produced, using the time parsed from the file
				// name, so the file that was posted is the one removed.
				String filePath = this.cacheDir + File.separatorChar + subDir + File.separatorChar + tag + '_' + time
						+ ".ich";
				File file = new File(filePath);

				// ret stays false when the file is already gone, and that only changes the debug
				// message.
				if (file.isFile() && file.exists()) {
					file.delete();
					ret = true;
				}

				// Debug
				if (Logger.isLoggable()) {
					if (ret) {
						new StringBuilder("Post successed, delete '").append(filePath).append("'");
						Logger.logVerbose();
					} else {
						new StringBuilder("Post successed, but cannot delete '").append(filePath).append("'");
						Logger.logVerbose();
					}
				}
			}
		}
	}
	
	/**
	 * flag true reads the forced subdirectory and false the normal one. If listing or posting runs
	 * out of memory, the pass is retried through batchPostFiles, which builds File objects in
	 * groups of 200 from the name list.
	 */
	void uploadData(boolean flag) {
		if (null != this.context) {
			String subDir = flag ? InfocPoster.FORCE_DIR : InfocPoster.CACHED_DIR;

			try {
				String dir = this.resolveCacheDir(this.context);
				if (null != dir && dir.length() > 0) {
					File file = new File(dir + File.separatorChar + subDir);
					if (file.exists() && file.isDirectory()) {
						try {
							this.postFiles(flag, file.listFiles());
						} catch (OutOfMemoryError err) {
							System.gc();
	
							this.batchPostFiles(flag, file);
						}
					}
				}
			} catch (Exception err) {
				ThrowableExtension.printStackTrace(err);
			}
		}
	}

	/** The stats collector; setting InfocPoster.url. */
	static String collectUrl() {
		// The default URL applies unless the system property is set. It is also the fallback when
		// a "serverN" entry is missing.
		return System.getProperty("InfocPoster.url", "https://collect.example/c/v2/");
	}

	private static final String CACHED_DIR = "infoc";
	/**
	 * Forced payloads are kept apart from normal ones so they can be uploaded first and without
	 * the ten-minute network check.
	 */
	static final String FORCE_DIR = "infoc_force";

	/**
	 * A name such as "stats_12345.ich" splits at the last underscore into tag "stats" and time
	 * "12345", with the final four characters (".ich") dropped. Tags may therefore contain
	 * underscores.
	 */
	private void postFiles(boolean flag, File[] files) throws IOException, InterruptedException {
		byte[] data = null;
		long cachedTime = 0;
		String tag = null;

		new StringBuilder("Post files.length: ").append(files.length);
		Logger.logVerbose();

		for (int i = 0; i < files.length;) {
			new StringBuilder("Post cache ").append(++i);
			Logger.logVerbose();

			String fileName = files[i - 1].getName();
			if (files[i - 1].isFile()) {
				int pos = fileName.lastIndexOf('_');
				if (-1 != pos) {
					tag = fileName.substring(0, pos);
					String timeString = fileName.substring(pos + 1, fileName.length() - 4);

					try {
						cachedTime = Long.parseLong(timeString);
					} catch (NumberFormatException err) {
						// An unparsable time becomes 0, which makes postData treat the content as
						// a fresh payload and makes daysSince report a very large age.
						ThrowableExtension.printStackTrace(err);

						// Reset cached time to zero
						cachedTime = 0;
					}

					if (!this.keepStale) {
						// If flag was not stale keeping, delete this file
						files[i - 1].delete();
					} else if ((this.maxAgeDays > 0) && (InfocPoster.daysSince(cachedTime) >= this.maxAgeDays)) {
						files[i - 1].delete();
					} else {
						// Read file data
						data = CacheWriter.readFile(files[i - 1]);
						if (null != data) {
							this.postData(data, tag, flag, cachedTime);
						}

						// Pause between posts
						Thread.sleep(1000);
					}
				}
			}
		}
	}

	static final int CACHED_POST_MAX_FILES = 200;

	private void batchPostFiles(boolean flag, File file) {
		try {
			// Get files array
			String[] filelist = file.list();
			int len = filelist.length;

			// Calculate for batch
			int loXCount = len / CACHED_POST_MAX_FILES;
			// For example, 450 names give loXCount 2 and loYCount 450 % 200 + 200 = 250. The first
			// round posts names 0–199 and the last round posts 200–449. With fewer than 200 names,
			// loXCount is 0 and the whole listing goes at once.
			int loYCount = len % CACHED_POST_MAX_FILES + CACHED_POST_MAX_FILES;

			if (loXCount > 0) {
				String debugInfo = "We got %d files to post, split into %d iteration, final iteration is %d";
				debugInfo = String.format(debugInfo, len, loXCount, loYCount);
				Logger.logVerbose();

				for (int x = 0; x < loXCount; x++) {
					int offset = CACHED_POST_MAX_FILES;

					if (x == loXCount - 1) {
						offset = loYCount;
					}

					File[] subFiles = new File[offset];

					for (int y = 0; y < subFiles.length; y++) {
						subFiles[y] = new File(file, filelist[x * CACHED_POST_MAX_FILES + y]);
					}

					this.postFiles(flag, subFiles);
				}
			} else {
				this.postFiles(flag, file.listFiles());
			}
		} catch (Throwable err) {
			new StringBuilder("batchPostFiles: ").append(err.getMessage());
		}
	}

	/**
	 * Returns elapsed whole days rounded down. The long division by 86,400,000 ms truncates before
	 * 0.5 is added, so 302,400,000 ms (3.5 days) gives 3.
	 */
	static long daysSince(long time) {
		return (long) (((System.currentTimeMillis() - time) / 86400000L) + 0.5);
	}

	/**
	 * Synchronized so that concurrent callers share one lookup. The root is cached once non-empty
	 * and looked up again while it is null or empty.
	 */
	final synchronized String resolveCacheDir(Context context) {
		if (null == this.cacheRoot || this.cacheRoot.length() <= 0) {
			this.cacheRoot = StoragePathUtil.getCacheDirPath(context);
		}

		return cacheRoot;
	}
}
