package com.melratec.game.http.converter;

import com.melratec.game.net.response.ApiResponse;

import e.ab;
import e.ad;

import g.e_2;
import g.n;
import g.p;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public final class JsonConverterFactory extends e_2.a_2 {

    static final JsonConverterFactory INSTANCE = new JsonConverterFactory();

    public static final JsonConverterFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public final e_2<ad, ?> a(Type type, Annotation[] annotations) {
        // Only a raw ApiResponse type gets a converter. The full generic type is passed so
        // JsonBodyConverter can read its type arguments.
        if (p.a(type) == ApiResponse.class) {
            return new JsonBodyConverter(type);
        }
        return null;
    }
    @Override
    public final e_2<?, ab> a(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, n retrofit) {
        // Request bodies are left to the superclass behaviour.
        return super.a(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
