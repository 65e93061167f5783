/*
 * Opens the control data store kctrl.dat in a given directory or, when none is given, in the app's
 * files directory, and records whether opening succeeded.
 */
package com.melratec.game.infoc;

import android.content.Context;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import ks.cm.antivirus.common.match.StoragePathUtil;

import java.io.File;
import java.io.IOException;

public final class ControlConfig {

    public final int mode = 0;
    private final String fileName = "kctrl.dat";
    ControlDataFile store;
    boolean loaded = false;

    public ControlConfig(Context context, String str) {
        try {
            // An empty str falls back to the files directory; a str of "/data/x" gives the store
            // "/data/x/kctrl.dat".
            if (TextUtils.isEmpty(str)) {
                String filesDirPath = StoragePathUtil.getFilesDirPath(context);
                if (TextUtils.isEmpty(filesDirPath)) {
                    // With no files directory, store stays null and loaded stays false.
                    return;
                }
                this.store = new ControlDataFile(filesDirPath + File.separatorChar + this.fileName);
            } else {
                this.store = new ControlDataFile(str + File.separatorChar + this.fileName);
            }
            this.loaded = true;
        } catch (IOException e) {
            // If ControlDataFile fails with IOException, loaded is false, and callers should check
            // loaded before using store.
            this.loaded = false;
            ThrowableExtension.printStackTrace(e);
        }
    }


}
