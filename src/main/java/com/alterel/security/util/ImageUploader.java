/*
 * Sends text fields and files to a URL as one multipart/form-data POST and reports whether the
 * JSON reply carries code 0. upload writes every text field, then the optional reader's file, then
 * each existing image path as image_0, image_1 and so on, with writeFilePart framing each file.
 * Images of 1 MiB or more go first through decodeScaled, which calls a BitmapDecoder twice, once
 * for bounds and once for pixels at a sample size from computeSampleSize, then draws into a canvas
 * whose long side is 800 pixels before PNG re-encoding.
 */
package com.alterel.security.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import ks.cm.antivirus.common.match.IoUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * 多文件上传，也兼容单文件
 */
public final class ImageUploader
{

    /**
     * Upload file
     *
     * @param actionUrl     url address
     * @param params        params
     * @param fileReader    file part to upload, may be null
     * @param uploadFilePaths local image files to upload, may be null
     * @return true if the server answered with code 0
     */
    public static boolean upload(String actionUrl, Map<String, String> params, FileBytesReader fileReader, List<String> uploadFilePaths)
    {

        // Declared outside the try so the finally block can release whichever of them got opened
        // before a failure.
        HttpURLConnection conn = null;
        DataOutputStream dos = null;
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        boolean result = false;

        try {
            URL uri = new URL(actionUrl);
            conn = (HttpURLConnection) uri.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // Connect and read each give up after 30 seconds; a timeout lands in the catch and
            // yields false.
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            /* setRequestMethod */
            conn.setRequestMethod("POST");
            /* setRequestProperty */
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("Charsert", "UTF-8");
            // This boundary literal must match the delimiters written for the fields, in
            // writeFilePart and for the closing line; changing one means changing all four.
            conn.setRequestProperty("Content-Type",
                    "multipart/form-data" + "; boundary=" + "---------7d4a6d158c9");
            /* 设置DataOutputStream */
            dos = new DataOutputStream(conn.getOutputStream());

            // Keys and the boundary go through writeBytes, which keeps only the low byte of each
            // char, so they need to be ASCII, while values are UTF-8 encoded. A null map or null
            // value throws inside the try and makes upload return false.
            for (String key : params.keySet()) {
                String value = params.get(key);
                dos.writeBytes("--" + "---------7d4a6d158c9" + "\r\n");
                dos.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"" + "\r\n");
                dos.writeBytes("\r\n");
                dos.write(value.getBytes("UTF-8"));
                dos.writeBytes("\r\n");
            }

            // The reader's own name field names the part and its file supplies the filename.
            if (fileReader != null) {
                writeFilePart(dos, fileReader.name, fileReader.file.getName(), fileReader.readBytes());
            }

            if (uploadFilePaths != null && uploadFilePaths.size() > 0) {
                // Files strictly under 1,048,576 bytes are sent unchanged; larger ones are shrunk
                // to at most 800 pixels per side.
                final int imageSizeLimit = 1024 * 1024;
                final int imageQuality = 90;
                final float imageScaleMaxSize = 800.0f;
                // Only incremented after a part is written, so names stay contiguous: with three
                // paths where the second is missing, the parts are image_0 and image_1.
                int imageIndex = 0;
                for (final String imagePath : uploadFilePaths) {
                    final File file = new File(imagePath);
                    if (file.exists()) {
                        fileReader = new FileBytesReader();
                        if (file.length() < imageSizeLimit) {
                            fileReader.file = file;
                            writeFilePart(dos, "image_" + imageIndex, fileReader.file.getName(), fileReader.readBytes());
                            imageIndex++;
                        } else {
                            // large images are downscaled and re-encoded as PNG
                            final Bitmap bitmap = decodeScaled(imageScaleMaxSize, true, new BitmapDecoder() {
                                @Override
                                public Bitmap decode(BitmapFactory.Options opts) {
                                    return BitmapFactory.decodeFile(imagePath, opts);
                                }
                            });
                            // An image that fails to decode or scale is dropped without using up
                            // an index.
                            if (bitmap != null) {
                                byte[] b = null;
                                if (bitmap != null) {
                                    ByteArrayOutputStream imageStream = new ByteArrayOutputStream();
                                    // PNG is lossless, so the quality value does not change its
                                    // output.
                                    bitmap.compress(Bitmap.CompressFormat.PNG, imageQuality, imageStream);
                                    b = imageStream.toByteArray();
                                }
                                if (b != null) {
                                    writeFilePart(dos, "image_" + imageIndex, file.getName(), b);
                                    imageIndex++;
                                }
                            }
                        }
                    }
                }
            }

            // The closing delimiter, boundary plus two dashes, must follow the last part.
            dos.writeBytes("--" + "---------7d4a6d158c9" + "--" + "\r\n");
            dos.flush();

            /* 取得Response内容 */
            is = conn.getInputStream();

            /* 从InputStream读取返回内容 */
            baos = new ByteArrayOutputStream();
            int ch;
            byte[] buffer = new byte[1024];
            while ((ch = is.read(buffer, 0, buffer.length)) != -1) {
                baos.write(buffer, 0, ch);
            }

            int code = -1;
            final String response = baos.toString();
            // A body that is not a JSON object throws here and the call returns false.
            JSONObject json = new JSONObject(response);
            // A missing or null code leaves -1, so only an explicit 0 counts as success; a reply
            // such as {"code":1} returns false.
            if (!json.isNull("code")) {
                code = json.getInt("code");
            }
            if (!json.isNull("msg")) {
                json.getString("msg");
            }

            if (code == 0) {
                result = true;
            }

            return result;

        } catch (Exception e) {
            // Any failure, from a bad URL to a broken read, is printed and false is returned.
            ThrowableExtension.printStackTrace(e);
            return result;
        } finally {
            // Runs after both returns, so the connection and streams are released on success and
            // failure alike.
            if (conn != null) {
                conn.disconnect();
            }
            IoUtil.closeQuietly(is);
            IoUtil.closeQuietly(baos);
            IoUtil.closeQuietly(dos);
        }
    }

    /**
     * Writes one file part: boundary line, a Content-Disposition header with part name and
     * filename, an octet-stream Content-Type, a blank line, the raw bytes and a closing CRLF. For
     * image_0 and a.jpg the header reads name="image_0"; filename="a.jpg". I/O errors propagate to
     * upload's catch.
     */
    private static void writeFilePart(DataOutputStream dos, String name, String filename, byte[] filedata) throws IOException {
        dos.writeBytes("--" + "---------7d4a6d158c9" + "\r\n");
        //写文件
        String imagenameprefix = "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"";
        String imagenamesuffix = filename + "\"" + "\r\n";
        dos.writeBytes(imagenameprefix + imagenamesuffix);
        dos.writeBytes("Content-Type: application/octet-stream");
        dos.writeBytes("\r\n");
        dos.writeBytes("\r\n");
        dos.write(filedata);
        dos.writeBytes("\r\n");
    }

    /**
     * Starts from the smaller of the rounded height and width ratios when the image exceeds the
     * target, then raises it until the sampled area is at most twice the target area. For
     * 4000x3000 against 800x600 both ratios round to 5 and 12,000,000/25 = 480,000 fits under
     * 960,000, so 5 is returned.
     */
    private static int computeSampleSize(float width, float height, float maxWidthWidth, float maxHeight) {
        int sampleSize = 1;
        if (maxHeight == 0.0f || maxWidthWidth == 0.0f) {
            return 1;
        }

        int maxPixelsPerSize = 2;
        if (height > maxHeight || width > maxWidthWidth) {

            float rs = height / maxHeight;
            int heightRatio = Math.round(rs);

            rs = width / maxWidthWidth;
            int widthRatio = Math.round(rs);

            sampleSize = heightRatio >= widthRatio ? widthRatio : heightRatio;
        }
        float pixels = width * height;
        float maxPixels = maxWidthWidth * maxHeight * maxPixelsPerSize;
        // If one ratio rounds to 0, as for 100x2000 against 800x800, the division by zero gives
        // infinity and the loop lifts the size to 1.
        while ((pixels / (sampleSize * sampleSize)) > maxPixels) {
            sampleSize++;
        }

        return sampleSize;
    }

    /**
     * Returns a new RGB_565 bitmap or null. With isSquentialDecode true the aspect ratio is kept
     * and the long side becomes maxSize; with false the image covers a maxSize square, cropped
     * around its centre. Any Throwable, out-of-memory included, yields null.
     */
    public static Bitmap decodeScaled(float maxSize, boolean isSquentialDecode, BitmapDecoder bitmapDecode) {
        Bitmap bitmap = null;

        try {
            BitmapFactory.Options bmpOpts = new BitmapFactory.Options();
            bmpOpts.inJustDecodeBounds = true;

            // Bounds-only pass that fills outWidth and outHeight; its return is kept only so
            // finally can recycle it.
            bitmap = bitmapDecode.decode(bmpOpts);

            float destW = 0;
            float destH = 0;
            // bmpW takes outHeight and bmpH outWidth, so the branch setting destH to maxSize is
            // taken for taller images.
            float bmpW = bmpOpts.outHeight;
            float bmpH = bmpOpts.outWidth;

            // A failed bounds decode reports -1 sizes, so an unreadable source or a nonpositive
            // maxSize returns null before any pixel decode.
            if (bmpW <= 0.0f || bmpH <= 0.0f || maxSize <= 0) {
                return null;
            }

            // Example: 1600 wide by 1200 high with maxSize 800 gives destW 800 and destH
            // 800*1200/1600 = 600.
            if (isSquentialDecode) {
                if (bmpW > bmpH) {
                    destW = maxSize * bmpH / bmpW;
                    destH = maxSize;
                } else if (bmpH > bmpW) {
                    destH = maxSize * bmpW / bmpH;
                    destW = maxSize;
                } else {
                    destW = destH = maxSize;
                }
            } else {
                destW = destH = maxSize;
            }

            // For that example both ratios are 2 and 1,920,000/4 = 480,000 fits, so the second
            // pass decodes at 800x600.
            bmpOpts.inSampleSize = computeSampleSize(bmpOpts.outWidth, bmpOpts.outHeight, destW, destH);
            bmpOpts.inJustDecodeBounds = false;
            bmpOpts.inPurgeable = true;
            bmpOpts.inInputShareable = true;
            bmpOpts.inTempStorage = new byte[16 * 1024];

            bitmap = bitmapDecode.decode(bmpOpts);
            if (bitmap == null) {
                return bitmap;
            }

            // Sizes are truncated, so 533.33 becomes 533; RGB_565 keeps no alpha.
            Bitmap resBitmap = Bitmap.createBitmap((int) destW, (int) destH, Bitmap.Config.RGB_565);

            // After a full decode, outWidth and outHeight hold the sampled bitmap's size, so these
            // are the remaining shrink factors.
            float sx = destW / bmpOpts.outWidth;
            float sy = destH / bmpOpts.outHeight;
            // Example: a 1000x750 sample into 800x600 gives 0.8 around (400,300); the bitmap is
            // placed at (-100,-75) and the scale maps it exactly onto 0..800 by 0..600.
            float px = destW / 2;
            float py = destH / 2;

            // The larger factor makes the image cover the square, and pivot and shift centre the
            // overflow: 1000x500 into 800 uses 1.6, pivot (800,400), placement (50,150), spanning
            // -400..1200 across and 0..800 down.
            if (!isSquentialDecode) {
                sx = (sx > sy) ? sx : sy;
                sy = sx;

                px = bmpOpts.outWidth * sx / 2;
                py = bmpOpts.outHeight * sx / 2;
            }

            Matrix m = new Matrix();
            m.setScale(sx, sy, px, py);

            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.reset();
            // Saturation 1 leaves colours unchanged; 1.3 strengthens them.
            colorMatrix.setSaturation(1.3f);

            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
            paint.setColorFilter(colorFilter);

            Canvas drawCanvas = new Canvas(resBitmap);
            drawCanvas.setMatrix(m);
            float x = px - bitmap.getWidth() / 2f;
            float y = py - bitmap.getHeight() / 2f;

            if (!isSquentialDecode) {
                if (bitmap.getWidth() > bitmap.getHeight()) {
                    x -= (bitmap.getWidth() - bitmap.getHeight()) / 2f;
                } else {
                    y -= (bitmap.getHeight() - bitmap.getWidth()) / 2f;
                }
            }

            drawCanvas.drawBitmap(bitmap, x, y, paint);
            // Copies the drawn canvas through createBitmap with an identity matrix over its full
            // area.
            Bitmap retBitmap = Bitmap.createBitmap(resBitmap, 0, 0, resBitmap.getWidth(), resBitmap.getHeight(), new Matrix(), true);
            return retBitmap;
        } catch (Throwable e) {
            return null;
        } finally {
            // Recycles the decoded source on every path, since only the copy is returned; a
            // bounds-only pass normally returns null.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc();
            }
        }
    }

    /**
     * Supplies the decode step so decodeScaled can read one source twice with different options;
     * each call must decode from the start and honour those options, and a null from the pixel
     * pass makes decodeScaled return null.
     */
    public static interface BitmapDecoder
    {
        Bitmap decode(BitmapFactory.Options bmpOpts);
    }

}
