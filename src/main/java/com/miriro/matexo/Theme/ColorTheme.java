/*
 * Holds one mutable libGDX Color for each themed part of the screen: background corners, particle,
 * line gradient endpoints, operator backgrounds, call-to-action, link, highlight, toast and pack
 * bar. It also holds precomputed line gradients of 1 to 20 colors. Each nested preset class fills
 * these colors in its constructor and then calls setCommonLogicColors, which derives the
 * call-to-action, toast, link and line-gradient colors from one base color and the line endpoints.
 * setColorTheme copies a preset's values into this instance's existing Color objects in place.
 * Code that keeps references to those objects sees the new theme without fetching them again.
 * getColorThemeFromSimpleName maps a stored class simple name back to one of the static presets.
 */
package com.miriro.matexo.Theme;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;

public class ColorTheme {
    /**
     * The presets are built when the class is first initialized. For each one, the instance
     * initializer below runs first, then the subclass constructor overwrites the white defaults.
     */
    public static final ColorTheme PASTEL_COLOR_THEME = new PastelColorTheme();
    public static final ColorTheme BLUE_COLOR_THEME = new BlueColorTheme();
    public static final ColorTheme GREEN_COLOR_THEME = new GreenColorTheme();
    public static final ColorTheme ORANGE_COLOR_THEME = new OrangeColorTheme();
    public static final ColorTheme CRIMSON_COLOR_THEME = new CrimsonColorTheme();
    public static final ColorTheme DEEP_OCEAN_COLOR_THEME = new DeepOceanColorTheme();
    public static final ColorTheme AMETHYST_COLOR_THEME = new AmethystColorTheme();
    public static final ColorTheme TEST_COLOR_THEME4 = new TestColorTheme4();
    public static final ColorTheme TEST_COLOR_THEME5 = new TestColorTheme5();
    public static final ColorTheme TEST_COLOR_THEME6 = new TestColorTheme6();
    /**
     * Each field is a separate copy of white, so fromHsv and set calls in a preset change only
     * that field and never the shared Color.WHITE constant.
     */
    final public Color BACKGROUND_TOP_LEFT = new Color(Color.WHITE);
    final public Color BACKGROUND_TOP_RIGHT = new Color(Color.WHITE);
    final public Color BACKGROUND_MIDDLE_LEFT = new Color(Color.WHITE);
    final public Color BACKGROUND_MIDDLE_RIGHT = new Color(Color.WHITE);
    final public Color BACKGROUND_BOTTOM_LEFT = new Color(Color.WHITE);
    final public Color BACKGROUND_BOTTOM_RIGHT = new Color(Color.WHITE);
    final public Color BACKGROUND_PARTICLE = new Color(Color.WHITE);

    final public Color LINES_START = new Color(Color.WHITE);
    final public Color LINES_END = new Color(Color.WHITE);
    /**
     * Maps a count n from 1 to 20 to an array of exactly n colors. The initializer creates the
     * entries and setCommonLogicColors fills them from LINES_START to LINES_END.
     */
    final public ArrayMap<Integer, Array<Color>> LINE_COLORS = new ArrayMap<Integer, Array<Color>>();

    final public Color OPERATOR_ADDITION_BACKGROUND = new Color(Color.WHITE);
    final public Color OPERATOR_SUBTRACTION_BACKGROUND = new Color(Color.WHITE);
    final public Color OPERATOR_MULTIPLICATION_BACKGROUND = new Color(Color.WHITE);
    final public Color OPERATOR_DIVISION_BACKGROUND = new Color(Color.WHITE);
    final public Color OPERATOR_SIGN_SWITCH_BACKGROUND = new Color(Color.WHITE);

    final public Color CALL_TO_ACTION = new Color(Color.WHITE);
    final public Color HYPER_LINK = new Color(Color.WHITE);
    final public Color TEXT_HIGHLIGHT = new Color(Color.WHITE);

    final public Color TOAST_BG = new Color(Color.WHITE);
    final public Color TOAST_FG = new Color(Color.WHITE);

    final public Color PACK_BAR_GRADIENT_A = new Color(Color.WHITE);
    final public Color PACK_BAR_GRADIENT_B = new Color(Color.WHITE);

    /**
     * Not part of THEME_COLORS_ARRAY, so setColorTheme leaves it unchanged, and no preset shown
     * assigns it.
     */
    public boolean FOG_ENABLED = true;

    /**
     * Lists every Color of the theme in one fixed order. setColorTheme pairs entries by index, so
     * both themes must build this array the same way. Every instance does, because the shared
     * initializer builds it. A new color field that is not added here is not copied between
     * themes.
     */
    final public Array<Color> THEME_COLORS_ARRAY = new Array<Color>();

