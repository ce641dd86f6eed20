/*
 * Builds bitmap fonts at run time from TrueType files, holding only the characters that the
 * current bundle's texts use, and caches one set of four fonts per language code. The constructor
 * takes the locale of the bundle that is already loaded. It then generates a bold numbers font and
 * small fonts that each hold only language names, and finally the fonts of the current language.
 * loadFonts first loads the new bundle synchronously, then reuses or generates that language's
 * fonts, and then runs the listeners. The font getters read from the current array, so what they
 * return changes after a switch.
 */
package com.miriro.matexo.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.I18NBundleLoader;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.Glyph;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeBitmapFontData;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.ObjectMap;
import com.miriro.matexo.MyGame;
import com.miriro.matexo.enums.MyBundle;

import java.util.Locale;

/**
 * Owns the text bundle of the current language and the fonts generated for it. Fonts are never
 * disposed, because styles keep them; the fonts of each language are kept for a switch back.
 */
public class LocalizationManager {

    /**
     * Display texts are the native names: English, Korean, simplified Chinese, Japanese.
     */
    public enum SupportedLanguage {
        ENGLISH(Locale.ENGLISH, "English"),
        KOREAN(Locale.KOREAN, "\uD55C\uAD6D\uC5B4"),
        SIMPLIFIED_CHINESE(Locale.SIMPLIFIED_CHINESE, "\u7B80\u4F53\u4E2D\u6587"),
        JAPANESE(Locale.JAPANESE, "\u65E5\u672C\u8A9E");

        private final Locale locale;
        private final String displayText;

        SupportedLanguage(Locale locale, String displayText) {
            this.locale = locale;
            this.displayText = displayText;
        }

        public Locale getLocale() {
            return locale;
        }

        public String getDisplayText() {
            return displayText;
        }
    }

    // Glyphs a font file lacks (CJK in DejaVu) are taken from the next file.
    private static final String[] REGULAR_FONTS = {"fonts/DejaVuSans.ttf", "fonts/wqy-microhei.ttc"};
    /**
     * This is the bold fallback chain; it ends in the same collection file as the regular chain.
     */
    private static final String[] BOLD_FONTS = {"fonts/DejaVuSans-Bold.ttf", "fonts/wqy-microhei.ttc"};
    /**
     * These sizes are passed straight to FreeType as parameter.size.
     */
    private static final int SMALL_SIZE = 64, MEDIUM_SIZE = 88, LARGE_SIZE = 150, NUMBERS_SIZE = 100;
    /**
     * Holds every printable ASCII character, from space through tilde (95 in all). It goes into
     * each language's fonts, so Latin letters, digits and punctuation always render, whatever the
     * bundle contains.
     */
    private static final String ASCII;
    static {
        StringBuilder ascii = new StringBuilder();
        for (char c = 32; c < 127; c++) ascii.append(c);
        ASCII = ascii.toString();
    }

    private final MyGame myGame;
    /**
     * Listeners run in the order they were added, once for each real language switch; none is ever
     * removed.
     */
    private final Array<Runnable> listeners = new Array<>();
    // small, medium, large and bold GDPR fonts, per language code
    private final ObjectMap<String, BitmapFont[]> fontsByLanguage = new ObjectMap<>();
    /**
     * This font does not depend on the language, so it is built once and never rebuilt on a
     * switch.
     */
    private final BitmapFont numbersFont;
    /**
     * Each of these holds only the glyphs of one language's display text. This lets every name
     * appear correctly whatever language is current.
     */
    private final BitmapFont smallKoreanLanguage, smallChineseLanguage, smallJapaneseLanguage, smallOthersLanguage;
    private Locale locale;
    private I18NBundle bundle;
    /**
     * Always the same array instance that fontsByLanguage holds for the current language code.
     */
    private BitmapFont[] fonts;

    /**
     * The bundle must already be loaded through Assets.loadI18NBundle.
     */
    public LocalizationManager(MyGame myGame) {
        this.myGame = myGame;
        // When the bundle parameters carry no locale, the system default locale stands in for it.
        Locale loadedLocale = ((I18NBundleLoader.I18NBundleParameter) Assets.i18nBundle.params).locale;
        locale = loadedLocale == null ? Locale.getDefault() : loadedLocale;
        bundle = myGame.assets.manager.get(Assets.i18nBundle);

        numbersFont = generate(NUMBERS_SIZE, "0123456789-+/\u00D7\u00F7", BOLD_FONTS);
        StringBuilder others = new StringBuilder();
        // Collects the display texts of every language except the three that get their own fonts.
        // With the shown enum, that leaves only ENGLISH.
        for (SupportedLanguage language : SupportedLanguage.values()) {
            if (language != SupportedLanguage.KOREAN && language != SupportedLanguage.SIMPLIFIED_CHINESE
                    && language != SupportedLanguage.JAPANESE) others.append(language.getDisplayText());
        }
        smallKoreanLanguage = generate(SMALL_SIZE, SupportedLanguage.KOREAN.getDisplayText(), REGULAR_FONTS);
        smallChineseLanguage = generate(SMALL_SIZE, SupportedLanguage.SIMPLIFIED_CHINESE.getDisplayText(), REGULAR_FONTS);
        smallJapaneseLanguage = generate(SMALL_SIZE, SupportedLanguage.JAPANESE.getDisplayText(), REGULAR_FONTS);
        smallOthersLanguage = generate(SMALL_SIZE, others.toString(), REGULAR_FONTS);
        // This must run after locale and bundle are set, because refreshFonts reads both of them.
        refreshFonts();
    }

