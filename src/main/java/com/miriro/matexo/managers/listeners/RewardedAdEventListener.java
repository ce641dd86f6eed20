/*
 * Rewarded-ad callbacks, all no-ops by default, so subclasses override only the events they need.
 */
package com.miriro.matexo.managers.listeners;

import com.miriro.matexo.managers.services.GoogleAdsServices;

public abstract class RewardedAdEventListener {
    public void onUserDidEarnReward(GoogleAdsServices.RewardType rewardType) {}
    public void onTriedToShowAdButVideoIsLoading() {}
}
