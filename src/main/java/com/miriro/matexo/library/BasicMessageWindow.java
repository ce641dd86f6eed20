/*
 * Builds a hidden pop-up on top of AbstractWindow with a centred title, a wrapping message and a
 * close button. The constructor creates the widgets and the close listener. The refresh methods
 * push the current fonts into all three widgets, the localized caption into the button and the
 * theme colour onto it. reconstruct stacks them in one column, sizes and positions the window,
 * then calls addCloseButton.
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

public class BasicMessageWindow extends AbstractWindow {

    private Label title;
    private Label message;

    private TextureRegionDrawable unitPixel;
    private NinePatchDrawable buttonBackgroundPatch;

    private AbstractPopUpButton close;

    public BasicMessageWindow(final MyGame myGame) {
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

        // Passes null for the third argument and the rounded-corner nine-patch as background; the
        // caption stays empty until refreshLocalization sets it.
        close = new AbstractPopUpButton("", myGame.localizationManager.getSmallFont(), null, buttonBackgroundPatch);

        close.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                myGame.windowsManager.closeWindow(BasicMessageWindow.this);
            }
        });

        hide(true);
    }

    protected void refreshConfig() {

    }

    @Override
    protected void refreshLocalization() {
        // Each widget keeps its style object, so the font is swapped inside it and that same style
        // is set back; setStyle is what makes the widget lay out again with the new font.
        title.getStyle().font = myGame.localizationManager.getMediumFont();
        title.setStyle(title.getStyle());

        message.getStyle().font = myGame.localizationManager.getSmallFont();
        message.setStyle(message.getStyle());

        close.getStyle().font = myGame.localizationManager.getSmallFont();
        close.setStyle(close.getStyle());
        close.setText(myGame.localizationManager.getBundle().get(MyBundle.CLOSE.value));
    }

    @Override
    protected void refreshColors() {
        close.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);
    }

    @Override
    protected void reconstruct() {
        clearChildren();

        // pad takes top, left, bottom, right, so each row gets 100 units below it; the title cell
        // prefers 80% of the current width, e.g. 800 for a 1000-wide window, while the message
        // takes the full width for wrapping.
        add(title).expandX().prefWidth(getWidth()*0.8f).pad(0, 0, 100, 0);
        row();
        add(message).expandX().prefWidth(getWidth()).pad(0, 0, 100, 0);
        row();
        add(getButtonsTableVertical(close));

        // pack sizes the table to the preferred size of the rows just added, and the position is
        // refreshed afterwards so it is based on that new size.
        pack();
        refreshPosition();

        addCloseButton();

    }
}
