/*
 * Image-and-text button whose colors come from two stored theme colors. The foreground color goes
 * to the label font colors and the icon sprites; the background color goes to the up, down, over
 * and disabled background drawables. For the pressed, hovered and disabled states, each color is
 * combined with a matching ColorUtils opacity constant. Both constructors build the style, create
 * the color holders and then apply the default colors.
 */
package com.miriro.matexo.customButtons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.miriro.matexo.Theme.ColorUtils;
import com.miriro.matexo.utils.AppSpecificUtils;

// Uses the theming framework for the textbutton.
// Instead of changing the background color you can change the background image color, on a base level.

public class MyImageTextButton extends ImageTextButton {
    /**
     * Holder that the setters copy into with set(), so the Color passed by a caller is not kept.
     */
    private Color foregroundColor;
    private Color backgroundColor;

    public MyImageTextButton(final String buttonText, final BitmapFont font, final TextureRegionDrawable imageDrawable, final NinePatchDrawable backgroundDrawable) {
        // The builder receives a null second argument for both the image and the background.
        super(buttonText, new AppSpecificUtils.ImageTextButtonStyleBuilder(font)
                .setImage(imageDrawable, null)
                .setBackground(backgroundDrawable, null)
                .build());
        // Created before the setter calls below, because the setters write into these objects.
        foregroundColor = new Color();
        backgroundColor = new Color();

        setForegroundColor(ColorUtils.DEFAULT_FOREGROUND_COLOR);
        setBackgroundColor(ColorUtils.DEFAULT_BACKGROUND_COLOR);
        // Only the nine-patch constructor removes the padding; the texture-region one keeps the
        // default.
        pad(0);
    }

    /**
     * Same setup with a texture-region background. How that background lands in the style is up to
     * the builder.
     */
    public MyImageTextButton(final String buttonText, final BitmapFont font, final TextureRegionDrawable imageDrawable, final TextureRegionDrawable backgroundDrawable) {
        super(buttonText, new AppSpecificUtils.ImageTextButtonStyleBuilder(font)
                .setImage(imageDrawable, null)
                .setBackground(backgroundDrawable, null)
                .build());
        foregroundColor = new Color();
        backgroundColor = new Color();

        setForegroundColor(ColorUtils.DEFAULT_FOREGROUND_COLOR);
        setBackgroundColor(ColorUtils.DEFAULT_BACKGROUND_COLOR);
    }

    public void setForegroundColor(Color color) {
        this.foregroundColor.set(color);
        // For font colors the return value of combineEffects is not used, unlike the drawable
        // tints below, which pass it to setColor.
        ColorUtils.combineEffects(getStyle().fontColor, this.foregroundColor);
        ColorUtils.combineEffects(getStyle().downFontColor, this.foregroundColor, ColorUtils.OPACITY_DOWN);
        ColorUtils.combineEffects(getStyle().overFontColor, this.foregroundColor, ColorUtils.OPACITY_HOVER);
        ColorUtils.combineEffects(getStyle().disabledFontColor, this.foregroundColor, ColorUtils.OPACITY_DISABLE);

        // Only imageUp is checked. The casts then require imageDown, imageOver and imageDisabled
        // to be SpriteDrawables as well.
        if (getStyle().imageUp != null) {
            ((SpriteDrawable) getStyle().imageUp).getSprite().setColor(ColorUtils.combineEffects(((SpriteDrawable) getStyle().imageUp).getSprite().getColor(), this.foregroundColor));
            ((SpriteDrawable) getStyle().imageDown).getSprite().setColor(ColorUtils.combineEffects(((SpriteDrawable) getStyle().imageDown).getSprite().getColor(), this.foregroundColor, ColorUtils.OPACITY_DOWN));
            ((SpriteDrawable) getStyle().imageOver).getSprite().setColor(ColorUtils.combineEffects(((SpriteDrawable) getStyle().imageOver).getSprite().getColor(), this.foregroundColor, ColorUtils.OPACITY_HOVER));
            ((SpriteDrawable) getStyle().imageDisabled).getSprite().setColor(ColorUtils.combineEffects(((SpriteDrawable) getStyle().imageDisabled).getSprite().getColor(), this.foregroundColor, ColorUtils.OPACITY_DISABLE));
        }
    }

    public void setBackgroundColor(final Color color) {
        this.backgroundColor.set(color);
        // With no up drawable, the color is stored but nothing is tinted.
        if (getStyle().up != null) {
            // The type of up decides the branch for all four states, so down, over and disabled
            // must share that type. If up is neither a NinePatchDrawable nor a SpriteDrawable, no
            // tint is applied.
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
