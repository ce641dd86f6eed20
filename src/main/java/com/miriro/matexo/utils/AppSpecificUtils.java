/*
 * Gathers the game's helper routines: builders that turn one drawable and one base colour into
 * scene2d widget styles, serializers and mergers for the saved pack and level progress strings,
 * and arithmetic on level file names of the form pack-level. In the builders, pressed, hover and
 * disabled looks are tinted variants of the base colour. Each merge parses both strings into maps,
 * starts from the first map and folds in each entry of the second, keeping the better value field
 * by field, then writes the result back in the same format. The style builders are stateful: each
 * setter mutates one style object, which build then returns.
 */
package com.miriro.matexo.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton.ImageTextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectMap;
import com.miriro.matexo.Theme.ColorUtils;
import com.miriro.matexo.components.LevelInfo;
import com.miriro.matexo.components.PackInfo;
import com.miriro.matexo.components.PackState;
import com.miriro.matexo.components.PlayerLevelState;
import com.miriro.matexo.components.PlayerLevelState.State;
import com.miriro.matexo.library.slider.Slider;
import com.miriro.matexo.library.slider.Slider.SliderStyle;
import com.miriro.matexo.managers.GlobalConstants;

public class AppSpecificUtils {

  /**
   * Shorthand for the four-argument overload with both colours left null, so the defaults below
   * apply.
   */
  public static ImageButtonStyle getDefaultToggleImageButtonStyle(TextureRegionDrawable imageUp,
      TextureRegionDrawable imageChecked) {
    return getDefaultToggleImageButtonStyle(imageUp, null, imageChecked, null);
  }

  public static ImageButtonStyle getDefaultToggleImageButtonStyle(TextureRegionDrawable imageUp,
      Color imageColor, TextureRegionDrawable imageChecked, Color imageCheckedColor) {
    // The checked image defaults to the full foreground colour, while the unchecked image defaults
    // to that colour with the OPACITY_40 effect applied, so the two toggle states differ in
    // strength.
    if (imageCheckedColor == null) {
      imageCheckedColor = ColorUtils.DEFAULT_FOREGROUND_COLOR;
    }
    if (imageColor == null) {
      imageColor = ColorUtils.combineEffects(new Color(), ColorUtils.DEFAULT_FOREGROUND_COLOR,
          ColorUtils.OPACITY_40);
    }
    ImageButtonStyle imageButtonStyle = new ImageButtonStyle();
    // tint on a libGDX TextureRegionDrawable produces a new drawable, so imageUp itself stays
    // untinted and can be tinted again for the hover state below.
    imageButtonStyle.imageUp = imageUp.tint(imageColor);
    // Without a separate checked image the up image is reused, so the toggle is shown only by the
    // colour change.
    imageChecked = imageChecked == null ? imageUp : imageChecked;
    imageButtonStyle.imageChecked = imageChecked.tint(imageCheckedColor);
    // Hover variants reuse the same images with the hover opacity effect layered on each base
    // colour; no down or disabled images are set.
    imageButtonStyle.imageOver = imageUp.tint(ColorUtils.combineEffects(new Color(), imageColor,
        ColorUtils.OPACITY_HOVER));
    imageButtonStyle.imageCheckedOver = imageChecked.tint(ColorUtils.combineEffects(new Color(),
        imageCheckedColor, ColorUtils.OPACITY_HOVER));
    return imageButtonStyle;
  }

  /**
   * Only the vertical scroll bar is styled: the knob uses the foreground colour and the track uses
   * the same colour combined with the DARKEN_70 effect.
   */
  public static ScrollPane.ScrollPaneStyle getDefaultScrollPaneStyle(
      TextureRegionDrawable drawable) {
    ScrollPane.ScrollPaneStyle style = new ScrollPane.ScrollPaneStyle();
    style.vScrollKnob = drawable.tint(ColorUtils.DEFAULT_FOREGROUND_COLOR);
    style.vScroll = drawable.tint(ColorUtils.combineEffects(new Color(),
        ColorUtils.DEFAULT_FOREGROUND_COLOR, ColorUtils.DARKEN_70));
    return style;
  }

