/*
 * Wraps a RemoteViews built from one layout in this app's package and forwards setters to it by
 * view id. bindClicks walks the builders stored for each view id and builds each one's
 * PendingIntent for the given notification. It then wraps that intent through ButtonRouterActivity
 * and attaches the result to the view.
 */
package ks.cm.antivirus.notification.internal;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.util.SparseArray;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.alterel.security.util.DisplayUtil;

public final class RemoteViewsBuilder {
    final RemoteViews views;
    /**
     * Keyed by the id of the clicked view; bindClicks skips null entries.
     */
    private SparseArray<NotificationActionBuilder> clickBuilders = new SparseArray<NotificationActionBuilder>();
    private Context context;

    public RemoteViewsBuilder(final Context context, final int layout) {
        this.context = context;
        this.views = new RemoteViews(this.context.getPackageName(), layout);
    }

    /**
     * 设置view可见性
     */
    public final void setVisible(final int view, final int visibility) {
        views.setViewVisibility(view, visibility);
    }

    public final void setMaxLines(int view, int lines) {
        views.setInt(view, "setMaxLines", lines);
    }

    public final void setText(int view, CharSequence text) {
        views.setTextViewText(view, text);
    }

    /**
     * The named method must be one that RemoteViews permits on that view, or applying the views
     * fails.
     */
    public final void setIntValue(int view, String methodName, int value) {
        views.setInt(view, methodName, value);
    }

    public final void setTextColor(int view, int color) {
        views.setTextColor(view, color);
    }

    public final void setTextSize(int view, int sizeDp) {
        // API 16 added setTextViewTextSize, which takes a unit; older versions pass the output of
        // DisplayUtil.dpToPx to setTextSize instead.
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            views.setTextViewTextSize(view, TypedValue.COMPLEX_UNIT_DIP, sizeDp);
        } else {
            views.setFloat(view, "setTextSize", DisplayUtil.dpToPx((float) sizeDp));
        }
    }

    /**
     * 设置按钮点击时触发action
     */
    public final void bindClicks(final Context context, final int notificationId, final int delay, boolean withSelfUpdate) {
        final SparseArray<NotificationActionBuilder> clickActions = clickBuilders;
        final RemoteViews remoteViews = views;
        final int size = clickActions.size();
        for (int i = 0; i < size; i++) {
            final int action = clickActions.keyAt(i);
            final NotificationActionBuilder builder = clickActions.get(action);
            if (null != builder) {
                // notificationId feeds both the inner request code and the router, and the router
                // also receives the clicked view id.
                PendingIntent pendingIntent = ButtonRouterActivity.createPendingIntent(context, builder.build(context, notificationId, delay, withSelfUpdate), notificationId, action);
                remoteViews.setOnClickPendingIntent(action, pendingIntent);
            }
        }
    }
}
