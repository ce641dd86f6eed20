/*
 * Shows a prompt offering ad removal, with one button that opens the store window and one that
 * closes this window. Each tap, and each showing through onShow, logs an analytics event under the
 * same event name with a distinct string. Fonts and texts come from the localization manager in
 * refreshLocalization. reconstruct lays out the title, the message and the two buttons, then adds
 * the corner close control.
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
import com.miriro.matexo.managers.services.FirebaseServices;
import com.miriro.matexo.utils.AppSpecificUtils;

public class RemoveAdsWindow extends AbstractWindow
{
    private Label title;
    private Label message;
    /**
     * Passed as the store button's image; the close button gets null in its place.
     */
    private TextureRegionDrawable storeDrawable;
    private TextureRegionDrawable unitPixel;
    private NinePatchDrawable buttonBackgroundPatch;
    private AbstractPopUpButton store;
    private AbstractPopUpButton close;

    public RemoveAdsWindow(MyGame game)
    {
        super(game);

        title = new Label("", new AppSpecificUtils.LabelStyleBuilder(myGame.localizationManager.getMediumFont()).build());
        title.setTouchable(Touchable.disabled);
        title.setAlignment(Align.center);

        message = new Label("", new AppSpecificUtils.LabelStyleBuilder(myGame.localizationManager.getSmallFont()).build());
        message.setTouchable(Touchable.disabled);
        message.setWrap(true);
        message.setAlignment(Align.center);

        storeDrawable = new TextureRegionDrawable(new TextureRegion(myGame.assets.getRegion(Assets.RegionName.STORE_IMAGE)));

        unitPixel = new TextureRegionDrawable(new TextureRegion(myGame.assets.getRegion(Assets.RegionName.UNIT_PIXEL)));
        buttonBackgroundPatch = new NinePatchDrawable(myGame.assets.getNinePatch(Assets.RegionName.ROUND_CORNER_20_PATCH));

        store = new AbstractPopUpButton("", myGame.localizationManager.getSmallFont(), storeDrawable, buttonBackgroundPatch);
        close = new AbstractPopUpButton("", myGame.localizationManager.getSmallFont(), null, buttonBackgroundPatch);

        // Opens the store window on top of this one; unlike the close button, this listener does
        // not close this window.
        store.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.REMOVE_ADS_POPUP_EVENT.value, "store");
                myGame.windowsManager.displayWindow(myGame.windowsManager.getStoreWindow());
            }
        });

        close.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // Logs the event before the sound and the close, the reverse of the store
                // listener's order, and closes by passing this window itself to the window
                // manager.
                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.REMOVE_ADS_POPUP_EVENT.value, "close");
                myGame.assets.playSound(Assets.SOUND_CLICK);
                myGame.windowsManager.closeWindow(RemoveAdsWindow.this);
            }
        });

        // Starts hidden until the window manager displays it.
        hide(true);
    }

    @Override
    protected void refreshLocalization()
    {
        // Each label and button gets its font changed and its style set again so it re-reads the
        // font, then its text is reloaded from the current bundle.
        title.getStyle().font = myGame.localizationManager.getMediumFont();
        title.setStyle(title.getStyle());
        title.setText(myGame.localizationManager.getBundle().get(MyBundle.REMOVE_ADS_WINDOW_TITLE.value));

        message.getStyle().font = myGame.localizationManager.getSmallFont();
        message.setStyle(message.getStyle());
        message.setText(myGame.localizationManager.getBundle().get(MyBundle.REMOVE_ADS_WINDOW_MESSAGE.value));

        store.getStyle().font = myGame.localizationManager.getSmallFont();
        store.setStyle(store.getStyle());
        store.setText(myGame.localizationManager.getBundle().get(MyBundle.REMOVE_ADS_BUTTON.value));

        close.getStyle().font = myGame.localizationManager.getSmallFont();
        close.setStyle(close.getStyle());
        close.setText(myGame.localizationManager.getBundle().get(MyBundle.CLOSE.value));
    }

    @Override
    protected void onShow()
    {
        // Logs a "show" event every time the window is shown, so showings and taps are counted
        // under one event name.
        myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.REMOVE_ADS_POPUP_EVENT.value, "show");
    }

    @Override
    protected void refreshColors()
    {
        // Both buttons use the call-to-action color.
        store.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);
        close.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);
    }

    @Override
    protected void reconstruct()
    {
        clearChildren();

        // The title takes 80% of the window width and the message the full width, each with 100
        // units of padding below.
        add(title).expandX().prefWidth(getWidth() * 0.8f).pad(0, 0, 100f, 0);
        row();
        add(message).expandX().prefWidth(getWidth()).pad(0, 0, 100f, 0);
        row();
        // The store and close buttons are placed in the layout; the corner close icon is placed by
        // addCloseButton after the table is packed and positioned.
        add(getButtonsTableVertical(store, close));
        pack();
        refreshPosition();
        addCloseButton();
    }

    /**
     * Left empty; this window has no configuration to refresh.
     */
    protected void refreshConfig()
    {
    }
}
