/*
 * Fills the drawer's profile panel inside a given container. refresh inflates the layout through
 * initViews on its first call, then reads UserSession to choose the channel layout, the logged-in
 * profile or the login prompt, and rebuilds the menu. Menu, avatar and edit taps report an event
 * where coded, navigate, and close the drawer in the listed cases. Panel and header sizes are
 * fractions of the screen metrics captured in initViews. loadLoginInfo, called from refresh, fills
 * the name, avatar, id and gender only for a logged-in session.
 */
package com.melratec.game.main.page.main;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alterel.security.util.DisplayUtil;
import com.melratec.game.main.data.HomeDataManager;
import com.melratec.game.main.event.BannerPageReport;
import com.melratec.game.main.nav.Navigator;
import com.melratec.game.main.page.about.AboutPageModule;
import com.melratec.game.main.page.feedback.FeedbackImagePicker;
import com.melratec.game.main.page.login.LoginPage;
import com.melratec.game.main.page.main.adapter.bean.GameBean;
import com.melratec.game.main.page.personal.PersonalPresenter;
import com.melratec.game.main.page.setting.SettingPagePresenter;
import com.melratec.game.main.page.share.SharePageState;
import com.melratec.game.music.pianotiles.R;
import com.melratec.game.utils.DeviceUtils;
import com.melratec.game.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

import app.antivirus.common.ui.CircleImageView;
import app.icon.IconRequestManager;

public final class ProfilePanel {

    /**
     * Its text is always set, but it is made visible only when debug logging is loggable.
     */
    private TextView uuidText;
    private TextView idText;
    private ImageView editIcon;

    private CircleImageView avatarView;
    /**
     * Its width is capped at 70% of the container once layout has run.
     */
    TextView nameText;

    ViewGroup container;

    private LinearLayout profileLayout;
    private RelativeLayout notLoginLayout;
    private LinearLayout channelLayout;

    /**
     * Looked up in refresh rather than initViews, so updateGenderIcon returns early until refresh
     * has run.
     */
    private ImageView genderIcon;

    private RecyclerView menuList;
    /**
     * A new adapter is created on every refresh.
     */
    private MenuAdapter menuAdapter;

    private Activity activity;
    /**
     * Includes the navigation bar height; the login prompt margin and header heights are fractions
     * of it.
     */
    private int screenHeight;
    private int screenWidth;

    /**
     * Becomes true only at the end of initViews; it prevents inflating the profile layout into the
     * container a second time.
     */
    boolean initialized = false;
    DrawerLayout drawerLayout;

    /**
     * Only stores references; views are looked up on the first refresh.
     */
    public ProfilePanel(ViewGroup container, Activity activity, DrawerLayout drawerLayout) {
        this.container = container;
        this.activity = activity;
        this.drawerLayout = drawerLayout;
    }

