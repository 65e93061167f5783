/*
 * Hosts every page of the app in one activity. onCreate builds each view with its presenter and
 * registers the presenter with the shared Navigator; depending on whether login is required, the
 * home screen is either the login flow's entrance target or the promote page. An IntentRouter
 * turns the launch intent and any later onNewIntent into a pending Screen, which onResume takes
 * and either resets to or navigates to. Lifecycle, back, activity-result and permission callbacks
 * are forwarded to the Navigator. Messages reach pages through dispatchMessage, which queues those
 * no page can show so that the next navigation on resume replays them.
 */
package com.melratec.game;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.core.Flags;
import com.c.debug.Logger;
import com.alterel.security.BaseActivity;
import com.alterel.security.thread.AsyncThread;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.melratec.game.stats.ChatStatsReporter;
import com.melratec.game.socket.GameSocketClient;
import com.melratec.game.client.MessageHost;
import com.melratec.game.client.PendingEvent;
import com.melratec.game.ad.data.GameAdCache;
import com.melratec.game.ad.data.GameAdManager;
import com.melratec.game.crash.report2.CrashReportUploader;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.app.module.GameModule;
import com.melratec.game.main.nav.Navigator;
import com.melratec.game.main.nav.Page;
import com.melratec.game.main.nav.Screen;
import com.melratec.game.main.data.HomeDataManager;
import com.melratec.game.main.game.playing.handler.GameServiceConnector;
import com.melratec.game.main.game.screenshot.ScreenshotDetector;
import com.melratec.game.main.toast.ToastManager;
import com.melratec.game.main.page.about.AboutPage;
import com.melratec.game.main.page.about.AboutPageModule;
import com.melratec.game.main.page.about.PolicyPage;
import com.melratec.game.main.page.about.PolicyPageModule;
import com.melratec.game.main.page.friend.FriendPage;
import com.melratec.game.main.page.friend.FriendPageModule;
import com.melratec.game.main.page.edit.PersonalEditPage;
import com.melratec.game.main.page.edit.PersonalEditPresenter;
import com.melratec.game.main.page.error.ErrorPage;
import com.melratec.game.main.page.error.ErrorPresenter;
import com.melratec.game.main.page.feedback.FeedbackImagePicker;
import com.melratec.game.main.page.feedback.FeedbackPage;
import com.melratec.game.main.page.login.LoginPage;
import com.melratec.game.main.page.login.LoginPresenter;
import com.melratec.game.main.page.main.EntrancePage;
import com.melratec.game.main.page.main.EntrancePagePresenter;
import com.melratec.game.main.page.main.adapter.download.GameDownloadManager;
import com.melratec.game.main.page.main.adapter.download.WeakDownloadListener;
import com.melratec.game.main.page.match.MatchPage;
import com.melratec.game.main.page.match.MatchPresenter;
import com.melratec.game.main.page.moregames.MoreGamesPage;
import com.melratec.game.main.page.moregames.MoreGamesPresenter;
import com.melratec.game.main.page.personal.PersonalPage;
import com.melratec.game.main.page.personal.PersonalPresenter;
import com.melratec.game.main.page.promote.PromotePage;
import com.melratec.game.main.page.promote.PromotePresenter;
import com.melratec.game.main.page.promote.PromoteSp;
import com.melratec.game.main.page.room.ChatPage;
import com.melratec.game.main.page.room.RoomState;
import com.melratec.game.main.page.setting.SettingPage;
import com.melratec.game.main.page.setting.SettingPagePresenter;
import com.melratec.game.main.page.share.SharePage;
import com.melratec.game.main.page.share.SharePageState;
import com.melratec.game.main.page.webview.WebviewPage;
import com.melratec.game.main.page.webview.WebviewPageState;
import com.melratec.game.main.page.widget.EntryBaseView;
import com.melratec.game.main.room.battlewait.BattleWaitPage;
import com.melratec.game.main.room.battlewait.BattleWaitPresenter;
import com.melratec.game.main.room.choosegame.ChooseGamePage;
import com.melratec.game.main.room.choosegame.ChooseGamePresenter;
import com.melratec.game.main.room.friendmatch.FriendMatchPage;
import com.melratec.game.main.room.friendmatch.FriendMatchPageDelegate;
import com.melratec.game.main.sp.GlobalPref;
import com.melratec.game.music.pianotiles.R;
import com.melratec.game.utils.AppStateUtils;
import com.melratec.game.utils.DeviceUtils;
import com.liulishuo.filedownloader.FileDownloader;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

