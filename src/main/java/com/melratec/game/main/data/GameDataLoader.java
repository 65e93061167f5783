/*
 * Process-wide holder of the home game cards fetched from /v1/games/home, kept in a key-sorted
 * map. loadGameList queues a listener and skips the request while the loading flag is set.
 * GameDataLoadCallback fills homeCards through parseJsonModels, or through loadCachedModels on
 * failure. Both parse paths end in filterAvailable, which drops games the device cannot run. The
 * getters read homeCards under its own lock and either flatten the cards into game lists or look
 * up one game by id.
 */
package com.melratec.game.main.data;

import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.c.debug.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.melratec.game.http.ApiClient;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.page.main.adapter.bean.GameBean;
import com.melratec.game.main.page.main.adapter.bean.HomeCardBean;
import com.melratec.game.main.sp.GlobalPref;
import com.melratec.game.music.pianotiles.R;
import com.melratec.game.net.response.ApiResponse;
import com.melratec.game.utils.DeviceUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.StringReader;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class GameDataLoader {

	private final String TAG = "GameDataLoader";
	private final String CACHE_KEY = "model_cache";
	/**
	 * Weakly held HomeCardListeners that GameDataLoadCallback calls directly after each load,
	 * under this object's lock.
	 */
	WeakSparseArray<HomeCardListener> observers;
	/**
	 * Card key to card, sorted by key; every access synchronizes on this map, which is only
	 * cleared and refilled, never reassigned.
	 */
	Map<String, HomeCardBean> homeCards = new TreeMap<>();
	private static GameDataLoader instance;
	
	/**
	 * Set by loadGameList before enqueueing and cleared by GameDataLoadCallback when done, so
	 * calls in between only queue their listener.
	 */
	boolean loading;
	
	public static GameDataLoader getInstance() {
		if (instance == null) {
			synchronized(GameDataLoader.class) {
				if (instance == null) {
					instance = new GameDataLoader();
				}
			}
		}
		return instance;
	}
	
	private GameDataLoader() {
		listeners = new ArrayList<>();
		observers = new WeakSparseArray<>();
	}
	
	/**
	 * Concatenates each card's game_list in key order into a new list; the GameBean objects are
	 * the same ones held in homeCards.
	 */
	public final ArrayList<GameBean> getAllGames() {
	    ArrayList<GameBean> games = new ArrayList<>();
		synchronized (homeCards) {
            for (Map.Entry<String, HomeCardBean> card: homeCards.entrySet()) {
                if (card.getValue() != null && card.getValue().getGame_list() != null) {
                    games.addAll(card.getValue().getGame_list());
                }
            }
        }
        return games;
	}
	
	/**
	 * Keeps games whose game_data has sub_game_type 1, in getAllGames order.
	 */
	public final ArrayList<GameBean> getSubGameList() {
		ArrayList<GameBean> subGameList = new ArrayList<>();
		List<GameBean> allGames = getAllGames();

		for(GameBean game : allGames) {
			if(game.getGame_data() != null && game.getGame_data().getSub_game_type() == 1) {
				subGameList.add(game);
			}
		}
		
		return subGameList;
	}
	
	/**
	 * 根据gid查找GameBean
	 */
	public final GameBean findGameById(int gid) {
		synchronized (this.homeCards) {
			for(Map.Entry<String, HomeCardBean> cardBean: this.homeCards.entrySet()) {
				if(cardBean.getValue() != null) {
					List<GameBean> gameList = cardBean.getValue().getGame_list();
					if(gameList == null) {

						continue;
					}
					for(GameBean game: gameList) {
						if(game.getGameid() == gid) {
							return game;
						}
					}
				}
			}
			
			// Reached only when no card holds gid: outside the main app, an id equal to
			// DeviceUtils.getGameId is parsed from the game_data string resource, and a null parse
			// result gives null.
			if(DeviceUtils.isNotMainApp() && DeviceUtils.getGameId().equals(String.valueOf(gid))) {
				String model = MelraTecApplication.getInstance().getString(R.string.game_data);
				if (!TextUtils.isEmpty(model)) {
				    ApiResponse response = com.melratec.game.net.ssl.JsonParser.parseResponse(model, GameBean.class);
                    return response == null ? null : (GameBean) response.data;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Any exception while reading or parsing the cache is logged and becomes null, which the
	 * callback treats as keeping the current cards.
	 */
	final Map<String, HomeCardBean> loadCachedModels() {
		try {
			String model = GlobalPref.getInstance(1).getString2(CACHE_KEY, "");
			return parseModels(model);
		} catch (Exception e) {
			e.getMessage();
			Logger.logInfo();
		}
		return null;
	}
	
	private Map<String, HomeCardBean> parseModels(String response) {
	    if (response == null) {
	        return null;
        }
        JsonObject data = null;
        JsonParser parser = new JsonParser();
        try {
            // Input that is not valid JSON, or not a JSON object, leaves data null and so returns
            // null.
            data = (JsonObject) parser.parse(new StringReader(response));
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        if (data == null) {
            return null;
        }
		return parseJsonModels(data);
	}
	
	/**
	 * Each top-level member becomes one card under the same key; a single malformed member makes
	 * the whole parse return null instead of a partial map.
	 */
	final Map<String, HomeCardBean> parseJsonModels(JsonObject data) {
	    if (data == null) {
	        return null;
        }
        JsonElement model;
        Gson gson = new Gson();
        Map<String, HomeCardBean> cards = new TreeMap<>();
        try {
            Set<Map.Entry<String, JsonElement>> members = data.entrySet();
            for (Map.Entry<String, JsonElement> member : members) {
                model = member.getValue();
                HomeCardBean card = (HomeCardBean) gson.fromJson(model, new TypeToken<HomeCardBean>() {}.getType());
                cards.put(member.getKey(), card);
            }
        } catch (JsonSyntaxException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            new StringBuilder(" parseData error : ").append(e.getMessage());
            Logger.logInfo();
            return null;
        }
        filterAvailable(cards);
        return cards;
    }
	
	/**
	 * Removes in place any game that is null, lacks game_data or needs a higher SDK than the
	 * device (sdkVer 28 is dropped on SDK 26, kept on SDK 30), then drops cards left empty; cards
	 * with a null game_list stay.
	 */
	private static void filterAvailable(Map<String, HomeCardBean> cards) {
		Iterator<Map.Entry<String, HomeCardBean>> it = cards.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, HomeCardBean> e = it.next();
			HomeCardBean cardBean = e.getValue();
			if(cardBean.getGame_list() == null) {
				continue;
			}

			Iterator<GameBean> games = cardBean.getGame_list().iterator();
			while(games.hasNext()) {
				boolean available = false;
				GameBean game = games.next();
				// The test game is left out here; findGameById serves it from resources.
				if (game != null
						&& game.getGame_data() != null && Build.VERSION.SDK_INT >= game.getGame_data().getSdkVer()
						&& !(DeviceUtils.isNotMainApp() && DeviceUtils.getGameId().equals(String.valueOf(game.getGameid())))) {
					available = true;
				}
				if (!available) {
					games.remove();
				}
			}
			if (cardBean.getGame_list().isEmpty()) {
				it.remove();
			}
		}
	}
	
	/**
	 * The home-card fetch: queues the listener with the calling thread's Looper and, unless a fetch
	 * is already running, posts /v1/games/home; GameDataLoadCallback hands the cards on.
	 */
	public final void loadGameList(DataListener listener) {
		// Queued even while a fetch is running, so this listener is answered by that fetch's
		// result.
		synchronized (listeners) {
			listeners.add(new AbstractMap.SimpleEntry<>(listener, Looper.myLooper()));
		}
		if (!loading) {
			loading = true;
			JsonObject params = new JsonObject();
			params.addProperty("st", 1);
			RequestBody body = RequestBody.create(MediaType.parse("application/json"), params.toString());
			ApiClient.createService(GameAPI.baseUrl, GameAPI.class).getHomeGameList(body).enqueue(new GameDataLoadCallback(this));
		}
	}

	/**
	 * Empty default body, so subclasses override only onDataLoaded; empty is true when data is
	 * null or has no entries.
	 */
	public static class DataListener {
		public void onDataLoaded(Map<String, HomeCardBean> data, boolean empty){}
	}
	
	/**
	 * Each listener paired with the Looper of the thread that queued it; GameDataLoadCallback
	 * drains the list under its lock.
	 */
	ArrayList<AbstractMap.SimpleEntry<DataListener, Looper>> listeners = new ArrayList<>();
}