    /**
     * Calls initViews on the first call, so every view used below has been looked up before use.
     */
    public void refresh() {
        if (!initialized) {
            initViews();
        }
        UserSession session = UserSession.getInstance();
        String uuid = session.getUuid();
        uuidText.setText("UUID: " + uuid);
        // Nothing here hides it again, so once shown it stays visible.
        if (com.c.debug.Logger.isLoggable()) {
            uuidText.setVisibility(View.VISIBLE);
        }
        // The ID line displays the session's getCoins value.
        final int vippid = session.getCoins();
        idText.setText("ID: " + vippid);
        // Reset to the male icon on every refresh; updateGenderIcon may replace it in the branches
        // below.
        genderIcon = (ImageView) container.findViewById(R.id.iv_sex);
        genderIcon.setImageResource(R.drawable.ic_melratec_icon_male);
        nameText.setText(session.getNickname());
        // Posted so it runs after layout, when container.getWidth() is known; a 600 px container
        // caps the name at 420 px.
        nameText.post(new Runnable() {
            public void run() {
                nameText.setMaxWidth((int) (container.getWidth() * 0.7));
            }
        });
        // In the channel version both the profile and the login prompt are hidden and
        // loadLoginInfo is skipped.
        if (DeviceUtils.isChannelVersion()) {
            notLoginLayout.setVisibility(View.GONE);
            profileLayout.setVisibility(View.GONE);
            channelLayout.setVisibility(View.VISIBLE);
        } else {
            profileLayout.setVisibility(View.VISIBLE);
            channelLayout.setVisibility(View.GONE);
            // For a third-party login the gender icon follows the level; otherwise the login
            // prompt gets a bottom margin of 6.7% of screenHeight, 134 px for 2000.
            if (session.isThirdPartyLogin()) {
                updateGenderIcon(session.getLevel());
                notLoginLayout.setVisibility(View.GONE);
            } else {
                notLoginLayout.setVisibility(View.VISIBLE);
                TextView loginBtn = (TextView) container.findViewById(R.id.btn_login);
                ((LinearLayout.LayoutParams) notLoginLayout.getLayoutParams()).setMargins(0, 0, 0, (int) (screenHeight * 0.067));

                // Re-assigned on each refresh, replacing the earlier listener.
                loginBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new BannerPageReport((byte) 4).report();
                        LoginPage.LoginPageEvent entry = new LoginPage.LoginPageEvent((byte) 0);
                        Navigator.getInstance().goTo(entry);
                    }
                });
            }
            // Runs for both login states, but it does nothing unless the session is logged in.
            loadLoginInfo();
        }

        // Settings (1) and share (3) are always listed, and feedback (4) only in the channel
        // version; type 2 has a case below but is never added here.
        List<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(1, R.drawable.ic_melratec_icon_setting, R.string.game_banner_setting));
        items.add(new MenuItem(3, R.drawable.ic_melratec_icon_share, R.string.game_banner_share));
        if (DeviceUtils.isChannelVersion()) {
            items.add(new MenuItem(4, R.drawable.ic_melratec_icon_feedback, R.string.game_feedback_title));
        }
        // A new layout manager and adapter are set on each refresh.
        menuAdapter = new MenuAdapter(items);
        menuList.setLayoutManager(new LinearLayoutManager(activity.getApplicationContext()));
        menuList.setAdapter(menuAdapter);
        menuAdapter.listener = new MenuClickListener() {
            @Override
            public void onMenuItemClick(MenuItem item) {
                // Each case navigates and then closes the drawers; only settings and share send a
                // report.
                switch (item.menuType) {
                    case 1: {
                        new BannerPageReport((byte) 2).report();
                        SettingPagePresenter.RootPageRoute state = new SettingPagePresenter.RootPageRoute();
                        Navigator.getInstance().goTo(state);
                        drawerLayout.closeDrawers();
                    }
                    break;
                    case 2: {
                        AboutPageModule.Config state = new AboutPageModule.Config();
                        Navigator.getInstance().goTo(state);
                        drawerLayout.closeDrawers();
                    }
                    break;
                    case 3: {
                        new BannerPageReport((byte) 3).report();
                        SharePageState.SharePageArgs state = new SharePageState.SharePageArgs();
                        Navigator.getInstance().goTo(state);
                        drawerLayout.closeDrawers();
                    }
                    break;
                    case 4: {
                        FeedbackImagePicker.FeedbackPickerEntry entry = new FeedbackImagePicker.FeedbackPickerEntry();
                        Navigator.getInstance().goTo(entry);
                        drawerLayout.closeDrawers();
                    }
                    break;
                    default:
                        break;
                }
            }
        };
    }

    public static final class MenuViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView;

        public MenuViewHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(R.id.item_icon);
            titleView = (TextView) view.findViewById(R.id.item_title);
        }
    }

    public interface MenuClickListener {
        void onMenuItemClick(MenuItem item);
    }

    /**
     * Copies the given items, so later changes to the caller's list do not affect the menu.
     */
    private static final class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<MenuItem> items = new ArrayList<>();
        MenuClickListener listener;

        public MenuAdapter(List<MenuItem> items) {
            this.items.addAll(items);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_profile_item_normal, parent, false);
            return new MenuViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final MenuItem item = items.get(position);
            if (holder instanceof MenuViewHolder) {
                MenuViewHolder h = (MenuViewHolder) holder;
                h.iconView.setImageResource(item.iconRes);
                h.titleView.setText(item.titleRes);
                // The listener field is read at click time, so assigning it after setAdapter, as
                // refresh does, still takes effect.
                h.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onMenuItemClick(item);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Every row uses view type 1; get throws for a position outside the list before that
            // value is returned.
            items.get(position);
            return 1;
        }
    }

    /**
     * menuType picks the branch in refresh's click switch; iconRes and titleRes are resource ids.
     */
    static final class MenuItem {
        int menuType;
        int iconRes;
        int titleRes;

        public MenuItem(int menuType, int iconRes, int titleRes) {
            this.menuType = menuType;
            this.iconRes = iconRes;
            this.titleRes = titleRes;
        }
    }

    public void initViews() {
        screenWidth = DisplayUtil.getScreenWidth();
        // Adding the navigation bar height gives the full screen height used for the sizing below.
        screenHeight = DisplayUtil.getScreenHeight() + DisplayUtil.getNavigationBarHeight();
        // The panel takes 76% of the screen width, so 1080 px gives 820.
        container.getLayoutParams().width = (int) (screenWidth * 0.76);
        container.setBackgroundColor(container.getResources().getColor(org.cocos2dx.lib.R.color.main_bg_color));
        // Attaches the layout to the container, which is why the initialized flag must prevent a
        // second call.
        LayoutInflater.from(container.getContext()).inflate(R.layout.main_profile_layout, container, true);
        this.avatarView = (CircleImageView) container.findViewById(R.id.profile_face);
        this.nameText = (TextView) container.findViewById(R.id.profile_name);
        this.menuList = (RecyclerView) container.findViewById(R.id.profile_list);
        editIcon = (ImageView) container.findViewById(R.id.iv_edit);
        // Both branches open the personal page; the drawer is closed first only when the history
        // is empty.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BannerPageReport((byte) 6).report();
                List<GameBean> beans = HomeDataManager.getInstance().loadHistory(false).getGames();
                if (beans.size() > 0) {
                    PersonalPresenter.PersonalPresenterKey state = new PersonalPresenter.PersonalPresenterKey();
                    Navigator.getInstance().goTo(state);
                } else {
                    drawerLayout.closeDrawers();
                    PersonalPresenter.PersonalPresenterKey state = new PersonalPresenter.PersonalPresenterKey();
                    Navigator.getInstance().goTo(state);
                }
            }
        });
        // Same behavior as the avatar tap.
        editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BannerPageReport((byte) 6).report();
                List<GameBean> beans = HomeDataManager.getInstance().loadHistory(false).getGames();
                if (beans.size() > 0) {
                    PersonalPresenter.PersonalPresenterKey state = new PersonalPresenter.PersonalPresenterKey();
                    Navigator.getInstance().goTo(state);
                } else {
                    drawerLayout.closeDrawers();
                    PersonalPresenter.PersonalPresenterKey state = new PersonalPresenter.PersonalPresenterKey();
                    Navigator.getInstance().goTo(state);
                }
            }
        });
        this.profileLayout = (LinearLayout) container.findViewById(R.id.ll_profile);
        this.channelLayout = (LinearLayout) container.findViewById(R.id.ll_channel);
        this.idText = (TextView) container.findViewById(R.id.tv_id);
        this.uuidText = (TextView) container.findViewById(R.id.tv_uuid);
        ImageView bg = (ImageView) container.findViewById(R.id.iv_background);
        // The header image takes 20% and the login container 15% of screenHeight, 400 px and 300
        // px for 2000.
        bg.getLayoutParams().height = (int) (screenHeight * 0.2);
        bg.setBackgroundResource(R.drawable.melratec_me_img_topbg);
        RelativeLayout rlContainer = (RelativeLayout) container.findViewById(R.id.rl_login_container);
        this.notLoginLayout = (RelativeLayout) container.findViewById(R.id.not_login_container);
        rlContainer.getLayoutParams().height = (int) (screenHeight * 0.15);
        avatarView.setBorderColor(activity.getResources().getColor(org.cocos2dx.lib.R.color.white));
        avatarView.setBorderWidth(DisplayUtil.dpToPx(2.0F));

        // Set last, so refresh keeps calling initViews until every lookup above has run.
        initialized = true;
    }

    /**
     * Needs initViews to have run, since it writes to nameText, idText and the avatar view; it
     * does nothing when not logged in.
     */
    public void loadLoginInfo() {
        UserSession session = UserSession.getInstance();
        if (session.isLoggedIn()) {
            String name = session.getNickname();
            String avatar = session.getAvatar();
            int level = session.getLevel();
            String uuid = session.getUuid();
            int vippid = session.getCoins();
            nameText.setText(name);
            // A stored avatarUri takes precedence; otherwise the avatar URL is loaded, with the
            // default account picture as placeholder and on error.
            if (UserSession.getInstance().avatarUri == null) {
                com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
                options.placeholder(org.cocos2dx.lib.R.drawable.melratec_me_login_pic_account)
                        .error(org.cocos2dx.lib.R.drawable.melratec_me_login_pic_account);
                ((IconRequestManager) Glide.with(activity.getApplicationContext())).loadIcon(avatar).applyOptions(options).into(avatarView);
            } else {
                Glide.with(activity.getApplicationContext()).load(UserSession.getInstance().avatarUri).into(avatarView);
            }

            idText.setText("ID: " + vippid);
            updateGenderIcon(level);
            // The UUID text is refreshed only when debug logging is loggable.
            if (com.c.debug.Logger.isLoggable()) {
                uuidText.setText("UUID: " + uuid);
            }
        }
    }

    /**
     * Level 2 shows the female icon, 1 the male icon, and any other value hides the icon.
     */
    private void updateGenderIcon(int level) {
        if (genderIcon == null) {
            return;
        }
        if (level == 2) {
            genderIcon.setVisibility(View.VISIBLE);
            genderIcon.setImageResource(R.drawable.ic_melratec_icon_female);
        } else if (level == 1) {
            genderIcon.setVisibility(View.VISIBLE);
            genderIcon.setImageResource(R.drawable.ic_melratec_icon_male);
        } else {
            genderIcon.setVisibility(View.GONE);
        }
    }
}
