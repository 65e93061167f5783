/*
 * Stand-in for com.github.lzyzsd.jsbridge.BridgeWebView (lzyzsd JsBridge, not served by Maven Central).
 * A WebView speaking the JsBridge protocol: the page queues messages and signals "yy://__QUEUE_MESSAGE__/"; the
 * view fetches the queue ("yy://return/_fetchQueue/<json>"), runs the handler registered under each message's
 * handlerName and answers through WebViewJavascriptBridge._handleMessageFromNative.
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the library class, this stub has only the Context constructor and no callHandler, send or
 * default handler, so native code can only answer messages the page sends.
 */
public class BridgeWebView extends WebView {
    static final String YY_SCHEMA = "yy://";
    static final String YY_RETURN_DATA = YY_SCHEMA + "return/";
    static final String YY_FETCH_QUEUE = YY_RETURN_DATA + "_fetchQueue/";
    static final String JS_FETCH_QUEUE = "javascript:WebViewJavascriptBridge._fetchQueue();";
    static final String JS_HANDLE_MESSAGE = "javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');";
    /** The page side of the bridge, injected after each page load. */
    static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge){return;}"
            + "var queue=[],handlers={},callbacks={},uid=1,frame=document.createElement('iframe');"
            + "frame.style.display='none';document.documentElement.appendChild(frame);"
            + "function send(m,cb){if(cb){var id='cb_'+(uid++)+'_'+new Date().getTime();callbacks[id]=cb;m.callbackId=id;}"
            + "queue.push(m);frame.src='yy://__QUEUE_MESSAGE__/';}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(n,h){handlers[n]=h;},"
            + "callHandler:function(n,d,cb){send({handlerName:n,data:d},cb);},"
            + "send:function(d,cb){send({data:d},cb);},"
            + "_fetchQueue:function(){var s=JSON.stringify(queue);queue=[];frame.src='yy://return/_fetchQueue/'+encodeURIComponent(s);},"
            + "_handleMessageFromNative:function(j){var m=JSON.parse(j);"
            + "if(m.responseId){var c=callbacks[m.responseId];if(c){c(m.responseData);delete callbacks[m.responseId];}return;}"
            + "var r=m.callbackId?function(d){send({responseId:m.callbackId,responseData:d});}:function(){};"
            + "var h=handlers[m.handlerName];if(h){h(m.data,r);}}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');e.bridge=window.WebViewJavascriptBridge;"
            + "document.dispatchEvent(e);})();";

    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();

    public BridgeWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    void handlerReturnData(String url) {
        String temp = url.replace(YY_RETURN_DATA, "");
        int slash = temp.indexOf('/');
        String functionName = slash < 0 ? temp : temp.substring(0, slash);
        String data = slash < 0 ? null : temp.substring(slash + 1);
        CallBackFunction f = responseCallbacks.remove(functionName);
        if (f != null) {
            f.onCallBack(data);
        }
    }

    void flushMessageQueue() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            return;
        }
        responseCallbacks.put("_fetchQueue", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                JSONArray list;
                try {
                    list = new JSONArray(data);
                } catch (JSONException | NullPointerException e) {
                    return;
                }
                for (int i = 0; i < list.length(); i++) {
                    JSONObject m = list.optJSONObject(i);
                    if (m == null) {
                        continue;
                    }
                    String responseId = m.optString("responseId");
                    if (!TextUtils.isEmpty(responseId)) {
                        CallBackFunction function = responseCallbacks.remove(responseId);
                        if (function != null) {
                            function.onCallBack(m.optString("responseData"));
                        }
                        continue;
                    }
                    final String callbackId = m.optString("callbackId");
                    CallBackFunction responseFunction = new CallBackFunction() {
                        @Override
                        public void onCallBack(String responseData) {
                            if (TextUtils.isEmpty(callbackId)) {
                                return;
                            }
                            JSONObject response = new JSONObject();
                            try {
                                response.put("responseId", callbackId);
                                response.put("responseData", responseData);
                            } catch (JSONException e) {
                                return;
                            }
                            dispatchMessage(response);
                        }
                    };
                    // Messages without a handlerName reach no handler here, unlike the library,
                    // which hands them to its default handler.
                    BridgeHandler handler = messageHandlers.get(m.optString("handlerName"));
                    if (handler != null) {
                        handler.handler(m.isNull("data") ? null : m.optString("data"), responseFunction);
                    }
                }
            }
        });
        loadUrl(JS_FETCH_QUEUE);
    }

    private void dispatchMessage(JSONObject message) {
        // the JSON goes into a single-quoted JS string
        String messageJson = message.toString().replace("\\", "\\\\").replace("'", "\\'");
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            loadUrl(String.format(JS_HANDLE_MESSAGE, messageJson));
        }
    }
}
