/*
 * Connects the game to a gdx-pay PurchaseManager so it can buy, restore and revoke a fixed set of
 * unlockable entitlements. tryToInstallPurchaseManager registers every IAP offer and StoreParam,
 * then installs an observer whose callbacks are posted to the render thread. In each callback this
 * manager first updates game preferences and ads or UI through GAME, and only then forwards the
 * event to each registered StoreListener. The public purchase, restore and information calls are
 * forwarded to the purchase manager, and each one only logs when that manager is null.
 */
package com.miriro.matexo.managers;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.ItemAlreadyOwnedException;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.ObjectSet;
import com.miriro.matexo.MyGame;
import com.miriro.matexo.enums.GDPRStatus;
import com.miriro.matexo.library.WindowsManager;
import com.miriro.matexo.managers.listeners.StoreListener;

public class IAPManager {
    private final String TAG = getClass().getSimpleName();

    private PurchaseManager purchaseManager;
    /**
     * Being a set, adding the same listener twice still delivers each event to it only once.
     */
    private ObjectSet<StoreListener> storeListeners = new ObjectSet<>();
    private final MyGame GAME;

    /**
     * Set to true once an install attempt has ended: straight away when there is no purchase
     * manager, or later, on the render thread, when install succeeds or fails.
     */
    private boolean triedToInstall;

    public IAPManager(MyGame game, PurchaseManager purchaseManager) {
        GAME = game;
        this.purchaseManager = purchaseManager;
    }

    public void addListener(StoreListener listener) {
        if (listener == null) {
            return;
        }
        storeListeners.add(listener);
    }

    /**
     * Returns null when there is no purchase manager, so callers must handle a null result.
     */
    public Information getInformation(String identifier) {
        if (purchaseManager == null) {
            Gdx.app.log(TAG, String.format("CANNOT FETCH INFORMATION FOR ITEM [%s], PURCHASE MANAGER IS NULL.", identifier));
            return null;
        }
        return purchaseManager.getInformation(identifier);
    }

    public void purchase(String identifier) {
        if (purchaseManager == null) {
            Gdx.app.log(TAG, String.format("CANNOT PURCHASE ITEM [%s], PURCHASE MANAGER IS NULL.", identifier));
            return;
        }
        purchaseManager.purchase(identifier);
    }

    public void purchaseRestore() {
        if (purchaseManager == null) {
            Gdx.app.log(TAG, "CANNOT RESTORE ITEMS, PURCHASE MANAGER IS NULL.");
            return;
        }

        purchaseManager.purchaseRestore();
    }

    /**
     * Does nothing when the manager is already installed, so calling it again will not register a
     * second observer.
     */
    public void tryToInstallPurchaseManager() {
        if (purchaseManager == null) {
            triedToInstall = true;
            Gdx.app.log(TAG, "CANNOT INSTALL PURCHASE MANAGER, VALUE IS NULL.");

            return;
        }

        if (!purchaseManager.installed()) {
            final PurchaseManagerConfig config = new PurchaseManagerConfig();
            // Register our in-app products
            for (IAP iap : IAP.values()) {
                config.addOffer(new Offer().setType(iap.getOfferType()).setIdentifier(iap.getIdentifier()));
            }

            // Store-specific parameters, e.g. the key used to validate transactions
            for (StoreParam storeParam : StoreParam.values()) {
                config.addStoreParam(storeParam.getStoreName(), storeParam.getParam());
            }

            // The final true argument asks gdx-pay to fetch offer information during install.
            // Every callback is wrapped in postRunnable because store results can arrive on
            // another thread, while preferences, ads and windows are changed on the render thread.
            purchaseManager.install(new PurchaseObserver() {
                @Override
                public void handleInstall() {
                    Gdx.app.postRunnable(() -> {
                        Gdx.app.log(TAG, "Store install succeeded.");
                        triedToInstall = true;
                    });
                }

                @Override
                public void handleInstallError(Throwable e) {
                    Gdx.app.postRunnable(() -> {
                        triedToInstall = true;
                        Gdx.app.log(TAG, "Store install error: " + e.getLocalizedMessage());
                    });
                }

                @Override
                public void handleRestore(Transaction[] transactions) {
                    Gdx.app.postRunnable(() -> {
                        Gdx.app.log(TAG, "Store restore succeeded");
                        // The manager's own handling runs before the listeners, so by the time
                        // they see the event the preferences already show the change.
                        IAPManager.this.handleRestore(transactions);

                        for (StoreListener storeListener : storeListeners) {
                            storeListener.handleRestore(transactions);
                        }
                    });
                }

                @Override
                public void handleRestoreError(Throwable e) {
                    Gdx.app.postRunnable(() -> {
                        Gdx.app.log(TAG, "Store restore failed");
                        // The manager's own handler does nothing here, so listeners are the only
                        // reaction to a restore error.
                        IAPManager.this.handleRestoreError(e);

                        for (StoreListener storeListener : storeListeners) {
                            storeListener.handleRestoreError(e);
                        }
                    });
                }

                @Override
                public void handlePurchase(Transaction transaction) {
                    Gdx.app.postRunnable(() -> {
                        Gdx.app.log(TAG, "Store purchase succeeded");
                        IAPManager.this.handlePurchase(transaction);

                        for (StoreListener storeListener : storeListeners) {
                            storeListener.handlePurchase(transaction);
                        }
                    });
                }

                @Override
                public void handlePurchaseError(Throwable e) {
                    Gdx.app.postRunnable(() -> {
                        Gdx.app.log(TAG, "Store purchase failed");
                        IAPManager.this.handlePurchaseError(e);

                        for (StoreListener storeListener : storeListeners) {
                            storeListener.handlePurchaseError(e);
                        }
                    });
                }

                @Override
                public void handlePurchaseCanceled() {
                    Gdx.app.postRunnable(() -> {
                        Gdx.app.log(TAG, "Store purchase cancelled");
                        IAPManager.this.handlePurchaseCanceled();

                        for (StoreListener storeListener : storeListeners) {
                            storeListener.handlePurchaseCanceled();
                        }
                    });
                }
            }, config, true);
        }

    }

