package com.melratec.game.main.game.share;

import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.melratec.game.main.app.MelraTecApplication;

import java.io.File;

/**
 * FileProvider that hands the share image to the receiving app (manifest authority
 * "com.melratec.game.music.pianotiles.shareprovider", paths in res/xml/share_paths.xml).
 */
public class ShareProvider extends FileProvider {
    static final String AUTHORITY = "com.melratec.game.music.pianotiles.shareprovider";

    public static Uri getShareUri(File file) {
        return FileProvider.getUriForFile(MelraTecApplication.getInstance(), AUTHORITY, file);
    }
}
