/*
 * Converter factory that answers only File response types, giving each lookup a new
 * FileBodyConverter; other response types and all request bodies get null, so Retrofit tries the
 * next factory.
 */
package com.melratec.game.http.converter;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public final class FileConverterFactory extends Converter.Factory {
    private static final FileConverterFactory INSTANCE = new FileConverterFactory();

    public static FileConverterFactory getInstance() {
        return INSTANCE;
    }
    @Override
    public final Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(type) == File.class) {
            // A File type with no annotations also gets null.
            if (annotations != null && annotations.length > 0) {
                return new FileBodyConverter();
            }
        }
        return null;
    }

    @Override
    public final Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Converter.Factory's default implementation returns null.
        return super.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
