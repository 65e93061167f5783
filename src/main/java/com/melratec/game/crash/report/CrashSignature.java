/*
 * Derives a stable numeric crash id from a stack trace and builds the request for sending a crash
 * dump. computeCrashId picks one frame, normalises it so that addresses and line numbers do not
 * change the result, and returns that text's CRC32 as a decimal string. uploadCrashDump joins its
 * arguments into a query, adds a CRC32 checksum computed over the query plus a fixed calc
 * parameter, and passes the full URL, dump key and process name to CrashReportService.startReport.
 */
package com.melratec.game.crash.report;

import android.text.TextUtils;

import com.c.debug.Logger;
import com.melratec.game.crash.CrashReportService;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

public final class CrashSignature {
    // Frames from these packages are preferred when picking the frame that identifies a crash.
    private static List<String> ignoredPrefixes;
    private static CrashSignature instance;

    static {
        ignoredPrefixes = new ArrayList<>();
        ignoredPrefixes.add("uk.co.senab.photoview.");
        ignoredPrefixes.add("com.nostra13.");
        ignoredPrefixes.add("com.facebook.");
        ignoredPrefixes.add("bolts.");
        ignoredPrefixes.add("org.cocos2dx.");
        ignoredPrefixes.add("com.melratec.game");
        ignoredPrefixes.add("com.alterel.");
        ignoredPrefixes.add("cmcm.");
        ignoredPrefixes.add("cm.");
    }

    // Replaces object addresses and strips line numbers so that equal crashes give the same text.
    private static String normalizeFrame(String frame) {
        int braceStart = frame.indexOf("{");
        int braceEnd = frame.indexOf("}");
        // The span from the first '{' through the first '}' is replaced, and replace also changes
        // any repeat of that exact text in the frame.
        if (!(braceStart == -1 || braceEnd == -1)) {
            int end = braceEnd + 1;
            if (end > frame.length()) {
                end = frame.length();
            }
            frame = frame.replace(frame.substring(braceStart, end), " -ADDR- ").trim();
        }
        // Only the first '@' is handled: it and up to eight following characters, clamped to the
        // string end, become -ADDR-.
        int atIndex = frame.indexOf("@");
        if (atIndex != -1) {
            int atEnd = atIndex + 9;
            if (atEnd > frame.length()) {
                atEnd = frame.length();
            }
            frame = frame.replace(frame.substring(atIndex, atEnd), " -ADDR- ").trim();
        }
        // For example, a.B.run(B.java:42) contains '(', so everything from the last ':' is cut,
        // leaving a.B.run(B.java.
        if (frame.indexOf("(") != -1) {
            int lastIndexOf = frame.lastIndexOf(":");
            if (lastIndexOf != -1) {
                frame = frame.substring(0, lastIndexOf).trim();
            }
        }
        return frame;
    }

    /**
     * Returns "1001" when both inputs are null and "1002" when no frames are available.
     */
    public static String computeCrashId(Throwable throwable, StackTraceElement[] elements) {
        if (throwable == null && elements == null) {
            return "1001";
        }
        // Frames passed in take priority; the throwable's own stack is used only when elements is
        // null or empty.
        if ((elements == null || elements.length == 0) && throwable != null) {
            elements = throwable.getStackTrace();
        }
        if (elements == null || elements.length == 0) {
            return "1002";
        }
        String matchedFrame = "";
        boolean firstFallback = true;
        String fallbackFrame = matchedFrame;
        for (StackTraceElement element : elements) {
            String frame = element.toString();
            // Empty frames and frames containing android.os.Parcel take no part in either choice.
            if (!(TextUtils.isEmpty(frame) || frame.contains(
                    "android.os.Parcel"))) {
                boolean matches = false;
                if (ignoredPrefixes != null) {
                    for (String prefix : ignoredPrefixes) {
                        if (prefix != null && frame.contains(prefix)) {
                            matches = true;
                            break;
                        }
                    }
                }
                // matchedFrame becomes the first frame that contains a listed prefix but not
                // notifySoException; fallbackFrame is the first of the other frames. Example: for
                // [java.lang.Integer.parseInt(…), com.facebook.X.y(X.java:7)], the second frame is
                // matched and the hash covers com.facebook.X.y(X.java.
                if (!(matches && !frame.contains("notifySoException"))) {
                    if (firstFallback) {
                        fallbackFrame = element.toString();
                        firstFallback = false;
                    }
                } else if (TextUtils.isEmpty(matchedFrame)) {
                    matchedFrame = element.toString();
                }
            }
        }
        if (TextUtils.isEmpty(matchedFrame)) {
            matchedFrame = normalizeFrame(fallbackFrame);
        } else {
            matchedFrame = normalizeFrame(matchedFrame);
        }
        CRC32 crc32 = new CRC32();
        crc32.update(matchedFrame.getBytes());
        return Long.toString(crc32.getValue());
    }

    /**
     * Arguments are concatenated without URL encoding, in a fixed order that both the checksum and
     * the server see.
     */
    public static void uploadCrashDump(String dumpKey, String moduleFileName, String moduleVersion, String processName, String processVersion, String uuid, String productVersion) {
        String query = ("?ver=1.6" + "&upflag=0") + "&dumpkey=" + dumpKey;
        query = query + "&mdl_file_name=" + moduleFileName;
        query = query + "&mdl_ver=" + moduleVersion;
        query = query + "&proc_name=" + processName;
        query = query + "&proc_ver=" + processVersion;
        query = query + "&uuid=" + uuid;
        query = query + "&product_ver=" + productVersion;
        String baseQuery = query + "&prod_id=" + "72";
        // The checksum covers baseQuery plus the calc text, but the sent URL replaces that text
        // after &calc= with the checksum itself.
        String checksumInput = baseQuery + "&calc=example_salt";
        CRC32 crc32 = new CRC32();
        crc32.update(checksumInput.getBytes());
        query = Long.toString(crc32.getValue());
        query = System.getProperty("CrashSignature.url", "https://crash.example/api/index") + baseQuery + "&calc=" + query;
        Logger.logVerbose();
        if (!"https://crash.example/api/index".equals("https://crash.example/api/index")) {
            dumpKey = "";
            processName = "";
        }
        // startReport receives the full URL together with dumpKey and processName.
        CrashReportService.startReport(query, dumpKey, processName);
    }
}
