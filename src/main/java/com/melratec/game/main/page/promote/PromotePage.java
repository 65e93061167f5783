/*
 * Runs a promoted game's home page: it parses a bundled game description into gameBean, shows the
 * style group that PromoteConfig picks, loops optional background music and launches the game on
 * Play, either as a Cocos match or as an H5 web game. Each onResume runs a chain of checks to
 * decide whether to show a full-screen back alert leading to the entrance page. It then loads home
 * cards to decide whether to show a hot pendant for a cloud-configured game, fetching Cocos
 * resources first. Fields lastOption and lastClickPlay carry the last user action into onResume
 * and reports, and login-gated actions call presenter.loadConfig(this), after which onDone
 * reapplies the style groups.
 */
package com.melratec.game.main.page.promote;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alterel.security.util.DateUtils;
import com.alterel.security.util.DisplayUtil;
import com.alterel.security.util.NetworkUtils;
import com.alterel.security.util.PackageUtils;
import com.c.debug.Logger;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.data.GameDataLoader;
import com.melratec.game.main.data.HomeDataManager;
import com.melratec.game.main.event.GamePkgBackAlertReport;
import com.melratec.game.main.event.GamePkgHangerReport;
import com.melratec.game.main.event.PetFightOpReport;
import com.melratec.game.main.game.cocos2d.launcher.GameLauncher;
import com.melratec.game.main.game.resmanager.GameResourceManager;
import com.melratec.game.main.nav.Navigator;
import com.melratec.game.main.nav.Screen;
import com.melratec.game.main.page.BasePage;
import com.melratec.game.main.page.main.EntrancePagePresenter;
import com.melratec.game.main.page.main.ProfilePanel;
import com.melratec.game.main.page.main.adapter.bean.AdapterItem;
import com.melratec.game.main.page.main.adapter.bean.GameBean;
import com.melratec.game.main.page.match.MatchPresenter;
import com.melratec.game.main.page.promote.a.PromoteConfig;
import com.melratec.game.main.receiver.HomeKeyReceiver;
import com.melratec.game.main.sp.GlobalPref;
import com.melratec.game.music.pianotiles.R;
import com.melratec.game.net.ssl.JsonParser;
import com.melratec.game.net.response.ApiResponse;
import com.melratec.game.utils.DeviceUtils;
import com.melratec.game.utils.DialogUtils;
import com.melratec.game.utils.UserSession;
import com.melratec.game.widget.PromoteHotPendant;
import com.bumptech.glide.Glide;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import app.antivirus.common.ui.CustomDialog;
import app.antivirus.common.ui.SafeDialog;
import app.core.Flags;

import io.reactivex.functions.Consumer;

import java.util.List;

public class PromotePage extends BasePage implements PromotePresenter.Callback, HomeKeyReceiver.HomeKeyCallback {
    private static final String logTag = "promote_";
    @BindView(R.id.home_btn_play)
    Button mPlayBtn;
    @BindView(R.id.home_btn_home_tv)
    TextView mHomeTv;
    @BindView(R.id.style1_group)
    ViewGroup mStyle1Group;
    @BindView(R.id.style2_group)
    ViewGroup mStyle2Group;
    @BindView(R.id.home_img)
    ImageView mHomeImg;
    @BindView(R.id.home_img_logo)
    ImageView mHomeImgLogo;
    @BindView(R.id.main_drawer)
    DrawerLayout mDrawerLy;
    @BindView(R.id.left_drawer)
    LinearLayout mLeftDrawerLy;
    @BindView(R.id.btn_music)
    ImageView mBtnMusic;
    @BindView(R.id.hot_pendant)
    PromoteHotPendant mHotPendant;
    @BindView(R.id.ed_url)
    EditText mEdUrl;
    @BindView(R.id.tv_clear)
    ImageView mIvClear;
    @BindView(R.id.ll_ad_test)
    View mLLSdkAdView;
    @BindView(R.id.main_status_view)
    View mStatusBarView;

