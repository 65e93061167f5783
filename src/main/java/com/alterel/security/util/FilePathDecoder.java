/*
 * Adapts a file path to ImageUploader.BitmapDecoder, so each decode call rereads that file with
 * whatever BitmapFactory options the caller passes.
 */
package com.alterel.security.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class FilePathDecoder implements ImageUploader.BitmapDecoder {

    final String path;
    public FilePathDecoder(String path)
    {
        this.path = path;
    }

    @Override
    public final Bitmap decode(BitmapFactory.Options opts)
    {
        return BitmapFactory.decodeFile(path, opts);
    }

}
