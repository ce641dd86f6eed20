/*
 * Shows a prompt asking the player to rate the game, with three buttons. Each button logs an
 * analytics event, plays a click sound, stores a LegacyRateMeStatus in preferences and asks the
 * window manager to close the window. Only the rate button opens a store page, and only on Android
 * or iOS. As in the other windows, the constructor builds actors with empty text, and
 * refreshLocalization, refreshColors and reconstruct later supply the text, colours and layout.
 * display is overridden to record that the prompt appeared, which callers read through
 * wasShownDuringSession.
 */
package com.miriro.matexo.library;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.miriro.matexo.MyGame;
import com.miriro.matexo.enums.LegacyRateMeStatus;
import com.miriro.matexo.enums.MyBundle;
import com.miriro.matexo.managers.Assets;
import com.miriro.matexo.managers.services.FirebaseServices;
import com.miriro.matexo.utils.AppSpecificUtils;

/**
 * A "Rate Me" window asking the player to rate the game,
 * postpone the request or decline it.
 */
public class LegacyRateMeWindow extends AbstractWindow {

    // Session
    private boolean wasShownDuringSession;

    // Display
    private Label title;
    /**
     * Wrapped, so its line breaks follow the cell width set in reconstruct.
     */
    private Label message;
    private TextureRegionDrawable unitPixel;
    private NinePatchDrawable buttonBackgroundPatch;

    // Buttons
    private AbstractPopUpButton rateMe;
    private AbstractPopUpButton maybeLater;
    private AbstractPopUpButton never;

    public LegacyRateMeWindow(final MyGame myGame) {
        super(myGame);
        // Touches outside the window do not close it.
        setCloseOnOutsideTouch(false);

        title = new Label("",
                new AppSpecificUtils.LabelStyleBuilder(myGame.localizationManager.getMediumFont()).build());
        title.setTouchable(Touchable.disabled);
        title.setAlignment(Align.center);

        message = new Label("",
                new AppSpecificUtils.LabelStyleBuilder(myGame.localizationManager.getSmallFont()).build());
        message.setTouchable(Touchable.disabled);
        message.setWrap(true);
        message.setAlignment(Align.center);

        unitPixel = new TextureRegionDrawable(new TextureRegion(myGame.assets.getRegion(Assets.RegionName.UNIT_PIXEL)));
        buttonBackgroundPatch = new NinePatchDrawable(myGame.assets.getNinePatch(Assets.RegionName.ROUND_CORNER_20_PATCH));

        rateMe = new AbstractPopUpButton("", myGame.localizationManager.getSmallFont(),
                null, buttonBackgroundPatch);

        maybeLater = new AbstractPopUpButton("", myGame.localizationManager.getSmallFont(),
                null, buttonBackgroundPatch);

        never = new AbstractPopUpButton("", myGame.localizationManager.getSmallFont(),
                null, buttonBackgroundPatch);

        // Setup listeners
        rateMe.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Logs first, before any page is opened or any status is stored.
                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.LEGACY_RATE_ME_WINDOW_EVENT.value, "rate me");

                // Try to open the store page
                // To support other platforms add if conditions
                if (Gdx.app.getType().equals(Application.ApplicationType.Android)) {
                    // On Android this opens the app's store page, and on iOS the next branch does;
                    // any other type, desktop included, opens nothing.
                    Gdx.net.openURI("https://play.google.com/store/apps/details?id=ANDROID_APP_ID");
                } else if (Gdx.app.getType().equals(Application.ApplicationType.iOS)) {
                    Gdx.net.openURI("https://apps.apple.com/app/idIOS_APP_ID");
                }

