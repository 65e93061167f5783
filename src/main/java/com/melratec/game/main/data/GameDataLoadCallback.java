package com.melratec.game.main.data;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.m;
import com.melratec.game.main.page.main.adapter.bean.HomeCardBean;
import com.melratec.game.main.sp.GlobalPref;
import com.melratec.game.net.response.ApiResponse;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;

final class GameDataLoadCallback implements g.d_2<ApiResponse<m>> {
    final GameDataLoader loader;

    GameDataLoadCallback(GameDataLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void a(g.b_2<ApiResponse<m>> call, g.m<ApiResponse<m>> response) {
        if (response == null || response.b == null) {
            a(call, new Throwable("response null"));
            return;
        }
        Map<String, HomeCardBean> cards = null;
        if (response.b.isSuccess() && response.b.data != null) {
            if (response.b.data != null) {
                GlobalPref.getInstance(1).writeValue("model_cache", response.b.data.toString());
            }
            cards = loader.parseJsonModels(response.b.data);
        }
        if (cards != null) {
            synchronized (loader.homeCards) {
                loader.homeCards.clear();
                loader.homeCards.putAll(cards);
            }
        }
        synchronized (loader.observers) {
            WeakSparseArray<HomeCardListener> observers = loader.observers;
            for (int i = 0; ; i++) {
                if (observers.garbage) {
                    observers.gc();
                }
                if (i >= observers.size) {
                    break;
                }
                if (observers.garbage) {
                    observers.gc();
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

    @Override
    public final void a(g.b_2<ApiResponse<m>> call, Throwable t) {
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
                if (observers.garbage) {
                    observers.gc();
                }
                if (i >= observers.size) {
                    break;
                }
                if (observers.garbage) {
                    observers.gc();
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
                Looper looper = (Looper) entry.getValue();
                new Handler(looper).post(new ListenerDispatch(loader, entry.getKey(), cards, cards == null || cards.isEmpty()));
            }
        }
        loader.loading = false;
    }
}
