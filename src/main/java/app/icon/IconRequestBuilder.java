/*
 * A Glide request builder whose clone and option application return this subclass, so chained
 * calls keep the narrower type. apply is routed through applyOptions, which calls the superclass
 * apply and casts the result. The cast holds only while that call returns this builder or a copy
 * of it.
 */
package app.icon;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

public final class IconRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {
    IconRequestBuilder(Glide glide, RequestManager requestManager,
                       Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public IconRequestBuilder<TranscodeType> clone() {
        return (IconRequestBuilder<TranscodeType>) super.clone();
    }

    public IconRequestBuilder<TranscodeType> applyOptions(RequestOptions other) {
        return (IconRequestBuilder<TranscodeType>) super.apply(other);
    }

    @Override
    public RequestBuilder<TranscodeType> apply(RequestOptions other) {
        return applyOptions(other);
    }
}
