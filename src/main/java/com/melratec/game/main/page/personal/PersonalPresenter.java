/*
 * Controls the profile page. The constructor links itself into the page's presenter field, and
 * getUserToken reads the stored token that the page sends with its praise requests. getPageClass
 * identifies the page by the nested PersonalPresenterKey class.
 */
package com.melratec.game.main.page.personal;

import android.app.Activity;
import android.content.Intent;

import com.c.debug.Logger;
import com.melratec.game.main.nav.ScreenNode;
import com.melratec.game.main.page.BasePage;
import com.melratec.game.main.page.PageController;
import com.melratec.game.main.sp.GlobalPref;

public final class PersonalPresenter extends PageController {
    private final String userTokenKey = "user_token";
    private final String tag = "PersonalPresenter";
    final PersonalPage page;
    private Activity activity;

    public static class PersonalPresenterKey extends ScreenNode {
    }

    /**
     * page must be a PersonalPage or the cast throws ClassCastException; setting page.presenter
     * here is what onEnter and onPraise rely on.
     */
    public PersonalPresenter(BasePage page, Activity activity) {
        super(page);
        this.page = (PersonalPage) page;
        this.page.presenter = this;
        this.activity = activity;
    }

    public final String getUserToken() {
        // Reads "user_token" from the preference store with index 1; when it is absent, an empty
        // string is returned and sent as the token.
        String userToken = GlobalPref.getInstance(1).getString2(this.userTokenKey, "");
        getClass().getSimpleName();
        Logger.logDebug();
        return userToken;
    }

    @Override
    public final Class getPageClass() {
        return PersonalPresenterKey.class;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onLeave() {
        super.onLeave();
    }
}
