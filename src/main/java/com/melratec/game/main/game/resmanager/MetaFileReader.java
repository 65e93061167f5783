package com.melratec.game.main.game.resmanager;

import d.a.g_2;
import ks.cm.antivirus.common.match.IoUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Type;

public final class MetaFileReader implements d.a.d.e_2 {
    private final GameResourceManager manager;

    @Override
    public final g_2<android.support.v4.f.a_2<String, GameResourceMeta>> a(Object p1) throws IOException {
        File metaFile = (File) p1;
        String json = IoUtil.readStreamToString(new FileInputStream(metaFile));
        Type type = new TypeToken<android.support.v4.f.a_2<String, GameResourceMeta>>() {
        }.getType();
        return g_2.b(
                        (android.support.v4.f.a_2<String, GameResourceMeta>) new Gson().fromJson(json, type));
    }

    public MetaFileReader(GameResourceManager manager) {
        this.manager = manager;
    }
}
