/*
 * Models a level object that applies an arithmetic operation with a stored integer value to a
 * running number, and draws itself as a shaped, tinted background over a shadow with a symbol
 * label. The constructor builds five background/shadow drawable pairs from the asset atlas, stacks
 * shadow, background and label as children, then resets and subscribes to font changes.
 * refreshDrawable picks the shape, refreshDynamicColors tints from the theme and refreshLayout
 * writes the label text; each reads operation (and refreshLayout also value), so those must be set
 * before they run. equals and hashCode look only at operation and value.
 */
package com.miriro.matexo.models.objects.interactable;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.miriro.matexo.MyGame;
import com.miriro.matexo.Theme.ColorUtils;
import com.miriro.matexo.controllers.LevelController;
import com.miriro.matexo.enums.Operation;
import com.miriro.matexo.managers.Assets;
import com.miriro.matexo.utils.AppSpecificUtils;

import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

public class Operator extends BaseInteractableObject {
    /**
     * One background per shape; refreshDrawable chooses among them by operation.
     */
    private Drawable backgroundDrawableSquare;
    private Drawable backgroundDrawableCircle;
    private Drawable backgroundDrawableHexagon;
    private Drawable backgroundDrawableDiamond;
    private Drawable backgroundDrawablePentagon;

    /**
     * Shadows matching the backgrounds above, always assigned in the same branch as their
     * background so shape and shadow agree.
     */
    private Drawable shadowDrawableSquare;
    private Drawable shadowDrawableCircle;
    private Drawable shadowDrawableHexagon;
    private Drawable shadowDrawableDiamond;
    private Drawable shadowDrawablePentagon;

    private Image background;
    private Label operationLabel;

    @Getter @Setter
    private Operation operation;
    @Getter @Setter
    private int value;
    /**
     * Write-only here and not part of equals or hashCode.
     */
    @Setter
    private int clusterId;

    public Operator(MyGame game, LevelController levelController) {
        super(game, levelController);

        backgroundDrawableSquare = new TextureRegionDrawable(game.assets.getRegion(Assets.RegionName.OPERATOR_SQUARE));
        backgroundDrawableCircle = new TextureRegionDrawable(game.assets.getRegion(Assets.RegionName.OPERATOR_CIRCLE));
        backgroundDrawableHexagon = new TextureRegionDrawable(game.assets.getRegion(Assets.RegionName.OPERATOR_HEXAGON));
        backgroundDrawableDiamond = new TextureRegionDrawable(game.assets.getRegion(Assets.RegionName.OPERATOR_DIAMOND));
        backgroundDrawablePentagon = new TextureRegionDrawable(game.assets.getRegion(Assets.RegionName.OPERATOR_PENTAGON));
        shadowDrawableSquare = new TextureRegionDrawable(game.assets.getRegion(Assets.RegionName.OPERATOR_SQUARE_SHADOW));
        shadowDrawableCircle = new TextureRegionDrawable(game.assets.getRegion(Assets.RegionName.OPERATOR_CIRCLE_SHADOW));
        shadowDrawableHexagon = new TextureRegionDrawable(game.assets.getRegion(Assets.RegionName.OPERATOR_HEXAGON_SHADOW));
        shadowDrawableDiamond = new TextureRegionDrawable(game.assets.getRegion(Assets.RegionName.OPERATOR_DIAMOND_SHADOW));
        shadowDrawablePentagon = new TextureRegionDrawable(game.assets.getRegion(Assets.RegionName.OPERATOR_PENTAGON_SHADOW));

        // Added first so it draws beneath the background and label; disabling touch keeps the
        // shadow image from being a hit target.
        shadow = new Image();
        shadow.setOrigin(Align.center);
        shadow.setTouchable(Touchable.disabled);
        addActor(shadow);

        background = new Image();
        background.setOrigin(Align.center);
        addActor(background);

        // Starts empty because the text depends on operation and value, which refreshLayout
        // writes.
        operationLabel = new Label("", new AppSpecificUtils.LabelStyleBuilder(
                game.localizationManager.getNumbersFont()).build());
        operationLabel.setColor(Color.WHITE);
        operationLabel.setAlignment(Align.center);
        operationLabel.setOrigin(Align.center);
        operationLabel.setFontScale(0.9f);
        addActor(operationLabel);

        reset();
        // After this, every font change re-runs refreshLocalization; the next call applies the
        // current font once right away.
        registerLocalizationListener();
        refreshLocalization();
    }

    @Override
    protected void setParent(Group parent) {
        // Scene2d also calls this with null when the actor is removed, so both adding and removing
        // an operator make the level controller recompute tutorial state.
        super.setParent(parent);
        getLevelController().updateTutorialState();
    }

