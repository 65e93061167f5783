/*
 * Runs the main page's lifecycle from creation to teardown and keeps its shared state in step.
 * onCreate starts a guest login through the presenter, builds a MainPagePresenter to load and
 * drive the game list, and adds the profile drawer panel and the refresh header. It then sets the
 * title bar for DeviceUtils.isPetFightMode(). onEnter records the entry time and, in that mode,
 * either looks up and logs the current launcher or schedules a pin request for a shortcut.
 * onResume sends homepage reports chosen by mode, which the presenter's onStart copies in, and
 * attaches a drawer listener that onLeave removes along with pausing downloads and cancelling
 * login.
 */
package com.melratec.game.main.page.main;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alterel.oom.OomReader;
import com.alterel.process.ProcessInfo;
import com.alterel.security.thread.AsyncThread;
import com.alterel.security.util.DisplayUtil;
import com.alterel.security.util.RecentAppsHelper;
import com.c.debug.Logger;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.melratec.game.MainActivity;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.event.BannerPageReport;
import com.melratec.game.main.event.GameHomepageReport;
import com.melratec.game.main.event.PackageBoxReport;
import com.melratec.game.main.nav.ActivityLifecycle;
import com.melratec.game.main.nav.Navigator;
import com.melratec.game.main.nav.Screen;
import com.melratec.game.main.page.BasePage;
import com.melratec.game.main.page.feedback.FeedbackImagePicker;
import com.melratec.game.main.page.main.adapter.EntranceAdapter;
import com.melratec.game.main.page.main.adapter.GameViewHolder;
import com.melratec.game.main.page.main.adapter.RefreshHeaderView;
import com.melratec.game.main.page.promote.PromoteSp;
import com.melratec.game.main.page.widget.ErrorLayout;
import com.melratec.game.main.receiver.HomeKeyReceiver;
import com.melratec.game.main.service.ShortCutForegroundService;
import com.melratec.game.main.sp.GlobalPref;
import com.melratec.game.main.toast.ToastManager;
import com.melratec.game.music.pianotiles.R;
import com.melratec.game.utils.AppStateUtils;
import com.melratec.game.utils.DeviceUtils;
import com.melratec.game.utils.UserSession;
import com.liulishuo.filedownloader.FileDownloader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;
import java.util.Set;

import app.icon.IconRequestManager;
import ks.cm.antivirus.common.HomeAppInfo;
import app.antivirus.common.ui.CircleImageView;
import app.antivirus.common.ui.TypefacedTextView;

/**
 * Main entrance page: game list with a pull-to-refresh header, a profile drawer and a title bar.
 * It gets home-key presses only between onEnter, which registers its receiver, and onLeave, which
 * unregisters it.
 */
