/*
 * Checks that CubeCfgDataWrapper reads values from the cloud config store after a refresh and
 * falls back to the given default when a key or a whole section is absent. It waits for the
 * application's start to set up PullCloudConfig, writes items.json into the SDK context's files
 * directory, creates the pull switch file and then refreshes.
 */
package com.melratec.game.cubeconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.common.cloudcfg.pull.PullCloudConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.melratec.game.main.app.MelraTecApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MelraTecApplication.class)
public class CubeCfgDataWrapperTest {

    @Test
    public void heldValueIsReadAndAbsentValueGivesDefault() throws Exception {
        // The application's start ran CloudConfigTask, which set up the cloud config SDK.
        for (int i = 0; i < 100 && !PullCloudConfig.getInstance().initialized; i++) {
            // Polls up to 100 times at 50 ms, about 5 s.
            Thread.sleep(50);
        }
        assertTrue(PullCloudConfig.getInstance().initialized);
        File store = new File(PullCloudConfig.getInstance().context.getFilesDir(), "cloudcfg/items.json");
        store.getParentFile().mkdirs();
        // Content values are stored as strings, so "2" must be parsed for getInt to return 2.
        Files.write(store.toPath(), ("[{\"func_type\":3,\"section\":\"clickrate_test\","
                + "\"content\":{\"style\":\"2\",\"pkgstyle\":\"b\"}}]").getBytes(StandardCharsets.UTF_8));
        // The device's pull switch makes every refresh request an update.
        File pullSwitch = new File(Environment.getExternalStorageDirectory(), ".cmsconfig/pullconfig");
        pullSwitch.getParentFile().mkdirs();
        pullSwitch.createNewFile();

        CubeCfgDataWrapper.refresh();

        // style gives 2, not the default 1. The missing key and the absent backalert section give
        // back their defaults, "" and 12.
        assertEquals(2, CubeCfgDataWrapper.getInt("clickrate_test", "style", 1));
        assertEquals("", CubeCfgDataWrapper.getString("clickrate_test", "missing", ""));
        assertEquals(12, CubeCfgDataWrapper.getInt("backalert", "newuser_protect", 12));
    }
}
