/*
 * Themed text button that carries the locale it stands for.
 */
package com.miriro.matexo.customButtons;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import java.util.Locale;

public class LanguageButton extends MyTextButton {
    private Locale locale;

    public LanguageButton(Locale locale, String buttonText, BitmapFont font, NinePatchDrawable backgroundDrawable) {
        super(buttonText, font, backgroundDrawable);
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * A null locale is the only case reported as the system default, so callers check this before
     * using getLocale.
     */
    public boolean isSystemDefault() {
        return null == locale;
    }
}
