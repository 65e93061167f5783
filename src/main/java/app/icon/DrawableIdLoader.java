package app.icon;

import android.net.Uri;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class DrawableIdLoader implements ModelLoader<String, InputStream> {
    private static final Set<String> SCHEMES = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList("drawable")));

    @Override
    public boolean handles(String model) {
        final Uri uri = Uri.parse(model);
        // A string with no scheme gives a null scheme, and the set does not contain null, so such
        // strings are rejected.
        return uri != null && SCHEMES.contains(uri.getScheme());
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(String model,
                                int width,
                                int height,
                                Options options) {
        final Uri uri = Uri.parse(model);
        if (uri != null) {
            final int resourceId = Integer.parseInt(uri.getHost());
            return delegate.buildLoadData(Integer.valueOf(resourceId), width, height, options);
        } else {
            return null;
        }
    }

    private final ModelLoader<Integer, InputStream> delegate;

    public DrawableIdLoader(ModelLoader<Integer, InputStream> delegate) {
        this.delegate = delegate;
    }

    public static final class Factory implements ModelLoaderFactory<String, InputStream> {
        @Override
        public ModelLoader<String, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new DrawableIdLoader(multiFactory.build(Integer.class, InputStream.class));
        }

        @Override
        public void teardown() {
        }
    }
}