    {
        // The 21 named colors come first, in this order, ahead of all line-gradient colors.
        THEME_COLORS_ARRAY.addAll(
                BACKGROUND_TOP_LEFT, BACKGROUND_TOP_RIGHT, BACKGROUND_MIDDLE_LEFT,
                BACKGROUND_MIDDLE_RIGHT, BACKGROUND_BOTTOM_LEFT, BACKGROUND_BOTTOM_RIGHT,
                BACKGROUND_PARTICLE, LINES_START, LINES_END,
                OPERATOR_ADDITION_BACKGROUND, OPERATOR_SUBTRACTION_BACKGROUND, OPERATOR_MULTIPLICATION_BACKGROUND, OPERATOR_DIVISION_BACKGROUND, OPERATOR_SIGN_SWITCH_BACKGROUND,
                CALL_TO_ACTION, HYPER_LINK, TEXT_HIGHLIGHT,
                TOAST_BG, TOAST_FG,
                PACK_BAR_GRADIENT_A, PACK_BAR_GRADIENT_B
        );
        // Appends each gradient's colors after the named ones: 1+2+...+20 = 210 line colors, so
        // the array always holds 21 + 210 = 231 entries.
        for (int i = 1; i <= 20; ++i) {
            Array<Color> lineColorArr = new Array<>();
            for (int j = 0; j < i; ++j) {
                // A fresh Color for each slot, so no two gradient entries share an object and each
                // one can be set independently.
                lineColorArr.add(new Color(1, 1, 1, 1));
            }
            // The same Color objects sit in both LINE_COLORS and THEME_COLORS_ARRAY. When
            // setColorTheme overwrites them by index, the gradients reached through LINE_COLORS
            // change too.
            LINE_COLORS.put(i, lineColorArr);
            THEME_COLORS_ARRAY.addAll(lineColorArr);
        }
    }

    /**
     * Only six names are recognised. Any other string, including the simple names of the pastel
     * and test presets, falls back to the orange preset. A null argument makes the string switch
     * throw NullPointerException.
     */
    public static ColorTheme getColorThemeFromSimpleName(String simpleName) {
        switch (simpleName) {
            case "BlueColorTheme":
                return BLUE_COLOR_THEME;
            case "GreenColorTheme":
                return GREEN_COLOR_THEME;
            case "OrangeColorTheme":
                return ORANGE_COLOR_THEME;
            case "CrimsonColorTheme":
                return CRIMSON_COLOR_THEME;
            case "DeepOceanColorTheme":
                return DEEP_OCEAN_COLOR_THEME;
            case "AmethystColorTheme":
                return AMETHYST_COLOR_THEME;
            default:
                return ORANGE_COLOR_THEME;
        }
    }

    /**
     * Copies values, not references: each Color object of this instance stays the same object and
     * only its components change. Both arrays have 231 entries, so every index exists in
     * newColorTheme.
     */
    public void setColorTheme(ColorTheme newColorTheme) {
        for (int i = 0; i < THEME_COLORS_ARRAY.size; ++i) {
            THEME_COLORS_ARRAY.get(i).set(newColorTheme.THEME_COLORS_ARRAY.get(i));
        }
    }

    /**
     * Must run after LINES_START and LINES_END are set, because it reads them for the gradients,
     * so each preset calls it last. CALL_TO_ACTION.set copies the components, so the base color
     * object passed in is not changed by the adjustments that follow.
     */
    protected void setCommonLogicColors(Color baseColor) {
        CALL_TO_ACTION.set(baseColor);
        // Every derived color below starts from this adjusted call-to-action, so this step has to
        // come first.
        ColorUtils.scaleLightness(CALL_TO_ACTION, 0.7f);

        // Alpha is forced to 1 whatever the base alpha was. The toast background then gets its
        // saturation factor 0.3 and lightness factor 1.2 on top of the call-to-action values.
        TOAST_BG.set(CALL_TO_ACTION.r, CALL_TO_ACTION.g, CALL_TO_ACTION.b, 1f);
        ColorUtils.scaleSaturation(TOAST_BG, 0.3f);
        ColorUtils.scaleLightness(TOAST_BG, 1.2f);
        // Starts again from the call-to-action values, not from TOAST_BG, so the toast text and
        // background are derived independently.
        TOAST_FG.set(CALL_TO_ACTION.r, CALL_TO_ACTION.g, CALL_TO_ACTION.b, 1f);
        ColorUtils.scaleLightness(TOAST_FG, 0.3f);

        // set copies the alpha as well, so the next line resets it to opaque before the lightness
        // 1.5 and saturation 0.8 adjustments.
        HYPER_LINK.set(CALL_TO_ACTION);
        HYPER_LINK.a = 1f;
        ColorUtils.scaleLightness(HYPER_LINK, 1.5f);
        ColorUtils.scaleSaturation(HYPER_LINK, 0.8f);

        // LINE_COLORS.get(i) holds i colors spread evenly from LINES_START to LINES_END
        for (int i = 1; i <= 20; ++i) {
            // The fraction is j/(i-1): for i = 3 the entries get 0, 0.5 and 1, and for i = 5 they
            // get 0, 0.25, 0.5, 0.75 and 1. With i = 1 this would be 0/0f, which is NaN, so the
            // single entry takes fraction 0 instead.
            for (int j = 0; j < i; ++j) {
                ColorUtils.colorInterpolation(LINES_START, LINES_END, LINE_COLORS.get(i).get(j), (i == 1) ? 0 : j / ((float) i - 1));
            }
        }
    }

