package app.icon;

import android.graphics.drawable.Drawable;

import com.a.a.e.h_2;
import com.a.a.e.m;
import com.a.a.h.d_2;
import com.a.a.k;
import com.a.a.l;

public final class IconRequestManager extends l {
    public IconRequestManager(com.a.a.e_2 glide, h_2 lifecycle, m treeNode) {
        super(glide, lifecycle, treeNode);
    }

    @Override
    public k b(Object model) {
        return loadIcon(model);
    }

    @Override
    public k a(Class resourceClass) {
        // Builders made here are IconRequestBuilder instances, which is what loadIcon casts to.
        return new IconRequestBuilder(a, this, resourceClass);
    }

    @Override
    protected void a(d_2 toSet) {
        // Foreign options are copied into a fresh IconRequestOptions, so the stored options are
        // always that type.
        if (toSet instanceof IconRequestOptions) {
            super.a(toSet);
        } else {
            super.a(new IconRequestOptions().applyOptions(toSet));
        }
    }

    public IconRequestBuilder<Drawable> loadIcon(Object model) {
        return (IconRequestBuilder<Drawable>) super.b(model);
    }
}
