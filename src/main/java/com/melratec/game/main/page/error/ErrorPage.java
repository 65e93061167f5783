/*
 * Shows an error screen whose fields are filled in by its generated view binding and whose content
 * is set by ErrorPresenter. The activity passed in is stored for the page's use, and the layout
 * comes from a fixed resource id.
 */
package com.melratec.game.main.page.error;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.OnClick;

import com.melratec.game.main.nav.Navigator;
import com.melratec.game.main.page.BasePage;
import com.melratec.game.music.pianotiles.R;

public class ErrorPage extends BasePage{
    public ErrorPresenter presenter;

    TextView mActionTv;

    ImageView mBackImg;

    TextView mHintTv;

    ImageView mStatusImg;

    TextView mTitle;

    private Activity activity;

    public ErrorPage(ViewGroup viewGroup, Activity activity) {
        super(viewGroup);
        this.activity = activity;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.error_page_layout;
    }

    /**
     * The binding attaches this to the title-bar image. It returns through the shared Navigator
     * singleton, not through the stored activity.
     */
    @OnClick
    public void onClickBack() {
        Navigator.getInstance().goBack();
    }

    @OnClick
    public void onClickBtn() {
    }
}
