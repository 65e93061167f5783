/*
 * Reports a crash in two steps on the IntentService worker thread. startReport packs a URL, a dump
 * key and a process name into an intent and starts the service. onHandleIntent first requests the
 * URL, then passes the dump key and process name to CrashKeyRequest. The dump key step runs
 * whether or not the URL request succeeded.
 */
package com.melratec.game.crash;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.c.debug.Logger;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.melratec.game.crash.report.CrashKeyRequest;
import com.melratec.game.crash.report3.NetworkUsageTracker;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.net.ssl.HttpDateUtils;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class CrashReportService extends IntentService {
	private static final String ACTION_REPORT_CRASH = "com.melratec.game.crash.report";
	private static final String EXTRA_URL = "extra_url";
	private static final String EXTRA_DUMPKEY = "extra_dumpkey";
	private static final String EXTRA_PROCNAME = "extra_procname";

	public CrashReportService() {
		super("CrashReportService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A restarted service can be handed a null intent, so it returns here.
		if (intent == null) {
			return;
		}

		final String action = intent.getAction();
		if (ACTION_REPORT_CRASH.equals(action)) {
			Logger.logVerbose();
			try {
				final String filePath = intent.getStringExtra(EXTRA_URL);
				if (!TextUtils.isEmpty(filePath)) {
					uploadReport(filePath);
				}
				final String dumpkey = intent.getStringExtra(EXTRA_DUMPKEY);
				final String procName = intent.getStringExtra(EXTRA_PROCNAME);
				if (!TextUtils.isEmpty(dumpkey)) {
					new CrashKeyRequest(dumpkey, procName).report();
				}
			} catch (Throwable e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
	}

	private static boolean uploadReport(String filePath) {
		boolean result = false;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(filePath);
			connection = (HttpURLConnection) url.openConnection();
			// Uppercasing makes the check case-insensitive, so "https" and "HTTPS" both take the
			// TLS branch.
			if (url.getProtocol().toUpperCase().equals("HTTPS")) {
				HttpDateUtils.init();
				SSLSocketFactory socketFactory = HttpDateUtils.getSslSocketFactory();
				HttpsURLConnection httpsCon = (HttpsURLConnection) url.openConnection();
				httpsCon.setSSLSocketFactory(socketFactory);
				httpsCon.setHostnameVerifier(HttpDateUtils.getHostnameVerifier());
				connection = httpsCon;
			} else {
				connection = (HttpURLConnection) url.openConnection();
			}
			// Both timeouts are 30 seconds; a stalled server throws into the catch below, leaving
			// the result false.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);

			if (null != connection) {
				if (null != connection) {
					// No method or body is set, so this sends a plain GET and blocks until the
					// status line arrives.
					int status = connection.getResponseCode();
					NetworkUsageTracker.recordConnection("reportCrash", connection);
					// Only 200 counts as success; 204 or a redirect status returns false.
					if (status == HttpURLConnection.HTTP_OK) {
						result = true;
					}
				}
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		} finally {
			// Runs on success and on exception alike, so the connection is always released.
			if (connection != null) {
				connection.disconnect();
			}
		}

		return result;
	}

	/**
	 * Starts this service to report a crash with the given parameters. If
	 * the service is already performing a task this action will be queued.
	 *
	 * @see IntentService
	 */
	public static void startReport(String url, String dumpkey, String proName) {
		// The application instance serves as the context, so callers need no Context of their own.
		Context context = MelraTecApplication.getInstance();
		Intent intent = new Intent();
		intent.setClass(context, CrashReportService.class);
		intent.setAction(ACTION_REPORT_CRASH);
		intent.putExtra(EXTRA_URL, url);
		intent.putExtra(EXTRA_DUMPKEY, dumpkey);
		intent.putExtra(EXTRA_PROCNAME, proName);
		context.startService(intent);
	}
}
