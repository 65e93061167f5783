/*
 * Activities implement this to name the packages whose permissions are checked on resume;
 * ResumeState records the activity as its target only when it implements this interface.
 */
package com.alterel.security;

import android.app.Activity;

/**
 * 当进入Activity时检查是否有关注隐私权限
 */
public interface PackageNameProvider {
    /**
     * 返回对应的PackageName
     * @return String[]
     */
    String[] getPackageNames();
    final class ResumeState {
        PackageNameProvider target = null;
        boolean active = true;
        public ResumeState(Activity activity) {
            if (activity instanceof PackageNameProvider) {
                target = (PackageNameProvider) activity;
            }
        }
    }
}
