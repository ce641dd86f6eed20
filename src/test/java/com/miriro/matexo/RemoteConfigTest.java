package com.miriro.matexo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.miriro.matexo.Theme.ColorTheme;
import com.miriro.matexo.managers.GlobalConstants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest
{
    @After
    public void forgetConfig() throws ReflectiveOperationException
    {
        System.clearProperty("matexo.remoteConfig");
        Field instance = GlobalConstants.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** J31: a remote config changes the hint reward, the ads that unlock a pack and the packs' themes. */
    @Test
    public void remoteConfigChangesHintRewardPackAdsAndThemes() throws Exception
    {
        File file = File.createTempFile("remoteConfig", ".json");
        file.deleteOnExit();
        String general = "{\"rewardedAdConfig\":{\"hintReward\":7},\"levelPacksConfig\":{\"adsToWatchToUnlock\":1,\"pack1Theme\":\"BlueColorTheme\"}}";
        Files.writeString(file.toPath(), new JSONObject().put("general_settings", general).toString());
        System.setProperty("matexo.remoteConfig", file.getPath());
        GameHost host = StoreTest.startAtMenu();
        MyGame game = host.game();
        assertEquals(ColorTheme.BLUE_COLOR_THEME.BACKGROUND_TOP_LEFT, game.colorTheme.BACKGROUND_TOP_LEFT);

        host.tap(Peek.<Actor>field(game.animatedSplashScreen, "storeButton"));
        host.seconds(1);
        assertTrue(Peek.texts(game.windowsManager.getStoreWindow()).contains("Watch an ad: +7 hints"));
        game.windowsManager.closeWindowFront();
        host.seconds(1);
        host.tap(Peek.<Actor>field(game.animatedSplashScreen, "levelsButton"));
        host.seconds(1);
        String packs = Peek.texts(game.windowsManager.getLevelsWindow());
        assertTrue(packs, packs.contains("0 / 1"));
    }
}
