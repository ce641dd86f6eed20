/*
 * Interactable object whose refreshDynamicColors override does nothing, so theme color refreshes
 * leave it untouched.
 */
package com.miriro.matexo.models.objects.interactable;

import com.miriro.matexo.MyGame;
import com.miriro.matexo.controllers.LevelController;

public class ReverseNumber extends BaseInteractableObject {
    public ReverseNumber(MyGame game, LevelController levelController) {
        super(game, levelController);
    }

    @Override
    public void refreshDynamicColors() {

    }
}
