/*
 * Keeps the board's placed objects in the inherited objects array as child actors, places them on
 * a square or hexagonal grid, and keeps their draw order sorted so operators draw above lines.
 * Placement checks hit-test each object's polygon at a world point and report what was found
 * through ObjectContainer outputs. Adding or removing an object makes the level controller
 * recompute line values and then show the changes, after a short delay when the move is animated.
 * Two images built from one nine-patch serve as the hover highlight and the tutorial highlight,
 * and popIn/popOut stagger the entry and exit animations.
 */
package com.miriro.matexo.models.areas;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectSet;
import com.miriro.matexo.MyGame;
import com.miriro.matexo.components.ObjectContainer;
import com.miriro.matexo.controllers.LevelController;
import com.miriro.matexo.enums.GridLayout;
import com.miriro.matexo.enums.LevelType;
import com.miriro.matexo.managers.Assets;
import com.miriro.matexo.models.objects.BaseObject;
import com.miriro.matexo.models.objects.interactable.Operator;
import com.miriro.matexo.models.objects.uninteractables.BaseConnectionLineNode;
import com.miriro.matexo.models.objects.uninteractables.BaseEdgeConnectionLineNode;
import com.miriro.matexo.models.objects.uninteractables.StartingConnectionLineNode;

import java.util.Comparator;

public class PlayArea extends BaseArea {
    final String TAG = getClass().getSimpleName();


    /**
     * Object under the hover highlight, or null when the highlight is hidden; highlightAt compares
     * against it to skip repeated calls.
     */
    private BaseObject highlightedObject;
    private final Image highlighterImage;
    private final Image tutorialHighlightImage;
    private Comparator<BaseObject> objectsComparator;
    /**
     * Scratch list reused by popIn so each call avoids a new allocation.
     */
    private Array<StartingConnectionLineNode> tempStartingNodes = new Array<>();


    public PlayArea(MyGame myGame, LevelController levelController) {
        super(myGame, levelController);
        // Must run before any addObject, because adding sorts objects with this comparator.
        createComparator();

        NinePatch ninePatch = myGame.assets.getNinePatch(Assets.RegionName.ROUND_CORNER_15_PATCH);

        highlighterImage = new Image(ninePatch);
        highlighterImage.setOrigin(Align.center);
        highlighterImage.setTouchable(Touchable.disabled);
        // 95% of a cell leaves a thin margin around the highlighted object.
        highlighterImage.setSize(LevelController.SQUARE_SIZE * 0.95f, LevelController.SQUARE_SIZE * 0.95f);
        addActor(highlighterImage);
        // Forced, because highlightedObject is still null here and an unforced call would leave
        // the image visible.
        unHighlight(true);

        tutorialHighlightImage = new Image(ninePatch);
        tutorialHighlightImage.setOrigin(Align.center);
        tutorialHighlightImage.setTouchable(Touchable.disabled);
        tutorialHighlightImage.setColor(Color.WHITE);
        tutorialHighlightImage.setSize(LevelController.SQUARE_SIZE * 0.95f, LevelController.SQUARE_SIZE * 0.95f);
        addActor(tutorialHighlightImage);
        // Hides the image at once with alpha 0, so the first tutorialHighlightAt fades in from
        // fully transparent.
        clearTutorialHighlight(true);
    }


    /**
     * gridPoint receives the grid position of the line found under the point, and
     * operatorFromInventory receives an inventory operator found there.
     */
    public boolean canPlaceObjectAt(Vector2 worldPosition, GridPoint2 gridPoint, ObjectContainer operatorFromInventory) {
        return canPlaceObjectAt(worldPosition, gridPoint, operatorFromInventory, null);
    }


    /**
     * objectsClicked receives a hit object; each hit overwrites it, so the last match in iteration
     * order is kept.
     */
    public boolean canPlaceObjectAt(Vector2 worldPosition, ObjectContainer objectsClicked) {
        return canPlaceObjectAt(worldPosition, null, null, objectsClicked);
    }


