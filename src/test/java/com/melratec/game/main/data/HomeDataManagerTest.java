/*
 * Checks how HomeDataManager turns home replies into adapter items: cards become items by
 * show_type with some games filtered out, online counts come per id, a failed reply leaves the
 * cached cards, a game is found across cards, and a banner card without games is dropped. Replies
 * come from the shared stub backend or from one-shot MockWebServers fed to GameDataLoadCallback
 * through loadCardsFrom. HomeDataManager and GameDataLoader are singletons shared by the tests.
 * For that reason loadCardsFrom clears cardsById first, and both waiting helpers pump the main
 * looper, where the callbacks arrive.
 */
package com.melratec.game.main.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melratec.game.http.ApiClient;
import com.melratec.game.main.page.main.adapter.bean.AdapterItem;
import com.melratec.game.main.page.main.adapter.bean.BannerItem;
import com.melratec.game.main.page.main.adapter.bean.BlankItem;
import com.melratec.game.main.page.main.adapter.bean.FooterItem;
import com.melratec.game.main.page.main.adapter.bean.GameBean;
import com.melratec.game.main.page.main.adapter.bean.TitleItem;
import com.melratec.game.server.BackendServer;
import com.melratec.game.main.app.MelraTecApplication;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MelraTecApplication.class)
public class HomeDataManagerTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.shared();
    }

    /**
     * Passes true as the second argument and returns the first list delivered, whether it came
     * from the cache or the network, since isCache is ignored.
     */
    private static List<AdapterItem> loadHomeCards() throws InterruptedException {
        AtomicReference<List<AdapterItem>> items = new AtomicReference<>();
        HomeDataManager.getInstance().loadHomeCards(new HomeDataManager.HomeCardsCallback() {
            @Override
            public void onItemsLoaded(List<AdapterItem> itemList, boolean isCache) {
                items.set(itemList);
            }
        }, true);
        await(items);
        return items.get();
    }

    /**
     * The item's value must be a List<GameBean>; otherwise the unchecked cast fails when the
     * stream reads it.
     */
    private static int[] ids(AdapterItem item) {
        return ((List<GameBean>) item.getValue()).stream().mapToInt(GameBean::getGameid).toArray();
    }

    @Test
    public void homeCardsBecomeItemsByShowType() throws Exception {
        List<AdapterItem> items = loadHomeCards();

        assertEquals(4, items.size());
        assertTrue(items.get(0) instanceof BannerItem);
        // tag carries the card's tabname.
        assertEquals("Featured", items.get(0).tag);
        // a banner ends with the placeholder game 0; this build's own game 101 is left out
        assertEquals("[102, 0]", Arrays.toString(ids(items.get(0))));
        assertTrue(items.get(1) instanceof TitleItem);
        assertEquals("Play together", items.get(1).tag);
        assertTrue(items.get(2) instanceof BlankItem);
        assertTrue(items.get(3) instanceof FooterItem);
        // game 402 needs a newer Android than the device and is left out
        assertEquals("[401]", Arrays.toString(ids(items.get(3))));
        assertTrue(HomeDataManager.getInstance().getDefaultTab() instanceof BannerItem);
    }

    @Test
    public void onlineNumbersForEachAskedId() throws Exception {
        AtomicReference<Map<Integer, Integer>> counts = new AtomicReference<>();
        // 999 is not known to the stub backend, so its count is expected to be 0 rather than
        // absent.
        HomeDataManager.fetchOnlineNumbers(Arrays.asList(101, 999)).subscribe(counts::set);
        await(counts);
        assertEquals(Integer.valueOf(1520), counts.get().get(101));
        assertEquals(Integer.valueOf(0), counts.get().get(999));
    }

    @Test
    public void failedHomeReplyKeepsTheCachedCards() throws Exception {
        // Loading first leaves cards cached. loadCardsFrom empties cardsById and waits until it is
        // refilled, so four cards after the 500 reply means the earlier cards came back.
        loadHomeCards();
        MockWebServer failing = new MockWebServer();
        failing.enqueue(new MockResponse().setResponseCode(500));
        failing.start();
        loadCardsFrom(failing, "no fallback");
        assertEquals(4, HomeDataManager.getInstance().cardsById.size());
    }

    @Test
    public void gameIsFoundAfterACardWithoutGames() throws Exception {
        // Card 1 has no game_list, so the lookup has to move past it and find 501 in card 2.
        loadCardsFrom(replying("\"1\":{\"show_type\":3,\"tabname\":\"Quick games\"},"
                + "\"2\":{\"show_type\":4,\"tabname\":\"More games\",\"game_list\":[{\"gameid\":501,\"game_type\":2}]}"), "no cards");
        assertEquals(501, GameDataLoader.getInstance().findGameById(501).getGameid());
    }

    @Test
    public void bannerCardWithoutGamesIsLeftOut() throws Exception {
        AtomicReference<List<AdapterItem>> items = new AtomicReference<>();
        // Marking the loader as busy makes the request below stand in for the one loadHomeCards
        // would make.
        GameDataLoader.getInstance().loading = true; // the cards asked for below come with this reply
        HomeDataManager.getInstance().loadHomeCards(new HomeDataManager.HomeCardsCallback() {
            @Override
            public void onItemsLoaded(List<AdapterItem> itemList, boolean isCache) {
                items.set(itemList);
            }
        }, true);
        // The show_type 2 banner has no games and is dropped; only the show_type 3 card remains,
        // as a BlankItem.
        loadCardsFrom(replying("\"1\":{\"show_type\":2,\"tabname\":\"Featured\"},\"2\":{\"show_type\":3,\"tabname\":\"Quick games\"}"), "no cards");
        await(items);
        assertEquals(1, items.get().size());
        assertTrue(items.get().get(0) instanceof BlankItem);
    }

    /**
     * Pumps the main looper and sleeps 10 ms per round until the value is set, failing with "no
     * reply" after 1000 rounds (10 s of sleep).
     */
    static void await(AtomicReference<?> value) throws InterruptedException {
        for (int i = 0; value.get() == null; i++) {
            assertTrue("no reply", i < 1000);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** A server whose home reply holds these cards. */
    private static MockWebServer replying(String cards) throws Exception {
        // The cards string becomes the inside of data in a status 100 envelope, for example
        // "\"1\":{…}" gives {"status":100,"msg":"ok","data":{"1":{…}}}.
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"status\":100,\"msg\":\"ok\",\"data\":{" + cards + "}}"));
        server.start();
        return server;
    }

    /** The home cards as the loader takes them from the given server's reply, the cards held before cleared. */
    private static void loadCardsFrom(MockWebServer server, String failure) throws Exception {
        // Clearing first means an empty map shows that no reply has been taken yet. The request,
        // with body {"st":1}, goes through the same callback the loader uses. failure is the
        // message used if 1000 rounds pass, and the server is shut down only after the cards
        // arrive.
        GameDataLoader loader = GameDataLoader.getInstance();
        HomeDataManager.getInstance().cardsById.clear();
        ApiClient.createService(server.url("/").toString(), GameAPI.class)
                .getHomeGameList(RequestBody.create(MediaType.parse("application/json"), "{\"st\":1}"))
                .enqueue(new GameDataLoadCallback(loader));
        for (int i = 0; HomeDataManager.getInstance().cardsById.isEmpty(); i++) {
            assertTrue(failure, i < 1000);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        server.shutdown();
    }
}
