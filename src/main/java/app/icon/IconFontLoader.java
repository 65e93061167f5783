/*
 * Renders the text of a string resource into a bitmap using the icon font from the app's assets,
 * for uris with the iconfont scheme. The uri's host is the string resource id. The text is
 * measured at a fixed size of 250, and a bitmap sized to the glyph's exact bounds is taken from
 * Glide's pool. Because of this, the width and height that Glide requests are ignored.
 */
package app.icon;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextPaint;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public final class IconFontLoader implements ResourceDecoder<Uri, Bitmap> {
    private final BitmapPool bitmapPool;
    private Resources resources;

    IconFontLoader(Resources resources, BitmapPool bitmapPool) {
        this.resources = resources;
        this.bitmapPool = bitmapPool;
    }

    @Override
    public Resource<Bitmap> decode(Uri uri,
                       int width,
                       int height,
                       Options options) {
        final int resourceId = Integer.parseInt(uri.getHost());
        final String text = resources.getString(resourceId);
        final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(250);
        paint.setStyle(Paint.Style.STROKE);
        final Typeface typeface = Typeface.createFromAsset(resources.getAssets(),
                "fonts/CMS_IconFonts.ttf");
        paint.setTypeface(typeface);
        paint.setColor(Color.BLACK);
        final Rect rect = new Rect();
        // Bounds are measured from the baseline origin, so drawing at (-left, -top) puts the
        // glyph's top-left corner at (0,0). For example, bounds (5,-180,205,20) give a 200 by 200
        // bitmap drawn at (-5,180).
        paint.getTextBounds(text, 0, text.length(), rect);
        final int w = rect.width();
        final int h = rect.height();
        final Bitmap bitmap = bitmapPool.get(w, h, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        canvas.drawText(text, -rect.left, -rect.top, paint);
        return BitmapResource.obtain(bitmap, bitmapPool);
    }

    @Override
    public boolean handles(Uri uri, Options options) {
        return "iconfont".equals(uri.getScheme());
    }
}
