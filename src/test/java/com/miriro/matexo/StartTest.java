/*
 * Boots the game on the JVM under Robolectric and checks the start-up path. The game must begin on
 * the loading screen and reach the animated splash screen within 60 frames, with the asset manager
 * finished by then. After 2.5 simulated seconds, each of the four menu buttons must show its
 * label, have a right edge above 0, be touchable and sit on a stage.
 */
package com.miriro.matexo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.miriro.matexo.customButtons.MyImageTextButton;
import com.miriro.matexo.screens.AnimatedSplashScreen;
import com.miriro.matexo.screens.LoadingScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    @Test
    public void startReachesTheMainMenuWithLoadingFinished()
    {
        GameHost host = new GameHost();
        assertTrue(host.game().getScreen() instanceof LoadingScreen);
        assertTrue(host.describe(), host.framesUntil(() -> host.game().getScreen() instanceof AnimatedSplashScreen, 60));
        assertTrue(host.game().assets.manager.isFinished());
        host.seconds(2.5f);
        // texts and buttons are parallel arrays: index i pairs a button field's name with the
        // label it must show.
        String[] texts = {"Play", "Levels", "Store", "Settings"};
        String[] buttons = {"playButton", "levelsButton", "storeButton", "settingsButton"};
        for (int i = 0; i < 4; i++)
        {
            MyImageTextButton button = Peek.field(host.game().animatedSplashScreen, buttons[i]);
            assertEquals(texts[i], button.getText().toString());
            assertTrue(buttons[i], button.getRight() > 0 && button.isTouchable() && button.getStage() != null);
        }
    }
}
