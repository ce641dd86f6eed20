/*
 * Checks how remote settings change the game. useConfig writes a JSON file with a general_settings
 * entry and points the matexo.remoteConfig system property at it before a start. After each test,
 * forget clears the property and resets the GlobalConstants singleton so later tests do not keep
 * this config. The second test calls setConfig directly to check which keys replace defaults and
 * when the pack entries follow.
 */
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
    /**
     * Hands the general settings to the remote-config stand-in for the next start.
     */
    static void useConfig(String generalSettings) throws Exception
    {
        // The file is removed when the JVM exits; the system property holds its path.
        File file = File.createTempFile("remoteConfig", ".json");
        file.deleteOnExit();
        Files.writeString(file.toPath(), new JSONObject().put("general_settings", generalSettings).toString());
        System.setProperty("matexo.remoteConfig", file.getPath());
    }

    @After
    public void forgetConfig() throws ReflectiveOperationException
    {
        forget();
    }

    static void forget() throws ReflectiveOperationException
    {
        System.clearProperty("matexo.remoteConfig");
        // Nulls the private static instance field so GlobalConstants.getInstance builds a new
        // object instead of keeping the config set here.
        Field instance = GlobalConstants.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** A remote config changes the hint reward, the ads that unlock a pack and the packs' themes. */
    @Test
    public void remoteConfigChangesHintRewardPackAdsAndThemes() throws Exception
    {
        // Sets a reward of 7 hints, one ad to unlock a pack and a blue theme for pack 1, so the
        // game's background takes the blue theme's colour.
        useConfig("{\"rewardedAdConfig\":{\"hintReward\":7},\"levelPacksConfig\":{\"adsToWatchToUnlock\":1,\"pack1Theme\":\"BlueColorTheme\"}}");
        GameHost host = StoreTest.startAtMenu();
        MyGame game = host.game();
        assertEquals(ColorTheme.BLUE_COLOR_THEME.BACKGROUND_TOP_LEFT, game.colorTheme.BACKGROUND_TOP_LEFT);

        host.tap(Peek.<Actor>field(game.animatedSplashScreen, "storeButton"));
        host.seconds(1);
        // The store lists the new reward, and a locked pack reads 0 / 1 instead of 0 / 3.
        assertTrue(Peek.texts(game.windowsManager.getStoreWindow()).contains("Watch an ad: +7 hints"));
        // Closes the store first so the texts read next come from the levels window alone.
        game.windowsManager.closeWindowFront();
        host.seconds(1);
        host.tap(Peek.<Actor>field(game.animatedSplashScreen, "levelsButton"));
        host.seconds(1);
        String packs = Peek.texts(game.windowsManager.getLevelsWindow());
        assertTrue(packs, packs.contains("0 / 1"));
    }

    /** Config parsing: given keys replace defaults, missing ones keep them, an empty config changes nothing, packs 4 to 6 follow only when synced. */
    @Test
    public void configKeepsDefaultsForMissingKeysAndSyncsPacksOnlyWhenAsked()
    {
        // Creating a GameHost starts the game before GlobalConstants is used.
        new GameHost();
        GlobalConstants constants = GlobalConstants.getInstance();
        // With false, given keys replace defaults and the rest keep them (time interval 180,
        // minimum 8 levels, play time 1800), but pack 4 keeps 3 ads and its theme.
        constants.setConfig("{\"rewardedAdConfig\":{\"hintReward\":9},\"interstitialAdConfig\":{\"levelInterval\":2},"
                + "\"rateMeWindowConfig\":{\"levelThresholds\":[3,5]},\"levelPacksConfig\":{\"adsToWatchToUnlock\":2,"
                + "\"pack4Theme\":\"GreenColorTheme\"}}", false);
        assertEquals(9, constants.rewardedAdConfig.getHintReward());
        assertEquals(2, constants.interstitialAdConfig.getLevelInterval());
        assertEquals(180f, constants.interstitialAdConfig.getTimeInterval(), 0f);
        assertEquals(8, constants.interstitialAdConfig.getMinLevelCompleteCountBeforeShowingAds());
        assertArrayEquals(new int[]{3, 5}, constants.rateMeWindowConfig.getLevelThresholds());
        assertEquals(1800, constants.rateMeWindowConfig.getPlayTimeThreshold());
        assertEquals(3, constants.packsInfo.get("4").getRequiredAdsToUnlock());
        assertEquals(ColorTheme.DEEP_OCEAN_COLOR_THEME, constants.packsInfo.get("4").getColorTheme());

        // An empty config with true reads nothing new, so the hint reward stays 9, but the packs
        // now take the earlier adsToWatchToUnlock of 2 and pack 4's green theme, while pack 1
        // stays at 0 ads.
        constants.setConfig("", true);
        assertEquals(9, constants.rewardedAdConfig.getHintReward());
        assertEquals(2, constants.packsInfo.get("4").getRequiredAdsToUnlock());
        assertEquals(0, constants.packsInfo.get("1").getRequiredAdsToUnlock());
        assertEquals(ColorTheme.GREEN_COLOR_THEME, constants.packsInfo.get("4").getColorTheme());
    }
}
