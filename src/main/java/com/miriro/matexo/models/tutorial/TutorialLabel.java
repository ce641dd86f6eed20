/*
 * A wrapping, top-aligned, non-touchable tutorial text label whose font can be swapped on a
 * language change and which fades in or out. The font scale is chosen once, in the constructor,
 * from the screen's aspect ratio. hide and show replace a single visibility action and scale its
 * duration by the alpha still left to change, so interrupted fades keep a steady speed.
 */
package com.miriro.matexo.models.tutorial;

import static com.miriro.matexo.models.tutorial.TutorialConstants.TUTORIAL_FADE_IN_DURATION;
import static com.miriro.matexo.models.tutorial.TutorialConstants.TUTORIAL_FADE_OUT_DURATION;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.miriro.matexo.MyGame;
import com.miriro.matexo.utils.AppSpecificUtils;

public class TutorialLabel extends Label {

    private Action visibilityAction;
    private MyGame myGame;

    public TutorialLabel(MyGame myGame) {
        super("", new AppSpecificUtils.LabelStyleBuilder(myGame.localizationManager.getSmallFont()).build());
        this.myGame = myGame;

        // Height over width of at most 1.5 counts as tablet-like. A 1536x2048 buffer gives 1.33
        // and a 0.9 scale, while 1080x2340 gives 2.17 and a scale of 1. It is not recomputed on
        // resize.
        boolean isTabletAspectRatio = ((float) Gdx.graphics.getBackBufferHeight())
                / Gdx.graphics.getBackBufferWidth() <= 1.5f;
        setFontScale(isTabletAspectRatio ? 0.9f : 1f);

        setTouchable(Touchable.disabled);
        setAlignment(Align.top);
        setWrap(true);
    }

    public void refreshLocalization(String text) {
        // The font is swapped before setText so the new text is measured with the new font.
        getStyle().font = myGame.localizationManager.getSmallFont();
        setStyle(getStyle());
        setText(text);
    }

    public void hide(boolean immediate) {
        removeAction(visibilityAction);
        // An immediate hide sets alpha to 0 so the next show fades in over the full duration.
        if (immediate) {
            setVisible(false);
            getColor().a = 0f;
        } else {
            // Fade-out time is the full duration times the current alpha, so a half-visible label
            // fades out in 0.4s.
            visibilityAction = Actions.sequence(
                    Actions.fadeOut(TUTORIAL_FADE_OUT_DURATION * getColor().a,
                            Interpolation.fade),
                    Actions.visible(false));

            addAction(visibilityAction);
        }
    }

    public void show() {
        removeAction(visibilityAction);
        visibilityAction = Actions.sequence(
                Actions.visible(true),
                Actions.fadeIn(TUTORIAL_FADE_IN_DURATION * (1f - getColor().a), Interpolation.fade));

        addAction(visibilityAction);
    }
}
