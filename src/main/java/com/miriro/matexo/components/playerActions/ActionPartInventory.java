/*
 * Action endpoint for the inventory, with the area taken from the action's level controller.
 */
package com.miriro.matexo.components.playerActions;

public class ActionPartInventory extends BaseActionPart
{

    public ActionPartInventory(PlayerAction playerAction)
    {
        super(playerAction, playerAction.getLevelController().getInventory());
    }

}
