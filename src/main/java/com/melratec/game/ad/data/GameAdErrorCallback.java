package com.melratec.game.ad.data;

import com.c.debug.Logger;

import d.a.d.d_2;

/**
 * 游戏广告数据获取出错
 */
final class GameAdErrorCallback implements d_2<Throwable> {

    @Override
    public void a(Throwable throwable) {
        // Nothing is stored on error, so the previous URL and content stay and the next refresh
        // tries again.
        if (Logger.isLoggable()) {
            throwable.getMessage();
        }
    }

}
