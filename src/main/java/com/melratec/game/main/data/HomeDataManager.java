/*
 * Keeps the home screen's card list and a list of recently added games for the whole app. Cards
 * arrive as a string-keyed map of HomeCardBean, are turned into adapter items by show_type in
 * toTabList, and are stored in cardsById by item type; loadHomeCards serves that store or asks
 * GameDataLoader for fresh data. History is a "|"-separated string of game ids in GlobalPref,
 * resolved through GameDataLoader.findGameById into one cached GameListItem that addHistory
 * reorders and writes back. fetchOnlineNumbers posts game ids and maps the reply from game id to
 * count.
 */
package com.melratec.game.main.data;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.c.debug.Logger;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.melratec.game.main.page.main.adapter.bean.AdapterItem;
import com.melratec.game.main.page.main.adapter.bean.BannerItem;
import com.melratec.game.main.page.main.adapter.bean.BlankItem;
import com.melratec.game.main.page.main.adapter.bean.FooterItem;
import com.melratec.game.main.page.main.adapter.bean.GameBean;
import com.melratec.game.main.page.main.adapter.bean.GameListItem;
import com.melratec.game.main.page.main.adapter.bean.HomeCardBean;
import com.melratec.game.main.page.main.adapter.bean.TitleItem;
import com.melratec.game.main.sp.GlobalPref;
import com.melratec.game.http.ApiClient;
import com.melratec.game.net.response.ApiResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HomeDataManager implements HomeCardListener {
    /**
     * Keyed by AdapterItem.getType(), so a later item of the same type replaces an earlier one;
     * LinkedHashMap keeps first-insertion order, which is the order loadHomeCards hands out. In
     * this class only onHomeCardsLoaded fills it.
     */
    Map<Integer, AdapterItem> cardsById = new LinkedHashMap<>();

    private final String historyCacheKey = "history_cache";
    /**
     * Null until the first loadHistory; after that the same object is returned until a forced
     * reload replaces it.
     */
    private GameListItem historyCache;

    private static HomeDataManager instance;

    public static HomeDataManager getInstance() {
        if (instance == null) {
            synchronized (HomeDataManager.class) {
                if (instance == null) {
                    instance = new HomeDataManager();
                }
            }
        }
        return instance;
    }

    private HomeDataManager() {
        GameDataLoader loader = GameDataLoader.getInstance();
        // Registers this instance as a weakly held listener, keyed by its hash code.
        synchronized (loader.observers) {
            WeakSparseArray<?> listeners = loader.observers;
            long key = hashCode();
            int index = WeakSparseArray.binarySearchKeys(listeners.keys, listeners.size, key);
            if (index >= 0) {
                listeners.values[index] = new WeakReference<>(this);
            } else {
                // A negative result is the complement of the insertion point: -3 becomes index 2,
                // the first key greater than this one.
                index = ~index;
                // A dead slot there (deletedMarker or a cleared reference) is reused in place;
                // keys stay sorted because the new key lies between the key before it and the one
                // it replaces.
                if (index < listeners.size && (listeners.values[index] == WeakSparseArray.deletedMarker
                        || listeners.values[index].get() == null)) {
                    listeners.keys[index] = key;
                    listeners.values[index] = new WeakReference<>(this);
                } else {
                    // When the arrays are full and dead entries may exist, compacting first can
                    // free room; it shifts entries down, so the insertion point is searched again.
                    if (listeners.size >= listeners.keys.length
                            && (listeners.gcPending || listeners.hasClearedReferences())) {
                        listeners.compact();
                        index = ~WeakSparseArray.binarySearchKeys(listeners.keys, listeners.size, key);
                    }
                    // Both inserts use the same index and the old size so keys and values stay
                    // aligned; either may return a new, larger array, so the results are stored
                    // back before size grows.
                    listeners.keys = WeakSparseArray.insertLong(listeners.keys, listeners.size, index, key);
                    listeners.values = WeakSparseArray.insertObject(listeners.values, listeners.size, index,
                            new WeakReference(this));
                    listeners.size++;
                }
            }
        }
    }

    public GameListItem getHistory() {
        return loadHistory(false);
    }

    public AdapterItem getDefaultTab() {
        return cardsById.get(2);
    }

    /**
     * Rebuilds only when forced or nothing is cached. For the stored string "12|x|7|99", "x" is
     * skipped as non-digits and 99 is dropped if findGameById finds no game, giving games 12 then
     * 7; an empty string yields an empty list.
     */
    public GameListItem loadHistory(boolean isForce) {
        if (isForce || historyCache == null) {
            String ids = GlobalPref.getInstance(1).getString2(historyCacheKey,"");

            List<GameBean> localGame = new ArrayList<>();
            String[] his = ids.split("\\|");
            for (int i = 0; his != null && i < his.length; i++){
                if (TextUtils.isEmpty(his[i]) || !TextUtils.isDigitsOnly(his[i])) continue;
                GameBean bean = GameDataLoader.getInstance().findGameById(Integer.parseInt(his[i]));
                if (bean != null){
                    localGame.add(bean);
                }
            }
            GameListItem item = new GameListItem();
            item.setValue(localGame);

            // A new GameListItem replaces the cache, so callers still holding the earlier item do
            // not see the reload.
            historyCache = item;
        }
        return historyCache;
    }

    /**
     * Puts gameBean first, then the earlier history in order without repeats or a second copy of
     * gameBean: history 12, 7, 30 plus game 7 becomes 7, 12, 30, stored as "7|12|30". A null
     * gameBean changes nothing but still loads the cache.
     */
    public void addHistory(GameBean gameBean) {
        GameListItem item = loadHistory(false);
        if (gameBean == null) return;
        List<GameBean> listHis = new ArrayList<>();
        Set<Integer> repeat = new HashSet<>();
        StringBuffer sb = new StringBuffer();

        listHis.add(gameBean);
        sb.append(gameBean.getGameid());
        ArrayList<GameBean> childGame = item.getGames();
        if (childGame != null) {
            for (GameBean bean : childGame) {
                int id = bean.getGameid();
                if (!repeat.contains(id) && id != gameBean.getGameid()) {
                    listHis.add(bean);

                    sb.append("|");
                    sb.append(bean.getGameid());
                    repeat.add(id);
                }

            }
        }
        // item is the cached history object itself, so updating it in place makes getHistory see
        // the new order at once.
        item.setValue(listHis);

        String str = sb.toString();
        // Persisting the ids lets a forced loadHistory rebuild the same order; games that could
        // not be resolved at load time are already gone from the list, so they also drop out of
        // the stored string.
        GlobalPref.getInstance(1).writeValue(historyCacheKey, str);
    }

    @Override
    public void onHomeCardsLoaded(final Map<String, HomeCardBean> itemSteam) {
        if (itemSteam == null || itemSteam.isEmpty()) {
            cardsById.clear();
            return;
        }
        List<AdapterItem> itemList = toTabList(itemSteam);
        cardsById.clear();
        for (AdapterItem item : itemList) {
            cardsById.put(item.getType(), item);
        }
        loadHistory(true);
    }

    /**
     * Base callback with a no-op onItemsLoaded that callers override; isCache is passed through
     * from the loader and is false for cards served from cardsById.
     */
    public static class HomeCardsCallback {
        public void onItemsLoaded(List<AdapterItem> itemList, boolean isCache) {
        }
    }

    /**
     * With refresh, stored cards are dropped and a fetch starts. Otherwise an empty store triggers
     * a fetch, and a filled store is delivered later through a Handler; with no callback and a
     * filled store nothing happens.
     */
    public void loadHomeCards(final HomeCardsCallback callback, boolean refresh) {
        if (refresh) {
            cardsById.clear();
            fetchHomeCards(callback);
        } else {
            if (cardsById.isEmpty()) {
                fetchHomeCards(callback);
            } else {
                if (callback != null) {
                    // new Handler() binds to the calling thread's Looper, so this path needs such
                    // a thread, and the callback runs there after the current message.
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The cards are copied when the runnable runs, not when it is posted;
                            // if the store was emptied meanwhile, a fetch with no callback starts
                            // and the callback still gets the empty list.
                            ArrayList<AdapterItem> arrayList = new ArrayList<>();
                            Set<Map.Entry<Integer, AdapterItem>> entrySet = cardsById.entrySet();
                            Iterator<Map.Entry<Integer, AdapterItem>> iterator =
                                    entrySet.iterator();
                            while (iterator.hasNext()) {
                                arrayList.add(iterator.next().getValue());
                            }
                            if (arrayList.isEmpty()) {
                                fetchHomeCards(null);
                            }
                            callback.onItemsLoaded(arrayList, false);
                        }
                    });
                }
            }
        }
    }

    /**
     * Hands the loader's result to callback after toTabList, which yields null when the loader
     * passes a null map; cardsById is not written here.
     */
    final void fetchHomeCards(final HomeCardsCallback callback) {
        GameDataLoader.getInstance().loadGameList(new GameDataLoader.DataListener() {
            @Override
            public void onDataLoaded(Map<String, HomeCardBean> itemSteam, boolean isCache) {
                if (callback != null) {
                    callback.onItemsLoaded(toTabList(itemSteam), isCache);
                }
            }
        });
    }

    /**
     * Converts each non-null bean by show_type: 2 to BannerItem, 1 to TitleItem, 3 to BlankItem, 4
     * to FooterItem; any other show_type is left out. Output follows the map's iteration order,
     * and a null map gives null rather than an empty list.
     */
    private static ArrayList<AdapterItem> toTabList(Map<String, HomeCardBean> itemSteam) {
        if (itemSteam == null) {
            return null;
        }
        ArrayList<AdapterItem> itemList = new ArrayList<>();
        for (Map.Entry<String, HomeCardBean> beanEntry : itemSteam.entrySet()) {
            if (beanEntry.getValue() != null && beanEntry.getValue() instanceof HomeCardBean) {
                HomeCardBean homeBean = beanEntry.getValue();
                AdapterItem adapterItem = null;
                switch (homeBean.getShow_type()) {
                    case 2: {
                        BannerItem bannerItem = new BannerItem();
                        String tag = homeBean.getTabname();
                        List<GameBean> arrayGame = homeBean.getGame_list();
                        // A banner without games is skipped. A placeholder game with id 0 is
                        // appended to the list from getGame_list unless its last entry already has
                        // id 0, so converting the same list twice adds only one.
                        if (arrayGame == null || arrayGame.isEmpty()) {
                            break;
                        }
                        int lastGid = arrayGame.get(arrayGame.size() - 1).getGameid();
                        if (lastGid != 0) {
                            GameBean dbean = new GameBean();
                            dbean.setGameid(0);
                            dbean.setGame_data(new GameBean.GameDataBean());
                            arrayGame.add(dbean);
                        }
                        bannerItem.setValue(arrayGame);
                        bannerItem.tag = tag;
                        adapterItem = bannerItem;
                        break;
                    }
                    case 1: {
                        TitleItem titleItem = new TitleItem();
                        String tag = homeBean.getTabname();
                        titleItem.setValue(homeBean.getGame_list());
                        titleItem.tag = tag;
                        adapterItem = titleItem;
                        break;
                    }
                    case 3: {
                        BlankItem blankItem = new BlankItem();
                        blankItem.setValue(homeBean.getGame_list());
                        adapterItem = blankItem;
                        break;
                    }
                    case 4: {
                        FooterItem footerItem = new FooterItem();
                        footerItem.setValue(homeBean.getGame_list());
                        footerItem.tag = homeBean.getTabname();
                        adapterItem = footerItem;
                        break;
                    }
                }
                if (adapterItem == null) {
                    continue;
                }
                itemList.add(adapterItem);
            }
        }

        return itemList;
    }

    /**
     * Cold observable: nothing is sent until subscription, then the ids go out as
     * {"data":{"gameids":[...]}} and the call runs on the io scheduler. A null list is rejected by
     * Observable.just when this method is called.
     */
    public static Observable<Map<Integer, Integer>> fetchOnlineNumbers(
            List<Integer> homeAllGameIds) {
        Observable<Map<Integer, Integer>> observable =
                Observable.just(homeAllGameIds).map(new Function<List<Integer>, JsonObject>() {
                    @Override
                    public JsonObject apply(List<Integer> gameIds)
                            throws Exception {
                        JsonObject rootMap = new JsonObject();
                        JsonObject dataMap = new JsonObject();
                        try {
                            Gson gson = new Gson();
                            JsonElement jsonInfo = gson.toJsonTree(gameIds);
                            dataMap.add("gameids", jsonInfo.getAsJsonArray());
                        } catch (JsonSyntaxException ex) {
                            ThrowableExtension.printStackTrace(ex);
                        }
                        rootMap.add("data", dataMap);
                        RequestBody body = RequestBody
                                .create(MediaType
                                        .parse("Content-Type, application/json"),
                                        rootMap.toString());
                        Call<ApiResponse<JsonObject>> onlineNumCall =
                                ApiClient.createService(GameAPI.baseUrl, GameAPI.class)
                                        .getOnlineNum(body);
                        ApiResponse<JsonObject> apiResponse = ApiClient.executeCall(onlineNumCall);
                        // A null or unsuccessful response becomes an exception, which
                        // onErrorReturn below turns into an empty map, so subscribers get an empty
                        // map instead of onError.
                        if (apiResponse == null || !apiResponse.isSuccess()) {
                            throw new Exception("server error:" + (apiResponse == null ? "null" :
                                    apiResponse.message));
                        }
                        // A null data field fails the next map step, since RxJava does not allow
                        // null values, and also ends as an empty map.
                        return apiResponse.data;
                    }
                }).map(new Function<JsonObject, Map<Integer, Integer>>() {
                    @Override
                    public Map<Integer, Integer> apply(JsonObject jsonMap)
                            throws Exception {
                        Map<Integer, Integer> onlineNumberMap = toMap(jsonMap);
                        return onlineNumberMap;
                    }
                });
        observable = observable.onErrorReturn(new Function<Throwable, Map<Integer, Integer>>() {
            @Override
            public Map<Integer, Integer> apply(Throwable throwable)
                    throws Exception {
                throwable.getMessage();
                Logger.logDebug();
                Map<Integer, Integer> onlineNumberMap = new HashMap<>();
                return onlineNumberMap;
            }
        });
        observable = observable.subscribeOn(Schedulers.io());
        // Looper.myLooper() is read when fetchOnlineNumbers is called, so results return to the
        // caller's thread, which must have a Looper.
        observable = observable.observeOn(AndroidSchedulers.from(Looper.myLooper()));

        return observable;
    }

    /**
     * Keeps only all-digit keys, e.g. {"12":340,"total":5} gives {12=340}; a non-numeric value
     * makes getAsInt throw, which ends as an empty map upstream.
     */
    private static Map<Integer, Integer> toMap(JsonObject jsonMap) {
        Map<Integer, Integer> onlineNumberMap = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : jsonMap.entrySet()) {
            String key = entry.getKey();
            if (key != null && TextUtils.isDigitsOnly(key)) {
                onlineNumberMap.put(Integer.parseInt(key), entry.getValue().getAsInt());
            }
        }
        return onlineNumberMap;
    }

}
