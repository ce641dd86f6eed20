/*
 * Provides a pooled scene2d group for board pieces that keeps a square or hex outline polygon,
 * animates its children popping in and out, and animates lifting and dropping while dragged.
 * Position and size changes go through the Actor hooks to refreshPolygon, so the outline always
 * matches the layout given by the level controller. A lift starts positionOffsetTween; act()
 * advances it each frame and onTouchDragged adds its current offset to the touch point.
 * refreshLayout, liftUp, liftDown and reset all use shadow, so it must be set before any of them
 * runs. Subclasses supply shadow and refreshDynamicColors, which runs before every draw.
 */
package com.miriro.matexo.models.objects;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.miriro.matexo.MyGame;
import com.miriro.matexo.controllers.LevelController;
import com.miriro.matexo.enums.GridLayout;
import com.miriro.matexo.managers.Assets;
import com.miriro.matexo.models.tweens.PositionOffsetTween;

public abstract class BaseObject extends Group implements Pool.Poolable {

    protected MyGame myGame;

    private Vector2 tempVector = new Vector2();

    private int id;

    protected Image shadow;

    /**
     * Fraction of the object's width used for both shadow offsets; with width 100 the resting
     * shadow sits at (3, -3).
     */
    private Vector2 DEFAULT_SHADOW_POSITION_OFFSET = new Vector2(0.03f, 0.03f);

    private Array<Vector2> squarePolygonVectors;

    private Array<Vector2> hexPolygonVectors;

    private Action moveToAction;

    /**
     * Final and only ever copied into by the setters, yet getGridPos returns this same instance,
     * so a caller that changes it moves the object's cell.
     */
    private final GridPoint2 gridPos = new GridPoint2(); // Position in the grid.

    private LevelController levelController;

    private boolean inventoryItem;

    private final float LIFT_UP_DURATION = 0.12f;

    private final float LIFT_DOWN_DURATION = 0.12f;

    private final Interpolation LIFT_UP_INTERPOLATION = Interpolation.pow3Out;

    private final Interpolation LIFT_DOWN_INTERPOLATION = Interpolation.smooth2;

    private final PositionOffsetTween positionOffsetTween = new PositionOffsetTween();

    /**
     * Set once a pop-in's delay has elapsed and cleared again by reset.
     */
    private boolean startedPopInAnimation;

    public BaseObject(MyGame myGame, LevelController levelController) {
        this.myGame = myGame;
        this.levelController = levelController;
    }

    /**
     * Allocates both vertex arrays on first use, then rewrites only the array for the current
     * layout from the unscaled bounds in parent coordinates. For a flat hex centred at (50, 50)
     * with width 40 and height 34, vertex 0 is (70, 50) and vertex 1 is (60, 67), going
     * counter-clockwise.
     */
    private void refreshPolygon() {
        if (squarePolygonVectors == null) {
            squarePolygonVectors = new Array<Vector2>(true, 4, Vector2.class);
            for (int i = 0; i < 4; i++) {
                squarePolygonVectors.add(new Vector2());
            }
        }
        if (hexPolygonVectors == null) {
            hexPolygonVectors = new Array<Vector2>(true, 6, Vector2.class);
            for (int i = 0; i < 6; i++) {
                hexPolygonVectors.add(new Vector2());
            }
        }
        if (levelController.getLevelInfo().getGridLayout() == GridLayout.SQUARE) {
            squarePolygonVectors.get(0).set(getX(Align.bottomLeft), getY(Align.bottomLeft));
            squarePolygonVectors.get(1).set(getX(Align.topLeft), getY(Align.topLeft));
            squarePolygonVectors.get(2).set(getX(Align.topRight), getY(Align.topRight));
            squarePolygonVectors.get(3).set(getX(Align.bottomRight), getY(Align.bottomRight));
        } else if (levelController.getLevelInfo().getGridLayout() == GridLayout.HEX_FLAT) {
            hexPolygonVectors.get(0).set(getX(Align.center) + getWidth() / 2, getY(Align.center));
            hexPolygonVectors.get(1).set(getX(Align.center) + getWidth() / 4, getY(Align.center) + getHeight() / 2);
            hexPolygonVectors.get(2).set(getX(Align.center) - getWidth() / 4, getY(Align.center) + getHeight() / 2);
            hexPolygonVectors.get(3).set(getX(Align.center) - getWidth() / 2, getY(Align.center));
            hexPolygonVectors.get(4).set(getX(Align.center) - getWidth() / 4, getY(Align.center) - getHeight() / 2);
            hexPolygonVectors.get(5).set(getX(Align.center) + getWidth() / 4, getY(Align.center) - getHeight() / 2);
        } else {
            // POINTY HEX.
            hexPolygonVectors.get(0).set(getX(Align.center), getY(Align.center) + getHeight() / 2);
            hexPolygonVectors.get(1).set(getX(Align.center) - getWidth() / 2, getY(Align.center) + getHeight() / 4);
            hexPolygonVectors.get(2).set(getX(Align.center) - getWidth() / 2, getY(Align.center) - getHeight() / 4);
            hexPolygonVectors.get(3).set(getX(Align.center), getY(Align.center) - getHeight() / 2);
            hexPolygonVectors.get(4).set(getX(Align.center) + getWidth() / 2, getY(Align.center) - getHeight() / 4);
            hexPolygonVectors.get(5).set(getX(Align.center) + getWidth() / 2, getY(Align.center) + getHeight() / 4);
        }
    }

