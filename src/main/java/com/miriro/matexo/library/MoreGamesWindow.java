/*
 * A pop-up with a localized title above three link buttons. A click on any button plays the click
 * sound, logs an analytics event carrying that button's parameter, and then opens its link; the
 * first button has no link and opens a store page picked by the running platform. The constructor
 * builds the widgets with empty text and hides the window. refreshLocalization and refreshColors
 * later fill in the text, fonts and colors, and reconstruct rebuilds the layout from these fields.
 */
package com.miriro.matexo.library;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.miriro.matexo.MyGame;
import com.miriro.matexo.enums.MyBundle;
import com.miriro.matexo.managers.Assets;
import com.miriro.matexo.managers.services.FirebaseServices;
import com.miriro.matexo.utils.AppSpecificUtils;

/**
 * Opened from the more-games folder: links to the developer's store page, website and contact page.
 */
public class MoreGamesWindow extends AbstractWindow {

    private Label title;

    private AbstractPopUpButton moreGames;
    private AbstractPopUpButton website;
    private AbstractPopUpButton contactUs;

    public MoreGamesWindow(final MyGame myGame) {
        super(myGame);

        // The label starts with empty text; refreshLocalization sets the real text and font.
        // Touches on it are disabled, so it never catches taps.
        title = new Label("", new AppSpecificUtils.LabelStyleBuilder(myGame.localizationManager.getMediumFont()).build());
        title.setTouchable(Touchable.disabled);
        title.setAlignment(Align.center);

        // All three buttons share this one drawable instance.
        NinePatchDrawable buttonBackgroundPatch = new NinePatchDrawable(myGame.assets.getNinePatch(Assets.RegionName.ROUND_CORNER_20_PATCH));
        // The second argument is only the analytics parameter. The null link sends clicks to the
        // platform branch in the listener.
        moreGames = getLinkButton(buttonBackgroundPatch, "moreGames", null);
        website = getLinkButton(buttonBackgroundPatch, "website", "https://www.samplegames.example/");
        contactUs = getLinkButton(buttonBackgroundPatch, "contactUs", "https://www.samplegames.example/contact-us");

        hide(true);
    }

    /**
     * A null link opens the developer page of the platform's store.
     */
    private AbstractPopUpButton getLinkButton(NinePatchDrawable background, final String eventParam, final String link) {
        // The text starts empty and refreshButton fills it in. The listener captures eventParam
        // and link, which is why they are final.
        AbstractPopUpButton button = new AbstractPopUpButton("", myGame.localizationManager.getSmallFont(), null, background);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                // The event is logged before any URI is opened, so it is recorded even when the
                // branch below opens nothing.
                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.MORE_GAMES_EVENT.value, eventParam);
                if (link != null) {
                    Gdx.net.openURI(link);
                } else if (Gdx.app.getType().equals(Application.ApplicationType.Android)) {
                    Gdx.net.openURI("https://play.google.com/store/apps/dev?id=DEVELOPER_ID");
                } else if (Gdx.app.getType().equals(Application.ApplicationType.iOS)) {
                    Gdx.net.openURI("https://apps.apple.com/us/developer/example-studio/idDEVELOPER_ID");
                } else if (Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
                    Gdx.net.openURI("https://store.steampowered.com/curator/00000000-Example-Studio/#browse");
                }
            }
        });
        return button;
    }

    protected void refreshConfig() {

    }

    @Override
    protected void refreshLocalization() {
        // The font is changed on the existing style object, and then the same style is passed back
        // so the label takes up the new font.
        title.getStyle().font = myGame.localizationManager.getMediumFont();
        title.setStyle(title.getStyle());
        title.setText(myGame.localizationManager.getBundle().get(MyBundle.MORE_GAMES.value));

        refreshButton(moreGames, MyBundle.MORE_GAMES);
        refreshButton(website, MyBundle.WEBSITE);
        refreshButton(contactUs, MyBundle.CONTACT_US);
    }

    private void refreshButton(AbstractPopUpButton button, MyBundle text) {
        button.getStyle().font = myGame.localizationManager.getSmallFont();
        button.setStyle(button.getStyle());
        button.setText(myGame.localizationManager.getBundle().get(text.value));
    }

    @Override
    protected void refreshColors() {
        // Only the store button gets the call-to-action color; the other two buttons are not
        // recolored here.
        moreGames.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);
    }

    @Override
    protected void reconstruct() {
        // The table is cleared first, so reconstruct can run any number of times without stacking
        // duplicate rows.
        clearChildren();

        // The title's preferred width is 80% of the window's current width, for example 800 for a
        // width of 1000, with 100 units of padding below it.
        add(title).expandX().prefWidth(getWidth()*0.8f).pad(0, 0, 100, 0);
        row();
        add(getButtonsTableVertical(moreGames, website, contactUs));

        // pack sizes the window to its new content before refreshPosition runs, so the position is
        // based on the new size.
        pack();
        refreshPosition();

        addCloseButton();
    }
}
