/*
 * Holds one static object that code across the app can synchronize on.
 */
package com.melratec.game.main.lock;

// 全局共享的同步锁对象
public final class LockHolder {

    public static final Object lock = new Object();

}
