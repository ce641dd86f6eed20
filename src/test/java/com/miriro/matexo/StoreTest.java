package com.miriro.matexo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.miriro.matexo.customButtons.StoreButton;
import com.miriro.matexo.enums.GDPRStatus;
import com.miriro.matexo.library.AddMoreHintsWindow;
import com.miriro.matexo.library.LevelPackLockedWindow;
import com.miriro.matexo.library.StoreWindow;
import com.miriro.matexo.managers.IAPManager;
import com.miriro.matexo.screens.GameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class StoreTest
{
    /**
     * Field names of the store's four item buttons, as Peek.field reads them from StoreWindow.
     */
    private static final String[] ITEMS = {"removeAdsButton", "unlockUnlimitedHintsButton", "unlockAllLevelPacks", "premiumButton"};

    /** The billing stand-in with prices, as a store that lists its items; purchases still answer unpaid. */
    static class PricedBilling extends PurchaseManagerGoogleBilling
    {
        PricedBilling(Activity activity)
        {
            super(activity);
        }

        @Override
        public Information getInformation(String identifier)
        {
            // Every item gets the same price, which the store label shows as "0.99 USD": the
            // price, a space, then the currency code.
            return new Information("0.99", "USD");
        }
    }

    /** A paid store: every purchase goes through and a restore returns what was bought. */
    static class PaidBilling implements PurchaseManager
    {
        /**
         * Identifiers the store counts as bought. Being a set, it keeps one entry for a repeated
         * purchase, and insertion order sets the order of restored transactions.
         */
        final Set<String> owned = new LinkedHashSet<>();
        private PurchaseObserver observer;

        public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation)
        {
            this.observer = observer;
            // handleInstall runs synchronously inside install, before useBilling returns.
            observer.handleInstall();
        }

        public boolean installed()
        {
            return observer != null;
        }

        public void dispose()
        {
        }

        public void purchase(String identifier)
        {
            owned.add(identifier);
            observer.handlePurchase(transaction(identifier));
        }

        public void purchaseRestore()
        {
            // Reports every owned identifier, and an empty array when owned is empty. A test
            // clears or edits owned to make the store stop reporting an item.
            observer.handleRestore(owned.stream().map(PaidBilling::transaction).toArray(Transaction[]::new));
        }

        public Information getInformation(String identifier)
        {
            return new Information("1.99", "EUR");
        }

        static Transaction transaction(String identifier)
        {
            Transaction transaction = new Transaction();
            transaction.setIdentifier(identifier);
            return transaction;
        }
    }

    /**
     * Takes key/value pairs. For example, ("gdprConsentStatus", v, "lastPlayedLevel", "4-1")
     * stores the first pair at i = 0 and the second at i = 2. An odd count throws
     * ArrayIndexOutOfBoundsException on the last key. The commit comes before Player.menu(), so
     * the values are saved before the game starts.
     */
    static GameHost startAtMenu(String... preferences)
    {
        SharedPreferences.Editor editor = Player.saved().edit();
        for (int i = 0; i < preferences.length; i += 2)
            editor.putString(preferences[i], preferences[i + 1]);
        editor.commit();
        return Player.menu();
    }

    /**
     * Replaces the IAP manager's purchaseManager field, then installs it. Without the install, the
     * new store would have no observer, and its purchase calls would throw NullPointerException.
     */
    static void useBilling(MyGame game, PurchaseManager billing) throws ReflectiveOperationException
    {
        Peek.set(game.iapManager, "purchaseManager", billing);
        game.iapManager.tryToInstallPurchaseManager();
    }

    /**
     * Taps Play and fails unless the game screen appears within 10 frames, then lets 3 simulated
     * seconds pass.
     */
    static void play(GameHost host)
    {
        host.tap(Peek.<Actor>field(host.game().animatedSplashScreen, "playButton"));
        assertTrue(host.framesUntil(() -> host.game().getScreen() instanceof GameScreen, 10));
        host.seconds(3);
    }

    private static boolean ownsAny(MyGame game)
    {
        return game.preferences.isNoAdsActivated() || game.preferences.isUnlimitedHintsActivated() || game.preferences.isAllLevelPacksUnlockedActivated();
    }

    private static boolean shownOwned(StoreWindow store, String item)
    {
        StoreButton button = Peek.field(store, item);
        // Owned means disabled and showing an image cell. Being disabled alone also fits an
        // unpriced item, as the first test shows.
        return button.isDisabled() && button.getImageCell() != null;
    }

    /** The store from the menu, the game and the add-hints window with the billing stand-in. */
    @Test
    public void storeShowsNoPricesGrantsNothingAndRevokesAtStart() throws ReflectiveOperationException
    {
        Player.saved().edit()
                .putBoolean("noAds", true).putBoolean("unlimitedHints", true).putBoolean("allLevelPacksUnlocked", true)
                .putInt("numberOfHints", 0).commit();
        GameHost host = startAtMenu("gdprConsentStatus", GDPRStatus.PERSONALIZED.value);
        MyGame game = host.game();
        assertFalse(ownsAny(game));

        host.tap(Peek.<Actor>field(game.animatedSplashScreen, "storeButton"));
        host.seconds(1);
        StoreWindow store = game.windowsManager.getStoreWindow();
        assertEquals(store, Peek.front(host));
        for (String item : ITEMS)
        {
            StoreButton button = Peek.field(store, item);
            assertEquals("N/A", button.getRightLabel().getText().toString());
            assertTrue(item, button.isDisabled());
        }
        host.tap(Peek.<Actor>field(store, "restorePurchaseButton"));
        host.frames(30);
        assertEquals("Nothing to restore.", Peek.toast(store));
        host.tap(Peek.<Actor>field(store, "closeButton"));
        host.seconds(1);
        assertNull(Peek.front(host));

        // Swapped in only now, so the menu's store above saw no prices and the game's store below
        // sees them.
        useBilling(game, new PricedBilling(host.controller.get()));
        play(host);
        host.tap(Peek.<Actor>field(game.gameScreen, "storeButton"));
        host.seconds(1);
        assertEquals(store, Peek.front(host));
        StoreButton noAds = Peek.field(store, "removeAdsButton");
        assertEquals("0.99 USD", noAds.getRightLabel().getText().toString());
        // PricedBilling keeps the parent's purchase, which answers through handlePurchaseError.
        // The store therefore shows "Purchase failed." and grants nothing.
        host.tap(noAds);
        host.frames(30);
        assertEquals("Purchase failed.", Peek.toast(store));
        assertFalse(ownsAny(game));
        host.tap(Peek.<Actor>field(store, "closeButton"));
        host.seconds(1);

        // With numberOfHints seeded to 0, the hint button opens the add-hints window, whose store
        // entry leads to the same StoreWindow.
        host.tap(Peek.<Actor>field(game.gameScreen, "hintButton"));
        host.seconds(1);
        AddMoreHintsWindow addHints = game.windowsManager.getAddMoreHintsWindow();
        assertEquals(addHints, Peek.front(host));
        host.tap(Peek.<Actor>field(addHints, "store"));
        host.seconds(1);
        assertEquals(store, Peek.front(host));
    }

    /** Each item bought in a paid store takes effect and shows as owned; a restore revokes what the store no longer reports. */
    @Test
    public void paidItemsTakeEffectShowOwnedAndRevoke() throws ReflectiveOperationException
    {
        // Starting at level 4-1 makes play() land behind the level-pack-locked window, which the
        // pack unlock must later close.
        GameHost host = startAtMenu("gdprConsentStatus", GDPRStatus.PERSONALIZED.value, "lastPlayedLevel", "4-1");
        MyGame game = host.game();
        PaidBilling billing = new PaidBilling();
        useBilling(game, billing);
        play(host);
        assertEquals(game.windowsManager.getLevelPackLockedWindow(), Peek.front(host));
        StoreWindow store = game.windowsManager.getStoreWindow();
        game.windowsManager.displayWindow(store);
        host.seconds(1);

        host.tap(Peek.<Actor>field(store, "removeAdsButton"));
        host.frames(30);
        assertEquals("Ads removed.", Peek.toast(store));
        assertTrue(shownOwned(store, "removeAdsButton"));
        // Buying no-ads moves the GDPR consent status from the seeded PERSONALIZED to
        // NON_PERSONALIZED.
        assertEquals(GDPRStatus.NON_PERSONALIZED.value, game.preferences.getGdprConsentStatus());

        host.tap(Peek.<Actor>field(store, "unlockUnlimitedHintsButton"));
        host.frames(30);
        assertTrue(shownOwned(store, "unlockUnlimitedHintsButton"));
        assertEquals("\u221E", Peek.<Label>field(game.gameScreen, "hintLabel").getText().toString());

        host.tap(Peek.<Actor>field(store, "unlockAllLevelPacks"));
        host.frames(30);
        assertTrue(shownOwned(store, "unlockAllLevelPacks"));
        // With all three items bought, premium shows as owned without having been bought.
        assertTrue(shownOwned(store, "premiumButton"));
        assertFalse(game.windowsManager.getOpenWindows().contains(game.windowsManager.getLevelPackLockedWindow(), true));
        assertEquals(Touchable.enabled, game.gameScreen.getLevelController().getTouchable());

        // An empty owned set makes the store report nothing, so the revoke clears all three flags.
        billing.owned.clear();
        game.updateRevoke();
        host.frames(2);
        assertFalse(ownsAny(game));
        // Premium was disabled as owned before the revoke; the store is closed and reopened before
        // tapping it again.
        game.windowsManager.closeWindow(store);
        game.windowsManager.displayWindow(store);
        host.seconds(1);
        host.tap(Peek.<Actor>field(store, "premiumButton"));
        host.frames(30);
        // Premium alone sets all three flags, and owned now holds only the premium identifier.
        assertTrue(game.preferences.isNoAdsActivated() && game.preferences.isUnlimitedHintsActivated() && game.preferences.isAllLevelPacksUnlockedActivated());
        for (String item : ITEMS)
            assertTrue(item, shownOwned(store, item));
        game.updateRevoke();
        host.frames(2);
        assertTrue(game.preferences.isNoAdsActivated() && game.preferences.isUnlimitedHintsActivated() && game.preferences.isAllLevelPacksUnlockedActivated());
        // Owned becomes just the no-ads identifier. The revoke keeps no-ads and drops hints and
        // level packs, which only premium covered.
        billing.owned.remove(IAPManager.IAP.UNLOCK_PREMIUM.getIdentifier());
        billing.owned.add(IAPManager.IAP.UNLOCK_NO_ADS.getIdentifier());
        game.updateRevoke();
        host.frames(2);
        assertTrue(game.preferences.isNoAdsActivated());
        assertFalse(game.preferences.isUnlimitedHintsActivated() || game.preferences.isAllLevelPacksUnlockedActivated());
    }
}
