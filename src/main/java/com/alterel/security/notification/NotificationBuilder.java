/*
 * Builds notifications that join the "CMS" group when grouping is on. Grouping defaults to on for
 * API 24 and up. When a cache is available, its cms_notification / use_group_key value replaces
 * that default.
 */
package com.alterel.security.notification;

import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import app.core.AppComponents;
import app.core.component.Cache;

public final class NotificationBuilder extends NotificationCompat {
    public static final class GroupKeyBuilder extends NotificationCompat.Builder {
        public GroupKeyBuilder(Context context) {
            super(context);
        }

        @Override
        public final Notification build() {
            boolean useGroupKey;
            if (Build.VERSION.SDK_INT >= 24) {
                useGroupKey = true;
            } else {
                useGroupKey = false;
            }
            // The cloud config may override the default for grouping notifications.
            Cache config = AppComponents.getCache();
            // Without a cache the API default decides. For example, on API 23 with the config
            // value true, the group is still set.
            if (config != null ? config.getBoolean("cms_notification", "use_group_key", useGroupKey) : useGroupKey) {
                setGroup("CMS");
            }
            return super.build();
        }
    }
}
