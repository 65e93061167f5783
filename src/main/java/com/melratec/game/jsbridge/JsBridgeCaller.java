/*
 * Sends calls from Java into the Cocos JavaScript side: it builds a setTimeout snippet that calls
 * window.CocosJavascriptBridge.callFunctiontoJs and evaluates it on the GL thread. An optional
 * callback is registered in JavaHandler under the function name, so a later JavaHandler.onCallback
 * from JS can run it.
 */
package com.melratec.game.jsbridge;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * CallJS内部实现类
 */
public final class JsBridgeCaller {

    public static final class Holder {
        private static JsBridgeCaller instance = new JsBridgeCaller();

        public static JsBridgeCaller getInstance() {
            return instance;
        }
    }

    /**
     * Captured once when the singleton is created; if no Cocos activity exists at that moment,
     * every callJs returns without doing anything.
     */
    private Cocos2dxActivity activity =
            (Cocos2dxActivity) Cocos2dxActivity.getContext();

    private JsBridgeCaller() {

    }

    public final void callJs(final String functionName, final String argument,
                             final JavaHandler.Callback callback) {
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String js = String.format(
                        "setTimeout(function(){\n" +
                                "   window.CocosJavascriptBridge.callFunctiontoJs(\"%s\",\"%s\")\n" +
                                "});"
                        , functionName, argument);
                if (callback != null) {
                    JavaHandler.getInstance().addOnCallBack(functionName, callback);
                }
                Cocos2dxJavascriptJavaBridge.evalString(js);
            }
        });
    }

}
