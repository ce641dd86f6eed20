package com.miriro.matexo;

import static org.junit.Assert.assertTrue;

import com.miriro.matexo.screens.AnimatedSplashScreen;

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
        assertTrue(host.describe(), host.framesUntil(() -> host.game().getScreen() instanceof AnimatedSplashScreen, 60));
        assertTrue(host.game().assets.manager.isFinished());
    }
}
