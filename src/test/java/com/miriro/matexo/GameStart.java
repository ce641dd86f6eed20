package com.miriro.matexo;

import com.miriro.matexo.screens.AnimatedSplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the game under Robolectric until the main menu shows, then prints what the game shows.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart
{
    @Test
    public void start()
    {
        GameHost host = new GameHost();
        host.framesUntil(() -> host.game().getScreen() instanceof AnimatedSplashScreen, 60);
        host.seconds(1);
        System.out.println(host.describe());
    }
}
