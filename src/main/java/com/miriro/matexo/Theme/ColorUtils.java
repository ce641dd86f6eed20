/*
 * Supplies shared libGDX Color constants that act as multiplicative tints, plus helpers that edit
 * colours through HSV. The white constants with reduced alpha fade whatever they multiply, the
 * _DARK set does the same with black, and DARKEN_n scales RGB by 1 - n/100 at full alpha.
 * combineEffects multiplies several tints into one colour. The HSV helpers work through two static
 * scratch arrays and write into a Color they are given, so they mutate their arguments and suit
 * use from one thread at a time.
 */
package com.miriro.matexo.Theme;

import com.badlogic.gdx.graphics.Color;

public class ColorUtils {
    public static final Color OPACITY_100 = new Color(1.f, 1.f, 1.f, 1.f);
    public static final Color OPACITY_90 = new Color(1.f, 1.f, 1.f, 0.9f);
    public static final Color OPACITY_80 = new Color(1.f, 1.f, 1.f, 0.8f);
    public static final Color OPACITY_70 = new Color(1.f, 1.f, 1.f, 0.7f);
    public static final Color OPACITY_65 = new Color(1.f, 1.f, 1.f, 0.65f);
    public static final Color OPACITY_60 = new Color(1.f, 1.f, 1.f, 0.6f);
    public static final Color OPACITY_50 = new Color(1.f, 1.f, 1.f, 0.5f);
    public static final Color OPACITY_40 = new Color(1.f, 1.f, 1.f, 0.4f);
    public static final Color OPACITY_30 = new Color(1.f, 1.f, 1.f, 0.3f);
    public static final Color OPACITY_20 = new Color(1.f, 1.f, 1.f, 0.2f);
    public static final Color OPACITY_15 = new Color(1.f, 1.f, 1.f, 0.15f);
    public static final Color OPACITY_10 = new Color(1.f, 1.f, 1.f, 0.1f);
    public static final Color OPACITY_0 = new Color(1.f, 1.f, 1.f, 0.f);

    public static final Color OPACITY_100_DARK = new Color(0.f, 0.f, 0.f, 1.f);
    public static final Color OPACITY_90_DARK = new Color(0.f, 0.f, 0.f, 0.9f);
    public static final Color OPACITY_80_DARK = new Color(0.f, 0.f, 0.f, 0.8f);
    public static final Color OPACITY_70_DARK = new Color(0.f, 0.f, 0.f, 0.7f);
    public static final Color OPACITY_65_DARK = new Color(0.f, 0.f, 0.f, 0.65f);
    public static final Color OPACITY_60_DARK = new Color(0.f, 0.f, 0.f, 0.6f);
    public static final Color OPACITY_50_DARK = new Color(0.f, 0.f, 0.f, 0.5f);
    public static final Color OPACITY_40_DARK = new Color(0.f, 0.f, 0.f, 0.4f);
    public static final Color OPACITY_30_DARK = new Color(0.f, 0.f, 0.f, 0.3f);
    public static final Color OPACITY_20_DARK = new Color(0.f, 0.f, 0.f, 0.2f);
    public static final Color OPACITY_10_DARK = new Color(0.f, 0.f, 0.f, 0.1f);
    public static final Color OPACITY_0_DARK = new Color(0.f, 0.f, 0.f, 0.f);

    public static final Color DARKEN_10 = new Color(0.9f, 0.9f, 0.9f, 1.f);
    public static final Color DARKEN_20 = new Color(0.8f, 0.8f, 0.8f, 1.f);
    public static final Color DARKEN_30 = new Color(0.7f, 0.7f, 0.7f, 1.f);
    public static final Color DARKEN_40 = new Color(0.6f, 0.6f, 0.6f, 1.f);
    public static final Color DARKEN_50 = new Color(0.5f, 0.5f, 0.5f, 1.f);
    public static final Color DARKEN_60 = new Color(0.4f, 0.4f, 0.4f, 1.f);
    public static final Color DARKEN_65 = new Color(0.35f, 0.35f, 0.35f, 1.f);
    public static final Color DARKEN_70 = new Color(0.3f, 0.3f, 0.3f, 1.f);
    public static final Color DARKEN_80 = new Color(0.2f, 0.2f, 0.2f, 1.f);
    public static final Color DARKEN_90 = new Color(0.1f, 0.1f, 0.1f, 1.f);

    public static final Color CLEAR_EFFECT = new Color(1.f, 1.f, 1.f, 1.f);

