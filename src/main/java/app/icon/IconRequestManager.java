/*
 * A Glide request manager that hands out IconRequestBuilder instances and stores its options as
 * IconRequestOptions. load goes through loadIcon, which casts the result of the superclass load.
 * That cast relies on the superclass building through the overridden as, which creates
 * IconRequestBuilder.
 */
package app.icon;

import android.graphics.drawable.Drawable;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public final class IconRequestManager extends RequestManager {
    public IconRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public RequestBuilder<Drawable> load(Object model) {
        return loadIcon(model);
    }

    @Override
    public <ResourceType> RequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        return new IconRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    protected void setRequestOptions(RequestOptions toSet) {
        // Options already of the subclass are stored as given. Any others are applied onto a fresh
        // IconRequestOptions, so the stored options keep the narrower type.
        if (toSet instanceof IconRequestOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new IconRequestOptions().applyOptions(toSet));
        }
    }

    public IconRequestBuilder<Drawable> loadIcon(Object model) {
        return (IconRequestBuilder<Drawable>) super.load(model);
    }
}
