/*
 * Plain holder for an error code and its message, both public fields.
 */
package com.melratec.game.main.game.bean;

public class GameErrorBean {
    public int error;
    public String msg;

    public GameErrorBean() {
    }
}
