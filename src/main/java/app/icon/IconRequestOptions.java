/*
 * Request options whose clone and apply return IconRequestOptions, so callers can chain calls
 * without losing the type. apply delegates to applyOptions, which casts the superclass result.
 */
package app.icon;

import com.bumptech.glide.request.RequestOptions;

public final class IconRequestOptions extends RequestOptions {
    /* noop */
    public IconRequestOptions() {
    }

    @Override
    public IconRequestOptions clone() {
        return (IconRequestOptions) super.clone();
    }

    public IconRequestOptions applyOptions(RequestOptions other) {
        return (IconRequestOptions) super.apply(other);
    }

    @Override
    public RequestOptions apply(RequestOptions other) {
        return applyOptions(other);
    }
}