import ks.cm.antivirus.common.match.ActivityWindowUtil;

/**
 * 主Activity
 */
public class MainActivity extends BaseActivity implements MessageHost {

    /**
     * Static and weak, so getInstance can reach the activity without keeping a destroyed one
     * alive. Each onCreate replaces it, so it points at the most recently created activity.
     */
    private static WeakReference<MainActivity> instance;

    /**
     * Bound to the main looper. onResume posts its navigation here, so that navigation runs only
     * after the lifecycle call returns.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private EntryBaseView rootView;
    private Navigator pageManager;
    private IntentRouter intentRouter;

    public MainActivity() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = new WeakReference<>(this);

        setContentView(R.layout.activity_main);
        ActivityWindowUtil.applyWindowFlags(this);

        // Every page below is built on this root view.
        rootView = (EntryBaseView) findViewById(org.cocos2dx.lib.R.id.layout_root);

        // handle intent
        intentRouter = new IntentRouter(this, getIntent());
        HomeDataManager.getInstance().loadHomeCards(null, true);
        // The same Navigator instance is read by the static dispatchMessage through its
        // screenStack.
        pageManager = Navigator.getInstance();


        // This branch decides which page is added first and which Screen becomes homeScreen. The
        // login presenter is added in both branches.
        if (DeviceUtils.isLoginRequired()) {
            LoginPage loginPage = new LoginPage(rootView);
            LoginPresenter loginPresenter = new LoginPresenter(loginPage, this);
            loginPage.presenter = loginPresenter;
            pageManager.addPage(loginPresenter);

            //进入首页时跳到Entrance
            pageManager.homeScreen = new EntrancePagePresenter.EntranceLaunchParams();
        } else {
            PromotePage promotePage = new PromotePage(rootView, this);
            PromotePresenter promotePresenter = new PromotePresenter(promotePage);
            promotePage.presenter = promotePresenter;
            pageManager.addPage(promotePresenter);
            // The drawer's login button and the personal page open the login page here too.
            pageManager.addPage(new LoginPresenter(new LoginPage(rootView), this));

            //进入首页时跳到推广页
            pageManager.homeScreen = new PromotePresenter.PresenterState();
        }


        // add pages

        // entrance page
        EntrancePage entrancePage = new EntrancePage(rootView, this);
        // Most pages below are wired the same way: the view is built on rootView, a presenter
        // wraps it, the view gets the presenter back in a field, and the presenter is added to the
        // navigator, which later maps screens to these presenters through pageFor.
        EntrancePagePresenter entrancePagePresenter = new EntrancePagePresenter(entrancePage, this);
        entrancePage.presenter = entrancePagePresenter;
        pageManager.addPage(entrancePagePresenter);

        // setting page
        SettingPage settingPage = new SettingPage(rootView, this);
        SettingPagePresenter settingPresenter = new SettingPagePresenter(settingPage);
        settingPage.presenter = settingPresenter;
        pageManager.addPage(settingPresenter);

        // about page
        AboutPage aboutPage = new AboutPage(rootView, this);
        AboutPageModule about = new AboutPageModule(aboutPage);
        aboutPage.module = about;
        pageManager.addPage(about);

        // friend page
        FriendPage friendPage = new FriendPage(rootView);
        FriendPageModule friendPageModule = new FriendPageModule(friendPage);
        pageManager.addPage(friendPageModule);

        // match page
        MatchPage matchPage = new MatchPage(rootView, this);
        MatchPresenter matchPresenter = new MatchPresenter(matchPage);
        matchPage.presenter = matchPresenter;
        pageManager.addPage(matchPresenter);

        // add friend match page
        FriendMatchPage friendMatchPage = new FriendMatchPage(rootView, this);
        FriendMatchPageDelegate delegate = new FriendMatchPageDelegate(friendMatchPage);
        friendMatchPage.delegate = delegate;
        pageManager.addPage(delegate);

        // choose game page
        ChooseGamePage chooseGamePage = new ChooseGamePage(rootView, this);
        ChooseGamePresenter chooseGamePresenter = new ChooseGamePresenter(chooseGamePage);
        chooseGamePage.presenter = chooseGamePresenter;
        pageManager.addPage(chooseGamePresenter);

        // battle wait page
        BattleWaitPage battleWaitPage = new BattleWaitPage(rootView, this);
        BattleWaitPresenter battleWaitPresenter = new BattleWaitPresenter(battleWaitPage);
        battleWaitPage.battleRoom = battleWaitPresenter;
        pageManager.addPage(battleWaitPresenter);

        // policy page
        PolicyPage policyPage = new PolicyPage(rootView);
        PolicyPageModule policy = new PolicyPageModule(policyPage);
        policyPage.module = policy;
        // policyPage.module is the object just created, so this adds the same presenter as policy.
        pageManager.addPage(policyPage.module);

        FeedbackPage feedbackPage = new FeedbackPage(rootView, this);
        FeedbackImagePicker imagePicker = new FeedbackImagePicker(feedbackPage, this);
        feedbackPage.imagePicker = imagePicker;
        // The feedback page is registered through its image picker, which also receives the
        // activity.
        pageManager.addPage(imagePicker);

        // MoreGamePage
        MoreGamesPage moreGamesPage = new MoreGamesPage(rootView, this);
        MoreGamesPresenter presenter = new MoreGamesPresenter(moreGamesPage);
        pageManager.addPage(presenter);

        // Error Page
        ErrorPage errorPage = new ErrorPage(rootView, this);
        ErrorPresenter errorPageDelegate = new ErrorPresenter(errorPage);
        errorPage.presenter = errorPageDelegate;
        pageManager.addPage(errorPage.presenter);

        // Share Page
        SharePage sharePage = new SharePage(rootView, this);
        SharePageState state = new SharePageState(sharePage);
        sharePage.state = state;
        pageManager.addPage(sharePage.state);

        // webview Page
        WebviewPage webviewPage = new WebviewPage(rootView, this);
        WebviewPageState webviewPresenter = new WebviewPageState(webviewPage);
        pageManager.addPage(webviewPresenter);

        // Chat Fragment
        ChatPage chatPage = new ChatPage(rootView, this);
        RoomState chatPresenter =  new RoomState(chatPage);
        chatPage.roomState = chatPresenter;
        pageManager.addPage(chatPresenter);

        //PersonalEditPage
        PersonalEditPage personalEditPage = new PersonalEditPage(rootView, this);
        PersonalEditPresenter editPresenter = new PersonalEditPresenter(personalEditPage, this);
        personalEditPage.avatarUploader = editPresenter;
        pageManager.addPage(editPresenter);

        //Personal Page
        PersonalPage personalPage = new PersonalPage(rootView, this);
        PersonalPresenter personalPageDelegate = new PersonalPresenter(personalPage, this);
        personalPage.presenter = personalPageDelegate;
        pageManager.addPage(personalPage.presenter);

        // 游戏下载监听
        gameDownload();

        // connect to game process on main thread;
        GameServiceConnector.getInstance().bindService2();

        // Runs the crash-log check and the background service start on an io thread, keeping that
        // work off onCreate's thread. Both consumers are empty, so an exception thrown in apply
        // reaches the error consumer and goes no further.
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .map(new Function<String, String>() {
                    @Override
                    public final String apply(String str) {
                                final CrashReportUploader feedbackHelper = new CrashReportUploader(getApplicationContext());
                                // The preference defaults to true, so the upload runs unless
                                // enable_send_mess has been stored as false. The upload runs on
                                // its own started thread, separate from this io thread.
                                if (GlobalPref
                                    .getInstance(0)
                                    .getBoolean("enable_send_mess", true)) {
                                    // check and send if is there any crash log
                                    new CrashReportUploader.UploadThread(feedbackHelper, "Net:feedExceptionIfExists").start();
                                }
                        // Runs after the crash check on the same io thread, whether or not an
                        // upload was started.
                        MelraTecApplication.startBackgroundService();
                        return "";
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public final void accept(String result) {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable error) {

                    }
                });

        //Shortcut entrance analysis
        Intent intent = getIntent();
        // The shortcut extra is examined only on devices where DeviceUtils reports shortcut
        // support.
        if (intent != null && DeviceUtils.isShortcutSupported()) {
            new StringBuilder("check action:").append(intent.toString());
            Logger.logDebug();
            String shortcutExtra = intent.getStringExtra("extra_shortcut_from");
            // A launch from the arcade shortcut records the shortcut and is then routed as if the
            // intent held enter_main_from_arcade_shortcut. This overwrites the target the router
            // set from the launch intent in onCreate, so the first onResume opens the entrance
            // page with byte 6.
            if ("shortcut_id_promote_arcade".equals(shortcutExtra)){
                PromoteSp.markArcadeShortcutCreated();

                if (intentRouter != null) {
                    Intent intent1 = new Intent();
                    // This intent is never started; it exists only to be handed to handleIntent,
                    // which reads its extras.
                    intent1.setClass(MelraTecApplication.getInstance(), MainActivity.class);
                    intent1.putExtra("enter_main_from_arcade_shortcut", "");
                    intentRouter.handleIntent(this, intent1);
                }
            }
        }

        //register
        GameModule.registerGameHost();
        // The two toasts mark debug-mode and logging-enabled builds on screen.
        if (Logger.isDebugMode()) {
            ToastManager.show("DEBUG MODE");
        }
        if (Flags.loggingEnabled) {
            ToastManager.show("Alpha APK");
        }

        // An existing client is started again; otherwise a new one is created and stored in
        // GameModule.gameClient, so the client is non-null when registerHost runs below.
        if (GameModule.getGameClient() != null){
            GameModule.getGameClient().start();
        }
        else {
            GameModule.gameClient = GameModule.createGameClient();
        }
        // Registered once the client exists.
        GameModule.getGameClient().registerHost(this);

        //广告配置初始化加载
        GameAdManager.refreshAdConfig();
        // Ad config and ad cache are refreshed on each activity creation.
        GameAdCache.GameAdCacheHolder.getInstance().refresh();
    }

    /**
     * Returns null before the first onCreate, and also once the referenced activity has been
     * garbage collected.
     */
    public static MainActivity getInstance() {
        if (instance == null) {
            return null;
        }
        return instance.get();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The new intent only updates the router's target here; the onResume that follows reads
        // and clears it.
        if (intentRouter != null) {
            intentRouter.handleIntent(this, intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The navigator starts the current page.
        pageManager.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // handle intent navigate
        final Screen screen = intentRouter.target;
        // Cleared at once so that a later resume without a new intent does not repeat the
        // navigation.
        intentRouter.target = null;

        // Captured before posting, so the runnable compares against the page that was current when
        // onResume ran.
        final Page page = pageManager.getCurrentPage();

        // With no history, the initial page is set right away from screen, even when screen is
        // null.
        if (!pageManager.hasHistory()) {
            pageManager.resetToInitPage(screen);
        } else {
            if (screen != null) {
                // Posted so that navigation happens after onResume has returned rather than inside
                // it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Opening a match while the match page is current resumes that page, then
                        // goes to the new match with resetToInitPage, which, unlike goTo, does not
                        // drop a target of the current page's class.
                        if (page instanceof MatchPresenter
                                && screen instanceof MatchPresenter.CurrentGameHolder) {
                            pageManager.onResume();
                            pageManager.resetToInitPage(screen);
                        } else if (page instanceof MatchPresenter
                                && screen instanceof EntrancePagePresenter.EntranceLaunchParams
                                || page instanceof PromotePresenter
                                && screen instanceof PromotePresenter.PresenterState){
                            // When the match page is current and the target is the entrance page,
                            // or the promote page is current and the target is a promote state,
                            // resetToInitPage is also used here instead of goTo.
                            pageManager.resetToInitPage(screen);
                        } else {
                            pageManager.goTo(screen);
                        }
                        // Queued messages are flushed only after the navigation, so the page that
                        // is now current can be ready to show them.
                        MainActivity.showPendingMessages();
                    }
                });
            } else {
                // A resume without a target resumes the current page, or goes home when that
                // page has no view, before flushing queued messages.
                pageManager.onResume();
                MainActivity.showPendingMessages();
            }
        }

