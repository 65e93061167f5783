/*
 * Connects the activity's mRootView field to the root_view FrameLayout found in the source view,
 * and clears that field again on unbind.
 */
package com.melratec.game;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;

import com.melratec.game.music.pianotiles.R;

public class GameLoadingActivity_ViewBinding implements Unbinder {
    private GameLoadingActivity target;

    public GameLoadingActivity_ViewBinding(GameLoadingActivity target, View source) {
        this.target = target;
        target.mRootView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", FrameLayout.class);
    }

    /**
     * target is cleared on the first call, so any second unbind throws IllegalStateException.
     */
    @Override
    public final void unbind() {
        GameLoadingActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.mRootView = null;
        }
    }
}
