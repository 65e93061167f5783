/*
 * Loads a JSONObject from a text file and writes one back to disk. loadJson validates the path and
 * passes a File to readJsonFile, which reads every line and parses the joined text. writeJsonFile
 * serializes the object to bytes and copies them into the file through writeStream, which reports
 * success as a boolean. Read problems surface as null and write problems as false, not as
 * exceptions.
 */
package com.zalneren.io;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * {@link JSONObject} file load and write helper
 */
public final class JsonFileUtils {

    private static JSONObject readJsonFile(File file) {
        JSONObject jsonData = null;

        BufferedReader bufferedReader = null;
        FileReader fileReader = null;

        try {
            StringBuffer stringBuff = new StringBuffer();

            fileReader = new FileReader(file);
            String tmpString;
            bufferedReader = new BufferedReader(fileReader);

            // Lines are joined without separators; JSON treats newlines between tokens as
            // whitespace, so parsing is unaffected.
            while ((tmpString = bufferedReader.readLine()) != null) {
                stringBuff.append(tmpString);
            }

            // An empty file gives null rather than an empty object; a missing file or invalid JSON
            // also ends up null via the catch.
            if (stringBuff.length() > 0) {
                jsonData = new JSONObject(stringBuff.toString());
            }
        } catch (Exception e) {
        } finally{
            if(fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                }
            }
            if(bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
        }
        return jsonData;
    }

    public static JSONObject loadJson(String filepath){
        // Null or empty paths return null without touching the file system.
        if (TextUtils.isEmpty(filepath))
            return null;
        File file = new File(filepath);
        return readJsonFile(file);
    }

    /**
     * Write {@link JSONObject} to specified file with string format
     */
    public static boolean writeJsonFile(JSONObject jsonObj, File file) {
        // jsonObj must not be null; toString gives the compact form and getBytes uses the platform
        // default charset.
        ByteArrayInputStream is = new ByteArrayInputStream(jsonObj.toString().getBytes());
        try {
            return writeStream(is, file);
        } finally {
            try {
                is.close();
            } catch (Exception ignore) {
            }
        }
    }

    private static boolean writeStream(InputStream is, File file) {
        try {
            // The old file is removed first so the new content replaces it entirely.
            if (file.exists()) {
                file.delete();
            }

            FileOutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[4096];
                int bytesRead = -1;
                // Copies in 4096-byte chunks until read returns -1.
                while ((bytesRead = is.read(buffer)) >= 0) {
                    out.write(buffer, 0, bytesRead);
                }
            } finally {
                out.flush();
                try {
                    // Forces the bytes to the storage device before returning; a sync failure is
                    // ignored and the write still counts as done.
                    out.getFD().sync();
                } catch (IOException ignore) {
                }
                out.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

}
