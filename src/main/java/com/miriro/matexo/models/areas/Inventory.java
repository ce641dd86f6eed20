/*
 * Lays out game objects in a padded grid of square cells over a rounded background, and animates
 * them as objects are added, removed or dragged over. initLayout must run first: it fixes the cell
 * size from the first object, then the column and row counts and the area size. Later calls to
 * addObject and removeObject reuse that grid. Every layout goes through repositionObjects, which
 * sorts Operators before ReverseNumbers and fills rows from the top left. Highlighting lays out a
 * temporary list that includes the dragged object and leaves its cell empty.
 */
package com.miriro.matexo.models.areas;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ColorAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.miriro.matexo.MyGame;
import com.miriro.matexo.Theme.ColorUtils;
import com.miriro.matexo.controllers.LevelController;
import com.miriro.matexo.managers.Assets;
import com.miriro.matexo.models.objects.BaseObject;
import com.miriro.matexo.models.objects.interactable.Operator;
import com.miriro.matexo.models.objects.interactable.ReverseNumber;

import java.util.Comparator;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.color;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveToAligned;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class Inventory extends BaseArea {
    //<editor-fold desc="VARIABLES">
    final String TAG = getClass().getSimpleName();

    // Design.
    private final float SPACING_RATIO = 0f;
    /**
     * Inner margin on each side as a fraction of cell width, e.g. 8 for cells 100 wide.
     */
    private final float PADDING_RATIO = 0.08f;

    // Grid.
    private float objectWidth, objectHeight;
    private float spacing, padding;
    /**
     * Fixed by initLayout; add and remove reuse the grid without resizing the area, so objects
     * past rowsCount * columnsCount are placed below the last row.
     */
    private int columnsCount, rowsCount;

    /**
     * Kept so the previous color animation can be removed before a new one starts, preventing
     * highlight and unhighlight colors from running together.
     */
    private ColorAction highlightAction;

    private Image background;

    private BaseObject highlightedObject = null;

    private Comparator<BaseObject> objectsComparator;

    /**
     * Scratch list reused by highlight: the held objects plus the dragged one.
     */
    private Array<BaseObject> tempObjectsForHighlight = new Array<>();
    //</editor-fold>

    //<editor-fold desc="CONSTRUCTOR">
    public Inventory(MyGame myGame, LevelController levelController) {
        super(myGame, levelController);

        createComparator();

        // Created once and kept across layouts; the overridden clear re-adds it.
        background = new Image(myGame.assets.getNinePatch(Assets.RegionName.ROUND_CORNER_20_PATCH));
    }
    //</editor-fold>

    //<editor-fold desc="FUNCTIONALITY">
    public void initLayout(float minimumWidth, float maximumWidth, Array<BaseObject> objects) {
        // Returning early leaves the current layout intact, since the cell size is read from the
        // first object.
        if (objects.isEmpty()) {
            Gdx.app.log(TAG, "Cannot init inventory layout with no objects.");
            return;
        }

        clear();

        for (BaseObject object : objects) {
            // The identity check skips duplicates within the given list.
            if (!this.objects.contains(object, true)) {
                object.setGridPos(-1, -1);

                this.objects.add(object);
                addActor(object);
            }
        }

        // Initialize dimensions.
        objectWidth = this.objects.first().getWidth();
        objectHeight = objectWidth;

        // Calculate inventory dimensions.
        spacing = SPACING_RATIO * objectWidth;
        padding = PADDING_RATIO * objectWidth;

        // Preferred width clamped to the given bounds; if minimumWidth exceeds maximumWidth, the
        // maximum wins.
        setWidth(Math.min(Math.max(minimumWidth, getPrefWidth(this.objects.size, objectWidth)), maximumWidth));
        // Columns that fit: with cell 100, padding 8, no spacing and width 300, (300 - 16) / 100 =
        // 2.84, truncated to 2.
        columnsCount = (int) ((getWidth() - (padding * 2) + spacing) / (objectWidth + spacing));
        // Rounded up so a partial last row counts: 5 objects in 2 columns give 3 rows.
        rowsCount = (int) Math.ceil(this.objects.size / ((float) columnsCount));

        // Fits the area to the grid exactly: 2 by 3 cells of 100 with padding 8 give 216 by 316.
        setSize((objectWidth + spacing) * columnsCount - spacing + (padding * 2),
                (objectHeight + spacing) * rowsCount - spacing + (padding * 2));

        // The background must not catch touches meant for objects, and toBack draws it beneath
        // them.
        background.setTouchable(Touchable.disabled);
        background.setOrigin(Align.center);
        background.setSize(getWidth(), getHeight());
        addActor(background);
        background.toBack();

        repositionObjects(this.objects, null, false);
    }

    /**
     * Width of one row holding every object, e.g. 5 cells of 100 give 500 + 16 = 516; it also
     * overwrites spacing and padding for that size.
     */
    public float getPrefWidth(int objectsAmount, float objectSize) {
        spacing = SPACING_RATIO * objectSize;
        padding = PADDING_RATIO * objectSize;
        return objectSize * objectsAmount + padding * 2 + spacing * (objectsAmount - 1);
    }

    public void addObject(BaseObject object, boolean shouldPop) {
        if (objects.contains(object, true)) {
            Gdx.app.log(TAG, "Inventory already contains that object.");
            return;
        }

        object.setGridPos(-1, -1);

        addActor(object);

        objects.add(object);
        // The new object takes its sorted cell, which need not be the last one.
        repositionObjects(objects, null, shouldPop);
    }

    @Override
    public void removeObject(BaseObject object, boolean shouldPop) {
        // Matches by identity; an absent object changes nothing but logs.
        if (objects.removeValue(object, true)) {
            removeActor(object);

            repositionObjects(objects, null, shouldPop);
        } else {
            Gdx.app.log(TAG, "No such object in inventory.");
        }
    }

    public void popIn(float animationDuration, float startDelay) {
        // Half the given time drives the background, and objects are staggered over that same
        // half.
        animationDuration *= 0.5f;

        setTouchable(Touchable.disabled);

        background.clearActions();
        background.setOrigin(Align.center);
        // Starts invisible and at zero scale, so the delayed animation grows the background from
        // nothing.
        background.getColor().a = 0;
        background.setScale(0);
        background.addAction(sequence(
                delay(startDelay),
                parallel(color(ColorUtils.OPACITY_10, animationDuration, Interpolation.fade),
                        Actions.scaleTo(1, 1, animationDuration, Interpolation.pow3Out))
        ));

        // Objects start at 80% of the background animation: with duration 1 and startDelay 0.2 the
        // half is 0.5, and 5 objects pop at 0.6, 0.7, 0.8, 0.9 and 1.0.
        float popDelay = startDelay + animationDuration * 0.8f;
        float stepDelay = animationDuration / objects.size;

        for (BaseObject baseObject : objects) {
            baseObject.popIn(popDelay);

            popDelay += stepDelay;
        }
    }

    public void popOut(float animationDuration, float startDelay) {
        animationDuration *= 0.5f;

        setTouchable(Touchable.disabled);

        // Objects go first, from startDelay: duration 1 with 4 objects starts them at 0, 0.125,
        // 0.25 and 0.375.
        float popDelay = startDelay;
        float stepDelay = animationDuration / objects.size;
        for (BaseObject object : objects) {
            object.popOut(popDelay);

            popDelay += stepDelay;
        }

        background.clearActions();
        background.setOrigin(Align.center);
        // After the stagger, the background fades over a quarter of the original duration.
        background.addAction(sequence(
                delay(startDelay + animationDuration),
                parallel(fadeOut(animationDuration * .5f, Interpolation.fade))
        ));
    }
    //</editor-fold>

    //<editor-fold desc="HIGHLIGHT">
    public void highlight(BaseObject object) {
        // Repeated calls with the same object do nothing, so animations are not restarted while
        // dragging.
        if (highlightedObject == object) {
            return;
        }

        background.removeAction(highlightAction);
        highlightAction = color(ColorUtils.OPACITY_20, .24f);
        background.addAction(highlightAction);


        highlightedObject = object;

        // The dragged object gets a sorted index, and repositionObjects skips moving it, leaving
        // that cell empty.
        tempObjectsForHighlight.clear();
        tempObjectsForHighlight.addAll(objects);
        tempObjectsForHighlight.add(object);

        repositionObjects(tempObjectsForHighlight, object, true);
    }

    public void unHighlight() {
        if (highlightedObject != null) {
            background.removeAction(highlightAction);
            highlightAction = color(ColorUtils.OPACITY_10, .24f);
            background.addAction(highlightAction);

            highlightedObject = null;

            tempObjectsForHighlight.clear();
            // Relaying only the held objects closes the reserved gap.
            repositionObjects(objects, null, true);
        }
    }
    //</editor-fold>

    //<editor-fold desc="HELPERS">
    private void repositionObjects(Array<BaseObject> objects, BaseObject draggedObject, boolean shouldAnimate) {
        // Sorts the given array in place, so passing the objects field also reorders the
        // inventory's stored order.
        objects.sort(objectsComparator);
        for (int i = 0; i < objects.size; i++) {
            if (objects.get(i) != draggedObject) {
                // Rows fill left to right: with 2 columns, index 3 is column 1, row 1.
                int column = i % columnsCount;
                int row = i / columnsCount;

                // Cancels any pending move, so an older animation cannot override the new target.
                objects.get(i).clearMoveToAction();

                if (shouldAnimate) {
                    // Cell center, with y measured down from the top: with cell 100, padding 8 and
                    // height 316, column 1, row 1 gives x = 158 and y = 316 - 158 = 158.
                    objects.get(i).addMoveToAction(moveToAligned(
                            padding + column * (objectWidth + spacing) + objectWidth / 2,
                            getHeight() - (padding + row * (objectHeight + spacing) + objectHeight / 2),
                            Align.center,
                            0.35f,
                            Interpolation.pow3Out
                    ));
                } else {
                    objects.get(i).setPosition(
                            padding + column * (objectWidth + spacing) + objectWidth / 2,
                            getHeight() - (padding + row * (objectHeight + spacing) + objectHeight / 2),
                            Align.center
                    );
                }
            }
        }
    }

    /**
     * Writes the first cell's center into vectorRef and returns it; valid only after initLayout
     * has set the sizes.
     */
    public Vector2 getFirstPositionCoordinates(Vector2 vectorRef) {
        vectorRef.set(
                padding + objectWidth / 2,
                getHeight() - (padding + objectHeight / 2)
        );

        return vectorRef;
    }

    @Override
    public void clear() {
        // super.clear removes every child, including the background, which keeps its last size
        // when it is re-added here.
        super.clear();
        addActor(background);
    }
    //</editor-fold>

    //<editor-fold desc="COMPARATOR METHODS">
    private void createComparator() {
        // Any pair involving another type compares as 0.
        objectsComparator = new Comparator<BaseObject>() {
            @Override
            public int compare(BaseObject object1, BaseObject object2) {
                boolean object1IsOperator = object1 instanceof Operator;
                boolean object1IsReverseNumber = object1 instanceof ReverseNumber;
                boolean object2IsOperator = object2 instanceof Operator;
                boolean object2IsReverseNumber = object2 instanceof ReverseNumber;

                if (object1IsOperator && object2IsOperator) {
                    return compareOperators((Operator) object1, (Operator) object2);
                } else if (object1IsReverseNumber && object2IsReverseNumber) {
                    return compareReverseNumbers((ReverseNumber) object1, (ReverseNumber) object2);
                } else if (object1IsOperator && object2IsReverseNumber) {
                    return -1;
                } else if (object1IsReverseNumber && object2IsOperator) {
                    return 1;
                }

                return 0;
            }

            private int compareOperators(Operator operator1, Operator operator2) {
                // Same operation orders by value, e.g. values 5 and 2 sort as 2, 5.
                if (operator1.getOperation().compareTo(operator2.getOperation()) == 0){
                    return Integer.compare(operator1.getValue(), operator2.getValue());
                } else {
                    return operator1.getOperation().compareTo(operator2.getOperation());
                }
            }

            private int compareReverseNumbers(ReverseNumber reverseNumber1, ReverseNumber reverseNumber2) {
                // Reverse numbers are equal among themselves, so the stable sort keeps their order.
                return 0;
            }
        };
    }
    //</editor-fold>
}
