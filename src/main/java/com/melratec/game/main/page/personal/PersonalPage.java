/*
 * Shows the signed-in user's profile. Each time the screen is entered, onEnter copies the user
 * record from UserSession into fields, fills the nickname, avatar background, gender badge, ID,
 * age and location views, asks the server for the praise state and count, and rebuilds the
 * recently played list from HomeDataManager. Tapping praise sends a praise request, raises the
 * shown count locally and plays a one-shot Lottie animation. Network calls go through the
 * presenter field, which PersonalPresenter's constructor sets, so a presenter must wrap the page
 * before onEnter or onPraise run.
 */
package com.melratec.game.main.page.personal;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.alterel.security.util.DisplayUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.melratec.game.main.data.GameAPI;
import com.melratec.game.main.data.HomeDataManager;
import com.melratec.game.main.event.ProfileReport;
import com.melratec.game.main.nav.Navigator;
import com.melratec.game.main.nav.Screen;
import com.melratec.game.main.page.BasePage;
import com.melratec.game.main.page.edit.PersonalEditPresenter;
import com.melratec.game.main.page.login.LoginPage;
import com.melratec.game.main.page.main.adapter.bean.GameBean;
import com.melratec.game.main.battle.UserInfo;
import com.melratec.game.music.pianotiles.R;
import com.melratec.game.http.ApiClient;
import com.melratec.game.utils.UserSession;

import app.antivirus.common.ui.TypefacedTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.Calendar;

public class PersonalPage extends BasePage {
    /**
     * Pixel sizes for the history list gaps, converted from dp once when the class loads:
     * itemSpacing goes after every card but the last, firstItemLeftPadding before the first.
     */
    private static final int itemSpacing = DisplayUtil.dpToPx(8.0f);
    private static final int firstItemLeftPadding = DisplayUtil.dpToPx(6.0f);
    @BindView(R.id.id_always_play_empty_rl)
    LinearLayout mAlwaysPlayEmptyView;
    @BindView(R.id.always_play_ly)
    RelativeLayout mAlwaysPlayLayout;
    @BindView(R.id.id_personal_age_view)
    TextView mAgeView;
    @BindView(R.id.id_personal_bg_image_view)
    ImageView mBackgroudView;
    @BindView(R.id.id_personal_id_view)
    TextView mIdView;
    @BindView(R.id.id_personal_location_view)
    TextView mLocationView;
    @BindView(R.id.id_personal_nickname_view)
    TextView mNickNameView;
    @BindView(R.id.id_personal_play_game)
    TextView mPlayView;
    @BindView(R.id.id_personal_praise_count_view)
    TextView mPraiseCountView;
    @BindView(R.id.id_personal_praise_view)
    ImageView mPraiseView;
    @BindView(R.id.personal_history_recycerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.id_personal_title_left_back)
    ImageView mTitleBackView;
    @BindView(R.id.id_personal_title_layout)
    View mTitleBarRootView;
    @BindView(R.id.id_personal_title_right_view)
    TextView mTitleRightView;
    @BindView(R.id.id_personal_title_text)
    TypefacedTextView mTitleTextView;
    @BindView(R.id.personal_info_ly)
    RelativeLayout mTopViewRoot;
    @BindView(R.id.result_top_crown_lose)
    LottieAnimationView lottieAnimationView;
    /**
     * Back-reference set by PersonalPresenter's constructor; onEnter and onPraise dereference it
     * for the user token, so a page used without a presenter fails there.
     */
    public PersonalPresenter presenter;

    /**
     * Back arrow: navigates back first, then reports code 4; onBackPressed sends the same code but
     * before navigating.
     */
    @OnClick(R.id.id_personal_title_left_back)
    void onBack() {
        Navigator.getInstance().goBack();
        new ProfileReport((byte) 4).report();
    }

    /**
     * Edit button: opens the edit screen only for a third-party login, otherwise routes to the
     * login page with event 0. Code 2 is reported in both cases.
     */
    @OnClick(R.id.id_personal_title_right_view)
    void toPersonalEdit() {
        if (UserSession.getInstance().isThirdPartyLogin()) {
            Navigator.getInstance().goTo(new PersonalEditPresenter.PersonalEditState());
        } else {
            Navigator.getInstance().goTo(new LoginPage.LoginPageEvent((byte) 0));
        }
        new ProfileReport((byte) 2).report();
    }

