/*
 * Wraps a libGDX AssetManager with descriptors for atlases, sounds, music, an i18n bundle, a
 * particle effect and a desktop-only skin. It also builds a few textures from Pixmaps in the
 * constructor. The constructor sets the particle-effect and skin descriptors, so it must run
 * before loadMain, which queues them. The load methods only queue work on the manager. Sound,
 * region and nine-patch lookups call manager.get, so their files must have finished loading. Atlas
 * regions and nine-patches are cached per enum constant, and dispose frees the manager together
 * with the textures built here.
 */
package com.miriro.matexo.managers;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.I18NBundleLoader;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.assets.loaders.SkinLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.I18NBundle;
import com.miriro.matexo.MyGame;
import com.miriro.matexo.components.PackInfo;

import java.util.Iterator;
import java.util.Locale;

public class Assets {

    /**
     * Each constant maps to a region name in the default atlas; getRegion and getNinePatch look
     * regions up by that name.
     */
    public enum RegionName {
        UNIT_PIXEL("1by1"),
        SHADER_DITHER("blueTri"),
        BACKGROUND_PARTICLE_SMALL("bgSmallParticle"),
        BACKGROUND_PARTICLE_MEDIUM("bgMediumParticle"),
        BACKGROUND_PARTICLE_LARGE("bgLargeParticle"),
        BACKGROUND_PARTICLE_ADD("bgParticleAdd"),
        BACKGROUND_PARTICLE_SUB("bgParticleSub"),
        BACKGROUND_PARTICLE_MUL("bgParticleMul"),
        BACKGROUND_PARTICLE_DIV("bgParticleDiv"),
        PLAY_IMAGE("playButton"),
        MAIN_MENU_LARGE_BUTTON_BACKGROUND("mainMenuLargeButton"),
        MAIN_MENU_SMALL_BUTTON_BACKGROUND("mainMenuSmallButton"),
        MAIN_MENU_BACKGROUND_LINE("mainMenuLine"),
        MAIN_MENU_BACKGROUND_CORNER("mainMenuCorner"),
        M("M"),
        A("A"),
        T("T"),
        E("E"),
        X("X"),
        I("I"),
        O("O"),
        MAIN_MENU_HEXAGON("backgroundHexagonOverlay"),
        LINE_GLOW("lineGlowOverlay"),
        LEVEL_COMPLETE_HALO_GLOW("levelCompleteHaloGlow"),
        OPERATOR_SQUARE("operatorSquare"),
        OPERATOR_HEXAGON("operatorHexagon"),
        OPERATOR_CIRCLE("operatorCircle"),
        OPERATOR_DIAMOND("operatorDiamond"),
        OPERATOR_PENTAGON("operatorPentagon"),
        OPERATOR_SQUARE_SHADOW("operatorSquareShadow"),
        OPERATOR_HEXAGON_SHADOW("operatorHexagonShadow"),
        OPERATOR_CIRCLE_SHADOW("operatorCircleShadow"),
        OPERATOR_DIAMOND_SHADOW("operatorDiamondShadow"),
        OPERATOR_PENTAGON_SHADOW("operatorPentagonShadow"),
        STARTING_NODE_SOLID("startingNodeSolid"),
        STARTING_NODE_SHADOW("startingNodeShadow"),
        STARTING_NODE_INNER_GLOW("startingNodeInnerGlow"),
        STARTING_NODE_OUTER_GLOW("startingNodeOuterGlow"),
        STARTING_NODE_INNER_CIRCLE("startingNodeInnerCircle"),
        ENDING_NODE_SOLID("endingNodeSolid"),
        ENDING_NODE_SHADOW("endingNodeShadow"),
        ENDING_NODE_INNER_GLOW("endingNodeInnerGlow"),
        ENDING_NODE_OUTER_GLOW("endingNodeOuterGlow"),
        ENDING_NODE_INNER_SQUARE("endingNodeInner"),
        CONNECTION_LINE_SOLID("connectionLineSolid"),
        CONNECTION_LINE_SHADOW("connectionLineShadow"),
        CONNECTION_LINE_INNER_GLOW("connectionLineInnerGlow"),
        CONNECTION_LINE_INNER_GLOW_ENDING_ADJACENT("connectionLineInnerGlowEndingAdjacent"),
        CONNECTION_LINE_OUTER_GLOW("connectionLineOuterGlow"),
        CONNECTION_CORNER_SOLID("connectionCornerSolid"),
        CONNECTION_CORNER_SHADOW("connectionCornerShadow"),
        CONNECTION_CORNER_INNER_GLOW("connectionCornerInnerGlow"),
        CONNECTION_CORNER_OUTER_GLOW("connectionCornerOuterGlow"),
        CONNECTION_ARROW("connectionArrow2"),
        CONNECTION_DOT("connectionDot"),
        HINT_IMAGE_WITH_CIRCLE("hintImageWithCircle"),
        HINT_IMAGE("hintImage"),
        LEVELS_IMAGE("levelsImage"),
        RESTART_IMAGE("restartImage"),
        UNDO_IMAGE("undoImage"),
        HOME_IMAGE("homeImage"),
        STORE_IMAGE("storeImage"),
        SETTINGS_IMAGE("settingsImage"),
        SETTINGS_IMAGE_BIG("settingsImageBig"),
        SOCIAL_IMAGE("socialImage"),
        CREDITS_IMAGE("creditsImage"),
        LANGUAGE_IMAGE("languageImage"),
        UP_ARROW("upArrow"),
        DOWN_ARROW("bottomArrow"),
        RIGHT_ARROW("rightArrow"),
        LEFT_ARROW("leftArrow"),
        RIGHT_ARROW_SMALL("rightArrowSmall"),
        LEFT_ARROW_SMALL("leftArrowSmall"),
        LOCKED_IMAGE("locked"),
        UNLOCKED_IMAGE("unlocked"),
        WATCH_AD_IMAGE("watchAdIcon"),
        SLIDER("slider"),
        SLIDER_KNOB("sliderKnob"),
        SCROLLBAR_KNOB("scrollBarKnob"),
        STORE_CHECKMARK("storeCheckmark"),
        BUTTON_ACHIEVEMENTS("achievements"),
        BUTTON_ACHIEVEMENTS2("achievements2"),
        BUTTON_PRIVACY("privacyImage"),
        BUTTON_SOUND_ON("soundOn"),
        BUTTON_SOUND_OFF("soundOff"),
        BUTTON_MUSIC_ON("musicOn"),
        BUTTON_MUSIC_OFF("musicOff"),
        BUTTON_TOGGLE_ON("toggleButtonOn"),
        BUTTON_TOGGLE_OFF("toggleButtonOff"),
        TOOLTIP("tooltip"),
        BUTTON_LANDSCAPE("landscapeButton"),
        BUTTON_PORTRAIT("portraitButton"),
        BUTTON_CONTROLLER("controller"),
        BUTTON_YOUTUBE("youtube"),
        BUTTON_INSTAGRAM("instagram"),
        BUTTON_FACEBOOK("facebook"),
        BUTTON_TWITTER("twitter"),
        BUTTON_EMAIL("newsletter"),
        BUTTON_TIKTOK("tiktok"),
        BUTTON_DISCORD("discord"),
        BUTTON_CLOSE("closeButton"),
        LEVEL_BUTTON("levelButton"),
        LEVEL_BUTTON_HIGHLIGHT("levelButtonHighlight"),
        LEVEL_BUTTON_SELECTED("levelButtonSelected"),
        PACK_BAND("packButtonColorBand"),
        BUTTON_MENU("mainMenuButton"),
        ERASER("eraser"),
        TRIGGER_BUTTON_PATH("editorTriggerPath"),
        ERASER_TRIGGER_BUTTON_PATH("editorRemovePath"),
        SMALL_HALO("smallHalo"),
        PARTICLE_SHOWER("particleShower"),
        TUTORIAL_HAND("tutorialHand"),
        POINTING_ARROW("pointingArrow"),
        ROUND_CORNER_15_PATCH("roundCorner15"),
        ROUND_CORNER_20_PATCH("roundCorner20"),
        ROUND_CORNER_30_PATCH("roundCorner30"),
        ROUND_CORNER_40_PATCH("roundCorner40"),
        ;