    /**
     * These aliases point at the same Color objects as the constants they name, so mutating one
     * changes both; the disabled state dims RGB to 0.6 rather than lowering alpha.
     */
    public static final Color OPACITY_UP = OPACITY_100;
    public static final Color OPACITY_HOVER = OPACITY_70;
    public static final Color OPACITY_DOWN = OPACITY_50;
    public static final Color OPACITY_DISABLE = DARKEN_40;

    /**
     * Built from a packed RGBA8888 integer, one byte per channel.
     */
    public static final Color GOLD = new Color(0xFFD945FF);
    public static final Color ROSE_GOLD = new Color(0xEDBCC4FF);

    public static final Color DEFAULT_FOREGROUND_COLOR = new Color(1.f, 1.f, 1.f, 1.f);
    public static final Color DEFAULT_BACKGROUND_COLOR = new Color(0.5f, 0.5f, 0.5f, 0.3f);

    public static final Color DEFAULT_POP_UP_DIALOG_BACKGROUND = new Color(0.0f, 0.f, 0.f, 0.7f);
    public static final Color DEFAULT_POP_UP_DIALOG_TEXT = DEFAULT_FOREGROUND_COLOR;

    /**
     * Scratch buffers holding [hue in degrees, saturation, value], shared by every helper below.
     */
    private static final float[] hsv1 = new float[3];
    private static final float[] hsv2 = new float[3];

    /**
     * Resets current to white, then multiplies in each non-null effect component by component,
     * e.g. OPACITY_50 with DARKEN_20 gives (0.8, 0.8, 0.8, 0.5); an empty array yields white and a
     * null array returns current untouched. Because current is overwritten, passing a shared
     * constant here changes it for every user.
     */
    public static Color combineEffects(Color current, Color... effects) {
        if (effects == null)
            return current;
        current.set(Color.WHITE);
        for (Color effect : effects) {
            if (effect != null)
                current.mul(effect);
        }

        return current;
    }

    /**
     * Scales saturation in HSV and writes RGB back into the same Color; alpha keeps its value.
     */
    public static Color scaleSaturation(Color color, float scale) {
        color.toHsv(hsv1);
        hsv1[1] *= scale; // saturation.
        color.fromHsv(hsv1);
        return color;
    }

    public static Color scaleLightness(Color color, float scale) {
        color.toHsv(hsv1);
        hsv1[2] *= scale; // value.
        color.fromHsv(hsv1);
        return color;
    }
    /**
     * Unlike scaleLightness, this replaces the HSV value outright rather than multiplying it.
     */
    public static Color setLightness(Color color, float value) {
        color.toHsv(hsv1);
        hsv1[2] = value; // value.
        color.fromHsv(hsv1);
        return color;
    }

    /**
     * Blends every HSV channel, with hue taking the shorter way round the wheel; the alpha of out
     * is not blended.
     */
    public static Color colorInterpolation(Color start, Color end, Color out, float val) {
        return interpolation(start, end, out, val, true, true, true, true);
    }

    /**
     * Assume rgb.
     * @param start start color.
     * @param end end color.
     * @param out output.
     * @param val [0,1].
     */
    private static Color interpolation(Color start, Color end, Color out, float val,
                                       boolean h, boolean s, boolean v, boolean hAsShortest) {
        // Both inputs are read into the scratch arrays before out is written, so out may be the
        // same object as start or end.
        start.toHsv(hsv1);
        end.toHsv(hsv2);

        if (h) {
            if (hAsShortest) {
                // Example: start hue 350 and end hue 10 differ by 340, so hue rises by val*20 and
                // reaches 360 at val 0.5 instead of sweeping through 180; the hue can leave 0..360
                // and is passed to fromHsv as is.
                if (Math.abs(hsv1[0] - hsv2[0]) > 180) {
                    // go around through 0/360 degrees
                    if (hsv1[0] > hsv2[0]) {
                        hsv1[0] += val * (360 - hsv1[0] + hsv2[0]);
                    } else {
                        hsv1[0] -= val * (360-hsv2[0] + hsv1[0]) ;
                    }
                } else {
                    hsv1[0] += val * (hsv2[0] - hsv1[0]);
                }
            } else {
                // With hAsShortest off, hue moves linearly even across more than 180 degrees.
                hsv1[0] += val * (hsv2[0] - hsv1[0]);
            }
        }
        if (s)
            hsv1[1] += val * (hsv2[1] - hsv1[1]);
        if (v)
            hsv1[2] += val * (hsv2[2] - hsv1[2]);

        out.fromHsv(hsv1);

        return out;
    }
}