    /**
     * Preset with zero-saturation backgrounds and particle, so their hues have no effect and only
     * the values 0.05 or 0.1 set their grey level.
     */
    private static class PastelColorTheme extends ColorTheme {
        public PastelColorTheme() {
            BACKGROUND_TOP_LEFT.fromHsv(0, 0, 0.05f);
            BACKGROUND_TOP_RIGHT.fromHsv(250, 0, 0.1f);
            BACKGROUND_MIDDLE_LEFT.fromHsv(200, 0, 0.1f);
            BACKGROUND_MIDDLE_RIGHT.fromHsv(0, 0, 0.05f);
            BACKGROUND_BOTTOM_LEFT.fromHsv(250, 0, 0.05f);
            BACKGROUND_BOTTOM_RIGHT.fromHsv(200, 0, 0.1f);
            BACKGROUND_PARTICLE.fromHsv(209, 0, 1f);

            LINES_START.fromHsv(181, 0.45f, 0.6f);
            LINES_END.fromHsv(359, 0.27f, 0.8f);

            OPERATOR_ADDITION_BACKGROUND.fromHsv(130, 0.35f, 0.9f);
            OPERATOR_SUBTRACTION_BACKGROUND.fromHsv(100, 0.35f, 0.9f);
            OPERATOR_MULTIPLICATION_BACKGROUND.fromHsv(70, 0.35f, 0.9f);
            OPERATOR_DIVISION_BACKGROUND.fromHsv(40, 0.35f, 0.9f);
            OPERATOR_SIGN_SWITCH_BACKGROUND.fromHsv(10, 0.35f, 0.9f);

            // Copies the line endpoint values at this point. Later changes to LINES_START or
            // LINES_END do not reach the pack bar colors.
            PACK_BAR_GRADIENT_A.set(LINES_START);
            PACK_BAR_GRADIENT_B.set(LINES_END);

            // scaleLightness is used elsewhere in this file for its effect on its argument, so
            // wrapping the addition color in new Color lets the adjustment by 0.8 act on a copy
            // and leaves OPERATOR_ADDITION_BACKGROUND as set above.
            setCommonLogicColors(ColorUtils.scaleLightness(new Color(OPERATOR_ADDITION_BACKGROUND), 0.8f));
        }
    }

