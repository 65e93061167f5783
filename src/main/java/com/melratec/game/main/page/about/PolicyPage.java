/*
 * Policy screen page that inflates its own layout and, on each entry, wraps the bound TitleBar in
 * TitleBarViews so its back area navigates back. The back action works only while the public
 * module field is non-null.
 */
package com.melratec.game.main.page.about;

import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.melratec.game.main.nav.Navigator;
import com.melratec.game.main.nav.Screen;
import com.melratec.game.main.page.BasePage;
import com.melratec.game.music.pianotiles.R;

import ks.cm.antivirus.common.view.TitleBar;
import ks.cm.antivirus.common.view.TitleBarViews;

public class PolicyPage extends BasePage{

    public PolicyPageModule module;

    @BindView(R.id.title_bar)
    TitleBar mTitlebar;

    public PolicyPage(ViewGroup pageWrapper) {
        super(pageWrapper);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.policy_page_layout;
    }

    @Override
    public final void onEnter(Screen screen) {
        super.onEnter(screen);
        final TitleBar titlebar = mTitlebar;
        TitleBarViews icf_game_views = new TitleBarViews(titlebar);
        icf_game_views.backActionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While module is null the tap does nothing.
                if (module != null) {
                    Navigator.getInstance().goBack();
                }
            }
        });
        // expanded is set just before the check, so as this method reads the exception below is
        // not thrown.
        icf_game_views.expanded = true;
        if (!icf_game_views.expanded) {
            throw new IllegalArgumentException("Please make sure setBackLayoutAction is properly set.");
        }
    }
}
