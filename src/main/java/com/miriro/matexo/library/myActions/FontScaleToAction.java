/*
 * Scene2d action that animates a Label's font scale from its current value to a set target.
 */
package com.miriro.matexo.library.myActions;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class FontScaleToAction extends TemporalAction {
	private float startScale, endScale;

	@Override
	protected void begin () {
		Actor actor = target;
		if (actor instanceof Label)
			startScale = ((Label) actor).getFontScaleX();
		else
			throw new ClassCastException("Target must be a label.");
	}

	@Override
	protected void update (float percent) {
		float scale;
		// Endpoints are exact; in between, TemporalAction's eased percent interpolates linearly:
		// start 1, end 2, percent 0.25 gives 1.25, applied to both axes.
		if (percent == 0)
			scale = startScale;
		else if (percent == 1)
			scale = endScale;
		else
			scale = startScale + (endScale - startScale) * percent;
		((Label) target).setFontScale(scale);
	}

	/** Sets the scale to animate to. */
	public void setScale (float scale) {
		this.endScale = scale;
	}

}
