/*
 * Drives the game from its main menu through the shared Player, Peek and GameHost helpers, and
 * checks the play button's label and target level, the levels window's packs and levels, and how
 * back and home move between screens, windows and the activity. Each test starts a fresh game with
 * Player.menu and taps actors found by field name. After each tap it advances frames or seconds so
 * transitions finish before the next check.
 */
package com.miriro.matexo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.miriro.matexo.customButtons.LevelButton;
import com.miriro.matexo.customButtons.MyImageTextButton;
import com.miriro.matexo.customButtons.PackButton;
import com.miriro.matexo.library.LevelsWindow;
import com.miriro.matexo.screens.AnimatedSplashScreen;
import com.miriro.matexo.screens.GameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest
{
    /**
     * Reads the splash screen's play button label, which turns from Play to Continue once a level
     * has been played.
     */
    private static String playText(GameHost host)
    {
        return Peek.<MyImageTextButton>field(host.game().animatedSplashScreen, "playButton").getText().toString();
    }

    /**
     * Waits up to 10 frames for the splash screen to become current, then 2.5 seconds so the menu
     * buttons finish sliding in, as Player.menu does after a start.
     */
    private static void home(GameHost host)
    {
        host.framesUntil(() -> host.game().getScreen() instanceof AnimatedSplashScreen, 10);
        host.seconds(2.5f);
    }

    @Test
    public void playOpensTheFirstLevelThenContinueTheLastPlayed()
    {
        GameHost host = Player.menu();
        // A fresh start has no last played level, so the button reads Play and opens 1-1.
        assertEquals("Play", playText(host));
        assertEquals("1-1", Player.play(host).getLevelInfo().getLevelFilename());
        // Two right-arrow taps go from 1-1 to 1-3, and going home then leaves 1-3 as the level
        // Continue reopens.
        Player.tap(host, host.game().gameScreen, "rightArrow");
        Player.tap(host, host.game().gameScreen, "rightArrow");
        Player.tap(host, host.game().gameScreen, "homeButton");
        home(host);
        assertEquals("Continue", playText(host));
        assertEquals("1-3", Player.play(host).getLevelInfo().getLevelFilename());
    }

    @Test
    public void levelsWindowShowsPacksAndLevelsAndLoadsThePickedLevel()
    {
        // Seeds progress before the start: entries for 1-1, 1-2 and 2-1 end in S, the mark
        // PlayTest finds on a solved level, so pack 1 reads 2 / 20 and pack 2 reads 1 / 20.
        Player.saved().edit().putString("playerLevelStates", "L-1-1,12.0,S,F;L-1-2,5.0,S,F;L-2-1,9.0,S,F").commit();
        GameHost host = Player.menu();
        LevelsWindow window = host.game().windowsManager.getLevelsWindow();
        Player.tap(host, host.game().animatedSplashScreen, "levelsButton");
        assertSame(window, host.game().windowsManager.getWindowFront());
        Array<PackButton> packs = Peek.field(window, "packButtons");
        // Six packs are listed; the first three show their solved ratio and packs four to six
        // start locked.
        assertEquals(6, packs.size);
        String[] solved = {"2 / 20", "1 / 20", "0 / 20"};
        for (int i = 0; i < 3; i++)
        {
            Label ratio = Peek.field(packs.get(i), "levelCompleteRatio");
            assertEquals(solved[i], ratio.getText().toString());
            assertFalse("no debug outline", ratio.getDebug());
        }
        for (int i = 3; i < 6; i++)
            assertFalse(packs.get(i).isUnlocked());

        // Tapping the first pack turns the window to its 20 level buttons after a one-second
        // transition.
        host.tap(packs.first());
        host.seconds(1);
        Array<LevelButton> levels = Peek.field(window, "levelButtons");
        assertEquals(20, levels.size);
        assertEquals("2 / 20", Peek.<Label>field(window, "solvedRatioLabel").getText().toString());
        // Index 2 is the third level button, so level 1-3 loads.
        host.tap(levels.get(2));
        host.framesUntil(() -> host.game().getScreen() instanceof GameScreen, 10);
        assertEquals("1-3", Player.loaded(host).getLevelInfo().getLevelFilename());

        // Reopening the window from the game screen gives the same level buttons, so index 4 loads
        // 1-5 and the window closes itself.
        Player.tap(host, host.game().gameScreen, "levelsButton");
        host.tap(levels.get(4));
        host.seconds(0.5f);
        assertEquals("1-5", Player.loaded(host).getLevelInfo().getLevelFilename());
        assertTrue(host.game().windowsManager.getOpenWindows().isEmpty());
    }

    @Test
    public void homeBackAndExit()
    {
        GameHost host = Player.menu();
        Player.play(host);
        Player.tap(host, host.game().gameScreen, "homeButton");
        home(host);
        Player.play(host);
        Player.tap(host, host.game().gameScreen, "levelsButton");
        // The first back closes only the levels window and keeps the game screen.
        host.back();
        assertTrue(host.game().windowsManager.getOpenWindows().isEmpty());
        assertTrue(host.game().getScreen() instanceof GameScreen);
        // With no window open, back leaves the game screen for the menu.
        host.back();
        home(host);
        Player.tap(host, host.game().animatedSplashScreen, "settingsButton");
        // Back on the menu closes the settings window without finishing the activity, checked
        // after 5 frames.
        host.back();
        assertTrue(host.game().windowsManager.getOpenWindows().isEmpty());
        host.frames(5);
        assertFalse(host.controller.get().isFinishing());
        // Only back on the menu with no window open finishes the activity.
        host.back();
        host.frames(5);
        assertTrue(host.controller.get().isFinishing());
    }
}