    /**
     * Preset whose backgrounds are set from HSV and then all six get the same lightness factor 0.7
     * and saturation factor 0.9. The addition color is the base for the derived colors.
     */
    private static class BlueColorTheme extends ColorTheme {
        public BlueColorTheme() {
            BACKGROUND_TOP_LEFT.fromHsv(250, 0.6f, 0.57f);
            BACKGROUND_TOP_RIGHT.fromHsv(210, 0.5f, 0.4f);
            BACKGROUND_MIDDLE_LEFT.fromHsv(220, 0.6f, 0.28f);
            BACKGROUND_MIDDLE_RIGHT.fromHsv(210, 0.7f, 0.54f);
            BACKGROUND_BOTTOM_LEFT.fromHsv(205, 0.67f, 0.32f);
            BACKGROUND_BOTTOM_RIGHT.fromHsv(240, 0.6f, 0.46f);
            BACKGROUND_PARTICLE.fromHsv(209, 0.4f, 1f);


            // These adjustments must follow the fromHsv calls, because fromHsv replaces the whole
            // color and would erase any earlier scaling.
            ColorUtils.scaleLightness(BACKGROUND_TOP_LEFT, 0.7f);
            ColorUtils.scaleLightness(BACKGROUND_TOP_RIGHT, 0.7f);
            ColorUtils.scaleLightness(BACKGROUND_MIDDLE_LEFT, 0.7f);
            ColorUtils.scaleLightness(BACKGROUND_MIDDLE_RIGHT, 0.7f);
            ColorUtils.scaleLightness(BACKGROUND_BOTTOM_LEFT, 0.7f);
            ColorUtils.scaleLightness(BACKGROUND_BOTTOM_RIGHT, 0.7f);

            ColorUtils.scaleSaturation(BACKGROUND_TOP_LEFT, 0.9f);
            ColorUtils.scaleSaturation(BACKGROUND_TOP_RIGHT, 0.9f);
            ColorUtils.scaleSaturation(BACKGROUND_MIDDLE_LEFT, 0.9f);
            ColorUtils.scaleSaturation(BACKGROUND_MIDDLE_RIGHT, 0.9f);
            ColorUtils.scaleSaturation(BACKGROUND_BOTTOM_LEFT, 0.9f);
            ColorUtils.scaleSaturation(BACKGROUND_BOTTOM_RIGHT, 0.9f);

            LINES_START.fromHsv(272, 0.57f, 0.69f);
            LINES_END.fromHsv(170, 0.6f, 0.65f);

            // Operator hues step by 20 degrees from 340 round through 0 up to 60, all at
            // saturation 0.75 and value 1.
            OPERATOR_ADDITION_BACKGROUND.fromHsv(340, 0.75f, 1f);
            OPERATOR_SUBTRACTION_BACKGROUND.fromHsv(0, 0.75f, 1f);
            OPERATOR_MULTIPLICATION_BACKGROUND.fromHsv(20, 0.75f, 1f);
            OPERATOR_DIVISION_BACKGROUND.fromHsv(40, 0.75f, 1f);
            OPERATOR_SIGN_SWITCH_BACKGROUND.fromHsv(60, 0.75f, 1f);

            PACK_BAR_GRADIENT_A.set(LINES_START);
            PACK_BAR_GRADIENT_B.set(LINES_END);

            setCommonLogicColors(OPERATOR_ADDITION_BACKGROUND);
        }
    }

    /**
     * Preset scaling every background by lightness factor 0.5 and saturation factor 1.3, in that
     * order, after their fromHsv values are set.
     */
    private static class GreenColorTheme extends ColorTheme {
        public GreenColorTheme() {
            BACKGROUND_TOP_LEFT.fromHsv(213, 0.3f, 0.41f);
            BACKGROUND_TOP_RIGHT.fromHsv(189, 0.52f, 0.52f);
            BACKGROUND_MIDDLE_LEFT.fromHsv(189, 0.62f, 0.42f);
            BACKGROUND_MIDDLE_RIGHT.fromHsv(213, 0.3f, 0.51f);
            BACKGROUND_BOTTOM_LEFT.fromHsv(213, 0.3f, 0.51f);
            BACKGROUND_BOTTOM_RIGHT.fromHsv(189, 0.62f, 0.45f);
            BACKGROUND_PARTICLE.fromHsv(196, 0.2f, 1f);


            ColorUtils.scaleLightness(BACKGROUND_TOP_LEFT, 0.5f);
            ColorUtils.scaleLightness(BACKGROUND_TOP_RIGHT, 0.5f);
            ColorUtils.scaleLightness(BACKGROUND_MIDDLE_LEFT, 0.5f);
            ColorUtils.scaleLightness(BACKGROUND_MIDDLE_RIGHT, 0.5f);
            ColorUtils.scaleLightness(BACKGROUND_BOTTOM_LEFT, 0.5f);
            ColorUtils.scaleLightness(BACKGROUND_BOTTOM_RIGHT, 0.5f);

            ColorUtils.scaleSaturation(BACKGROUND_TOP_LEFT, 1.3f);
            ColorUtils.scaleSaturation(BACKGROUND_TOP_RIGHT, 1.3f);
            ColorUtils.scaleSaturation(BACKGROUND_MIDDLE_LEFT, 1.3f);
            ColorUtils.scaleSaturation(BACKGROUND_MIDDLE_RIGHT, 1.3f);
            ColorUtils.scaleSaturation(BACKGROUND_BOTTOM_LEFT, 1.3f);
            ColorUtils.scaleSaturation(BACKGROUND_BOTTOM_RIGHT, 1.3f);

            LINES_START.fromHsv(200, 0.65f, 0.59f);
            LINES_END.fromHsv(105, 0.55f, 0.59f);

            // The addition color here, hue 20, becomes the base that setCommonLogicColors derives
            // the call-to-action, toast and link colors from.
            OPERATOR_ADDITION_BACKGROUND.fromHsv(20, 0.8f, 1f);
            OPERATOR_SUBTRACTION_BACKGROUND.fromHsv(0, 0.72f, 1f);
            OPERATOR_MULTIPLICATION_BACKGROUND.fromHsv(40, 0.8f, 1f);
            OPERATOR_DIVISION_BACKGROUND.fromHsv(60, 0.75f, 0.9f);
            OPERATOR_SIGN_SWITCH_BACKGROUND.fromHsv(80, 0.72f, 1f);

            PACK_BAR_GRADIENT_A.set(LINES_START);
            PACK_BAR_GRADIENT_B.set(LINES_END);

            setCommonLogicColors(OPERATOR_ADDITION_BACKGROUND);
        }
    }

