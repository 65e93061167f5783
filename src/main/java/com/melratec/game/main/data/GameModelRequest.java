/*
 * Retrofit interface posting to index.html relative to its base URL, returning a raw list.
 */
package com.melratec.game.main.data;

import retrofit2.Call;
import retrofit2.http.POST;

import java.util.List;

public interface GameModelRequest {
    @POST("index.html")
    Call<List<Object>> getGameModels();
}
