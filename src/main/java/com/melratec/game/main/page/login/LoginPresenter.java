package com.melratec.game.main.page.login;

import android.app.Activity;
import android.app.FragmentManager;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.melratec.game.main.battle.UserInfo;
import com.melratec.game.main.facebook.FacebookLoginHelper;
import com.melratec.game.main.facebook.FacebookLoginListener;
import com.melratec.game.main.google.GoogleSignInFragment;
import com.melratec.game.main.google.GoogleSignInListener;
import com.melratec.game.main.nav.Navigator;
import com.melratec.game.main.page.PageController;
import com.melratec.game.utils.UserSession;

import java.util.Arrays;

/**
 * Runs the Facebook (platform 2) or Google (platform 3) sign-in through the helpers in main.facebook
 * and main.google, logs in with the result through UserSession.login, keeps the session and goes
 * back. A cancelled or failed sign-in leaves the page open.
 */
public final class LoginPresenter extends PageController {
    /**
     * GoogleSignInFragment handles only this request code.
     */
    private static final int GOOGLE_SIGN_IN_REQUEST = 1001;

    final LoginPage page;
    final Activity activity;

    public LoginPresenter(LoginPage page, Activity activity) {
        super(page);
        this.page = page;
        page.presenter = this;
        this.activity = activity;
    }

    @Override
    public final Class getPageClass() {
        return LoginPage.LoginPageEvent.class;
    }

    final void loginWithFacebook() {
        FacebookLoginHelper helper = new FacebookLoginHelper(activity);
        helper.resultFragment.listener = new FacebookLoginListener() {
            @Override
            public void onSuccess(String userName, String userFace) {
                login(2, userName, userFace);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError() {
            }
        };
        // Started from the fragment, so the result comes back to its CallbackManager.
        LoginManager.getInstance().logInWithReadPermissions(helper.resultFragment, Arrays.asList("public_profile"));
    }

    final void loginWithGoogle() {
        FragmentManager fragmentManager = activity.getFragmentManager();
        GoogleSignInFragment fragment = (GoogleSignInFragment) fragmentManager.findFragmentByTag("GoogleSignIn");
        if (fragment == null) {
            fragment = new GoogleSignInFragment();
            fragmentManager.beginTransaction().add(fragment, "GoogleSignIn").commitAllowingStateLoss();
            // Runs the add now, so onActivityCreated has built the sign-in client.
            fragmentManager.executePendingTransactions();
        }
        fragment.listener = new GoogleSignInListener() {
            @Override
            public void onSuccess(GoogleSignInAccount acct) {
                login(3, acct.getDisplayName(), acct.getPhotoUrl() == null ? "" : acct.getPhotoUrl().toString());
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(int statusCode) {
            }
        };
        fragment.startActivityForResult(fragment.signInClient.getSignInIntent(), GOOGLE_SIGN_IN_REQUEST);
    }

    /**
     * UserSession.login itself shows the failure message when the request fails.
     */
    final void login(int platformType, String nickname, String avatar) {
        UserSession.getInstance().login(platformType, nickname, avatar, activity, new UserSession.LoginCallback() {
            @Override
            public void onLoginFailed(String message) {
            }

            @Override
            public void onLoginSuccess(int loginType, UserInfo userInfo, String token) {
                UserSession.getInstance().setLoginData(loginType, userInfo, token);
                Navigator.getInstance().goBack();
            }
        });
    }
}
