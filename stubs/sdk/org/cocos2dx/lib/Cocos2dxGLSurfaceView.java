/*
 * Stand-in for org.cocos2dx.lib.Cocos2dxGLSurfaceView (Cocos2d-x Java library, not served). A plain GLSurfaceView:
 * no renderer is set, so nothing is drawn.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }
}
