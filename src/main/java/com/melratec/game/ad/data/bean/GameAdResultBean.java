/*
 * Top-level ad result: the game ad list plus a version string and an integer status.
 */
package com.melratec.game.ad.data.bean;

import java.io.Serializable;

public class GameAdResultBean implements Serializable {
    public GameAdListBean data;
    public String version;
    public int status;
}
