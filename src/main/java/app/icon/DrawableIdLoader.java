package app.icon;

import android.net.Uri;

import com.a.a.d.c.m;
import com.a.a.d.c.n;
import com.a.a.d.c.q;
import com.a.a.d.j;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class DrawableIdLoader implements m<String, InputStream> {
    private static final Set<String> SCHEMES = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList("drawable")));

    @Override
    public boolean a(String model) {
        final Uri uri = Uri.parse(model);
        return uri != null && SCHEMES.contains(uri.getScheme());
    }

    @Override
    public m.a_2<InputStream> a(String model,
                                int width,
                                int height,
                                j options) {
        final Uri uri = Uri.parse(model);
        if (uri != null) {
            final int resourceId = Integer.parseInt(uri.getHost());
            return delegate.a(Integer.valueOf(resourceId), width, height, options);
        } else {
            return null;
        }
    }

    private final m<Integer, InputStream> delegate;

    public DrawableIdLoader(m<Integer, InputStream> delegate) {
        this.delegate = delegate;
    }

    public static final class Factory implements n<String, InputStream> {
        @Override
        public m<String, InputStream> a(q multiFactory) {
            // The delegate is the registered Integer to InputStream loader.
            return new DrawableIdLoader(multiFactory.a(Integer.class, InputStream.class));
        }
    }
}
