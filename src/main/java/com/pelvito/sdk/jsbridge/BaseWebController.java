/*
 * Wraps a BridgeWebView and gives subclasses a base for driving it. It finds the hosting Activity
 * lazily from the view's context and caches it through a weak reference. It forwards page loads
 * and pauses or resumes the view through reflection. Once destroy() runs, the view field is null.
 * From then on, onResume and onPause do nothing, while loadUrl and destroy would throw
 * NullPointerException.
 */
package com.pelvito.sdk.jsbridge;

import android.app.Activity;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Subclasses override setUp to configure the view; the base implementation does nothing.
 */
public class BaseWebController {

    protected BridgeWebView webView;

    /**
     * 弱引用
     */
    private WeakReference<Activity> activityRef;

    /**
     * 构造函数，需传入{@link BridgeWebView}实例，如果未指定activity实例，请确保context实例包装的是一个{@link Activity}实例
     */
    public BaseWebController(final BridgeWebView web) {
        this.webView = web;
    }

    /**
     * 不作为js处理器时，不需要调用此方法
     */
    public void setUp() {}

    /**
     * 获取activity实例
     */
    public final Activity getActivity() {
        // The Activity is cached only on the first successful lookup. If the context is not an
        // Activity, the reference stays null and the check repeats on every call.
        if (activityRef == null && webView != null && webView.getContext() instanceof Activity) {
            activityRef = new WeakReference((Activity) webView.getContext());
        }
        // Returns null when no Activity was found or when the cached one has already been
        // collected.
        return activityRef == null ? null : activityRef.get();
    }

    /**
     * 载入页面
     */
    public final void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public final void onResume() {
        try {
            if (webView != null) {
                // WebView.onResume is looked up and invoked reflectively. Any failure in the
                // lookup or the call is only printed and never rethrown, so callers cannot tell
                // whether the resume happened.
                Class class1 = Class.forName("android.webkit.WebView");
                Method method2 = class1.getMethod("onResume", new Class[]{});
                method2.invoke(webView, new Object[]{});
            }
        } catch (IllegalAccessException illegalAccessException) {
            ThrowableExtension.printStackTrace(illegalAccessException);
        } catch (InvocationTargetException invocationTargetException) {
            ThrowableExtension.printStackTrace(invocationTargetException);
        } catch (NoSuchMethodException noSuchMethodException) {
            ThrowableExtension.printStackTrace(noSuchMethodException);
        } catch (ClassNotFoundException classNotFoundException) {
            ThrowableExtension.printStackTrace(classNotFoundException);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public final void onPause() {
        try {
            if (webView != null) {
                // Mirrors onResume: failures are printed and swallowed, and a null view is
                // skipped.
                Class class1 = Class.forName("android.webkit.WebView");
                Method method2 = class1.getMethod("onPause", new Class[]{});
                method2.invoke(webView, new Object[]{});
            }
        } catch (IllegalAccessException illegalAccessException) {
            ThrowableExtension.printStackTrace(illegalAccessException);
        } catch (InvocationTargetException invocationTargetException) {
            ThrowableExtension.printStackTrace(invocationTargetException);
        } catch (NoSuchMethodException noSuchMethodException) {
            ThrowableExtension.printStackTrace(noSuchMethodException);
        } catch (ClassNotFoundException classNotFoundException) {
            ThrowableExtension.printStackTrace(classNotFoundException);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public final void destroy() {
        // Must run at most once. The view is null afterwards, so a second destroy or a later
        // loadUrl would throw NullPointerException.
        webView.destroy();
        webView = null;
    }

}
