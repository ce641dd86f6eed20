/*
 * Paints a screen-sized backdrop as two stacked quads, each drawn through the batch from one
 * white-pixel texture with a theme color on every corner, so the batch blends the colors into a
 * gradient. draw splits the actor's height at its middle, drawGradient fills the corners of one
 * quad, and setVertex writes one corner into the shared vertex array that both halves reuse in
 * turn.
 */
package com.miriro.matexo.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.miriro.matexo.MyGame;
import com.miriro.matexo.Theme.ColorTheme;

/**
 * The background shared by all screens: two vertical gradients, bottom to middle and middle to
 * top, in the current theme's colors.
 */
public class Background extends Actor {
    private final MyGame myGame;
    // Four vertices of x, y, packed color, u, v, in the order SpriteBatch expects.
    private final float[] vertices = new float[20];

    public Background(MyGame myGame) {
        this.myGame = myGame;
        // Disabled so the backdrop never takes touches meant for actors drawn above it.
        setTouchable(Touchable.disabled);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        ColorTheme theme = myGame.colorTheme;
        float middle = getY() + getHeight() / 2f;
        drawGradient(batch, getY(), middle, theme.BACKGROUND_BOTTOM_LEFT, theme.BACKGROUND_BOTTOM_RIGHT,
                theme.BACKGROUND_MIDDLE_LEFT, theme.BACKGROUND_MIDDLE_RIGHT);
        // The top half starts from the same middle colors the bottom half ends on, so no seam
        // shows at the midline.
        drawGradient(batch, middle, getTop(), theme.BACKGROUND_MIDDLE_LEFT, theme.BACKGROUND_MIDDLE_RIGHT,
                theme.BACKGROUND_TOP_LEFT, theme.BACKGROUND_TOP_RIGHT);
    }

    private void drawGradient(Batch batch, float bottom, float top, Color bottomLeft, Color bottomRight,
                              Color topLeft, Color topRight) {
        // Corners go bottom-left, top-left, top-right, bottom-right; v is 1 at the bottom and 0 at
        // the top, so the whole texture covers the quad.
        setVertex(0, getX(), bottom, bottomLeft, 0, 1);
        setVertex(1, getX(), top, topLeft, 0, 0);
        setVertex(2, getRight(), top, topRight, 1, 0);
        setVertex(3, getRight(), bottom, bottomRight, 1, 1);
        // The array is filled completely before this call, because the batch reads it at once.
        batch.draw(myGame.assets.unitPixel, vertices, 0, vertices.length);
    }

    private void setVertex(int index, float x, float y, Color color, float u, float v) {
        // Each vertex takes five floats, so vertex 3 fills slots 15 to 19 of the 20.
        int i = index * 5;
        vertices[i] = x;
        vertices[i + 1] = y;
        // The color is packed into one float, as the batch vertex layout needs.
        vertices[i + 2] = color.toFloatBits();
        vertices[i + 3] = u;
        vertices[i + 4] = v;
    }
}
