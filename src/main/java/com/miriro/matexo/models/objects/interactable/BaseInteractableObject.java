/*
 * Abstract BaseObject subclass with no members of its own; its constructor just passes the game
 * and level controller upward.
 */
package com.miriro.matexo.models.objects.interactable;

import com.miriro.matexo.MyGame;
import com.miriro.matexo.controllers.LevelController;
import com.miriro.matexo.models.objects.BaseObject;

public abstract class BaseInteractableObject extends BaseObject {
    public BaseInteractableObject(MyGame game, LevelController levelController) {
        super(game, levelController);
    }
}
