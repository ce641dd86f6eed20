/*
 * The endpoint cell of a line, showing the target value and the line's current value over an inner
 * square. The node counts as solved when the current value equals the target. animatedSolved grows
 * the square to 63% of the node at its center, enlarges and centers the target label, fades out
 * the current value and plays a completion sound whose pitch depends on how many lines are solved.
 * animatedUnsolved shrinks the square into a corner chosen from the previous direction and brings
 * the current value back. A ValueTween advanced in act drives the target label's blend toward
 * white in refreshDynamicColors, and a localization listener swaps the fonts of all three labels.
 */
package com.miriro.matexo.models.objects.uninteractables;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.miriro.matexo.MyGame;
import com.miriro.matexo.Theme.ColorUtils;
import com.miriro.matexo.controllers.LevelController;
import com.miriro.matexo.enums.SquareDirection;
import com.miriro.matexo.library.myActions.MyActions;
import com.miriro.matexo.managers.Assets;
import com.miriro.matexo.models.tweens.ValueTween;
import com.miriro.matexo.utils.AppSpecificUtils;
import com.miriro.matexo.utils.CommonUtils;

/*

This object uses an inner square (the drawable "endingInnerSquare"). The inner square will scale up
on solve and scale down on unsolve. The target value and the current value label are attached to the
inner square and need to animate with it.

 */

public class EndingConnectionLineNode extends BaseEdgeConnectionLineNode {

    /**
     * Dark square at 50% opacity; the target label's unsolved position is computed from its
     * bounds.
     */
    private Image innerSquare;

    private Label targetValueLabel;

    private Label currentValueLabel;
    private Label currentValueLabelGhost;

    /*

    The ghost label is a copy of the current value label. When the current value changes, it is
    placed onto the actual label and fades out while moving away.

     */

    private int targetValue;

    /**
     * Its value is 0 when unsolved and 1 when solved, and it is used as the lerp factor toward
     * white for the target label color.
     */
    private ValueTween targetLabelColorChange;

    /**
     * These are kept as fields so that exactly these actions can be removed later without clearing
     * other actions on the label.
     */
    private Action currentValueSolveAction;
    private Action currentValueValueChangeAction;

    /**
     * Font scales for the labels; the target label grows from .68 to .95 when solved. The duration
     * is in seconds.
     */
    private final float CURRENT_LABEL_FONT_SCALE = .95f;
    private final float TARGET_LABEL_FONT_SCALE_SOLVED = .95f;
    private final float TARGET_LABEL_FONT_SCALE_UNSOLVED = .68f;
    private final float SOLVED_UNSOLVED_DURATION = .3f;

    public EndingConnectionLineNode(final MyGame game, LevelController levelController){
        super(game,levelController);

        shadow = new Image(squareGridDrawables.endingShadow, Scaling.fill);
        shadow.setOrigin(Align.center);
        shadow.setTouchable(Touchable.disabled);
        addActor(shadow);

        background = new Image(squareGridDrawables.endingSolid, Scaling.fill);
        background.setOrigin(Align.center);
        background.setTouchable(Touchable.disabled);
        addActor(background);

        innerGlow = new Image(squareGridDrawables.endingInnerGlow, Scaling.fill);
        innerGlow.setOrigin(Align.center);
        innerGlow.setTouchable(Touchable.disabled);
        addActor(innerGlow);

        outerGlow = new Image(squareGridDrawables.endingOuterGlow, Scaling.fill);
        outerGlow.setOrigin(Align.center);
        outerGlow.setTouchable(Touchable.disabled);
        addActor(outerGlow);

        // The square is created without an explicit Scaling; its size is set directly in the solve
        // and unsolve methods.
        innerSquare = new Image(squareGridDrawables.endingInnerSquare);
        innerSquare.setOrigin(Align.center);
        innerSquare.setTouchable(Touchable.disabled);
        innerSquare.setColor(ColorUtils.OPACITY_50_DARK);
        addActor(innerSquare);

        targetValueLabel = new Label("", new AppSpecificUtils.LabelStyleBuilder(game.localizationManager.getNumbersFont()).build());
        targetValueLabel.setColor(Color.WHITE);
        targetValueLabel.setAlignment(Align.center);
        targetValueLabel.setOrigin(Align.center);
        addActor(targetValueLabel);

        // The ghost is added before the current label, so it draws underneath it.
        currentValueLabelGhost = new Label("", new AppSpecificUtils.LabelStyleBuilder(game.localizationManager.getNumbersFont()).build());
        currentValueLabelGhost.setColor(Color.WHITE);
        currentValueLabelGhost.setAlignment(Align.center);
        currentValueLabelGhost.setOrigin(Align.center);
        currentValueLabelGhost.setVisible(false);
        addActor(currentValueLabelGhost);

        currentValueLabel = new Label("", new AppSpecificUtils.LabelStyleBuilder(game.localizationManager.getNumbersFont()).build());
        currentValueLabel.setColor(Color.WHITE);
        currentValueLabel.setAlignment(Align.center);
        currentValueLabel.setOrigin(Align.center);
        addActor(currentValueLabel);

        targetLabelColorChange = new ValueTween();
        targetLabelColorChange.setDirection(ValueTween.Direction.FORWARD);
        targetLabelColorChange.setInterpolation(Interpolation.smooth);
        targetLabelColorChange.setDuration(SOLVED_UNSOLVED_DURATION);

        // reset sets the scales and colors, and refreshLocalization then applies the current
        // numbers font to every label.
        reset();
        registerLocalizationListener();
        refreshLocalization();
    }

