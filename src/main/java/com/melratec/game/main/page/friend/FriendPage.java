/*
 * Minimal page that only supplies the friend layout id to BasePage and overrides no lifecycle
 * methods.
 */
package com.melratec.game.main.page.friend;

import android.view.ViewGroup;

import com.melratec.game.main.page.BasePage;
import com.melratec.game.music.pianotiles.R;

public final class FriendPage extends BasePage {

    public FriendPage(ViewGroup pageWrapper) {
        super(pageWrapper);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.friend_page_layout;
    }
}
