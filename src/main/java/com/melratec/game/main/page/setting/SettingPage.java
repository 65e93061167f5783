/*
 * Settings screen, made of a title, a list of settings rows and a logout button. onEnter sets the
 * title, builds the policy and about rows with action codes 1 and 2, fills the list and shows
 * logout only for third-party logins. logOut checks the network, calls the logout API off the main
 * thread and delivers the result on the main thread to the success or error consumer. Views are
 * filled by SettingPage_ViewBinding, and the presenter field is read by logOut and clickBack.
 */
package com.melratec.game.main.page.setting;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.OnClick;

import com.alterel.security.util.DisplayUtil;
import com.alterel.security.util.NetworkUtils;
import com.melratec.game.http.ApiClient;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.data.GameAPI;
import com.melratec.game.main.event.SettingPageReport;
import com.melratec.game.main.nav.Navigator;
import com.melratec.game.main.nav.Screen;
import com.melratec.game.main.page.BasePage;
import com.melratec.game.main.page.moregames.DividerItemDecoration;
import com.melratec.game.music.pianotiles.R;
import com.melratec.game.utils.DialogUtils;
import com.melratec.game.utils.UserSession;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class SettingPage extends BasePage{
    Activity activity;
    public SettingPagePresenter presenter;
    /**
     * This and the two views below are set by SettingPage_ViewBinding and cleared on unbind.
     */
    TextView titleTextView;

    RecyclerView mRecyclerView;

    TextView mLogout;

    public SettingPage(ViewGroup container,Activity activity) {
        super(container);
        this.activity = activity;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.setting_page_layout;
    }

    @Override
    public final void onEnter(Screen screen) {
        super.onEnter(screen);
        titleTextView.setText(MelraTecApplication.getInstance().getString(R.string.game_banner_setting));

        MelraTecApplication context = MelraTecApplication.getInstance();
        // Action codes 1 and 2 must match the cases in SettingItemClickListener, or the row does
        // nothing when tapped.
        SettingItem policyItem = new SettingItem(R.drawable.ic_melratec_icon_policy, context.getString(R.string.game_setting_policy), 1);
        SettingItem aboutusItem = new SettingItem(R.drawable.ic_melratec_icon_about, context.getString(R.string.game_aboutus), 2);
        ArrayList<SettingItem> settingItems = new ArrayList<SettingItem>();
        settingItems.add(policyItem);
        settingItems.add(aboutusItem);

        SettingAdapter adapter = new SettingAdapter(settingItems);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The divider is 1 dp thick, converted to pixels, in the divider color resource.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(context, DisplayUtil.dpToPx(1.0F), context.getResources().getColor(R.color.divider_color)));
        mRecyclerView.setAdapter(adapter);

        // Users who are not signed in through a third party never see the logout button.
        if (!UserSession.getInstance().isThirdPartyLogin()) {
            mLogout.setVisibility(View.GONE);
        } else {
            mLogout.setVisibility(View.VISIBLE);
        }
        // Report codes on this page: 1 on enter, 4 on a logout tap, 5 on back and in onBackPressed.
        new SettingPageReport((byte) 1).report();
    }

    @OnClick
    void logOut() {
        new SettingPageReport((byte) 4).report();
        SettingPagePresenter presenter = this.presenter;
        Activity activity = this.activity;
        // With no network, only a tip dialog is shown and the session stays unchanged.
        if (!NetworkUtils.isNetworkAvailable(MelraTecApplication.getInstance())) {
            DialogUtils.showNetworkUnavailableTip(activity);
            return;
        }
        ApiClient client = ApiClient.InstanceHolder.INSTANCE;
        // The request uses the session's current token; only the success consumer clears the
        // session.
        ApiClient.createService(GameAPI.baseUrl, GameAPI.class).logout(UserSession.getInstance().token)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LogoutSuccessConsumer(presenter), new LogoutErrorConsumer(presenter));
    }

    @OnClick
    void clickBack() {
        if (presenter != null) {
            new SettingPageReport((byte) 5).report();
            Navigator.getInstance().goBack();
        }
    }

    @Override
    public final boolean onBackPressed() {
        // Every onBackPressed call sends report code 5, the same code as a back tap.
        new SettingPageReport((byte) 5).report();
        return super.onBackPressed();
    }
}
