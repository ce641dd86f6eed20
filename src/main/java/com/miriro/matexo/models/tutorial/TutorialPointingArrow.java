/*
 * Builds a tutorial arrow with a caption that can be aimed at a point, stretched and faded.
 * pointAt puts the group on the target, hangs the arrow a gap below it, and sets the arrow's
 * origin on the target so the rotation swings around it. setLength grows the arrow away from the
 * target while keeping that pivot. Both then call updateLabelPosition, which places the caption
 * only for UP and DOWN. The group's alpha, driven by hide and show, reaches both children through
 * the parent alpha.
 */
package com.miriro.matexo.models.tutorial;

import static com.miriro.matexo.models.tutorial.TutorialConstants.TUTORIAL_FADE_IN_DURATION;
import static com.miriro.matexo.models.tutorial.TutorialConstants.TUTORIAL_FADE_OUT_DURATION;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.miriro.matexo.MyGame;
import com.miriro.matexo.enums.CardinalDirection;
import com.miriro.matexo.managers.Assets;
import com.miriro.matexo.utils.AppSpecificUtils;

public class TutorialPointingArrow extends Group {

    private MyGame myGame;
    private Image arrow;
    private Label label;
    private Action visibilityAction;

    private CardinalDirection pointingDirection;

    public TutorialPointingArrow(MyGame myGame) {
        this.myGame = myGame;

        setTransform(false);

        // A nine-patch lets setLength change the height without stretching the arrow's ends; 200
        // is the starting length.
        arrow = new Image(myGame.assets.getNinePatch(Assets.RegionName.POINTING_ARROW));
        arrow.setHeight(200f);
        arrow.setAlign(Align.top);

        Label.LabelStyle labelStyle = new AppSpecificUtils.LabelStyleBuilder(myGame.localizationManager.getSmallFont())
                .build();
        label = new Label("", labelStyle);
        label.setFontScale(0.85f);
        label.setAlignment(Align.center);
        label.setOrigin(Align.center);

        addActor(arrow);
        addActor(label);
    }

    public void refreshLocalization(String text) {
        label.getStyle().font = myGame.localizationManager.getSmallFont();
        label.setStyle(label.getStyle());
        label.setText(text);
        // Packing sizes the label to its text. Only pointAt and setLength reposition it, so a text
        // change after them keeps the old bottom-left corner.
        label.pack();
    }

    public void pointAt(float x, float y, float gapDistance, CardinalDirection direction) {
        pointingDirection = direction;
        setPosition(x, y, Align.center);
        // The arrow's top sits gapDistance below the target. Its origin (w/2, h + gap) in the
        // arrow's own coordinates is that same target point, so the rotation pivots on the target.
        arrow.setPosition(0f, -gapDistance, Align.top);
        arrow.setOrigin(arrow.getWidth() / 2f, arrow.getHeight() + gapDistance);
        arrow.setRotation(direction.getRotation() - 90f);

        updateLabelPosition();
    }

    public void setLength(float length) {
        float oldValue = arrow.getHeight();

        // Going from 200 to 260 gives a difference of 60. The arrow's y drops 60 so its top stays
        // at -gap, and its originY grows 60 so the pivot stays on the target.
        float difference = length - oldValue;
        arrow.setHeight(length);
        arrow.setY(arrow.getY() - difference);
        arrow.setOriginY(arrow.getOriginY() + difference);

        updateLabelPosition();
    }

    private void updateLabelPosition() {
        // The caption uses the arrow's unrotated box. With gap 20 and length 200, the bottom is at
        // -220: for UP the label's top goes to -235, for DOWN its bottom is mirrored to 235. Other
        // directions leave the label where it was.
        if (pointingDirection == CardinalDirection.DOWN) {
            label.setPosition(arrow.getX(Align.center),
                    -(arrow.getY(Align.bottom) - 15f),
                    Align.bottom);
        } else if (pointingDirection == CardinalDirection.UP) {
            label.setPosition(arrow.getX(Align.center),
                    arrow.getY(Align.bottom) - 15f,
                    Align.top);
        }
    }

    public void hide(boolean immediate) {
        removeAction(visibilityAction);
        // An immediate hide zeroes alpha so the next show fades in over the full duration.
        if (immediate) {
            setVisible(false);
            getColor().a = 0f;
        } else {
            visibilityAction = Actions.sequence(
                    Actions.fadeOut(TUTORIAL_FADE_OUT_DURATION * getColor().a,
                            Interpolation.fade),
                    Actions.visible(false));

            addAction(visibilityAction);
        }
    }

    public void show() {
        removeAction(visibilityAction);
        // The fade-in length is scaled by the missing alpha, so showing an already visible arrow
        // takes no time.
        visibilityAction = Actions.sequence(
                Actions.visible(true),
                Actions.fadeIn(TUTORIAL_FADE_IN_DURATION * (1f - getColor().a), Interpolation.fade));

        addAction(visibilityAction);
    }
}
