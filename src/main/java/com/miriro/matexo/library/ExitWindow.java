/*
 * Builds the hidden confirmation pop-up that offers to quit the application or go back.
 * refreshLocalization sets the fonts, the title and message texts and both button captions from
 * the localization bundle, and refreshColors applies the theme colour. reconstruct stacks the
 * title, the message and the quit and cancel buttons in one column, then packs and positions the
 * window. Quit closes the window and then asks libGDX to end the app; cancel only closes the
 * window.
 */
package com.miriro.matexo.library;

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
import com.miriro.matexo.enums.MyBundle;
import com.miriro.matexo.managers.Assets;
import com.miriro.matexo.utils.AppSpecificUtils;

//Window displayed to ask if the user really wants to exit the application
public class ExitWindow extends AbstractWindow {

    private Label title;
    private Label message;

    private TextureRegionDrawable unitPixel;
    private NinePatchDrawable buttonBackgroundPatch;

    private AbstractPopUpButton quit;
    private AbstractPopUpButton cancel;

    public ExitWindow(final MyGame myGame) {
        super(myGame);

        title = new Label("",
                new AppSpecificUtils.LabelStyleBuilder(myGame.localizationManager.getMediumFont()).
                        build()
        );
        title.setTouchable(Touchable.disabled);
        title.setAlignment(Align.center);

        message = new Label("",
                new AppSpecificUtils.LabelStyleBuilder(myGame.localizationManager.getSmallFont()).
                        build()
        );
        message.setTouchable(Touchable.disabled);
        message.setWrap(true);
        message.setAlignment(Align.center);

        unitPixel = new TextureRegionDrawable(new TextureRegion(myGame.assets.getRegion(Assets.RegionName.UNIT_PIXEL)));
        buttonBackgroundPatch = new NinePatchDrawable(myGame.assets.getNinePatch(Assets.RegionName.ROUND_CORNER_20_PATCH));

        // Both buttons start with empty captions and use the same nine-patch background drawable;
        // their texts are filled in by refreshLocalization.
        quit = new AbstractPopUpButton("", myGame.localizationManager.getSmallFont(), null, buttonBackgroundPatch);
        cancel = new AbstractPopUpButton("", myGame.localizationManager.getSmallFont(), null, buttonBackgroundPatch);

        quit.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                // The window is closed through the windows manager before Gdx.app.exit(), which
                // only schedules the shutdown, so the close runs while the app is still running.
                myGame.windowsManager.closeWindow(ExitWindow.this);
                Gdx.app.exit();
            }
        });

        cancel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                myGame.windowsManager.closeWindow(ExitWindow.this);
            }
        });

        hide(true);
    }

    protected void refreshConfig() {

    }

    @Override
    protected void refreshLocalization() {
        // Fonts are swapped inside each widget's existing style, which is then set back so the
        // widget lays out again with the current locale's font; after that the bundle string for
        // that locale is applied.
        title.getStyle().font = myGame.localizationManager.getMediumFont();
        title.setStyle(title.getStyle());
        title.setText(myGame.localizationManager.getBundle().get(MyBundle.EXIT_WINDOW_TITLE.value));

        message.getStyle().font = myGame.localizationManager.getSmallFont();
        message.setStyle(message.getStyle());
        message.setText(myGame.localizationManager.getBundle().get(MyBundle.EXIT_WINDOW_MESSAGE.value));

        quit.getStyle().font = myGame.localizationManager.getSmallFont();
        quit.setStyle(quit.getStyle());
        quit.setText(myGame.localizationManager.getBundle().get(MyBundle.EXIT.value));

        cancel.getStyle().font = myGame.localizationManager.getSmallFont();
        cancel.setStyle(cancel.getStyle());
        cancel.setText(myGame.localizationManager.getBundle().get(MyBundle.CANCEL.value));
    }

    @Override
    protected void refreshColors() {
        // Only the quit button gets the call-to-action colour; cancel keeps whatever background
        // colour it already has.
        quit.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);
    }

    @Override
    protected void reconstruct() {
        clearChildren();

        // Bottom padding of 100 separates the rows; the title cell prefers 80% of the current
        // width and the message the full width, e.g. 640 and 800 for an 800-wide window.
        add(title).expandX().prefWidth(getWidth()*0.8f).pad(0, 0, 100, 0);
        row();
        add(message).expandX().prefWidth(getWidth()).pad(0, 0, 100, 0);
        row();
        add(getButtonsTableVertical(quit, cancel));

        // pack fits the window to its new content before the position is refreshed, so the
        // position is computed from the packed size.
        pack();
        refreshPosition();

        addCloseButton();

    }
}
