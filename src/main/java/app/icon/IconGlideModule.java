package app.icon;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.model.UnitModelLoader;

import java.io.InputStream;

public final class IconGlideModule extends com.bumptech.glide.module.AppGlideModule {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        registry.append(Uri.class, Drawable.class,
                new PackageIconLoader(context));

        // The icon font decoder and its wrapper share the same bitmap pool.
        registry.append(Uri.class, BitmapDrawable.class,
                new com.bumptech.glide.load.resource.bitmap.BitmapDrawableDecoder<>(context.getResources(),
                    glide.getBitmapPool(),
                    new IconFontLoader(context.getResources(), glide.getBitmapPool())));

        // Without this pass-through there would be no loader producing Uri data from a Uri model,
        // so the two decoders above would receive no input.
        registry.append(Uri.class, Uri.class, new UnitModelLoader.Factory<Uri>());
        registry.append(String.class, Uri.class, new PackageUriLoader.Factory());
        registry.append(String.class, InputStream.class, new DrawableIdLoader.Factory());

        registry.replace(com.bumptech.glide.load.model.GlideUrl.class, InputStream.class,
                new com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader.Factory());
    }

    @Override
    public void applyOptions(Context context, GlideBuilder glideContext) {
        new StringBuilder("context=").append(context);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
