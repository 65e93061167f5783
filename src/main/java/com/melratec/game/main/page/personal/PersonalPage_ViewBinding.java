/*
 * Connects PersonalPage's view fields and click handlers to an inflated layout. The constructor
 * looks up each view by id, casts it to its field's type and assigns it straight into the page's
 * package-private fields. It also wires four of those views to onBack, toPersonalEdit, onPraise
 * and palyGames through debouncing click listeners. unbind undoes this, nulling every field and
 * detaching the listeners; a second call finds target cleared and throws.
 */
package com.melratec.game.main.page.personal;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.melratec.game.music.pianotiles.R;

import app.antivirus.common.ui.TypefacedTextView;

public class PersonalPage_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; a null value marks the bindings as already
     * released.
     */
    private PersonalPage target;
    /**
     * Click-wired views are kept so unbind can remove their listeners, which reach the page
     * through the captured target.
     */
    private View backClickView;
    private View rightClickView;
    private View praiseClickView;
    private View playClickView;

    /**
     * Each required lookup throws if the id is absent from source or the view has the wrong type,
     * naming the field from the quoted description. Every view bound here must therefore exist in
     * the layout.
     */
    public PersonalPage_ViewBinding(PersonalPage target, View source) {
        this.target = target;
        target.mTopViewRoot = Utils.findRequiredViewAsType(source, R.id.personal_info_ly, "field 'mTopViewRoot'", RelativeLayout.class);
        target.mTitleBarRootView = Utils.findRequiredView(source, R.id.id_personal_title_layout, "field 'mTitleBarRootView'");
        // For click views the view is found once, cast into the field, remembered for unbind, and
        // given a listener that calls the page method.
        View view = Utils.findRequiredView(source, R.id.id_personal_title_left_back, "field 'mTitleBackView' and method 'onBack'");
        target.mTitleBackView = Utils.castView(view, R.id.id_personal_title_left_back, "field 'mTitleBackView'", ImageView.class);
        backClickView = view;
        // DebouncingOnClickListener ignores a click that arrives right after another, so rapid
        // taps run the handler only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onBack();
            }
        });
        target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.id_personal_title_text, "field 'mTitleTextView'", TypefacedTextView.class);
        view = Utils.findRequiredView(source, R.id.id_personal_title_right_view, "field 'mTitleRightView' and method 'toPersonalEdit'");
        target.mTitleRightView = Utils.castView(view, R.id.id_personal_title_right_view, "field 'mTitleRightView'", TextView.class);
        rightClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.toPersonalEdit();
            }
        });
        target.mBackgroudView = Utils.findRequiredViewAsType(source, R.id.id_personal_bg_image_view, "field 'mBackgroudView'", ImageView.class);
        target.mNickNameView = Utils.findRequiredViewAsType(source, R.id.id_personal_nickname_view, "field 'mNickNameView'", TextView.class);
        target.mIdView = Utils.findRequiredViewAsType(source, R.id.id_personal_id_view, "field 'mIdView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.id_personal_praise_view, "field 'mPraiseView' and method 'onPraise'");
        target.mPraiseView = Utils.castView(view, R.id.id_personal_praise_view, "field 'mPraiseView'", ImageView.class);
        praiseClickView = view;
        // Praise taps pass through the same debounce, on top of the praised flag PersonalPage
        // keeps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onPraise();
            }
        });
        target.mPraiseCountView = Utils.findRequiredViewAsType(source, R.id.id_personal_praise_count_view, "field 'mPraiseCountView'", TextView.class);
        target.mAgeView = Utils.findRequiredViewAsType(source, R.id.id_personal_age_view, "field 'mAgeView'", TextView.class);
        target.mLocationView = Utils.findRequiredViewAsType(source, R.id.id_personal_location_view, "field 'mLocationView'", TextView.class);
        target.lottieAnimationView = Utils.findRequiredViewAsType(source, R.id.result_top_crown_lose, "field 'lottieAnimationView'", LottieAnimationView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.personal_history_recycerview, "field 'mRecyclerView'", RecyclerView.class);
        target.mAlwaysPlayLayout = Utils.findRequiredViewAsType(source, R.id.always_play_ly, "field 'mAlwaysPlayLayout'", RelativeLayout.class);
        target.mAlwaysPlayEmptyView = Utils.findRequiredViewAsType(source, R.id.id_always_play_empty_rl, "field 'mAlwaysPlayEmptyView'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.id_personal_play_game, "field 'mPlayView' and method 'palyGames'");
        target.mPlayView = Utils.castView(view, R.id.id_personal_play_game, "field 'mPlayView'", TextView.class);
        playClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.palyGames();
            }
        });
    }

    /**
     * target is read and cleared first, so a repeat call hits the null check and throws instead of
     * clearing twice.
     */
    @Override
    public final void unbind() {
        PersonalPage target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Nulling the fields drops the page's references to views of the old layout.
        target.mTopViewRoot = null;
        target.mTitleBarRootView = null;
        target.mTitleBackView = null;
        target.mTitleTextView = null;
        target.mTitleRightView = null;
        target.mBackgroudView = null;
        target.mNickNameView = null;
        target.mIdView = null;
        target.mPraiseView = null;
        target.mPraiseCountView = null;
        target.mAgeView = null;
        target.mLocationView = null;
        target.lottieAnimationView = null;
        target.mRecyclerView = null;
        target.mAlwaysPlayLayout = null;
        target.mAlwaysPlayEmptyView = null;
        target.mPlayView = null;
        // Removing the listeners breaks the link from the views back to the page held by each
        // anonymous listener.
        this.backClickView.setOnClickListener(null);
        this.backClickView = null;
        this.rightClickView.setOnClickListener(null);
        this.rightClickView = null;
        this.praiseClickView.setOnClickListener(null);
        this.praiseClickView = null;
        this.playClickView.setOnClickListener(null);
        this.playClickView = null;
    }
}