    /**
     * Preset that getColorThemeFromSimpleName returns for its own name and for any unrecognised
     * name. Its background lightness calls all pass factor 1.
     */
    private static class OrangeColorTheme extends ColorTheme {
        public OrangeColorTheme() {
            BACKGROUND_TOP_LEFT.fromHsv(0, 0, 0.1f);
            BACKGROUND_TOP_RIGHT.fromHsv(206, 0.36f, 0.26f);
            BACKGROUND_MIDDLE_LEFT.fromHsv(206, 0.36f, 0.26f);
            BACKGROUND_MIDDLE_RIGHT.fromHsv(0, 0, 0.1f);
            BACKGROUND_BOTTOM_LEFT.fromHsv(0, 0, 0.1f);
            BACKGROUND_BOTTOM_RIGHT.fromHsv(206, 0.36f, 0.15f);
            BACKGROUND_PARTICLE.fromHsv(206, 0.2f, 1f);


            // The int literal 1 widens to the same float 1f used on the following lines.
            ColorUtils.scaleLightness(BACKGROUND_TOP_LEFT, 1);
            ColorUtils.scaleLightness(BACKGROUND_TOP_RIGHT, 1f);
            ColorUtils.scaleLightness(BACKGROUND_MIDDLE_LEFT, 1f);
            ColorUtils.scaleLightness(BACKGROUND_MIDDLE_RIGHT, 1f);
            ColorUtils.scaleLightness(BACKGROUND_BOTTOM_LEFT, 1f);
            ColorUtils.scaleLightness(BACKGROUND_BOTTOM_RIGHT, 1f);

            LINES_START.fromHsv(0, 0.6f, 0.65f);
            LINES_END.fromHsv(90, 0.6f, 0.65f);

            // Operator hues step down by 20 degrees from 190 to 110 at a constant saturation of
            // 0.6.
            OPERATOR_ADDITION_BACKGROUND.fromHsv(190, 0.6f, 1f);
            OPERATOR_SUBTRACTION_BACKGROUND.fromHsv(170, 0.6f, 1f);
            OPERATOR_MULTIPLICATION_BACKGROUND.fromHsv(150, 0.6f, 1f);
            OPERATOR_DIVISION_BACKGROUND.fromHsv(130, 0.6f, 1f);
            OPERATOR_SIGN_SWITCH_BACKGROUND.fromHsv(110, 0.6f, 1f);

            PACK_BAR_GRADIENT_A.set(LINES_START);
            PACK_BAR_GRADIENT_B.set(LINES_END);

            setCommonLogicColors(OPERATOR_ADDITION_BACKGROUND);
        }
    }

