/*
 * Action endpoint naming a play-area grid cell, with the area taken from the action's level
 * controller.
 */
package com.miriro.matexo.components.playerActions;

import com.badlogic.gdx.math.GridPoint2;

public class ActionPartGrid extends BaseActionPart
{

    private GridPoint2 pos;

    public ActionPartGrid(PlayerAction playerAction, GridPoint2 pos)
    {
        super(playerAction, playerAction.getLevelController().getPlayArea());
        // Copied, so later changes to the caller's point do not move this endpoint.
        this.pos = new GridPoint2(pos);
    }

    public GridPoint2 getPos()
    {
        return pos;
    }

}