    @Override
    public boolean isNodeValid() {
        return  true;}

    @Override
    public boolean isNodeSolved() {
        return getCurrentValue() == getTargetValue();
    }

    @Override
    public void reset() {
        super.reset();
        // Returns the color tween to its start so that no old progress tints the label.
        targetLabelColorChange.reset();

        currentValueLabel.clearActions();
        currentValueLabel.setColor(Color.WHITE);
        currentValueLabel.setFontScale(CURRENT_LABEL_FONT_SCALE);
        currentValueLabel.setVisible(true);

        currentValueLabelGhost.clearActions();
        currentValueLabelGhost.setColor(Color.WHITE);
        currentValueLabelGhost.setFontScale(CURRENT_LABEL_FONT_SCALE);
        currentValueLabelGhost.setVisible(false);

        targetValueLabel.clearActions();
        targetValueLabel.setColor(Color.WHITE);
        // After a reset the target label uses the smaller unsolved scale, which matches the
        // instant unsolved layout.
        targetValueLabel.setFontScale(TARGET_LABEL_FONT_SCALE_UNSOLVED);
        targetValueLabel.setVisible(true);

        innerSquare.clearActions();
        innerSquare.setColor(ColorUtils.OPACITY_50_DARK);
        innerSquare.setScale(1f);
        innerSquare.setVisible(true);
    }

    private void registerLocalizationListener() {
        // From here on, every localization change re-applies the numbers font.
        myGame.localizationManager.addListener(this::refreshLocalization);
    }

    private void refreshLocalization() {
        // The same style object is passed back to setStyle after its font is changed, so the label
        // picks up the new font and recomputes its layout.
        targetValueLabel.getStyle().font = myGame.localizationManager.getNumbersFont();
        targetValueLabel.setStyle(targetValueLabel.getStyle());
        currentValueLabel.getStyle().font = myGame.localizationManager.getNumbersFont();
        currentValueLabel.setStyle(currentValueLabel.getStyle());
        currentValueLabelGhost.getStyle().font = myGame.localizationManager.getNumbersFont();
        currentValueLabelGhost.setStyle(currentValueLabelGhost.getStyle());
    }

    @Override
    public void refreshLayout() {
        super.refreshLayout();
        updateLabelAlignments();
        updateLabels();
        // A layout refresh snaps the node to the unsolved arrangement at once, because the corner
        // positions depend on the new size.
        animatedUnsolved(true);
    }