    /**
     * Not assigned in this class, yet onCreate calls loadConfig on it when the user is not logged
     * in, so it has to be set before onCreate runs.
     */
    public PromotePresenter presenter;
    /**
     * Game shown by the hot pendant. It is set only in the loadHomeCards callback and stays null
     * until that finds the configured id; playGame logs and returns on null.
     */
    GameBean hotGame;
    /**
     * Built lazily on the first resume that qualifies for the back alert, then reused for later
     * shows.
     */
    SafeDialog backAlertDialog;
    /**
     * Set true only by onClickPlay. The style, drawer, dialog-button and home-key paths clear it,
     * and onResume shows the back alert only while it is true.
     */
    boolean lastClickPlay;
    private ProfilePanel leftDrawerPage;
    private GameBean gameBean;
    private String gameDataJson;
    private MusicController bgMusicPlayer;
    private boolean musicPaused = false;
    /**
     * Screen passed to onEnter. onResume reads its parent to skip the back alert when returning
     * from the entrance page.
     */
    private Screen pageState;
    Activity activity;
    /**
     * Stays -1 until onCreate reads PromoteConfig.getStyle(). The value -1 hides the home images
     * and shows the ad view, 1 selects mStyle1Group and 2 selects mStyle2Group.
     */
    int pageStyle = -1;
    private HomeKeyReceiver homeKeyReceiver;
    /**
     * Refreshed from PromoteConfig on every resume. Its start value -99 equals the default read
     * for home_hanger_version, so with nothing fetched and nothing stored the pendant stays
     * hidden.
     */
    int cloudHangerVersion = -99;
    /**
     * Holds the last user action: 1 at start, then 2, 3, 4, 101 or 102. getLastOptionType folds
     * 101 and 102 into 4.
     */
    byte lastOption = 1;

    @OnClick
    void onClickClear(View view) {
        mEdUrl.getText().clear();
    }

    @OnClick
    void onClickStyle1() {
        openStyleGame();
    }

    @OnClick
    void onClickStyle2() {
        openStyleGame();
    }

    /**
     * Login comes first: without it, login is started and nothing else happens. Next, with no
     * network a tip is shown. Only when both checks pass is the action reported and the entrance
     * page opened.
     */
    private void openStyleGame() {
        if (!isLoggedIn()) {
            presenter.loadConfig(this);
            Logger.logDebug();
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(MelraTecApplication.getInstance())) {
            DialogUtils.showNetworkUnavailableTip(activity);
            return;
        }

        // The report goes out before lastOption changes, so it carries the previous action rather
        // than this one.
        new PetFightOpReport((byte) 3, getLastOptionType()).report();
        lastOption = 3;
        lastClickPlay = false;
        Navigator.getInstance().goTo(new EntrancePagePresenter.EntranceLaunchParams((byte) 4));
    }


    /**
     * Unlike openStyleGame, this always reports and records the click, even when the network tip
     * is shown or login is still pending.
     */
    @OnClick
    void onClickPlay() {
        if (!NetworkUtils.isNetworkAvailable(MelraTecApplication.getInstance())) {
            DialogUtils.showNetworkUnavailableTip(activity);
        } else if (!isLoggedIn()) {
            // While login is pending the game still launches, unless Flags.cacheEnabled is set.
            presenter.loadConfig(this);
            if (!Flags.cacheEnabled) {
                playGame(gameBean);
            }
        } else {
            playGame(gameBean);
        }

        new PetFightOpReport((byte) 2, getLastOptionType()).report();
        lastOption = 2;
        lastClickPlay = true;
    }