                myGame.assets.playSound(Assets.SOUND_CLICK);
                // RATED is stored even when no store page was opened, for example on desktop.
                myGame.preferences.setLegacyRateMeStatus(LegacyRateMeStatus.RATED);
                // LegacyRateMeWindow.this names the window; a plain this here would be the
                // anonymous listener.
                myGame.windowsManager.closeWindow(LegacyRateMeWindow.this);
            }
        });
        maybeLater.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.LEGACY_RATE_ME_WINDOW_EVENT.value, "maybe later");
                myGame.assets.playSound(Assets.SOUND_CLICK);
                // LATER is stored, unlike RATED and NEVER; what the stored value changes is
                // decided by code that reads the preferences.
                myGame.preferences.setLegacyRateMeStatus(LegacyRateMeStatus.LATER);
                myGame.windowsManager.closeWindow(LegacyRateMeWindow.this);
            }
        });
        never.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.LEGACY_RATE_ME_WINDOW_EVENT.value, "never");
                myGame.assets.playSound(Assets.SOUND_CLICK);
                // NEVER is stored, then the window closes just as it does for the other two
                // options.
                myGame.preferences.setLegacyRateMeStatus(LegacyRateMeStatus.NEVER);
                myGame.windowsManager.closeWindow(LegacyRateMeWindow.this);
            }
        });
        // Hidden once all three listeners are attached.
        hide(true);
    }

    /**
     * Reports whether display has run on this instance.
     */
    public boolean wasShownDuringSession() {
        return wasShownDuringSession;
    }

    @Override
    void display() {
        // super.display runs first. The flag is then set, and nothing in this class clears it, so
        // it stays true for the rest of this instance's life.
        super.display();
        wasShownDuringSession = true;
    }

    @Override
    protected void refreshLocalization() {
        title.getStyle().font = myGame.localizationManager.getMediumFont();
        title.setStyle(title.getStyle());
        // The localized title is a format pattern, and the localized game title is substituted
        // into it through String.format.
        title.setText(String.format(myGame.localizationManager.getBundle().get(MyBundle.RATE_ME_TITLE.value),
                myGame.localizationManager.getBundle().get(MyBundle.GAME_TITLE.value)));

        message.getStyle().font = myGame.localizationManager.getSmallFont();
        message.setStyle(message.getStyle());
        message.setText(myGame.localizationManager.getBundle().get(MyBundle.RATE_ME_MESSAGE.value));

        rateMe.getStyle().font = myGame.localizationManager.getSmallFont();
        rateMe.setStyle(rateMe.getStyle());
        rateMe.setText(myGame.localizationManager.getBundle().get(MyBundle.RATE_NOW_OPTION.value));

        maybeLater.getStyle().font = myGame.localizationManager.getSmallFont();
        maybeLater.setStyle(maybeLater.getStyle());
        maybeLater.setText(myGame.localizationManager.getBundle().get(MyBundle.RATE_LATER_OPTION.value));

        never.getStyle().font = myGame.localizationManager.getSmallFont();
        never.setStyle(never.getStyle());
        never.setText(myGame.localizationManager.getBundle().get(MyBundle.RATE_NEVER_OPTION.value));
    }

    /**
     * The rate prompt has no configuration-dependent state, so the hook does nothing.
     */
    protected void refreshConfig() {}

    @Override
    protected void refreshColors() {
        // All three options share the same call-to-action colour, so none stands out from the
        // others.
        rateMe.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);
        maybeLater.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);
        never.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);
    }

    @Override
    protected void reconstruct() {
        // Clears the old cells so that each rebuild starts from an empty table.
        clearChildren();

        // padBottom(100f) matches the top, left, bottom, right pad used in GameCompleteWindow: 100
        // units of space under the row only.
        add(title).expandX().prefWidth(getWidth() * 0.8f).padBottom(100f);
        row();
        add(message).expandX().prefWidth(getWidth()).padBottom(100f);
        row();
        // Stacks the options from top to bottom in the order rate, later, never.
        add(getButtonsTableVertical(rateMe, maybeLater, never));

        pack();
        // No close button is added, and outside touches are disabled, so one of the three options
        // is the way to leave the prompt.
        refreshPosition();
    }
}
