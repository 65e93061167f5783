package com.melratec.game.http.converter;

import e.ab;
import e.ad;

import g.e_2;
import g.n;
import g.p;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public final class FileConverterFactory extends e_2.a_2 {
    private static final FileConverterFactory INSTANCE = new FileConverterFactory();

    public static FileConverterFactory getInstance() {
        return INSTANCE;
    }
    @Override
    public final e_2<ad, ?> a(Type type, Annotation[] annotations) {
        // Only a File return type with at least one annotation gets a FileBodyConverter. Anything
        // else returns null.
        if (p.a(type) == File.class) {
            if (annotations != null && annotations.length > 0) {
                return new FileBodyConverter();
            }
        }
        return null;
    }

    @Override
    public final e_2<?, ab> a(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, n retrofit) {
        // Request bodies are left to the superclass behaviour.
        return super.a(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
