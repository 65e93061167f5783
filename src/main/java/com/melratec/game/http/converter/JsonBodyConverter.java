package com.melratec.game.http.converter;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.k;
import com.google.gson.r;
import com.melratec.game.net.response.ApiResponse;
import com.melratec.game.net.ssl.JsonParser;
import com.melratec.game.http.wrapper.ResponseBodyWrapper;
import com.melratec.game.app.util.Preconditions;
import com.melratec.game.app.util.ReflectionUtils;

import e.ad;

import g.e_2;

import java.io.EOFException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public final class JsonBodyConverter<T> implements e_2 {

    @Override
    public Object a(Object value) throws EOFException {
        return parse((ad) value);
    }

    private Type type;

    public JsonBodyConverter(Type type) {
        this.type = type;
    }


    private ApiResponse<T> parse(ad body) throws EOFException {
        ad responseBody = Preconditions.checkNotNull(body);
        type = Preconditions.checkNotNull(type);
        String responseBodyStr = responseBody.e();
        // An empty body gives an empty ApiResponse instead of null.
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

            try {
                // Copies the cacheable flag into ready only when the delegate is a
                // ResponseBodyWrapper. Reflection errors are logged and leave ready unchanged.
                Object res = ReflectionUtils.getField(responseBody, "delegate");
                if (res instanceof ResponseBodyWrapper) {
                    response.ready = ((ResponseBodyWrapper) res).cacheable;
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        } catch (k e) {
            ThrowableExtension.printStackTrace(e);
        } catch (r e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (response == null) {
                response = new ApiResponse<>();
            }
        }

        return response;
    }
}
