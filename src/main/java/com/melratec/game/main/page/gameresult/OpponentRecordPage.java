/*
 * Shows an opponent's profile: avatar background, nickname, id, age badge with gender icon,
 * location and praise count. OpponentRecordPage_ViewBinding fills the view fields and routes the
 * back and praise clicks to onBack and onPraise. The setters are meant to be called after binding,
 * and onCreate sizes the header to the screen width. onPraise sends a praise request through the
 * presenter's data and updates the count and like animation locally. Later taps only replay the
 * animation.
 */
package com.melratec.game.main.page.gameresult;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.alterel.security.util.DisplayUtil;
import com.alterel.security.util.NetworkUtils;
import com.melratec.game.http.ApiClient;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.nav.Navigator;
import com.melratec.game.main.nav.Screen;
import com.melratec.game.main.data.GameAPI;
import com.melratec.game.main.page.BasePage;
import com.melratec.game.main.page.personal.PersonalHistoryAdapter;
import com.melratec.game.music.pianotiles.R;
import com.melratec.game.utils.DialogUtils;

import com.google.gson.JsonObject;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.Calendar;

public class OpponentRecordPage extends BasePage {
    /**
     * Converts 8 dp to pixels once, when the class is loaded.
     */
    static final int spacingSmall = DisplayUtil.dpToPx(8f);
    /**
     * Left offset of the first list item in SpacingDecoration, computed once from 6 dp.
     */
    private static final int spacingTiny = DisplayUtil.dpToPx(6f);
    TextView mAgeView;
    LinearLayout mAlwaysPlayEmptyView;
    RelativeLayout mAlwaysPlayLayout;
    ImageView mBackgroudView;
    TextView mIdView;
    TextView mLocationView;
    TextView mNickNameView;
    TextView mPraiseCountView;
    ImageView mPraiseView;
    RecyclerView mRecyclerView;

    ImageView mTitleBarImg;
    RelativeLayout mTopViewRoot;
    LottieAnimationView lottieAnimationView;
    public OpponentRecordPresenter presenter;
    PersonalHistoryAdapter personalInfo;
    Activity activity;
    private View rootView;

    public OpponentRecordPage(ViewGroup rootView, Activity activity) {
        super(rootView);
        this.activity = activity;
        this.rootView = rootView;
    }

    @Override
    protected final void applyBackground(boolean flag, Drawable background) {
        // Both arguments are ignored. The page always passes false and the personal background
        // drawable to the base class.
        super.applyBackground(false, this.activity.getResources().getDrawable(R.drawable.melratec_personal_bg));
    }

    @Override
    public final void onEnter(Screen screenNode) {
        super.onEnter(screenNode);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Makes the header square at the screen width and caps the like animation at the same
        // size. This edits the existing LayoutParams object in place, and the cast requires
        // mTopViewRoot to sit in a LinearLayout.
        int screenWidth = DisplayUtil.getScreenWidth();
        this.lottieAnimationView.setMaxHeight(screenWidth);
        this.lottieAnimationView.setMaxWidth(screenWidth);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.mTopViewRoot.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = screenWidth;
    }

    public final void setUserId(Long id) {
        // A null id clears the text. Otherwise the id fills the melratec_personal_id string
        // resource.
        if (id == null || TextUtils.isEmpty(String.valueOf(id))) {
            this.mIdView.setText("");
            return;
        }
        this.mIdView.setText(new String(this.activity.getResources().getString(R.string.melratec_personal_id, new Object[]{String.valueOf(id)})));
    }

    public final void setGender(int gender) {
        Drawable genderDrawable;
        // Gender 1 selects the male icon and background, 2 selects female, and any other value
        // selects the secrecy style. Only the left compound drawable changes; the top, right and
        // bottom ones are passed back unchanged.
        switch (gender) {
            case 1:
                genderDrawable = this.activity.getResources().getDrawable(R.drawable.ic_melratec_icon_personal_gender_male);
                this.mAgeView.setCompoundDrawablesWithIntrinsicBounds(genderDrawable, this.mAgeView.getCompoundDrawables()[1], this.mAgeView.getCompoundDrawables()[2], this.mAgeView.getCompoundDrawables()[3]);
                this.mAgeView.setBackground(this.activity.getResources().getDrawable(R.drawable.personal_age_male_bg));
                return;
            case 2:
                genderDrawable = this.activity.getResources().getDrawable(R.drawable.ic_melratec_icon_personal_gender_female);
                this.mAgeView.setCompoundDrawablesWithIntrinsicBounds(genderDrawable, this.mAgeView.getCompoundDrawables()[1], this.mAgeView.getCompoundDrawables()[2], this.mAgeView.getCompoundDrawables()[3]);
                this.mAgeView.setBackground(this.activity.getResources().getDrawable(R.drawable.personal_age_female_bg));
                return;
            default:
                genderDrawable = this.activity.getResources().getDrawable(R.drawable.ic_melratec_icon_personal_gender_secrecy);
                this.mAgeView.setCompoundDrawablesWithIntrinsicBounds(genderDrawable, this.mAgeView.getCompoundDrawables()[1], this.mAgeView.getCompoundDrawables()[2], this.mAgeView.getCompoundDrawables()[3]);
                this.mAgeView.setBackground(this.activity.getResources().getDrawable(R.drawable.personal_age_secrecy_bg));
                return;
        }
    }