public class EntrancePage extends BasePage implements HomeKeyReceiver.HomeKeyCallback {
    /**
     * onCreate calls login on this presenter, so it must be assigned before onCreate runs.
     */
    public EntrancePagePresenter presenter;
    @BindView(R.id.main_drawer)
    DrawerLayout mDrawerLy;
    @BindView(R.id.main_recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.left_drawer)
    LinearLayout mLeftDrawerLy;
    @BindView(R.id.main_status_view)
    View mStatusBarView;
    @BindView(R.id.main_error_layout)
    ErrorLayout mErrorLayout;
    @BindView(R.id.title_layout)
    RelativeLayout mTitleLy;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.title_feedback)
    ImageView mIvFeedBack;
    @BindView(R.id.title_back)
    ImageView mIvBack;
    @BindView(R.id.app_titlebar_text)
    TypefacedTextView mTvTitle;
    @BindView(R.id.title_menu)
    CircleImageView mIvTitleMenu;
    @BindView(R.id.title_name)
    ImageView mTvName;
    /**
     * Built in onCreate, refreshed on every onEnter, and read by the presenter's loginSuccess,
     * which calls initViews on it if that has not run yet.
     */
    ProfilePanel drawerController;
    /**
     * Despite its name this is the pull-to-refresh header, which is given listController so that a
     * pull reaches the list.
     */
    public RefreshHeaderView adapter;
    /**
     * Launch mode, copied from EntrancePagePresenter.mode in the presenter's onStart and reset to
     * 0 in onLeave. Values 1, 2, 4, 5, 6, 7 and 8 change reporting, login and drawer behaviour. 0
     * and any other value take the defaults.
     */
    byte mode = 0;
    DrawerLayout.SimpleDrawerListener drawerListener;
    HomeKeyReceiver homeKeyReceiver;
    /**
     * Built in onCreate and used without a null check by onResume, onLeave and onDestroy, so those
     * depend on onCreate having run first.
     */
    private MainPagePresenter listController;
    private Activity activity;

    /**
     * The binding class attaches this to the title_back view, which onCreate shows only in
     * pet-fight mode. It goes back through Navigator and then reports an exit with the current
     * source.
     */
    @OnClick
    void onClick(final View view) {
        Navigator.getInstance().goBack();
        new PackageBoxReport(PackageBoxReport.ACTION_EXIT, getSourceType()).report();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.main_page_layout;
    }

    public EntrancePage(final ViewGroup viewGroup, final Activity activity) {
        super(viewGroup);
        this.activity = activity;
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        // Login is started before the list is built. It returns at once when the session is
        // already logged in.
        presenter.login();

        listController = new MainPagePresenter(mRecyclerView, activity, mErrorLayout, this);
        final MainPagePresenter controller = listController;
        controller.recyclerView.setLayoutManager(new LinearLayoutManager(controller.activity));
        // Change animations are turned off only when an item animator exists, and the cast
        // requires that animator to be a SimpleItemAnimator.
        if (controller.recyclerView.getItemAnimator() != null) {
            ((SimpleItemAnimator) controller.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        // The adapter's event and click listeners are set, and the adapter attached, before
        // loadGames starts filling the list.
        controller.adapter = new EntranceAdapter(this);
        controller.adapter.onItemEventListener = new BannerColorListener(controller);
        controller.adapter.onItemClickListener = controller.itemListener;
        controller.recyclerView.setAdapter(controller.adapter);
        // A retry tap on the error layout goes through ErrorRetryListener, which holds the same
        // controller.
        controller.errorLayout.setOnClickRetry(new ErrorRetryListener(controller));
        controller.loadGames();

        drawerController = new ProfilePanel(mLeftDrawerLy, activity, mDrawerLy);

        adapter = new RefreshHeaderView(activity);

        // Refresh is enabled and load-more disabled, so only the pull-down gesture is active.
        adapter.setMainPageCtrl(listController);
        mRefreshLayout.setRefreshHeader(adapter);
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadMore(false);

        // In pet-fight mode the back button and text title replace the feedback icon, the avatar
        // menu and the name image. The name image is set INVISIBLE rather than GONE, so it still
        // takes its space in the layout.
        if (DeviceUtils.isPetFightMode()) {
            mIvFeedBack.setVisibility(View.GONE);
            mIvTitleMenu.setVisibility(View.GONE);
            mTvName.setVisibility(View.INVISIBLE);
            mIvBack.setVisibility(View.VISIBLE);
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(MelraTecApplication.getInstance().getString(R.string.game_petfight_title));
        } else {
            mIvFeedBack.setVisibility(View.VISIBLE);
            mIvTitleMenu.setVisibility(View.VISIBLE);
            mIvBack.setVisibility(View.GONE);
            mTvName.setVisibility(View.VISIBLE);
        }

        // Created once here. onEnter registers it and onLeave unregisters it on every visit.
        homeKeyReceiver = new HomeKeyReceiver(this);
    }

    @Override
    public final void onEnter(final Screen screen) {
        super.onEnter(screen);
        drawerController.refresh();

        final long currentTimeMillis = System.currentTimeMillis();
        // The time of entry is written to GlobalPref instance 1 under this key on every visit.
        GlobalPref.getInstance(1).putLong("last_enter_game_center_time", currentTimeMillis);
        if (DeviceUtils.isPetFightMode()) {
            // There are three branches. If pinning is unsupported, the launcher is only found and
            // logged. If the created flag is true, the request is skipped with a log. Otherwise a
            // pin request is posted to run after 1000 ms.
            if (!ShortcutManagerCompat.isRequestPinShortcutSupported(activity.getApplicationContext())) {
                final HomeAppInfo instance = HomeAppInfo.getInstance(activity.getApplicationContext());
                instance.lastCheckTime = System.currentTimeMillis();
                // A non-empty default launcher wins. Otherwise launcherPackage is first reset to
                // "" and the running processes are scanned, so a failed scan leaves "" rather than
                // an older value.
                final String defaultLauncher = HomeAppInfo.getDefaultLauncher(instance.context);
                if (!TextUtils.isEmpty(defaultLauncher)) {
                    instance.launcherPackage = defaultLauncher;
                } else {
                    instance.launcherPackage = "";
                    final Set<String> launchers = HomeAppInfo.getLauncherPackages(instance.context);
                    int bestIndex = -1;
                    final List<ProcessInfo> processes = RecentAppsHelper.getRunningProcesses(instance.context);
                    if (processes != null && processes.size() > 0) {
                        // Takes the first launcher process with an oom adj of 6 or 7, else the one with the lowest adj
                        int bestAdj = 15;
                        int index = 0;
                        // Example: launcher processes with adj 9, 4 and 11 give bestIndex 1 (adj
                        // 4). If the process at index 1 had adj 7 instead, the loop would stop
                        // there. A process with adj 15 or more is never picked, because the
                        // comparison is strict.
                        while (true) {
                            if (index >= processes.size()) {
                                // When the scan ends without a break, index takes bestIndex, which
                                // is -1 if no launcher process had an adj below 15.
                                index = bestIndex;
                                break;
                            }
                            final ProcessInfo process = processes.get(index);
                            if (process.pkgList != null && process.pkgList.length > 0
                                    && launchers.contains(process.pkgList[0])) {
                                final int adj = OomReader.readOomAdj(process.pid);
                                // Breaking here leaves index on this process even if a later one
                                // has a lower adj.
                                if (adj == 6 || adj == 7) {
                                    break;
                                }
                                if (adj < bestAdj) {
                                    bestIndex = index;
                                    bestAdj = adj;
                                }
                            }
                            index++;
                        }
                        // Any chosen index has a non-empty pkgList array, so pkgList[0] exists.
                        if (index >= 0) {
                            instance.launcherPackage = processes.get(index).pkgList[0];
                        }
                    }
                }
                // The log shows a null package as an empty string.
                final String launcher = instance.launcherPackage;
                Logger.logToFile("promote_shortcut",
                        " pin shortcut is not supported , current launcher=" + (launcher == null ? "" : launcher));
            } else if (GlobalPref.getInstance(1).getBoolean("arcade_shortcut_created", false)) {
                Logger.logToFile("promote_shortcut", "arcade shortcut has already created");
            } else {
                // Handler() with no looper binds to the calling thread's looper, so onEnter must
                // run on a looper thread. The task uses the application context rather than the
                // activity.
                new Handler().postDelayed(() -> {
                    Context instance = MelraTecApplication.getInstance();
                    // The intent opens MainActivity, and its extra marks the launch as coming from
                    // this shortcut id.
                    final Intent intent = new Intent("android.intent.action.MAIN");
                    intent.setClass(instance, MainActivity.class);
                    intent.putExtra("extra_shortcut_from", "shortcut_id_promote_arcade");
                    final String string = instance.getString(R.string.app_name_main);
                    // An empty app_name_main label skips the whole pin attempt. The PromoteSp
                    // flags at the end are still set.
                    if (!TextUtils.isEmpty(string) && !TextUtils.isEmpty("shortcut_id_promote_arcade")) {
                        if (instance == null) {
                            instance = MelraTecApplication.getInstance().getApplicationContext();
                        }
                        if (instance == null) {
                            throw new IllegalArgumentException("Context must not be null.");
                        }
                        final IconCompat icon = IconCompat.createWithResource(instance, R.mipmap.melratec_launch_main);
                        if (ShortcutManagerCompat.isRequestPinShortcutSupported(instance)) {
                            // Shortcut intents need an action, and the intent built above already
                            // has MAIN, so it keeps that action.
                            if (intent.getAction() == null) {
                                intent.setAction("android.intent.action.VIEW");
                            }
                            final ShortcutInfoCompat.Builder builder =
                                    new ShortcutInfoCompat.Builder(instance, "shortcut_id_promote_arcade");
                            builder.setIcon(icon);
                            final Intent[] intents = new Intent[] { intent };
                            builder.setIntents(intents);
                            builder.setShortLabel(string);
                            // setClass above fills the component. It is set as the shortcut's
                            // activity only when the class loads and is an Activity. A
                            // ClassNotFoundException is printed, and the shortcut is then built
                            // without an activity.
                            final ComponentName component = intent.getComponent();
                            if (component != null) {
                                try {
                                    if (Activity.class.isAssignableFrom(Class.forName(component.getClassName()))) {
                                        builder.setActivity(component);
                                    }
                                }
                                catch (ClassNotFoundException ex) {
                                    ThrowableExtension.printStackTrace(ex);
                                }
                            }
                            // build() checks the label and the one-element intents array set just
                            // above, so its checks pass unless the builder steps change.
                            final ShortcutInfoCompat shortcut = builder.build();
                            // Below API 26 the request always goes ahead, and isShortcutPinned is
                            // not called because of short-circuiting. From 26 on, a shortcut that
                            // is already pinned is not requested again.
                            if (Build.VERSION.SDK_INT < 26
                                    || !AppStateUtils.isShortcutPinned(instance, "shortcut_id_promote_arcade")) {
                                // From API 26 on, while the process is not in the foreground, the
                                // request goes through ShortCutForegroundService and a
                                // PinShortcutTask on the shortcut thread. Otherwise it is made
                                // directly.
                                if (Build.VERSION.SDK_INT >= 26 && !AppStateUtils.isProcessForeground(instance)) {
                                    ShortCutForegroundService.start(instance);
                                    AsyncThread.getShortcutThread().post(new AppStateUtils.PinShortcutTask(instance, shortcut));
                                }
                                else {
                                    try {
                                        ShortcutManagerCompat.requestPinShortcut(instance, shortcut, null);
                                    }
                                    catch (IllegalStateException ex2) {
                                        // A rejected direct request is only printed, and the flags
                                        // below are set anyway.
                                        ThrowableExtension.printStackTrace(ex2);
                                    }
                                }
                            }
                        }
                        else {
                            Logger.logDebug();
                        }
                    }
                    // Both flags are set after every run of this task, whatever happened above.
                    // onHomeKeyPressed reads the new-created flag and clears it.
                    PromoteSp.markArcadeShortcutCreated();
                    PromoteSp.setArcadeShortcutNewCreated(true);
                }, 1000L);
            }
        }

        // Paired with unregister in onLeave.
        if (homeKeyReceiver != null) {
            homeKeyReceiver.register();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Game status is refreshed on every resume, not only on the first.
        listController.refreshGameStatus();

        // The avatar is reloaded on each resume so that a change in session or avatar shows up.
        loadTitleAvatar();

        // The parent check comes first, so an ActivityLifecycle parent reports (2, 0) whatever the
        // mode. Otherwise mode 1 reports (1, 0), mode 7 reports (3, 0), and all others report (4,
        // 0). Example: mode 2 without that parent retries login and then reports (4, 0).
        if (Navigator.getInstance().getCurrentScreen().getParent() instanceof ActivityLifecycle) {
            new GameHomepageReport((byte)2, (byte)0).report();
        } else if (mode == 1) {
            new GameHomepageReport(mode, (byte)0).report();
        } else if (mode == 7) {
            new GameHomepageReport((byte)3, (byte)0).report();
        } else {
            if (mode == 2) {
                presenter.login();
            }
            new GameHomepageReport((byte)4, (byte)0).report();
        }

        // A new listener is made on each resume, and onLeave removes only the one held in this
        // field. So each onResume must be followed by onLeave before the next onResume.
        this.drawerListener = new DrawerLayout.SimpleDrawerListener() {
            @Override
            public final void onDrawerOpened(View drawerView) {
                new BannerPageReport((byte)1).report();
            }
        };
        // Each resume adds its own listener, which reports a banner-page event whenever the drawer
        // opens.
        this.mDrawerLy.addDrawerListener(this.drawerListener);

        if (DeviceUtils.isPetFightMode()) {
            // Lock mode 1 is DrawerLayout.LOCK_MODE_LOCKED_CLOSED. For modes 4, 8 and 5 in
            // pet-fight mode, the drawer cannot be swiped open.
            if (mode == 4 || mode == 8 || mode == 5) {
                mDrawerLy.setDrawerLockMode(1);
            }

            new PackageBoxReport(PackageBoxReport.ACTION_SHOW, getSourceType()).report();

            // The source is kept in the static PackageBoxReport.lastSource, which stays set after
            // onLeave resets mode.
            PackageBoxReport.lastSource = getSourceType();
        }
    }

    /**
     * Modes 4, 5, 6 and 8 map to their own sources. Every other mode, including 0 after onLeave,
     * gives SOURCE_DEFAULT.
     */
    public final byte getSourceType() {
        byte source = PackageBoxReport.SOURCE_DEFAULT;
        switch (mode) {
            case 8 -> {
                source = PackageBoxReport.SOURCE_MODE_8;
            }
            case 4 -> {
                source = PackageBoxReport.SOURCE_MODE_4;
            }
            case 6 -> {
                source = PackageBoxReport.SOURCE_MODE_6;
            }
            case 5 -> {
                source = PackageBoxReport.SOURCE_MODE_5;
            }
        }
        return source;
    }

    @Override
    public final void onLeave() {
        super.onLeave();
        final MainPagePresenter controller = listController;
        // clickedList is dereferenced only when clickedBean is set, so the two must be set
        // together. The holder is null when that row is not laid out, and then only the bean is
        // reset.
        if (controller.clickedBean != null) {
            controller.clickedBean.setCurrentDownloading(false);
            controller.clickedBean = null;
            final GameViewHolder holder = (GameViewHolder) controller.clickedList.findViewHolderForAdapterPosition(controller.clickedPosition);
            if (holder != null) {
                holder.showPending();
            }
        }
        controller.clickedList = null;
        controller.clickedPosition = 0;
        // This pauses every FileDownloader task, not only those started from this page.
        FileDownloader.getImpl().pauseAll();
        mDrawerLy.removeDrawerListener(drawerListener);
        // Cancels any guest login still in progress in UserSession.
        UserSession.getInstance().cancelLogin();

        // A later visit without new launch params behaves as mode 0 until the presenter copies its
        // mode again in onStart.
        mode = 0;

        if (homeKeyReceiver != null) {
            homeKeyReceiver.unregister();
        }
    }

    @Override
    protected final void applyBackground(final boolean b, final Drawable drawable) {
        // The flag passed in is ignored and false is always handed to the base class. The status
        // bar spacer is then shown and sized to the status bar height.
        super.applyBackground(false, drawable);
        mStatusBarView.setVisibility(View.VISIBLE);
        final ViewGroup.LayoutParams layoutParams = mStatusBarView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = DisplayUtil.getStatusBarHeight(MelraTecApplication.getInstance());
            mStatusBarView.setLayoutParams(layoutParams);
        }
    }

    @OnClick
    void onMenuClicked() {
        // Opening the drawer also fires the listener added in onResume, so a menu tap sends both
        // this report and a banner-page report.
        mDrawerLy.openDrawer(GravityCompat.START);
        new GameHomepageReport((byte)7).report();
    }

    @OnClick
    void onFeedbackClicked() {
        Navigator.getInstance().goTo(new FeedbackImagePicker.FeedbackPickerEntry());
    }

    @Override
    public final void onDestroy() {
        // paused is set before the base teardown runs.
        listController.paused = true;
        super.onDestroy();
    }

    @Override
    public final boolean onBackPressed() {
        // All three reports are sent on every back press, including one that only closes the
        // drawer.
        new GameHomepageReport((byte)10).report();
        new BannerPageReport((byte)5).report();
        new PackageBoxReport(PackageBoxReport.ACTION_EXIT, getSourceType()).report();

        // An open drawer takes the back press and is closed. Otherwise the base class decides.
        if (mDrawerLy.isDrawerOpen(GravityCompat.START)) {
            mDrawerLy.closeDrawers();
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    public final void loadTitleAvatar() {
        // The 1 dp white border is applied again on every call.
        mIvTitleMenu.setBorderWidth(DisplayUtil.dpToPx(1f));
        mIvTitleMenu.setBorderColor(MelraTecApplication.getInstance().getResources().getColor(R.color.circle_image_white));

        // avatarUri takes precedence over getAvatar(). The else branch requires the RequestManager
        // from Glide.with to be an IconRequestManager. The application context ties both loads to
        // the application lifecycle rather than to the activity's.
        if(UserSession.getInstance().avatarUri != null) {
            com.bumptech.glide.Glide.with(activity.getApplicationContext()).load(UserSession.getInstance().avatarUri).into(mIvTitleMenu);
        } else {
            final com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions();
            ((IconRequestManager) com.bumptech.glide.Glide.with(activity.getApplicationContext()))
                    .loadIcon(UserSession.getInstance().getAvatar())
                    .applyOptions(requestOptions)
                    .into(mIvTitleMenu);
        }
    }

    @Override
    public final Context getContext() {
        // Returns the Application, not the activity.
        return activity.getApplication();
    }

    @Override
    public final void onHomeKeyPressed() {
        // The toast needs hints enabled and the new-created flag set. The flag is cleared first,
        // so each creation gives at most one toast. From API 26 on, the shortcut must also be
        // pinned. The home report below is sent on every press.
        if (!DeviceUtils.isHintDisabled()) {
            if (PromoteSp.isArcadeShortcutNewCreated()) {
                PromoteSp.setArcadeShortcutNewCreated(false);
                String pkg_screenshot = "";
                if (activity != null) {
                    pkg_screenshot = activity.getString(R.string.melratec_pkg_screenshot);
                }
                if (Build.VERSION.SDK_INT < 26 || AppStateUtils.isShortcutPinned(activity.getApplicationContext(), "shortcut_id_promote_arcade")) {
                    ToastManager.show(pkg_screenshot);
                }
            }
        }
        new PackageBoxReport(PackageBoxReport.ACTION_HOME, getSourceType()).report();
    }
}