  /**
   * background and knob are used untinted. The part of the track after the knob is the background
   * tinted with DARKEN_70 itself as the tint colour, unlike the scroll pane, which combines that
   * effect with the foreground colour.
   */
  public static Slider.SliderStyle getDefaultSliderStyle(TextureRegionDrawable background,
      TextureRegionDrawable knob) {
    SliderStyle sliderStyle = new SliderStyle();
    sliderStyle.background = background;
    sliderStyle.knob = knob;
    sliderStyle.knobAfter = background.tint(ColorUtils.DARKEN_70);
    return sliderStyle;
  }

  /**
   * Combines two JSON pack-state strings into one. A pack found in only one input is kept as it
   * is. A pack in both gets a new PackState with the greater state by compareTo and the larger
   * watched-ads count, and on equal states the first input's state is kept. Example: the first
   * input has state A with 2 ads and the second has a later state B with 1 ad, so the result has B
   * with 2 ads.
   */
  public static String mergePackStates(String packStates1, String packStates2) {
    ArrayMap<String, PackState> packStateMap1 = packStatesFromString(packStates1);
    ArrayMap<String, PackState> packStateMap2 = packStatesFromString(packStates2);
    ArrayMap<String, PackState> mergedStates = new ArrayMap<>();
    // The merged map starts as a copy of the first input's entries, so the loop below only has to
    // handle the second input.
    mergedStates.putAll(packStateMap1);
    for (ObjectMap.Entry<String, PackState> packStates2Entry : packStateMap2.entries()) {
      if (mergedStates.get(packStates2Entry.key) == null) {
        mergedStates.put(packStates2Entry.key, packStates2Entry.value);
      } else {
        // A fresh object is built instead of editing the one from the first map; only the id,
        // state and ad count are set on it for packs present in both.
        PackState mergedPackState = new PackState();
        mergedPackState.setPackId(packStates2Entry.key);
        PackState best = mergedStates.get(packStates2Entry.key).getState().compareTo(
            packStates2Entry.value.getState()) < 0 ? packStates2Entry.value
            : mergedStates.get(packStates2Entry.key);
        mergedPackState.setState(best.getState());
        mergedPackState.setWatchedAdsCount(Math.max(mergedStates.get(packStates2Entry.key)
                .getWatchedAdsCount(),
            packStates2Entry.value.getWatchedAdsCount()));
        mergedStates.put(packStates2Entry.key, mergedPackState);
      }
    }
    return packStatesToString(mergedStates);
  }

  /**
   * Null and empty strings yield an empty map instead of reaching the parser. Anything else must
   * be JSON that libGDX Json can read as an ArrayMap whose values are PackState.
   */
  public static ArrayMap<String, PackState> packStatesFromString(String packStates) {
    if (packStates == null || packStates.isEmpty()) {
      return new ArrayMap<>();
    }
    Json json = new Json();
    return json.fromJson(ArrayMap.class, PackState.class, packStates);
  }

  /**
   * Writes the map with libGDX Json, naming PackState as the value type so packStatesFromString
   * can read it back; ArrayMap keeps insertion order in the output.
   */
  public static String packStatesToString(ArrayMap<String, PackState> packStates) {
    Json json = new Json();
    return json.toJson(packStates, ArrayMap.class, PackState.class);
  }

  /**
   * Encodes each level as four comma-separated fields (level id, best time, state short name, and
   * T or F for locked) and joins the records with semicolons. Example: a level 1-3 with best time
   * 42.0 that is unlocked becomes 1-3,42.0,X,F, where X is its state's short name. Records follow
   * the ObjectMap's iteration order, which is not sorted, and an empty map gives an empty string.
   */
  public static String playerLevelStatesToString(ObjectMap<String, PlayerLevelState> levelStates) {
    StringBuilder levelsStringBuilder = new StringBuilder();
    boolean first = true;
    for (PlayerLevelState levelState : levelStates.values()) {
      // The separator is written before every record except the first, so there is no trailing
      // semicolon.
      if (!first) {
        levelsStringBuilder.append(";");
      }
      levelsStringBuilder.append(levelState.getLevelId());
      levelsStringBuilder.append(",");
      levelsStringBuilder.append(levelState.getBestTime());
      levelsStringBuilder.append(",");
      levelsStringBuilder.append(levelState.getState().getShortname());
      levelsStringBuilder.append(",");
      levelsStringBuilder.append(levelState.isLocked() ? "T" : "F");
      first = false;
    }
    return levelsStringBuilder.toString();
  }

