/*
 * Turns an integer version code into a four-part dotted version string.
 */
package com.melratec.game.utils;

public final class VersionFormatter {
    public static String formatVersion(int versionCode) {
        // Example: 123456789 gives 12.34.5.6789, built from code/10^7, two digits from 10^5, one
        // digit from 10^4 and the last four digits.
        return String.format("%s.%s.%s.%s", new Object[]{Integer.valueOf(versionCode / 10000000), Integer.valueOf((versionCode / 100000) % 100), Integer.valueOf((versionCode / 10000) % 10), Integer.valueOf(versionCode % 10000)});
    }
}