    /**
     * Preset that derives its call-to-action, toast and link colors from the start of the line
     * gradient instead of from an operator color.
     */
    private static class CrimsonColorTheme extends ColorTheme {
        public CrimsonColorTheme() {
            BACKGROUND_TOP_LEFT.fromHsv(0, 0, 0.05f);
            BACKGROUND_TOP_RIGHT.fromHsv(206, 0.28f, 0.13f);
            BACKGROUND_MIDDLE_LEFT.fromHsv(206, 0.28f, 0.13f);
            BACKGROUND_MIDDLE_RIGHT.fromHsv(0, 0, 0.05f);
            BACKGROUND_BOTTOM_LEFT.fromHsv(0, 0, 0.05f);
            BACKGROUND_BOTTOM_RIGHT.fromHsv(206, 0.28f, 0.1f);
            BACKGROUND_PARTICLE.fromHsv(206, 0.2f, 1f);


            ColorUtils.scaleLightness(BACKGROUND_TOP_LEFT, 1.5f);
            ColorUtils.scaleLightness(BACKGROUND_TOP_RIGHT, 1.5f);
            ColorUtils.scaleLightness(BACKGROUND_MIDDLE_LEFT, 1.5f);
            ColorUtils.scaleLightness(BACKGROUND_MIDDLE_RIGHT, 1.5f);
            ColorUtils.scaleLightness(BACKGROUND_BOTTOM_LEFT, 1.5f);
            ColorUtils.scaleLightness(BACKGROUND_BOTTOM_RIGHT, 1.5f);

            // Hue 360 is the same point on the HSV wheel as hue 0.
            LINES_START.fromHsv(360, 0.55f, 0.7f);
            LINES_END.fromHsv(343, 0.75f, 0.55f);

            // All five operators share hue 229. Saturation falls from 0.65 to 0.45 and value from
            // 0.92 to 0.24, giving a ramp from bright to dark.
            OPERATOR_ADDITION_BACKGROUND.fromHsv(229, 0.65f, 0.92f);
            OPERATOR_SUBTRACTION_BACKGROUND.fromHsv(229, 0.60f, 0.70f);
            OPERATOR_MULTIPLICATION_BACKGROUND.fromHsv(229, 0.55f, 0.48f);
            OPERATOR_DIVISION_BACKGROUND.fromHsv(229, 0.50f, 0.32f);
            OPERATOR_SIGN_SWITCH_BACKGROUND.fromHsv(229, 0.45f, 0.24f);

            PACK_BAR_GRADIENT_A.set(LINES_START);
            PACK_BAR_GRADIENT_B.set(LINES_END);

            // setCommonLogicColors copies these components into CALL_TO_ACTION, so LINES_START
            // itself is left unchanged and the gradient still starts from it.
            setCommonLogicColors(LINES_START);
        }
    }

    /**
     * Preset with all backgrounds at hue 196, scaled by lightness factor 1.25 and saturation
     * factor 1.05 after being set.
     */
    private static class DeepOceanColorTheme extends ColorTheme {
        public DeepOceanColorTheme() {
            BACKGROUND_TOP_LEFT.fromHsv(196, 0.2f, 0.1f);
            BACKGROUND_TOP_RIGHT.fromHsv(196, 0.52f, 0.2f);
            BACKGROUND_MIDDLE_LEFT.fromHsv(196, 0.62f, 0.2f);
            BACKGROUND_MIDDLE_RIGHT.fromHsv(196, 0.2f, 0.1f);
            BACKGROUND_BOTTOM_LEFT.fromHsv(196, 0.2f, 0.1f);
            BACKGROUND_BOTTOM_RIGHT.fromHsv(196, 0.62f, 0.15f);
            BACKGROUND_PARTICLE.fromHsv(196, 0.2f, 1f);


            ColorUtils.scaleLightness(BACKGROUND_TOP_LEFT, 1.25f);
            ColorUtils.scaleLightness(BACKGROUND_TOP_RIGHT, 1.25f);
            ColorUtils.scaleLightness(BACKGROUND_MIDDLE_LEFT, 1.25f);
            ColorUtils.scaleLightness(BACKGROUND_MIDDLE_RIGHT, 1.25f);
            ColorUtils.scaleLightness(BACKGROUND_BOTTOM_LEFT, 1.25f);
            ColorUtils.scaleLightness(BACKGROUND_BOTTOM_RIGHT, 1.25f);

            ColorUtils.scaleSaturation(BACKGROUND_TOP_LEFT, 1.05f);
            ColorUtils.scaleSaturation(BACKGROUND_TOP_RIGHT, 1.05f);
            ColorUtils.scaleSaturation(BACKGROUND_MIDDLE_LEFT, 1.05f);
            ColorUtils.scaleSaturation(BACKGROUND_MIDDLE_RIGHT, 1.05f);
            ColorUtils.scaleSaturation(BACKGROUND_BOTTOM_LEFT, 1.05f);
            ColorUtils.scaleSaturation(BACKGROUND_BOTTOM_RIGHT, 1.05f);

            LINES_START.fromHsv(205, 0.32f, 0.8f);
            LINES_END.fromHsv(194, 0.9f, 0.45f);

            OPERATOR_ADDITION_BACKGROUND.fromHsv(340, 0.75f, 1f);
            OPERATOR_SUBTRACTION_BACKGROUND.fromHsv(0, 0.75f, 1f);
            OPERATOR_MULTIPLICATION_BACKGROUND.fromHsv(20, 0.75f, 1f);
            OPERATOR_DIVISION_BACKGROUND.fromHsv(40, 0.75f, 1f);
            OPERATOR_SIGN_SWITCH_BACKGROUND.fromHsv(60, 0.75f, 1f);

            PACK_BAR_GRADIENT_A.set(LINES_START);
            PACK_BAR_GRADIENT_B.set(LINES_END);

            // Uses a copy of the division color with lightness factor 0.9 as the base, so the
            // division operator background keeps its own value.
            setCommonLogicColors(ColorUtils.scaleLightness(new Color(OPERATOR_DIVISION_BACKGROUND), 0.9f));
        }
    }

