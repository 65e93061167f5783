/*
 * Turns a launch intent, or one passed to onNewIntent, into a pending navigation target that
 * MainActivity reads and clears in onResume. handleIntent checks the extras in a fixed order and
 * acts only on the first one present. Most extras set target to a Screen. The chat extra instead
 * dispatches a message at once and leaves target alone.
 */
package com.melratec.game;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.melratec.game.main.nav.Screen;
import com.melratec.game.main.data.GameDataLoader;
import com.melratec.game.main.page.main.EntrancePagePresenter;
import com.melratec.game.main.page.main.adapter.bean.GameBean;
import com.melratec.game.main.page.match.MatchPresenter;
import com.melratec.game.main.page.promote.PromotePresenter;

/**
 * intent handling
 */

public final class IntentRouter {

    private Intent intent;
    private Context context;
    /**
     * Package-private so MainActivity can read it and reset it to null. A call whose intent is
     * null, or has none of the checked extras, leaves an earlier value in place.
     */
    Screen target;

    /**
     * Routes the launch intent, so the first onResume opens the page it names.
     */
    public IntentRouter(Context context, Intent intent) {
        handleIntent(context, intent);
    }

    public final void handleIntent(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;

        // A null intent still replaces the stored context and intent fields before returning.
        if (this.intent == null) {
            return;
        }

        if (intent.hasExtra("enter_match_page")) {
            try {
                String peerInfo = intent.getStringExtra("match_page_info");
                if (TextUtils.isEmpty(peerInfo)) {
                    return;
                }
                GameDataLoader gameDataLoader = GameDataLoader.getInstance();
                // The extra is parsed with Integer.valueOf, so "12" looks up game 12. A
                // non-numeric value throws NumberFormatException, which the catch below prints,
                // and target keeps its earlier value.
                GameBean gameInfo = gameDataLoader.findGameById(Integer.valueOf(peerInfo));
                if (gameInfo == null) {
                    return;
                }
                target = new MatchPresenter.CurrentGameHolder(gameInfo);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            return;
        }

        if (intent.hasExtra("enter_chat_page")) {
            // The message is dispatched with force set, so every screen on the stack gets it
            // whether or not its page is ready. When the context is not MainActivity, nothing
            // happens.
            if (context instanceof MainActivity) {
                String sender = intent.getStringExtra("chat_page_info");
                MainActivity.dispatchMessage(sender, "99", true);
            }
            return;
        }

        if (intent.hasExtra("enter_main_page")) {
            target = new EntrancePagePresenter.EntranceLaunchParams();
            return;
        }

        if (intent.hasExtra("enter_promote_page")) {
            target = new PromotePresenter.PresenterState();
            return;
        }

        if (intent.hasExtra("enter_main_through_promote_page")){
            // Each of these three entry extras passes its own byte to EntranceLaunchParams, while
            // enter_main_page uses the no-argument constructor.
            target = new EntrancePagePresenter.EntranceLaunchParams((byte) 5);
            return;
        }

        if (intent.hasExtra("enter_main_from_arcade_shortcut")) {
            target = new EntrancePagePresenter.EntranceLaunchParams((byte) 6);
            return;
        }

        if (intent.hasExtra("enter_main_page_from_notification")) {
            target = new EntrancePagePresenter.EntranceLaunchParams((byte) 7);
            return;
        }
    }
}
