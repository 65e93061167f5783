package ks.cm.antivirus.common.match;

import android.content.Context;

/**
 * A language code and a country code, as DialogUtils.getLocaleInfo chose them.
 */
public final class LocaleInfo {
    public final String language;
    public final String country;

    public LocaleInfo(Context context, String language, String country) {
        this.language = language;
        this.country = country;
    }
}
