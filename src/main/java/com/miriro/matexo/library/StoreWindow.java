/*
 * Runs the in-game store window, which offers a rewarded ad for hints, four in-app purchases and a
 * restore action, and shows the player's hint balance. The constructor builds every widget, hides
 * the window, registers one store listener and attaches the click listeners. Purchase and restore
 * clicks only start a request, and the result comes back through the store listener, which
 * refreshes the window only while isShown is true. onShow and the store callbacks call
 * refreshStoreState, which fills in prices once and then sets the enabled and owned state from the
 * stored flags. reconstruct lays the rows out again from scratch.
 */
package com.miriro.matexo.library;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.ItemAlreadyOwnedException;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.miriro.matexo.MyGame;
import com.miriro.matexo.customButtons.MyTextButton;
import com.miriro.matexo.customButtons.StoreButton;
import com.miriro.matexo.enums.MyBundle;
import com.miriro.matexo.managers.Assets;
import com.miriro.matexo.managers.GlobalConstants;
import com.miriro.matexo.managers.IAPManager;
import com.miriro.matexo.managers.listeners.RewardedAdEventListener;
import com.miriro.matexo.managers.listeners.StoreListener;
import com.miriro.matexo.managers.services.GoogleAdsServices;
import com.miriro.matexo.utils.AppSpecificUtils;

/**
 * A window with a hint balance row and one row per store action; every purchase row shows a label
 * on the left and a price or checkmark on the right.
 */
public class StoreWindow extends AbstractWindow {

    private Label title;
    /**
     * Shows either the numeric hint count or an infinity sign, and is set by refreshBalances.
     */
    private Label hintCount;
    private Image hintImage;

    /**
     * Holds the hint icon and the hint count side by side, so the layout can add them as one cell.
     */
    private Table hintInfoTable;

    private TextureRegionDrawable unitPixel;
    private NinePatchDrawable buttonBackgroundPatch;

    private StoreButton watchAdsButton;
    private StoreButton removeAdsButton;
    private StoreButton unlockAllLevelPacks;
    private StoreButton unlockUnlimitedHintsButton;
    /**
     * The only purchase button that gets the best-value label, and it lists four feature lines in
     * refreshLocalization.
     */
    private StoreButton premiumButton;
    /**
     * A plain text button, not a StoreButton, so it has no left and right labels and is styled
     * through getStyle.
     */
    private MyTextButton restorePurchaseButton;

    /**
     * Latch set by refreshStoreState once all four prices resolve. Nothing in this class clears
     * it, so prices are asked for on each refresh until they all succeed and then stay fixed.
     */
    private boolean storeItemInformationLoaded;

