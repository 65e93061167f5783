/*
 * Contract for a game ad controller: load and show ads by id through listener callbacks, report
 * whether an id's ad is available, and take ready, load-failure and dismissal notices.
 */
package com.melratec.game.ad.admob;

import com.pelvito.sdk.jsbridge.AdLoadListener;
import com.pelvito.sdk.jsbridge.AdShowListener;

/**
 * 游戏广告控制器
 */
public interface AdController {

    void onReady();

    /**
     * 请求拉取广告数据
     */
    void loadAd(String requestId, AdLoadListener listener);

    /**
     * 展示广告
     */
    void showAd(String id, AdShowListener listener);

    /**
     * 这次加载广告是否成功
     */
    boolean isAvailable(String id);

    /**
     * 广告加载失败
     */
    void onLoadFailed();

    /**
     * 广告已关闭通知
     */
    void onDismissed();
}
