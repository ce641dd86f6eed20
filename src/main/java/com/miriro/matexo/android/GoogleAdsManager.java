/*
 * Implements the game's ad and consent service with plain Android views and dialogs. updateView
 * places the game view above a banner area, so setGameView has to come first and loadBannerAds
 * needs the area it creates. Consent answers are kept in private shared preferences under one key,
 * and whether that key is present decides if the consent form is needed. Loading only sets the
 * interstitialLoaded flag and adds to the loadedRewardedAds set, and no code here clears either of
 * them. Showing an ad opens an alert dialog. View work runs on the UI thread through
 * runOnUiThread, and callbacks to the game go back through Gdx.app.postRunnable.
 */
package com.miriro.matexo.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationLogger;
import com.miriro.matexo.managers.listeners.ConsentEventListener;
import com.miriro.matexo.managers.listeners.RewardedAdEventListener;
import com.miriro.matexo.managers.services.GoogleAdsServices;

import java.util.EnumSet;

/**
 * Lays out the game view with a banner area and serves the game's ad and consent calls. No ad or consent SDK is
 * served here, so the ad network behind it is a plain stand-in: ads load at once, a banner or an ad shown is a plain
 * placeholder, and consent is asked with a plain dialog.
 */
public class GoogleAdsManager implements GoogleAdsServices
{
    private Activity activity;
    private AndroidApplicationLogger LOGGER = new AndroidApplicationLogger();
    /**
     * Private preferences that keep only the personalized-ads answer.
     */
    private SharedPreferences preferences;
    private View gameView;
    /**
     * Created by updateView; banners are added to it and removed from it.
     */
    private FrameLayout bannerArea;
    /**
     * Null until loadBannerAds runs and again after removeBannerAds, and the visibility calls skip
     * it while it is null.
     */
    private TextView banner;
    private boolean interstitialLoaded = false;
    /**
     * Holds the reward types loaded so far, so each type is tracked on its own.
     */
    private EnumSet<RewardType> loadedRewardedAds = EnumSet.noneOf(RewardType.class);

    public GoogleAdsManager(Activity activity)
    {
        this.activity = activity;
        preferences = activity.getSharedPreferences("GoogleAdsManager", Context.MODE_PRIVATE);
    }

    public void setGameView(View gameView)
    {
        this.gameView = gameView;
    }

    /**
     * Shows the game view with the banner area below it.
     */
    public void updateView()
    {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 gives the game view all the height the banner area leaves; with
        // no banner the game view fills the screen.
        layout.addView(gameView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        bannerArea = new FrameLayout(activity);
        layout.addView(bannerArea, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(layout);
    }

    @Override
    public boolean isConsentAnswerRequiredOnPlatformLevel()
    {
        // The stand-in treats every device as one where ads need consent.
        return true;
    }

    @Override
    public boolean isConsentAnswerRequiredOnGoogleUMPLevel()
    {
        // True until either answer is stored, so the form is asked for once per install.
        return !preferences.contains("personalized");
    }

    @Override
    public void showPlatformConsentDialog(ConsentEventListener listener)
    {
        showConsentDialog(listener);
    }

    @Override
    public void showGoogleUMPConsentDialog(ConsentEventListener listener)
    {
        showConsentDialog(listener);
    }

    @Override
    public void showGoogleUMPPrivacyOptionsForm()
    {
        // With no listener, the answer is stored and nobody is notified.
        showConsentDialog(null);
    }

    private void showConsentDialog(ConsentEventListener listener)
    {
        // The dialog cannot be cancelled, so it closes only through one of the two answers.
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setMessage("Show personalized ads?")
                .setCancelable(false)
                .setPositiveButton("Personalized", (dialog, which) -> onConsentAnswer(true, listener))
                .setNegativeButton("Not personalized", (dialog, which) -> onConsentAnswer(false, listener))
                .show());
    }

    private void onConsentAnswer(boolean isPersonalized, ConsentEventListener listener)
    {
        setPersonalizedStatus(isPersonalized);
        // Button clicks run on the UI thread, so the game is notified on its own thread through
        // postRunnable.
        if (listener != null)
            Gdx.app.postRunnable(listener::onConsentAnswerObtained);
    }

    @Override
    public void setPersonalizedStatus(boolean isPersonalized)
    {
        LOGGER.log("ANDROID_ADS_SERVICE", "Personalized ads: " + isPersonalized);
        // apply writes in the background, so isConsentAnswerRequiredOnGoogleUMPLevel sees the key
        // right away.
        preferences.edit().putBoolean("personalized", isPersonalized).apply();
    }

    @Override
    public void loadBannerAds()
    {
        activity.runOnUiThread(() -> {
            // Repeated loads add only one banner view.
            if (banner != null)
                return;
            banner = new TextView(activity);
            banner.setText("Ad");
            banner.setTextColor(Color.WHITE);
            banner.setBackgroundColor(Color.DKGRAY);
            banner.setGravity(Gravity.CENTER);
            // Stays hidden until showBannerAds makes it visible.
            banner.setVisibility(View.GONE);
            // The height is 50 dp in pixels; at a density of 2.0 the banner is 100 pixels high.
            bannerArea.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (50 * activity.getResources().getDisplayMetrics().density)));
        });
    }

    @Override
    public void removeBannerAds()
    {
        activity.runOnUiThread(() -> {
            if (banner != null)
                bannerArea.removeView(banner);
            banner = null;
        });
    }

    @Override
    public void showBannerAds(boolean isBackToMenuAttempt)
    {
        setBannerVisibility(View.VISIBLE);
    }

    @Override
    public void hideBannerAds(boolean isConstVisible)
    {
        setBannerVisibility(View.GONE);
    }

    private void setBannerVisibility(int visibility)
    {
        activity.runOnUiThread(() -> {
            if (banner != null)
                banner.setVisibility(visibility);
        });
    }

    @Override
    public void loadInterstitialAd(boolean shouldShowAfterLoad)
    {
        // Loading completes at once, so a request to show after the load shows straight away.
        interstitialLoaded = true;
        if (shouldShowAfterLoad)
            tryToShowInterstitialAd(false);
    }

    @Override
    public boolean tryToShowInterstitialAd(boolean isMoveToMenu)
    {
        if (!interstitialLoaded)
            return false;
        showAd("Interstitial ad");
        return true;
    }

    @Override
    public void loadRewardedVideoAd(RewardType type)
    {
        loadedRewardedAds.add(type);
    }

    @Override
    public boolean tryToShowRewardedVideoAd(RewardType type, RewardedAdEventListener rewardedAdEventListener)
    {
        // A type that was never loaded reports itself as still loading and shows nothing.
        if (!loadedRewardedAds.contains(type))
        {
            rewardedAdEventListener.onTriedToShowAdButVideoIsLoading();
            return false;
        }
        showAd("Rewarded ad");
        // The reward is posted to the game thread without waiting for the dialog to be closed.
        Gdx.app.postRunnable(() -> rewardedAdEventListener.onUserDidEarnReward(type));
        return true;
    }

    /**
     * The next ad of the kind is loaded at once, so a shown ad stays available.
     */
    private void showAd(String text)
    {
        // Logged first; the dialog itself opens on the UI thread.
        LOGGER.log("ANDROID_ADS_SERVICE", "Showing: " + text);
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .show());
    }
}
