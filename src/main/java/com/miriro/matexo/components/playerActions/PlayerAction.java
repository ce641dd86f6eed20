/*
 * Moves one object between the inventory and play-area grid cells, or swaps two objects, and can
 * replay the move backwards. Callers set the from and to endpoints after construction; applyAction
 * moves objectFrom from 'from' to 'to' and, when objectTo is set, moves objectTo the other way,
 * while revertAction runs the same moves with the endpoints reversed. A null 'from' marks an
 * object entering for the first time.
 */
package com.miriro.matexo.components.playerActions;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.miriro.matexo.controllers.LevelController;
import com.miriro.matexo.models.areas.Inventory;
import com.miriro.matexo.models.areas.PlayArea;
import com.miriro.matexo.models.objects.BaseObject;

public class PlayerAction
{

    private final LevelController levelController;
    /**
     * Scratch vector reused by every coordinate conversion; its contents are overwritten on each
     * call.
     */
    private final Vector2 temp = new Vector2();
    private BaseActionPart from;
    private BaseActionPart to;
    private BaseObject objectFrom;
    /**
     * Only applicable in swap actions.
     */
    private BaseObject objectTo;

    public PlayerAction(BaseObject objectFrom, LevelController levelController)
    {
        this.objectFrom = objectFrom;
        this.levelController = levelController;
    }

    public void applyAction()
    {
        applyActionForObject(objectFrom, from, to);
        if (objectTo != null)
        {
            applyActionForObject(objectTo, to, from);
        }
    }

    public void revertAction()
    {
        applyActionForObject(objectFrom, to, from);
        if (objectTo != null)
        {
            applyActionForObject(objectTo, from, to);
        }
    }

    /**
     * The destination picks the branch: an inventory endpoint sends the object to the inventory,
     * and anything else is cast to a grid endpoint, so toActionPart must be non-null. The object
     * is first removed from its source area, then its centre is converted into the new parent's
     * coordinates, so it keeps its place on screen.
     */
    public void applyActionForObject(BaseObject object, BaseActionPart fromActionPart, BaseActionPart toActionPart)
    {
        if (toActionPart instanceof ActionPartInventory)
        {
            // Move to inventory.
            boolean newObject = false;
            if (fromActionPart != null)
            {
                fromActionPart.getArea().removeObject(object, true);
            } else
            {
                newObject = true;
            }

            Inventory inventory = levelController.getInventory();

            // Move to new parent.
            (fromActionPart != null ? fromActionPart.getArea() : levelController)
                    .localToActorCoordinates(
                            inventory,
                            temp.set(object.getX(Align.center), object.getY(Align.center)));
            // The object's centre was read in its old parent's space, or in the level controller's
            // space when it has no source area.
            object.setPosition(temp.x, temp.y, Align.center);
            inventory.addObject(object, true);

            // Inside the inventory the object takes the play area's horizontal scale.
            object.setScale(levelController.getPlayArea().getScaleX());

            // Put down to inventory.
            object.liftDown(false, newObject);

        } else
        {
            // Move to play area.
            boolean newObject = false;
            if (fromActionPart != null)
            {
                fromActionPart.getArea().removeObject(object, true);
            } else
            {
                newObject = true;
            }

            ActionPartGrid actionPartGrid = (ActionPartGrid)toActionPart;
            PlayArea playArea = levelController.getPlayArea();

            // Move to new parent.
            (fromActionPart != null ? fromActionPart.getArea() : levelController)
                    .localToActorCoordinates(
                            playArea,
                            temp.set(object.getX(Align.center), object.getY(Align.center)));
            object.setPosition(temp.x, temp.y, Align.center);
            object.setGridPos(actionPartGrid.getPos());
            playArea.addObject(object, true);

            // Keeps the on-screen size across parents: with inventory scale 0.5 and play area
            // scale 2 the object gets 0.25, and 2 × 0.25 gives back 0.5. A new object gets scale
            // 1, and one moved between grid cells keeps its scale.
            if (fromActionPart instanceof ActionPartInventory)
            {
                object.setScale(levelController.getInventory().getScaleX() / playArea.getScaleX());
            } else if (fromActionPart == null)
            {
                object.setScale(1);
            }

            // Put down to play area.
            object.liftDown(false, newObject);
        }
    }

    public LevelController getLevelController()
    {
        return levelController;
    }

    public void setFromActionPart(BaseActionPart fromActionPart)
    {
        this.from = fromActionPart;
    }

    public void setToActionPart(BaseActionPart toActionPart)
    {
        this.to = toActionPart;
    }

    public BaseActionPart getFromActionPart()
    {
        return from;
    }

    public BaseActionPart getToActionPart()
    {
        return to;
    }

    public BaseObject getObjectFrom()
    {
        return objectFrom;
    }

    public BaseObject getObjectTo()
    {
        return objectTo;
    }

    public void setObjectTo(BaseObject object)
    {
        this.objectTo = object;
    }

}
