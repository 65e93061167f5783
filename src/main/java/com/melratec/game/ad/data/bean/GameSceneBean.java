/*
 * One scene's name with its three ad-unit IDs; GameAdBean's lookups skip any ID that is empty.
 */
package com.melratec.game.ad.data.bean;

import java.io.Serializable;

public class GameSceneBean implements Serializable {
    public String banner_id;
    public String game_scene_name;
    public String interstitial_id;
    public String reward_video_id;
}
