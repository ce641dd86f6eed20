/*
 * Walks the 120 levels of packs 1 to 6, 20 levels each, through one game screen's level
 * controller. Each level is loaded by its "pack-level" name and must start unsolved. Showing hints
 * until displayHint returns false must take at least one hint and leave the level solved. The game
 * screen is reached by waiting for the splash screen and then moving to level 1-1.
 */
package com.miriro.matexo.controllers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.miriro.matexo.GameHost;
import com.miriro.matexo.screens.GameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelDataTest
{
    @Test
    public void everyLevelLoadsUnsolvedAndItsHintsSolveIt()
    {
        GameHost host = new GameHost();
        host.framesUntil(() -> host.game().animatedSplashScreen != null, 60);
        host.game().transitionToGameScreen("1-1");
        host.framesUntil(() -> host.game().getScreen() instanceof GameScreen, 10);
        LevelController levelController = host.game().gameScreen.getLevelController();
        for (int pack = 1; pack <= 6; pack++)
            for (int level = 1; level <= 20; level++)
            {
                String fileName = pack + "-" + level;
                levelController.loadLevel(fileName);
                assertFalse(fileName, levelController.isSolved());
                int hints = 0;
                // Only a false return ends this loop, so a level whose hints never run out would
                // hang the test.
                while (levelController.displayHint())
                    hints++;
                assertTrue(fileName, hints > 0 && levelController.isSolved());
            }
    }
}
