/*
 * Holds one game's ad configuration and turns its scene list into maps from scene name to ad-unit
 * ID, one map per ad kind, for callers that look up an ID by scene.
 */
package com.melratec.game.ad.data.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GameAdBean implements Serializable {
    public String game_id; // 游戏id
    public List<GameSceneBean> game_scene_list; // 游戏场景与广告位对应结果集

    // 获取所有插屏广告位
    public Map<String, String> getInterstitialIds() {
        return transformToMapData(game_scene_list, "2");
    }

    // 获取所有激励视频广告位
    public Map<String, String> getRewardVideoIds() {
        return transformToMapData(game_scene_list, "1");
    }

    // 获取所有横幅广告位
    public Map<String, String> getBannerIds() {
        return transformToMapData(game_scene_list, "3");
    }

    // 获取同种广告类型的所有广告位
    private Map<String, String> transformToMapData(List<GameSceneBean> list, String adSourceType) {
        // The type code picks which ID field is read: "1" reads reward_video_id, "2" reads
        // interstitial_id and "3" reads banner_id. Any other code, or a null list, yields an empty
        // map.
        HashMap map = new HashMap();
        if (list != null && list.size() >= 0) {
            Iterator<GameSceneBean> it = list.iterator();
            while (it.hasNext()) {
                GameSceneBean next = it.next();
                // Null scenes, and scenes whose chosen ID is null or empty, are skipped. When two
                // scenes share a name, the later one's ID replaces the earlier. For example,
                // scenes {a, banner "x"} then {a, banner "y"} give {a=y} for banners.
                if (next != null) {
                    if ("1".equals(adSourceType) && !TextUtils.isEmpty(next.reward_video_id)) {
                        map.put(next.game_scene_name, next.reward_video_id);
                    } else if ("2".equals(adSourceType) && !TextUtils.isEmpty(next.interstitial_id)) {
                        map.put(next.game_scene_name, next.interstitial_id);
                    } else if ("3".equals(adSourceType) && !TextUtils.isEmpty(next.banner_id)) {
                        map.put(next.game_scene_name, next.banner_id);
                    }
                }
            }
        }
        return map;
    }
}
