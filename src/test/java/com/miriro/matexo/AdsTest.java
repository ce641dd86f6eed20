package com.miriro.matexo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.miriro.matexo.enums.GDPRStatus;
import com.miriro.matexo.library.GDPRConsentWindow;
import com.miriro.matexo.library.RemoveAdsWindow;
import com.miriro.matexo.managers.AdTimer;
import com.miriro.matexo.managers.GlobalConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest
{
    static int interstitials()
    {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof AlertDialog && "Interstitial ad".equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage())))
                count++;
        return count;
    }

    static String solvedLevels(int count)
    {
        StringBuilder states = new StringBuilder();
        for (int i = 1; i <= count; i++)
            states.append("L-1-").append(i).append(",10.0,S,F;");
        return states.toString();
    }

    /** J13: after an interstitial with enough solved levels the remove-ads window offers the store once. */
    @Test
    public void removeAdsWindowOpensTheStoreAndCloses()
    {
        RuntimeEnvironment.getApplication().getSharedPreferences("gamePreferences", Context.MODE_PRIVATE).edit()
                .putInt("levelsCountBeforeShowingAds", 0).commit();
        GameHost host = StoreTest.startAtMenu("gdprConsentStatus", GDPRStatus.PERSONALIZED.value,
                "playerLevelStates", solvedLevels(9), "lastPlayedLevel", "1-10");
        MyGame game = host.game();
        StoreTest.play(host);
        assertEquals(1, interstitials());
        RemoveAdsWindow removeAds = game.windowsManager.getRemoveAdsWindow();
        assertEquals(removeAds, Peek.front(host));
        host.tap(Peek.<Actor>field(removeAds, "store"));
        host.seconds(1);
        assertEquals(game.windowsManager.getStoreWindow(), Peek.front(host));
        host.tap(Peek.<Actor>field(game.windowsManager.getStoreWindow(), "closeButton"));
        host.seconds(1);
        assertEquals(removeAds, Peek.front(host));
        host.tap(Peek.<Actor>field(removeAds, "closeButton"));
        host.seconds(1);
        assertNull(Peek.front(host));
        assertTrue(game.preferences.isRemoveAdsPopUpShownOnce());
    }

    /** J21: the consent window on the game screen: targeted, non-targeted and pay. */
    @Test
    public void consentWindowStoresTheAnswerLoadsAdsOrOpensTheStore() throws ReflectiveOperationException
    {
        GameHost host = StoreTest.startAtMenu();
        MyGame game = host.game();
        StoreTest.play(host);
        GDPRConsentWindow consent = game.windowsManager.getGdprConsentWindow();
        assertEquals(consent, Peek.front(host));
        Object ads = game.googleAdsServices;
        // The revoke at start has loaded ads already; they are forgotten to see the answer load them.
        Peek.set(ads, "interstitialLoaded", false);
        Peek.<java.util.Set<?>>field(ads, "loadedRewardedAds").clear();

        host.tap(Peek.<Actor>field(consent, "targeted"));
        host.seconds(1);
        assertEquals(GDPRStatus.PERSONALIZED.value, game.preferences.getGdprConsentStatus());
        assertTrue(personalized());
        assertTrue(Peek.<Boolean>field(ads, "interstitialLoaded"));
        assertFalse(Peek.<java.util.Set<?>>field(ads, "loadedRewardedAds").isEmpty());
        host.tap(Peek.<Actor>field(consent, "close"));
        host.seconds(1);
        assertNull(Peek.front(host));

        game.windowsManager.displayWindow(consent);
        host.seconds(1);
        host.tap(Peek.<Actor>field(consent, "untargeted"));
        host.seconds(1);
        assertEquals(GDPRStatus.NON_PERSONALIZED.value, game.preferences.getGdprConsentStatus());
        assertFalse(personalized());
        host.tap(Peek.<Actor>field(consent, "close"));
        host.seconds(1);

        game.windowsManager.displayWindow(consent);
        host.seconds(1);
        host.tap(Peek.<Actor>field(consent, "payAdFree"));
        host.seconds(1);
        assertEquals(game.windowsManager.getStoreWindow(), Peek.front(host));
        assertFalse(game.windowsManager.getOpenWindows().contains(consent, true));
    }

    private static boolean personalized()
    {
        return RuntimeEnvironment.getApplication().getSharedPreferences("GoogleAdsManager", Context.MODE_PRIVATE)
                .getBoolean("personalized", false);
    }

    /** The ad timer: the level count or the time runs out, a reset and the config cap restore them, the banner waits its delay. */
    @Test
    public void adTimerCountsLevelsAndTimeAndResetsToTheConfig()
    {
        GameHost host = new GameHost();
        assertTrue(host.framesUntil(() -> host.game().getAdTimer() != null, 60));
        MyGame game = host.game();
        GlobalConstants.InterstitialAdConfig config = GlobalConstants.getInstance().interstitialAdConfig;
        AdTimer timer = new AdTimer(game);
        assertFalse(timer.isTimeToShowInterstitialAd());
        assertTrue(timer.canShowBannerAds());
        for (int i = 1; i < config.getLevelInterval(); i++)
            timer.decrementLevelCounter();
        assertFalse(timer.isTimeToShowInterstitialAd());
        timer.decrementLevelCounter();
        assertTrue(timer.isTimeToShowInterstitialAd());

        timer.reset();
        assertEquals(config.getLevelInterval(), game.preferences.getLevelsCountBeforeShowingAds());
        assertEquals(config.getTimeInterval(), game.preferences.getTimeBeforeShowingAds(), 0f);
        timer.updateTimer(config.getTimeInterval());
        assertFalse(timer.isTimeToShowInterstitialAd());
        timer.updateTimer(0.1f);
        assertTrue(timer.isTimeToShowInterstitialAd());
        timer.updateTimer(5f);
        assertEquals(-1f, game.preferences.getTimeBeforeShowingAds(), 0f);

        game.preferences.setTimeBeforeShowingAds(10000f);
        game.preferences.setLevelCountBeforeShowingAds(100);
        timer = new AdTimer(game);
        for (int i = 0; i < config.getLevelInterval(); i++)
            timer.decrementLevelCounter();
        assertTrue(timer.isTimeToShowInterstitialAd());
    }
}
