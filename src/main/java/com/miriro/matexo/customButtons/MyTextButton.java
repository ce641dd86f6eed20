/*
 * Text button whose label colors and background tints come from two stored theme colors. Each
 * colored state is combined with a matching ColorUtils opacity constant so that pressed, hovered
 * and disabled look different. Every constructor builds a style from the font, creates the color
 * holders and then applies the default foreground and background colors.
 */
package com.miriro.matexo.customButtons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.miriro.matexo.Theme.ColorUtils;
import com.miriro.matexo.utils.AppSpecificUtils;

// Uses the theming framework.

public class MyTextButton extends TextButton {
    /**
     * Holder that setForegroundColor copies into with set(), so the Color passed by a caller is
     * not kept.
     */
    private Color foregroundColor;
    private Color backgroundColor;

    /**
     * No background drawable is given, so setBackgroundColor below finds up empty unless the
     * builder supplies one.
     */
    public MyTextButton(final String buttonText, final BitmapFont font) {
        super(buttonText, new AppSpecificUtils.TextButtonStyleBuilder(font)
                .build());
        // Created before the setter calls, because the setters write into these objects.
        foregroundColor = new Color();
        backgroundColor = new Color();

        setForegroundColor(ColorUtils.DEFAULT_FOREGROUND_COLOR);
        setBackgroundColor(ColorUtils.DEFAULT_BACKGROUND_COLOR);
    }

    public MyTextButton(final String buttonText, final BitmapFont font, final NinePatchDrawable backgroundDrawable) {
        super(buttonText, new AppSpecificUtils.TextButtonStyleBuilder(font)
                .setBackground(backgroundDrawable, null)
                .build());
        foregroundColor = new Color();
        backgroundColor = new Color();

        setForegroundColor(ColorUtils.DEFAULT_FOREGROUND_COLOR);
        setBackgroundColor(ColorUtils.DEFAULT_BACKGROUND_COLOR);
        // Only the nine-patch constructor removes the padding; the other constructors keep the
        // default.
        pad(0);
    }

    /**
     * Texture-region background. Which drawable type ends up in the style is decided by the
     * builder.
     */
    public MyTextButton(final String buttonText, final BitmapFont font, final TextureRegionDrawable backgroundDrawable) {
        super(buttonText, new AppSpecificUtils.TextButtonStyleBuilder(font)
                .setBackground(backgroundDrawable, null)
                .build());
        foregroundColor = new Color();
        backgroundColor = new Color();

        setForegroundColor(ColorUtils.DEFAULT_FOREGROUND_COLOR);
        setBackgroundColor(ColorUtils.DEFAULT_BACKGROUND_COLOR);
    }

    /**
     * Unlike the image variant, this touches only the four font colors, because a TextButton has
     * no icon.
     */
    public void setForegroundColor(Color color) {
        this.foregroundColor.set(color);
        // The return value is not used here; the style's color object itself is what gets passed
        // in.
        ColorUtils.combineEffects(getStyle().fontColor, this.foregroundColor);
        ColorUtils.combineEffects(getStyle().downFontColor, this.foregroundColor, ColorUtils.OPACITY_DOWN);
        ColorUtils.combineEffects(getStyle().overFontColor, this.foregroundColor, ColorUtils.OPACITY_HOVER);
        ColorUtils.combineEffects(getStyle().disabledFontColor, this.foregroundColor, ColorUtils.OPACITY_DISABLE);
    }

    public void setBackgroundColor(final Color color) {
        this.backgroundColor.set(color);
        // With no up drawable, the color is stored but no drawable is tinted.
        if (getStyle().up != null) {
            // The type of up selects the branch for all four states, so down, over and disabled
            // must be the same drawable type. Any other type is left untinted.
            if (getStyle().up instanceof NinePatchDrawable) {
                ((NinePatchDrawable) getStyle().up).getPatch().setColor(ColorUtils.combineEffects(((NinePatchDrawable) getStyle().up).getPatch().getColor(), this.backgroundColor));
                ((NinePatchDrawable) getStyle().down).getPatch().setColor(ColorUtils.combineEffects(((NinePatchDrawable) getStyle().down).getPatch().getColor(), this.backgroundColor, ColorUtils.OPACITY_DOWN));
                ((NinePatchDrawable) getStyle().over).getPatch().setColor(ColorUtils.combineEffects(((NinePatchDrawable) getStyle().over).getPatch().getColor(), this.backgroundColor, ColorUtils.OPACITY_HOVER));
                ((NinePatchDrawable) getStyle().disabled).getPatch().setColor(ColorUtils.combineEffects(((NinePatchDrawable) getStyle().disabled).getPatch().getColor(), this.backgroundColor, ColorUtils.OPACITY_DISABLE));
            } else if (getStyle().up instanceof SpriteDrawable) {
                ((SpriteDrawable) getStyle().up).getSprite().setColor(ColorUtils.combineEffects(((SpriteDrawable) getStyle().up).getSprite().getColor(), this.backgroundColor));
                ((SpriteDrawable) getStyle().down).getSprite().setColor(ColorUtils.combineEffects(((SpriteDrawable) getStyle().down).getSprite().getColor(), this.backgroundColor, ColorUtils.OPACITY_DOWN));
                ((SpriteDrawable) getStyle().over).getSprite().setColor(ColorUtils.combineEffects(((SpriteDrawable) getStyle().over).getSprite().getColor(), this.backgroundColor, ColorUtils.OPACITY_HOVER));
                ((SpriteDrawable) getStyle().disabled).getSprite().setColor(ColorUtils.combineEffects(((SpriteDrawable) getStyle().disabled).getSprite().getColor(), this.backgroundColor, ColorUtils.OPACITY_DISABLE));
            }
        }
    }
}