    /**
     * The first tap sends the praise request and updates the label at once, without waiting for
     * the reply, whose success and error handlers both do nothing. Setting praised makes later
     * taps only reselect the icon and replay the animation, until onEnter's praise query
     * overwrites the flag.
     */
    @OnClick(R.id.id_personal_praise_view)
    void onPraise() {
        if (!this.praised) {
            PersonalPresenter personalPresenter = this.presenter;
            String uuid = UserSession.getInstance().userInfo.uuid;
            ApiClient apiClient = ApiClient.InstanceHolder.INSTANCE;
            GameAPI gameAPI = ApiClient.createService(GameAPI.baseUrl, GameAPI.class);
            // The request body has the shape {"data":{"uuid":<uuid>}}; onEnter builds the same
            // body for the praise query.
            JsonObject jsonObject = new JsonObject();
            try {
                JsonObject value = new JsonObject();
                value.addProperty("uuid", uuid);
                jsonObject.add("data", value);
            } catch (Exception e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
            RequestBody body = RequestBody.create(MediaType.parse("Content-Type, application/json"), jsonObject.toString());
            gameAPI.refreshPraise(personalPresenter.getUserToken(), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
                @Override
                public final void accept(Object response) {
                }
            }, new Consumer() {
                @Override
                public final void accept(Object error) {
                }
            });
            // The label shows praiseCount + 1 while praiseCount keeps the server value: with
            // praiseCount 41 the label reads 42, and at 9999 or more it reads "9999+".
            if (this.praiseCount >= 9999) {
                this.mPraiseCountView.setText("9999+");
            } else {
                this.mPraiseCountView.setText("" + (this.praiseCount + 1));
            }
            updatePraiseState(true);
            this.praised = true;
            showPraiseAnimation();
        } else {
            updatePraiseState(true);
            showPraiseAnimation();
        }
        new ProfileReport((byte) 3).report();
    }

    /**
     * Play button handler: it only navigates back.
     */
    @OnClick(R.id.id_personal_play_game)
    void palyGames() {
        Navigator.getInstance().goBack();
    }

    /**
     * Ignores both arguments: the page always gets the personal background drawable, passed on
     * with manually false.
     */
    @Override
    protected final void applyBackground(boolean manually, Drawable newBg) {
        super.applyBackground(false, this.activity.getResources().getDrawable(R.drawable.melratec_personal_bg));
    }

    /**
     * Profile values copied from UserSession on each onEnter; session changes appear only after
     * the page is entered again.
     */
    private PersonalHistoryAdapter historyAdapter;
    private String userAccount;
    private int loginUserId;
    private int gender;
    private int displayId = 0;
    private String birthday;
    private String location;
    private String backgroundUrl;
    /**
     * Package-private because the getPraise callback writes them through presenter.page; praised
     * blocks repeat praise requests, and praiseCount is the last count the server returned.
     */
    boolean praised = false;
    int praiseCount;
    private String nickName;

    private Activity activity;
    /**
     * The activity supplies resources, the Glide context and the layout manager's context.
     */
    public PersonalPage(ViewGroup parentView, Activity activity) {
        super(parentView);
        this.activity = activity;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.personal_page_layout;
    }

    /**
     * Makes the top profile area a square as wide as the screen and caps the Lottie view at screen
     * width in both directions. The cast requires the top area's parent to be a LinearLayout.
     */
    @Override
    public final void onCreate() {
        super.onCreate();
        int screenWidth = DisplayUtil.getScreenWidth();
        this.lottieAnimationView.setMaxHeight(screenWidth);
        this.lottieAnimationView.setMaxWidth(screenWidth);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.mTopViewRoot.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = screenWidth;
    }

