/*
 * Error consumer for ad-data downloads; it only reads the error message, and only when logging is
 * enabled.
 */
package com.melratec.game.ad.data;

import com.c.debug.Logger;

import io.reactivex.functions.Consumer;

/**
 * 游戏广告数据获取出错
 */
final class GameAdErrorCallback implements Consumer<Throwable> {

    @Override
    public void accept(Throwable throwable) {
        if (Logger.isLoggable()) {
            throwable.getMessage();
        }
    }

}
