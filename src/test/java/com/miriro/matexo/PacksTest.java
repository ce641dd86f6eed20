/*
 * Checks how locked packs open. Each watched ad counts up on the pack button and is saved at once,
 * and the unlock holds across a restart of the activity. Moving past the last level of an open
 * pack into a locked one shows the locked-pack window. Buttons are read by field name, and saved
 * pack states straight from shared preferences through AppSpecificUtils.packStatesFromString.
 */
package com.miriro.matexo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.miriro.matexo.components.PackState;
import com.miriro.matexo.customButtons.MyImageTextButton;
import com.miriro.matexo.customButtons.PackButton;
import com.miriro.matexo.library.LevelPackLockedWindow;
import com.miriro.matexo.library.LevelsWindow;
import com.miriro.matexo.screens.AnimatedSplashScreen;
import com.miriro.matexo.utils.AppSpecificUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PacksTest
{
    @Test
    public void watchedAdsUnlockAPackThatStaysUnlocked()
    {
        GameHost host = Player.menu();
        Player.play(host);
        LevelsWindow window = host.game().windowsManager.getLevelsWindow();
        Player.tap(host, host.game().gameScreen, "levelsButton");
        Player.tap(host, window, "backButton");
        // Index 3 is pack 4, the first pack that needs ads; its button starts at 0 of 3 watched.
        PackButton pack = Peek.<Array<PackButton>>field(window, "packButtons").get(3);
        MyImageTextButton watchAds = Peek.field(pack, "watchAdsButton");
        assertEquals("0 / 3", watchAds.getText().toString());
        for (int ads = 1; ads <= 3; ads++)
        {
            host.tap(watchAds);
            host.seconds(0.5f);
            assertEquals(ads + " / 3", watchAds.getText().toString());
            // The saved count follows the button after every ad, not only once the pack unlocks.
            assertEquals(ads, AppSpecificUtils.packStatesFromString(Player.saved().getString("levelPacksStates", "")).get("4").getWatchedAdsCount());
        }
        // After the third ad the pack is ready to unlock and the ad button hides; it opens only on
        // the unlock tap.
        assertEquals(PackState.State.READY_TO_UNLOCK, pack.getPackState().getState());
        assertFalse(watchAds.isVisible());
        Player.tap(host, pack, "unlockButton");
        assertTrue(pack.isUnlocked());
        // Pauses, stops and destroys the activity so the next Player.menu starts from saved state
        // alone.
        host.controller.pause().stop().destroy();

        host = Player.menu();
        assertEquals(PackState.State.UNLOCKED, host.game().preferences.getLevelPacksStateMap().get("4").getState());
        Player.tap(host, host.game().animatedSplashScreen, "levelsButton");
        assertTrue(Peek.<Array<PackButton>>field(host.game().windowsManager.getLevelsWindow(), "packButtons").get(3).isUnlocked());
    }

    @Test
    public void lockedPackWindowOffersUnlockAndHome()
    {
        // Seeds 3-20 as the last played level, so Play opens it and the right arrow leads into
        // locked pack 4.
        Player.saved().edit().putString("lastPlayedLevel", "3-20").commit();
        GameHost host = Player.menu();
        Player.play(host);
        Player.tap(host, host.game().gameScreen, "rightArrow");
        host.seconds(1);
        LevelPackLockedWindow locked = host.game().windowsManager.getLevelPackLockedWindow();
        assertSame(locked, host.game().windowsManager.getWindowFront());
        assertEquals("4-1", host.game().gameScreen.getLevelController().getLevelInfo().getLevelFilename());
        // Level 4-1 loads behind the window, but its controller takes no touches.
        assertSame(Touchable.disabled, host.game().gameScreen.getLevelController().getTouchable());
        Player.tap(host, locked, "unlock");
        // Unlock opens the levels window over the locked window, and back returns to the locked
        // window.
        assertSame(host.game().windowsManager.getLevelsWindow(), host.game().windowsManager.getWindowFront());
        host.back();
        assertSame(locked, host.game().windowsManager.getWindowFront());
        // Home goes to the splash screen and closes every window.
        Player.tap(host, locked, "home");
        assertTrue(host.framesUntil(() -> host.game().getScreen() instanceof AnimatedSplashScreen, 10));
        assertTrue(host.game().windowsManager.getOpenWindows().isEmpty());
    }
}