        public String value;

        RegionName(String s) {
            value = s;
        }
    }

    /**
     * Each constant maps to a region in the loading atlas, which is loaded on its own through
     * loadLoading before the main assets.
     */
    public enum LoadingRegionName {
        LOADING_ANIMATION("loading"),
        HEADPHONES("headphones"),
        TITLE("title"),

        ;

        public String value;

        LoadingRegionName(String s) {
            value = s;
        }
    }

    //Files
    public static AssetDescriptor<Skin> SKIN;
    public final static AssetDescriptor<TextureAtlas> SKIN_ATLAS = new AssetDescriptor<>(
            "../desktopAssets/skin/uiskin.atlas",
            TextureAtlas.class);

    public final static AssetDescriptor<TextureAtlas> DEFAULT_ATLAS = new AssetDescriptor<>(
            "ui/default.atlas",
            TextureAtlas.class);

    public final static AssetDescriptor<TextureAtlas> LOADING_ATLAS = new AssetDescriptor<>(
            "ui/loading.atlas",
            TextureAtlas.class);


    //Music
    public final static AssetDescriptor<Music> CRYSTAL_WATERS = new AssetDescriptor<>(
            "audio/CrystalWaters.mp3",
            Music.class);

    //Sounds
    public final static AssetDescriptor<Sound> SOUND_CLICK = new AssetDescriptor<>("audio/click.mp3", Sound.class);
    public final static AssetDescriptor<Sound> SOUND_HOVER = new AssetDescriptor<Sound>("audio/hover.mp3", Sound.class);
    public final static AssetDescriptor<Sound> SOUND_LIFT_DOWN = new AssetDescriptor<Sound>("audio/liftDown.mp3", Sound.class);
    public final static AssetDescriptor<Sound> SOUND_LIFT_UP =
            new AssetDescriptor<Sound>("audio/liftUp.mp3", Sound.class);
    public final static AssetDescriptor<Sound> SOUND_LINE_COMPLETE =
            new AssetDescriptor<Sound>("audio/lineComplete.mp3", Sound.class);
    public final static AssetDescriptor<Sound> SOUND_LEVEL_COMPLETE_GLOW =
            new AssetDescriptor<Sound>("audio/levelCompleteGlow2.mp3", Sound.class);
    public final static AssetDescriptor<Sound> SOUND_LEVEL_COMPLETE_FINAL_GLOW =
            new AssetDescriptor<Sound>("audio/levelCompleteFinalGlow.mp3", Sound.class);
    public final static AssetDescriptor<Sound> SOUND_LINE_UPDATE =
            new AssetDescriptor<Sound>("audio/lineUpdate.mp3", Sound.class);
    public final static AssetDescriptor<Sound> SOUND_HINT =
            new AssetDescriptor<Sound>("audio/hint.mp3", Sound.class);

