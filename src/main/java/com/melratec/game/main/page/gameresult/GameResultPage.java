/*
 * Shows the end of a two-player round: on entry it sizes the layout from screen fractions, fills
 * in both players, shows a win, lose or draw crown and text, reports the outcome and uploads a
 * history record holding both players' results. Taps are passed to presenter.actions (emoji, play
 * again, change opponent or back to the room, home), and the public methods showEmojiAnimation,
 * startWaitCountdown, onDrawPlayAgainBtn and refreshOpponentState let other code drive the view.
 * Against an AI it either schedules the invite popup or may start a stream of AI emoji replies.
 * onCreate builds the SoundPool, onEnter binds the data, the first onResume plays the result
 * sound, onLeave stops the popup dismissal and the countdown, and onDestroy disposes the emoji
 * stream and releases the pool.
 */
package com.melratec.game.main.page.gameresult;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.alterel.security.util.DateUtils;
import com.alterel.security.util.DisplayUtil;
import com.alterel.security.util.NetworkUtils;
import com.alterel.security.util.PackageUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.data.HistoryUploader;
import com.melratec.game.main.event.ResultReport;
import com.melratec.game.main.event.WarGameResultReport;
import com.melratec.game.main.game.bean.PlayGameInfoBean;
import com.melratec.game.main.game.playing.handler.GameResultParser;
import com.melratec.game.main.game.playing.server.GamePlayingState;
import com.melratec.game.main.nav.Navigator;
import com.melratec.game.main.nav.Screen;
import com.melratec.game.main.page.BasePage;
import com.melratec.game.main.page.promote.a.PromoteConfig;
import com.melratec.game.main.sp.GlobalPref;
import com.melratec.game.music.pianotiles.R;
import com.melratec.game.utils.DeviceUtils;
import com.melratec.game.utils.DialogUtils;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import app.antivirus.common.ui.CircleImageView;
import com.bumptech.glide.Glide;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class GameResultPage extends BasePage {

    @BindView(R.id.play_game_root_ly)
    RelativeLayout mRootLy;

    @BindView(R.id.img_title_background)
    View mTitleBackground;

    @BindView(R.id.img_title_divide)
    View mTitleDivide;

    @BindView(R.id.img_title_back)
    ImageView mTitleBackImg;
    @BindView(R.id.text_title)
    TextView  mTitleView;

    @BindView(R.id.game_result_tv)
    TextView  mTvGameResult;

    @BindView(R.id.left_layout)
    RelativeLayout mLeftLayout;

    @BindView(R.id.scroe_ly)
    LinearLayout mScoreLy;

    @BindView(R.id.result_myname)
    TextView mMyNameText;

    @BindView(R.id.my_selfimageview)
    CircleImageView mSelfImageView;

    @BindView(R.id.left_crown)
    ImageView mLeftCrown;

    @BindView(R.id.top_crown_img)
    LottieAnimationView mTopCrownImg;

    @BindView(R.id.top_crown_img_draw)
    LottieAnimationView mTopCrownImgDraw;

    @BindView(R.id.top_crown_img_win)
    LottieAnimationView mTopCrownImgWin;
    @BindView(R.id.my_score)
    TextView mMyScore;

    @BindView(R.id.opponent_score)
    TextView mOpponentScore;

    @BindView(R.id.opponent_selfimageview)
    CircleImageView mOpponentImageView;

    @BindView(R.id.right_crown)
    ImageView mRightCrown;

    @BindView(R.id.opponent_name)//对手的昵称
    TextView mOpponentName;

    @BindView(R.id.result_layout)
    RelativeLayout mResultLayout;

    @BindView(R.id.emoji_layout)
    LinearLayout mEmojiLayout;

    @BindView(R.id.play_again)
    Button mPlayAgain;

    @BindView(R.id.wait_opponent)
    TextView mWaitOpponent;

    @BindView(R.id.opponentwin_decide_back_game)
    Button mChangeOpponent;

    @BindView(R.id.match_container)
    RelativeLayout mMatchContainer;

    /**
     * Used for resources, inflation and Glide, and read directly by the listener classes in this
     * package through page.activity.
     */
    Activity activity;

    /**
     * Not set in this class, so it must be assigned before any click handler or delayed callback
     * runs; all of them dereference presenter.actions without a null check, except exitResult.
     */
    public GameResultPresenter presenter;

    /**
     * Room snapshot taken from the screen arguments in onEnter; when it is null no result text,
     * crown or score is shown and the result sound is skipped.
     */
    GameResultParser.GameResult gameResult;
    PlayGameInfoBean gameInfo;

    /**
     * Only one wait countdown runs at a time; startWaitCountdown cancels the previous one and
     * onLeave cancels and clears it.
     */
    private CountDownTimer waitTimer;

    /**
     * Created in onCreate and released and nulled in onDestroy, so it can only be used between
     * those two calls.
     */
    SoundPool soundPool;
    private HashMap<Integer, Integer> soundMap = new HashMap<Integer, Integer>();
    /**
     * True from onCreate until the first onResume, so the result sound plays once per page
     * creation and not on later resumes.
     */
    private boolean pendingSound;
    /**
     * Subscription for the repeating AI emoji replies started in onEnter; disposed in onDestroy.
     */
    private Disposable emojiDisposable;
    /**
     * Alternates emoji flight direction in runs of three: values 3, 2, 1 curve left, then 0, -1,
     * -2 curve right, and reaching -3 resets it to 3.
     */
    int flyCount = 3;

    private View rootView;

    /**
     * When this is 2, the page is left through presenter.actions.onOpponentBackRoom(), and the history upload
     * sends the real room id instead of "0".
     */
    int source = -1;
    /**
     * Holds the most recent bubble built by showPopup; message 0 on the handler dismisses it.
     */
    PopupWindow popupWindow;

    /**
     * When true, every onResume restarts the wait countdown from the start.
     */
    boolean waitOnResume = false;

    /**
     * The screen passed to onEnter, kept after its fields are copied out.
     */
    GameResultPresenter.ResultArgs args;
    /**
     * Set when the opponent has left the result page (game event 17).
     */
    boolean opponentLeft = false;

    /**
     * Message 0 is sent only after showPopup has called showAtLocation, so popupWindow is already
     * set when it arrives. onLeave removes any pending message 0.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                popupWindow.dismiss();
            }
        }
    };

    public GameResultPage(ViewGroup container, Activity activity) {
        // The container is both handed to BasePage and kept as rootView.
        super(container);
        this.activity = activity;
        rootView = container;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        pendingSound = true;
        // Up to three sounds can play at once, all on the music stream.
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 5);
        // Makes the hardware volume keys adjust the music stream, which is the stream the result
        // sounds use.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @OnClick({R.id.game_result_emoji_first})
    void onClick_first_emoji() {
        // Each emoji button sends its index to the presenter, flies the emoji from the player's
        // own avatar, and reports event 5 with that index.
        presenter.actions.onSendEmoji(1);
        showEmojiAnimation(1, 8193);
        new ResultReport(gameInfo.getGameTitle(), (byte) 5, (byte)1).report();
    }

    @OnClick({R.id.game_result_emoji_second})
    void onClick_second_emoji() {
        presenter.actions.onSendEmoji(2);
        showEmojiAnimation(2, 8193);
        new ResultReport(gameInfo.getGameTitle(), (byte) 5, (byte)2).report();
    }

    @OnClick({R.id.game_result_emoji_third})
    void onClick_third_emoji() {
        presenter.actions.onSendEmoji(3);
        showEmojiAnimation(3, 8193);
        new ResultReport(gameInfo.getGameTitle(), (byte) 5, (byte)3).report();
    }

    @OnClick({R.id.game_result_emoji_fourth})
    void onClick_forth_emoji() {
        presenter.actions.onSendEmoji(4);
        showEmojiAnimation(4, 8193);
        new ResultReport(gameInfo.getGameTitle(), (byte) 5, (byte)4).report();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onEnter(Screen screen) {
        super.onEnter(screen);
        // The screen must be a ResultArgs; any other type makes this cast throw
        // ClassCastException.
        args = (GameResultPresenter.ResultArgs) screen;
        gameResult = args.roomSnapshot;
        gameInfo = args.gameInfo;
        source = ((GameResultPresenter.ResultArgs) screen).source;

        // All sizes and margins below are fractions of the screen; on a 1080x1920 screen
        // titleHeight is 1920 * 0.072 = 138 px after truncation and avatarSize is 1080 * 0.186 =
        // 200 px.
        int targetHeight = DisplayUtil.getHeightPixels();
        int targetWidth = DisplayUtil.getScreenWidth();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleBackground.getLayoutParams();
        // Reused as the height of both bottom buttons so they match the title bar.
        int titleHeight = (int) (targetHeight * 0.072);
        layoutParams.height = titleHeight;

        layoutParams = (RelativeLayout.LayoutParams) mTvGameResult.getLayoutParams();
        layoutParams.topMargin = (int) (targetHeight * 0.128);

        layoutParams = (RelativeLayout.LayoutParams) mMatchContainer.getLayoutParams();
        layoutParams.height = (int) (targetHeight * 0.33);

        layoutParams = (RelativeLayout.LayoutParams) mSelfImageView.getLayoutParams();
        // Taken from the width alone so both avatars stay square; both avatars share this size and
        // top margin, and both names share nameTopMargin.
        int avatarSize = (int) (targetWidth * 0.186);
        layoutParams.width = avatarSize;
        layoutParams.height = avatarSize;
        int avatarTopMargin = (int) (targetHeight * 0.112);
        layoutParams.topMargin = avatarTopMargin;

        layoutParams = (RelativeLayout.LayoutParams) mLeftCrown.getLayoutParams();
        layoutParams.width = (int) (targetWidth * 0.11);
        layoutParams.height = (int) (targetHeight * 0.062);
        layoutParams.topMargin = (int) (targetHeight * 0.075);
        layoutParams.leftMargin = (int) (targetWidth * 0.06);

        layoutParams = (RelativeLayout.LayoutParams) mMyNameText.getLayoutParams();
        int nameTopMargin = (int) (targetHeight * 0.233);
        layoutParams.topMargin = nameTopMargin;

        layoutParams = (RelativeLayout.LayoutParams) mScoreLy.getLayoutParams();
        layoutParams.topMargin = (int) (targetHeight * 0.124);

        layoutParams = (RelativeLayout.LayoutParams) mOpponentImageView.getLayoutParams();
        layoutParams.width = avatarSize;
        layoutParams.height = avatarSize;
        layoutParams.topMargin = avatarTopMargin;

        layoutParams = (RelativeLayout.LayoutParams) mOpponentName.getLayoutParams();
        layoutParams.topMargin = nameTopMargin;

        layoutParams = (RelativeLayout.LayoutParams) mResultLayout.getLayoutParams();
        layoutParams.height = (int) (targetHeight * 0.22);

        layoutParams = (RelativeLayout.LayoutParams) mEmojiLayout.getLayoutParams();
        layoutParams.topMargin = (int) (targetHeight * 0.635);
        layoutParams = (RelativeLayout.LayoutParams) mEmojiLayout.getLayoutParams();
        layoutParams.leftMargin = layoutParams.rightMargin = (int) (targetWidth * 0.24);

        layoutParams = (RelativeLayout.LayoutParams) mPlayAgain.getLayoutParams();
        layoutParams.width = (int) (targetWidth * 0.8);
        layoutParams.height = titleHeight;
        layoutParams.topMargin = (int) (targetHeight * 0.713);

        layoutParams = (RelativeLayout.LayoutParams) mWaitOpponent.getLayoutParams();
        layoutParams.topMargin = (int) (targetHeight * 0.73);

        layoutParams = (RelativeLayout.LayoutParams) mChangeOpponent.getLayoutParams();
        layoutParams.width = (int) (targetWidth * 0.8);
        layoutParams.height = titleHeight;
        layoutParams.topMargin = (int) (targetHeight * 0.803);

        // The title bar is restyled for this page: divider hidden, white back arrow and title, and
        // a fully transparent background so the page background shows through.
        mTitleDivide.setVisibility(View.GONE);
        mTitleBackImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_melratec_navigation_icon_back_white));
        mTitleView.setText(gameInfo.getGameTitle());
        // Event 1 is reported once each time the page is entered.
        new ResultReport(gameInfo.getGameTitle(), (byte) 1, (byte)0).report();
        mTitleView.setTextColor(activity.getResources().getColor(org.cocos2dx.lib.R.color.white));

        mTitleBackground.setBackgroundColor(Color.argb(0, 0, 0, 0));

        mSelfImageView.setBorderWidth(DisplayUtil.dpToPx(3.0F));
        mSelfImageView.setBorderColor(activity.getResources().getColor(R.color.circle_image_pink));
        // Avatar loading goes through Glide.
        Glide.with(activity).load(gameInfo.getPlayer().getAvatarurl()).into(mSelfImageView);

        mOpponentImageView.setBorderWidth(DisplayUtil.dpToPx(3.0F));
        mOpponentImageView.setBorderColor(activity.getResources().getColor(R.color.circle_image_gray));

        // Tapping the opponent's avatar needs a network connection; it reports event 11 and opens
        // the opponent record screen for the matched player, passing whether that player is an AI.
        mOpponentImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(MelraTecApplication.getInstance())) {
                    DialogUtils.showNetworkError(activity);
                    return;
                }
                new ResultReport(gameInfo.getGameTitle(), (byte) 11, (byte)0).report();
                OpponentRecordPresenter.OpponentRecordArgs targetArgs = new OpponentRecordPresenter.OpponentRecordArgs(gameInfo.getMatchPlayer(), gameInfo.isAI());
                Navigator.getInstance().goTo(targetArgs);
            }
        });

        Glide.with(activity).load(gameInfo.getMatchPlayer().getAvatarurl()).into(mOpponentImageView);
        mOpponentName.setText(gameInfo.getMatchPlayer().getName());

        if (DeviceUtils.hidesPlayerName()) {
            mMyNameText.setText(MelraTecApplication.getInstance().getString(R.string.game_petfight_user));
        } else {
            mMyNameText.setText(gameInfo.getPlayer().getName());
        }

        // The tag is set only when the current screen was not reached from an opponent record
        // screen.
        if (!(Navigator.getInstance().getCurrentScreen().getParent() instanceof OpponentRecordPresenter.OpponentRecordArgs)) {
            mPlayAgain.setTag(1);
        }
        // Play again needs a network connection; the request goes to the presenter and event 2 is
        // reported after it.
        mPlayAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(MelraTecApplication.getInstance())) {
                    DialogUtils.showNetworkError(activity);
                    return;
                }
                presenter.actions.onPlayAgain();
                new ResultReport(gameInfo.getGameTitle(), (byte) 2, (byte)0).report();
            }
        });

        // The label and the action of this button both depend on source: 2 returns to the room,
        // anything else asks for a new opponent.
        if (source == 2) {
            mChangeOpponent.setText(activity.getResources().getText(R.string.game_result_back));
        } else {
            mChangeOpponent.setText(activity.getResources().getText(R.string.game_resultchange));
        }
        mChangeOpponent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(MelraTecApplication.getInstance())) {
                    DialogUtils.showNetworkError(activity);
                    return;
                }
                if (source == 2) {
                    presenter.actions.onOpponentBackRoom();;
                } else {
                    presenter.actions.onChangeOpponent();;
                }
            }
        });

        // Stays null when there is no snapshot, which every result check below treats as no
        // result.
        String resultDetail = null;
        if (gameResult != null) {
            resultDetail = gameResult.result;
        }

        // win shows the win animation and the left crown, lose shows the other top animation and
        // the right crown, and any other non-empty value is shown as a draw; the result text
        // appears 300 ms after the animation is made visible.
        if (!TextUtils.isEmpty(resultDetail)) {
            if ("win".equals(resultDetail))// 胜利
            {
                mSelfImageView.setBorderColor(activity.getResources().getColor(R.color.circle_image_pink));
                mTopCrownImgWin.setVisibility(View.VISIBLE);
                mTopCrownImgWin.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked because the runnable runs 300 ms later.
                        if (mTvGameResult != null) {
                            mTvGameResult.setVisibility(View.VISIBLE);
                            mTvGameResult.setTextColor(0xffffffff);
                            mTvGameResult.setText(activity.getText(R.string.game_resultwin));
                        }
                    }
                }, 300);
                mLeftCrown.setVisibility(View.VISIBLE);
            } else if ("lose".equals(resultDetail))// 失败
            {
                mSelfImageView.setBorderColor(activity.getResources().getColor(R.color.circle_image_gray));
                mOpponentImageView.setBorderColor(activity.getResources().getColor(R.color.circle_progress_bg_color));
                mTopCrownImg.setVisibility(View.VISIBLE);
                mTopCrownImg.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mTvGameResult != null) {
                            mTvGameResult.setVisibility(View.VISIBLE);
                            mTvGameResult.setTextColor(0xffffffff);
                            mTvGameResult.setText(activity.getText(R.string.game_resultlose));
                        }
                    }
                }, 300);
                mRightCrown.setVisibility(View.VISIBLE);
            } else {
                mSelfImageView.setBorderColor(activity.getResources().getColor(R.color.circle_image_pink));
                mOpponentImageView.setBorderColor(activity.getResources().getColor(R.color.circle_image_pink));
                mTopCrownImgDraw.setVisibility(View.VISIBLE);
                mTopCrownImgDraw.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mTvGameResult != null) {
                            mTvGameResult.setVisibility(View.VISIBLE);
                            mTvGameResult.setTextColor(0xffffffff);
                            mTvGameResult.setText(activity.getText(R.string.game_result_even));
                        }
                    }
                }, 300);
            }
            // Scores are only filled in when a result string exists.
            mMyScore.setText(String.valueOf(gameResult.score));
            mOpponentScore.setText(String.valueOf(gameResult.level));
        }

        // The back arrow reports event 6, then either returns to the room when source is 2 or goes
        // back one screen.
        mTitleBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ResultReport(gameInfo.getGameTitle(), (byte) 6, (byte)0).report();
                if (source == 2) {
                    presenter.actions.onOpponentBackRoom();;
                } else {
                    Navigator.getInstance().goBack();
                }
            }
        });

        // Read from the shared playing state rather than from the screen arguments; the war result
        // report is skipped when that state has no game info.
        PlayGameInfoBean info = GamePlayingState.StateHolder.getInstance().gameInfo;
        if(info != null){
            byte matchType_;//1-匹配真人，2-匹配智能
            if(info.isAI()){
                matchType_ = 2;
            }else{
                matchType_ = 1;
            }
            int result_;// 0:平局，1：赢，2：输
            // Here only win and draw are named, so lose, any other value and an empty result all
            // map to 2.
            if (!TextUtils.isEmpty(resultDetail)) {
                if ("win".equals(resultDetail))// 胜利
                {
                    result_ = 1;
                } else if ("draw".equals(resultDetail))// 平局
                {
                    result_ = 0;
                } else// 失败
                {
                    result_ = 2;
                }
            } else {
                result_ = 2;
            }
            new WarGameResultReport(matchType_, (byte)result_, info.getGameTitle(), (byte)info.getAiLv()).report();
        }

        // Only AI matches get the invite popup or emoji replies; when the invite check passes,
        // event 3 is handed to the presenter after one second instead of any emoji reply.
        if (gameInfo.isAI()) {
            if (shouldShowInvitePopup()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.handleEvent("", 3);
                    }
                }, 1000);
            } else {
                //两个二级页面不触发对方表情
                if (Navigator.getInstance().getCurrentScreen().getParent() instanceof OpponentRecordPresenter.OpponentRecordArgs) {
                    // Returning here also skips the history upload at the end of this method.
                    return;
                }
                // AI 对手有一半概率回一个表情
                if (gameInfo != null && gameInfo.isAI() && !(Math.random() < 0.5)) {
                    final String finalResultDetail = resultDetail;
                    // Observable.interval first fires after 5 to 15 ms and then repeats every 400
                    // to 2000 ms (both picked once per entry), so the AI keeps sending emoji until
                    // onDestroy disposes the subscription.
                    emojiDisposable = Observable.interval((long) (5 + 10 * Math.random()), (long) (400 + 1600 * Math.random()), TimeUnit.MILLISECONDS)
                            .subscribe(new Consumer() {
                                @Override
                                public void accept(Object o) {
                                    // interval emits on an RxJava background scheduler, so the
                                    // animation is posted to the main-looper handler before any
                                    // view is touched.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!TextUtils.isEmpty(finalResultDetail)) {
                                                if ("win".equals(finalResultDetail))// 胜利
                                                {
                                                    // After a win the opponent's reply is emoji 2,
                                                    // otherwise emoji 1; both start from the opponent's
                                                    // avatar because the mode is not 8193.
                                                    showEmojiAnimation(2, 8194);
                                                } else// 失败或平局
                                                {
                                                    showEmojiAnimation(1, 8194);
                                                }
                                            }
                                        }
                                    });
                                }
                            });
                }
            }

        }
        //uuid,			String 用户唯一标识
        //isai, 			int 0或1 (0:不是AI 1:是AI)
        //iswin			int 0,1,2 (0:和局 1:胜利 2:失败)
        String[] uuid = {gameInfo.getPlayer().getUid(), gameInfo.getMatchPlayer().getUid()};
        int[] isai = {0, gameInfo.isAI() ? 1 : 0};
        int[] iswin = new int[2];
        // Results are mirrored: win gives 1 and 2, lose gives 2 and 1, and any other value, null
        // included, gives 0 to both.
        if ("win".equals(resultDetail)) {
            iswin[0] = 1;
            iswin[1] = 2;

        } else if ("lose".equals(resultDetail)) {
            iswin[0] = 2;
            iswin[1] = 1;

        } else {
            iswin[0] = 0;
            iswin[1] = 0;
        }

        JsonArray userlist = new JsonArray();
        for (int i = 0; i < 2; i++) {
            JsonObject umap = new JsonObject();
            umap.addProperty("uuid", uuid[i]);
            umap.addProperty("isai", isai[i]);
            umap.addProperty("iswin", iswin[i]);
            userlist.add(umap);
        }
        // Integer.valueOf throws NumberFormatException if the game id is not a decimal integer,
        // which would abort onEnter at this point.
        if (source == 2) {
            HistoryUploader.getInstance().uploadHistory(Integer.valueOf(gameInfo.getGameId()), gameInfo.getRoomId(), iswin[0], userlist);
        } else {
            HistoryUploader.getInstance().uploadHistory(Integer.valueOf(gameInfo.getGameId()), "0", iswin[0], userlist);
        }

    }

    @Override
    protected void applyBackground(boolean instantly, Drawable bgDrawable) {
        super.applyBackground(instantly, activity.getResources().getDrawable(R.drawable.melratec_vs_img_bg));
    }

    /**
     * Returns false when promotion is disabled, during the new-user protection window, or when the
     * daily limit is 0 or already reached today; for example with a limit of 2 and a last show
     * earlier today, a stored count of 2 gives false.
     */
    boolean shouldShowInvitePopup() {
        if (DeviceUtils.isPromotionDisabled()) {
            return false;
        }
        int protect = PromoteConfig.getResultGuideNewUserProtect();
        long installTime = PackageUtils.getFirstInstallTime(activity.getApplication());
        // The protection value is in hours; 3600000L keeps the multiplication in long arithmetic,
        // so 48 hours becomes 172800000 ms without int overflow.
        if ((System.currentTimeMillis() - installTime) < protect * 3600000L) {
            return false;
        }
        int times = PromoteConfig.getResultGuideDailyTimes();
        if (times == 0) {
            return false;
        }

        // When the limit equals PromoteConfig.defaultStyle the daily count is not checked at all;
        // otherwise the count resets to 0 when the last show was not today.
        if (times != PromoteConfig.defaultStyle) {
            long t = GlobalPref.getInstance(1).getLong("result_invite_pop_last_show");
            if (DateUtils.isInToday(t)) {
                if (GlobalPref.getInstance(1).getInt("result_invite_pop_show_times", 0) >= times) {
                    return false;
                }
            } else {
                GlobalPref.getInstance(1).putInt("result_invite_pop_show_times", 0);
            }
        }
        return true;
    }

    void showPopup(final View anchorView) {
        // Builds a new popup on every call and replaces popupWindow, so a later call's message 0
        // dismisses only the newest bubble.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.result_page_popup_window,null);
        ((TextView)contentView.findViewById(R.id.play_again_text)).setText(new SpannableStringBuilder(activity.getText(R.string.game_result_bubble)));
        //创建PopupWindow
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置PopupWindow是否能响应点击事件
        popupWindow.setTouchable(true);
        // Not focusable, so the page under the bubble keeps the focus and its key events.
        popupWindow.setFocusable(false);
        //设置PopupWindow是否能响应外部点击事件
        popupWindow.setOutsideTouchable(true);
        //设置一个监听
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        if (popupWindow.getContentView() != null) {
            // measure(0, 0) passes UNSPECIFIED specs, so the content reports its natural
            // wrap-content size, which is needed before the popup is shown.
            popupWindow.getContentView().measure(0, 0);
        }
        final int width = popupWindow.getContentView().getMeasuredWidth();
        final int height = popupWindow.getContentView().getMeasuredHeight();
        // Posted so the anchor has been laid out and getLocationInWindow and getWidth return real
        // values.
        anchorView.post(new Runnable() {
            @Override
            public void run() {
                int[] coor = new int[2];
                anchorView.getLocationInWindow(coor);
                // The bubble is centred horizontally over the anchor and placed right above it; an
                // anchor at x 100 and width 300 with a 400 px bubble gives x = 100 - (400 - 300) /
                // 2 = 50.
                popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY,
                        coor[0] - ((width - anchorView.getWidth()) / 2), coor[1] - height);
                // The bubble dismisses itself after five seconds unless onLeave removes the
                // message first.
                handler.sendEmptyMessageDelayed(0, 5000);
            }
        });
    }

    /**
     * number 1 to 4 picks the emoji image, and any other value leaves the view empty; fromMode
     * 8193 starts the flight at the player's own avatar and any other value at the opponent's.
     */
    public void showEmojiAnimation(int number, int fromMode) {
        final CircleImageView emojiIv = new CircleImageView(activity);
        switch (number) {
            case 1:
                emojiIv.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_melratec_emoji_tears_of_joy));
                break;
            case 2:
                emojiIv.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_melratec_emoji_cry));
                break;
            case 3:
                emojiIv.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_melratec_emoji_angry));
                break;
            case 4:
                emojiIv.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_melratec_emoji_heart_eyes));
                break;
        }
        // The emoji is 35 dp square; subtracting 17 dp (about half of that) from the avatar's half
        // width centres it over the avatar.
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(35.0F), DisplayUtil.dpToPx(35.0F));
        emojiIv.setLayoutParams(layoutParam);
        // Added to the root layout and removed again when its animation ends or is cancelled, so
        // each call owns exactly one temporary view.
        mRootLy.addView(emojiIv);
        Path path = new Path();
        int x1 = 0;
        int y1 = 0;
        int[] location = new int[2];
        if (fromMode == 8193) {//我点击后发出去的
            mSelfImageView.measure(0, 0);
            mSelfImageView.getLocationInWindow(location);
            x1 = mSelfImageView.getWidth() / 2 - DisplayUtil.dpToPx(17.0F);
            y1 = mSelfImageView.getHeight() / 2 - DisplayUtil.dpToPx(17.0F);
        } else {
            mOpponentImageView.measure(0, 0);
            mOpponentImageView.getLocationInWindow(location);
            x1 = mOpponentImageView.getWidth() / 2 - DisplayUtil.dpToPx(17.0F);
            y1 = mOpponentImageView.getHeight() / 2 - DisplayUtil.dpToPx(17.0F);
        }
        // The path starts at the avatar's window position, adjusted by the offsets computed above,
        // and ends 450 px lower.
        path.moveTo(location[0] + x1, location[1] - y1);
        // The control and end points are shifted 100 px left or right according to flyCount, so
        // successive emoji spread to both sides.
        if (flyCount > 0) {
            path.quadTo(location[0] + x1 - 100, location[1] - y1 + 150, location[0] + x1 - 100, location[1] - y1 + 450);
            flyCount--;
        } else {
            path.quadTo(location[0] + x1 + 100, location[1] - y1 + 150, location[0] + x1 + 100, location[1] - y1 + 450);
            flyCount--;
            if (flyCount == -3) {
                flyCount = 3;
            }
        }

        // PathMeasure turns the animated fraction 0..1 into a point along the curve's length, for
        // example 0.5 gives the point halfway along it.
        final PathMeasure pathMeasure = new PathMeasure();
        pathMeasure.setPath(path, false);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                float[] mCurrentPosition = new float[2];
                pathMeasure.getPosTan(pathMeasure.getLength() * value, mCurrentPosition, null);
                emojiIv.setX(mCurrentPosition[0]);
                emojiIv.setY(mCurrentPosition[1]);
            }
        });
        // Position and fade run together, linearly over 3000 ms, so the emoji is fully transparent
        // when it reaches the end of the path.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(emojiIv, "alpha", 1f, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mRootLy.removeView(emojiIv);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mRootLy.removeView(emojiIv);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.playTogether(valueAnimator, alpha);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(3000);
        animatorSet.start();
    }

    /**
     * Shows the waiting text in place of the play again button and starts a new countdown,
     * cancelling any earlier one first.
     */
    public void startWaitCountdown() {
        if(waitTimer != null)waitTimer.cancel();
        mWaitOpponent.setVisibility(View.VISIBLE);
        mPlayAgain.setVisibility(View.GONE);
        // The 24-hour length only keeps the timer ticking once a second; the real limit is the
        // countdown field, and the timer is cancelled by hand.
        waitTimer = new CountDownTimer(24 * 60 * 60 * 1000, 1000) {
            // Starts at 4 because CountDownTimer calls onTick as soon as it starts, so the first
            // text shown is (3), followed by (2), (1) and (0).
            int countdown = 4;
            @Override
            public void onTick(long millisUntilFinished) {
                countdown--;
                if (mWaitOpponent != null) {
                    mWaitOpponent.setText(MelraTecApplication.getInstance().getString(R.string.game_result_leave).concat("  ("+String.valueOf(countdown)+")"));
                }
                if (countdown == 0) {
                    // At zero it returns to the room and stops, unless the page is paused, in
                    // which case the count restarts from 3 and runs again.
                    if(!paused){
                        presenter.actions.onOpponentBackRoom();
                        waitTimer.cancel();
                    }else{
                        countdown = 3;
                        if (mWaitOpponent != null) {
                            mWaitOpponent.setText(MelraTecApplication.getInstance().getString(R.string.game_result_leave).concat("  ("+String.valueOf(countdown)+")"));
                        }
                    }

                }
            }

            @Override
            public void onFinish() {
            }
        };
        waitTimer.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(waitOnResume){
            startWaitCountdown();
        }
        // Plays the sound for the stored result once; the flag is cleared at the end whether or
        // not a sound was loaded.
        if(pendingSound){
            String resultDetail = null;
            if (gameResult != null) {
                resultDetail = gameResult.result;
            }

            if (!TextUtils.isEmpty(resultDetail)) {
                // load returns at once, before the sample is decoded, so playback has to wait for
                // the load listener.
                final int soundId = ("win".equals(resultDetail))
                        ? soundPool.load(activity, R.raw.melratec_pk_result_win, 1)
                        : ("lose".equals(resultDetail)
                        ? soundPool.load(activity, R.raw.melratec_pk_result_lose, 1)
                        : soundPool.load(activity, R.raw.melratec_pk_result_draw, 1));
                // The listener plays the captured soundId and ignores sampleId and status.
                soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        if (soundId != -1) {
                            GameResultPage.this.soundPool.play(soundId, 1, 1, 1, 0, 1);
                        }
                    }
                });
            }
        }
        pendingSound = false;
    }

    @Override
    public boolean onBackPressed() {
        // Back behaves like the title back arrow for source 2, and otherwise goes home through the
        // presenter instead of back one screen.
        if (source == 2) {
            presenter.actions.onOpponentBackRoom();;
        } else {
            exitResult();
        }
        return false;
    }

    @Override
    public void onLeave() {
        super.onLeave();
        // Stops a pending bubble dismissal and the wait countdown so neither fires after the page
        // is left.
        if (handler != null) {
            handler.removeMessages(0);
        }
        if(waitTimer != null){
            waitTimer.cancel();
            waitTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the AI emoji replies and releases the sound pool.
        if (emojiDisposable != null) {
            // Disposing stops the interval, so no more AI emoji are posted to the handler.
            emojiDisposable.dispose();
            emojiDisposable = null;
        }
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    /**
     * Play-again button for the presenter's state: 1 ready, 2 asked and 3 confirmed (disabled while the opponent
     * answers), 4 the opponent asks and 5 an invitation, both pointed out by the bubble. It stays disabled once the
     * opponent has left.
     */
    public void onDrawPlayAgainBtn(int state) {
        mPlayAgain.setEnabled(state != 2 && state != 3 && !opponentLeft);
        if (state == 4 || state == 5) {
            showPopup(mPlayAgain);
        }
    }

    public void refreshOpponentState() {
        // Enables play again unless the opponent has left.
        mPlayAgain.setEnabled(!opponentLeft);
    }

    void exitResult() {
        // The only presenter call here that checks for null first, so it does nothing when no
        // presenter is attached.
        if (presenter != null && presenter.actions != null) {
            presenter.actions.onBackToHome();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.game_result_page_layout;
    }
}