    /**
     * Switches the language: loads its bundle, then its fonts, then tells the listeners. Nothing
     * happens when the language is unchanged, as the preference keeps the language code only.
     */
    public void loadFonts(Locale locale) {
        // Only language codes are compared. A locale that differs only in country counts as
        // unchanged, and this.locale keeps its old value.
        if (locale.getLanguage().equals(this.locale.getLanguage())) return;
        this.locale = locale;
        myGame.assets.loadI18NBundle(locale);
        // finishLoadingAsset blocks until the bundle is loaded, so the get on the next line finds
        // it.
        myGame.assets.manager.finishLoadingAsset(Assets.i18nBundle);
        bundle = myGame.assets.manager.get(Assets.i18nBundle);
        // Fonts are refreshed before the listeners run, so a listener that reads getSmallFont gets
        // the new language's font.
        refreshFonts();
        for (int i = 0; i < listeners.size; i++) {
            listeners.get(i).run();
        }
    }

    private void refreshFonts() {
        // On a cache hit the stored array is reused and nothing is generated.
        fonts = fontsByLanguage.get(locale.getLanguage());
        if (fonts != null) return;
        StringBuilder characters = new StringBuilder(ASCII).append('\u221E');
        for (MyBundle key : MyBundle.values()) {
            // Every bundle value is appended whole; generate removes the duplicate characters
            // later.
            characters.append(bundle.get(key.value));
        }
        String text = characters.toString();
        // The order small, medium, large, bold small matches the indices 0 to 3 that the getters
        // use.
        fonts = new BitmapFont[] {generate(SMALL_SIZE, text, REGULAR_FONTS), generate(MEDIUM_SIZE, text, REGULAR_FONTS),
                generate(LARGE_SIZE, text, REGULAR_FONTS), generate(SMALL_SIZE, text, BOLD_FONTS)};
        fontsByLanguage.put(locale.getLanguage(), fonts);
    }

    /**
     * Each font file adds the glyphs the earlier ones lack, moved onto the first file's baseline.
     */
    private BitmapFont generate(int size, String text, String[] fontFiles) {
        StringBuilder characters = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Drops characters below space, such as a newline inside a bundle text, and keeps only
            // the first copy of each character. For example, "aab\n" becomes "ab".
            if (c >= ' ' && characters.indexOf(String.valueOf(c)) < 0) characters.append(c);
        }
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = size;
        // The page side is the square root of 1.5 × size² × count, rounded up to a power of two
        // and capped at 1024. For the numbers font, 15 characters at size 100 give √225000 ≈ 474,
        // so 512. Small ASCII text gives √583680 ≈ 764, so 1024.
        int pageSize = Math.min(1024, MathUtils.nextPowerOfTwo((int) Math.sqrt(1.5f * size * size * characters.length())));
        // One packer serves every font file, so glyphs from the fallback files land on the same
        // pages as the first file's glyphs.
        parameter.packer = new PixmapPacker(pageSize, pageSize, Pixmap.Format.RGBA8888, 1, false);
        FreeTypeBitmapFontData data = null;
        for (String fontFile : fontFiles) {
            // The loop stops early once every character has been found.
            if (characters.length() == 0) break;
            parameter.characters = characters.toString();
            FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal(fontFile));
            FreeTypeBitmapFontData fileData = generator.generateData(parameter);
            // The generator is disposed right after generation, because the glyph pixels are
            // already in the packer.
            generator.dispose();
            // The first file's data becomes the result, and its glyphs keep their own offsets.
            if (data == null) {
                data = fileData;
            }
            StringBuilder missing = new StringBuilder();
            // The shift is the difference in ascent plus cap height between this file and the
            // first one, so it is zero for the first file.
            float baselineShift = fileData.ascent + fileData.capHeight - data.ascent - data.capHeight;
            for (int i = 0; i < characters.length(); i++) {
                Glyph glyph = fileData.getGlyph(characters.charAt(i));
                if (glyph == null) {
                    missing.append(characters.charAt(i));
                } else if (fileData != data) {
                    glyph.yoffset += (int) baselineShift;
                    data.setGlyph(characters.charAt(i), glyph);
                }
            }
            // The next file is asked only for characters still missing. Characters that no file
            // has are left out of the font.
            characters = missing;
        }
        // The regions are built only after all files are done, since the pages hold glyphs from
        // every file.
        data.regions = new Array<TextureRegion>();
        parameter.packer.updateTextureRegions(data.regions, Texture.TextureFilter.Linear, Texture.TextureFilter.Linear,
                false);
        return new BitmapFont(data, data.regions, true);
    }

    /**
     * There is no remove method, so every listener added stays registered.
     */
    public void addListener(Runnable listener) {
        listeners.add(listener);
    }

    public I18NBundle getBundle() {
        return bundle;
    }

    public BitmapFont getSmallFont() {
        return fonts[0];
    }

    public BitmapFont getMediumFont() {
        return fonts[1];
    }

    public BitmapFont getLargeFont() {
        return fonts[2];
    }

    public BitmapFont getSmallFontBoldGdpr() {
        return fonts[3];
    }

    public BitmapFont getNumbersFont() {
        return numbersFont;
    }

    public BitmapFont getSmallKoreanLanguage() {
        return smallKoreanLanguage;
    }

    public BitmapFont getSmallChineseLanguage() {
        return smallChineseLanguage;
    }

    public BitmapFont getSmallJapaneseLanguage() {
        return smallJapaneseLanguage;
    }

    public BitmapFont getSmallOthersLanguage() {
        return smallOthersLanguage;
    }
}
