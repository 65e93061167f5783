/*
 * Stand-in for com.facebook.internal.Utility (Facebook Android SDK 4.x core; not served by any registry).
 * Only the hashing helpers: lower-case hex digests of the UTF-8 bytes.
 */
package com.facebook.internal;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Utility {
    private Utility() {
    }

    public static String md5hash(String key) {
        return hash("MD5", key);
    }

    public static String sha1hash(String key) {
        return hash("SHA-1", key);
    }

    private static String hash(String algorithm, String key) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(Integer.toHexString((b >> 4) & 0xf)).append(Integer.toHexString(b & 0xf));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
