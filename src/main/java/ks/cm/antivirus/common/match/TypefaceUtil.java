/*
 * Provides typefaces in two ways. loadTypeface reads "fonts/<name>" from assets and caches the
 * result by name. createTypeface maps a small font-type code to a system family name, and picks an
 * older family on API levels that lack the newer one.
 */
package ks.cm.antivirus.common.match;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;

import java.util.Hashtable;

public final class TypefaceUtil {
    /**
     * Keyed by the name passed to loadTypeface. Hashtable methods are synchronized, and two
     * concurrent misses on one name just put the same key twice.
     */
    private static Hashtable<String, Typeface> cache = new Hashtable();

    /**
     * Returns null if loading throws, Typeface.DEFAULT if nothing was found, and otherwise the
     * cached or newly loaded face. The context is used only on a cache miss.
     */
    public static Typeface loadTypeface(Context context, String str) {
        Typeface typeface;
        if (cache != null) {
            typeface = cache.get(str);
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + str);
                } catch (Exception e) {
                    return null;
                }
                if (typeface != null) {
                    cache.put(str, typeface);
                }
            }
        } else {
            typeface = null;
        }
        return typeface == null ? Typeface.DEFAULT : typeface;
    }

    public static Typeface getLightTypeface() {
        return createTypeface(1, 0);
    }

    /**
     * Below API 16 the result is null. Trace: code 4 on API 19 gives "sans-serif", code 3 on API
     * 16 gives "sans-serif-light", and any unlisted code passes "fallback" to Typeface.create.
     */
    public static Typeface createTypeface(int fontType, int style) {
        if (Build.VERSION.SDK_INT < 16) {
            return null;
        }
        String str;
        switch (fontType) {
            case 0:
                str = "sans-serif";
                break;
            case 1:
                str = "sans-serif-light";
                break;
            case 2:
                str = "sans-serif-condensed";
                break;
            case 3:
                if (Build.VERSION.SDK_INT < 17) {
                    str = "sans-serif-light";
                    break;
                } else {
                    str = "sans-serif-thin";
                    break;
                }
            case 4:
                str = "sans-serif-medium";
                if (Build.VERSION.SDK_INT < 21) {
                    str = "sans-serif";
                    break;
                }
                break;
            default:
                str = "fallback";
                break;
        }
        return Typeface.create(str, style);
    }
}