  /**
   * Reads the format written by playerLevelStatesToString, or an older JSON object form. The
   * string must not be null or empty: an empty string splits into one empty record with no fourth
   * field, so the index lookups fail. mergePlayerLevelStates screens out both cases before
   * calling.
   */
  public static ObjectMap<String, PlayerLevelState> playerLevelStatesFromString(
      String levelStates) {
    // The initial capacity of 256 only sizes the backing table; the map still grows past it.
    ObjectMap<String, PlayerLevelState> playerLevelStates = new ObjectMap<>(256);
    // A string wrapped in braces is taken to be the older JSON object form and handed whole to
    // libGDX Json, skipping the split parser below.
    if (levelStates.startsWith("{") && levelStates.endsWith("}")) {
      // LEGACY CONVERSION
      System.out.println("LEGACY PREFERENCES FOUND, CONVERTING TO MODERN.");
      Json json = new Json();
      json.setUsePrototypes(false);
      return json.fromJson(ObjectMap.class,
          PlayerLevelState.class, levelStates);
    }
    String[] levelStatesArray = levelStates.split(";");
    for (String levelStatesString : levelStatesArray) {
      // Fields are positional: 0 is the level id and also the map key, 1 the best time, 2 the
      // state short name, 3 the locked flag.
      String[] levelStateValues = levelStatesString.split(",");
      // Only the SOLVED short name is recognised; any other value in the third field becomes
      // UNSOLVED. A locked flag other than exactly T reads as unlocked, and a best time that is
      // not a number makes Float.parseFloat throw NumberFormatException.
      PlayerLevelState playerLevelState = new PlayerLevelState.Builder(levelStateValues[0],
          levelStateValues[3].equals("T"))
          .personalBestTimeToComplete(Float.parseFloat(levelStateValues[1]))
          .state(levelStateValues[2]
              .equals(PlayerLevelState.State.SOLVED.getShortname()) ? PlayerLevelState.State.SOLVED
              : PlayerLevelState.State.UNSOLVED).build();
      playerLevelStates.put(levelStateValues[0], playerLevelState);
    }
    return playerLevelStates;
  }

  /**
   * Merges two level-state strings. A level present in only one input is kept unchanged. For a
   * level in both, the result starts from the first input's copy, takes the greater state and the
   * best time chosen below, and stays locked only if both copies are locked. Null or empty inputs
   * count as no levels, so merging with an empty string just re-encodes the other.
   */
  public static String mergePlayerLevelStates(String levelStates1, String levelStates2) {
    ObjectMap<String, PlayerLevelState> levelStateMap1 = levelStates1 == null || levelStates1.isEmpty() ? new ObjectMap<>() : playerLevelStatesFromString(levelStates1);
    ObjectMap<String, PlayerLevelState> levelStateMap2 = levelStates2 == null || levelStates2.isEmpty() ? new ObjectMap<>() : playerLevelStatesFromString(levelStates2);
    ObjectMap<String, PlayerLevelState> mergedStates = new ObjectMap<>();
    mergedStates.putAll(levelStateMap1);
    for (ObjectMap.Entry<String, PlayerLevelState> levelStates2Entry : levelStateMap2.entries()) {
      if (mergedStates.get(levelStates2Entry.key) == null) {
        mergedStates.put(levelStates2Entry.key, levelStates2Entry.value);
      } else {
        float bestTime1 = mergedStates.get(levelStates2Entry.key).getBestTime();
        float bestTime2 = levelStates2Entry.value.getBestTime();
        float bestTime;
        // A best time of 0 is treated as no recorded time, so it never wins the minimum. For
        // example, 0 and 35.2 give 35.2, and 40.0 and 35.2 also give 35.2; two zeros stay 0.
        if (bestTime1 == 0) {
          bestTime = bestTime2;
        } else if (bestTime2 == 0) {
          bestTime = bestTime1;
        } else {
          bestTime = Math.min(bestTime1, bestTime2);
        }
        // The builder is seeded with the first input's state, so any field not overridden here
        // comes from it. On equal states compareTo returns 0 and the first input's state is kept.
        PlayerLevelState mergedPlayerLevelState = new PlayerLevelState.Builder(mergedStates.get(levelStates2Entry.key))
            .state(mergedStates.get(
                levelStates2Entry.key).getState().compareTo(
                levelStates2Entry.value.getState()) < 0 ? levelStates2Entry.value.getState()
                : mergedStates.get(levelStates2Entry.key).getState())
            .personalBestTimeToComplete(bestTime)
            .locked(mergedStates.get(levelStates2Entry.key).isLocked() && levelStates2Entry.value.isLocked())
            .build();
        mergedStates.put(levelStates2Entry.key, mergedPlayerLevelState);
      }
    }
    return playerLevelStatesToString(mergedStates);
  }

