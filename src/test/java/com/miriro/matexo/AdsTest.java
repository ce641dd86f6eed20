/*
 * Runs the game under Robolectric with remote config and saved preferences set up front, then
 * checks the ad behavior through taps and frames: interstitials after solved levels, the banner
 * per screen, buying no-ads, the consent window, the ad timer, and the rate-me windows.
 * Interstitials are counted as the alert dialogs shown with the message "Interstitial ad". Each
 * test begins at the menu or with a new GameHost. The config is reset after every test so that one
 * test's settings never reach the next.
 */
package com.miriro.matexo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.miriro.matexo.enums.GDPRStatus;
import com.miriro.matexo.enums.LegacyRateMeStatus;
import com.miriro.matexo.enums.MyBundle;
import com.miriro.matexo.library.GDPRConsentWindow;
import com.miriro.matexo.library.LegacyRateMeWindow;
import com.miriro.matexo.library.RateMeFlowWindow;
import com.miriro.matexo.library.RemoveAdsWindow;
import com.miriro.matexo.managers.AdTimer;
import com.miriro.matexo.managers.GlobalConstants;
import com.miriro.matexo.screens.AnimatedSplashScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AdsTest
{
    /**
     * Dialogs shown earlier in the test are counted too, so the asserts check a running total.
     * That is why the count stays at 1 after the second solve, once no-ads is owned.
     */
    static int interstitials()
    {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof AlertDialog && "Interstitial ad".equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage())))
                count++;
        return count;
    }

    /**
     * Builds the saved state for the first count levels of pack 1. For example, 2 gives
     * "L-1-1,10.0,S,F;L-1-2,10.0,S,F;".
     */
    static String solvedLevels(int count)
    {
        StringBuilder states = new StringBuilder();
        for (int i = 1; i <= count; i++)
            states.append("L-1-").append(i).append(",10.0,S,F;");
        return states.toString();
    }

    @After
    public void forgetConfig() throws ReflectiveOperationException
    {
        // Runs after every test so a config set with useConfig does not carry over into the next
        // test.
        RemoteConfigTest.forget();
    }

    /** An interstitial after the configured levels, none with no-ads owned; the banner shows on the game screen only and goes with no-ads. */
    @Test
    public void interstitialFollowsTheAdTimerAndBannerGoesWithNoAds() throws Exception
    {
        // With no minimum count and an interval of 1, the very first solved level is due an
        // interstitial.
        RemoteConfigTest.useConfig("{\"bannerAdConfig\":{\"enabledAndroidInstalled\":true},"
                + "\"interstitialAdConfig\":{\"minLevelCompleteCountBeforeShowingAds\":0,\"levelInterval\":1}}");
        // A stored consent answer is used here, unlike the consent test, where playing with no
        // answer brings up the consent window.
        GameHost host = StoreTest.startAtMenu("gdprConsentStatus", GDPRStatus.PERSONALIZED.value);
        MyGame game = host.game();
        // The banner view is the first child of this area. Its visibility marks whether the banner
        // shows on the current screen.
        ViewGroup bannerArea = Peek.field(game.googleAdsServices, "bannerArea");
        assertEquals(View.GONE, bannerArea.getChildAt(0).getVisibility());
        // The banner goes visible only once the game screen is open.
        StoreTest.play(host);
        assertEquals(View.VISIBLE, bannerArea.getChildAt(0).getVisibility());
        assertEquals(0, interstitials());
        Peek.solve(host);
        assertEquals(1, interstitials());

        host.tap(Peek.<Actor>field(game.gameScreen, "homeButton"));
        // Going home returns to the splash screen. The banner has to be hidden again there.
        assertTrue(host.framesUntil(() -> game.getScreen() instanceof AnimatedSplashScreen, 10));
        host.seconds(2);
        assertEquals(View.GONE, bannerArea.getChildAt(0).getVisibility());
        // A billing that completes the purchase, so tapping the button grants no-ads.
        StoreTest.useBilling(game, new StoreTest.PaidBilling());
        host.tap(Peek.<Actor>field(game.animatedSplashScreen, "storeButton"));
        host.seconds(1);
        host.tap(Peek.<Actor>field(game.windowsManager.getStoreWindow(), "removeAdsButton"));
        host.frames(5);
        // After buying, the banner view is taken out of its area completely, not just hidden.
        assertEquals(0, bannerArea.getChildCount());
        game.windowsManager.closeWindowFront();
        host.seconds(1);
        // A second solve with no-ads owned must add no new interstitial to the running count.
        StoreTest.play(host);
        Peek.solve(host);
        assertEquals(1, interstitials());
        assertEquals(0, bannerArea.getChildCount());
    }

    /** After an interstitial with enough solved levels the remove-ads window offers the store once. */
    @Test
    public void removeAdsWindowOpensTheStoreAndCloses()
    {
        // With the saved level countdown at 0, an interstitial shows as soon as play starts. The
        // nine solved levels then bring up the remove-ads window on top of it.
        Player.saved().edit()
                .putInt("levelsCountBeforeShowingAds", 0).commit();
        GameHost host = StoreTest.startAtMenu("gdprConsentStatus", GDPRStatus.PERSONALIZED.value,
                "playerLevelStates", solvedLevels(9), "lastPlayedLevel", "1-10");
        MyGame game = host.game();
        StoreTest.play(host);
        assertEquals(1, interstitials());
        RemoveAdsWindow removeAds = game.windowsManager.getRemoveAdsWindow();
        assertEquals(removeAds, Peek.front(host));
        // The store opens on top of the remove-ads window. Closing the store brings the remove-ads
        // window back to the front.
        host.tap(Peek.<Actor>field(removeAds, "store"));
        host.seconds(1);
        assertEquals(game.windowsManager.getStoreWindow(), Peek.front(host));
        host.tap(Peek.<Actor>field(game.windowsManager.getStoreWindow(), "closeButton"));
        host.seconds(1);
        assertEquals(removeAds, Peek.front(host));
        host.tap(Peek.<Actor>field(removeAds, "close"));
        host.seconds(1);
        assertNull(Peek.front(host));
        // Closing the window records that the remove-ads offer has been shown once.
        assertTrue(game.preferences.isRemoveAdsPopUpShownOnce());
    }

    /** The consent window on the game screen: targeted, non-targeted and pay. */
    @Test
    public void consentWindowStoresTheAnswerLoadsAdsOrOpensTheStore() throws ReflectiveOperationException
    {
        // No consent answer is stored, so playing brings up the consent window in front.
        GameHost host = StoreTest.startAtMenu();
        MyGame game = host.game();
        StoreTest.play(host);
        GDPRConsentWindow consent = game.windowsManager.getGdprConsentWindow();
        assertEquals(consent, Peek.front(host));
        Object ads = game.googleAdsServices;
        // The revoke at start has loaded ads already; they are forgotten to see the answer load them.
        Peek.set(ads, "interstitialLoaded", false);
        Peek.<Set<?>>field(ads, "loadedRewardedAds").clear();

        // The targeted answer stores the personalized status, sets the personalized flag in the
        // ads preferences, and loads both the interstitial and the rewarded ads again.
        host.tap(Peek.<Actor>field(consent, "targeted"));
        host.seconds(1);
        assertEquals(GDPRStatus.PERSONALIZED.value, game.preferences.getGdprConsentStatus());
        assertTrue(personalized());
        assertTrue(Peek.<Boolean>field(ads, "interstitialLoaded"));
        assertFalse(Peek.<Set<?>>field(ads, "loadedRewardedAds").isEmpty());
        // A language change rebuilds step 2 with the answer given.
        game.localizationManager.loadFonts(Locale.JAPANESE);
        // The expected text is looked up in the bundle that is now loaded, so the check passes in
        // any language.
        assertTrue(Peek.texts(consent).contains(game.localizationManager.getBundle().get(MyBundle.GDPR_DECISION_MESSAGE_TARGETED.value)));
        host.tap(Peek.<Actor>field(consent, "close"));
        host.seconds(1);
        assertNull(Peek.front(host));

        // The same window is opened again to try each of the other two answers.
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
        // Paying swaps the consent window for the store. The consent window must leave the open
        // windows, which are compared by identity.
        host.tap(Peek.<Actor>field(consent, "payAdFree"));
        host.seconds(1);
        assertEquals(game.windowsManager.getStoreWindow(), Peek.front(host));
        assertFalse(game.windowsManager.getOpenWindows().contains(consent, true));
    }

    private static boolean personalized()
    {
        // Reads the ad preferences; a missing flag counts as not personalized.
        return Player.savedAds().getBoolean("personalized", false);
    }

    /** The ad timer: the level count or the time runs out, a reset and the config cap restore them, the banner waits its delay. */
    @Test
    public void adTimerCountsLevelsAndTimeAndResetsToTheConfig()
    {
        GameHost host = new GameHost();
        // Waits up to 60 real seconds, since assets load on their own thread before the game has
        // an AdTimer.
        assertTrue(host.framesUntil(() -> host.game().getAdTimer() != null, 60));
        MyGame game = host.game();
        GlobalConstants.InterstitialAdConfig config = GlobalConstants.getInstance().interstitialAdConfig;
        // A fresh timer built from the saved values. Its level countdown is expected to start at
        // the configured interval.
        AdTimer timer = new AdTimer(game);
        assertFalse(timer.isTimeToShowInterstitialAd());
        assertTrue(timer.canShowBannerAds());
        // With an interval of 3, two decrements are still too few and the third makes it time.
        for (int i = 1; i < config.getLevelInterval(); i++)
            timer.decrementLevelCounter();
        assertFalse(timer.isTimeToShowInterstitialAd());
        timer.decrementLevelCounter();
        assertTrue(timer.isTimeToShowInterstitialAd());

        // A reset writes the configured level count and time interval back to the preferences.
        timer.reset();
        assertEquals(config.getLevelInterval(), game.preferences.getLevelsCountBeforeShowingAds());
        assertEquals(config.getTimeInterval(), game.preferences.getTimeBeforeShowingAds(), 0f);
        // Using up exactly the interval is not enough; it takes 0.1 s more to be due. Five more
        // seconds then leave the stored time at -1 rather than lower.
        timer.updateTimer(config.getTimeInterval());
        assertFalse(timer.isTimeToShowInterstitialAd());
        timer.updateTimer(0.1f);
        assertTrue(timer.isTimeToShowInterstitialAd());
        timer.updateTimer(5f);
        assertEquals(-1f, game.preferences.getTimeBeforeShowingAds(), 0f);

        // Saved values far above the config. A new timer caps them to the config, so the
        // interval's worth of decrements still makes it due.
        game.preferences.setTimeBeforeShowingAds(10000f);
        game.preferences.setLevelCountBeforeShowingAds(100);
        timer = new AdTimer(game);
        for (int i = 0; i < config.getLevelInterval(); i++)
            timer.decrementLevelCounter();
        assertTrue(timer.isTimeToShowInterstitialAd());
    }

    private static String nextUri(GameHost host)
    {
        // Returns the URI of the next activity started, or an empty string when none was started.
        Intent intent = shadowOf(host.controller.get()).getNextStartedActivity();
        return intent == null ? "" : String.valueOf(intent.getData());
    }

    /** After the configured play time and a solved level the rate-me flow asks; its answers lead to a review, the legacy window or feedback. */
    @Test
    public void rateMeFlowLeadsToRatingOrFeedbackAndTheLegacyWindowAnswers()
    {
        // 1800 seconds of play time saved so the rate-me flow is due after the first solve, but
        // not before it.
        Player.saved().edit()
                .putFloat("playTime", 1800f).commit();
        GameHost host = StoreTest.startAtMenu("gdprConsentStatus", GDPRStatus.PERSONALIZED.value);
        MyGame game = host.game();
        StoreTest.play(host);
        assertNull(Peek.front(host));
        Peek.solve(host);
        RateMeFlowWindow flow = game.windowsManager.getRateMeFlowWindow();
        LegacyRateMeWindow legacy = game.windowsManager.getLegacyRateMeWindow();
        assertEquals(flow, Peek.front(host));
        // Answering yes to enjoying, then yes to rating, moves on to the legacy window, which
        // opens the store listing and records RATED.
        host.tap(Peek.<Actor>field(flow, "yesButton"));
        host.seconds(1);
        assertEquals(RateMeFlowWindow.RateMeFlowStatus.YES_ENJOYING, game.preferences.getRateMeFlowStatus());
        host.tap(Peek.<Actor>field(flow, "yesButton"));
        host.seconds(1);
        assertEquals(RateMeFlowWindow.RateMeFlowStatus.YES_RATING, game.preferences.getRateMeFlowStatus());
        assertEquals(legacy, Peek.front(host));
        host.tap(Peek.<Actor>field(legacy, "rateMe"));
        host.seconds(1);
        assertTrue(nextUri(host).startsWith("https://play.google.com/store/apps/details"));
        assertEquals(LegacyRateMeStatus.RATED, game.preferences.getLegacyRateMeStatus());
        assertNull(Peek.front(host));

        game.windowsManager.displayWindow(flow);
        host.seconds(1);
        // No to enjoying followed by yes leads to the feedback path, which opens a web form.
        host.tap(Peek.<Actor>field(flow, "noButton"));
        host.seconds(1);
        assertEquals(RateMeFlowWindow.RateMeFlowStatus.NO_ENJOYING, game.preferences.getRateMeFlowStatus());
        host.tap(Peek.<Actor>field(flow, "yesButton"));
        host.seconds(1);
        assertEquals(RateMeFlowWindow.RateMeFlowStatus.YES_FEEDBACK, game.preferences.getRateMeFlowStatus());
        assertTrue(nextUri(host).startsWith("https://docs.google.com/forms/"));

        game.windowsManager.displayWindow(legacy);
        host.seconds(1);
        // The legacy window keeps the last answer given: first LATER, then NEVER.
        host.tap(Peek.<Actor>field(legacy, "maybeLater"));
        host.seconds(1);
        assertEquals(LegacyRateMeStatus.LATER, game.preferences.getLegacyRateMeStatus());
        game.windowsManager.displayWindow(legacy);
        host.seconds(1);
        host.tap(Peek.<Actor>field(legacy, "never"));
        host.seconds(1);
        assertEquals(LegacyRateMeStatus.NEVER, game.preferences.getLegacyRateMeStatus());
        assertNull(Peek.front(host));
    }
}