    @Override
    public void refreshDynamicColors() {
        super.refreshDynamicColors();
        // Copies the background's RGB while keeping the label's own alpha, then brightens it by
        // 1.6 and halves its saturation.
        targetValueLabel.setColor(background.getColor().r, background.getColor().g, background.getColor().b, targetValueLabel.getColor().a);
        ColorUtils.scaleLightness(targetValueLabel.getColor(), 1.6f);
        ColorUtils.scaleSaturation(targetValueLabel.getColor(), 0.5f);

        // Color.lerp also blends alpha, so the alpha is saved and restored. With a tween value of
        // 0 the tinted color stays; at 1 the label is pure white; at .5 smooth gives .5, which is
        // halfway.
        final float alpha = targetValueLabel.getColor().a;
        targetValueLabel.getColor().lerp(Color.WHITE, Interpolation.smooth.apply(targetLabelColorChange.getValue()));
        targetValueLabel.getColor().a = alpha;
    }

    private void updateLabelAlignments() {
        // The target label is always centered, while the current label is anchored at the corner
        // opposite the square: bottom-right for RIGHT, top-right for TOP, bottom-left otherwise.
        if (getPreviousDirection() == SquareDirection.RIGHT) {
            targetValueLabel.setAlignment(Align.center);
            currentValueLabel.setAlignment(Align.bottomRight);
        } else if (getPreviousDirection() == SquareDirection.TOP) {
            targetValueLabel.setAlignment(Align.center);
            currentValueLabel.setAlignment(Align.topRight);
        } else {
            targetValueLabel.setAlignment(Align.center);
            currentValueLabel.setAlignment(Align.bottomLeft);
        }
    }

    /**
     * Refresh the labels of the target and current value.
     */
    public void updateLabels() {
        targetValueLabel.setText(targetValue);
        currentValueLabel.setText(getCurrentValue());
    }

    /**
     * Animate (or instantly execute) the sequence when a line is solved.
     *
     */

