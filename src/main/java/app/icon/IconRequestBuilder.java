package app.icon;

import com.a.a.h.d_2;
import com.a.a.k;
import com.a.a.l;

/**
 * The overrides return IconRequestBuilder so that chained calls keep this type.
 */
public final class IconRequestBuilder<TranscodeType> extends k<TranscodeType> {
    IconRequestBuilder(com.a.a.e_2 glide, l requestManager,
                       Class<TranscodeType> transcodeClass) {
        super(glide, requestManager, transcodeClass);
    }

    @Override
    public Object clone() {
        return (IconRequestBuilder<TranscodeType>) super.a();
    }

    public IconRequestBuilder<TranscodeType> applyOptions(d_2 other) {
        return (IconRequestBuilder<TranscodeType>) super.b(other);
    }

    /**
     * Funnels into applyOptions, which casts the superclass result back to this type.
     */
    @Override
    public k b(d_2 other) {
        return applyOptions(other);
    }
}
