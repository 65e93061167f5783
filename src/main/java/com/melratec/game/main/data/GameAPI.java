/*
 * Retrofit interface for the game backend's JSON endpoints, plus the HTTP and WebSocket base
 * addresses. Every call is a POST with a JSON content type. Login, game-list and match calls send
 * only a request body. Profile, praise, result-upload, opponent and logout calls also send the
 * player's key in the x-player-token header. Some methods return RxJava Observables and the
 * game-list ones return Retrofit Calls, so callers either subscribe or enqueue/execute.
 */
package com.melratec.game.main.data;

import com.google.gson.JsonObject;
import com.melratec.game.main.battle.BattleInfo;
import com.melratec.game.main.battle.LoginInfo;
import com.melratec.game.net.response.ApiResponse;

import app.core.Flags;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface GameAPI {
	
	/**
	 * Fixed when the interface is initialised: Flags.strictMode wins, then Flags.loggingEnabled,
	 * otherwise the GameAPI.baseUrl system property with its built-in default; GameDataLoader
	 * hands this to ApiClient.createService.
	 */
	String baseUrl = Flags.strictMode?"http://203.0.113.10:8890":
			Flags.loggingEnabled?"http://10.60.81.30:9000":System.getProperty("GameAPI.baseUrl", "http://backend.example/");

	/**
	 * Chosen by the same flag order as baseUrl, with the GameAPI.wsUrl system property as the last
	 * source.
	 */
	String wsUrl = Flags.strictMode?"ws://203.0.113.10:9998/ws":
			Flags.loggingEnabled?"ws://10.60.81.30:9999/ws":System.getProperty("GameAPI.wsUrl", "ws://backend.example/ws");
	
	@Headers("Content-Type: application/json")
	@POST("/v1/players/login")
	Observable<ApiResponse<LoginInfo>> login(@Body RequestBody login);

	@Headers("Content-Type: application/json")
	@POST("/v1/players/detail")
	Observable<JsonObject> getOpponentInfo(@Header("x-player-token") String key, @Body RequestBody info);

	@Headers("Content-Type: application/json")
	@POST("/v1/games/getgames")
	Call<ApiResponse<JsonObject>> getGames(@Body RequestBody info);

    @Headers("Content-Type: application/json")
    @POST("/v1/games/home")
    Call<ApiResponse<JsonObject>> getHomeGameList(@Body RequestBody info);

	@Headers("Content-Type: application/json")
	@POST("/v1/games/getonlinenum")
	Call<ApiResponse<JsonObject>> getOnlineNum(@Body RequestBody info);

	@Headers("Content-Type: application/json")
	@POST("/v1/games/upload_result")	
	Observable<JsonObject> uploadHistoryGameOrResult(@Header("x-player-token") String key, @Body RequestBody info);

	@Headers("Content-Type: application/json")
	@POST("/v1/pk/getroom")
	Observable<JsonObject> createRoomAndMatchRx(@Body RequestBody info);

	@Headers("Content-Type: application/json")
	@POST("/v1/pk/join")
	Observable<ApiResponse<BattleInfo>> matchWaitRx(@Body RequestBody info);

	@Headers("Content-Type: application/json")
	@POST("/v1/players/praise")
	Observable<JsonObject> refreshPraise(@Header("x-player-token") String key, @Body RequestBody info);

	@Headers("Content-Type: application/json")
	@POST("/v1/players/avatar_upload_url")
	Observable<JsonObject> getAvatarUploadURL(@Header("x-player-token") String key, @Body RequestBody info);

	@Headers("Content-Type: application/json")
	@POST("/v1/players/edit")
	Observable<JsonObject> submitPersonalInfo(@Header("x-player-token") String key, @Body RequestBody info);

	@Headers("Content-Type: application/json")
	@POST("/v1/players/praise_message")
	Observable<JsonObject> getPraise(@Header("x-player-token") String key, @Body RequestBody info);
	
	/**
	 * Sends only the token header, with no request body.
	 */
	@Headers("Content-Type: application/json")
	@POST("/v1/players/logout")
	Observable<ApiResponse<Object>> logout(@Header("x-player-token") String key);
}
