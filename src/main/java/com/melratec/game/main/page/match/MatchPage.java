/*
 * Drives the matchmaking screen that shows the local player, waits for an opponent and shows the
 * outcome. onEnter sizes the layout, loads two sound effects, starts an elapsed-time counter and
 * registers a connectivity receiver. MatchPresenter then puts the game into gameBean, calls
 * bindGameName and later switches the display through setMatchState. The three state constants
 * decide which widgets are visible and which sound plays. Cancel and back report the wait time and
 * leave, while retry resets the layout and counter before asking the presenter to prepare again.
 * onLeave and onDestroy tear down the timer, sound pool and receiver.
 */
package com.melratec.game.main.page.match;

import android.app.Activity;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.alterel.security.util.DisplayUtil;
import com.c.debug.Logger;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.event.GameMatchingReport;
import com.melratec.game.main.nav.Navigator;
import com.melratec.game.main.nav.Screen;
import com.melratec.game.main.page.BasePage;
import com.melratec.game.main.page.main.adapter.bean.GameBean;
import com.melratec.game.main.toast.ToastManager;
import com.melratec.game.music.pianotiles.R;
import com.melratec.game.utils.DeviceUtils;
import com.melratec.game.utils.UserSession;
import com.melratec.game.widget.loading.AVLoadingIndicatorView;
import com.melratec.game.widget.loading.LoadingIndicator;

import java.util.HashMap;

import app.antivirus.common.ui.RoundImageView;

public class MatchPage extends BasePage {
    /**
     * The view fields from here through mTitleLy are filled by MatchPage_ViewBinding and set back
     * to null when it unbinds, which is why setMatchState and the countdown tick check for null.
     */
    TextView mGameNameTv;
    TextView mStatusTv;
    ImageView mStarLeft;
    ImageView mStartRight;
    TextView mPlayer1Tv;
    TextView mPlayer2Tv;
    AVLoadingIndicatorView mPlayer2Loading;
    RoundImageView mPlayer1Iv;
    RoundImageView mPlayer2Iv;
    TextView mTimeLeftTv;
    ImageView mBtnCancel;
    Button mBtnTry;
    ViewGroup mBtnGroup;
    RelativeLayout mContainerLy;
    RelativeLayout mTitleLy;
    /**
     * Assigned by MatchPresenter.onEnter before it calls bindGameName; while it is null,
     * bindGameName does nothing.
     */
    GameBean gameBean;
    Activity activity;
    /**
     * Only one timer runs at a time: startCountdown cancels any previous one, and stopCountdown
     * cancels it and clears the field.
     */
    private CountDownTimer countDownTimer;
    private ConnectivityReceiver resultReceiver;
    private SoundPool soundPool;
    /**
     * Maps key 1 to the match-failed sound and key 2 to the matched sound, holding the ids
     * SoundPool.load returned; playSound looks sounds up by these keys.
     */
    private HashMap<Integer, Integer> soundIds;
    /**
     * Read by cancelPresenter and onClickTry; this class never assigns it.
     */
    public MatchPresenter presenter;
    private LoadingIndicator mLIndicator;
    /**
     * Wall-clock time of onEnter, used by the back and cancel handlers to report how many whole
     * seconds the user waited.
     */
    private long startTime;

    View view;
    /**
     * Keeps the root view so MatchPresenter.showOpponent can load the opponent avatar into it; the
     * sound pool and receiver are created later, in onEnter.
     */
    public MatchPage(ViewGroup view, Activity activity) {
        super(view);
        mLIndicator = new LoadingIndicator();
        soundIds = new HashMap<Integer, Integer>();
        this.view = view;
        this.activity = activity;
    }

