/*
 * A modal popup that offers more hints, either by watching a rewarded ad or by opening the store
 * window. The constructor builds the labels, the buttons and a rewarded-ad listener, then hides
 * the window at once. reconstruct places the title, the message and the two action buttons in a
 * vertical stack and adds the close button. The message and ad-button texts take the hint reward
 * count from the rewarded-ad configuration. Each button click plays a sound and logs an analytics
 * event naming the chosen option.
 */
package com.miriro.matexo.library;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.miriro.matexo.MyGame;
import com.miriro.matexo.enums.MyBundle;
import com.miriro.matexo.managers.Assets;
import com.miriro.matexo.managers.GlobalConstants;
import com.miriro.matexo.managers.listeners.RewardedAdEventListener;
import com.miriro.matexo.managers.services.FirebaseServices;
import com.miriro.matexo.managers.services.GoogleAdsServices;
import com.miriro.matexo.utils.AppSpecificUtils;

public class AddMoreHintsWindow extends AbstractWindow {

    private Label title;
    private Label message;
    private TextureRegionDrawable unitPixel;
    private NinePatchDrawable buttonBackgroundPatch;
    private TextureRegionDrawable hintDrawable;
    private TextureRegionDrawable watchAdDrawable;
    private TextureRegionDrawable storeDrawable;
    private AbstractPopUpButton watchAd;
    private AbstractPopUpButton store;
    private AbstractPopUpButton close;
    private RewardedAdEventListener rewardedAdEventListener;