    private boolean canPlaceObjectAt(Vector2 worldPosition, GridPoint2 gridPoint, ObjectContainer operatorFromInventory, ObjectContainer objectsClicked) {
        // Reverse levels never allow placement, whatever lies under the point.
        if (levelController.getLevelInfo().getLevelType() == LevelType.REVERSE) {
            return false;
        }

        boolean foundLine = false;
        boolean foundOperator = false;
        boolean foundInventoryOperator = false;

        // No early exit: every object containing the point is examined, and later hits overwrite
        // the container outputs.
        for (BaseObject obj : objects) {
            if (Intersector.isPointInPolygon((obj.getPolygonVectors()), worldPosition)) {

                if (objectsClicked != null) {
                    objectsClicked.setObject(obj);
                }

                // Edge nodes are recorded as clicked but then skipped, so they never count as a
                // line and never set gridPoint.
                if (obj instanceof BaseEdgeConnectionLineNode) {
                    continue;
                }

                if (obj instanceof BaseConnectionLineNode) {
                    foundLine = true;
                    if (gridPoint != null) {
                        gridPoint.set(obj.getGridPos());
                    }
                }

                if (obj instanceof Operator) {
                    if (obj.isInventoryItem()) {
                        foundOperator = true;
                        foundInventoryOperator = true;
                        if (operatorFromInventory != null) {
                            operatorFromInventory.setObject(obj);
                        }
                    } else {
                        foundOperator = true;
                    }
                }

            }
        }
        // A line is required, and any operator there must come from the inventory. Line plus a
        // board operator gives false, line plus an inventory operator gives true, and an operator
        // with no line gives false.
        return foundLine && (!foundOperator || foundInventoryOperator);
    }


    public void addObject(BaseObject object, boolean playAnimation) {
        // Identity check; adding the same object twice only logs and changes nothing.
        if (objects.contains(object, true)) {
            Gdx.app.log(TAG, "Play area already contains that object.");
        } else {
            addActor(object);
            objects.add(object);
            updatePlayAreaObjectWorldPos(object, playAnimation);
            updateObjectsZ();
        }
    }


    private void updateObjectsZ() {
        // After sorting, each object's z-index equals its array position, so operators end up with
        // the highest indices.
        objects.sort(objectsComparator);
        for (int i = 0; i < objects.size; ++i) {
            objects.get(i).setZIndex(i);
        }
    }


    public void highlightAt(BaseObject baseObject, boolean valid) {
        // A repeat call for the same object does nothing, even if valid has changed since the last
        // call.
        if (highlightedObject != baseObject) {
            highlightedObject = baseObject;
            // Valid targets get a faint white tint at alpha 0.2, invalid ones a firebrick tint at
            // alpha 0.3.
            highlighterImage.setColor(valid ? Color.WHITE : Color.FIREBRICK);
            highlighterImage.getColor().a = (valid ? 0.2f : 0.3f);
            highlighterImage.setPosition(highlightedObject.getX(Align.center), highlightedObject.getY(Align.center), Align.center);
            highlighterImage.setVisible(true);
        }
    }


    public void unHighlight() {
        unHighlight(false);
    }


    public void unHighlight(boolean forceUnHighlight) {
        // Hides the highlight when forced or when something is highlighted; otherwise the call
        // does nothing.
        if (forceUnHighlight | highlightedObject != null) {
            highlightedObject = null;
            highlighterImage.setVisible(false);
        }
    }


    public void tutorialHighlightAt(BaseObject tutorialHighlightAt) {
        // Clearing actions cancels any pending fade-out, and toFront draws the marker above the
        // objects and the hover highlight.
        tutorialHighlightImage.clearActions();
        tutorialHighlightImage.toFront();
        tutorialHighlightImage.setPosition(tutorialHighlightAt.getX(Align.center), tutorialHighlightAt.getY(Align.center), Align.center);
        // Shows the marker, then fades its alpha to 0.2 over 0.2 seconds.
        tutorialHighlightImage.addAction(Actions.sequence(
                Actions.visible(true),
                Actions.alpha(0.2f, 0.2f, Interpolation.fade)
        ));
    }


    public void clearTutorialHighlight(boolean skipAction) {
        tutorialHighlightImage.clearActions();
        if (skipAction) {
            tutorialHighlightImage.setVisible(false);
            tutorialHighlightImage.getColor().a = 0.0f;
        } else {
            // Fades out first and hides only after the fade ends, so the marker stays visible
            // during the fade.
            tutorialHighlightImage.addAction(Actions.sequence(
                    Actions.fadeOut(0.2f, Interpolation.fade),
                    Actions.visible(false))
            );
        }
    }