    public final static AssetDescriptor<Sound> SOUND_PACK_UNLOCK =
            new AssetDescriptor<Sound>("audio/unlockLevelPack.mp3", Sound.class);

    public final static AssetDescriptor<Sound> SOUND_DAILY_REWARD_WINDOW_APPEAR =
            new AssetDescriptor<Sound>("audio/rewardWindowAppear.mp3", Sound.class);

    //I18NBundles
    public static AssetDescriptor<I18NBundle> i18nBundle = new AssetDescriptor<>("i18n/MyBundle",
                                                                                 I18NBundle.class,
                                                                                 new I18NBundleLoader.I18NBundleParameter());
    //Particle Effects
    public static AssetDescriptor<ParticleEffect> LEVEL_COMPLETE_EXPLOSION_PARTICLE_EFFECT;

    /**
     * These textures are built from Pixmaps, not loaded through manager, so dispose frees each of
     * them by hand.
     */
    public final Texture levelEditorButtonTexture;
    public final Texture unitPixel;
    public final Texture levelPackGradients;
    public final Texture scrollBarKnob;
    public final Texture blueNoise;

    private MyGame myGame;

    public AssetManager manager = new AssetManager();
    /**
     * Caches keyed by enum constant. A region the atlas lacks is stored as null and is looked up
     * again on every call.
     */
    private ArrayMap<RegionName, NinePatch> mainAtlasPatchCache = new ArrayMap<>(4);
    private ArrayMap<RegionName, TextureAtlas.AtlasRegion> mainAtlasRegionCache = new ArrayMap<>(64);
    private ArrayMap<LoadingRegionName, TextureAtlas.AtlasRegion> loadingAtlasRegionCache = new ArrayMap<>(16);

