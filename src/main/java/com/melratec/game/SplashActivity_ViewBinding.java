/*
 * Wires four views of SplashActivity's layout into its fields when constructed, and clears them
 * again on unbind. The constructor looks up each view by id under the given root and casts it to
 * the expected widget type. unbind may run only once; after that the activity's fields hold null.
 */
package com.melratec.game;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melratec.game.music.pianotiles.R;
import com.melratec.game.widget.FullScreenVideoView;

public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity target;

    /**
     * Each lookup throws if the id is missing or the view has another type; the quoted string
     * names the field in that error.
     */
    public SplashActivity_ViewBinding(SplashActivity splashActivity, View view) {
        this.target = splashActivity;
        splashActivity.mFbFace = Utils.findRequiredViewAsType(view, R.id.fb_face, "field 'mFbFace'", ImageView.class);
        splashActivity.mBtnStart = Utils.findRequiredViewAsType(view, R.id.btn_start, "field 'mBtnStart'", LinearLayout.class);
        splashActivity.mAgreementText = Utils.findRequiredViewAsType(view, R.id.tv_agreement, "field 'mAgreementText'", TextView.class);
        splashActivity.mVideoView = Utils.findRequiredViewAsType(view, R.id.videoview, "field 'mVideoView'", FullScreenVideoView.class);
    }

    @Override // butterknife.Unbinder
    public final void unbind() {
        SplashActivity splashActivity = this.target;
        if (splashActivity == null) {
            // A second unbind ends here, because the first one set target to null.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        splashActivity.mFbFace = null;
        splashActivity.mBtnStart = null;
        splashActivity.mAgreementText = null;
        splashActivity.mVideoView = null;
    }
}
