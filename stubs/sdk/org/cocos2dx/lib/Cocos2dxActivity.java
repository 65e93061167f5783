/*
 * Stand-in for org.cocos2dx.lib.Cocos2dxActivity of the app's custom Cocos2d-x build (not served by any registry).
 * An Activity that holds the static context and builds the game screen from the hooks its subclass overrides:
 * onCreateView (the GL view), onCreatePKView (a header over it) and getLoadDrawables (back icon and background of
 * the loading view, whose back icon calls exitBack). No engine and no renderer: the game's JS side does not run.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class Cocos2dxActivity extends Activity {
    private static Cocos2dxActivity sContext = null;
    private Cocos2dxGLSurfaceView mGLSurfaceView;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        Cocos2dxHelper.init(this);

        FrameLayout frameLayout = new FrameLayout(this);
        mGLSurfaceView = onCreateView();
        frameLayout.addView(mGLSurfaceView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View pkView = onCreatePKView();
        if (pkView != null) {
            frameLayout.addView(pkView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        int[] loadDrawables = getLoadDrawables();
        if (loadDrawables != null && loadDrawables.length > 1) {
            // loading view: [0] back icon, [1] background
            frameLayout.setBackgroundResource(loadDrawables[1]);
            ImageView back = new ImageView(this);
            back.setImageResource(loadDrawables[0]);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitBack();
                }
            });
            float density = getResources().getDisplayMetrics().density;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    (int) (24 * density), (int) (24 * density), Gravity.TOP | Gravity.LEFT);
            params.leftMargin = (int) (16 * density);
            params.topMargin = (int) (12 * density);
            frameLayout.addView(back, params);
        }
        setContentView(frameLayout);
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    public View onCreatePKView() {
        return null;
    }

    public int[] getLoadDrawables() {
        return null;
    }

    public void finishSelf() {
        finish();
    }

    public void exitBack() {
        finish();
    }

    /** There is no GL thread without a renderer; the events run on the UI thread. */
    public void runOnGLThread(final Runnable runnable) {
        runOnUiThread(runnable);
    }
}