    /**
     * Addition maps to square, subtraction to diamond, multiplication to hexagon, division to
     * pentagon and sign switch to circle; any other operation leaves both drawables as they were.
     */
    public void refreshDrawable() {
        if (operation == Operation.ADDITION) {
            background.setDrawable(backgroundDrawableSquare);
            shadow.setDrawable(shadowDrawableSquare);
        } else if (operation == Operation.SUBTRACTION) {
            background.setDrawable(backgroundDrawableDiamond);
            shadow.setDrawable(shadowDrawableDiamond);
        } else if (operation == Operation.MULTIPLICATION) {
            background.setDrawable(backgroundDrawableHexagon);
            shadow.setDrawable(shadowDrawableHexagon);
        } else if (operation == Operation.DIVISION) {
            background.setDrawable(backgroundDrawablePentagon);
            shadow.setDrawable(shadowDrawablePentagon);
        } else if (operation == Operation.SIGN_SWITCH) {
            background.setDrawable(backgroundDrawableCircle);
            shadow.setDrawable(shadowDrawableCircle);
        }
    }

    /**
     * Example: state 7 with SUBTRACTION and value 3 gives 4; SIGN_SWITCH ignores value, so 7 gives
     * -7. DIVISION is Java integer division, truncating toward zero (-7 / 2 gives -3) and throwing
     * ArithmeticException when value is 0; results outside int range wrap.
     */
    public int applyOn(int currentState) {
        switch (operation) {
            case ADDITION:
                return currentState + value;
            case SUBTRACTION:
                return currentState - value;
            case MULTIPLICATION:
                return currentState * value;
            case DIVISION:
                return currentState / value;
            case SIGN_SWITCH:
                return -currentState;
            default:
                return currentState;
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // getClass rather than instanceof, so an Operator never equals an instance of a subclass.
        if (other == null || getClass() != other.getClass()) return false;
        Operator operator = (Operator) other;
        // Two operators showing the same operation and value are equal whatever their position or
        // clusterId, which matters in sets and map keys.
        return value == operator.value && operation == operator.operation;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares, keeping the two consistent.
        return Objects.hash(operation, value);
    }

    private void registerLocalizationListener() {
        myGame.localizationManager.addListener(this::refreshLocalization);
    }

    /**
     * The font is changed on the existing style object, then the style is set again because
     * Label.setStyle rebuilds its font cache and invalidates layout; only mutating the field would
     * leave the old font in use.
     */
    private void refreshLocalization() {
        operationLabel.getStyle().font = myGame.localizationManager.getNumbersFont();
        operationLabel.setStyle(operationLabel.getStyle());
    }

    private Color getOperatorBackgroundColor(Operation operation) {
        switch (operation) {
            case ADDITION:
                return myGame.colorTheme.OPERATOR_ADDITION_BACKGROUND;
            case SUBTRACTION:
                return myGame.colorTheme.OPERATOR_SUBTRACTION_BACKGROUND;
            case MULTIPLICATION:
                return myGame.colorTheme.OPERATOR_MULTIPLICATION_BACKGROUND;
            case DIVISION:
                return myGame.colorTheme.OPERATOR_DIVISION_BACKGROUND;
            case SIGN_SWITCH:
                return myGame.colorTheme.OPERATOR_SIGN_SWITCH_BACKGROUND;
            default:
                // Fallback for any operation outside the five handled above.
                return Color.WHITE;
        }
    }

    @Override
    public void refreshDynamicColors() {
        // Only RGB comes from the theme; the current alpha is kept so a fade in progress is not
        // undone by a theme refresh.
        background.setColor(getOperatorBackgroundColor(operation).r,
                getOperatorBackgroundColor(operation).g,
                getOperatorBackgroundColor(operation).b,
                background.getColor().a);
        operationLabel.setColor(getOperatorBackgroundColor(operation).r,
                getOperatorBackgroundColor(operation).g,
                getOperatorBackgroundColor(operation).b,
                operationLabel.getColor().a);
        // The label starts from the background's hue and is then adjusted in place by the
        // ColorUtils lightness and saturation helpers, so its color follows the background instead
        // of being fixed.
        ColorUtils.setLightness(operationLabel.getColor(), 1f);
        ColorUtils.scaleSaturation(operationLabel.getColor(), 0.1f);
    }

    @Override
    public void refreshLayout() {
        super.refreshLayout();

        // Example: ADDITION with value 3 shows the addition symbol followed by 3, while
        // SIGN_SWITCH shows only its symbol since applyOn ignores value for it.
        operationLabel.setText(operation.getDisplayedSymbol() + (operation == Operation.SIGN_SWITCH ? "" : value));
        // pack sizes the label to its new text before it is centered; 0.53 of the height puts it
        // slightly above the middle, as scene2d's y axis points up.
        operationLabel.pack();
        operationLabel.setPosition(getWidth() / 2f, getHeight() * 0.53f, Align.center);

        background.setSize(getWidth(), getHeight());
    }

    @Override
    public void reset() {
        super.reset();
        // Cancelling running actions first keeps one from overwriting the alpha and scale restored
        // below on the next frame.
        background.clearActions();
        background.getColor().a = 1f;
        background.setScale(1f);
        // Plain white until refreshDynamicColors tints it from the theme.
        operationLabel.setColor(Color.WHITE);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }
}
