/*
 * Answers the game SDK's host callbacks by toggling screenshot detection with the game's
 * foreground state, sending analytics reports, filtering key-value storage writes and showing a
 * share panel. The SharePanel field links two paths. shareContent creates the panel on first use
 * from the current activity and posts it to show. saveStats dismisses the panel and drops it, so
 * the next share builds a new one.
 */
package com.melratec.game.main.game.callbacks;

import android.app.Activity;
import android.text.TextUtils;

import app.core.AppComponents;
import com.c.debug.Logger;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.melratec.game.main.event.GameDownloadReport;
import com.melratec.game.main.event.GameTimeReport;
import com.melratec.game.main.game.bean.ShareInfoBean;
import com.melratec.game.main.game.screenshot.ScreenshotDetector;
import com.melratec.game.main.game.share.dialog.ShowPanelRunnable;
import com.melratec.game.main.game.share.dialog.SharePanel;
import com.melratec.game.main.nav.Navigator;
import com.melratec.game.main.page.main.MainPage;
import com.melratec.game.net.response.ApiResponse;
import com.melratec.game.net.ssl.JsonParser;
import com.pelvito.sdk.h5platform.client.ClientCallbacks;
import com.pelvito.sdk.h5platform.client.SdkRegistry;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class GameHostCallback implements ClientCallbacks {

    @Override
    public void onResumeEvent() {
        // Screenshot listening runs only while the game is in the foreground; onPauseEvent stops
        // it.
        ScreenshotDetector.getInstance().startListening();
    }

    @Override
    public void onPauseEvent() {
        ScreenshotDetector.getInstance().stopListening();
    }

    @Override
    public Map<String, Object> getExtraInfo() {
        Map<String, Object> extraInfo = new HashMap<>();

        extraInfo.put("support_share", true);

        return extraInfo;
    }

    @Override
    public void reportData(String data) {
        // Empty data sends nothing. Otherwise a download report and a type-1 time report with zero
        // duration go out.
        if (!TextUtils.isEmpty(data)) {
            new GameDownloadReport(true, data, "10000").send();

            new GameTimeReport((byte) 1, data, 0L).send();
        }
    }

    @Override
    public void saveStats(Map<String, Object> data) {
        String gameTitle = (String) data.get("KEY_GAMETITLE");
        // The map must hold a Long under this key; a missing value fails on unboxing, and the
        // exception is not caught here.
        long playTime = (Long) data.get("KEY_PLAYTIME");

        // Play time arrives in milliseconds and is reported in whole seconds, so 45999 becomes 45.
        GameTimeReport report = new GameTimeReport((byte) 2, gameTitle, playTime / 1000L);
        report.send();
        // Dismissing and clearing the panel here releases its activity reference once the game
        // session ends.
        if (shareController != null) {
            shareController.dismissDialog();
            if (shareController.activityRef != null) {
                shareController.activityRef = null;
            }
            shareController = null;
        }
    }

    @Override
    public void onShareRequest() {
        Navigator navigator = Navigator.getInstance();
        navigator.goTo(new MainPage());
    }

    @Override
    public void saveValue(String table, String data, boolean update) {
        if (Logger.isLoggable()) {
            StringBuilder builder = new StringBuilder();
            builder.append("table=").append(table)
                    .append(",data=").append(data)
                    .append(", force=").append(update);
        }
        // Writes are forwarded only for non-empty table names outside the excluded prefix; all
        // others are dropped silently.
        if (!TextUtils.isEmpty(table) && !table.startsWith("cmsecurity")) {
            AppComponents.getInstance().storage.fetch(table, data, update);
        }
    }

    @Override
    public void shareContent(String shareInfo) {
        try {
            ShareInfoBean shareInfoBean;
            ApiResponse response = JsonParser.parseResponse(shareInfo, ShareInfoBean.class);
            if (response != null) {
                shareInfoBean = (ShareInfoBean) response.data;
            } else {
                shareInfoBean = null;
            }
            SdkRegistry instance = SdkRegistry.getInstance();
            WeakReference<Activity> currentActivity = instance.getCurrentActivity();//获取当前页面
            // The panel is shown only when parsing produced a bean and the activity is still
            // alive; otherwise the request is ignored.
            if (shareInfoBean != null && currentActivity != null && currentActivity.get() != null) {
                // An existing panel is reused with the activity it was created with; only its
                // share data is replaced.
                if (shareController == null) {
                    shareController = new SharePanel(currentActivity, shareInfoBean);
                }
                shareController.shareInfo = shareInfoBean;
                // Showing is posted to the panel's handler rather than run directly on the calling
                // thread.
                shareController.handler.post(new ShowPanelRunnable(shareController));
            }
        } catch (Exception e) {
            // Any parsing or display failure is printed and swallowed, so the game never sees it.
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Set by shareContent and cleared by saveStats.
     */
    private SharePanel shareController;
}
