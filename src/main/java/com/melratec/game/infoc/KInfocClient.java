/*
 * Builds, encodes and posts usage-report events, and holds back all sending until an asynchronous
 * start-up step has finished. initInfocAsync copies the kfmt.dat and kctrl.dat assets when the
 * saved version differs, then sets sInited, replays DataQueue and wakes the threads waiting on
 * sInstLock. Each fetch queues a SendTask on a pool whose workers block in beforeExecute until
 * that point, and posts a ReportTask for debug logging. SendTask calls check, which prefixes the
 * shared device parameters, encodes the event and gives it to InfocPoster. stop prunes old cached
 * report files, start sets their maximum age, and clear registers InfocPoster's broadcast
 * receivers and timer alarm.
 */
package com.melratec.game.infoc;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import app.core.AppComponents;
import com.c.debug.Logger;
import com.alterel.security.alarm.AlarmScheduler;
import com.alterel.security.thread.AsyncThread;
import com.alterel.security.util.DeviceInfo;
import com.alterel.security.util.NetworkUtils;
import com.alterel.security.util.PackageUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.melratec.game.crash.MyCrashHandler;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.app.ProcessUtils;
import com.melratec.game.main.toast.ToastManager;
import com.melratec.game.main.sp.GlobalPref;
import com.melratec.game.utils.DialogUtils;
import infoc.codec.InfocEncoder;
import ks.cm.antivirus.common.channel.ChannelHelper;
import ks.cm.antivirus.common.match.StoragePathUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class KInfocClient extends ControlBase {
  /**
   * Guards sInited and sInitInputed and is the monitor that beforeExecute waits on. It also
   * serializes parameter assembly and encoding in check.
   */
  private static Object sInstLock = new Object();
  private static volatile ControlBase sInst = null;

  private static boolean sInited = false; // 是否完成初始化(copy ctrl/fmt文件)
  private static boolean sInitInputed = false; // 是否异步开始
  /**
   * Static MCC seen by the last buildCommonParams; updateCommonParams compares the current MCC
   * with it to decide whether to rebuild.
   */
  private static String strOldMcc = "";


  private Context mContext = null;
  private ThreadPoolExecutor mExecutor;
  private String mCacheFolder = null;
  private String cachedCn = null;
  /**
   * Query string of device and app fields shared by every event. It stays null if the context was
   * null at construction, and check refuses to send while it is null.
   */
  private String mBaseParams = null;
  private InfocPoster mReporter = null;
  private int mProdId = 0;
  private ControlConfig mCfgStore = null;

  /**
   * When the application context is null, everything past the context check is skipped and
   * mExecutor and mReporter stay null. fetch then fails inside its catch, and stop, clear and
   * start do nothing.
   */
  KInfocClient() {
    Logger.logVerbose();
    mContext = MelraTecApplication.getInstance()
        .getApplicationContext();
    if (null != mContext) {
      mCacheFolder = StoragePathUtil.getFilesDirPath(mContext);

      mCfgStore = new ControlConfig(mContext, mCacheFolder);
      // The product id is 0 when the control config did not load; it goes into mBaseParams as
      // prodid.
      mProdId = mCfgStore.loaded ? mCfgStore.store.getInt("common", "product") : 0;
      updateCommonParams();

      mExecutor = new ReportExecutor(TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
      mReporter = new InfocPoster(mContext, mCfgStore, mExecutor);
      InfocEncoder.Holder.getInstance().context = mContext;
    }
    Logger.logVerbose();
  }

  /**
   * Rebuilds mBaseParams when the channel id differs from cachedCn or the MCC differs from
   * strOldMcc, and both can trigger on the same call. The first call always builds, because
   * cachedCn starts null and equals(null) is false.
   */
  private void updateCommonParams() {
    if (!ChannelHelper.getChannelId().equals(cachedCn)) {
      cachedCn = ChannelHelper.getChannelId();
      mBaseParams = buildCommonParams(mContext);
    }
    String newMcc = DeviceInfo
        .getMcc(MelraTecApplication.getInstance());
    if (!TextUtils.equals(strOldMcc, newMcc)) {
      mBaseParams = buildCommonParams(mContext);
    }
  }

  /**
   * 在第一次调用的时候创建KInfosClient实例
   * 
   * @return KInfosClient实例
   */
  public static ControlBase getInstance2() {
    // Double-checked creation: sInst is volatile, so a thread that sees it non-null also sees the
    // constructed object. The lock here is ControlBase.class, not sInstLock.
    if (sInst == null) {
      synchronized (ControlBase.class) {
        if (sInst == null) {
          sInst = new KInfocClient();
        }
      }
    }
    return sInst;
  }

  /**
   * Only the first call starts the thread; later calls return at once. Asset copying runs only
   * when ProcessUtils.isDogProcess() is true, but every process still reaches the block that sets
   * sInited, so reporting is released either way.
   */
  static void initInfocAsync(final Context appContext, final String strVer) {
    synchronized (sInstLock) {
      if (sInitInputed) return;
      sInitInputed = true;
    }

    Thread th = new Thread() {
      @Override
      public void run() {
        if (ProcessUtils.isDogProcess()) {
          Context ctx = appContext;
          String strCurrVer = strVer;
          if (null != ctx) {
            String strSavedVer = GlobalPref.getInstance(0).getString2("kinfoc_version", "");
            // The version is saved only when the files directory path is non-empty and only after
            // both copies are attempted, so an empty path means the copy is tried again on a later
            // run.
            if (!strCurrVer.equals(strSavedVer)) {
              String strDstFolder = StoragePathUtil.getFilesDirPath(ctx);
              Logger.logVerbose();
              if (!TextUtils.isEmpty(strDstFolder)) {
                AssetCopier.copyAssetIfChanged(ctx, "kfmt.dat", strDstFolder + File.separatorChar
                    + "kfmt.dat");
                AssetCopier.copyAssetIfChanged(ctx, "kctrl.dat", strDstFolder + File.separatorChar
                    + "kctrl.dat");
                GlobalPref.getInstance(0)
                    .writeValue("kinfoc_version", strCurrVer);
              }
            }
          }
        }

        // Setting sInited, flushing and notifyAll share one lock, so no check can see sInited
        // false and queue a record in between. Waiting pool workers resume only after this block
        // releases the lock.
        synchronized (sInstLock) {
          sInited = true;
          DataQueue.getInstance().flush();
          sInstLock.notifyAll();
        }
      }
    };
    th.setName("KInfocClient:init");
    th.start();
  }

  /**
   * Fields are appended unencoded in a fixed order, starting with xaid. A null MCC is sent as
   * 99999 but stored in strOldMcc as null, so updateCommonParams sees no change while the MCC
   * stays null.
   */
  private String buildCommonParams(Context context) {
    StringBuilder builder = new StringBuilder();
    String androidId = DeviceInfo.getPaddedAndroidId(context);
    builder.append("xaid=").append(androidId);

    builder.append("&mcc=");
    String mcc = DeviceInfo.getMcc(MelraTecApplication.getInstance()
        .getApplicationContext());
    builder.append(null == mcc ? "99999" : mcc);
    strOldMcc = mcc;

    builder.append("&ver=").append(10152013);
    builder.append("&cn=").append(ChannelHelper.getChannelId());
    builder.append("&cn2=").append(ChannelHelper.getSecondaryChannelId());
    builder.append("&cl=");
    // 没过滤任何参数, 所以需要自行判空
    String cl = null;
    // The locale comes from the AppComponents context, not from the argument. With no context,
    // resources or locale, cl is sent empty; language en with country US gives cl=en-US.
    Context appContext = AppComponents.getInstance().context;
    Resources res = appContext != null
        ? appContext.getResources()
        : null;
    Configuration config = res != null ? res.getConfiguration() : null;
    if (config != null && config.locale != null) {
      cl = config.locale.getLanguage() + "-" + config.locale.getCountry();
    }
    if (cl == null) cl = "";
    builder.append(cl);

    builder.append("&apilevel=" + Build.VERSION.SDK_INT);
    builder.append("&brand=" + Build.BRAND);
    builder.append("&model=" + Build.MODEL);
    builder.append("&nettype=" + (int) NetworkUtils.getNetworkType(context));

    builder.append("&mnc=" + DeviceInfo.getSimMnc(context));
    builder.append("&rom=" + (PackageUtils.isSystemApp(context.getPackageName()) ? 1 : 0));
    builder.append("&prodid=" + mProdId);
    builder.append("&pkgname=" + context.getPackageName());
    builder.append("&local_time=" + DeviceInfo.getTimezoneOffsetMinutes());
    builder.append("&rom_type=" + DeviceInfo.getRomInfo().name);
    builder.append("&rom_ver=" + DeviceInfo.getRomInfo().version);
    return builder.toString();
  }

  /**
   * Only checks that every &-separated piece has a value. A piece such as b or a= splits into one
   * element, so equal[1] throws and a toast names the table. The built strings are discarded.
   */
  static void logData(String tableName, String data) {
    String[] datas = data.split("&");
    try {
      for (String element : datas) {
        String equal[] = element.split("=");
        new StringBuilder("|   ").append(equal[0]).append(" = ").append(equal[1]);
      }
    } catch (Exception e) {
      ToastManager.show("埋点异常: " + tableName);
      new StringBuilder().append(tableName).append(": ").append(data);
    }
  }

  @Override
  public void stop() {
    try {
      if (null != mReporter) {
        InfocPoster reporter = mReporter;
        if (reporter.context != null) {
          Logger.logDebug();
          // Resolves cacheDir on the reporter and keeps it when it is missing; a null or empty
          // result ends the sweep.
          if (reporter.cacheDir == null) {
            reporter.cacheDir = reporter.resolveCacheDir(reporter.context);
          }
          if (reporter.cacheDir == null || reporter.cacheDir.length() <= 0) {
            return;
          }
          // delete cached report files older than maxAgeDays; names end in "_<time>" plus a 4-char extension
          String infocFolder = reporter.cacheDir + File.separatorChar + "infoc" + File.separatorChar;
          File[] files = new File(infocFolder).listFiles();
          if (files != null) {
            for (File file : files) {
              String name = file.getName();
              int underscore = name.lastIndexOf('_');
              if (underscore != -1) {
                // For report_12345.dat this yields 12345. If the last _ sits within the final four
                // characters, substring throws and the outer catch ends the whole sweep.
                String timeText = name.substring(underscore + 1, name.length() - 4);
                long time;
                try {
                  time = Long.parseLong(timeText);
                } catch (NumberFormatException e) {
                  ThrowableExtension.printStackTrace(e);
                  // An unparsable time becomes 0 and still goes through the age check.
                  time = 0L;
                }
                // Nothing is deleted unless maxAgeDays is positive; start sets it to 7.
                if (reporter.maxAgeDays > 0L && InfocPoster.daysSince(time) >= reporter.maxAgeDays) {
                  file.delete();
                  Logger.logError();
                }
              }
            }
          }
        }
      }
    } catch (Throwable e) {
      ThrowableExtension.printStackTrace(e);
    }
  }

  @Override
  public void clear() {
    // Registers the connectivity, power-connected, Wi-Fi state and custom timer receivers on the
    // reporter's context, then schedules the timer broadcast through AlarmScheduler. Each call
    // registers the same receivers again, and an exception part-way leaves the earlier
    // registrations in place.
    if (null != mReporter) {
      InfocPoster reporter = mReporter;
      if (reporter.context != null) {
        try {
          reporter.connectivityFilter = new IntentFilter();
          reporter.connectivityFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
          reporter.context.registerReceiver(reporter.connectivityReceiver, reporter.connectivityFilter);
          reporter.powerFilter = new IntentFilter();
          reporter.powerFilter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
          reporter.context.registerReceiver(reporter.powerReceiver, reporter.powerFilter);
          reporter.wifiFilter = new IntentFilter();
          reporter.wifiFilter.addAction("android.net.wifi.STATE_CHANGE");
          reporter.context.registerReceiver(reporter.wifiReceiver, reporter.wifiFilter);
          reporter.timerFilter = new IntentFilter();
          reporter.timerFilter.addAction("com.melratec.common.kinfoc.ActivityTimer");
          reporter.context.registerReceiver(reporter.timerReceiver, reporter.timerFilter);
          reporter.timerIntent = new Intent();
          reporter.timerIntent.setAction("com.melratec.common.kinfoc.ActivityTimer");
          reporter.timerPendingIntent = PendingIntent.getBroadcast(reporter.context, 0, reporter.timerIntent, 0);
          // first timer broadcast one minute from now
          long triggerAt = System.currentTimeMillis() + 60000L;
          AlarmScheduler.schedule(reporter.context, triggerAt, reporter.timerPendingIntent);
        } catch (Exception e) {
          ThrowableExtension.printStackTrace(e);
        }
      }
    }
  }

  /**
   * Returns true only when the event was encoded and handed to InfocPoster. A forced event skips
   * the is_post_usage opt-out. Before sInited is set, table and data are parked in DataQueue and
   * false is returned; listData is not kept there.
   */
  @Override
  protected boolean check(String table, String data, List<String> listData,
      boolean bForceNewFile) {
    // 上报关闭判断
    if (!bForceNewFile && !GlobalPref.getInstance(0).getBoolean("is_post_usage",
        true)) { // 默认true
      return false;
    }

    boolean dump_sync = false;
    synchronized (sInstLock) {
      if (!(dump_sync = sInited)) {
        DataQueue.getInstance().addRecord(table, data);
        new StringBuilder("not inited, ").append(table).append(", data: ").append(data);
        Logger.logVerbose();
      }
    }
    if (!dump_sync) {
      return false;
    }

    updateCommonParams();
    byte[] pdata = null;
    // An event needs a table and either data or listData. A null mBaseParams or mCacheFolder,
    // which follows from a null context at construction, also rejects it.
    if (table == null || (data == null && listData == null) || this.mBaseParams == null
        || mCacheFolder == null) {
      new StringBuilder("[ERROR] getData fail due to invalid param, ").append(table).append(", data: ")
          .append(data);
      Logger.logVerbose();
      return false;
    }

    synchronized (sInstLock) {
      String params = this.mBaseParams;

      // event_time is in whole seconds: 1234567 ms gives event_time=1234. network_public goes only
      // into the encoded payload, while a crash report gets params without it.
      params += ("&event_time=" + (System.currentTimeMillis() / 1000L));
      String strPublicIP = DialogUtils.getPublicIp();
      String fullParams = params + "&network_public=" + strPublicIP;
      // In loggable builds encoding exceptions propagate to the caller; otherwise they go to
      // MyCrashHandler and pdata stays null.
      if (Logger.isLoggable()) {
        pdata = InfocEncoder.Holder.getInstance().encode(table, data, listData, fullParams);
      } else {
        try {
          pdata = InfocEncoder.Holder.getInstance().encode(table, data, listData, fullParams);
        } catch (Exception e) {
          MyCrashHandler.getInstance()
              .reportException(e, table + " " + data + " " + params);
        }
      }
    }
    if (pdata == null) {
      // A null payload throws in loggable builds and returns false otherwise.
      if (Logger.isLoggable()) {
        throw new IllegalStateException("KInfocClient.getData return null, table name: " + table
            + ", data: " + data);
      } else {
        return false;
      }
    }
    if (Logger.isLoggable()) {
      new StringBuilder("getData success, ").append(table).append(", data: ").append(data)
          .append(", size: ").append(String.valueOf(pdata.length));
      Logger.logVerbose();
    }

    mReporter.postData(pdata, table, bForceNewFile, 0L);
    return true;
  }

  @Override
  public void start() {
    if (null != mReporter) {
      mReporter.maxAgeDays = 7L;
    }
  }

  /**
   * With zero core threads and an unbounded queue, ThreadPoolExecutor never grows past one worker,
   * so send tasks run one at a time in submission order. The idle worker exits after 20000 of the
   * given unit, which is milliseconds here.
   */
  private final class ReportExecutor extends ThreadPoolExecutor {
    public ReportExecutor(TimeUnit time, BlockingQueue<Runnable> workQueue) {
      super(0, 10, 20000, time, workQueue, new ReportThreadFactory(KInfocClient.this));
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
      super.beforeExecute(t, r);
      // Holds the task until initInfocAsync calls notifyAll. The test is a single if, so the
      // worker goes on after any wakeup, and an interrupt is only logged before the task runs.
      synchronized (sInstLock) {
        if (!sInited) { // wait
          try {
            Logger.logVerbose();
            sInstLock.wait();
            Logger.logVerbose();
          } catch (InterruptedException e) {
            ThrowableExtension.printStackTrace(e);
          }
        }
      }
    }
  }

  @Override
  public void set(String tableName, String data) {
    // Sends the event unforced and without a listener.
    fetch(tableName, data, false, null);
  }

  @Override
  public void fetch(String tableName, String data, boolean bForceNewFile,
      ControlBase.Listener clientListener) {
    // The event goes to the single-worker send pool and, separately, to the base infoc thread for
    // debug logging; only SendTask gets the listener. Any exception, including one from a null
    // mExecutor, is swallowed, and then the ReportTask is not posted.
    try {
      SendTask task = new SendTask(this, tableName, data, bForceNewFile, clientListener);
      mExecutor.execute(task);
      ReportTask reportTask = new ReportTask(this, tableName, data);
      AsyncThread.getBaseInfocThread()
          .post(reportTask);
    } catch (Exception e) {
      // 吞掉线程池抛异常
    }
    return;
  }

}
