package com.alterel.security.notification;

import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.y;

import app.core.AppComponents;
import app.core.component.Cache;

public final class NotificationBuilder extends y {
    public static final class GroupKeyBuilder extends c_2 {
        public GroupKeyBuilder(Context context) {
            super(context, (byte)0);
        }

        @Override
        public final Notification a() {
            boolean useGroupKey;
            // Grouping defaults to on only from API 24.
            if (Build.VERSION.SDK_INT >= 24) {
                useGroupKey = true;
            } else {
                useGroupKey = false;
            }
            // The cloud config may override the default for grouping notifications.
            Cache config = AppComponents.getCache();
            // With no config provider, the platform default above decides alone.
            if (config != null ? config.getBoolean("cms_notification", "use_group_key", useGroupKey) : useGroupKey) {
                // Assigned before super.a() builds the notification, so the built notification
                // reflects it.
                t = "CMS";
            }
            return super.a();
        }
    }
}
