/*
 * Stand-in for com.yalantis.ucrop.UCropActivity (uCrop 2.x; not served by Maven Central). It takes uCrop's initial
 * crop window, which is the whole picture (no aspect ratio was asked for), as if the user confirmed it at once:
 * the picture is read from the input Uri and written to the output file in the requested compression format
 * (JPEG unless asked otherwise) and quality (90 unless asked otherwise). The result carries the output Uri, aspect
 * ratio, size and offsets under uCrop's keys; a failure answers RESULT_ERROR with the Throwable, as uCrop does.
 * The circle dimmed layer only changes how uCrop draws its overlay, not the saved picture.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Uri input = request.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = request.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            if (input == null || output == null) {
                throw new IllegalArgumentException("Both input and output Uri must be specified");
            }
            Bitmap bitmap;
            InputStream in = getContentResolver().openInputStream(input);
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                if (in != null) {
                    in.close();
                }
            }
            if (bitmap == null) {
                throw new IOException("Bitmap could not be decoded from the Uri: [" + input + "]");
            }
            String formatName = request.getStringExtra(UCrop.Options.EXTRA_COMPRESSION_FORMAT_NAME);
            Bitmap.CompressFormat format = formatName == null ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(formatName);
            int quality = request.getIntExtra(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 90);
            OutputStream out = new FileOutputStream(output.getPath());
            try {
                bitmap.compress(format, quality, out);
            } finally {
                out.close();
            }
            setResult(RESULT_OK, new Intent()
                    .putExtra(UCrop.EXTRA_OUTPUT_URI, output)
                    .putExtra(UCrop.EXTRA_OUTPUT_CROP_ASPECT_RATIO, bitmap.getWidth() / (float) bitmap.getHeight())
                    .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_WIDTH, bitmap.getWidth())
                    .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_HEIGHT, bitmap.getHeight())
                    .putExtra(UCrop.EXTRA_OUTPUT_OFFSET_X, 0)
                    .putExtra(UCrop.EXTRA_OUTPUT_OFFSET_Y, 0));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }
}