  /**
   * Counts the solved levels that belong to the given pack, finding each level's pack through the
   * level-to-pack mapping held by the GlobalConstants singleton. A level absent from that mapping
   * gives a null pack id, which equals never matches, so it is not counted.
   */
  public static int getPackLevelCompleteCount(PackInfo packInfo,
      ObjectMap<String, PlayerLevelState> levelStates) {
    int count = 0;
    for (PlayerLevelState levelState : levelStates.values()) {
      if (levelState.getState().equals(State.SOLVED)) {
        String packIdForLevel = GlobalConstants.getInstance().levelIdToPackMapping.get(
            levelState.getLevelId());
        if (packInfo.getId().equals(packIdForLevel)) {
          count++;
        }
      }
    }
    return count;
  }

  /**
   * Counts SOLVED entries across all packs; an empty map gives 0.
   */
  public static int getTotalLevelCompleteCount(ObjectMap<String, PlayerLevelState> levelStates) {
    int count = 0;
    for (PlayerLevelState levelState : levelStates.values()) {
      if (levelState.getState() == State.SOLVED) {
        count++;
      }
    }
    return count;
  }

  /**
   * Parses the number before the first hyphen, so 3-17 gives 3. For a name without a hyphen,
   * indexOf returns -1 and substring throws.
   */
  public static int getPackFromLevelFileName(String levelFileName) {
    return Integer.parseInt(levelFileName.substring(0, levelFileName.indexOf('-')));
  }

  /**
   * Parses everything after the first hyphen, so 3-17 gives 17. Without a hyphen, indexOf gives
   * -1, the substring starts at 0 and the whole name is parsed.
   */
  public static int getLevelFromLevelFileName(String levelFileName) {
    return Integer.parseInt(levelFileName.substring(levelFileName.indexOf('-') + 1));
  }

  /**
   * Builds names in the pack-level form that the two parsers above read back; for example, pack 3
   * and level 17 give 3-17.
   */
  public static String getLevelFilename(String pack, String level) {
    return pack + "-" + level;
  }

  /**
   * Uses plain string equality with 1-1, so the name must match that text exactly.
   */
  public static boolean isFirstLevel(LevelInfo levelInfo) {
    return levelInfo.getLevelFilename().equals(getFirstLevel());
  }

  /**
   * The last level is fixed at level 20 of pack 6, matching the 20 levels per pack assumed by
   * getNextLevel and getPreviousLevel.
   */
  public static boolean isLastLevel(LevelInfo levelInfo) {
    return getLevelFromLevelFileName(levelInfo.getLevelFilename()) == 20 && getPackFromLevelFileName(
        levelInfo.getLevelFilename()) == 6;
  }

  /**
   * Steps forward assuming 20 levels per pack: 2-5 gives 2-6 and 2-20 gives 3-1. Pack numbers are
   * not capped here, so 6-20 gives 7-1.
   */
  public static String getNextLevel(String currentLevelFilename) {
    if (getLevelFromLevelFileName(currentLevelFilename) == 20) {
      return (getPackFromLevelFileName(currentLevelFilename) + 1) + "-1";
    } else {
      return getPackFromLevelFileName(currentLevelFilename)
          + "-" + (getLevelFromLevelFileName(currentLevelFilename) + 1);
    }
  }

  /**
   * Steps back with the same 20-level packs: 2-6 gives 2-5 and 3-1 gives 2-20. There is no lower
   * bound here, so 1-1 gives 0-20; isFirstLevel identifies that starting point.
   */
  public static String getPreviousLevel(String currentLevelFilename) {
    if (getLevelFromLevelFileName(currentLevelFilename) == 1) {
      return (getPackFromLevelFileName(currentLevelFilename) - 1) + "-20";
    } else {
      return getPackFromLevelFileName(currentLevelFilename)
          + "-" + (getLevelFromLevelFileName(currentLevelFilename) - 1);
    }
  }

