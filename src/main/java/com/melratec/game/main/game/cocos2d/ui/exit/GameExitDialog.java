/*
 * Builds a two-button exit confirmation for the game screen. Cancel reports the choice and closes
 * the dialog. Quit closes it, reports the choice and finishes the running game activity. The game
 * title sent with each report is read from the shared playing state when the dialog is built, and
 * is empty when there is no game info. The activity is held weakly so this holder does not keep it
 * alive.
 */
package com.melratec.game.main.game.cocos2d.ui.exit;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.antivirus.common.ui.SimpleDialogBuilder;

import com.melratec.game.main.event.GetoutPopupsReport;
import com.melratec.game.main.game.bean.PlayGameInfoBean;
import com.melratec.game.main.game.cocos2d.ui.CocosGameActivity;
import com.melratec.game.main.game.playing.server.GamePlayingState;
import com.melratec.game.music.pianotiles.R;

import java.lang.ref.WeakReference;

public class GameExitDialog {
    public static final String TAG = "a";
    /**
     * Static, so each new dialog overwrites the title that the buttons of any earlier instance
     * will report.
     */
    private static String gameTitle;
    public SimpleDialogBuilder dialog = null;
    public Handler handler = new Handler(Looper.getMainLooper());
    WeakReference<Activity> activityRef;

    public GameExitDialog(Activity activity) {

        // Read once at construction; later changes to the playing state reach the buttons only
        // through a newer instance.
        PlayGameInfoBean bean = GamePlayingState.StateHolder.getInstance().gameInfo;
        gameTitle = bean != null ? bean.getGameTitle() : "";

        activityRef = new WeakReference<>(activity);
        dismiss();
        dialog = new SimpleDialogBuilder(activityRef.get());
        dialog.setContent(R.string.game_pop_up);
        dialog.showContent();
        dialog.setTitleVisibility(View.GONE);
        dialog.setCancelButton(R.string.game_pop_cancel, new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                new GetoutPopupsReport(gameTitle, (byte) 3).report();
                dismiss();
            }
        });

        dialog.setLogOutButton(R.string.game_pop_quit, new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dismiss();
                new GetoutPopupsReport(gameTitle, (byte) 2).report();
                // The activity to finish comes from CocosGameActivity's static context, not from
                // activityRef, and the cast assumes that context is a CocosGameActivity.
                CocosGameActivity ctx = (CocosGameActivity) CocosGameActivity.getContext();
                // Skips finishSelf when the activity is already finishing.
                if (!ctx.isFinishing()) {
                    ctx.finishSelf();
                }
            }
        });
    }

    /**
     * Acts only on a dialog that exists and is showing, so repeated calls have no further effect.
     */
    public final void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
