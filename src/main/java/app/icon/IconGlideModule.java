package app.icon;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.a.a.d.c.u;
import com.a.a.j_2;

import java.io.InputStream;

public final class IconGlideModule extends com.a.a.f.a_2 {
    @Override
    public void a(Context context, com.a.a.e_2 glide, j_2 registry) {
        registry.a(Uri.class, Drawable.class,
                new PackageIconLoader(context));

        // The icon font decoder and its wrapper share the same glide.a bitmap pool.
        registry.a(Uri.class, BitmapDrawable.class,
                new com.a.a.d.d.a.a_2(context.getResources(),
                    glide.a,
                    new IconFontLoader(context.getResources(), glide.a)));

        registry.a(Uri.class, Uri.class, new u.a_2<>());
        // String models in known schemes become normalized Uris here, which the Uri-keyed entries
        // above consume.
        registry.a(String.class, Uri.class, new PackageUriLoader.Factory());
        // "drawable" strings also match PackageUriLoader, so both String loaders can claim them.
        registry.a(String.class, InputStream.class, new DrawableIdLoader.Factory());

        registry.b(com.a.a.d.c.g_2.class, InputStream.class,
                new com.a.a.c.a.c_2.a_2());
    }

    @Override
    public void a(Context context, com.a.a.f_2 glideContext) {
        new StringBuilder("context=").append(context);
    }

    @Override
    public boolean a() {
        return false;
    }
}