  public static String getFirstLevel() {
    return "1-1";
  }

  /**
   * Fluent builder for a plain ButtonStyle. Each setter writes into the one style object and build
   * hands out that same object, so calls made after build still change it.
   */
  public static class ButtonStyleBuilder {

    private ButtonStyle style;

    public ButtonStyleBuilder() {
      style = new ButtonStyle();
    }

    /**
     * Derives all four button states from one nine-patch and one colour: up uses the colour, while
     * down, over and disabled combine it with the matching opacity effect. A null colour falls
     * back to the default background; a null drawable leaves the style unchanged.
     */
    public ButtonStyleBuilder setBackground(NinePatchDrawable background, Color backgroundColor) {
      if (background != null) {
        if (backgroundColor == null) {
          backgroundColor = ColorUtils.DEFAULT_BACKGROUND_COLOR;
        }
        style.up = background.tint(backgroundColor);
        style.down = background.tint(
            ColorUtils.combineEffects(new Color(), backgroundColor, ColorUtils.OPACITY_DOWN));
        style.over = background.tint(
            ColorUtils.combineEffects(new Color(), backgroundColor, ColorUtils.OPACITY_HOVER));
        style.disabled = background.tint(
            ColorUtils.combineEffects(new Color(), backgroundColor, ColorUtils.OPACITY_DISABLE));
      }
      return this;
    }

    public ButtonStyle build() {
      return style;
    }
  }

  public static class TextButtonStyleBuilder {

    private TextButtonStyle style;

    /**
     * The font colour starts as a copy of the default foreground, so the stored object is not the
     * shared constant unless setFontColor is later called with null.
     */
    public TextButtonStyleBuilder(BitmapFont font) {
      style = new TextButtonStyle();
      style.font = font;
      setFontColor(new Color(ColorUtils.DEFAULT_FOREGROUND_COLOR));
    }

    /**
     * The given Color object is stored by reference as the normal font colour. The down, over and
     * disabled colours are each combined from it with their opacity effect into new Color objects.
     */
    public TextButtonStyleBuilder setFontColor(Color fontColor) {
      if (fontColor == null) {
        fontColor = ColorUtils.DEFAULT_FOREGROUND_COLOR;
      }
      style.fontColor = fontColor;
      style.downFontColor = ColorUtils.combineEffects(new Color(), fontColor,
          ColorUtils.OPACITY_DOWN);
      style.overFontColor = ColorUtils.combineEffects(new Color(), fontColor,
          ColorUtils.OPACITY_HOVER);
      style.disabledFontColor = ColorUtils.combineEffects(new Color(), fontColor,
          ColorUtils.OPACITY_DISABLE);
      return this;
    }

    /**
     * Applies the same four-state tinting as the nine-patch overload below, but for a plain
     * texture region; whichever overload is called last replaces the backgrounds.
     */
    public TextButtonStyleBuilder setBackground(TextureRegionDrawable background,
        Color backgroundColor) {
      if (background != null) {
        if (backgroundColor == null) {
          backgroundColor = ColorUtils.DEFAULT_BACKGROUND_COLOR;
        }
        style.up = background.tint(backgroundColor);
        style.down = background.tint(
            ColorUtils.combineEffects(new Color(), backgroundColor, ColorUtils.OPACITY_DOWN));
        style.over = background.tint(
            ColorUtils.combineEffects(new Color(), backgroundColor, ColorUtils.OPACITY_HOVER));
        style.disabled = background.tint(
            ColorUtils.combineEffects(new Color(), backgroundColor, ColorUtils.OPACITY_DISABLE));
      }
      return this;
    }