    public Assets(MyGame game) {
        // Creating Textures needs a live GL context, so Assets must be built on the rendering
        // thread.
        levelEditorButtonTexture = getRectangleLineWithFill(250, 100, 6, Color.WHITE);
        unitPixel = get1By1Texture(Color.WHITE);
        // Reads GlobalConstants.packsInfo, so the pack data must be set up before this constructor
        // runs.
        levelPackGradients = getLevelPacksGradientTexture();
        // Gives a 90×100 pixmap: the 10×100 fill starts at x = 80 (10 wide plus the 80 offset),
        // and the first 80 columns are left unfilled.
        scrollBarKnob = getXByYTexture(10, 100, 0, 80, 0, 0, Color.WHITE);
        blueNoise = getBlueNoiseTexture();

        myGame = game;
        ParticleEffectLoader.ParticleEffectParameter par = new ParticleEffectLoader.ParticleEffectParameter();
        // The particle effect finds its images by region name in DEFAULT_ATLAS, so that atlas file
        // has to contain them.
        par.atlasFile = DEFAULT_ATLAS.fileName;
        LEVEL_COMPLETE_EXPLOSION_PARTICLE_EFFECT =
                new AssetDescriptor<>("particleEffects/shootingStarEffect",

                                      ParticleEffect.class,
                                      par);
        // SKIN is set only on desktop, and loadMain queues it only under the same check; on other
        // platforms it stays null.
        if (Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
            SKIN = new AssetDescriptor<>("../desktopAssets/skin/uiskin.json", Skin.class, new SkinLoader.SkinParameter(
                    SKIN_ATLAS.fileName));
        }
    }

    public void loadLoading() {
        manager.load(LOADING_ATLAS);
    }

    public void unloadLoading() {
        manager.unload(LOADING_ATLAS.fileName);
    }

    public void loadI18NBundle(Locale locale) {
        // The cast holds because every descriptor assigned to i18nBundle is built with an
        // I18NBundleParameter.
        Locale currentLocale = ((I18NBundleLoader.I18NBundleParameter) i18nBundle.params).locale;
        // Compares the locales with null handled: null against null is unchanged, while a
        // requested Locale against a current null counts as changed.
        boolean localeWasAltered = locale == null ?
                                           currentLocale != null :
                                           !locale.equals(currentLocale);
        // Reloads the bundle when the locale changed or the bundle is not loaded yet; otherwise it
        // does nothing, so repeated calls with the same locale are cheap.
        if (localeWasAltered || !manager.isLoaded(i18nBundle.fileName)) {
            // Unload if asset is already loaded so we can pick up any possible changes
            if (manager.isLoaded(i18nBundle.fileName)) {
                manager.unload(i18nBundle.fileName);
            }
            // A new descriptor is built because the locale travels in the descriptor's parameters.
            // Later manager.get(i18nBundle) calls use this replaced static field.
            i18nBundle = new AssetDescriptor<>(
                    i18nBundle.fileName,
                    i18nBundle.type,
                    new I18NBundleLoader.I18NBundleParameter(locale)
            );
            // Only queues the load; the bundle is usable after the manager finishes its update
            // cycle.
            manager.load(i18nBundle);
        }
    }


    public void loadMain() {
        if (Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
            // The skin atlas is queued before the skin JSON whose SkinParameter names that atlas
            // file.
            manager.load(SKIN_ATLAS);
            manager.load(SKIN);
        }
        manager.load(SOUND_CLICK);
        manager.load(SOUND_HOVER);
        manager.load(SOUND_LIFT_DOWN);
        manager.load(SOUND_LIFT_UP);
        manager.load(SOUND_LINE_UPDATE);
        manager.load(SOUND_LINE_COMPLETE);
        manager.load(SOUND_LEVEL_COMPLETE_GLOW);
        manager.load(SOUND_LEVEL_COMPLETE_FINAL_GLOW);
        manager.load(SOUND_HINT);
        manager.load(SOUND_PACK_UNLOCK);
        manager.load(SOUND_DAILY_REWARD_WINDOW_APPEAR);
        manager.load(CRYSTAL_WATERS);
        manager.load(DEFAULT_ATLAS);
    }

