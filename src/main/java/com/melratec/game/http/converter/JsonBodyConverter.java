/*
 * Turns a response body into ApiResponse<T>, choosing JsonParser.parseList, parseMap or
 * parseResponse from the declared generic type. It then copies the cacheable flag of a wrapping
 * ResponseBodyWrapper into the response's ready field. Empty bodies and JSON errors give an empty
 * ApiResponse instead of null.
 */
package com.melratec.game.http.converter;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.melratec.game.net.response.ApiResponse;
import com.melratec.game.net.ssl.JsonParser;
import com.melratec.game.http.wrapper.ResponseBodyWrapper;
import com.melratec.game.app.util.Preconditions;
import com.melratec.game.app.util.ReflectionUtils;

import okhttp3.ResponseBody;

import retrofit2.Converter;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public final class JsonBodyConverter<T> implements Converter {

    @Override
    public Object convert(Object value) throws IOException {
        return parse((ResponseBody) value);
    }

    /**
     * The full declared type, e.g. ApiResponse<List<Foo>>, as passed by JsonConverterFactory.
     */
    private Type type;

    public JsonBodyConverter(Type type) {
        this.type = type;
    }


    private ApiResponse<T> parse(ResponseBody body) throws IOException {
        ResponseBody responseBody = Preconditions.checkNotNull(body);
        type = Preconditions.checkNotNull(type);
        // string() reads the whole body, which can be consumed only once.
        String responseBodyStr = responseBody.string();
        if (TextUtils.isEmpty(responseBodyStr)) {
            return new ApiResponse<>();
        }
        ApiResponse<T> response = null;
        try {
            Type mType = this.type;
            Class itemType = null;
            boolean isList = false, isMap = false;

            // unwrap nested List types; for a Map the value type is used
            while (mType instanceof ParameterizedType) {
                // ApiResponse<List<List<Foo>>> steps through List, List, Foo and ends with isList
                // and itemType Foo; ApiResponse<Map<String, Bar>> stops at the Map with isMap and
                // itemType Bar; ApiResponse<Foo> breaks at once with Foo. For List<Map<K, V>> both
                // flags are set, V is the item type, and the list parse wins.
                mType = ReflectionUtils.getTypeArgument(0, (ParameterizedType) mType);
                itemType = ReflectionUtils.getRawType(mType);

                if (List.class.isAssignableFrom(itemType)) {
                    isList = true;
                    continue;
                } else if (Map.class.isAssignableFrom(itemType)) {
                    isMap = true;
                    itemType = ReflectionUtils.getRawType(ReflectionUtils.getTypeArgument(1, (ParameterizedType) mType));
                }

                break;
            }

            if (itemType == null) {
                itemType = ReflectionUtils.getRawType(ReflectionUtils.getTypeArgument(0, (ParameterizedType) this.type));
            }

            if (isList) {
                response = JsonParser.parseList(responseBodyStr, itemType);
            } else if (isMap) {
                response = JsonParser.parseMap(responseBodyStr, itemType);
            } else {
                response = JsonParser.parseResponse(responseBodyStr, itemType);
            }

            // A failure reading "delegate" is only logged, and the parsed response is still
            // returned with ready untouched.
            try {
                Object res = ReflectionUtils.getField(responseBody, "delegate");
                if (res instanceof ResponseBodyWrapper) {
                    response.ready = ((ResponseBodyWrapper) res).cacheable;
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        } catch (JsonIOException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (JsonSyntaxException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (response == null) {
                response = new ApiResponse<>();
            }
        }

        return response;
    }
}