    /**
     * A null bean only logs. A single-player Cocos game starts a match directly, keyed by its id
     * as a string. Other Cocos games go to the match screen through a CurrentGameHolder, H5 games
     * open as web games, and any other kind does nothing.
     */
    private void playGame(GameBean gameBean) {
        if (gameBean == null) {
            Logger.logInfo();
            return;
        }

        if (gameBean.isCocosGame()) {

            if (gameBean.isCocosSingleGame()) {
                GameLauncher.startMatch(gameBean, null, String.valueOf(gameBean.getGameid()), "");
                return;
            }

            MatchPresenter.CurrentGameHolder holder = new MatchPresenter.CurrentGameHolder(gameBean);
            Navigator.getInstance().goTo(holder);

        } else if (gameBean.isH5InstantGame()) {

            // The URL override applies only when the flag is on and the field is non-empty. It
            // writes into the bean's game data, so that bean keeps the new location for later
            // launches.
            if (Flags.prefetchEnabled) {
                String location = mEdUrl.getText().toString();
                if (!TextUtils.isEmpty(location)) { // 替换为自定义url
                    gameBean.getGame_data().setLocation(location);
                }
            }
            GameLauncher.launchWebGame(gameBean);
        }

    }


    /**
     * The activity is kept for dialogs, the network tip, install-time lookups and getContext.
     */
    public PromotePage(ViewGroup root, Activity activity) {
        super(root);
        this.activity = activity;
    }


