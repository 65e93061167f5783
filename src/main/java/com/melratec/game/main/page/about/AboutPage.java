/*
 * Shows the about screen: version text, rights and title strings, a policy paragraph whose links
 * open web pages, and a back arrow. The ButterKnife binding fills the view fields and sends icon
 * taps to onClick, which counts taps and eventually opens a numeric dialog whose value is stored
 * in GlobalPref as customer_mcc. All view setup happens in onEnter, so the fields must be bound
 * before it runs; it picks a tablet or phone layout, sizes the icon from the screen and installs
 * the link and back listeners.
 */
package com.melratec.game.main.page.about;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.constraint.ConstraintLayout;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alterel.security.util.DisplayUtil;
import com.common.cloudcfg.pull.PullCloudConfig;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.data.GameAPI;
import com.melratec.game.main.nav.Navigator;
import com.melratec.game.main.nav.Screen;
import com.melratec.game.main.page.BasePage;
import com.melratec.game.main.page.webview.UrlMovementMethod;
import com.melratec.game.main.page.webview.WebviewPageState;
import com.melratec.game.main.sp.GlobalPref;
import com.melratec.game.music.pianotiles.R;
import com.melratec.game.utils.DeviceUtils;

import ks.cm.antivirus.common.channel.ChannelHelper;

public class AboutPage extends BasePage {
    @BindView(R.id.version_name)
    TextView mTvVersion;

    @BindView(R.id.about_icon)
    ImageView mImageview;

    @BindView(R.id.about_ap)
    TextView mAboutap;

    @BindView(R.id.policy_tv)
    TextView mPolicyTextView;

    @BindView(R.id.titlebar_text)
    TextView mTitle;

    @BindView(R.id.title_bar_img)
    ImageView mBack;

    @BindView(R.id.rl_main_layout)
    RelativeLayout mRelativeLayout;

    @BindView(R.id.cl_channel_layout)
    ConstraintLayout mConstraintLayout;

    @BindView(R.id.tv_version)
    TextView mTvVersionName;

    Activity activity;
    public AboutPageModule module;

    public AboutPage(ViewGroup pageWrapper, Activity activity) {
        super(pageWrapper);
        this.activity = activity;
    }

    private final String mccKey = "key_for_mcc";

    /**
     * Tap counter for the icon; onEnter and onLeave leave it alone, and it is reset only after the
     * dialog is shown.
     */
    private int clickCount = 0;

    // Tapping the icon more than ten times opens a dialog to override the MCC
    @OnClick()
    public void onClick() {
        clickCount++;
        if (clickCount<2){ return;}

        // The dialog opens on the eleventh tap; the reset below means the next dialog needs
        // another eleven taps.
        if (clickCount > 10) {
            final EditText input = new EditText(activity);
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Requests a numeric keyboard and caps the entry at eight characters.
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("MCC").setView(input).setNegativeButton(R.string.game_room_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(R.string.game_ok_btn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String inputText = input.getText().toString().trim();
                    // An empty entry is stored as -1 rather than being passed to the parser.
                    if (TextUtils.isEmpty(inputText))
                        inputText = "-1";

                    // Each OK press overwrites any earlier value under this key.
                    GlobalPref.getInstance(0).putInt("customer_mcc", Integer.valueOf(inputText).intValue());
                }
            });
            builder.show();
            clickCount = 0;

        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.about_page_layout;
    }

    @Override
    public final void onEnter(Screen screen) {
        super.onEnter(screen);

        // Tablets use the RelativeLayout variant and phones the ConstraintLayout one; exactly one
        // of the two is visible.
        if (DeviceUtils.isTablet()) {
            mConstraintLayout.setVisibility(View.GONE);
            mRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            mConstraintLayout.setVisibility(View.VISIBLE);
            mRelativeLayout.setVisibility(View.GONE);
        }
        // Height includes the navigation bar; for example, 1800 + 120 = 1920 gives (int)(0.214 *
        // 1920) = 410, and a width of 1080 gives (int)(0.251 * 1080) = 271.
        int screenHeight = DisplayUtil.getScreenHeight() + DisplayUtil.getNavigationBarHeight();
        int screenWidth = DisplayUtil.getScreenWidth();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mImageview.getLayoutParams();
        params.height = (int) (0.214 * screenHeight);
        params.width = (int) (0.251 * screenWidth);

        String version = "1.1.5" + "(" + app.core.Flags.retryLimit + ")";

        final MelraTecApplication application = MelraTecApplication.getInstance();

        mTvVersion.setText(version);
        mTvVersionName.setText(version);
        // A long press replaces the version with channel ids, both GameAPI URLs and the cloud
        // config version URL; that text stays until onEnter runs again.
        mTvVersion.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mTvVersion.setText("cn1=" + ChannelHelper.getChannelId() + ", cn2=" + ChannelHelper.getSecondaryChannelId());
                mTvVersion.append("\nurl1= " + GameAPI.baseUrl + "\nurl2= " + GameAPI.wsUrl);
                mTvVersion.append("\ncloudCfg= " + PullCloudConfig.getInstance().versionUrl);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        mAboutap.setText(application.getString(R.string.game_about_all_rights));
        mTitle.setText(application.getString(R.string.game_aboutus));

        String html = application.getResources().getString(R.string.game_about_policy);

        mPolicyTextView.setText(Html.fromHtml(html));

        // The instance is shared, so assigning its public listener here replaces any listener set
        // earlier on it.
        UrlMovementMethod movementMethod = UrlMovementMethod.getInstance();
        movementMethod.listener = new UrlMovementMethod.OnUrlClickListener() {
            @Override
            public void onUrlClick(String url) {
                // Only URLs containing privacy.html get the privacy policy title; every other link
                // gets the terms of service title.
                if (url.contains("privacy.html")) {
                    Navigator.getInstance().goTo(new WebviewPageState.WebviewArgs(url, application.getString(R.string.game_private_policy)));
                } else {
                    Navigator.getInstance().goTo(new WebviewPageState.WebviewArgs(url, application.getString(R.string.game_terms_service)));
                }
            }
        };

        mPolicyTextView.setMovementMethod(movementMethod);
        mPolicyTextView.setLinkTextColor(MelraTecApplication.getInstance().getResources().getColor(R.color.about_link_color));
        // A highlight color of 0 is fully transparent, so pressed links show no background
        // highlight.
        mPolicyTextView.setHighlightColor(0);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.getInstance().goBack();

            }
        });
    }

    @Override
    public final void onLeave() {
        super.onLeave();
    }


}