    public void animatedSolved(boolean instant) {
        // Only the solve fade is removed from the current label, so a value-change pulse that is
        // running keeps going.
        innerSquare.clearActions();
        targetValueLabel.clearActions();
        currentValueLabel.removeAction(currentValueSolveAction);

        targetLabelColorChange.setDirection(ValueTween.Direction.FORWARD);

        // Counted only on the animated path, since the instant path plays no sound.
        int solvedLinesCount = 0;

        if (instant) {
            innerSquare.setOrigin(Align.center);
            innerSquare.setSize(getWidth() * .63f, getHeight() * .63f);
            innerSquare.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);
            // Jumps the tween to fully solved, which makes the target label white on the next
            // color refresh.
            targetLabelColorChange.setValue(1);
            targetValueLabel.setFontScale(TARGET_LABEL_FONT_SCALE_SOLVED);
            targetValueLabel.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);
            currentValueLabel.setVisible(false);
        } else {
            innerSquare.addAction(Actions.moveToAligned(getWidth() / 2f, getHeight() / 2f, Align.center, SOLVED_UNSOLVED_DURATION, Interpolation.pow3Out));
            innerSquare.addAction(Actions.sizeTo(getWidth() * .63f, getHeight() * .63f, SOLVED_UNSOLVED_DURATION, Interpolation.pow3Out));

            targetLabelColorChange.start();
            targetValueLabel.addAction(MyActions.fontScaleToAction(TARGET_LABEL_FONT_SCALE_SOLVED, SOLVED_UNSOLVED_DURATION, Interpolation.pow3Out));
            targetValueLabel.addAction(Actions.moveToAligned(getWidth() / 2f, getHeight() / 2f, Align.center, SOLVED_UNSOLVED_DURATION, Interpolation.pow3Out));

            // The fade takes a third of the duration (.1 s) and is followed by hiding the label,
            // so a faded label is no longer drawn.
            currentValueSolveAction = Actions.sequence(Actions.fadeOut(1.f * SOLVED_UNSOLVED_DURATION / 3f, Interpolation.smooth),
                            Actions.visible(false));
            currentValueLabel.addAction(currentValueSolveAction);

            // Counts the solved ending nodes across all starting nodes. The count minus one goes
            // to cMajorScale, so with one solved line the index is 0 and each further solved line
            // raises it by one.
            for (StartingConnectionLineNode startingConnectionLineNode : myGame.gameScreen.getLevelController().getStartingConnectionLineNodes()) {
                if (startingConnectionLineNode.getEndingNode().isNodeSolved()) {
                    solvedLinesCount++;
                }
            }

            myGame.assets.playSound(Assets.SOUND_LINE_COMPLETE,
                    CommonUtils.cMajorScale(solvedLinesCount - 1));
        }
    }

    /**
     * Animate (or instantly execute) the sequence when a line is unsolved.
     */

    public void animatedUnsolved(boolean instant) {
        innerSquare.clearActions();
        targetValueLabel.clearActions();
        currentValueLabel.removeAction(currentValueSolveAction);

        targetLabelColorChange.setDirection(ValueTween.Direction.BACKWARD);

        // Both offsets are 10% of the background width.
        float bgOffsetX = background.getWidth() * .1f;
        float bgOffsetY = background.getWidth() * .1f;

        float squareX;
        float squareY;

        int squareAlign;

        float currentNumberLabelX;
        float currentNumberLabelY;

        int currentNumberLabelAlign;

        // Chooses the unsolved corner. For a 100x100 background with previous direction RIGHT, the
        // square's top-left lands at (9.8, 90.2) and the current label's bottom-right at
        // (100-10-15, 10+5) = (75, 15).
        if (getPreviousDirection() == SquareDirection.RIGHT) {
            squareX = background.getWidth() * .098f;
            squareY = background.getHeight() * .902f;

            squareAlign = Align.topLeft;

            currentNumberLabelX = background.getWidth() - bgOffsetX - 15f;
            currentNumberLabelY = bgOffsetY + 5f;
            currentNumberLabelAlign = Align.bottomRight;
        } else if (getPreviousDirection() == SquareDirection.TOP) {
            squareX = background.getWidth() * .098f;
            squareY = background.getHeight() * .098f;

            squareAlign = Align.bottomLeft;

            currentNumberLabelX = background.getWidth() - bgOffsetX - 15f;
            currentNumberLabelY = background.getHeight() - bgOffsetY;
            currentNumberLabelAlign = Align.topRight;
        } else {
            squareX = background.getWidth() * .902f;
            squareY = background.getHeight() * .902f;

            squareAlign = Align.topRight;

            currentNumberLabelX = bgOffsetX + 20f;
            currentNumberLabelY = bgOffsetY + 5f;
            currentNumberLabelAlign = Align.bottomLeft;
        }

        if (instant) {
            innerSquare.setOrigin(Align.center);
            // Unsolved square size is 45% of the node's width and 40% of its height.
            innerSquare.setSize(getWidth() * .45f, getHeight() * .40f);
            innerSquare.setPosition(squareX, squareY, squareAlign);
            targetLabelColorChange.setValue(0f);
            targetValueLabel.setFontScale(TARGET_LABEL_FONT_SCALE_UNSOLVED);
            // Centers the target label on the square, nudged right by 2% of its width and up by 5%
            // of its height.
            targetValueLabel.setPosition(innerSquare.getX(Align.center) + innerSquare.getWidth() * .02f,innerSquare.getY(Align.center) + innerSquare.getHeight() * .05f, Align.center);
            currentValueLabel.setPosition(currentNumberLabelX, currentNumberLabelY, currentNumberLabelAlign);
            // The solve fade may have left the label at alpha 0.
            currentValueLabel.getColor().a = 1f;
            currentValueLabel.setVisible(true);
        } else {
            innerSquare.addAction(Actions.moveToAligned(squareX, squareY, squareAlign, SOLVED_UNSOLVED_DURATION, Interpolation.pow3Out));
            innerSquare.addAction(Actions.sizeTo(getWidth() * .45f, getHeight() * .40f, SOLVED_UNSOLVED_DURATION, Interpolation.pow3Out));

            // The move and size actions read their start values on their first act, so the bounds
            // are saved here, the end bounds are applied briefly to compute the label's target,
            // and the saved bounds are restored before the next frame.
            float innerSquareStartX = innerSquare.getX();
            float innerSquareStartY = innerSquare.getY();
            float innerSquareStartWidth = innerSquare.getWidth();
            float innerSquareStartHeight = innerSquare.getHeight();

            // temporarily apply the target bounds to compute the label's target position
            innerSquare.setSize(getWidth() * .45f, getHeight() * .40f);
            innerSquare.setPosition(squareX, squareY, squareAlign);

            targetLabelColorChange.start();
            targetValueLabel.addAction(
                    Actions.moveToAligned(
                            innerSquare.getX(Align.center), innerSquare.getY(Align.center) + innerSquare.getHeight() * .05f,
                            Align.center,
                            SOLVED_UNSOLVED_DURATION, Interpolation.pow3Out));
            targetValueLabel.addAction(MyActions.fontScaleToAction(TARGET_LABEL_FONT_SCALE_UNSOLVED, SOLVED_UNSOLVED_DURATION, Interpolation.pow3Out));



            innerSquare.setPosition(innerSquareStartX, innerSquareStartY);
            innerSquare.setSize(innerSquareStartWidth, innerSquareStartHeight);

            // Fades in from the label's current alpha, which the solve fade may have left at 0;
            // setVisible comes first so the label draws while fading.
            AlphaAction showCurrentNumberLabel = Actions.fadeIn(SOLVED_UNSOLVED_DURATION, Interpolation.smooth);
            showCurrentNumberLabel.reset();
            currentValueLabel.setVisible(true);
            currentValueLabel.addAction(showCurrentNumberLabel);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Advances the color tween each frame; its value is read by refreshDynamicColors.
        targetLabelColorChange.act(delta);
    }

    @Override
    public void draw(Batch batch, float alpha) {
        super.draw(batch, alpha);
    }

    public int getTargetValue() {
        return targetValue;
    }

    public void setTargetValue(int targetValue) {
        this.targetValue = targetValue;
        // Keeps both labels in step with the new target.
        updateLabels();
    }

    public void updateCurrentValueDisplay(boolean animated) {
        // The text is updated before the ghost copies it, so the ghost carries the new value.
        currentValueLabel.setText(getCurrentValue());

        // Removing the previous pulse makes repeated updates restart it instead of stacking scale
        // actions.
        currentValueLabel.removeAction(currentValueValueChangeAction);

        if (animated) {
            currentValueLabelGhost.clearActions();
            currentValueLabelGhost.setAlignment(currentValueLabel.getLabelAlign());
            currentValueLabelGhost.setText(currentValueLabel.getText());
            // The ghost starts on the label's center at alpha .8, fades over 1.2 s and then hides,
            // while drifting 30 right and 80 up over 1.6 s.
            currentValueLabelGhost.setPosition(currentValueLabel.getX(Align.center),currentValueLabel.getY(Align.center),Align.center);
            currentValueLabelGhost.setVisible(true);
            currentValueLabelGhost.getColor().a = .8f;
            currentValueLabelGhost.addAction(
                    Actions.parallel(
                            Actions.sequence(
                                    Actions.fadeOut(1.2f, Interpolation.fade),
                                    Actions.visible(false)),
                            Actions.moveBy(30f, 80f, 1.6f, Interpolation.exp10Out)));

            // Jumps instantly (duration 0) to 1.1 times the normal scale, then eases back over .5
            // s.
            currentValueValueChangeAction = Actions.sequence(
                            MyActions.fontScaleToAction(CURRENT_LABEL_FONT_SCALE * 1.1f, 0f, Interpolation.smooth),
                            MyActions.fontScaleToAction(CURRENT_LABEL_FONT_SCALE, .5f, Interpolation.smooth));
            currentValueLabel.addAction(currentValueValueChangeAction);

            myGame.assets.playSound(Assets.SOUND_LINE_UPDATE);
        } else {
            currentValueLabel.setText(getCurrentValue());
            // Without animation the scale is set straight back, in case an earlier pulse was
            // removed partway through.
            currentValueLabel.setFontScale(CURRENT_LABEL_FONT_SCALE);
        }
    }

    public Label getCurrentValueLabel() {
        return currentValueLabel;
    }

    public Label getTargetValueLabel() {
        return targetValueLabel;
    }
}