    /**
     * Nine-patch version of the background setter; a null drawable keeps whatever background was
     * set before.
     */
    public TextButtonStyleBuilder setBackground(NinePatchDrawable background,
        Color backgroundColor) {
      if (background != null) {
        if (backgroundColor == null) {
          backgroundColor = ColorUtils.DEFAULT_BACKGROUND_COLOR;
        }
        style.up = background.tint(backgroundColor);
        style.down = background.tint(
            ColorUtils.combineEffects(new Color(), backgroundColor, ColorUtils.OPACITY_DOWN));
        style.over = background.tint(
            ColorUtils.combineEffects(new Color(), backgroundColor, ColorUtils.OPACITY_HOVER));
        style.disabled = background.tint(
            ColorUtils.combineEffects(new Color(), backgroundColor, ColorUtils.OPACITY_DISABLE));
      }
      return this;
    }

    public TextButtonStyle build() {
      return style;
    }
  }

  /**
   * Builds image buttons whose image and background each follow the up, down, over and disabled
   * tinting pattern. The two setters touch separate fields, so they can be called in either order.
   */
  public static class ImageButtonStyleBuilder {

    private ImageButtonStyle style;

    public ImageButtonStyleBuilder() {
      style = new ImageButtonStyle();
    }

    /**
     * The image defaults to the foreground colour, not the background colour used for backgrounds.
     */
    public ImageButtonStyleBuilder setImage(TextureRegionDrawable image, Color imageColor) {
      if (image != null) {
        if (imageColor == null) {
          imageColor = ColorUtils.DEFAULT_FOREGROUND_COLOR;
        }
        style.imageUp = image.tint(imageColor);
        style.imageDown = image.tint(
            ColorUtils.combineEffects(new Color(), imageColor, ColorUtils.OPACITY_DOWN));
        style.imageOver = image.tint(
            ColorUtils.combineEffects(new Color(), imageColor, ColorUtils.OPACITY_HOVER));
        style.imageDisabled = image.tint(
            ColorUtils.combineEffects(new Color(), imageColor, ColorUtils.OPACITY_DISABLE));
      }
      return this;
    }

    public ImageButtonStyleBuilder setBackground(NinePatchDrawable background,
        Color backgroundColor) {
      if (background != null) {
        if (backgroundColor == null) {
          backgroundColor = ColorUtils.DEFAULT_BACKGROUND_COLOR;
        }
        style.up = background.tint(backgroundColor);
        style.down = background.tint(
            ColorUtils.combineEffects(new Color(), backgroundColor, ColorUtils.OPACITY_DOWN));
        style.over = background.tint(
            ColorUtils.combineEffects(new Color(), backgroundColor, ColorUtils.OPACITY_HOVER));
        style.disabled = background.tint(
            ColorUtils.combineEffects(new Color(), backgroundColor, ColorUtils.OPACITY_DISABLE));
      }
      return this;
    }

    public ImageButtonStyle build() {
      return style;
    }
  }

  /**
   * Combines the text and image builders: a font colour set through the constructor, an optional
   * tinted image, and a tinted background of either drawable kind.
   */
  public static class ImageTextButtonStyleBuilder {

    private ImageTextButtonStyle style;

    public ImageTextButtonStyleBuilder(BitmapFont font) {
      style = new ImageTextButtonStyle();
      style.font = font;
      setFontColor(new Color(ColorUtils.DEFAULT_FOREGROUND_COLOR));
    }

    /**
     * Uses the same derivation as TextButtonStyleBuilder.setFontColor: the base colour is kept by
     * reference, plus three combined state colours.
     */
    public ImageTextButtonStyleBuilder setFontColor(Color fontColor) {
      if (fontColor == null) {
        fontColor = ColorUtils.DEFAULT_FOREGROUND_COLOR;
      }
      style.fontColor = fontColor;
      style.downFontColor = ColorUtils.combineEffects(new Color(), fontColor,
          ColorUtils.OPACITY_DOWN);
      style.overFontColor = ColorUtils.combineEffects(new Color(), fontColor,
          ColorUtils.OPACITY_HOVER);
      style.disabledFontColor = ColorUtils.combineEffects(new Color(), fontColor,
          ColorUtils.OPACITY_DISABLE);
      return this;
    }

