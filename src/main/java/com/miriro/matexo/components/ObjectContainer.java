/*
 * Mutable holder for a single BaseObject reference, which stays null until setObject is called.
 */
package com.miriro.matexo.components;

import com.miriro.matexo.models.objects.BaseObject;

public class ObjectContainer
{

    private BaseObject object;

    public BaseObject getObject()
    {
        return object;
    }

    public void setObject(BaseObject object)
    {
        this.object = object;
    }

}
