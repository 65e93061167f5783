/*
 * Retrofit callback for the home-card request that GameDataLoader.loadGameList enqueues. A good
 * response is cached as raw JSON under model_cache and parsed, while a failed or bodiless one
 * falls back to that cache. Non-null results replace GameDataLoader.homeCards. Live weak observers
 * are then called directly, and each queued DataListener is removed and posted a ListenerDispatch
 * on its own Looper. Clearing loader.loading last lets the next loadGameList start a fresh
 * request.
 */
package com.melratec.game.main.data;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.melratec.game.main.page.main.adapter.bean.HomeCardBean;
import com.melratec.game.main.sp.GlobalPref;
import com.melratec.game.net.response.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;

final class GameDataLoadCallback implements Callback<ApiResponse<JsonObject>> {
    final GameDataLoader loader;

    GameDataLoadCallback(GameDataLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onResponse(Call<ApiResponse<JsonObject>> call, Response<ApiResponse<JsonObject>> response) {
        // A missing body is handled like a network error, so callers still get cards from the
        // cache.
        if (response == null || response.body() == null) {
            onFailure(call, new Throwable("response null"));
            return;
        }
        Map<String, HomeCardBean> cards = null;
        // An unsuccessful ApiResponse leaves cards null, so homeCards keeps its old contents while
        // observers get null and listeners get empty set to true.
        if (response.body().isSuccess() && response.body().data != null) {
            if (response.body().data != null) {
                // Stored before parsing so loadCachedModels can rebuild these cards when a later
                // request fails.
                GlobalPref.getInstance(1).writeValue("model_cache", response.body().data.toString());
            }
            cards = loader.parseJsonModels(response.body().data);
        }
        // clear and putAll run under the homeCards lock, the same one getAllGames and findGameById
        // take, so they never read a half-filled map.
        if (cards != null) {
            synchronized (loader.homeCards) {
                loader.homeCards.clear();
                loader.homeCards.putAll(cards);
            }
        }
        synchronized (loader.observers) {
            WeakSparseArray<HomeCardListener> observers = loader.observers;
            for (int i = 0; ; i++) {
                // compact runs whenever gcPending is set, before size is read and again before
                // values[i] is indexed.
                if (observers.gcPending) {
                    observers.compact();
                }
                if (i >= observers.size) {
                    break;
                }
                if (observers.gcPending) {
                    observers.compact();
                }
                Object object = observers.values[i].get();
                // Cleared weak references and entries of another type are skipped.
                if ((object == null) || !(object instanceof HomeCardListener)) {
                    continue;
                }
                ((HomeCardListener) object).onHomeCardsLoaded(cards);
            }
        }
        synchronized (loader.listeners) {
            for (ArrayList<AbstractMap.SimpleEntry<GameDataLoader.DataListener, Looper>>
                    listenerList = loader.listeners, list = listenerList; ; ) {
                // Listeners are taken from the front one at a time, so each one queued by now is
                // served once and the list ends empty.
                if (list.isEmpty()) {
                    list.clear();
                    break;
                }
                AbstractMap.SimpleEntry<GameDataLoader.DataListener, Looper> entry = list.get(0);
                list.remove(0);
                Looper looper = entry.getValue();
                // empty is true when cards is null or has no entries; a failed parse, for example,
                // delivers (null, true).
                new Handler(looper).post(new ListenerDispatch(loader, entry.getKey(), cards, cards == null || cards.isEmpty()));
            }
        }
        loader.loading = false;
    }

    @Override
    public final void onFailure(Call<ApiResponse<JsonObject>> call, Throwable t) {
        // Uses the JSON last stored by onResponse; with nothing usable cached, cards stays null
        // and homeCards is left alone.
        Map<String, HomeCardBean> cards = loader.loadCachedModels();
        if (cards != null) {
            synchronized (loader.homeCards) {
                loader.homeCards.clear();
                loader.homeCards.putAll(cards);
            }
        }
        synchronized (loader.observers) {
            WeakSparseArray<HomeCardListener> observers = loader.observers;
            for (int i = 0; ; ++i) {
                if (observers.gcPending) {
                    observers.compact();
                }
                if (i >= observers.size) {
                    break;
                }
                if (observers.gcPending) {
                    observers.compact();
                }
                Object object = observers.values[i].get();
                if ((object == null) || !(object instanceof HomeCardListener)) {
                    continue;
                }
                ((HomeCardListener) object).onHomeCardsLoaded(cards);
            }
        }
        synchronized (loader.listeners) {
            for (ArrayList<AbstractMap.SimpleEntry<GameDataLoader.DataListener, Looper>>
                    listenerList = loader.listeners, list = listenerList; ; ) {
                if (list.isEmpty()) {
                    list.clear();
                    break;
                }
                AbstractMap.SimpleEntry<GameDataLoader.DataListener, Looper> entry = list.get(0);
                list.remove(0);
                Looper looper = entry.getValue();
                new Handler(looper).post(new ListenerDispatch(loader, entry.getKey(), cards, cards == null || cards.isEmpty()));
            }
        }
        loader.loading = false;
    }
}
