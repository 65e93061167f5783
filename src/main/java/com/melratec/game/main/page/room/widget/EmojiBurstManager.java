/*
 * A process-wide singleton that owns at most one EmojiBurstView. show builds the view, attaches it
 * full-screen to the activity's decor view and starts its heartbeat thread. dismiss stops that
 * loop, clears the shared active flag and detaches the view. 100 ms later it ends any running
 * animators and empties their list. While a view is held, show does nothing, so switching emoji
 * needs a dismiss first.
 */
package com.melratec.game.main.page.room.widget;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

public final class EmojiBurstManager {
    private static EmojiBurstManager instance = null;
    private EmojiBurstView emojiView = null;

    private EmojiBurstManager() {}


    public static synchronized EmojiBurstManager getInstance() {
        if (instance == null) {
            instance = new EmojiBurstManager();
        }
        return instance;
    }




    /**
     * True only when a view is held and the static active flag is still set.
     */
    public final boolean isShowing() {
        if (emojiView != null) {
            return EmojiBurstView.isActive();
        }
        return false;
    }


    public final void show(Activity activity, int emojiId) {
        if (emojiView == null) {
            emojiView = new EmojiBurstView(activity);
            emojiView.setEmojiId(emojiId);
            emojiView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            ViewParent parent = emojiView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(emojiView);
            }
            ((FrameLayout)(activity.getWindow().getDecorView())).addView(emojiView, new FrameLayout.LayoutParams(-1, -1));
            EmojiBurstView.active = true;
            new Thread(emojiView.heartbeat).start();
            EmojiBurstView.active = true;
        }
    }

    public final void dismiss(Activity activity) {
        if (emojiView != null) {
            // Ends the heartbeat's while loop after its current sleep, so at most one more message
            // is sent.
            emojiView.looping = false;
            // Clearing active before the animators are ended makes their end listeners skip their
            // own removal, so the list is not changed while the loop below walks it.
            EmojiBurstView.active = false;
            // Copied to a final local because emojiView is set to null below, before the delayed
            // task runs.
            final EmojiBurstView burst = emojiView;
            emojiView.handler.postDelayed(new Runnable() {
                public final void run() {
                    for (int i = 0; i < burst.animators.size(); i++) {
                        if (burst.animators.get(i).isRunning()) {
                            burst.animators.get(i).end();
                        }
                    }
                    burst.animators.clear();
                }}, 100);
            ((FrameLayout)(activity.getWindow().getDecorView())).removeView(emojiView);
            EmojiBurstView.active = false;
            // Nulling the reference lets the next show create a fresh view.
            emojiView = null;
        }
    }

}