    /**
     * Returns the live array rather than a copy, and null until some position or size change has
     * run refreshPolygon.
     */
    public Array<Vector2> getPolygonVectors() {
        if (levelController.getLevelInfo().getGridLayout() == GridLayout.SQUARE) {
            return squarePolygonVectors;
        } else {
            return hexPolygonVectors;
        }
    }

    /**
     * Both hooks recompute the outline, so setPosition and setSize keep it in step with no further
     * call.
     */
    @Override
    protected void positionChanged() {
        refreshPolygon();
    }

    @Override
    protected void sizeChanged() {
        refreshPolygon();
    }

    /**
     * Clearing each child's actions first stops a running pop-out from fighting the new pop-in;
     * labels only fade, while other children also scale.
     */
    public void popIn(float delay) {
        for (Actor child : getChildren()) {
            child.clearActions();
            if (child instanceof Label) {
                child.addAction(getPopInActionLabel(child, delay));
            } else {
                child.addAction(getPopInActionImage(child, delay));
            }
        }
    }

    /**
     * The child's current alpha is captured as the fade target before being zeroed, so a child at
     * alpha 0.8 returns to 0.8 over 0.21 s while its scale grows from 0 to 1 over 0.3 s with a
     * swingOut overshoot. Scale and alpha are zeroed at once, so the child stays hidden for the
     * whole delay.
     */
    protected SequenceAction getPopInActionImage(Actor child, float delay) {
        child.setOrigin(Align.center);
        final float colorAlpha = child.getColor().a;
        child.setScale(0f);
        child.getColor().a = 0f;
        SequenceAction sequenceAction = new SequenceAction();
        sequenceAction.addAction(Actions.delay(delay));
        sequenceAction.addAction(Actions.run(() -> {
            startedPopInAnimation = true;
        }));
        sequenceAction.addAction(
                Actions.parallel(
                        Actions.alpha(colorAlpha, 0.3f * 0.7f, Interpolation.fade),
                        Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swingOut)
                )
        );
        return sequenceAction;
    }

    /**
     * Labels keep their scale and only fade from 0 back to their captured alpha over 0.3 s.
     */
    protected SequenceAction getPopInActionLabel(Actor child, float delay) {
        child.setOrigin(Align.center);
        final float colorAlpha = child.getColor().a;
        child.getColor().a = 0f;
        SequenceAction sequenceAction = new SequenceAction();
        sequenceAction.addAction(Actions.delay(delay));
        sequenceAction.addAction(Actions.alpha(colorAlpha, 0.3f, Interpolation.pow3Out));
        return sequenceAction;
    }

    /**
     * Children end at alpha 0, and non-labels also at scale 0; nothing here restores them.
     */
    public void popOut(float delay) {
        for (Actor child : getChildren()) {
            child.clearActions();
            if (child instanceof Label) {
                child.addAction(getPopOutActionLabel(delay));
            } else {
                child.addAction(getPopOutActionImage(delay));
            }
        }
    }

    /**
     * The fade lasts 0.36 s, longer than the 0.3 s swingIn shrink, so the image finishes shrinking
     * before it has fully faded.
     */
    protected SequenceAction getPopOutActionImage(float delay) {
        SequenceAction sequenceAction = new SequenceAction();
        sequenceAction.addAction(Actions.delay(delay));
        sequenceAction.addAction(
                Actions.parallel(
                        Actions.fadeOut(0.36f, Interpolation.fade),
                        Actions.scaleTo(0f, 0f, 0.3f, Interpolation.swingIn)
                )
        );
        return sequenceAction;
    }

    protected SequenceAction getPopOutActionLabel(float delay) {
        SequenceAction sequenceAction = new SequenceAction();
        sequenceAction.addAction(Actions.delay(delay));
        sequenceAction.addAction(Actions.fadeOut(0.15f, Interpolation.pow3Out));
        return sequenceAction;
    }

    /**
     * setSize fires sizeChanged, so the outline is refreshed here as well. Transform is enabled
     * only for inventory items, and scene2d applies a group's scale to its children only when
     * transform is on. With width 100 the shadow is placed at (3, -3).
     */
    public void refreshLayout() {
        if (levelController.getLevelInfo().getGridLayout() == GridLayout.SQUARE) {
            float size = LevelController.SQUARE_SIZE;
            setSize(size, size);
        } else {
            setSize(LevelController.HEX_WIDTH_POINTS, LevelController.HEX_WIDTH_SIDES);
        }
        setTransform(inventoryItem);
        setTouchable(Touchable.disabled);
        setOrigin(Align.center);
        shadow.setSize(getWidth(), getHeight());
        shadow.setPosition(DEFAULT_SHADOW_POSITION_OFFSET.x * getWidth(),
                -DEFAULT_SHADOW_POSITION_OFFSET.y * getWidth());
    }

    /**
     * Places the centre at the touch point plus the current lift offset, which grows while the
     * lift tween runs.
     */
    public void onTouchDragged(float x, float y) {
        setPosition(
                x + positionOffsetTween.getCurrentDistance().x,
                y + positionOffsetTween.getCurrentDistance().y,
                Align.center
        );
    }

    /**
     * On desktop the offset keeps the touch point's x; on other platforms x is 0, so only the
     * vertical shift applies. Both raise y by half the height. The shadow moves to a 10% offset,
     * drops to alpha 0.5 and grows by 5%, while the object scales to 1.05 times the play area's
     * scale, instantly when affectMainBoard is true.
     */
    public void liftUp(Vector2 visualTouchPoint, boolean affectMainBoard) {
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            positionOffsetTween.startAnimation(visualTouchPoint.x, visualTouchPoint.y + getHeight() / 2);
        } else {
            positionOffsetTween.startAnimation(0f, visualTouchPoint.y + getHeight() / 2);
        }
        shadow.clearActions();
        shadow.addAction(Actions.moveTo(getWidth() * 0.1f, getWidth() * -0.1f,
                LIFT_UP_DURATION, LIFT_UP_INTERPOLATION));
        shadow.addAction(Actions.alpha(0.5f, LIFT_UP_DURATION, LIFT_UP_INTERPOLATION));
        shadow.addAction(Actions.scaleTo(1.05f, 1.05f, LIFT_UP_DURATION, LIFT_UP_INTERPOLATION));
        scaleTo(levelController.getPlayArea().getScaleX() * 1.05f,
                LIFT_UP_DURATION, LIFT_UP_INTERPOLATION, affectMainBoard);
        myGame.assets.playSound(Assets.SOUND_LIFT_UP);
    }

    /**
     * Returns the shadow to its resting offset, full alpha and scale 1, and the object to scale 1
     * rather than to the play area's scale.
     */
    public void liftDown(boolean affectMainBoard, boolean playSound) {
        shadow.clearActions();
        shadow.addAction(Actions.moveTo(DEFAULT_SHADOW_POSITION_OFFSET.x * getWidth(),
                -DEFAULT_SHADOW_POSITION_OFFSET.y * getWidth(), LIFT_DOWN_DURATION, LIFT_DOWN_INTERPOLATION));
        shadow.addAction(Actions.alpha(1f, LIFT_DOWN_DURATION, Interpolation.pow3In));
        shadow.addAction(Actions.scaleTo(1f, 1f, LIFT_DOWN_DURATION, LIFT_DOWN_INTERPOLATION));
        scaleTo(1f, LIFT_DOWN_DURATION, LIFT_DOWN_INTERPOLATION, affectMainBoard);
        if (playSound) {
            myGame.assets.playSound(Assets.SOUND_LIFT_DOWN);
        }
    }

    // Overwrite old scaleTo actions.
    private void scaleTo(float scale, float duration, Interpolation interpolation, boolean instant) {
        // Earlier ScaleToActions are removed so that a lift-up and a lift-down tween never both
        // drive the scale.
        for (Action action : getActions()) {
            if (action instanceof ScaleToAction) {
                removeAction(action);
            }
        }
        // The caller's affectMainBoard flag arrives here as instant and sets the scale at once
        // without a tween.
        if (instant) {
            setScale(scale);
        } else {
            addAction(Actions.scaleTo(scale, scale, duration, interpolation));
        }
    }

    /**
     * Removes the previous offset, advances the tween and adds the new one, so the object moves
     * only by this frame's change in the offset: an offset going from (0, 10) to (0, 14) lifts it
     * by 4 and leaves the dragged base position intact.
     */
    private void actLiftUp(float delta) {
        tempVector.set(getX() - positionOffsetTween.getCurrentDistance().x,
                getY() - positionOffsetTween.getCurrentDistance().y);
        positionOffsetTween.act(delta);
        tempVector.add(positionOffsetTween.getCurrentDistance().x, positionOffsetTween.getCurrentDistance().y);
        setPosition(tempVector.x, tempVector.y);
    }

    private void actLiftDown(float delta) {

    }

    private void actMoveTo(float delta) {

    }

    private void actScaleTo(float delta) {

    }

    /**
     * Removes only the action most recently passed to addMoveToAction.
     */
    public void clearMoveToAction() {
        removeAction(moveToAction);
    }

    /**
     * Called when the object goes back to a pool. The grid position, id, size and children's
     * colours stay as they are, and the shadow's position is set again by refreshLayout rather
     * than here.
     */
    @Override
    public void reset() {
        clearActions();
        inventoryItem = false;
        positionOffsetTween.reset();
        shadow.clearActions();
        shadow.getColor().a = 1f;
        shadow.setScale(1f);
        shadow.setVisible(true);
        startedPopInAnimation = false;
    }

    /**
     * Actions run first and the lift offset is applied afterwards, so the offset change sits on
     * top of any move made by an action this frame.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        actLiftUp(delta);
        actLiftDown(delta);
        actMoveTo(delta);
        actScaleTo(delta);
    }

    /**
     * Colours are refreshed before the children draw, so a colour change shows in the same frame.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        refreshDynamicColors();
        super.draw(batch, parentAlpha);
    }

    /**
     * Only the latest action is remembered; an earlier one keeps running but clearMoveToAction can
     * no longer remove it.
     */
    public void addMoveToAction(Action action) {
        moveToAction = action;
        addAction(action);
    }

    public void setId(int id) {
        this.id = id;
    }

    public GridPoint2 getGridPos() {
        return gridPos;
    }

    public void setGridPos(int x, int y) {
        gridPos.set(x, y);
    }

    public void setGridPos(GridPoint2 gridPos) {
        this.gridPos.set(gridPos);
    }

    public LevelController getLevelController() {
        return levelController;
    }

    public boolean isInventoryItem() {
        return inventoryItem;
    }

    public void setInventoryItem(boolean inventoryItem) {
        this.inventoryItem = inventoryItem;
    }

    /**
     * Runs on every frame this object is drawn, just before its children draw.
     */
    public abstract void refreshDynamicColors();
}
