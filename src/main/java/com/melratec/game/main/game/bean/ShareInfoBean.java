/*
 * Serializable share payload: a store link prefilled with a default, the track's id, name and best
 * score, and a platform code.
 */
package com.melratec.game.main.game.bean;

import java.io.Serializable;

public class ShareInfoBean implements Serializable {

    public String link = "https://play.google.com/store/apps/details?id=com.melratec.game.music.pianotiles&referrer=utm_source%3D1000077";

    public String musicId;
    public String musicName;
    public String bestScore;
    public int platform;

}
