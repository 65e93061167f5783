package com.melratec.game.net.ssl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.melratec.game.app.util.Preconditions;
import com.melratec.game.net.response.ApiResponse;
import com.google.gson.reflect.TypeToken;
import com.melratec.game.util.supplier.Supplier;
import com.melratec.game.util.supplier.Suppliers;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Json Parser
 * @see ApiResponse
 */
public final class JsonParser {

    private static Supplier<Gson> GSON_SUPPLIER = Suppliers
            .memoize(
                    new Supplier<Gson>() {
                        @Override
                        public Gson get() {
                            return new Gson();
                        }
                    });

    /**
     * Parse json to bean
     *
     * @param json json response
     * @param dataClass bean type
     * @param <T> type
     * @return {@link ApiResponse<T>} instance
     */
    @SuppressWarnings("unchecked")
    public static <T> ApiResponse<T> parseResponse(String json, Class<T> dataClass) {

        json = Preconditions.checkNotNull(json);
        dataClass = Preconditions.checkNotNull(dataClass);

        Type type = TypeToken.getParameterized(ApiResponse.class, dataClass).getType();
        final Gson gson = GSON_SUPPLIER.get();

        ApiResponse<T> response = null;
        response = gson.fromJson(json, type);
        if (response == null) {
            return null;
        }
        if (response.data == null || response.status == Integer.MIN_VALUE || TextUtils.isEmpty(response.message)) {
            response.data = gson.fromJson(json, dataClass);
        }

        return response;
    }

    /**
     * Parse json to list
     *
     * @param json json response
     * @param dataClass bean type
     * @param <T> type
     * @return {@link ApiResponse<List<T>>}
     */
    @SuppressWarnings("unchecked")
    public static <T> ApiResponse<List<T>> parseList(String json, Class<T> dataClass) {
        json = Preconditions.checkNotNull(json);
        dataClass = Preconditions.checkNotNull(dataClass);

        Type type =
                TypeToken.getParameterized(ApiResponse.class,
                        TypeToken.getParameterized(List.class, dataClass).getType()).getType();
        return GSON_SUPPLIER.get().fromJson(json, type);
    }

    /**
     * Parse json to map
     *
     * @param json json response
     * @param dataClass bean type
     * @param <T> type
     * @return {@link ApiResponse<Map<String, T>>}
     */
    @SuppressWarnings("unchecked")
    public static <T> ApiResponse<Map<String, T>> parseMap(String json, Class<T> dataClass) {
        json = Preconditions.checkNotNull(json);
        dataClass = Preconditions.checkNotNull(dataClass);

        Type type =
                TypeToken.getParameterized(ApiResponse.class,
                        TypeToken.getParameterized(HashMap.class, String.class, dataClass).getType()).getType();
        return GSON_SUPPLIER.get().fromJson(json, type);
    }
}
