package com.melratec.game.main.game.cocos2d.session;

import com.c.debug.Logger;
import com.melratec.game.jsbridge.JavaHandler;

/**
 * Bridge callback that runs the launch finish listener when executed; a null listener is skipped.
 */
public final class GameLaunchParams$1 implements JavaHandler.Callback {
    final /* synthetic */ GameLaunchParams params;
    final /* synthetic */ GameLaunchParams.LaunchFinishListener listener;

    public GameLaunchParams$1(GameLaunchParams p1, GameLaunchParams.LaunchFinishListener p2) {
        this.params = p1;
        this.listener = p2;
    }

    @Override
    public final void execute() {
        Logger.isLoggable();

        if (listener != null) {
            listener.onFinished();
        }
    }
}
