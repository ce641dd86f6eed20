/*
 * Extends the scene2d Actions helpers with a factory that obtains a pooled FontScaleToAction and
 * sets its target scale, duration and easing.
 */
package com.miriro.matexo.library.myActions;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class MyActions extends Actions {
	public static FontScaleToAction fontScaleToAction (float scale, float duration, Interpolation interpolation) {
		FontScaleToAction action = action(FontScaleToAction.class);
		action.setScale(scale);
		action.setDuration(duration);
		action.setInterpolation(interpolation);
		return action;
	}
}
