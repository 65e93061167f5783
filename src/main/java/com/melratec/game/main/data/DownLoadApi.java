/*
 * Retrofit interface that fetches a File from a full URL given on each call.
 */
package com.melratec.game.main.data;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

import java.io.File;

public interface DownLoadApi {
    @GET
    Call<File> download(@Url String url);
}
