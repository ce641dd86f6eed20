/*
 * One end of a player action: the area an object leaves or enters, plus the action it belongs to.
 */
package com.miriro.matexo.components.playerActions;

import com.miriro.matexo.models.areas.BaseArea;

public class BaseActionPart
{

    private BaseArea area;
    private PlayerAction playerAction;

    public BaseActionPart(PlayerAction playerAction, BaseArea area)
    {
        this.playerAction = playerAction;
        this.area = area;
    }

    public BaseArea getArea()
    {
        return area;
    }

}
