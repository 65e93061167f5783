/*
 * Handles a tap on a settings row by its item's action code. Action 1 sends report 2 and opens the
 * privacy policy in the web view page. Action 2 sends report 3 and opens the about page. Any other
 * code does nothing. The adapter is stored but not read.
 */
package com.melratec.game.main.page.setting;

import android.view.View;

import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.event.SettingPageReport;
import com.melratec.game.main.nav.Navigator;
import com.melratec.game.main.page.about.AboutPageModule;
import com.melratec.game.main.page.webview.WebviewPageState;
import com.melratec.game.music.pianotiles.R;

final class SettingItemClickListener implements View.OnClickListener {
    final SettingAdapter adapter;
    final SettingItem item;

    SettingItemClickListener(SettingAdapter adapter, SettingItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        final int action = item.action;
        switch (action) {
            case 1:
                new SettingPageReport((byte) 2).report();
                // The link comes from a system property of this name when it is set, otherwise
                // from the built-in default.
                Navigator.getInstance().goTo(new WebviewPageState.WebviewArgs(System.getProperty("SettingItemClickListener.privacyUrl", "http://www.policy-site.example/protocol/site/privacy.html"), MelraTecApplication.getInstance().getString(R.string.game_setting_policy)));
                break;

            case 2:
                new SettingPageReport((byte) 3).report();
                Navigator.getInstance().goTo(new AboutPageModule.Config());
                break;
        }
    }
}
