/*
 * Wraps the list of per-game ad configurations that a result's data field carries.
 */
package com.melratec.game.ad.data.bean;

import java.io.Serializable;
import java.util.List;

public class GameAdListBean implements Serializable {
    public List<GameAdBean> game_ids; // 游戏广告对应结果集
}
