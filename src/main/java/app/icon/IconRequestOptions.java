package app.icon;

import com.a.a.h.d_2;

/**
 * The overrides keep chained results typed as IconRequestOptions.
 */
public final class IconRequestOptions extends d_2 {
    /* noop */
    public IconRequestOptions() {
    }

    @Override
    public Object clone() {
        return (IconRequestOptions) super.g();
    }

    public IconRequestOptions applyOptions(d_2 other) {
        return (IconRequestOptions) super.b(other);
    }

    /**
     * Routed through applyOptions so the cast result is returned.
     */
    @Override
    public d_2 b(d_2 other) {
        return applyOptions(other);
    }
}
