/*
 * Rebuilds the in-memory game ad cache; posted to the main handler after new data is saved.
 */
package com.melratec.game.ad.data;

/**
 * Android主线程中刷新广告缓存的回调
 */
final class AdRefreshRunnable implements Runnable {

    AdRefreshRunnable() {
    }

    @Override
    public void run() {
        GameAdCache.GameAdCacheHolder.getInstance().refresh();
    }
}
