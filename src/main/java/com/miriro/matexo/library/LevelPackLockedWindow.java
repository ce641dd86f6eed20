/*
 * Pop-up window with a wrapped title, a message naming the current level pack, and two buttons.
 * The constructor builds the widgets once and hides the window; refreshLocalization supplies fonts
 * and texts, onShow fills in the message, refreshColors tints the unlock button, and reconstruct
 * lays everything out. The unlock button plays a click, displays the levels window and switches it
 * to its packs view; the home button asks the game screen to go home.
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
import com.miriro.matexo.utils.AppSpecificUtils;

public class LevelPackLockedWindow extends AbstractWindow {

    private Label title, message;

    private TextureRegionDrawable unlockDrawable, homeDrawable, unitPixel;

    private NinePatchDrawable buttonBackgroundPatch;

    private AbstractPopUpButton unlock, home;

    public LevelPackLockedWindow(final MyGame myGame) {
        super(myGame);

        // Touches outside the window do not close it, so the player has to pick one of the two
        // buttons.
        setCloseOnOutsideTouch(false);

        // Labels start with empty text; the actual strings are set in refreshLocalization and
        // onShow.
        title = new Label("", new AppSpecificUtils.LabelStyleBuilder(this.myGame.localizationManager.getMediumFont()).build());
        title.setTouchable(Touchable.disabled);
        title.setAlignment(Align.center);
        title.setWrap(true);

        message = new Label("", new AppSpecificUtils.LabelStyleBuilder(this.myGame.localizationManager.getSmallFont()).build());
        message.setTouchable(Touchable.disabled);
        message.setWrap(true);
        message.setAlignment(Align.center);

        this.unlockDrawable = new TextureRegionDrawable(new TextureRegion(this.myGame.assets.getRegion(Assets.RegionName.UNLOCKED_IMAGE)));
        this.homeDrawable = new TextureRegionDrawable(new TextureRegion(this.myGame.assets.getRegion(Assets.RegionName.HOME_IMAGE)));
        this.unitPixel = new TextureRegionDrawable(new TextureRegion(this.myGame.assets.getRegion(Assets.RegionName.UNIT_PIXEL)));
        this.buttonBackgroundPatch = new NinePatchDrawable(this.myGame.assets.getNinePatch(Assets.RegionName.ROUND_CORNER_20_PATCH));

        // Both buttons share one nine-patch background drawable, and their captions stay empty
        // until refreshLocalization runs.
        unlock = new AbstractPopUpButton("", this.myGame.localizationManager.getSmallFont(), unlockDrawable, buttonBackgroundPatch);
        home = new AbstractPopUpButton("", this.myGame.localizationManager.getSmallFont(), homeDrawable, buttonBackgroundPatch);

        unlock.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                // The levels window is displayed first and only then switched to its packs view.
                myGame.windowsManager.displayWindow(myGame.windowsManager.getLevelsWindow());
                myGame.windowsManager.getLevelsWindow().transitionToPacksView(true);
            }
        });
        home.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.gameScreen.transitionToHome();
            }
        });

        hide(true);
    }

    @Override
    protected void refreshLocalization() {
        // The font is changed on the existing style object, and setStyle is called again so the
        // label recomputes its layout with the new font metrics.
        title.getStyle().font = this.myGame.localizationManager.getMediumFont();
        title.setStyle(title.getStyle());
        title.setText(this.myGame.localizationManager.getBundle().get(MyBundle.LEVEL_PACK_LOCKED_WINDOW_TITLE.value));
        message.getStyle().font = this.myGame.localizationManager.getSmallFont();
        message.setStyle(message.getStyle());
        unlock.getStyle().font = this.myGame.localizationManager.getSmallFont();
        unlock.setStyle(unlock.getStyle());
        unlock.setText(this.myGame.localizationManager.getBundle().get(MyBundle.UNLOCK.value));
        home.getStyle().font = this.myGame.localizationManager.getSmallFont();
        home.setStyle(home.getStyle());
        home.setText(this.myGame.localizationManager.getBundle().get(MyBundle.HOME.value));
    }

    protected void refreshConfig() {

    }

    @Override
    protected void onShow() {
        // Rebuilt on every show because the current pack can differ each time; the format string
        // receives the pack's Roman-numeral number and the constant 20.
        message.setText(String.format(
                myGame.localizationManager.getBundle().get(MyBundle.LEVEL_PACK_LOCKED_WINDOW_MESSAGE.value),
                myGame.gameScreen.getLevelController().getLevelInfo().getPackInfo().getDisplayedNumberRoman(),
                20
        ));
    }

    @Override
    protected void refreshColors() {
        // Only the unlock button gets the call-to-action color; home keeps its default background.
        unlock.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);
    }

    @Override
    protected void reconstruct() {
        clearChildren();

        // The title gets 80% of the window width and the message the full width, so a 1000-wide
        // window gives an 800-wide title; each row has 100 units of bottom padding.
        add(title).expandX().prefWidth(getWidth() * 0.8f).pad(0, 0, 100, 0);
        row();
        add(message).expandX().prefWidth(getWidth()).pad(0, 0, 100, 0);
        row();
        add(getButtonsTableVertical(unlock, home));

        // pack resizes the window to fit its content, so the position is refreshed afterwards to
        // match the new size.
        pack();
        refreshPosition();
    }
}