    /**
     * The order matters: widgets and styles first, then hide, then the store listener, then the
     * click listeners that refer to the buttons built above.
     */
    public StoreWindow(MyGame myGame) {
        super(myGame);

        this.title = new Label("", new AppSpecificUtils.LabelStyleBuilder(myGame.localizationManager.getMediumFont()).build());
        this.title.setTouchable(Touchable.disabled);
        this.title.setAlignment(Align.center);

        // The initial text is replaced by refreshBalances whenever the window is shown or
        // refreshed.
        this.hintCount = new Label("25", new AppSpecificUtils.LabelStyleBuilder(myGame.localizationManager.getSmallFont()).build());
        this.hintCount.setTouchable(Touchable.disabled);
        this.hintCount.setAlignment(Align.center);

        // Scaling.fit keeps the hint icon's aspect ratio inside its cell.
        this.hintImage = new Image(new TextureRegionDrawable(new TextureRegion(myGame.assets.getRegion(Assets.RegionName.HINT_IMAGE))), Scaling.fit);

        this.hintInfoTable = new Table();
        this.hintInfoTable.add(hintImage).padRight(30f);
        this.hintInfoTable.add(hintCount);

        this.unitPixel = new TextureRegionDrawable(new TextureRegion(myGame.assets.getRegion(Assets.RegionName.UNIT_PIXEL)));
        this.buttonBackgroundPatch = new NinePatchDrawable(myGame.assets.getNinePatch(Assets.RegionName.ROUND_CORNER_20_PATCH));

        // One style object for the best-value label, shared by both StoreButtonStyles below, so a
        // font change through any button reaches all of them.
        TextButton.TextButtonStyle bestItemTextButtonStyle = new AppSpecificUtils.TextButtonStyleBuilder(myGame.localizationManager.getSmallFont())
                .setBackground(buttonBackgroundPatch, null)
                .build();

        // The watch-ad style puts the ad icon on a rounded background, which is needed because
        // this button starts in label-image mode.
        StoreButton.StoreButtonStyle watchAdsStyle = new StoreButton.StoreButtonStyle();
        watchAdsStyle.imageButtonStyle = new AppSpecificUtils.ImageButtonStyleBuilder()
                .setImage(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.WATCH_AD_IMAGE)), null)
                .setBackground(buttonBackgroundPatch, null)
                .build();
        watchAdsStyle.backgroundStyle = new AppSpecificUtils.ButtonStyleBuilder()
                .setBackground(buttonBackgroundPatch, null)
                .build();
        watchAdsStyle.labelStyle = new AppSpecificUtils.LabelStyleBuilder(myGame.localizationManager.getSmallFont()).build();
        watchAdsStyle.textButtonStyle = new AppSpecificUtils.TextButtonStyleBuilder(myGame.localizationManager.getSmallFont())
                .setBackground(buttonBackgroundPatch, null)
                .build();
        watchAdsStyle.bestValueStyle = bestItemTextButtonStyle;

        // One style instance shared by the four purchase buttons, so the font writes in
        // refreshLocalization land on the same objects four times.
        StoreButton.StoreButtonStyle purchaseStyle = new StoreButton.StoreButtonStyle();
        purchaseStyle.imageButtonStyle = new AppSpecificUtils.ImageButtonStyleBuilder()
                .setImage(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.STORE_CHECKMARK)), null)
                .build();
        purchaseStyle.backgroundStyle = new AppSpecificUtils.ButtonStyleBuilder()
                .setBackground(buttonBackgroundPatch, null)
                .build();
        purchaseStyle.labelStyle = new AppSpecificUtils.LabelStyleBuilder(myGame.localizationManager.getSmallFont()).build();
        purchaseStyle.textButtonStyle = new AppSpecificUtils.TextButtonStyleBuilder(myGame.localizationManager.getSmallFont())
                .setBackground(buttonBackgroundPatch, null)
                .build();
        purchaseStyle.bestValueStyle = bestItemTextButtonStyle;

        this.watchAdsButton = new StoreButton("", "", watchAdsStyle);
        // The watch-ad button always uses label-image mode, and setStoreButtonToNotOwned is never
        // called on it, so it keeps the ad icon.
        this.watchAdsButton.setModeLabelImage();
        this.removeAdsButton = new StoreButton("", "", purchaseStyle);
        this.unlockAllLevelPacks = new StoreButton("", "", purchaseStyle);
        this.unlockUnlimitedHintsButton = new StoreButton("", "", purchaseStyle);
        this.premiumButton = new StoreButton("", "", purchaseStyle);

        // The restore button's padding is set here, because its size in reconstruct fixes only the
        // cell.
        this.restorePurchaseButton = new MyTextButton("", myGame.localizationManager.getSmallFont(), buttonBackgroundPatch);
        this.restorePurchaseButton.pad(30f, 40f, 30f, 40f);

        // Every button text is drawn at 90% of the small font. For the restore button this goes
        // through its inner label, since it is not a StoreButton.
        this.watchAdsButton.setFontScale(0.9f);
        this.removeAdsButton.setFontScale(0.9f);
        this.unlockUnlimitedHintsButton.setFontScale(0.9f);
        this.unlockAllLevelPacks.setFontScale(0.9f);
        this.premiumButton.setFontScale(0.9f);
        this.restorePurchaseButton.getLabel().setFontScale(0.9f);

        // The window starts hidden, so isShown is false until it is opened and store callbacks do
        // not show toasts before then.
        hide(true);

        // The listener is added once for the window's lifetime and no matching removal appears in
        // this class.
        registerStoreListener();

        addButtonsListeners();
    }

    /**
     * Each handler calls the super implementation first, whatever isShown is, and then touches
     * this window only while it is shown. The next onShow catches up with events that arrived
     * while it was hidden.
     */
    private void registerStoreListener() {
        myGame.iapManager.addListener(new StoreListener() {
            @Override
            public void handleRestore(Transaction[] transactions) {
                super.handleRestore(transactions);

                if (isShown) {
                    // An empty restore result gets only a message; a non-empty one refreshes
                    // prices, ownership, the hint balance and the top bar of the game screen.
                    if (transactions.length == 0) {
                        toast(myGame.localizationManager.getBundle().get(MyBundle.NOTHING_TO_RESTORE.value));
                    } else {
                        refreshStoreState();
                        refreshBalances();
                        myGame.gameScreen.refreshTopUi();
                        toast(myGame.localizationManager.getBundle().get(MyBundle.RESTORE_SUCCESSFUL.value));
                    }
                }
            }

            @Override
            public void handleRestoreError(Throwable e) {
                super.handleRestoreError(e);

                if (isShown) {
                    toast(myGame.localizationManager.getBundle().get(MyBundle.TRANSACTION_FAILED.value));
                }
            }

            @Override
            public void handlePurchase(Transaction transaction) {
                super.handlePurchase(transaction);

                if (isShown) {
                    // Matches the identifier against the four known items to choose the toast. An
                    // unknown identifier gets no toast, but the store state and balances below are
                    // still refreshed.
                    if (transaction.getIdentifier().equals(IAPManager.IAP.UNLOCK_NO_ADS.getIdentifier())) {
                        toast(myGame.localizationManager.getBundle().get(MyBundle.NO_ADS_UNLOCKED_MESSAGE.value));
                    } else if (transaction.getIdentifier().equals(IAPManager.IAP.UNLOCK_UNLIMITED_HINTS.getIdentifier())) {
                        toast(myGame.localizationManager.getBundle().get(MyBundle.UNLIMITED_HINTS_UNLOCKED_MESSAGE.value));
                    } else if (transaction.getIdentifier().equals(IAPManager.IAP.UNLOCK_ALL_LEVEL_PACKS.getIdentifier())) {
                        toast(myGame.localizationManager.getBundle().get(MyBundle.LEVEL_PACKS_UNLOCKED_MESSAGE.value));
                    } else if (transaction.getIdentifier().equals(IAPManager.IAP.UNLOCK_PREMIUM.getIdentifier())) {
                        toast(myGame.localizationManager.getBundle().get(MyBundle.PREMIUM_UNLOCKED_MESSAGE.value));
                    }

                    refreshStoreState();
                    refreshBalances();
                    myGame.gameScreen.refreshTopUi();
                }
            }

            @Override
            public void handlePurchaseError(Throwable e) {
                super.handlePurchaseError(e);

                if (isShown) {
                    // Shows the failure toast except when running on Android and the error is
                    // ItemAlreadyOwnedException. For example, the same exception on Desktop or iOS
                    // still shows it.
                    if (Gdx.app.getType() != Application.ApplicationType.Android || !(e instanceof ItemAlreadyOwnedException)) {
                        toast(myGame.localizationManager.getBundle().get(MyBundle.TRANSACTION_FAILED.value));
                    }
                }
            }

            @Override
            public void handlePurchaseCanceled() {
                super.handlePurchaseCanceled();

                if (isShown) {
                    toast(myGame.localizationManager.getBundle().get(MyBundle.TRANSACTION_CANCELED.value));
                }
            }
        });
    }

    /**
     * Builds one rewarded-ad listener that is shared by every watch-ad click, then attaches a
     * click-and-hover listener to each of the six buttons.
     */
    private void addButtonsListeners() {
        RewardedAdEventListener rewardedAdEventListener = new RewardedAdEventListener() {
            @Override
            public void onUserDidEarnReward(GoogleAdsServices.RewardType rewardType) {
                super.onUserDidEarnReward(rewardType);

                // Adds the configured reward to the stored hint count, so 7 hints with a reward of
                // 3 become 10. Unlike the store callbacks, this does not check isShown.
                myGame.preferences.setNumberOfHints(myGame.preferences.getNumberOfHints() + GlobalConstants.getInstance().rewardedAdConfig.getHintReward());
                refreshBalances();
                myGame.gameScreen.refreshTopUi();

                // The localized message is a format string whose single placeholder takes the
                // reward count, the same value that refreshConfig puts on the button.
                toast(String.format(myGame.localizationManager.getBundle().get(MyBundle.REWARD_AD_HINT_MESSAGE.value), GlobalConstants.getInstance().rewardedAdConfig.getHintReward()));
            }

            @Override
            public void onTriedToShowAdButVideoIsLoading() {
                super.onTriedToShowAdButVideoIsLoading();

                toast(myGame.localizationManager.getBundle().get(MyBundle.REWARD_AD_IS_LOADING.value));
            }
        };

        // Only the watch-ad button plays the click sound, and the ad service decides whether to
        // show the ad or report through onTriedToShowAdButVideoIsLoading.
        watchAdsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                myGame.googleAdsServices.tryToShowRewardedVideoAd(GoogleAdsServices.RewardType.HINT, rewardedAdEventListener);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                // The hover sound plays only on Desktop, and only when pointer is -1, which libGDX
                // uses for mouse movement with no button held, not for a touch or drag entering
                // the button.
                if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    if (pointer == -1) {
                        myGame.assets.playSound(Assets.SOUND_HOVER);
                    }
                }
            }
        });

        removeAdsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The processing toast appears at once, and the outcome arrives later through one
                // of the handlers in registerStoreListener.
                toast(myGame.localizationManager.getBundle().get(MyBundle.PROCESSING.value));
                myGame.iapManager.purchase(IAPManager.IAP.UNLOCK_NO_ADS.getIdentifier());
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    if (pointer == -1) {
                        myGame.assets.playSound(Assets.SOUND_HOVER);
                    }
                }
            }
        });

        unlockUnlimitedHintsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                toast(myGame.localizationManager.getBundle().get(MyBundle.PROCESSING.value));
                myGame.iapManager.purchase(IAPManager.IAP.UNLOCK_UNLIMITED_HINTS.getIdentifier());
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    if (pointer == -1) {
                        myGame.assets.playSound(Assets.SOUND_HOVER);
                    }
                }
            }
        });

        unlockAllLevelPacks.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                toast(myGame.localizationManager.getBundle().get(MyBundle.PROCESSING.value));
                myGame.iapManager.purchase(IAPManager.IAP.UNLOCK_ALL_LEVEL_PACKS.getIdentifier());
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    if (pointer == -1) {
                        myGame.assets.playSound(Assets.SOUND_HOVER);
                    }
                }
            }
        });

        premiumButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                toast(myGame.localizationManager.getBundle().get(MyBundle.PROCESSING.value));
                myGame.iapManager.purchase(IAPManager.IAP.UNLOCK_PREMIUM.getIdentifier());
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    if (pointer == -1) {
                        myGame.assets.playSound(Assets.SOUND_HOVER);
                    }
                }
            }
        });

        // Restore asks the IAP manager for past purchases, and the outcome arrives in
        // handleRestore or handleRestoreError.
        restorePurchaseButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                toast(myGame.localizationManager.getBundle().get(MyBundle.PROCESSING.value));
                myGame.iapManager.purchaseRestore();
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    if (pointer == -1) {
                        myGame.assets.playSound(Assets.SOUND_HOVER);
                    }
                }
            }
        });
    }

    @Override
    protected void refreshLocalization() {
        this.title.getStyle().font = myGame.localizationManager.getMediumFont();
        this.title.setStyle(this.title.getStyle());
        this.title.setText(myGame.localizationManager.getBundle().get(MyBundle.STORE.value));

        this.hintCount.getStyle().font = myGame.localizationManager.getSmallFont();
        this.hintCount.setStyle(this.hintCount.getStyle());

        // labelStyle, textButtonStyle and bestValueStyle are rebuilt from the current small font
        // for each StoreButton; the purchase buttons share these objects, so later writes repeat
        // the same font.
        this.watchAdsButton.getStoreButtonStyle().labelStyle.font = myGame.localizationManager.getSmallFont();
        this.watchAdsButton.getStoreButtonStyle().textButtonStyle.font = myGame.localizationManager.getSmallFont();
        this.watchAdsButton.getStoreButtonStyle().bestValueStyle.font = myGame.localizationManager.getSmallFont();
        this.watchAdsButton.setStyle(this.watchAdsButton.getStoreButtonStyle());

        this.removeAdsButton.getStoreButtonStyle().labelStyle.font = myGame.localizationManager.getSmallFont();
        this.removeAdsButton.getStoreButtonStyle().textButtonStyle.font = myGame.localizationManager.getSmallFont();
        this.removeAdsButton.getStoreButtonStyle().bestValueStyle.font = myGame.localizationManager.getSmallFont();
        this.removeAdsButton.setStyle(this.removeAdsButton.getStoreButtonStyle());
        this.removeAdsButton.setLeftLabelStrings(myGame.localizationManager.getBundle().get(MyBundle.STORE_NO_ADS.value));

        this.unlockAllLevelPacks.getStoreButtonStyle().labelStyle.font = myGame.localizationManager.getSmallFont();
        this.unlockAllLevelPacks.getStoreButtonStyle().textButtonStyle.font = myGame.localizationManager.getSmallFont();
        this.unlockAllLevelPacks.getStoreButtonStyle().bestValueStyle.font = myGame.localizationManager.getSmallFont();
        this.unlockAllLevelPacks.setStyle(this.unlockAllLevelPacks.getStoreButtonStyle());
        this.unlockAllLevelPacks.setLeftLabelStrings(myGame.localizationManager.getBundle().get(MyBundle.STORE_ALL_LEVELS.value));

        this.unlockUnlimitedHintsButton.getStoreButtonStyle().labelStyle.font = myGame.localizationManager.getSmallFont();
        this.unlockUnlimitedHintsButton.getStoreButtonStyle().textButtonStyle.font = myGame.localizationManager.getSmallFont();
        this.unlockUnlimitedHintsButton.getStoreButtonStyle().bestValueStyle.font = myGame.localizationManager.getSmallFont();
        this.unlockUnlimitedHintsButton.setStyle(this.unlockUnlimitedHintsButton.getStoreButtonStyle());
        this.unlockUnlimitedHintsButton.setLeftLabelStrings(myGame.localizationManager.getBundle().get(MyBundle.STORE_UNLIMITED_HINTS.value));

        this.premiumButton.getStoreButtonStyle().labelStyle.font = myGame.localizationManager.getSmallFont();
        this.premiumButton.getStoreButtonStyle().textButtonStyle.font = myGame.localizationManager.getSmallFont();
        this.premiumButton.getStoreButtonStyle().bestValueStyle.font = myGame.localizationManager.getSmallFont();
        this.premiumButton.setStyle(this.premiumButton.getStoreButtonStyle());
        // The premium row lists the no-ads, all-levels and unlimited-hints lines plus a support
        // line, one string per entry.
        this.premiumButton.setLeftLabelStrings(myGame.localizationManager.getBundle().get(MyBundle.STORE_NO_ADS.value),
                myGame.localizationManager.getBundle().get(MyBundle.STORE_ALL_LEVELS.value),
                myGame.localizationManager.getBundle().get(MyBundle.STORE_UNLIMITED_HINTS.value),
                myGame.localizationManager.getBundle().get(MyBundle.STORE_SUPPORT_US.value));
        this.premiumButton.setBestValueLabelString(myGame.localizationManager.getBundle().get(MyBundle.STORE_BEST_VALUE.value));

        this.restorePurchaseButton.getStyle().font = myGame.localizationManager.getSmallFont();
        this.restorePurchaseButton.setStyle(this.restorePurchaseButton.getStyle());
        this.restorePurchaseButton.setText(myGame.localizationManager.getBundle().get(MyBundle.RESTORE_PURCHASE.value));

        refreshConfig();
    }

    @Override
    protected void onShow() {
        refreshStoreState();
        refreshBalances();
    }

    /**
     * Formats the watch-ad label with the current hint reward; with a reward of 3 the placeholder
     * becomes 3. It also refreshes the balance.
     */
    protected void refreshConfig() {
        this.watchAdsButton.setLeftLabelStrings(String.format(myGame.localizationManager.getBundle().get(MyBundle.STORE_WATCH_AD.value),
                GlobalConstants.getInstance().rewardedAdConfig.getHintReward()));

        refreshBalances();
    }

    @Override
    protected void refreshColors() {
        this.watchAdsButton.setButtonColorTheme(myGame.colorTheme.CALL_TO_ACTION, myGame.colorTheme.TOAST_FG, myGame.colorTheme.TOAST_BG);

        this.removeAdsButton.setButtonColorTheme(myGame.colorTheme.CALL_TO_ACTION, myGame.colorTheme.TOAST_FG, myGame.colorTheme.TOAST_BG);

        this.restorePurchaseButton.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);
    }

    @Override
    protected void reconstruct() {
        float windowWidth = getWidth();
        // A window 1000 wide gives a restore button 800 wide.
        float restoreButtonWidth = windowWidth * 0.8f;

        this.watchAdsButton.setWidth(windowWidth);
        this.removeAdsButton.setWidth(windowWidth);
        this.unlockAllLevelPacks.setWidth(windowWidth);
        this.unlockUnlimitedHintsButton.setWidth(windowWidth);
        this.premiumButton.setWidth(windowWidth);
        this.restorePurchaseButton.setWidth(restoreButtonWidth);

        // The table is cleared before adding rows so that repeated calls do not stack duplicate
        // rows.
        clearChildren();

        add(this.title).expandX().prefWidth(getWidth() * 0.8f).pad(0, 0, 100, 0);
        row();
        add(this.hintInfoTable).pad(0, 0, 80, 0);
        row();
        this.add(this.watchAdsButton).pad(35,0,35,0).minHeight(230f).width(windowWidth);
        row();
        this.add(this.removeAdsButton).pad(35,0,35,0).minHeight(230f).width(windowWidth);
        row();
        this.add(this.unlockAllLevelPacks).pad(35,0,35,0).minHeight(230f).width(windowWidth);
        row();
        this.add(this.unlockUnlimitedHintsButton).pad(35,0,35,0).minHeight(230f).width(windowWidth);
        row();
        // The premium row gets 45 extra top padding while its best-value label is showing, so 35
        // becomes 80, leaving room for that label above the button.
        this.add(this.premiumButton).pad(35 +( this.premiumButton.isBestItemShowing() ? 45 : 0 ),0,35,0).minHeight(230f).width(windowWidth);
        row();
        // size sets the cell to 1200 by 230, and the width call after it replaces only the width,
        // so the cell ends at 80% of the window by 230.
        this.add(this.restorePurchaseButton).pad(35,0,35,0).size(1200f, 230f).width(restoreButtonWidth);
        row();

        // pack sizes the window to the new rows before refreshPosition places it, and the close
        // button is added after clearChildren so it is not removed.
        pack();
        refreshPosition();

        addCloseButton();
    }

    /**
     * Two stages: prices are loaded only while the latch is unset, then every call resets the four
     * purchase buttons and applies ownership from preferences. It ends with parentReconstruct.
     */
    private void refreshStoreState() {
        if (!storeItemInformationLoaded) {
            Information noAdsInfo = myGame.iapManager.getInformation(IAPManager.IAP.UNLOCK_NO_ADS.getIdentifier());
            Information unlimitedHintsInfo = myGame.iapManager.getInformation(IAPManager.IAP.UNLOCK_UNLIMITED_HINTS.getIdentifier());
            Information allLevelsInfo = myGame.iapManager.getInformation(IAPManager.IAP.UNLOCK_ALL_LEVEL_PACKS.getIdentifier());
            Information premiumInfo = myGame.iapManager.getInformation(IAPManager.IAP.UNLOCK_PREMIUM.getIdentifier());

            String noAdsStringPrice;
            // A price counts as missing when the info is null, equals Information.UNAVAILABLE or
            // its local pricing is the text "null". Otherwise it is shown as pricing, a space and
            // the currency code.
            if (noAdsInfo == null || noAdsInfo.equals(Information.UNAVAILABLE) || noAdsInfo.getLocalPricing().equals("null")) {
                noAdsStringPrice = "N/A";
            } else {
                noAdsStringPrice = noAdsInfo.getLocalPricing() + " " + noAdsInfo.getPriceCurrencyCode();
            }

            String unlimitedHintsStringPrice;
            if (unlimitedHintsInfo == null || unlimitedHintsInfo.equals(Information.UNAVAILABLE) || unlimitedHintsInfo.getLocalPricing().equals("null")) {
                unlimitedHintsStringPrice = "N/A";
            } else {
                unlimitedHintsStringPrice = unlimitedHintsInfo.getLocalPricing() + " " + unlimitedHintsInfo.getPriceCurrencyCode();
            }

            String allLevelsStringPrice;
            if (allLevelsInfo == null || allLevelsInfo.equals(Information.UNAVAILABLE) || allLevelsInfo.getLocalPricing().equals("null")) {
                allLevelsStringPrice = "N/A";
            } else {
                allLevelsStringPrice = allLevelsInfo.getLocalPricing() + " " + allLevelsInfo.getPriceCurrencyCode();
            }

            String premiumStringPrice;
            if (premiumInfo == null || premiumInfo.equals(Information.UNAVAILABLE) || premiumInfo.getLocalPricing().equals("null")) {
                premiumStringPrice = "N/A";
            } else {
                premiumStringPrice = premiumInfo.getLocalPricing() + " " + premiumInfo.getPriceCurrencyCode();
            }

            // Prices are only shown once all of them are available
            if (noAdsStringPrice.equals("N/A") || unlimitedHintsStringPrice.equals("N/A") || allLevelsStringPrice.equals("N/A") || premiumStringPrice.equals("N/A")) {
                // Any missing price blanks all four to N/A and leaves the latch unset, so the next
                // refresh tries every item again.
                noAdsStringPrice = unlimitedHintsStringPrice = allLevelsStringPrice = premiumStringPrice = "N/A";
            } else {
                storeItemInformationLoaded = true;
            }

            // The price goes into each button's right label, and the watch-ad button gets none.
            this.removeAdsButton.getRightLabel().setText(noAdsStringPrice);
            this.unlockUnlimitedHintsButton.getRightLabel().setText(unlimitedHintsStringPrice);
            this.unlockAllLevelPacks.getRightLabel().setText(allLevelsStringPrice);
            this.premiumButton.getRightLabel().setText(premiumStringPrice);
        }

        // The four purchase buttons go back to not-owned, enabled and best-value-shown before the
        // branches below, so the branches only need to turn things off.
        setStoreButtonToNotOwned(removeAdsButton);
        setStoreButtonToNotOwned(unlockUnlimitedHintsButton);
        setStoreButtonToNotOwned(unlockAllLevelPacks);
        setStoreButtonToNotOwned(premiumButton);

        enableStoreButton(removeAdsButton);
        enableStoreButton(unlockUnlimitedHintsButton);
        enableStoreButton(unlockAllLevelPacks);
        enableStoreButton(premiumButton);
        premiumButton.enableBestItem();

        // Premium counts as owned only when no-ads, unlimited hints and all level packs are all
        // active; then every button, watch-ad and restore included, is disabled.
        if (myGame.preferences.isUnlimitedHintsActivated() && myGame.preferences.isNoAdsActivated()
                && myGame.preferences.isAllLevelPacksUnlockedActivated()) {
            disableStoreButton(watchAdsButton);
            disableStoreButton(removeAdsButton);
            disableStoreButton(unlockUnlimitedHintsButton);
            disableStoreButton(unlockAllLevelPacks);
            disableStoreButton(premiumButton);
            disableStoreButton(restorePurchaseButton);
            setStoreButtonToOwned(removeAdsButton);
            setStoreButtonToOwned(unlockUnlimitedHintsButton);
            setStoreButtonToOwned(unlockAllLevelPacks);
            setStoreButtonToOwned(premiumButton);
            premiumButton.disableBestItem();
        } else if (!storeItemInformationLoaded) {
            disableStoreButton(removeAdsButton);
            disableStoreButton(unlockUnlimitedHintsButton);
            disableStoreButton(unlockAllLevelPacks);
            disableStoreButton(premiumButton);
            premiumButton.disableBestItem();
        } else {
            if (myGame.preferences.isNoAdsActivated()) {
                disableStoreButton(removeAdsButton);
                setStoreButtonToOwned(removeAdsButton);
            }
            if (myGame.preferences.isUnlimitedHintsActivated()) {
                // Unlimited hints also disables the watch-ad button, whose only reward is hints.
                disableStoreButton(watchAdsButton);
                disableStoreButton(unlockUnlimitedHintsButton);
                setStoreButtonToOwned(unlockUnlimitedHintsButton);
            }
            if (myGame.preferences.isAllLevelPacksUnlockedActivated()) {
                disableStoreButton(unlockAllLevelPacks);
                setStoreButtonToOwned(unlockAllLevelPacks);
            }
        }

        // The best-item state chosen above feeds the premium row padding in reconstruct.
        parentReconstruct();
    }

    /**
     * setDisabled changes how the button looks, and in libGDX it does not stop listeners added
     * from outside. Touchable.disabled is what keeps clicks away from the purchase listeners.
     */
    private void disableStoreButton(Button storeButton) {
        storeButton.setDisabled(true);
        storeButton.setTouchable(Touchable.disabled);
    }

    /**
     * Reverses both flags from disableStoreButton; enabling only one would leave the button either
     * looking disabled or unable to be clicked.
     */
    private void enableStoreButton(Button storeButton) {
        storeButton.setDisabled(false);
        storeButton.setTouchable(Touchable.enabled);
    }

    /**
     * Double-label mode shows the item text on the left and the price on the right.
     */
    private void setStoreButtonToNotOwned(StoreButton storeButton) {
        storeButton.setModeDoubleLabel();
    }

    /**
     * Label-image mode swaps the price for the style's image, which for purchase buttons is the
     * checkmark.
     */
    private void setStoreButtonToOwned(StoreButton storeButton) {
        storeButton.setModeLabelImage();
    }

    /**
     * Unlimited hints show as an infinity sign; otherwise the stored count is shown and the label
     * is packed to fit numbers of changing width.
     */
    private void refreshBalances() {
        if (myGame.preferences.isUnlimitedHintsActivated()) {
            this.hintCount.setText("\u221E");
        } else {
            this.hintCount.setText(String.valueOf(myGame.preferences.getNumberOfHints()));
            this.hintCount.pack();
        }
    }
}
