/*
 * Keeps a map from notification id to its send time and policy id, and mirrors it as JSON through
 * SentNotiPrefs. The single instance loads and prunes the stored map when it is created. addRecord
 * and removeRecord edit the map under lock and then write it back, and removal also calls
 * NotificationSync to refresh state and display. A record survives pruning while its policy's
 * auto-dismiss time has not passed or, on API 23 and above, while the system still shows that
 * notification.
 */
package ks.cm.antivirus.notification.internal;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import app.core.AppComponents;
import com.c.debug.Logger;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import ks.cm.antivirus.notification.internal.policy.PolicyFactory;
import ks.cm.antivirus.notification.internal.policy.sync.NotificationSync;
import ks.cm.antivirus.notification.internal.rule.DismissRule;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 存储Notification相关信息
 */
public final class SentNotificationStore {

    private final Object lock = new Object();
    /**
     * A single thread, so delayed writes run one at a time in the order they were submitted.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();

    /**
     * 添加一条发送记录
     */
    public final synchronized void addRecord(int id, long sent, int policy) {
        synchronized (lock) {
            records.put(id, new SentRecord(id, sent, policy));
            cleanup(records);
        }
        save();
    }

    /**
     * 移除记录
     */
    public final synchronized void removeRecord(int id, boolean delayWrite) {
        synchronized (lock) {
            records.remove(id);
        }
        // With delayWrite, the save and sync run later on the executor and the caller returns at
        // once; otherwise they finish before this method returns.
        if (delayWrite) {
            executor.execute(new StoreTask(id));
        } else {
            save();
            NotificationSync.syncState();
            NotificationSync.syncDisplay();
        }
    }

    public final synchronized void remove(int id) {
        removeRecord(id, false);
    }

    private final class StoreTask implements Runnable {

        private final int id;

        public StoreTask(int id) {
            this.id = id;
        }

        @Override
        public final void run() {
            save();
            NotificationSync.syncState();
            NotificationSync.syncDisplay();
        }
    }

    HashMap<Integer, SentRecord> records = new HashMap<>();

    /**
     * 单例
     */
    public static final class InstanceHolder {

        /**
         * Created on first access of this holder, which runs load once.
         */
        public final static SentNotificationStore instance = new SentNotificationStore();
    }

    private SentNotificationStore() {
        load();
    }

    /**
     * 加载以前存储的信息
     */
    private synchronized void load() {
        Type mapToken = new TypeToken<HashMap<Integer, SentRecord>>() {}.getType();
        Gson gson = new Gson();
        SentNotiPrefs pref = SentNotiPrefs.getInstance();
        String sent;
        // A version flag other than 1 wipes the stored data and sets the flag; Gson returns null
        // for the empty string, so records stays the empty map it was initialized with.
        if (1 != pref.prefs.getFlag("sent_noti_ver")) {
            pref.saveSent("");
            pref.prefs.setFlag("sent_noti_ver");
            sent = "";
        } else {
            sent = pref.prefs.getString("sent_noti");
        }
        HashMap<Integer, SentRecord> loaded;
        try {
            loaded = gson.fromJson(sent, mapToken);
            new StringBuilder(">>load notification:").append(loaded);
            Logger.logDebug();
            if (null != loaded) {
                cleanup(loaded);
                synchronized (lock) {
                    records = loaded;
                }
            }
            new StringBuilder("<<load notification:").append(loaded);
            Logger.logDebug();
        } catch (Exception e) {
            // On any parse failure, the current map is written back over the stored text.
            save();
        }
    }

    /**
     * 对加载到的信息做整理，丢弃老的信息
     *
     * @param loaded 已保存的信息
     */
    private static void cleanup(HashMap<Integer, SentRecord> loaded) {
        // needRemove starts as a copy of every loaded id; an id leaves it once a reason to keep it
        // is found, and whatever remains is deleted.
        HashMap<Integer, SentRecord> needRemove = new HashMap<Integer, SentRecord>(loaded);
        AppComponents app = AppComponents.getInstance();
        NotificationManager nm = (NotificationManager) app.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getActiveNotifications needs API 23. A shown notification that is already recorded is
        // kept whatever its age; an unrecorded one is added with sent 0 and policy 0 and, because
        // it is absent from the copy, is kept too.
        if (Build.VERSION.SDK_INT >= 23) {
            StatusBarNotification[] notis = nm.getActiveNotifications();
            for (StatusBarNotification statusBarNotification : notis) {
                Integer id = statusBarNotification.getId();
                if (loaded.containsKey(id)) {
                    needRemove.remove(id);
                } else {
                    loaded.put(id, new SentRecord(id, 0, 0));
                }
            }
        }
        // Example: with a 30-minute policy (1800000 ms), a record sent 600000 ms ago stays, while
        // one sent 2000000 ms ago is dropped unless it is still shown.
        for (SentRecord sent : loaded.values()) {
            if (isStillValid(sent)) {
                needRemove.remove((int) sent.id);
            }
        }
        for (int r : needRemove.keySet()) {
            loaded.remove(r);
        }
    }

    /**
     * 检查一条记录是否还有效
     */
    private static boolean isStillValid(SentRecord sent) {
        DismissRule rule = null;
        try {
            rule = PolicyFactory.getPolicy(sent.policy);
        } catch (IllegalArgumentException e) {
        }
        // An auto-dismiss time of 0 or less means the record never expires, and the default policy
        // uses 0; without a rule, the record counts as invalid.
        if (null != rule) {
            long time = rule.getAutoDismissMillis();
            long now = System.currentTimeMillis();
            long pass = now - sent.sent;
            return time <= 0 || pass <= time;
        }
        return false;
    }

    /**
     * 将记录写入存储
     */
    final synchronized void save() {
        Gson gson = new Gson();
        new StringBuilder("updateToStorage:").append(records);
        Logger.logDebug();
        String json = gson.toJson(records);
        SentNotiPrefs pref = SentNotiPrefs.getInstance();
        pref.saveSent(json);
    }

    /**
     * 发送记录
     */
    public static final class SentRecord {

        /**
         * sent is compared with System.currentTimeMillis; records added from active notifications
         * carry 0.
         */
        @SerializedName(value = "id")
        int id;
        @SerializedName(value = "sent")
        long sent;
        @SerializedName(value = "policy")
        int policy;

        private SentRecord(int id, long sent, int policy) {
            this.id = id;
            this.sent = sent;
            this.policy = policy;
        }

        @Override
        public final String toString() {
            return "Id:" + this.id + ", sent:" + this.sent + ", policy:" + this.policy;
        }
    }
}
