/*
 * Builds a non-touchable tutorial hand that bobs forever, can be aimed at a point, and fades in or
 * out. The constructor packs the container to the image size, builds one looping movement action
 * and attaches it. pointHandAt places a pivot on the target and rotates the whole container about
 * it. hide and show each replace the single visibility action, and scale its duration by the alpha
 * still left to change.
 */
package com.miriro.matexo.models.tutorial;

import static com.miriro.matexo.models.tutorial.TutorialConstants.TUTORIAL_FADE_IN_DURATION;
import static com.miriro.matexo.models.tutorial.TutorialConstants.TUTORIAL_FADE_OUT_DURATION;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.miriro.matexo.MyGame;
import com.miriro.matexo.managers.Assets;

public class TutorialHand extends Container<Actor> {

    private MyGame myGame;
    private Image handImage;
    private Action movementAction;
    private Action visibilityAction;
    private final float MOVEMENT_OFFSET = 80f;

    public TutorialHand(MyGame myGame) {
        this.myGame = myGame;

        // Without transform the container's rotation would not be applied to the hand it draws.
        setTransform(true);
        setTouchable(Touchable.disabled);
        setOrigin(Align.center);

        handImage = new Image(new TextureRegionDrawable(
                myGame.assets.getRegion(Assets.RegionName.TUTORIAL_HAND)), Scaling.fit);
        handImage.setAlign(Align.center);
        handImage.setScale(0.9f);
        setActor(handImage);

        pack();

        Interpolation.PowOut interpolation = Interpolation.pow3Out;
        // The image, not the container, moves, bobbing between y 0 and 80 inside the container
        // over 0.8s each way, so aiming the container is not disturbed by the bob.
        movementAction = Actions.forever(
                Actions.sequence(
                        Actions.moveTo(0f, MOVEMENT_OFFSET,
                                0.8f, interpolation),
                        Actions.moveTo(0f, 0f, 0.8f, interpolation)));

        startAnimation();
    }

    public void pointHandAt(float x, float y, float offsetPoint, float rotation) {
        setRotation(0f);
        // With offset o, the container's top-centre goes to (x + 30, y - o) and its origin (w/2 -
        // 30, h + o) lands exactly on (x, y), so the rotation pivots on the target. With
        // offsetPoint 20, the hand's top rests 100 below the target and reaches 20 below it at the
        // top of the bob. Rotation is zeroed first and set last.
        float offset = offsetPoint + MOVEMENT_OFFSET;
        setOrigin(getWidth() / 2f - 30f, getHeight() + offset);
        setPosition(x + 30f, y - offset, Align.top);
        setRotation(rotation + 90f);
    }

    public void startAnimation() {
        // The identity check keeps repeated calls from attaching the same action twice, which
        // would advance it twice per frame.
        if (!handImage.getActions().contains(movementAction, true)) {
            handImage.addAction(movementAction);
        }
    }

    public void hide(boolean immediate) {
        // Any running fade is dropped first so a show and a hide can't both drive alpha.
        removeAction(visibilityAction);
        if (immediate) {
            setVisible(false);
            // Alpha is forced to 0 so a later show fades in over the full duration.
            getColor().a = 0f;
        } else {
            // The fade-out length scales with the current alpha: at alpha 0.5 it takes 0.4s,
            // keeping the fade speed steady when a fade-in is interrupted.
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