        // Listening for screenshots covers only the resumed period; onPause stops it.
        ScreenshotDetector.getInstance().startListening();
    }

    /**
     * Iterating a CopyOnWriteArrayList walks a snapshot, so removing each event inside the loop
     * does not throw. Each event is removed before it is dispatched, so one that no page shows
     * is queued again.
     */
    private static void showPendingMessages() {
        // This is the same list dispatchMessage adds to when no page accepted a message.
        CopyOnWriteArrayList<PendingEvent> list = ChatStatsReporter.getPendingEvents();
        if (list.size() > 0) {
            for (PendingEvent each : list) {
                list.remove(each);
                MainActivity.dispatchMessage(each.title, each.content, false);
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        // The navigator pauses the current page.
        pageManager.onPause();

        // Paired with startListening in onResume.
        ScreenshotDetector.getInstance().stopListening();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The navigator stops the current page.
        pageManager.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Logger.logDebug();

        // The navigator is destroyed before the game client is torn down and the host is
        // unregistered.
        pageManager.onDestroy();

        // unregister
        GameModule.getGameClient().unregisterHost(this);

        GameSocketClient gameClient = GameModule.getGameClient();
        // A state of -1 marks a client that is already closed. Because setState(-1) runs at the
        // end of this block, a second onDestroy on the same client skips the teardown.
        if (gameClient.state != -1) {
            gameClient.cancelTimers();
            if (gameClient.connection != null) {
                // The connection's executor is shut down and the socket is closed with the reason
                // "normal close". Each step runs only if its object exists.
                gameClient.connection.executor.shutdown();
            }
            if (gameClient.socket != null) {
                gameClient.socket.close("normal close");
            }
            gameClient.setState(-1);
        }

        GameModule.unregisterGameHost();

        GameServiceConnector connector = GameServiceConnector.getInstance();
        try {
            // Unbinding happens only while connected, and the connected flag is cleared by hand
            // afterwards. Any exception is printed, and destroy continues with the shortcut check.
            if (connector.isConnected()) {
                MelraTecApplication.getInstance().getApplicationContext().unbindService(connector.connection);
                connector.connected = false;
                Logger.logInfo();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        //Shortcut status analysis
        AsyncThread.getMainPageThread().post(new Runnable() {
            @Override
            public void run() {
                // The shortcut check runs only in builds where login is not required, which
                // matches where the promote page is the home screen.
                if (!DeviceUtils.isLoginRequired()) {
                    if (PromoteSp.isArcadeShortcutNewCreated()) {
                        // The flag is cleared before the toast, so each newly created shortcut
                        // produces at most one toast.
                        PromoteSp.setArcadeShortcutNewCreated(false);

                        String appName = getString(R.string.melratec_pkg_screenshot);
                        // Below Android O the toast is always shown. On O and later it is shown
                        // only if the shortcut with this id is reported as pinned.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || AppStateUtils.isShortcutPinned(getApplicationContext(), "shortcut_id_promote_arcade")) {
                            ToastManager.show(appName);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The navigator gets the back press first. The activity's default back handling runs only
        // when the navigator returns false.
        if (pageManager.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        pageManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go straight to the navigator without calling the superclass method.
        pageManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public final boolean isImmersiveMode() {
        return true;
    }

    @Override
    public final void showMessage(String title, String content) {
        // Not forced, so a message counts as shown only if some page on the stack reports isReady;
        // otherwise it is queued.
        dispatchMessage(title, content, false);
    }

    /**
     * show message to visible pages
     */
    public static void dispatchMessage(String title, String content, boolean force) {
        // with an empty stack nothing is queued
        boolean succeed = true;
        // Every screen on the stack, not only the top one, is offered the message through the page
        // that pageFor maps it to.
        Stack<Screen> stack = Navigator.getInstance().screenStack;
        if (stack.size() > 0) {
            succeed = false;
        }
        for (int i = 0; i < stack.size(); i++) {
            Screen screen = stack.get(i);
            if (screen != null) {
                Page page = Navigator.getInstance().pageFor(screen);

                // With force set, the message counts as shown no matter whether the page is ready.
                if (force) {
                    succeed = true;
                    page.showMessage(true, title, content);
                } else {
                    // A page that is not ready still gets showMessage, with shown false.
                    boolean shown = page.isReady();
                    if (shown) {
                        succeed = true;
                    }
                    page.showMessage(shown, title, content);
                }

            }
        }
        // For example, with two screens on the stack, no force, and neither page ready, succeed
        // stays false, and the event is queued unless an equal one is already in the list.
        if (succeed == false) {
            CopyOnWriteArrayList<PendingEvent> list = ChatStatsReporter.getPendingEvents();
            PendingEvent event = new PendingEvent(title, content);
            // Distinct
            boolean shouldAdd = true;
            for (int i = 0; i < list.size(); i++) {
                PendingEvent e = list.get(i);
                // Duplicates are decided by PendingEvent.equals, so an equal title and content is
                // added only once.
                if (e.equals(event)) {
                    shouldAdd = false;
                }
            }
            if (shouldAdd) {
                list.add(event);
            }
        }
    }

    /**
     * Starts MainActivity with the caller's context and no flags added; startInNewTask is the
     * variant that adds FLAG_ACTIVITY_NEW_TASK.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);

        context.startActivity(intent);
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK to the caller's own intent and starts it from the application
     * context, which Android requires for a start from outside an activity. Any failure to start
     * is printed, not thrown.
     */
    public static void startInNewTask(Intent intent) {
        try {
            Context context = MelraTecApplication.getInstance();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    // 游戏下载监听
    private void gameDownload() {
        // The listener is installed only while the FileDownloader service is not yet connected. If
        // the service is already connected, nothing changes.
        GameDownloadManager downloadManager = GameDownloadManager.getInstance();
        // Held weakly, so the listener kept by the download manager does not keep this activity
        // alive.
        WeakReference reference = new WeakReference<>(this);
        if (!FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().bindService();
            // A listener left over from an earlier activity is removed before it is replaced.
            if (downloadManager.listener != null) {
                FileDownloader.getImpl().removeServiceConnectListener(downloadManager.listener);
            }
            downloadManager.listener = new WeakDownloadListener(downloadManager, reference);
            FileDownloader.getImpl().addServiceConnectListener(downloadManager.listener);
        }
    }
}
