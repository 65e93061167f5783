package com.melratec.game.ad.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.common.cloudcfg.pull.PullCloudConfig;
import com.melratec.game.cubeconfig.CubeCfgDataWrapper;
import com.melratec.game.main.game.GameTestHost;
import com.melratec.game.main.sp.GlobalPref;
import com.melratec.game.server.BackendServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameAdManagerTest {
    @BeforeClass
    public static void startServers() throws Exception {
        GameTestHost.startServers();
    }

    @Test
    public void adConfigurationFromTheCloudConfigUrlIsSavedAndCachedPerGame() throws Exception {
        String url = BackendServer.shared().url() + "ads/game_ads.json";
        // the cloud config names the configuration's address (module "melratec_game_ads", key: the package)
        GameTestHost.idleUntil("cloud config set up", () -> PullCloudConfig.getInstance().initialized);
        File store = new File(PullCloudConfig.getInstance().context.getFilesDir(), "cloudcfg/items.json");
        store.getParentFile().mkdirs();
        Files.write(store.toPath(), ("[{\"func_type\":3,\"section\":\"melratec_game_ads\",\"content\":"
                + "{\"com.melratec.game.music.pianotiles\":\"" + url + "\"}}]").getBytes(StandardCharsets.UTF_8));
        File pullSwitch = new File(Environment.getExternalStorageDirectory(), ".cmsconfig/pullconfig");
        pullSwitch.getParentFile().mkdirs();
        pullSwitch.createNewFile();
        CubeCfgDataWrapper.refresh();

        // what MainActivity does when it comes to the front
        GameAdManager.refreshAdConfig();

        GameAdCache cache = GameAdCache.GameAdCacheHolder.getInstance();
        GameTestHost.idleUntil("ad configuration cached", () -> cache.gameAds != null && cache.gameAds.containsKey("102"));
        assertEquals("interstitial-102", cache.gameAds.get("102").getInterstitialIds().get("default"));
        assertEquals("rewarded-102", cache.gameAds.get("102").getRewardVideoIds().get("default"));
        assertEquals(url, GlobalPref.getInstance(2).getString2("game_ads_dl_url", ""));
        assertTrue(GlobalPref.getInstance(2).getAdsContent().contains("interstitial-102"));
    }
}