    /**
     * Image states default to the foreground colour, matching ImageButtonStyleBuilder.setImage.
     */
    public ImageTextButtonStyleBuilder setImage(TextureRegionDrawable image, Color imageColor) {
      if (image != null) {
        if (imageColor == null) {
          imageColor = ColorUtils.DEFAULT_FOREGROUND_COLOR;
        }
        style.imageUp = image.tint(imageColor);
        style.imageDown = image.tint(
            ColorUtils.combineEffects(new Color(), imageColor, ColorUtils.OPACITY_DOWN));
        style.imageOver = image.tint(
            ColorUtils.combineEffects(new Color(), imageColor, ColorUtils.OPACITY_HOVER));
        style.imageDisabled = image.tint(
            ColorUtils.combineEffects(new Color(), imageColor, ColorUtils.OPACITY_DISABLE));
      }
      return this;
    }

    public ImageTextButtonStyleBuilder setBackground(TextureRegionDrawable background,
        Color backgroundColor) {
      if (background != null) {
        if (backgroundColor == null) {
          backgroundColor = ColorUtils.DEFAULT_BACKGROUND_COLOR;
        }
        style.up = background.tint(backgroundColor);
        style.down = background.tint(
            ColorUtils.combineEffects(new Color(), backgroundColor, ColorUtils.OPACITY_DOWN));
        style.over = background.tint(
            ColorUtils.combineEffects(new Color(), backgroundColor, ColorUtils.OPACITY_HOVER));
        style.disabled = background.tint(
            ColorUtils.combineEffects(new Color(), backgroundColor, ColorUtils.OPACITY_DISABLE));
      }
      return this;
    }

    public ImageTextButtonStyleBuilder setBackground(NinePatchDrawable background,
        Color backgroundColor) {
      if (background != null) {
        if (backgroundColor == null) {
          backgroundColor = ColorUtils.DEFAULT_BACKGROUND_COLOR;
        }
        style.up = background.tint(backgroundColor);
        style.down = background.tint(
            ColorUtils.combineEffects(new Color(), backgroundColor, ColorUtils.OPACITY_DOWN));
        style.over = background.tint(
            ColorUtils.combineEffects(new Color(), backgroundColor, ColorUtils.OPACITY_HOVER));
        style.disabled = background.tint(
            ColorUtils.combineEffects(new Color(), backgroundColor, ColorUtils.OPACITY_DISABLE));
      }
      return this;
    }

    public ImageTextButtonStyle build() {
      return style;
    }
  }

  /**
   * Window styles start with the pop-up dialog text colour for the title font and no background.
   */
  public static class WindowStyleBuilder {

    private Window.WindowStyle windowStyle;

    public WindowStyleBuilder(BitmapFont font) {
      this.windowStyle = new WindowStyle(font, ColorUtils.DEFAULT_POP_UP_DIALOG_TEXT, null);
    }

    /**
     * Sets only a single background, with no pressed or hover variants; a null colour uses the
     * pop-up dialog background.
     */
    public WindowStyleBuilder setBackground(NinePatchDrawable background, Color backgroundColor) {
      if (background != null) {
        windowStyle.background = background.tint(
            backgroundColor == null ? ColorUtils.DEFAULT_POP_UP_DIALOG_BACKGROUND
                : backgroundColor);
      }
      return this;
    }

    /**
     * libGDX draws the stage background behind a modal window; with no colour given, OPACITY_10
     * itself is used as the tint.
     */
    public WindowStyleBuilder setStageBackground(TextureRegionDrawable stageBackground,
        Color backgroundColor) {
      if (stageBackground != null) {
        windowStyle.stageBackground = stageBackground.tint(
            backgroundColor == null ? ColorUtils.OPACITY_10
                : backgroundColor);
      }
      return this;
    }

    public Window.WindowStyle build() {
      return windowStyle;
    }
  }

  /**
   * Label styles start with the default foreground as the font colour and no background.
   */
  public static class LabelStyleBuilder {

    private Label.LabelStyle labelStyle;

    public LabelStyleBuilder(BitmapFont font) {
      labelStyle = new LabelStyle(font, ColorUtils.DEFAULT_FOREGROUND_COLOR);
    }

    /**
     * A null colour falls back to the default background colour; a null drawable leaves the label
     * without a background.
     */
    public LabelStyleBuilder setBackground(NinePatchDrawable background, Color backgroundColor) {
      if (background != null) {
        labelStyle.background =
            background.tint(
                backgroundColor == null ? ColorUtils.DEFAULT_BACKGROUND_COLOR : backgroundColor);
      }
      return this;
    }

    public Label.LabelStyle build() {
      return labelStyle;
    }
  }
}
