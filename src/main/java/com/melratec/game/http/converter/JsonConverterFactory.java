/*
 * Retrofit converter factory for ApiResponse return types. It hands the whole declared type to a
 * new JsonBodyConverter and returns null for everything else, request bodies included, so other
 * factories can handle those.
 */
package com.melratec.game.http.converter;

import com.melratec.game.net.response.ApiResponse;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public final class JsonConverterFactory extends Converter.Factory {

    static final JsonConverterFactory INSTANCE = new JsonConverterFactory();

    public static final JsonConverterFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public final Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // getRawType drops the type arguments, so ApiResponse<Foo> and ApiResponse<List<Foo>> both
        // match.
        if (getRawType(type) == ApiResponse.class) {
            return new JsonBodyConverter(type);
        }
        return null;
    }
    @Override
    public final Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return super.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
