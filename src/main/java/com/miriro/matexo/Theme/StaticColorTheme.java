/*
 * Fades this theme's colours linearly, over 1.5 units of delta, from a snapshot of the colours
 * currently shown toward a target ColorTheme. transitionThemeTo records the snapshot and the
 * target. update must be called each frame to advance the blend in place.
 */
package com.miriro.matexo.Theme;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;

public class StaticColorTheme extends ColorTheme {

    private final float TRANSITION_DURATION = 1.5f;

    private ColorTheme source, target;
    private float progress;

    public StaticColorTheme(ColorTheme startingTheme) {
        super();

        // Created before the first transition, which copies this theme into it.
        this.source = new ColorTheme();
        transitionThemeTo(startingTheme, true);
    }

    public void transitionThemeTo(ColorTheme target, boolean immediately) {
        if (immediately) {
            this.progress = 1;
            source.setColorTheme(this);

            this.target = target;
            setColorTheme(target);

            this.FOG_ENABLED = target.FOG_ENABLED;
        } else {
            // A repeat of the current target is ignored so a running fade does not restart, and
            // the snapshot lets an interrupted fade continue from the blended colours.
            if (!this.target.equals(target)) {
                this.progress = 0;
                source.setColorTheme(this);
                this.target = target;

                this.FOG_ENABLED = target.FOG_ENABLED;
            }
        }
    }

    public void update(float delta) {
        if (progress < 1) {
            progress = MathUtils.clamp(progress + delta / TRANSITION_DURATION, 0, 1);

            for (int i = 0; i < THEME_COLORS_ARRAY.size; i++) {
                Color srcColor = source.THEME_COLORS_ARRAY.get(i);
                Color trgColor = target.THEME_COLORS_ARRAY.get(i);

                // E.g. red going from 0.2 to 0.8 at progress 0.5 gives 0.5.
                float r = srcColor.r + (trgColor.r - srcColor.r) * progress,
                        g = srcColor.g + (trgColor.g - srcColor.g) * progress,
                        b = srcColor.b + (trgColor.b - srcColor.b) * progress,
                        a = srcColor.a + (trgColor.a - srcColor.a) * progress;

                THEME_COLORS_ARRAY.get(i).set(r, g, b, a);
            }
        }
    }

}