    @Override
    public final void onCreate() {
        super.onCreate();

        leftDrawerPage = new ProfilePanel(mLeftDrawerLy, activity, mDrawerLy);

        // The game description comes from a string resource. If it is empty, or parsing yields no
        // response, gameBean stays null and Play only logs.
        gameDataJson = MelraTecApplication.getInstance().getString(R.string.game_data);
        if (!TextUtils.isEmpty(gameDataJson)) {
            ApiResponse<GameBean> apiResponse = JsonParser.parseResponse(gameDataJson, GameBean.class);
            gameBean = apiResponse != null ? apiResponse.data : null;
        }

        pageStyle = PromoteConfig.getStyle();
        Logger.logToFile(logTag, "page style=" + pageStyle);
        // Style -1 swaps the home image and logo for the ad view. updateStyleGroup then leaves
        // both style groups as they are.
        if (pageStyle == -1) {
            mHomeImg.setVisibility(View.GONE);
            mHomeImgLogo.setVisibility(View.GONE);
            mLLSdkAdView.setVisibility(View.VISIBLE);
        }

        // When logged in, the style group shows at once; otherwise it shows later through onDone,
        // once loadConfig completes.
        if (isLoggedIn()) {
            updateStyleGroup();
        } else {
            presenter.loadConfig(this);
        }

        // Music exists only when Flags.animationsEnabled is set. Otherwise bgMusicPlayer stays
        // null, and the music click, onResume, onPause and onDestroy all skip music.
        if (Flags.animationsEnabled) {
            mBtnMusic.setVisibility(View.VISIBLE);
            bgMusicPlayer = new MusicController();
            MelraTecApplication application = MelraTecApplication.getInstance();
            // If MediaPlayer.create throws, the stack trace is printed and player stays null, so
            // every later use checks player for null.
            try {
                bgMusicPlayer.player = MediaPlayer.create(application, R.raw.game_bg_music);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            if (bgMusicPlayer.player != null) {
                bgMusicPlayer.player.setLooping(true);
            }
        } else {
            mBtnMusic.setVisibility(View.GONE);
        }

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the page is created.
        homeKeyReceiver = new HomeKeyReceiver(this);
        homeKeyReceiver.register();
    }

    /**
     * Toggles the music and records the user's choice in musicPaused, which stops onResume and
     * onPause from restarting music the user turned off. A controller marked paused is resumed;
     * otherwise the player is started directly.
     */
    @OnClick
    void onClickMusic(View v) {
        if (bgMusicPlayer == null) return;

        boolean isPlaying = bgMusicPlayer.player != null && bgMusicPlayer.player.isPlaying();
        if (isPlaying) {
            bgMusicPlayer.pause();
            mBtnMusic.setBackgroundResource(R.drawable.icon_pt2_button_music_unpressed);
            musicPaused = true;
        } else {
            if (bgMusicPlayer.paused) {
                bgMusicPlayer.resume();
            } else if (bgMusicPlayer.player != null) {
                bgMusicPlayer.player.start();
            }

            mBtnMusic.setBackgroundResource(R.drawable.icon_pt2_button_music_pressed);
            musicPaused = false;
        }
    }

    /**
     * The pendant hides and its version is stored even when there is no network and nothing
     * launches.
     */
    @OnClick
    void onClickHotPendant() {
        if (!NetworkUtils.isNetworkAvailable(MelraTecApplication.getInstance())) {
            DialogUtils.showNetworkUnavailableTip(activity);
        } else {
            playGame(hotGame);
        }
        if (mHotPendant != null) {
            mHotPendant.hide();
        }

        // 记录一下最新版本号, 下次 game_center 云控版本号不得比这个点击过的版本号小
        int clickedVersion = cloudHangerVersion;
        GlobalPref.getInstance(1).putInt("home_hanger_version", clickedVersion);
        // Showing the pendant hides mStyle2Group, so hiding the pendant brings that group back for
        // style 2.
        if (pageStyle == 2) {
            mStyle2Group.setVisibility(View.VISIBLE);
        }

        lastOption = 101;
        // hotGame can be null here if the cards never loaded or the id was not found, so the
        // report is skipped.
        if (hotGame != null) {
            new GamePkgHangerReport(GamePkgHangerReport.OP_TWO, hotGame.getTitle()).report();
        }
    }

    /**
     * Called from onCreate, onShown and onDone. It only ever shows mStyle1Group and never hides
     * it, while mStyle2Group is kept opposite to the pendant's visibility, just as
     * updatePendantState does.
     */
    private void updateStyleGroup() {
        switch (pageStyle) {
            case -1:
                break;
            case 1:
                mStyle1Group.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (mHotPendant.getVisibility() == View.VISIBLE) {
                    mStyle2Group.setVisibility(View.GONE);
                } else {
                    mStyle2Group.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    static boolean isLoggedIn() {
        return UserSession.getInstance().isLoggedIn();
    }

    /**
     * Keeps the incoming screen for the parent check in onResume and refreshes the drawer panel on
     * every entry.
     */
    @Override
    public final void onEnter(Screen arg) {
        super.onEnter(arg);
        pageState = arg;
        leftDrawerPage.refresh();
    }

    /**
     * Steps run in this order: report the previous action, resume music unless the user paused it,
     * decide on the back alert, then start the asynchronous pendant check.
     */
    @Override
    public final void onResume() {
        super.onResume();
        new PetFightOpReport((byte) 1, getLastOptionType()).report();

        if (bgMusicPlayer != null && !musicPaused) {
            bgMusicPlayer.resume();
        }

        Screen parent = pageState != null ? pageState.getParent() : null;

        // Each check that fails logs why and leaves showPromotePop false; the alert shows only if
        // every check passes.
        boolean showPromotePop = false;
        if (!NetworkUtils.isNetworkAvailable(MelraTecApplication.getInstance())) {
            Logger.logToFile(logTag + "pop", "not show, network is not available");
        } else if (!lastClickPlay) {
            Logger.logToFile(logTag + "pop", "not show, last option is not CLICK-PLAY");
        } else if (parent != null && parent instanceof EntrancePagePresenter.EntranceLaunchParams) {
            Logger.logToFile(logTag + "pop", "not show, back from EntrancePage");
        } else if (DeviceUtils.isMainApp()) {
            Logger.logToFile(logTag + "pop", "not show, is main package");
        } else {
            // Any recorded entry into the game center turns the alert off for good, as does a
            // single click on the dialog's try button below.
            long lastEnterTime = GlobalPref.getInstance(1).getLong("last_enter_game_center_time");
            if (lastEnterTime > 0) {
                Logger.logToFile(logTag + "pop", "not show, has enter game center at:" + lastEnterTime);
            } else if (PromoteSp.getBackAlertClickTry() > 0) {
                Logger.logToFile(logTag + "pop", "not show, click try twice");
            } else if (PromoteSp.getBackAlertClickCancel() >= 2) {
                Logger.logToFile(logTag + "pop", "not show, click cancel twice");
            } else {
                // 新用户保护期
                int newUserProtectHours = PromoteConfig.getBackAlertNewUserProtect();
                long installTime = PackageUtils.getFirstInstallTime(activity.getApplication());
                long now = System.currentTimeMillis();
                // The long literal keeps the product from overflowing int. For example, with 24
                // hours the window is 86,400,000 ms, so an install 10 hours old (36,000,000 ms) is
                // still inside it and the alert is skipped.
                if (now - installTime < newUserProtectHours * 3600_000L) {
                    Logger.logToFile(logTag + "pop", "not show, in promote time: install="
                            + installTime + ", now=" + now + " ,protect=" + newUserProtectHours);
                } else {
                    // A daily value of 0 turns the alert off. A value equal to
                    // PromoteConfig.defaultStyle skips the per-day count. Any other value caps how
                    // many times the alert shows per day.
                    int daily = PromoteConfig.getBackAlertDailyTimes();
                    if (0 == daily) {
                        Logger.logToFile(logTag + "pop", "not show, daily=0");
                    } else if (PromoteConfig.defaultStyle == daily) {
                        showPromotePop = true;
                    } else {
                        long lastShowTime = GlobalPref.getInstance(1).getLong("promote_back_alert_last_show");
                        // On a new day the counter is reset to 0 before showing. Otherwise, with
                        // daily 2 and two shows already today, 2 < 2 fails and the alert is
                        // skipped. The counter itself grows in onShow.
                        if (!DateUtils.isInToday(lastShowTime)) {
                            GlobalPref.getInstance(1).putInt("promote_back_alert_show_today", 0);
                            showPromotePop = true;
                        } else {
                            if (PromoteSp.getBackAlertShowToday() < daily) {
                                showPromotePop = true;
                            } else {
                                Logger.logToFile(logTag + "pop", "not show, show times>=daily ,daily=" + daily);
                            }
                        }
                    }
                }
            }
        }
        if (showPromotePop) {
            if (backAlertDialog == null) {
                // The delegate shows the view with style 0 and makes the dialog window fill the
                // screen. Any exception while sizing is printed, and the dialog keeps its default
                // size.
                SafeDialog.DefaultDialogDelegate customDialog = new SafeDialog.DefaultDialogDelegate(activity) {
                    @Override
                    public void show(SafeDialog dialog, View contentView) {
                        super.showDialog(contentView, 0);
                    }

                    @Override
                    protected CustomDialog createDialog(Context context, int style, final View contentView) {
                        return new CustomDialog(context, style, contentView) {
                            @Override
                            protected void onCreate(Bundle savedInstanceState) {
                                super.onCreate(savedInstanceState);
                                try {
                                    if (dialogWindow != null) {
                                        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                                        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                                        dialogWindow.setAttributes(lp);
                                    }
                                } catch (Exception e) {
                                    ThrowableExtension.printStackTrace(e);
                                }
                            }
                        };
                    }
                };

                backAlertDialog = new SafeDialog(activity, R.layout.promote_back_alert_dialog, customDialog);
                // guide1 is formatted into guide and then found again by indexOf. The bounds check
                // skips styling when it is absent, since index is -1 then. When present, that span
                // is drawn yellow, bold and at the size from getStatusBarHeightDp().
                String guide1 = activity.getString(R.string.melratec_pkg_backpage_guide1);
                String guide = activity.getString(R.string.melratec_pkg_backpage_guide, guide1);
                SpannableString spanString = new SpannableString(guide);
                int index = guide.indexOf(guide1);
                if (index >= 0 && index + guide1.length() <= guide.length()) {
                    ForegroundColorSpan span = new ForegroundColorSpan(0xFFFFFF00);
                    spanString.setSpan(span, index, index + guide1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString.setSpan(new AbsoluteSizeSpan(DisplayUtil.getStatusBarHeightDp()), index, index + guide1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString.setSpan(new StyleSpan(Typeface.BOLD), index, index + guide1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                TextView tips = (TextView) backAlertDialog.findView(R.id.alert_tips);
                tips.setText(spanString);

                // Cancelling with back or outside touch and tapping close both add to the cancel
                // count, which blocks the alert at 2; they report different ops.
                backAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        PromoteSp.incrementBackAlertClickCancel();
                        new GamePkgBackAlertReport(GamePkgBackAlertReport.OP_FOUR).report();
                    }
                });
                // Show counting happens here, when the dialog actually appears, not when it is
                // requested. That keeps the daily cap and the last-show time tied to real shows.
                backAlertDialog.delegate.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        int n = PromoteSp.getBackAlertShowToday();
                        GlobalPref.getInstance(1).putInt("promote_back_alert_show_today", n + 1);
                        long now = System.currentTimeMillis();
                        GlobalPref.getInstance(1).putLong("promote_back_alert_last_show", now);
                        new GamePkgBackAlertReport(GamePkgBackAlertReport.OP_ONE).report();
                    }
                });
                backAlertDialog.findView(R.id.alert_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        backAlertDialog.dismiss();
                        PromoteSp.incrementBackAlertClickCancel();
                        new GamePkgBackAlertReport(GamePkgBackAlertReport.OP_THREE).report();
                    }
                });
                backAlertDialog.findView(R.id.alert_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        backAlertDialog.dismiss();
                        // The try count goes up before the login and network checks, so one tap
                        // blocks future alerts even if no navigation follows.
                        int tries = PromoteSp.getBackAlertClickTry();
                        GlobalPref.getInstance(1).putInt("promote_back_alert_click_try", tries + 1);
                        if (!isLoggedIn()) {
                            presenter.loadConfig(PromotePage.this);
                            Logger.logDebug();
                        } else if (!NetworkUtils.isNetworkAvailable(MelraTecApplication.getInstance())) {
                            DialogUtils.showNetworkUnavailableTip(activity);
                        } else {
                            lastOption = 102;
                            lastClickPlay = false;
                            Navigator.getInstance().goTo(new EntrancePagePresenter.EntranceLaunchParams((byte) 8));
                        }
                        new GamePkgBackAlertReport(GamePkgBackAlertReport.OP_TWO).report();
                    }
                });
            }
            // The dialog is reused across resumes, so this avoids showing it twice while it is
            // already open.
            if (!backAlertDialog.isShowing()) {
                backAlertDialog.show();
                Logger.logToFile(logTag + "pop", "show back promote pop~");
            }
        }

        // hanger show logic
        // show or hide pendant
        Logger.logToFile(logTag + "pendant", "check hot pendant logic");
        // Read before the asynchronous load, so a pendant click records the version that was
        // current at this resume.
        cloudHangerVersion = PromoteConfig.getMainHangerVerFresh();
        HomeDataManager.getInstance().loadHomeCards(new HomeDataManager.HomeCardsCallback() {
            @Override
            public void onItemsLoaded(List<AdapterItem> items, boolean error) {
                // On error the method returns before assigning, so hotGame keeps whatever the
                // previous resume found.
                if (error) {
                    Logger.logToFile(logTag + "pendant", "not show, load games error");
                    return;
                }
                GameDataLoader loader = GameDataLoader.getInstance();
                String gameId = PromoteConfig.getMainHangerId();
                // The configured id must be non-empty and all digits; anything else leaves hotGame
                // null and the pendant unchanged.
                hotGame = !TextUtils.isEmpty(gameId) && TextUtils.isDigitsOnly(gameId) ? loader.findGameById(Integer.parseInt(gameId)) : null;
                if (hotGame == null) {
                    Logger.logToFile(logTag + "pendant", "not show, game bean not found");
                    return;
                }
                // A Cocos game needs its resources downloaded and then processed by
                // GameResourceManager before the pendant is updated; other games update at once. A
                // download error or an extraction failure leaves the pendant as it was.
                if (GameResourceManager.isCocosGame(hotGame)) {
                    FileDownloader.getImpl().create(hotGame.getResourceUrl())
                            .setPath(hotGame.getDownloadPath())
                            .setCallbackProgressTimes(100)
                            .setListener(new FileDownloadSampleListener() {
                                @Override
                                protected void error(BaseDownloadTask task, Throwable e) {

                                }

                                // One field per listener, starting at 0, so the first progress log
                                // comes once a full tenth has downloaded.
                                int lastPercent;

                                @Override
                                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                    // Logs at most once per tenth of progress. For example, total
                                    // 1000 gives l = 100, and 350 bytes gives 3. A total under 10
                                    // (-1 when unknown) gives l = 1 instead of dividing by zero.
                                    int l = Math.max(totalBytes / 10, 1);
                                    int percent = soFarBytes / l;
                                    if (percent > lastPercent) {
                                        lastPercent = percent;
                                        Logger.logToFile(logTag + "pendant", "progress : " + soFarBytes + "/" + totalBytes);
                                    }
                                }

                                @Override
                                protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                                }

                                @Override
                                protected void completed(BaseDownloadTask task) {
                                    Logger.logToFile(logTag + "pendant", "download completed:" + task.getUrl());
                                    // Runs only after the file download completes.
                                    // updatePendantState is called from the success consumer
                                    // alone.
                                    GameResourceManager.getInstance().download(hotGame, new Consumer() {
                                        @Override
                                        public final void accept(Object o) {
                                            Logger.logToFile(logTag + "pendant", "extract success~");
                                            updatePendantState();
                                        }
                                    }, new Consumer() {
                                        @Override
                                        public final void accept(Object o) {
                                            Logger.logToFile(logTag + "pendant", "extract failed!!!");
                                        }
                                    });
                                }

                                @Override
                                protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                    Logger.logToFile(logTag + "pendant", "paused : " + soFarBytes + "/" + totalBytes);
                                }
                            })
                            .start();
                } else {
                    updatePendantState();
                }

            }
        }, false);
    }

    /**
     * Shows the pendant only when a game was found, the cloud switch is on, the game differs from
     * this package's own game, the install is past the protection window and the cloud version is
     * newer than the last clicked one.
     */
    private void updatePendantState() {
        Logger.logToFile(logTag + "pendant", "updatePendantState");
        boolean showHotPendant = false;
        if (hotGame == null) {
            Logger.logToFile(logTag + "pendant", "not show, game bean is null");
        } else if (!PromoteConfig.isMainHangerShown()) {
            Logger.logToFile(logTag + "pendant", "not show, cloud switch off");
        } else if (String.valueOf(hotGame.getGameid()).equals(DeviceUtils.getGameId())) {
            Logger.logToFile(logTag + "pendant", "not show, cloud game id is SAME with this package");
        } else {
            int newUserProtectHours = PromoteConfig.getMainHangerNewUserProtect();
            long installTime = PackageUtils.getFirstInstallTime(activity.getApplication());
            long now = System.currentTimeMillis();
            if (now - installTime < newUserProtectHours * 3600_000L) {
                Logger.logToFile(logTag + "pendant", "not show, in promote time: install="
                        + installTime + ", now=" + now + " ,protect=" + newUserProtectHours);
            } else {
                int clickedVersion = GlobalPref.getInstance(1).getInt("home_hanger_version", -99);
                // For example, with nothing stored clickedVersion reads -99, so a cloud version of
                // 3 shows the pendant, while a cloud version of -99 does not.
                if (cloudHangerVersion > clickedVersion) {
                    showHotPendant = true;
                } else {
                    Logger.logToFile(logTag + "pendant", "not show, cloudVersion=" + cloudHangerVersion + " & clickedVersion=" + clickedVersion);
                }
            }
        }

        if (showHotPendant) {
            Glide.with(mHotPendant.getContext()).load(hotGame.getAvatar()).into(mHotPendant.iconView);
            mHotPendant.setTitle(hotGame.getTitle());
            // The animation starts only on the change to visible, so later resumes refresh the
            // icon and title without restarting it. The show report is still sent on every
            // qualifying resume.
            if (mHotPendant.getVisibility() != View.VISIBLE) {
                mHotPendant.setVisibility(View.VISIBLE);
                mHotPendant.startAnimation(mHotPendant.rotateAnimation);
            }

            Logger.logToFile(logTag + "pendant", "show pendant~~");

            // The pendant and mStyle2Group are kept mutually exclusive, matching updateStyleGroup.
            if (mStyle2Group.getVisibility() == View.VISIBLE) {
                mStyle2Group.setVisibility(View.GONE);
            }

            new GamePkgHangerReport(GamePkgHangerReport.OP_ONE, hotGame.getTitle()).report();
        } else {
            // When the pendant is not shown, style 2 gets its group back.
            if (mHotPendant != null) {
                mHotPendant.hide();
            }
            if (pageStyle == 2) {
                mStyle2Group.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.page_promote_layout;
    }

    /**
     * needPadding is ignored and false is passed instead; the status-bar view, sized to the status
     * bar's height, fills that space.
     */
    @Override
    protected final void applyBackground(boolean needPadding, Drawable drawable) {
        super.applyBackground(false, drawable);
        mStatusBarView.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams layoutParams = mStatusBarView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = DisplayUtil.getStatusBarHeight(MelraTecApplication.getInstance());
            mStatusBarView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Skipped when the user paused the music, so onResume does not resume music the user turned
     * off.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (bgMusicPlayer != null && !musicPaused) {
            bgMusicPlayer.pause();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The player is released and nulled so later checks see no player. paused is reset so the
        // controller holds no stale state.
        if (bgMusicPlayer != null) {
            if (bgMusicPlayer.player != null) {
                bgMusicPlayer.player.release();
                bgMusicPlayer.player = null;
            }
            bgMusicPlayer.paused = false;
        }

        if (homeKeyReceiver != null) {
            homeKeyReceiver.unregister();
        }
    }

    @Override
    public final void onLeave() {
        super.onLeave();
    }


    /**
     * Opening the drawer counts as action 4 and clears lastClickPlay, so the next resume shows no
     * back alert.
     */
    @OnClick
    void onClick(View v) {
        mDrawerLy.openDrawer(GravityCompat.START);
        new PetFightOpReport((byte) 4, getLastOptionType()).report();
        lastOption = 4;
        lastClickPlay = false;
    }

    /**
     * While the drawer is open, back only closes it and is consumed; otherwise the base page
     * handles it.
     */
    @Override
    public final boolean onBackPressed() {
        if (mDrawerLy.isDrawerOpen(GravityCompat.START)) {
            mDrawerLy.closeDrawers();
            return true;
        }
        return super.onBackPressed();
    }

    public final void onShown() {
        updateStyleGroup();
    }

    /**
     * Login finished (PromotePresenter.loadConfig): the style groups that wait for a login show.
     */
    @Override
    public final void onDone() {
        updateStyleGroup();
    }

    /**
     * Values 1 to 3 pass through unchanged and everything else becomes 4; for example, after a
     * pendant click, where lastOption is 101, reports send 4.
     */
    private byte getLastOptionType() {
        byte optionType;
        switch (lastOption) {
            case 1:
                optionType = 1;
                break;
            case 2:
                optionType = 2;
                break;
            case 3:
                optionType = 3;
                break;
            default:
                optionType = 4;
                break;
        }
        return optionType;
    }

    /**
     * Returns the application context rather than the activity, so holders of it do not keep the
     * activity alive.
     */
    @Override
    public final Context getContext() {
        return activity.getApplicationContext();
    }

    /**
     * Clearing the flag means that returning after the home key shows no back alert, even when
     * Play was the last action.
     */
    @Override
    public final void onHomeKeyPressed() {
        lastClickPlay = false;
    }
}
