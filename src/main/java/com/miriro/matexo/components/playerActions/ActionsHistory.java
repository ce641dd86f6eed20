package com.miriro.matexo.components.playerActions;

import com.badlogic.gdx.utils.Array;

/**
 * Stack of applied actions; the most recent is undone first.
 */
public class ActionsHistory extends Array<PlayerAction>
{

    public void addAction(PlayerAction action)
    {
        add(action);
    }

    /**
     * Undoes one action.
     *
     * @return true if an action was undone.
     */
    public boolean undo()
    {
        if (size != 0)
        {
            System.out.println("Undoing move.");
            PlayerAction playerAction = this.pop();
            playerAction.revertAction();
            return true;
        }
        System.out.println("Nothing to undo.");
        return false;
    }

    /**
     * Undoes all actions in the action history.
     *
     * @return true if at least one action was undone.
     */
    public boolean undoAll()
    {
        boolean undone = false;
        if (size > 0)
        {
            undone = true;
        }
        // Each undo pops one entry, so the loop ends once the history is empty.
        while (size > 0)
        {
            undo();
        }
        return undone;
    }

}