    public void playSound(AssetDescriptor<Sound> sound) {
        playSound(sound, 1);
    }

    /**
     * Returns the Sound so a caller can act on it further; pitch 1 plays it unchanged.
     */
    public Sound playSound(AssetDescriptor<Sound> sound, float pitch) {
        if (sound == SOUND_CLICK ||
                sound == SOUND_HINT ||
                sound == SOUND_LIFT_UP ||
                sound == SOUND_LIFT_DOWN ||
                sound == SOUND_LEVEL_COMPLETE_GLOW ||
                sound == SOUND_LEVEL_COMPLETE_FINAL_GLOW) {
            // Only this fixed set of sounds triggers a vibration. It happens even when sound is
            // switched off, because the enabled check only scales the volume.
            myGame.vibrate(Input.VibrationType.MEDIUM);
        }
        // libGDX throws if the sound is not loaded yet, so loadMain must have finished first.
        Sound snd = manager.get(sound);
        if (myGame != null) {
            // Volume is enabled (1 or 0) × sound volume × scaler, e.g. enabled, volume 0.5 and
            // scaler 0.8 give 0.4. With sound off the clip still plays at volume 0. A pan of 0
            // centres it.
            snd.play((myGame.preferences.isSoundEnabled() ? 1f : 0f) * myGame.preferences.getSoundVolume() *
                             MusicSoundManager.getSoundVolumeScaler(), pitch, 0f);
        } else {
            snd.play(MusicSoundManager.getSoundVolumeScaler(), pitch, 0f);
        }
        return snd;
    }


    public NinePatch getNinePatch(RegionName regionName) {
        NinePatch ninePatch = mainAtlasPatchCache.get(regionName);
        // createPatch reads the split data stored in the atlas; the result is cached so later
        // calls return the same NinePatch instance.
        if (ninePatch == null) {
            ninePatch = manager.get(DEFAULT_ATLAS).createPatch(regionName.value);
            mainAtlasPatchCache.put(regionName, ninePatch);
            return ninePatch;
        } else {
            return mainAtlasPatchCache.get(regionName);
        }
    }

    public TextureAtlas.AtlasRegion getRegion(RegionName regionName) {
        TextureAtlas.AtlasRegion region = mainAtlasRegionCache.get(regionName);
        if (region == null) {
            // findRegion searches the atlas by name; caching saves that search on later calls for
            // the same constant.
            region = manager.get(DEFAULT_ATLAS).findRegion(regionName.value);
            mainAtlasRegionCache.put(regionName, region);
            return region;
        } else {
            return mainAtlasRegionCache.get(regionName);
        }
    }

    public TextureAtlas.AtlasRegion getRegion(LoadingRegionName regionName) {
        TextureAtlas.AtlasRegion region = loadingAtlasRegionCache.get(regionName);
        if (region == null) {
            // Requires LOADING_ATLAS to be loaded; after unloadLoading the cached regions still
            // point at the unloaded atlas.
            region = manager.get(LOADING_ATLAS).findRegion(regionName.value);
            loadingAtlasRegionCache.put(regionName, region);
            return region;
        } else {
            return loadingAtlasRegionCache.get(regionName);
        }
    }

    public void dispose() {
        // Disposing the manager frees every asset it loaded; the five Pixmap-built textures are
        // outside it and are freed one by one.
        manager.dispose();
        unitPixel.dispose();
        levelPackGradients.dispose();
        levelEditorButtonTexture.dispose();
        scrollBarKnob.dispose();
        blueNoise.dispose();
    }

    private Texture getBlueNoiseTexture(){
        Texture texture = new Texture(Gdx.files.internal("shaders/blueTri.png"), Pixmap.Format.RGBA8888, false);
        // Nearest filtering with no mipmaps (the false argument) keeps each noise texel exact when
        // sampled.
        texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        return texture;
    }

