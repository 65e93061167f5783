/*
 * Base activity whose onCreate may adjust the status bar, reports settings and calls
 * SessionTracker.acquire. Tracking calls come in pairs across the lifecycle: acquire in onCreate
 * with release in onDestroy, and activityStarted in onStart with activityStopped in onStop. On
 * each resume, an activity that implements PackageNameProvider has its package names checked and
 * is finished if any permission comes back denied. Subclasses choose a fully transparent status
 * bar by overriding useTransparentStatusBar, which returns false by default.
 */
package com.alterel.security;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import app.core.AppComponents;
import com.alterel.security.util.IntentUtils;
import com.alterel.security.util.VersionUtils;
import ks.cm.antivirus.common.match.PermissionHelper;
import ks.cm.antivirus.lifecycle.SessionTracker;

import java.util.concurrent.RejectedExecutionException;

public abstract class BaseActivity
extends FragmentActivity
implements ImmersiveProvider {

    private boolean firstResume = true;
    /**
     * It is built with this activity, so its target is non-null only in subclasses that implement
     * PackageNameProvider.
     */
    private PackageNameProvider.ResumeState resumeState = new PackageNameProvider.ResumeState(this);
    /**
     * When this is false, onCreate skips every status-bar window change.
     */
    protected boolean enabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentUtils.hasSecurityCheckExtra(getIntent());
        // 设置透明状态栏
        if (enabled) {
            if (this != null
                    && this instanceof Activity
                    && VersionUtils.isKitKatOrLater()) {
                Activity activity = (Activity) this;
                Window window = activity.getWindow();
                // Only the transparent path uses API 21 features; on API 19 and 20 it falls back
                // to the translucent flag, and the default false path also just sets translucent
                // status.
                if (useTransparentStatusBar()) {
                    // Translucent status bar
                    if (Build.VERSION.SDK_INT >= 21) {
                        Window w = activity.getWindow();
                        // setStatusBarColor only takes effect when FLAG_TRANSLUCENT_STATUS is
                        // cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, which is why this
                        // clear is paired with the add below.
                        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        int flag = 0;
                        if (Build.VERSION.SDK_INT >= 23) {
                            // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content extend under the
                            // status bar; from API 23, LIGHT_STATUS_BAR also makes the status
                            // icons draw dark for light content.
                            flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                        } else {
                            flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                        }
                        w.getDecorView().setSystemUiVisibility(flag);
                        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        w.setStatusBarColor(Color.TRANSPARENT);
                    } else if (Build.VERSION.SDK_INT >= 19) {
                        activity.getWindow().setFlags(
                                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    }
                } else {
                    window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
            }
        }
        // A rejected start is ignored and an NPE goes to ThrowableExtension.printStackTrace, so
        // activity creation never fails here.
        try {
            AppComponents.getInstance().storage.reportSettings();
        } catch (RejectedExecutionException e) {
            // ignored
        } catch (NullPointerException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        SessionTracker.getInstance().acquire();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
        }
        // Activities that do not implement PackageNameProvider skip the permission check entirely.
        if (resumeState.target == null) {
            return;
        }
        // active is set back to true on every resume and becomes false only when this resume
        // finishes the activity over denied permissions.
        resumeState.active = true;
        String[] packageNames = resumeState.target.getPackageNames();
        // A null or empty package list means there is nothing to check, so the activity stays
        // open.
        if (packageNames == null || packageNames.length == 0) {
            return;
        }
        String[] deniedPermissions = PermissionHelper.getDeniedPermissions(this, packageNames);
        // Even one denied permission finishes the activity and marks the resume state inactive.
        if (deniedPermissions.length != 0) {
            resumeState.active = false;
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // This call is matched by activityStopped in onStop.
        SessionTracker.getInstance().activityStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Failures go to ThrowableExtension.printStackTrace rather than being thrown, so onStop
            // always completes.
            SessionTracker.getInstance().activityStopped();
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        SessionTracker.getInstance().release();
    }

    /**
     * API>=19检查
     * 
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        checkImmersive();
    }

    /**
     * API>=19检查
     * 
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        checkImmersive();
    }

    /**
     * API>=19检查
     * 
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        checkImmersive();
    }

    /**
     * API>=19检查
     * 
     */
    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        super.addContentView(view, params);
        checkImmersive();
    }

    private void checkImmersive() {
        if (this != null && this instanceof Activity) {
            VersionUtils.isKitKatOrLater();
        }
    }

    @Override
    public boolean useTransparentStatusBar() {
        // Returning false keeps the translucent-status path in onCreate; a subclass returns true
        // to get a fully transparent bar on API 21 and later.
        return false;
    }
}
