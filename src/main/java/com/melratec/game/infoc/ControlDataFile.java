/*
 * Parses an INI file once into a map from section name to a key/value map, then answers lookups
 * from memory. The constructor reads the whole file as UTF-8 and closes the reader even when
 * reading fails. getString and getInt only read those maps and fall back to a default when the
 * section or the key is missing.
 */
package com.melratec.game.infoc;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * The stats control file (kctrl.dat), an INI file: "[section]" lines open a section, "key=value"
 * lines fill it; blank lines and lines starting with ';' or '#' are skipped.
 */
public final class ControlDataFile {

    private final HashMap<String, HashMap<String, String>> sections = new HashMap<String, HashMap<String, String>>();

    public ControlDataFile(String path) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
        try {
            HashMap<String, String> section = null;
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith(";") || line.startsWith("#")) {
                    continue;
                }
                if (line.startsWith("[") && line.endsWith("]")) {
                    section = new HashMap<String, String>();
                    // A repeated section name replaces the earlier map, so only the keys of the
                    // last section with that name are kept.
                    sections.put(line.substring(1, line.length() - 1).trim(), section);
                } else if (section != null && line.indexOf('=') > 0) {
                    // Lines before any section, lines without '=' and lines starting with '=' are
                    // skipped. The split is at the first '=', so "a=b=c" gives key a and value
                    // "b=c"; a repeated key overwrites the earlier value.
                    int eq = line.indexOf('=');
                    section.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        } finally {
            reader.close();
        }
    }

    public String getString(String section, String key, String defValue) {
        HashMap<String, String> values = sections.get(section);
        String value = values == null ? null : values.get(key);
        return value == null ? defValue : value;
    }

    /**
     * 0 when the key is absent or not a number.
     */
    public int getInt(String section, String key) {
        try {
            // An absent key parses the default "0", and a value such as "12abc" throws here, so
            // both end as 0.
            return Integer.parseInt(getString(section, key, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
