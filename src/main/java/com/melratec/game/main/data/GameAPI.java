package com.melratec.game.main.data;

import com.google.gson.m;
import com.melratec.game.main.battle.BattleInfo;
import com.melratec.game.main.battle.LoginInfo;
import com.melratec.game.net.response.ApiResponse;

import app.core.Flags;

import d.a.g_2;

import e.ab;

import g.c.i;
import g.c.k;
import g.c.o;

public interface GameAPI {
	
	String baseUrl = Flags.strictMode?"http://203.0.113.10:8890":
			Flags.loggingEnabled?"http://10.60.81.30:9000":"http://backend.example/";

	String wsUrl = Flags.strictMode?"ws://203.0.113.10:9998/ws":
			Flags.loggingEnabled?"ws://10.60.81.30:9999/ws":"ws://backend.example/ws";
	
	@k(a = "Content-Type: application/json")
	@o(a = "/v1/players/login")
	g_2<ApiResponse<LoginInfo>> login(@g.c.a_2 ab login);

	@k(a = "Content-Type: application/json")
	@o(a = "/v1/players/detail")
	g_2<m> getOpponentInfo(@i(a = "x-player-token") String key, @g.c.a_2 ab info);

	@k(a = "Content-Type: application/json")
	@o(a = "/v1/games/getgames")
	g.b_2<ApiResponse<m>> getGames(@g.c.a_2 ab info);

    @k(a = "Content-Type: application/json")
    @o(a = "/v1/games/home")
    g.b_2<ApiResponse<m>> getHomeGameList(@g.c.a_2 ab info);

	@k(a = "Content-Type: application/json")
	@o(a = "/v1/games/getonlinenum")
	g.b_2<ApiResponse<m>> getOnlineNum(@g.c.a_2 ab info);

	@k(a = "Content-Type: application/json")
	@o(a = "/v1/games/upload_result")	
	g_2<m> uploadHistoryGameOrResult(@i(a = "x-player-token") String key, @g.c.a_2 ab info);

	@k(a = "Content-Type: application/json")
	@o(a = "/v1/pk/getroom")
	g_2<m> createRoomAndMatchRx(@g.c.a_2 ab info);

	@k(a = "Content-Type: application/json")
	@o(a = "/v1/pk/join")
	g_2<ApiResponse<BattleInfo>> matchWaitRx(@g.c.a_2 ab info);

	@k(a = "Content-Type: application/json")
	@o(a = "/v1/players/praise")
	g_2<m> refreshPraise(@i(a = "x-player-token") String key, @g.c.a_2 ab info);

	@k(a = "Content-Type: application/json")
	@o(a = "/v1/players/avatar_upload_url")
	g_2<m> getAvatarUploadURL(@i(a = "x-player-token") String key, @g.c.a_2 ab info);

	@k(a = "Content-Type: application/json")
	@o(a = "/v1/players/edit")
	g_2<m> submitPersonalInfo(@i(a = "x-player-token") String key, @g.c.a_2 ab info);

	@k(a = "Content-Type: application/json")
	@o(a = "/v1/players/praise_message")
	g_2<m> getPraise(@i(a = "x-player-token") String key, @g.c.a_2 ab info);
	
	@k(a = "Content-Type: application/json")
	@o(a = "/v1/players/logout")
	g_2<ApiResponse<Object>> logout(@i(a = "x-player-token") String key);
}