    public AddMoreHintsWindow(final MyGame myGame) {
        super(myGame);

        title = new Label(myGame.localizationManager.getBundle().get(MyBundle.HINT_WINDOW_TITLE.value)
                , new AppSpecificUtils.LabelStyleBuilder(myGame.localizationManager.getMediumFont())
                .build());
        title.setTouchable(Touchable.disabled);
        title.setAlignment(Align.center);

        // The message text is filled in later by refreshConfig, since it depends on the reward
        // count.
        message = new Label(EMPTY_STRING
                , new AppSpecificUtils.LabelStyleBuilder(myGame.localizationManager.getSmallFont())
                .build());
        message.setTouchable(Touchable.disabled);
        message.setWrap(true);
        message.setAlignment(Align.center);

        unitPixel = new TextureRegionDrawable(new TextureRegion(myGame.assets.getRegion
                (Assets.RegionName.UNIT_PIXEL)));

        buttonBackgroundPatch = new NinePatchDrawable(myGame.assets.getNinePatch
                (Assets.RegionName.ROUND_CORNER_20_PATCH));

        hintDrawable = new TextureRegionDrawable(new TextureRegion(myGame.assets.getRegion
                (Assets.RegionName.HINT_IMAGE)));
        watchAdDrawable = new TextureRegionDrawable(new TextureRegion(myGame.assets.getRegion
                (Assets.RegionName.WATCH_AD_IMAGE)));
        storeDrawable = new TextureRegionDrawable(new TextureRegion(myGame.assets.getRegion
                (Assets.RegionName.STORE_IMAGE)));

        // Button texts start empty and are set by refreshLocalization and refreshConfig.
        watchAd = new AbstractPopUpButton(EMPTY_STRING, myGame.localizationManager.getSmallFont()
                , watchAdDrawable, buttonBackgroundPatch);
        store = new AbstractPopUpButton(EMPTY_STRING, myGame.localizationManager.getSmallFont()
                , storeDrawable, buttonBackgroundPatch);
        close = new AbstractPopUpButton(EMPTY_STRING, myGame.localizationManager.getSmallFont()
                , null, buttonBackgroundPatch);

        // One listener shared by every ad request made from this window.
        rewardedAdEventListener = new RewardedAdEventListener() {
            @Override
            public void onUserDidEarnReward(GoogleAdsServices.RewardType rewardType) {
                super.onUserDidEarnReward(rewardType);
                // On a reward, the stored hint count grows by the configured reward; for example,
                // 5 hints plus a reward of 3 gives 8. The game screen's top UI is then refreshed
                // and a toast shows the reward.
                myGame.preferences.setNumberOfHints(myGame.preferences.getNumberOfHints()
                        + GlobalConstants.getInstance().rewardedAdConfig.getHintReward());
                myGame.gameScreen.refreshTopUi();
                AddMoreHintsWindow.this.toast(String.format(myGame.localizationManager.getBundle().get
                        (MyBundle.REWARD_AD_HINT_MESSAGE.value)
                        , GlobalConstants.getInstance().rewardedAdConfig.getHintReward()));
            }

            @Override
            public void onTriedToShowAdButVideoIsLoading() {
                super.onTriedToShowAdButVideoIsLoading();
                // When the ad is still loading, the user gets a toast instead of no response.
                AddMoreHintsWindow.this.toast(myGame.localizationManager.getBundle().get
                        (MyBundle.REWARD_AD_IS_LOADING.value));
            }
        };

        watchAd.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                // The request carries the HINT reward type and the listener above, which handles
                // both the reward and the still-loading case.
                myGame.googleAdsServices.tryToShowRewardedVideoAd
                        (GoogleAdsServices.RewardType.HINT, rewardedAdEventListener);
                myGame.firebaseServices.logSingleStringParamEvent
                        (FirebaseServices.AnalyticsEvents.ADD_MORE_HINTS_POPUP_EVENT.value
                                , "watchAd");
            }
        });

        store.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                // The store window is displayed before this one is closed.
                myGame.windowsManager.displayWindow(myGame.windowsManager.getStoreWindow());
                myGame.windowsManager.closeWindow(AddMoreHintsWindow.this);
                myGame.firebaseServices.logSingleStringParamEvent
                        (FirebaseServices.AnalyticsEvents.ADD_MORE_HINTS_POPUP_EVENT.value
                                , "store");
            }
        });

        close.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                myGame.windowsManager.closeWindow(AddMoreHintsWindow.this);
                myGame.firebaseServices.logSingleStringParamEvent
                        (FirebaseServices.AnalyticsEvents.ADD_MORE_HINTS_POPUP_EVENT.value
                                , "close");
            }
        });
        // Starts hidden without animation.
        hide(true);
    }

    @Override
    protected void refreshLocalization() {
        // After the font in the label's style is changed, setStyle is called again so the label
        // picks up the new font.
        title.getStyle().font = myGame.localizationManager.getMediumFont();
        title.setStyle(title.getStyle());
        title.setText(myGame.localizationManager.getBundle().get(MyBundle.HINT_WINDOW_TITLE.value));

        message.getStyle().font = myGame.localizationManager.getSmallFont();
        message.setStyle(message.getStyle());

        watchAd.getStyle().font = myGame.localizationManager.getSmallFont();
        watchAd.setStyle(watchAd.getStyle());
        // The message and watch-ad texts are set in refreshConfig, which fills in the reward
        // count.
        refreshConfig();

        store.getStyle().font = myGame.localizationManager.getSmallFont();
        store.setStyle(store.getStyle());
        store.setText(myGame.localizationManager.getBundle().get(MyBundle.HINT_WINDOW_UNLIMITED_HINTS.value));

        close.getStyle().font = myGame.localizationManager.getSmallFont();
        close.setStyle(close.getStyle());
        close.setText(myGame.localizationManager.getBundle().get(MyBundle.CLOSE.value));
    }

    /**
     * Formats both the message and the watch-ad label with the current hint reward, so the two
     * always show the same number.
     */
    protected void refreshConfig() {
        message.setText(String.format(myGame.localizationManager.getBundle().get(MyBundle.HINT_WINDOW_MESSAGE.value)
                , GlobalConstants.getInstance().rewardedAdConfig.getHintReward()));
        watchAd.setText(String.format(myGame.localizationManager.getBundle().get(MyBundle.HINT_WINDOW_WATCH_AD.value)
                , GlobalConstants.getInstance().rewardedAdConfig.getHintReward()));
    }

    @Override
    protected void refreshColors() {
        // Both action buttons use the call-to-action color; this runs after every draw through the
        // base class.
        store.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);
        watchAd.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);
    }

    @Override
    protected void reconstruct() {
        // clearChildren also removes the toast and the close button; the base class re-adds the
        // toast after this returns, and addCloseButton re-adds the button below.
        clearChildren();
        // The title prefers 80% of the window width and the message the full width; both get 100
        // pixels of space below them.
        add(title).expandX().prefWidth(getWidth()*0.8f).pad(0, 0, 100, 0);
        row();

        add(message).expandX().prefWidth(getWidth()).pad(0, 0, 100, 0);
        row();

        // The two action buttons go into a vertical table with the default sizes and spacing.
        add(getButtonsTableVertical(watchAd, store));
        // pack sizes the window to its content, and only then is it positioned, because
        // refreshPosition reads the height; the close button also needs the final size.
        pack();
        // Refresh position
        refreshPosition();
        addCloseButton();
    }
}