    /**
     * Age is the current year minus the first four characters of the birthday. For example,
     * "1995-06-12" in 2024 shows 29. An empty value becomes "2000-01-01".
     */
    public final void setBirthday(String birthday) {
        String tempBirthday = "";
        if (TextUtils.isEmpty(birthday)) {
            birthday = "2000-01-01";
        }
        // Only strings longer than four characters yield a year. A bare "1995" leaves tempBirthday
        // empty and ends at the default "18".
        if (birthday.length() > 4) {
            tempBirthday = birthday.substring(0, 4);
        }
        if (tempBirthday.length() == 4) {
            try {
                // Calendar field 1 is YEAR. A non-numeric prefix such as "abcd" throws
                // NumberFormatException, is swallowed, and falls through to "18".
                int age = Calendar.getInstance().get(1) - Integer.valueOf(tempBirthday).intValue();
                this.mAgeView.setText(String.valueOf(age));
                return;
            } catch (NumberFormatException e) {
            }
        }
        this.mAgeView.setText("18");
    }

    public final void setLocation(String location) {
        // Null or empty falls back to the default location string resource.
        if (TextUtils.isEmpty(location)) {
            this.mLocationView.setText(this.activity.getResources().getString(R.string.melratec_personal_location_default));
            return;
        }
        this.mLocationView.setText(location);
    }

    /**
     * Plays the like animation once and hides the view at the end. The listener removes itself on
     * end, so repeated calls do not pile up listeners after each run finishes.
     */
    private void playLikeAnimation() {
        this.lottieAnimationView.setVisibility(View.VISIBLE);
        this.lottieAnimationView.loop(false);
        this.lottieAnimationView.playAnimation();
        this.lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            public final void onAnimationStart(Animator animation) {
            }

            public final void onAnimationEnd(Animator animation) {
                lottieAnimationView.removeAnimatorListener(this);
                lottieAnimationView.cancelAnimation();
                lottieAnimationView.setVisibility(View.GONE);
            }

            public final void onAnimationCancel(Animator animation) {
            }

            public final void onAnimationRepeat(Animator animation) {
            }
        });
    }

    public final void setFace(String url) {
        Glide.with(this.activity).load(url).into(this.mBackgroudView);
    }

    public final void setName(String name) {
        this.mNickNameView.setText(name);
    }

    public final void setPraised(boolean isPraise) {
        this.mPraiseView.setSelected(isPraise);
    }

    @Override
    public final void onLeave() {
        super.onLeave();
    }

    @Override
    public final boolean onBackPressed() {
        // Returns true so the caller treats back as handled after navigating.
        Navigator.getInstance().goBack();
        return true;
    }

    /**
     * Read by onPraise to show the count plus one.
     */
    int praiseCount;

    @OnClick
    void onBack() {
        Navigator.getInstance().goBack();
    }

    /**
     * Starts false and becomes true once a praise request has been sent, so only the first
     * successful tap contacts the server.
     */
    boolean praised = false;

    @OnClick
    void onPraise() {
        if (!praised) {
            // Without a network a dialog is shown and praised stays false, so the user can tap
            // again later.
            if (!NetworkUtils.isNetworkAvailable(MelraTecApplication.getInstance())) {
                DialogUtils.showNoNetworkDialog(activity);
                return;
            } else {
                boolean selected;
                OpponentRecordPresenter presenter = this.presenter;
                ApiClient apiClient = ApiClient.InstanceHolder.INSTANCE;
                GameAPI api = apiClient.createService(GameAPI.baseUrl, GameAPI.class);
                // The request body is {"data":{"uuid":<uid>}}, built from the presenter's player
                // model. This needs presenter to be set before the first tap.
                JsonObject vector = new JsonObject();
                try {
                    JsonObject json = new JsonObject();
                    json.addProperty("uuid", presenter.playerModel.getUid());
                    vector.add("data", json);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                RequestBody requestBody = RequestBody.create(MediaType.parse("Content-Type, application/json"), vector.toString());
                // The request runs on the IO scheduler, and the presenter's DismissCallback and
                // CancelCallback receive its result on the main thread.
                api.refreshPraise(presenter.getUserToken(), requestBody).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new DismissCallback(presenter), new CancelCallback(presenter));
                // The count updates right away without waiting for the response. For example,
                // praiseCount 41 shows "42", and 9999 or more shows "9999+".
                if (praiseCount >= 9999) {
                    mPraiseCountView.setText("9999+");
                } else {
                    int i = praiseCount + 1;
                    mPraiseCountView.setText("" + i);
                }
                selected = true;
                OpponentRecordPage.this.setPraised(selected);
                this.praised = true;
                playLikeAnimation();
                return;
            }
        }
        // Reached on every tap after the first: the icon stays selected and the animation replays
        // with no new request.
        setPraised(true);
        playLikeAnimation();
    }

    final class SpacingDecoration extends RecyclerView.ItemDecoration {
        int rightSpacing;

        public SpacingDecoration(int rightSpacing) {
            this.rightSpacing = rightSpacing;
        }

        @Override
        public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
            super.getItemOffsets(rect, view, recyclerView, state);
            int position = recyclerView.getChildAdapterPosition(view);
            if (position == 0) {
                rect.left = spacingTiny;
            }
            if (position == recyclerView.getAdapter().getItemCount() - 1) {
                rect.right = 0;
            } else {
                rect.right = this.rightSpacing;
            }
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.opponent_record_page;
    }
}