    private void updatePlayAreaObjectWorldPos(BaseObject object, boolean playAnimation) {
        if (object instanceof Operator) {
            System.out.println("Operator add: " + ((Operator) object).getValue());
        }

        // Drops any previous move, so a new target replaces an unfinished animation.
        object.clearMoveToAction();
        // Recomputed immediately with the object already in objects; the returned set of changed
        // lines is passed on to the display update.
        ObjectSet<Integer> changedLines = levelController.updateLineValues();
        Interpolation interpolation = Interpolation.pow3Out;

        // Square grid: the lower-left corner sits at the grid position times SQUARE_SIZE, so cell
        // (2,3) lands at (2·S, 3·S).
        if (levelController.getLevelInfo().getGridLayout() == GridLayout.SQUARE) {
            if (playAnimation) {
                // Moves over 0.35 seconds with pow3Out; the display update fires 0.07 seconds in,
                // while the object is still moving.
                object.addMoveToAction(Actions.parallel(
                        Actions.moveTo(object.getGridPos().x * LevelController.SQUARE_SIZE, object.getGridPos().y * LevelController.SQUARE_SIZE, 0.35f, interpolation),
                        Actions.delay(0.07f, Actions.run(() -> {
                            levelController.updateDisplayLineValueChange(true, changedLines);
                        }))
                ));
            } else {
                object.setPosition(object.getGridPos().x * LevelController.SQUARE_SIZE, object.getGridPos().y * LevelController.SQUARE_SIZE);
                levelController.updateDisplayLineValueChange(false, changedLines);
            }
        } else if (levelController.getLevelInfo().getGridLayout() == GridLayout.HEX_FLAT) {
            // Flat hex: centre x is w/2 + col·POINTS, centre y is (col%2+1)·h/2 + row·SIDES.
            // Column 0 centres at h/2 and column 1 at h, so odd columns sit half a cell higher; a
            // negative odd column gives col%2 = -1 and a factor of 0.
            if (playAnimation) {
                object.addMoveToAction(Actions.parallel(
                        Actions.moveToAligned(object.getWidth() / 2.0f + object.getGridPos().x * LevelController.DISTANCE_BETWEEN_CENTERS_POINTS,
                                ((object.getGridPos().x % 2) + 1) * object.getHeight() / 2.0f + object.getGridPos().y * LevelController.DISTANCE_BETWEEN_CENTERS_SIDES, Align.center, 0.35f, interpolation),
                        Actions.delay(0.07f, Actions.run(() -> {
                            levelController.updateDisplayLineValueChange(true, changedLines);
                        }))
                ));
            } else {
                object.setPosition(object.getWidth() / 2.0f + object.getGridPos().x * LevelController.DISTANCE_BETWEEN_CENTERS_POINTS,
                        ((object.getGridPos().x % 2) + 1) * object.getHeight() / 2.0f + object.getGridPos().y * LevelController.DISTANCE_BETWEEN_CENTERS_SIDES, Align.center);
                levelController.updateDisplayLineValueChange(false, changedLines);
            }
        } else {
            // Any other layout is laid out with rows offset instead: odd rows shift right by half
            // a width, and rows step by DISTANCE_BETWEEN_CENTERS_POINTS.
            if (playAnimation) {
                object.addMoveToAction(Actions.parallel(
                        Actions.moveToAligned(((object.getGridPos().y % 2) + 1) * object.getWidth() / 2.0f + object.getGridPos().x * LevelController.DISTANCE_BETWEEN_CENTERS_SIDES,
                                object.getHeight() / 2.0f + object.getGridPos().y * LevelController.DISTANCE_BETWEEN_CENTERS_POINTS, Align.center, 0.35f, interpolation),
                        Actions.delay(0.07f, Actions.run(() -> {
                            levelController.updateDisplayLineValueChange(true, changedLines);
                        }))
                ));
            } else {
                object.setPosition(((object.getGridPos().y % 2) + 1) * object.getWidth() / 2.0f + object.getGridPos().x * LevelController.DISTANCE_BETWEEN_CENTERS_SIDES,
                        object.getHeight() / 2.0f + object.getGridPos().y * LevelController.DISTANCE_BETWEEN_CENTERS_POINTS, Align.center);
                levelController.updateDisplayLineValueChange(false, changedLines);
            }
        }

    }