    public void dispose() {
        if (purchaseManager != null) {
            purchaseManager.dispose();
        }
    }

    /**
     * Grants every entitlement found in the transactions, passing isThroughStore as false. When
     * GAME.isIAPRevokeEnabled() is true, it then takes back each feature that was not restored.
     * For example, if the only transaction is premium, every flag check is covered by
     * premiumRestored and nothing is revoked. If the array is empty, all three features are
     * revoked. The array must not be null, and identifiers that match no IAP are ignored.
     */
    private void handleRestore(Transaction[] transactions) {
        boolean noAdsRestored = false;
        boolean unlimitedHintsRestored = false;
        boolean allLevelPacksRestored = false;
        boolean premiumRestored = false;

        if (transactions.length == 0) {
            Gdx.app.log(TAG, "nothing to restore.");
        } else {
            for (Transaction transaction : transactions) {
                Gdx.app.log(TAG, "RESTORING ID: " + transaction.getIdentifier());
                if (transaction.getIdentifier().equals(IAP.UNLOCK_NO_ADS.getIdentifier())) {
                    noAdsRestored = true;
                    handleNoAdsPurchase(false);
                } else if (transaction.getIdentifier().equals(IAP.UNLOCK_UNLIMITED_HINTS.getIdentifier())) {
                    unlimitedHintsRestored = true;
                    handleUnlimitedHintsPurchase(false);
                } else if (transaction.getIdentifier().equals(IAP.UNLOCK_ALL_LEVEL_PACKS.getIdentifier())) {
                    allLevelPacksRestored = true;
                    handleAllLevelPacksUnlockedPurchase(false);
                } else if (transaction.getIdentifier().equals(IAP.UNLOCK_PREMIUM.getIdentifier())) {
                    premiumRestored = true;
                    handlePremiumPurchase(false);
                }
            }
        }

        // Premium counts as owning each single feature, so each revoke needs both its own item and
        // premium to be absent. Unlimited hints are revoked by the same rule.
        if (GAME.isIAPRevokeEnabled()) {
            if (!noAdsRestored && !premiumRestored) {
                Gdx.app.log(TAG, String.format("Revoking [%s] purchase.", IAP.UNLOCK_NO_ADS.identifier));
                handleNoAdsPurchaseRevoke();
            }

            if (!allLevelPacksRestored && !premiumRestored) {
                Gdx.app.log(TAG, String.format("Revoking [%s] purchase.", IAP.UNLOCK_ALL_LEVEL_PACKS.identifier));
                handleAllLevelPacksUnlockedPurchaseRevoke();
            }

            if (!unlimitedHintsRestored && !premiumRestored) {
                Gdx.app.log(TAG, String.format("Revoking [%s] purchase.", IAP.UNLOCK_UNLIMITED_HINTS.identifier));
                handleUnlimitedHintsPurchaseRevoke();
            }
        }
    }

    /**
     * A new purchase passes isThroughStore as true, while a restore passes false. An unknown
     * identifier is ignored.
     */
    private void handlePurchase(Transaction transaction) {
        if (transaction.getIdentifier().equals(IAP.UNLOCK_NO_ADS.getIdentifier())) {
            handleNoAdsPurchase(true);
        } else if (transaction.getIdentifier().equals(IAP.UNLOCK_UNLIMITED_HINTS.getIdentifier())) {
            handleUnlimitedHintsPurchase(true);
        } else if (transaction.getIdentifier().equals(IAP.UNLOCK_ALL_LEVEL_PACKS.getIdentifier())) {
            handleAllLevelPacksUnlockedPurchase(true);
        } else if (transaction.getIdentifier().equals(IAP.UNLOCK_PREMIUM.getIdentifier())) {
            handlePremiumPurchase(true);
        }
    }