    private Texture getLevelPacksGradientTexture() {
        Color gradientColor = new Color();
        Color startColor = new Color();
        Color endColor = new Color();
        // Six 32-pixel columns, one per pack, give a width of 192.
        int textureWidth = 6*32;
        int textureHeight = 256;
        Pixmap pixmap = new Pixmap(textureWidth, textureHeight, Pixmap.Format.RGBA8888);
        Iterator<PackInfo> iterator = GlobalConstants.getInstance().packsInfo.values().iterator();

        while(iterator.hasNext()){
            PackInfo packInfo = iterator.next();
            // Start and end use the same colour, so the interpolation below gives each column one
            // flat colour; only different end colours would make a visible gradient.
            startColor.set(packInfo.getColorTheme().CALL_TO_ACTION);
            endColor.set(packInfo.getColorTheme().CALL_TO_ACTION);
            gradientColor.set(startColor);

            float fraction = 0;
            for (int y = 0; y < textureHeight; y++) {
                // Goes from 0 at the top row to 255/256 at the bottom row, so the end colour
                // itself is never quite reached.
                fraction = y / (float)textureHeight;
                gradientColor.set(startColor.r + (endColor.r - startColor.r) * fraction,
                                  startColor.g + (endColor.g - startColor.g) * fraction,
                                  startColor.b + (endColor.b - startColor.b) * fraction,
                                  1);
                pixmap.setColor(gradientColor);
                // The column comes from the pack's displayed number: number 3 fills x = 64 to 95.
                // Numbers 1 to 6 land inside the 192-pixel width.
                pixmap.drawLine((packInfo.getDisplayedNumber()-1) *32, y, (packInfo.getDisplayedNumber() -1 )*32+32-1, y);
            }
        }
        Texture texture = new Texture(pixmap);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        pixmap.dispose();
        return texture;
    }

    private Texture get1By1Texture(Color color) {
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(color);
        pixmap.fill();
        Texture texture = new Texture(pixmap);
        pixmap.dispose();
        return texture;
    }

    /**
     * The pixmap is enlarged by the offsets and paddings, and the colour fills only the x×y
     * rectangle placed at the offsets. Offsets add empty space before the rectangle and paddings
     * add it after.
     */
    public Texture getXByYTexture(int x, int y, int yOffset, int xOffset, int yPadding, int xPadding, Color color) {
        Pixmap pixmap = new Pixmap(x + xOffset + xPadding, y + yOffset + yPadding, Pixmap.Format.RGBA8888);
        pixmap.setColor(color);
        pixmap.fillRectangle(xOffset, yOffset, x, y);
        Texture texture = new Texture(pixmap);
        pixmap.dispose();
        return texture;
    }

    /**
     * Gets a Texture with a rectangle with a line around its border with fill.
     * @param xSize The size of the rectangle.
     * @param ySize The size of the rectangle.
     * @param lineSize The size of the line around the border of the rectangle.
     * @param lineColor The color of the line.
     * @return a new texture
     */
    private Texture getRectangleLineWithFill(int xSize, int ySize, int lineSize, Color lineColor) {
        Pixmap pixmap = new Pixmap(xSize, ySize, Pixmap.Format.RGBA8888);
        pixmap.setColor(lineColor);
        //Draws the border lines of the rectangle
        pixmap.fillRectangle(
                0,
                0,
                xSize,
                lineSize); //Top
        pixmap.fillRectangle(0,
                             ySize-lineSize,
                             xSize,
                             lineSize); // Bottom
        pixmap.fillRectangle(0,
                             0,
                             lineSize,
                             ySize); // Left
        pixmap.fillRectangle(xSize-lineSize,
                             0,
                             lineSize,
                             ySize); // Right

        pixmap.setColor(new Color(0.15f, 0.15f, 0.15f, 0.4f));
        pixmap.fillRectangle(
                lineSize,
                lineSize,
                xSize-2*lineSize,
                ySize-2*lineSize
                            );
        Texture texture = new Texture(pixmap);
        pixmap.dispose();
        return texture;
    }
}
