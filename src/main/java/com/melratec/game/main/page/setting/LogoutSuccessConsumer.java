/*
 * Ends the local session after the server accepts a logout and returns to the entrance screen. The
 * steps run in order: leave the Facebook login SDK if needed, clear the login data, drop the
 * session singleton, reset the navigation stack to the settings root route, and navigate to the
 * entrance page.
 */
package com.melratec.game.main.page.setting;

import com.facebook.login.LoginManager;
import com.melratec.game.main.nav.Navigator;
import com.melratec.game.main.page.main.EntrancePagePresenter;
import com.melratec.game.utils.UserSession;

import io.reactivex.functions.Consumer;

final class LogoutSuccessConsumer implements Consumer {
    final SettingPagePresenter presenter;

    LogoutSuccessConsumer(SettingPagePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object o) {
        // The Facebook logout only happens when user info exists and loginType is 2; loginType is
        // read before it is reset below.
        boolean isFacebook = false;
        if (UserSession.getInstance().userInfo != null && UserSession.getInstance().loginType == 2) {
            isFacebook = true;
        }

        if (isFacebook) {
            LoginManager.getInstance().logOut();
        }

        UserSession.getInstance().loginType = 0;
        UserSession.getInstance().setLoginData(0, null, "");
        // clearInstance runs after setLoginData, so the old session object is cleared before it is
        // dropped.
        UserSession.clearInstance();
        Navigator navigator = Navigator.getInstance();
        SettingPagePresenter.RootPageRoute route = new SettingPagePresenter.RootPageRoute();
        // The stack holds only the root route before goTo, so nothing from the earlier settings
        // screens stays beneath the entrance page.
        navigator.screenStack.clear();
        navigator.screenStack.add(route);
        Navigator.getInstance().goTo(new EntrancePagePresenter.EntranceLaunchParams((byte) 2));
    }
}
