/*
 * Fetches pages of games from GameAPI as JSON POST requests and feeds them to MoreGamesPage. Each
 * response's page_data is parsed by parseGames and filtered to Cocos single-player or H5 instant
 * games the device's SDK level supports. loadInitialGames replaces the adapter's list and sets
 * maxPage; loadMoreGames appends and updates the shared hasMore flag. Each call kind keeps one
 * in-flight request, cancelling the previous one, and onLeave cancels both.
 */
package com.melratec.game.main.page.moregames;

import android.os.Build;

import com.c.debug.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.melratec.game.main.data.GameAPI;
import com.melratec.game.main.event.AloneGameMoreReport;
import com.melratec.game.main.nav.ScreenNode;
import com.melratec.game.main.page.PageController;
import com.melratec.game.main.page.main.adapter.bean.GameBean;
import com.melratec.game.http.ApiClient;
import com.melratec.game.net.response.ApiResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class MoreGamesPresenter extends PageController {
    private Call<ApiResponse<JsonObject>> initialCall;
    MoreGamesPage page1;
    private final String tag = "MoreGamesPresenter";

    Call<ApiResponse<JsonObject>> loadMoreCall;

    /**
     * Sets page.presenter, which the page's onEnter relies on, so this must be built before the
     * page is entered.
     */
    public MoreGamesPresenter(MoreGamesPage page) {
        super(page);
        page1 = page;
        page1.presenter = this;
    }



    /**
     * pageNumber is the page's one-based currentPage.
     */
    public void loadMoreGames(int pageNumber) {
        if (loadMoreCall != null && !loadMoreCall.isCanceled()) {
            loadMoreCall.cancel();
        }

        final ArrayList<GameBean> games = new ArrayList<>();

        ApiClient apiClient = ApiClient.InstanceHolder.INSTANCE;
        GameAPI gameAPI = ApiClient.createService(GameAPI.baseUrl, GameAPI.class);


        // For page 3 the body is {"st":1,"data":{"page":3,"limit":10,"query":{"tabid":0}}}.
        JsonObject params = new JsonObject();
        try {
            params.addProperty("st", 1);
            JsonObject data = new JsonObject();
            data.addProperty("page", pageNumber);
            data.addProperty("limit", 10);
            JsonObject query = new JsonObject();
            query.addProperty("tabid", 0);
            data.add("query", query);
            params.add("data", data);
        } catch (Exception e) {
            e.getMessage();
            Logger.logInfo();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                params.toString());
        loadMoreCall = gameAPI.getGames(requestBody);
        loadMoreCall.enqueue(new Callback<ApiResponse<JsonObject>>() {
            @Override
            public void onResponse(Call<ApiResponse<JsonObject>> request, Response<ApiResponse<JsonObject>> response) {
                // Any HTTP failure, missing body, unsuccessful flag or null data leaves both the
                // list and hasMore unchanged.
                if (response != null && response.raw().isSuccessful() && response.body() != null) {
                    if (response.body().isSuccess()) {
                        JsonObject data = response.body().data;
                        if (data != null) {
                            games.clear();
                            JsonArray pageList = data.getAsJsonArray("page_data");
                            //这里需要过滤掉多人游戏
                            ArrayList<GameBean> list = parseGames(pageList);
                            for (GameBean bean : list) {
                                // Keeps a game only if its game_data exists and its sdkVer is at
                                // most the device's SDK level; sdkVer 21 on a level-19 device
                                // drops it.
                                if (bean.getGame_data() != null && Build.VERSION.SDK_INT >= bean.getGame_data().getSdkVer()) {
                                    if (bean.isCocosSingleGame() || bean.isH5InstantGame()) {
                                        games.add(bean);
                                    }
                                }
                            }
                            MoreGamesPage.MoreGamesAdapter adapter = page1.adapter;
                            ArrayList<GameBean> beanList = games;

                            // Only a page that the server returned empty marks the list as
                            // finished; a page whose games were all filtered out does not.
                            if (list.size() != 0) {
                                MoreGamesPage.hasMore.set(true);
                                // Appends to the adapter's current list and redraws every row.
                                adapter.games2.addAll(beanList);
                                adapter.notifyDataSetChanged();
                            } else {
                                MoreGamesPage.hasMore.set(false);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<JsonObject>> request, Throwable t) {
                // Failures are only logged; the list and hasMore stay as they were.
                new StringBuilder("request more games onFailure:").append(t.getMessage());
                Logger.logDebug();
            }
        });

    }

    @Override
    public Class getPageClass() {
        // Returns PresenterModel as this controller's screen node type.
        return PresenterModel.class;
    }

    /**
     * Returns the list at once while it is still empty; the same instance is filled and installed
     * as games2 when the response arrives.
     */
    final ArrayList<GameBean> loadInitialGames() {
        // A mutable holder, since the callback can only capture effectively final locals.
        final AtomicInteger pageNum = new AtomicInteger();
        if (initialCall != null && !initialCall.isCanceled()) {
            initialCall.cancel();
        }

        final ArrayList<GameBean> games = new ArrayList<>();
        ApiClient apiClient = ApiClient.InstanceHolder.INSTANCE;
        GameAPI gameAPI = ApiClient.createService(GameAPI.baseUrl, GameAPI.class);



        JsonObject params = new JsonObject();
        try {
            params.addProperty("st", 1);
            JsonObject data = new JsonObject();
            // Always asks for page 1, with the same body shape as loadMoreGames.
            data.addProperty("page", 1);
            data.addProperty("limit", 10);
            JsonObject query = new JsonObject();
            query.addProperty("tabid", 0);
            data.add("query", query);
            params.add("data", data);
        } catch (Exception e) {
            e.getMessage();
            Logger.logInfo();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                params.toString());
        initialCall = gameAPI.getGames(requestBody);
        initialCall.enqueue(new Callback<ApiResponse<JsonObject>>() {
            @Override
            public void onResponse(Call<ApiResponse<JsonObject>> request, Response<ApiResponse<JsonObject>> response) {
                if (response != null && response.raw().isSuccessful() && response.body() != null) {
                    if (response.body().isSuccess()) {
                        JsonObject data = response.body().data;
                        if (data != null) {
                            games.clear();
                            JsonArray pageList = data.getAsJsonArray("page_data");
                            //这里需要过滤掉多人游戏
                            ArrayList<GameBean> list = parseGames(pageList);
                            JsonElement pageNumElement = data.get("page_num");
                            // page_num becomes the page's maxPage below.
                            pageNum.set(pageNumElement.getAsInt());
                            for (GameBean bean : list) {
                                if (bean.getGame_data() != null && Build.VERSION.SDK_INT >= bean.getGame_data().getSdkVer()) {
                                    if (bean.isCocosSingleGame() || bean.isH5InstantGame()) {
                                        games.add(bean);
                                    }
                                }
                            }
                        }
                        MoreGamesPage page = MoreGamesPresenter.this.page1;
                        ArrayList<GameBean> beanList = games;
                        int allPageNum = pageNum.get();

                        // beanList is the games local, so this runs on every successful response.
                        // If data was null, games stays empty and pageNum stays 0, leaving an
                        // empty list and maxPage 0.
                        if (beanList != null) {
                            page.maxPage = allPageNum;
                            // The list instance is installed as is, not copied.
                            page.adapter.games2 = beanList;
                            page.adapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<JsonObject>> request, Throwable t) {
                new StringBuilder("request initial games onFailure").append(t.getMessage());
                Logger.logDebug();
            }
        });
        return games;
    }

    @Override
    public void onLeave() {
        // Sends the type-3 leave report, then cancels any pending requests.
        new AloneGameMoreReport((byte) 3, null).report();
        if (loadMoreCall != null && !loadMoreCall.isCanceled()) {
            loadMoreCall.cancel();
        }
        if (initialCall != null && !initialCall.isCanceled()) {
            initialCall.cancel();
        }
        super.onLeave();
    }

    final ArrayList<GameBean> parseGames(JsonArray jsonList) {
        ArrayList<GameBean> gameBeans = new ArrayList<>();
        Gson constGson = new Gson();
        try {
            Type type = new TypeToken<List<GameBean>>() {
            }.getType();
            // Gson maps the array into GameBean objects by field name.
            List<GameBean> list = constGson.fromJson(jsonList, type);
            gameBeans.addAll(list);
        } catch (JsonParseException e) {
            e.printStackTrace();
            new StringBuilder(" parseData error : ").append(e.getMessage());
            Logger.logInfo();
        }

        return gameBeans;
    }

    /**
     * An empty ScreenNode subtype returned by getPageClass.
     */
    public static class PresenterModel extends ScreenNode {

    }
}
