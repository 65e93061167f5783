/*
 * Loads the saved metadata: reads the whole meta file as a string, parses it with Gson into
 * ArrayMap<String, GameResourceMeta> using a TypeToken, and emits it as a one-item Observable.
 * MetaMapSetter is the matching consumer that stores such a map in the manager.
 */
package com.melratec.game.main.game.resmanager;

import io.reactivex.Observable;
import ks.cm.antivirus.common.match.IoUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Type;

public final class MetaFileReader implements io.reactivex.functions.Function<Object, Observable<android.support.v4.util.ArrayMap<String, GameResourceMeta>>> {
    private final GameResourceManager manager;

    @Override
    public final Observable<android.support.v4.util.ArrayMap<String, GameResourceMeta>> apply(Object p1) throws IOException {
        File metaFile = (File) p1;
        // A missing file throws FileNotFoundException, an IOException, which reaches the stream's
        // error path.
        String json = IoUtil.readStreamToString(new FileInputStream(metaFile));
        Type type = new TypeToken<android.support.v4.util.ArrayMap<String, GameResourceMeta>>() {
        }.getType();
        // Gson returns null for an empty file, and Observable.just rejects null with a
        // NullPointerException.
        return Observable.just(
                        (android.support.v4.util.ArrayMap<String, GameResourceMeta>) new Gson().fromJson(json, type));
    }

    public MetaFileReader(GameResourceManager manager) {
        this.manager = manager;
    }
}
