/*
 * Stand-in for com.github.lzyzsd.jsbridge.BridgeHandler (lzyzsd JsBridge, not served by Maven Central).
 */
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