    private void handleRestoreError(Throwable e) {
    }

    private void handlePurchaseError(Throwable e) {

        // Only on Android does an already-owned error start a restore, which grants the item
        // through handleRestore. On other platforms the error is ignored here. The purchase
        // manager cannot be null at this point, because the callback comes from the installed
        // manager.
        if (Gdx.app.getType() == Application.ApplicationType.Android) {
            if (e instanceof ItemAlreadyOwnedException) {
                // The item is already owned in the store, so restore purchases to bring the app's state in line.
                purchaseManager.purchaseRestore();
            }
        }
    }

    private void handlePurchaseCanceled() {

    }

    /**
     * Besides setting the preference, this switches the GDPR consent status to non-personalized
     * and asks the game to remove banner ads that are already shown.
     */
    private void handleNoAdsPurchase(boolean isThroughStore) {
        GAME.preferences.setNoAdsActivated(true, true, isThroughStore);
        GAME.preferences.setGdprConsentStatus(GDPRStatus.NON_PERSONALIZED.value);
        GAME.tryToRemoveBannerAds();
    }

    private void handleUnlimitedHintsPurchase(boolean isThroughStore) {
        GAME.preferences.setUnlimitedHintsActivated(true, true, isThroughStore);
    }

    private void handleAllLevelPacksUnlockedPurchase(boolean isThroughStore) {
        GAME.preferences.setAllLevelPacksUnlockedActivated(true, true, isThroughStore);
        // If the purchase completes while the game screen is showing, the locked-pack window is
        // closed and the level controller is made touchable again, so play can go on without
        // changing screens.
        if (GAME.getScreen().equals(GAME.gameScreen)) {
            WindowsManager windowsManager = GAME.windowsManager;
            windowsManager.closeWindow(windowsManager.getLevelPackLockedWindow());
            GAME.gameScreen.getLevelController().setTouchable(Touchable.enabled);
        }
    }

    /**
     * Premium grants hints, then level packs, then no-ads, passing the same isThroughStore flag to
     * each. It adds no preference of its own.
     */
    private void handlePremiumPurchase(boolean isThroughStore) {
        handleUnlimitedHintsPurchase(isThroughStore);
        handleAllLevelPacksUnlockedPurchase(isThroughStore);
        handleNoAdsPurchase(isThroughStore);
    }

    /**
     * Clears the no-ads preference, then loads interstitial, rewarded and banner ads again and
     * shows the banner, since showing needs the loaded ad.
     */
    private void handleNoAdsPurchaseRevoke() {
        GAME.preferences.setNoAdsActivated(false, true, false);

        GAME.tryToLoadInterstitialAds();
        GAME.tryToLoadRewardedAds();

        // reloading ads
        GAME.tryToLoadBannerAds();
        GAME.tryToShowBannerAds(true);
    }

    /**
     * Revoking hints or level packs only clears the preference. No screen or window is updated
     * here.
     */
    private void handleUnlimitedHintsPurchaseRevoke() {
        GAME.preferences.setUnlimitedHintsActivated(false, true, false);
    }


    private void handleAllLevelPacksUnlockedPurchaseRevoke() {
        GAME.preferences.setAllLevelPacksUnlockedActivated(false, true, false);
    }

    /**
     * Every product is an ENTITLEMENT, which means the store keeps it owned and returns it again
     * on restore. Each identifier must match the product id set up in the store, because purchases
     * and restores are matched against it by string equality.
     */
    public enum IAP {
        UNLOCK_NO_ADS("no_ads_matexo", OfferType.ENTITLEMENT),
        UNLOCK_UNLIMITED_HINTS("unlimited_hints_matexo", OfferType.ENTITLEMENT),
        UNLOCK_ALL_LEVEL_PACKS("unlock_level_packs_matexo", OfferType.ENTITLEMENT),
        UNLOCK_PREMIUM("premium_matexo", OfferType.ENTITLEMENT);

        private String identifier;
        private OfferType offerType;

        IAP(String identifier, OfferType offerType) {
            this.identifier = identifier;
            this.offerType = offerType;
        }

        public String getIdentifier() {
            return identifier;
        }

        public OfferType getOfferType() {
            return offerType;
        }
    }

    /**
     * Each value gives config.addStoreParam a store name as the key and a platform-specific
     * parameter as the value. All values are registered on every platform, and each store
     * implementation reads its own key.
     */
    public enum StoreParam {
        ANDROID("GooglePlay", "YOUR_GOOGLE_PLAY_LICENSE_KEY"),
        IOS("AppleiOS", "canBeAnything");

        private String storeName;
        private Object param;

        StoreParam(String storeName, Object param) {
            this.storeName = storeName;
            this.param = param;
        }

        public String getStoreName() {
            return storeName;
        }

        public Object getParam() {
            return param;
        }
    }
}
