/*
 * Stand-in for org.cocos2dx.lib.Cocos2dxNativeHelper of the app's custom Cocos2d-x build (native, not served).
 * With no engine, it keeps the game info the engine would be started with.
 */
package org.cocos2dx.lib;

public class Cocos2dxNativeHelper {
    private static String[] sGameInfo;

    public static void nativeInitGameInfo(String gameName, String gameVersion, String gamePath, String extra) {
        sGameInfo = new String[]{gameName, gameVersion, gamePath, extra};
    }
}