    /**
     * Preset whose backgrounds get lightness factor 1.45. Its saturation calls pass factor 1.
     */
    private static class AmethystColorTheme extends ColorTheme {
        public AmethystColorTheme() {
            BACKGROUND_TOP_LEFT.fromHsv(270, 0.5f, 0.12f);
            BACKGROUND_TOP_RIGHT.fromHsv(250, 0.5f, 0.20f);
            BACKGROUND_MIDDLE_LEFT.fromHsv(250, 0.5f, 0.20f);
            BACKGROUND_MIDDLE_RIGHT.fromHsv(270, 0.5f, 0.15f);
            BACKGROUND_BOTTOM_LEFT.fromHsv(270, 0.5f, 0.08f);
            BACKGROUND_BOTTOM_RIGHT.fromHsv(250, 0.6f, 0.13f);
            BACKGROUND_PARTICLE.fromHsv(240, 0.4f, 1f);


            ColorUtils.scaleLightness(BACKGROUND_TOP_LEFT, 1.45f);
            ColorUtils.scaleLightness(BACKGROUND_TOP_RIGHT, 1.45f);
            ColorUtils.scaleLightness(BACKGROUND_MIDDLE_LEFT, 1.45f);
            ColorUtils.scaleLightness(BACKGROUND_MIDDLE_RIGHT, 1.45f);
            ColorUtils.scaleLightness(BACKGROUND_BOTTOM_LEFT, 1.45f);
            ColorUtils.scaleLightness(BACKGROUND_BOTTOM_RIGHT, 1.45f);

            ColorUtils.scaleSaturation(BACKGROUND_TOP_LEFT, 1f);
            ColorUtils.scaleSaturation(BACKGROUND_TOP_RIGHT, 1f);
            ColorUtils.scaleSaturation(BACKGROUND_MIDDLE_LEFT, 1f);
            ColorUtils.scaleSaturation(BACKGROUND_MIDDLE_RIGHT, 1f);
            ColorUtils.scaleSaturation(BACKGROUND_BOTTOM_LEFT, 1f);
            ColorUtils.scaleSaturation(BACKGROUND_BOTTOM_RIGHT, 1f);

            LINES_START.fromHsv(330, 0.42f, 0.80f);
            LINES_END.fromHsv(250, 0.6f, 0.65f);

            OPERATOR_ADDITION_BACKGROUND.fromHsv(190, 0.6f, 1f);
            OPERATOR_SUBTRACTION_BACKGROUND.fromHsv(170, 0.6f, 1f);
            OPERATOR_MULTIPLICATION_BACKGROUND.fromHsv(150, 0.6f, 1f);
            OPERATOR_DIVISION_BACKGROUND.fromHsv(130, 0.6f, 1f);
            OPERATOR_SIGN_SWITCH_BACKGROUND.fromHsv(110, 0.6f, 1f);

            PACK_BAR_GRADIENT_A.set(LINES_START);
            PACK_BAR_GRADIENT_B.set(LINES_END);

            // The base is a copy of the multiplication color with lightness factor 0.8. The copy
            // keeps OPERATOR_MULTIPLICATION_BACKGROUND itself unchanged.
            setCommonLogicColors(ColorUtils.scaleLightness(new Color(OPERATOR_MULTIPLICATION_BACKGROUND), 0.8f));
        }
    }