    /**
     * Returns null when no operator in this area occupies the grid point.
     */
    public Operator getOperatorAt(GridPoint2 gridPoint) {
        return (Operator) getObjectAt(gridPoint, Operator.class);
    }


    /**
     * Returns the first match in the current array order that is a child of this area, sits at the
     * grid point and is an instance of topClass.
     */
    private BaseObject getObjectAt(GridPoint2 gridPoint, Class topClass) {
        for (BaseObject obj : objects) {
            if (obj.getParent() != null) {
                if (obj.getParent().equals(this)) {
                    if (obj.getGridPos().equals(gridPoint)) {
                        if (topClass.isInstance(obj)) {
                            return obj;
                        }
                    }
                }
            }
        }
        return null;
    }


    @Override
    public void removeObject(BaseObject object, boolean playAnimation) {
        // Identity removal; line values are recomputed and shown without animation, even when
        // playAnimation is true.
        if (objects.removeValue(object, true)) {
            removeActor(object);
            if (object instanceof Operator) {
                System.out.println("Operator remove: " + ((Operator) object).getValue());
            }
            levelController.updateDisplayLineValueChange(false, levelController.updateLineValues());
        } else {
            Gdx.app.log(TAG, "No such object in play area.");
        }
    }


    public void popIn(float animationDuration, float startAnimationDelay) {
        tempStartingNodes.clear();
        for (BaseObject object : objects) {
            if (object instanceof StartingConnectionLineNode) {
                tempStartingNodes.add(((StartingConnectionLineNode) object));
            }
        }

        float start = 0.0f;
        // Keeps 0.3 seconds of the total time in reserve at the end.
        float end = animationDuration - 0.3f;
        // 35% of the total duration is split into equal gaps between successive starting nodes.
        float innerDelayBetween = (animationDuration * 0.35f) / tempStartingNodes.size;

        // Shorten the per-node duration so every staggered line finishes within the total time.
        for (StartingConnectionLineNode node : tempStartingNodes) {
            // Example with duration 2, two nodes of lengths 4 then 2: end is 1.7 and the gap is
            // 0.35. The limits are 1.7/4 = 0.425 and 1.35/2 = 0.675, so 0.425 is used.
            float limit = (end - start) / node.getLineLength();
            animationDuration = Math.min(animationDuration, limit);
            start += innerDelayBetween;
        }

        for (StartingConnectionLineNode node : tempStartingNodes) {
            // All nodes share the shortened duration, and each starts one gap later than the
            // previous node.
            node.startPopInAnimation(startAnimationDelay, animationDuration);
            startAnimationDelay += innerDelayBetween;
        }
    }


    public void popOut(float animationDuration, float startAnimationDelay) {
        // The gap divides the total time by the count of all objects, and the shuffle leaves the
        // array in random rather than z-sorted order.
        float delay = animationDuration / objects.size;
        objects.shuffle();
        // Operators pop out first in shuffled order, then all other objects continue on the same
        // running delay.
        for (BaseObject object : objects) {
            if (object instanceof Operator) {
                object.popOut(startAnimationDelay);
                startAnimationDelay += delay;
            }
        }
        for (BaseObject object : objects) {
            if (!(object instanceof Operator)) {
                object.popOut(startAnimationDelay);
                startAnimationDelay += delay;
            }
        }
    }


    @Override
    public void clear() {
        // Re-added after the base clear, so both highlight images remain children of this area.
        super.clear();
        addActor(highlighterImage);
        addActor(tutorialHighlightImage);
    }


    private void createComparator() {
        objectsComparator = (o1, o2) -> {
            // Operators sort after non-operators so their higher z-index draws them over lines.
            // Cells of the same kind order by x - y.
            if (o1 instanceof Operator && !(o2 instanceof Operator)) {
                return 1;
            } else if (!(o1 instanceof Operator) && o2 instanceof Operator) {
                return -1;
            } else {
                // Example: a line at (1,2) has key -1 and a line at (3,1) has key 2, so the first
                // sorts earlier and gets the lower z-index.
                return Integer.compare(
                        o1.getGridPos().x - o1.getGridPos().y,
                        o2.getGridPos().x - o2.getGridPos().y
                );
            }
        };
    }
}
