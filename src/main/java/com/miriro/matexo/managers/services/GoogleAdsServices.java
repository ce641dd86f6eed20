/*
 * Declares the ad and consent operations that shared code calls: platform-level and Google UMP
 * consent checks and dialogs, the personalized-ads flag, and banner, interstitial and
 * rewarded-video lifecycles. Consent dialogs answer through a ConsentEventListener, and each
 * rewarded show attempt gets its own RewardedAdEventListener.
 */
package com.miriro.matexo.managers.services;

import com.miriro.matexo.managers.listeners.ConsentEventListener;
import com.miriro.matexo.managers.listeners.RewardedAdEventListener;

public interface GoogleAdsServices {
    boolean isConsentAnswerRequiredOnPlatformLevel();
    boolean isConsentAnswerRequiredOnGoogleUMPLevel();

    void showPlatformConsentDialog(ConsentEventListener listener);
    void showGoogleUMPConsentDialog(ConsentEventListener listener);

    void setPersonalizedStatus(boolean isPersonalized);

    void loadBannerAds();
    void removeBannerAds();
    void showBannerAds(boolean isBackToMenuAttempt);
    void hideBannerAds(boolean isConstVisible);

    void loadInterstitialAd(boolean shouldShowAfterLoad);
    boolean tryToShowInterstitialAd(boolean isMoveToMenu);

    /**
     * Selects which reward a rewarded video is for; the same type is passed to load, to show, and
     * back in onUserDidEarnReward.
     */
    enum RewardType {
        HINT, LEVEL_PACK
    }
    void loadRewardedVideoAd(RewardType type);
    boolean tryToShowRewardedVideoAd(GoogleAdsServices.RewardType type, RewardedAdEventListener rewardedAdEventListener);

    void showGoogleUMPPrivacyOptionsForm();
}