    /**
     * Preset with light grey, zero-saturation backgrounds. OPERATOR_DIVISION_BACKGROUND is not
     * assigned here, so it keeps the white it got in the initializer.
     */
    private static class TestColorTheme4 extends ColorTheme {
        public TestColorTheme4() {
            BACKGROUND_TOP_LEFT.fromHsv(0, 0, 0.9f);
            BACKGROUND_TOP_RIGHT.fromHsv(206, 0, 0.9f);
            BACKGROUND_MIDDLE_LEFT.fromHsv(206, 0, 0.9f);
            BACKGROUND_MIDDLE_RIGHT.fromHsv(0, 0, 0.9f);
            BACKGROUND_BOTTOM_LEFT.fromHsv(0, 0, 0.9f);
            BACKGROUND_BOTTOM_RIGHT.fromHsv(206, 0, 0.9f);
            BACKGROUND_PARTICLE.fromHsv(206, 0.2f, 1f);

            LINES_START.fromHsv(360, 0.69f, 0.7f);
            LINES_END.fromHsv(343, 0.85f, 0.6f);

            // The four assigned operators share hue 340 and saturation 0.05 and differ only in
            // value, from 0.88 down to 0.3.
            OPERATOR_ADDITION_BACKGROUND.fromHsv(340, 0.05f, 0.88f);
            OPERATOR_SUBTRACTION_BACKGROUND.fromHsv(340, 0.05f, 0.65f);
            OPERATOR_MULTIPLICATION_BACKGROUND.fromHsv(340, 0.05f, 0.45f);
            OPERATOR_SIGN_SWITCH_BACKGROUND.fromHsv(340, 0.05f, 0.3f);

            PACK_BAR_GRADIENT_A.set(LINES_START);
            PACK_BAR_GRADIENT_B.set(LINES_END);

            setCommonLogicColors(OPERATOR_ADDITION_BACKGROUND);
        }
    }

    /**
     * Preset set from packed RGBA8888 ints through Color.set(int) instead of HSV.
     * OPERATOR_DIVISION_BACKGROUND again keeps its initial white.
     */
    private static class TestColorTheme5 extends ColorTheme {
        public TestColorTheme5() {
            BACKGROUND_TOP_LEFT.set(0x1A1A1AFF);
            BACKGROUND_TOP_RIGHT.set(0x102115FF);
            BACKGROUND_MIDDLE_LEFT.set(0x102115FF);
            BACKGROUND_MIDDLE_RIGHT.set(0x1A1A1AFF);
            BACKGROUND_BOTTOM_LEFT.set(0x1A1A1AFF);
            BACKGROUND_BOTTOM_RIGHT.set(0x102115FF);

            LINES_START.set(0x6E9D6BFF);
            LINES_END.set(0x23581FFF);

            OPERATOR_ADDITION_BACKGROUND.set(0xCFC5B6FF);
            OPERATOR_SUBTRACTION_BACKGROUND.set(0xCFC5B6FF);
            OPERATOR_MULTIPLICATION_BACKGROUND.set(0xCFC5B6FF);
            OPERATOR_SIGN_SWITCH_BACKGROUND.set(0xCFC5B6FF);

            // Assigned after the other colors but before setCommonLogicColors. The derivation step
            // does not read the particle color, so this order has no effect on the derived colors.
            BACKGROUND_PARTICLE.set(Color.WHITE);

            PACK_BAR_GRADIENT_A.set(LINES_START);
            PACK_BAR_GRADIENT_B.set(LINES_END);

            setCommonLogicColors(OPERATOR_ADDITION_BACKGROUND);
        }
    }

    /**
     * Same structure as the preceding packed-int preset: four operators share one color, the
     * division background stays white, and the addition color is the base for the derived colors.
     */
    private static class TestColorTheme6 extends ColorTheme {
        public TestColorTheme6() {
            BACKGROUND_TOP_LEFT.set(0x1A1A1AFF);
            BACKGROUND_TOP_RIGHT.set(0x202851FF);
            BACKGROUND_MIDDLE_LEFT.set(0x202851FF);
            BACKGROUND_MIDDLE_RIGHT.set(0x1A1A1AFF);
            BACKGROUND_BOTTOM_LEFT.set(0x1A1A1AFF);
            BACKGROUND_BOTTOM_RIGHT.set(0x202851FF);

            LINES_START.set(0xA1689BFF);
            LINES_END.set(0x5D203BFF);

            OPERATOR_ADDITION_BACKGROUND.set(0xFA8E44FF);
            OPERATOR_SUBTRACTION_BACKGROUND.set(0xFA8E44FF);
            OPERATOR_MULTIPLICATION_BACKGROUND.set(0xFA8E44FF);
            OPERATOR_SIGN_SWITCH_BACKGROUND.set(0xFA8E44FF);

            BACKGROUND_PARTICLE.set(Color.WHITE);

            PACK_BAR_GRADIENT_A.set(LINES_START);
            PACK_BAR_GRADIENT_B.set(LINES_END);

            setCommonLogicColors(OPERATOR_ADDITION_BACKGROUND);
        }
    }
}
