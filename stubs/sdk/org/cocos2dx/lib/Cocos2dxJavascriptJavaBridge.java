/*
 * Stand-in for org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge (Cocos2d-x, native, not served). There is no JS engine:
 * the script is not run and 0 (not evaluated) is returned. Runs play the game's part by calling the app's
 * JavaHandler entries, as the game's JS would.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static int evalString(String value) {
        Log.d("Cocos2dxJsBridge", "no JS engine; not evaluated: " + value);
        return 0;
    }
}
