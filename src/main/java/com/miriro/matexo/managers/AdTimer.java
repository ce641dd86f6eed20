/*
 * Counts down to two kinds of ad: interstitials and banners. Interstitials have a time budget and
 * a level budget, restored from preferences and clamped to the configured intervals. Banners have
 * a delay chosen by whether the platform reports an instant app. updateTimer subtracts elapsed
 * time from all three countdowns and saves the interstitial state to preferences every five
 * seconds. isTimeToShowInterstitialAd turns true when either interstitial budget runs out, and
 * reset refills both budgets from config and saves them at once.
 */
package com.miriro.matexo.managers;

import com.badlogic.gdx.Gdx;
import com.miriro.matexo.MyGame;

public class AdTimer {
    public MyGame game;
    private float timeBeforeShowingBannerAds;
    private float interstitialAdTimer;
    private int levelCountBeforeShowingAds;
    final String TAG = getClass().getSimpleName();
    /**
     * Seconds left until the next save of the interstitial state to preferences; it restarts at 5
     * after each save.
     */
    private float writeTimer = 5f;


    public AdTimer(MyGame game) {
        this.game = game;
        interstitialAdTimer = game.preferences.getTimeBeforeShowingAds();
        levelCountBeforeShowingAds = game.preferences.getLevelsCountBeforeShowingAds();
        // Runs after the two preference reads because it clamps those restored values. The banner
        // delay is not saved, so its countdown starts over with each new AdTimer.
        refreshConfig();
    }

    public void refreshConfig() {
        timeBeforeShowingBannerAds = game.platformServices.isInstant() ?
                                             GlobalConstants.getInstance().bannerAdConfig.getTimeBeforeShowingInstant() :
                                             GlobalConstants.getInstance().bannerAdConfig.getTimeBeforeShowingInstalled();

// Clamp both to the configured intervals.
        interstitialAdTimer = Math.min(interstitialAdTimer,
                                            GlobalConstants.getInstance().interstitialAdConfig.timeInterval);
        // Lowers a saved value that is larger than the current config, e.g. a saved 8 levels with
        // a levelInterval of 5 becomes 5; smaller saved values are kept.
        levelCountBeforeShowingAds =
                Math.min(levelCountBeforeShowingAds, GlobalConstants.getInstance().interstitialAdConfig.levelInterval);
    }

    public void updateTimer(float delta) {
        // Each countdown stops at -1 instead of falling further. -1 still counts as expired,
        // because the checks use < 0 and <= 0.
        interstitialAdTimer = Math.max(interstitialAdTimer - delta, -1f);
        writeTimer = Math.max(writeTimer - delta, -1f);
        timeBeforeShowingBannerAds = Math.max(timeBeforeShowingBannerAds - delta, -1f);
        // Saves happen only from here and from reset, so up to about five seconds of countdown can
        // be lost between saves.
        if (writeTimer < 0f) {
            Gdx.app.log(TAG, String.format(
                    "Writing ad timer info to preferences (time, level): (%s, %s)",
                    interstitialAdTimer,
                    levelCountBeforeShowingAds
                       ));
            writeTimer = 5f;
            game.preferences.setTimeBeforeShowingAds(interstitialAdTimer);
            game.preferences.setLevelCountBeforeShowingAds(levelCountBeforeShowingAds);
        }
    }

    public void decrementLevelCounter() {
        // Has no lower bound, so calls without a reset keep going below zero, which still counts
        // as due.
        levelCountBeforeShowingAds--;
    }

    public boolean isTimeToShowInterstitialAd() {
        // Either budget alone is enough: with the timer at 12.5 and the level count at 0, the
        // result is true.
        boolean result = (interstitialAdTimer < 0f || levelCountBeforeShowingAds <= 0);

        if (result) {
            Gdx.app.log(TAG, "Time to show interstitial ads");
        }
        return result;

    }

    public void reset() {
        Gdx.app.log(TAG, String.format(
                "Ad timer reset to (time, level): (%s, %s)",
                GlobalConstants.getInstance().interstitialAdConfig.getTimeInterval(),
                GlobalConstants.getInstance().interstitialAdConfig.getLevelInterval()
                                      ));
        // Uses the full configured intervals, not the clamped or saved values, and writes them to
        // preferences at once so a restart does not restore the old countdown.
        interstitialAdTimer = GlobalConstants.getInstance().interstitialAdConfig.getTimeInterval();
        levelCountBeforeShowingAds = GlobalConstants.getInstance().interstitialAdConfig.getLevelInterval();
        game.preferences.setTimeBeforeShowingAds(interstitialAdTimer);
        game.preferences.setLevelCountBeforeShowingAds(levelCountBeforeShowingAds);

    }

    public boolean canShowBannerAds() {
        // Stays true once the delay has run out, until refreshConfig sets the delay again.
        return timeBeforeShowingBannerAds <= 0f;
    }
}
