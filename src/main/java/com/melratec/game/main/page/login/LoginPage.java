package com.melratec.game.main.page.login;

import android.view.View;
import android.view.ViewGroup;

import com.melratec.game.main.event.LoginPageReport;
import com.melratec.game.main.nav.Navigator;
import com.melratec.game.main.nav.Screen;
import com.melratec.game.main.nav.ScreenNode;
import com.melratec.game.main.page.BasePage;
import com.melratec.game.music.pianotiles.R;

/**
 * Login page: a Facebook and a Google button; LoginPresenter runs the sign-in and hands the result
 * to UserSession.login. Reached from the drawer's login button and the personal page's edit icon.
 */
public class LoginPage extends BasePage {
    public LoginPresenter presenter;
    /**
     * Where the page was opened from, as given by LoginPageEvent; sent with every report.
     */
    byte source;

    public LoginPage(ViewGroup container) {
        super(container);
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_page_layout;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        View view = getView();
        view.findViewById(R.id.title_bar_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.getInstance().goBack();
            }
        });
        view.findViewById(R.id.login_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LoginPageReport((byte) 2, source).report();
                presenter.loginWithFacebook();
            }
        });
        view.findViewById(R.id.login_google).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LoginPageReport((byte) 3, source).report();
                presenter.loginWithGoogle();
            }
        });
    }

    @Override
    public void onEnter(Screen screen) {
        super.onEnter(screen);
        source = ((LoginPageEvent) screen).source;
        new LoginPageReport((byte) 1, source).report();
    }

    /**
     * Screen key of the login page; source tells where it was opened from (0 = drawer or profile).
     */
    public static class LoginPageEvent extends ScreenNode {
        public final byte source;

        public LoginPageEvent(byte source) {
            this.source = source;
        }
    }
}