    @Override
    public final void onEnter(Screen screen) {
        super.onEnter(screen);
        initLayout();
        // Allows up to 3 simultaneous streams on the music stream. A new pool is built on every
        // entry because onLeave releases the old one.
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 5);
        soundIds.put(1, soundPool.load(activity, R.raw.melratec_pk_match_failed, 1));
        soundIds.put(2, soundPool.load(activity, R.raw.melratec_pk_match_matched, 1));
        startCountdown();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in both onLeave and onDestroy.
        resultReceiver = new ConnectivityReceiver(activity);
        activity.registerReceiver(resultReceiver, intentFilter);
        startTime = System.currentTimeMillis();
    }

    @Override
    public final void onDestroy() {
        // onLeave may already have unregistered the receiver; unregisterReceiver swallows the
        // resulting exception.
        unregisterReceiver();
        super.onDestroy();
    }

    /**
     * Sizes the layout from the screen dimensions. On a 1080 x 1920 screen the container sits 499
     * px down (1920 * 0.26 = 499.2, truncated), the title sits 153 px down, and each avatar is 200
     * px square (1080 * 0.186 = 200.88). The casts require the first avatar's parent to be a
     * LinearLayout and the second's a FrameLayout; any other parent throws ClassCastException.
     */
    private void initLayout() {
        int deviceHeight = DisplayUtil.getHeightPixels();
        int deviceWidth = DisplayUtil.getScreenWidth();
        RelativeLayout.LayoutParams containerLp = (RelativeLayout.LayoutParams) mContainerLy.getLayoutParams();
        containerLp.topMargin = (int) (deviceHeight * 0.26);
        RelativeLayout.LayoutParams titleLp = (RelativeLayout.LayoutParams) mTitleLy.getLayoutParams();
        titleLp.topMargin = (int) (deviceHeight * 0.08);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mPlayer1Iv.getLayoutParams();
        int avatarSize = (int) (deviceWidth * 0.186);
        param.width = avatarSize;
        param.height = avatarSize;

        mPlayer1Iv.setMode(1);
        mPlayer1Iv.setType(2);
        mPlayer1Iv.setBorderRadius(50);
        Glide.with(activity).load(UserSession.getInstance().getAvatar()).into(mPlayer1Iv);
        // Under the pet-fight build the first player is labelled with a fixed string instead of
        // the signed-in user's nickname.
        if (DeviceUtils.isPetFight()) {
            mPlayer1Tv.setText(MelraTecApplication.getInstance().getString(R.string.game_petfight_user));
        } else {
            mPlayer1Tv.setText(UserSession.getInstance().getNickname());
        }

        mPlayer2Iv.setMode(1);
        mPlayer2Iv.setType(2);
        mPlayer2Iv.setBorderRadius(50);
        FrameLayout.LayoutParams fParams = (FrameLayout.LayoutParams) mPlayer2Iv.getLayoutParams();
        fParams.width = avatarSize;
        fParams.height = avatarSize;
        // The opponent avatar stays hidden until showOpponent or the failed state reveals it.
        mPlayer2Iv.setVisibility(View.GONE);
    }

    /**
     * sound must be 1 or 2; any other key makes soundIds.get return null, and unboxing it throws.
     * Routing the volume keys to the music stream first lets the user adjust the effect being
     * played. The sound plays once, at full volume on both channels, priority 2 and normal rate.
     */
    private void playSound(int sound) {
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        soundPool.play(soundIds.get(sound), 1, 1, 2, 0, 1f);
    }

    /**
     * Android throws if the receiver is not registered, for example on the second of onLeave and
     * onDestroy; the exception is printed and otherwise ignored.
     */
    private void unregisterReceiver() {
        try {
            activity.unregisterReceiver(resultReceiver);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Does nothing until gameBean is set; otherwise it shows the game title and resets the screen
     * to the waiting state.
     */
    public final void bindGameName() {
        if (gameBean == null) {
            return;
        }
        mGameNameTv.setText(gameBean.getTitle());
        setMatchState(MATCHING);
    }

    /**
     * Counts up rather than down: the 86,400,000 ms limit is 24 hours, and each 1 s tick adds one
     * to the waiting time shown, so the display reads 1, 2, 3 and so on. Only when the full 24
     * hours pass does onFinish mark the match failed and tell the presenter to leave.
     */
    private void startCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(86400000, 1000) {
            // Lives inside each anonymous timer, so every call to startCountdown restarts the
            // count from zero.
            int seconds = 0;

            @Override
            public void onTick(long millisUntilFinished) {
                seconds++;
                // The view may already be unbound when a tick arrives.
                if (mTimeLeftTv != null) {
                    mTimeLeftTv.setText(MelraTecApplication.getInstance().getString(R.string.game_waitingtime, String.valueOf(seconds)));
                }
            }

            @Override
            public void onFinish() {
                setMatchState(MATCH_FAILED);
                cancelPresenter();
            }
        };
        countDownTimer.start();
    }

    /**
     * Expects MATCHING, MATCH_SUCCESS or MATCH_FAILED (MatchPresenter passes the raw values 2 and
     * 3); any other value leaves the screen unchanged. It returns early once the views are
     * unbound.
     */
    public final void setMatchState(int state) {
        if (mStatusTv == null) {
            return;
        }
        switch (state) {
            case MATCHING:
                mStatusTv.setTextColor(Color.WHITE);
                mStatusTv.setText(R.string.game_matching);
                mStarLeft.setVisibility(View.GONE);
                mStartRight.setVisibility(View.GONE);
                mTimeLeftTv.setVisibility(View.VISIBLE);
                mBtnGroup.setVisibility(View.VISIBLE);
                mBtnCancel.setVisibility(View.VISIBLE);
                mBtnTry.setVisibility(View.GONE);
                mPlayer2Iv.setVisibility(View.GONE);
                mPlayer2Tv.setText("");
                if (mLIndicator != null) {
                    mPlayer2Loading.setIndicator(mLIndicator);
                }
                mPlayer2Loading.setVisibility(View.VISIBLE);
                mPlayer2Loading.startAnimation();
                break;
            // INVISIBLE rather than GONE keeps the timer and button row taking up space, so the
            // layout does not shift. The spinner view itself is hidden by
            // MatchPresenter.showOpponent, not here.
            case MATCH_SUCCESS:
                mStatusTv.setTextColor(activity.getResources().getColor(R.color.match_page_success_color));
                mStatusTv.setText(R.string.game_matchsucceed);
                mStarLeft.setVisibility(View.VISIBLE);
                mStartRight.setVisibility(View.VISIBLE);
                mTimeLeftTv.setVisibility(View.INVISIBLE);
                mBtnGroup.setVisibility(View.INVISIBLE);
                playSound(2);
                if (mPlayer2Loading != null) {
                    mPlayer2Loading.stopAnimation();
                }
                break;
            case MATCH_FAILED:
                playSound(1);
                mStatusTv.setTextColor(Color.WHITE);
                mStatusTv.setText(R.string.game_matchfailed);
                mStarLeft.setVisibility(View.GONE);
                mStartRight.setVisibility(View.GONE);
                mTimeLeftTv.setVisibility(View.INVISIBLE);
                mBtnGroup.setVisibility(View.VISIBLE);
                mBtnCancel.setVisibility(View.GONE);
                mBtnTry.setVisibility(View.VISIBLE);
                // Instead of a real opponent, the second avatar shows a fixed failure image.
                mPlayer2Iv.setVisibility(View.VISIBLE);
                if (mPlayer2Loading != null) {
                    mPlayer2Loading.stopAnimation();
                }
                mPlayer2Tv.setText("");
                mPlayer2Iv.setImageResource(R.drawable.ic_melratec_vs_failed_img_player2);
                break;
        }
    }

    @Override
    public final void onLeave() {
        super.onLeave();
        stopCountdown();
        for (int s : soundIds.values()) {
            soundPool.stop(s);
        }
        // After release the pool cannot be played; onEnter builds a fresh one, so playSound must
        // not be reached between onLeave and the next onEnter.
        soundPool.release();
        // Restores the timer view that showOpponent hid, so it is visible again if the page is
        // shown again.
        if (mTimeLeftTv != null) {
            mTimeLeftTv.setVisibility(View.VISIBLE);
        }
        unregisterReceiver();
    }

    @Override
    public final boolean onBackPressed() {
        // The cast applies to the millisecond difference before the division, so 12,345 ms waited
        // becomes 12 seconds. getCurrentGame must return a game here, or getTitle throws.
        int time = (int) (System.currentTimeMillis() - startTime) / 1000;
        new GameMatchingReport((byte) 3, time, (byte) 3, null, MatchPresenter.CurrentGameHolder.getCurrentGame().getTitle()).report();
        return super.onBackPressed();
    }

    @Override
    protected final void applyBackground(boolean fullScreen, Drawable background) {
        // Ignores the background passed in and always supplies the fixed match background, keeping
        // only the fullScreen flag.
        super.applyBackground(fullScreen, activity.getResources().getDrawable(R.drawable.melratec_vs_img_bg));
    }

    /**
     * Tolerates a missing presenter; otherwise it tells the presenter the user left the game,
     * which reports the leave.
     */
    final void cancelPresenter() {
        if (presenter != null) {
            presenter.leaveGame();
        }
    }

    /**
     * Clearing the field makes repeated calls harmless and lets startCountdown create a fresh
     * timer.
     */
    final void stopCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.match_page_layout_new;
    }

    @OnClick
    void onClickCancel() {
        // Sends the same report as the back key, then leaves the screen through the navigator
        // rather than through onBackPressed.
        int time = (int) (System.currentTimeMillis() - startTime) / 1000;
        new GameMatchingReport((byte) 3, time, (byte) 3, null, MatchPresenter.CurrentGameHolder.getCurrentGame().getTitle()).report();
        Navigator.getInstance().goBack();
    }

    @OnClick
    void onClickTry() {
        // Resets the screen to the waiting state and restarts the waiting counter at zero before
        // asking the presenter to prepare again. A null presenter throws NullPointerException
        // inside the try, where it is caught; the toast appears only when debug logging is on.
        initLayout();
        bindGameName();
        startCountdown();
        MatchPresenter presenter = this.presenter;
        try {
            presenter.prepareMatch();
        } catch (Exception e) {
            if (Logger.isLoggable()) {
                ToastManager.show("MatchPresenter.onClickTry(): " + e.getMessage());
            }
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * State codes for setMatchState; MatchPresenter uses the literals 2 and 3 for the last two.
     */
    private static final int MATCHING = 1;
    private static final int MATCH_SUCCESS = 2;
    private static final int MATCH_FAILED = 3;

}