    /**
     * Runs on every entry, so each step must bear repeating: views are overwritten, a new adapter
     * replaces the old one, and the spacing decoration is guarded against being added twice.
     */
    @Override
    public final void onEnter(Screen from) {
        super.onEnter(from);
        this.userAccount = UserSession.getInstance().token;
        this.loginUserId = UserSession.getInstance().loginType;
        UserInfo userInfo = UserSession.getInstance().userInfo;
        this.nickName = userInfo.nickname;
        this.displayId = userInfo.playerId;
        this.backgroundUrl = userInfo.avatar;
        this.gender = userInfo.sex;
        this.birthday = userInfo.birthday;
        this.location = userInfo.address;
        PersonalPresenter personalPresenter = this.presenter;
        String uuid = userInfo.uuid;
        ApiClient apiClient = ApiClient.InstanceHolder.INSTANCE;
        GameAPI gameAPI = ApiClient.createService(GameAPI.baseUrl, GameAPI.class);
        JsonObject jsonObject = new JsonObject();
        try {
            JsonObject value = new JsonObject();
            value.addProperty("uuid", uuid);
            jsonObject.add("data", value);
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        RequestBody body = RequestBody.create(MediaType.parse("Content-Type, application/json"), jsonObject.toString());
        // The reply is applied only when it is non-null and its status is "100"; any other status
        // or an error leaves the praise icon and label unchanged. presenter.page is this same
        // page, since the presenter's constructor links the two. A count of 12000 is stored in
        // praiseCount but displayed as "9999+".
        gameAPI.getPraise(personalPresenter.getUserToken(), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public final void accept(Object response) {
                JsonObject result = (JsonObject) response;
                if (result != null && result.get("status").getAsString().equals("100")) {
                    JsonObject data = result.getAsJsonObject("data");
                    Boolean praised = data.get("praise").getAsBoolean();
                    personalPresenter.page.updatePraiseState(praised.booleanValue());
                    personalPresenter.page.praised = praised;
                    int praiseCount = data.get("praisecount").getAsInt();
                    PersonalPage page = personalPresenter.page;
                    page.praiseCount = praiseCount;
                    if (praiseCount >= 9999) {
                        page.mPraiseCountView.setText("9999+");
                        return;
                    }
                    page.mPraiseCountView.setText(String.valueOf(praiseCount));
                }
            }
        }, new Consumer() {
            @Override
            public final void accept(Object error) {
            }
        });
        // An empty nickname leaves whatever text the view already holds.
        if (!TextUtils.isEmpty(this.nickName)) {
            this.mNickNameView.setText(this.nickName);
        }
        // The session's avatarUri takes precedence over the profile's avatar URL. The URL path
        // shows the guest picture as placeholder and on load failure. With neither set, the image
        // view is left alone.
        if (UserSession.getInstance().avatarUri != null) {
            Glide.with(this.activity.getApplicationContext()).load(UserSession.getInstance().avatarUri).into(this.mBackgroudView);
        } else if (!TextUtils.isEmpty(this.backgroundUrl)) {
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.ic_melratec_pic_personal_guest).error(R.drawable.ic_melratec_pic_personal_guest);
            Glide.with(this.activity.getApplication()).load(this.backgroundUrl).apply(options).into(this.mBackgroudView);
        }
        // Sex 1 picks the male badge, 2 the female, and any other value, including 0, the
        // undisclosed one. Only the left compound drawable is replaced; indices 1 to 3 pass the
        // existing top, right and bottom drawables back unchanged.
        switch (this.gender) {
            case 1:
                Drawable male = this.activity.getResources().getDrawable(R.drawable.ic_melratec_icon_personal_gender_male);
                this.mAgeView.setCompoundDrawablesWithIntrinsicBounds(male, this.mAgeView.getCompoundDrawables()[1], this.mAgeView.getCompoundDrawables()[2], this.mAgeView.getCompoundDrawables()[3]);
                this.mAgeView.setBackground(this.activity.getResources().getDrawable(R.drawable.personal_age_male_bg));
                break;
            case 2:
                Drawable female = this.activity.getResources().getDrawable(R.drawable.ic_melratec_icon_personal_gender_female);
                this.mAgeView.setCompoundDrawablesWithIntrinsicBounds(female, this.mAgeView.getCompoundDrawables()[1], this.mAgeView.getCompoundDrawables()[2], this.mAgeView.getCompoundDrawables()[3]);
                this.mAgeView.setBackground(this.activity.getResources().getDrawable(R.drawable.personal_age_female_bg));
                break;
            default:
                Drawable secrecy = this.activity.getResources().getDrawable(R.drawable.ic_melratec_icon_personal_gender_secrecy);
                this.mAgeView.setCompoundDrawablesWithIntrinsicBounds(secrecy, this.mAgeView.getCompoundDrawables()[1], this.mAgeView.getCompoundDrawables()[2], this.mAgeView.getCompoundDrawables()[3]);
                this.mAgeView.setBackground(this.activity.getResources().getDrawable(R.drawable.personal_age_secrecy_bg));
                break;
        }
        // A playerId of zero or less fills the ID format with an empty string instead of the
        // number.
        this.mIdView.setText(new String(this.activity.getResources().getString(R.string.melratec_personal_id, new Object[]{this.displayId <= 0 ? "" : String.valueOf(this.displayId)})));
        // The age uses only the first four characters of the birthday and ignores month and day.
        // An empty birthday falls back to the default string, so the age becomes the current year
        // minus 2000.
        String str = this.birthday;
        if (TextUtils.isEmpty(str)) {
            str = "2000-01-01";
        }
        String birthYear = "";
        // A string of exactly four characters, such as a bare year, is not longer than 4, so
        // birthYear stays empty and the age shows 18.
        if (str.length() > 4) {
            birthYear = str.substring(0, 4);
        }
        // Age is derived from the birth year; "18" is shown when it can't be read
        if (birthYear.length() == 4) {
            try {
                // Calendar field 1 is YEAR; a non-numeric prefix throws NumberFormatException,
                // caught below.
                this.mAgeView.setText(String.valueOf(Calendar.getInstance().get(1) - Integer.valueOf(birthYear).intValue()));
            } catch (NumberFormatException e) {
                this.mAgeView.setText("18");
            }
        } else {
            this.mAgeView.setText("18");
        }
        if (TextUtils.isEmpty(this.location)) {
            this.mLocationView.setText(this.activity.getResources().getString(R.string.melratec_personal_location_default));
        } else {
            this.mLocationView.setText(this.location);
        }
        // History scrolls horizontally; fixed size tells the RecyclerView that adapter changes do
        // not alter its own size.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.mRecyclerView.setLayoutManager(layoutManager);
        this.mRecyclerView.setHasFixedSize(true);
        // Without this guard, every visit would add one more decoration and the gaps would stack.
        if (this.mRecyclerView.getItemDecorationCount() == 0) {
            this.mRecyclerView.addItemDecoration(new SpacingItemDecoration(itemSpacing));
        }
        // Visibility 0 is VISIBLE and 8 is GONE. A non-empty list shows the history panel and
        // hides the empty panel, and an empty list does the reverse.
        ArrayList<GameBean> itemList = HomeDataManager.getInstance().getHistory().getGames();
        this.historyAdapter = new PersonalHistoryAdapter(this.activity, itemList);
        this.mRecyclerView.setAdapter(this.historyAdapter);
        if (itemList.size() > 0) {
            this.mAlwaysPlayLayout.setVisibility(0);
            this.mAlwaysPlayEmptyView.setVisibility(8);
        } else {
            this.mAlwaysPlayLayout.setVisibility(8);
            this.mAlwaysPlayEmptyView.setVisibility(0);
        }
        new ProfileReport((byte) 1).report();
    }

    /**
     * Plays the praise animation once and hides the view when it ends. Old listeners are removed
     * before the new one is added, so repeated taps leave a single hiding listener attached.
     */
    private void showPraiseAnimation() {
        this.lottieAnimationView.setVisibility(0);
        this.lottieAnimationView.loop(false);
        this.lottieAnimationView.playAnimation();
        this.lottieAnimationView.removeAllAnimatorListeners();
        this.lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                PersonalPage.this.lottieAnimationView.cancelAnimation();
                PersonalPage.this.lottieAnimationView.setVisibility(8);
            }

            @Override
            public final void onAnimationCancel(Animator animation) {
            }

            @Override
            public final void onAnimationRepeat(Animator animation) {
            }

            @Override
            public final void onAnimationStart(Animator animation) {
            }
        });
    }

    /**
     * The praise state lives only in the icon's selected flag: a tap sets it to true, and
     * onEnter's query sets it to the server's value.
     */
    public final void updatePraiseState(boolean state) {
        this.mPraiseView.setSelected(state);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onLeave() {
        super.onLeave();
    }

    /**
     * System back: reports code 4 and navigates back, returning true for the key press.
     */
    @Override
    public final boolean onBackPressed() {
        new ProfileReport((byte) 4).report();
        Navigator.getInstance().goBack();
        return true;
    }

    /**
     * Spaces the history cards. The first item gets firstItemLeftPadding on its left, and every
     * item except the last gets itemSpacing on its right. With three items, item 0 has 6dp left
     * and 8dp right, item 1 8dp right, and item 2 nothing on its right.
     */
    private final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        int spacing;

        public SpacingItemDecoration(int i) {
            this.spacing = i;
        }

        @Override
        public final void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(rect, view, parent, state);
            int pos = parent.getChildAdapterPosition(view);
            if (pos == 0) {
                rect.left = PersonalPage.firstItemLeftPadding;
            }
            if (pos == parent.getAdapter().getItemCount() - 1) {
                rect.right = 0;
            } else {
                rect.right = this.spacing;
            }
        }
    }
}
