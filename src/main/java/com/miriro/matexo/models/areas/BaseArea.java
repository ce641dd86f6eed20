/*
 * Base scene2d Group for a play area that holds game objects, and keeps references to the game and
 * its LevelController for subclasses. The objects array is tracked separately from the Group's
 * children, so subclasses must update both, and clear resets both along with any pending actions.
 * Each subclass decides through removeObject how an object leaves the area.
 */
package com.miriro.matexo.models.areas;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.miriro.matexo.MyGame;
import com.miriro.matexo.controllers.LevelController;
import com.miriro.matexo.models.objects.BaseObject;

public abstract class BaseArea extends Group {
    //<editor-fold desc="VARIABLES">
    // References.
    protected final MyGame myGame;
    protected final LevelController levelController;

    // Declarations.
    protected final Array<BaseObject> objects = new Array<>();
    /**
     * Shared by getSizeRectangle, which returns this same instance on every call, so each call
     * overwrites what a caller kept from the last one.
     */
    private final Rectangle rectangle = new Rectangle();
    //</editor-fold>

    //<editor-fold desc="CONSTRUCTOR + METHODS">
    public BaseArea(MyGame myGame, LevelController levelController) {
        super();

        // A centered origin makes scaling and rotation pivot around the area's middle.
        setOrigin(Align.center);

        this.myGame = myGame;
        this.levelController = levelController;
    }
    //</editor-fold>

    //<editor-fold desc="ACCESS + HELPERS">
    @Override
    public void clear() {
        objects.clear();
        clearChildren();
        clearActions();
    }

    public abstract void removeObject(BaseObject object, boolean shouldPop);

    public Array<BaseObject> getObjects() {
        return objects;
    }

    public Rectangle getSizeRectangle() {
        rectangle.set(0, 0, getWidth(), getHeight());
        return rectangle;
    }
    //</editor-fold>
}
