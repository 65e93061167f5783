/*
 * Turns icon strings into Uri models for Glide, accepting five schemes. The package_icon and
 * activity_icon aliases are rewritten into package uris, so PackageIconLoader sees a single form.
 * Other schemes pass through unchanged. Each load uses the uri as its cache key and, through
 * UriDataFetcher, as its data.
 */
package app.icon;

import android.net.Uri;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class PackageUriLoader implements ModelLoader<String, Uri> {
    private static final Set<String> SCHEMES = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList(
                    "drawable",
                    "iconfont",
                    "package_icon",
                    "activity_icon",
                    "package")));

    @Override
    public boolean handles(String model) {
        final Uri uri = normalizeUri(model);
        return uri != null && SCHEMES.contains(uri.getScheme());
    }

    // 支持两类格式的统一处理
    //  1、package_icon://
    //  2、activity_icon://
    private static Uri normalizeUri(String _uri) {
        Uri uri = Uri.parse(_uri);
        if (uri != null) {
            if ("package_icon".equals(uri.getScheme())) {
                uri = uri.buildUpon().scheme("package").build();
            } else if ("activity_icon".equals(uri.getScheme())) {
                final String authority = uri.getAuthority();
                final String[] segments = authority.split("-");
                uri = uri.buildUpon()
                        .scheme("package")
                        .authority(segments[0])
                        .path(segments[1])
                        .build();
            }
        }
        return uri;
    }

    @Override
    public ModelLoader.LoadData<Uri> buildLoadData(String model, int width, int height,
                        Options options) {
        final Uri uri = normalizeUri(model);
        if (uri == null) {
            return null;
        }
        return new ModelLoader.LoadData<Uri>(new UriCacheKey(this, uri),
                                new UriDataFetcher(this, uri));
    }

    public static final class Factory implements ModelLoaderFactory<String, Uri> {
        @Override
        public ModelLoader<String, Uri> build(MultiModelLoaderFactory multiFactory) {
            return new PackageUriLoader();
        }

        @Override
        public void teardown() {
        }
    }
}
