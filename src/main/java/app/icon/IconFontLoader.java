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

import com.a.a.d.b.a.e_2;
import com.a.a.d.b.s;
import com.a.a.d.j;
import com.a.a.d.k;

public final class IconFontLoader implements k<Uri, Bitmap> {
    private final e_2 bitmapPool;
    private Resources resources;

    IconFontLoader(Resources resources, e_2 bitmapPool) {
        this.resources = resources;
        this.bitmapPool = bitmapPool;
    }

    @Override
    public s<Bitmap> a(Uri uri,
                       int width,
                       int height,
                       j options) {
        // The host is a decimal string-resource id. Non-numeric input throws
        // NumberFormatException.
        final int resourceId = Integer.parseInt(uri.getHost());
        final String text = resources.getString(resourceId);
        final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(250);
        // STROKE draws glyph outlines only.
        paint.setStyle(Paint.Style.STROKE);
        final Typeface typeface = Typeface.createFromAsset(resources.getAssets(),
                "fonts/CMS_IconFonts.ttf");
        paint.setTypeface(typeface);
        paint.setColor(Color.BLACK);
        final Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        // The bitmap matches the tight text bounds: bounds of 200x180 give a 200x180 bitmap.
        final int w = rect.width();
        final int h = rect.height();
        final Bitmap bitmap = bitmapPool.a(w, h, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        // rect.top is negative (above the baseline), so a top of -190 puts the baseline at y=190
        // and the glyph top at row 0.
        canvas.drawText(text, 0, -rect.top, paint);
        return com.a.a.d.d.a.e_2.a(bitmap, bitmapPool);
    }

    @Override
    public boolean a(Uri uri, j options) {
        return "iconfont".equals(uri.getScheme());
    }
}
