/*
 * Draws a non-touchable halo image with the blend GL_DST_COLOR, GL_ONE, so the result is src times
 * dst plus dst and the color already beneath is brightened by the halo's color.
 */
package com.miriro.matexo.models.objects.uninteractables;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

public class EndingNodeHaloGlow extends Image {


    public EndingNodeHaloGlow(Drawable drawable, Scaling scaling) {
        super(drawable, scaling);

        setOrigin(Align.center);
        setTouchable(Touchable.disabled);
    }

    @Override
    public void draw(Batch batch, float alpha) {
        batch.setBlendFunction(GL20.GL_DST_COLOR, GL20.GL_ONE);
        super.draw(batch, alpha);
        // Restores the standard alpha blend that later batch draws expect.
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
    }
}
