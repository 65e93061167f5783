/*
 * Typed read access to cloud config by item and variable name, with two refresh hooks: refresh for
 * the in-memory cache and sync for deciding whether new data should be requested. getLong takes no
 * default, so each implementation chooses its own.
 */
package com.melratec.game.cubeconfig;

public interface CubeConfigAccessor {


    public String getString(final String itemName, final String varName, final String defaultValue);

    public boolean getBoolean(final String itemName, final String varName, final boolean defaultValue);

    public int getInt(final String itemName, final String varName, final int defaultValue);

    public long getLong(final String itemName, final String varName);


    /**
     * 只读取内存数据，无IO操作，轻量，可跑UI线程
     */
    public void refresh();

    /**
     * 会进行IO操作
     */
    public void sync();
}
