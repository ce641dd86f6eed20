/*
 * Builds a settings pop-up with four pages that sit side by side: audio and toggle settings,
 * language choice, social links and credits. The constructor creates every widget, collects every
 * click listener in one map and then attaches them all in one pass. A gesture listener on the
 * clipped content area drags or flings the pages, and a single-choice group of tab buttons shares
 * its checked index with the list of page tables. onTabsChange places page i at (i minus the
 * checked index) content widths from the visible slot. reconstruct lays everything out from the
 * window width, onShow loads stored preferences into the widgets, and refreshLocalization resets
 * fonts and texts.
 */
package com.miriro.matexo.library;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.miriro.matexo.MyGame;
import com.miriro.matexo.Theme.ColorUtils;
import com.miriro.matexo.customButtons.LanguageButton;
import com.miriro.matexo.customButtons.MyImageTextButton;
import com.miriro.matexo.customButtons.MyTextButton;
import com.miriro.matexo.enums.MyBundle;
import com.miriro.matexo.library.slider.Slider;
import com.miriro.matexo.managers.Assets;
import com.miriro.matexo.managers.GlobalConstants;
import com.miriro.matexo.managers.LocalizationManager;
import com.miriro.matexo.managers.services.FirebaseServices;
import com.miriro.matexo.utils.AppSpecificUtils;

import java.util.Locale;

/**
 * Overrides reconstruct, onShow, refreshLocalization and refreshColors from AbstractWindow. The
 * widgets are built once in the constructor, and these overrides only lay out, reload or restyle
 * them; they never create widgets.
 */
public class SettingsWindow extends AbstractWindow {

    /**
     * Number of slots in the tab bar, 4 from the Tab enum. layoutTabsGroup divides the bar width
     * by it, but the four tab buttons and four page tables are wired by hand, so a new Tab
     * constant would change the slot width without adding a page.
     */
    private final int TABS_COUNT = Tab.values().length;

    /**
     * Alpha that onTabsChange gives every tab button that is not checked; the checked button gets
     * alpha 1.
     */
    private final float UNSELECTED_TAB_OPACITY = 0.4f;

    /**
     * Duration in seconds of both the highlight slide and the page slide, each eased with pow3Out.
     */
    private final float TRANSITION_SPEED = 0.5f;

    private Label title;
    private Image tabsGroupBg;
    /**
     * Rounded highlight drawn behind the checked tab icon. onTabsChange moves its center onto the
     * checked button's center, and comparing those two centers is also how onTabsChange decides
     * whether a change is still pending.
     */
    private Image selectedTab;
    private ImageButton settingsTab, languageTab, socialTab, creditsTab;
    /**
     * Single-choice group of the four tab buttons. Its checked index is used as an index into
     * tabContentTables, so the button order given here must match the page order there.
     */
    private ButtonGroup<ImageButton> tabGroup;

    /**
     * tabsGroup holds the bar background, the highlight and the four icons, all positioned by
     * hand. contentGroup holds the four page tables, spaced one content width apart.
     */
    private Group tabsGroup = new Group(), contentGroup  = new Group();
    /**
     * Wraps contentGroup with clipping on, so only the page centered within the content width is
     * visible. The drag and fling listener is attached to this container rather than to the pages.
     */
    private Container contentGroupContainer;
    /**
     * Pages in tab order: settings, language, social, credits. A page's index here must equal its
     * tab button's index in tabGroup, because onTabsChange and the drag snapping both rely on it.
     */
    private Array<Table> tabContentTables = new Array<>();

    private Table settingsTable, languageTable, socialTable, creditsTable;

    private Label notificationLabel, hapticLabel;
    /**
     * Custom sliders covering 0 to 1 in steps of 0.02, which gives 51 positions; the values are
     * stored directly as volumes.
     */
    private Slider musicSlider, soundSlider;
    private ImageButton notificationToggle, hapticToggle;

    /**
     * Kept in fields so refreshAllValues can detach them while it loads stored volumes, and then
     * attach them again.
     */
    private ChangeListener musicSliderListener, soundSliderListener;
    private ImageButton musicButton, soundButton;

    private Table musicTable, soundTable, togglesTable;
    /**
     * Rebuilt on every layout pass in layoutTabsContent. The set of buttons it holds depends on
     * the platform.
     */
    private Table bottomButtons = new Table();

    private MyImageTextButton googlePlayButton;
    private MyImageTextButton achievementsButton;

    private Array<LanguageButton> languageButtons;
    private ButtonGroup<LanguageButton> languageGroup;

    private Label communityMessage, communityMessageReward;
    private HorizontalGroup communityButtonsGroup = new HorizontalGroup();
    private ImageButton youtubeButton, instagramButton, facebookButton, twitterButton, emailButton, tiktokButton;


    private Label titleLabel, designedBy, designerName, soundtrack, soundtrackName, soundtrackAuthor;
    private MyTextButton website;
    private MyTextButton contactUs;

    private MyImageTextButton privacyButton;
    private MyTextButton resetProgressButton;
    private MyTextButton moreGames;


    /**
     * Every click listener of the window, keyed by the actor it belongs to. It is filled during
     * construction and attached in a single pass by addClickListeners. The drag handler cancels
     * every entry when a pan starts, and refreshAllValues calls the music and sound entries
     * directly with a null event.
     */
    private final ArrayMap<Actor, ClickListener> clickListenerArrayMap = new ArrayMap<>();
    private TextureRegionDrawable unitPixel = new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.UNIT_PIXEL));
    /**
     * A single drawable shared as the background of the text buttons, the image-text buttons and
     * the language buttons.
     */
    private NinePatchDrawable buttonBackgroundPatch = new NinePatchDrawable(myGame.assets.getNinePatch(Assets.RegionName.ROUND_CORNER_20_PATCH));


    /**
     * The order of these calls matters. All init methods must run before addClickListeners,
     * because only map entries present at that moment get attached. addFlickListeners needs the
     * container that initTabsContentTables creates.
     */
    public SettingsWindow(final MyGame myGame) {
        super(myGame);

        initTitle();

        initTabs();

        initTabsContentTables();

        addClickListeners();

        addFlickListeners();

        hide(true);
    }


    /**
     * Creates the title label with empty text. Its font and text are filled in by
     * refreshLocalization, and it ignores touches.
     */
    private void initTitle() {
        title = new Label("", new AppSpecificUtils.LabelStyleBuilder(myGame.localizationManager.getMediumFont()).build());
        title.setTouchable(Touchable.disabled);
        title.setAlignment(Align.center);
    }


    /**
     * Builds the tab bar contents and puts a click listener for each tab in the map. Sizes and
     * positions are left to layoutTabsGroup.
     */
    private void initTabs() {
        tabsGroup.clear();
        tabsGroup.setTransform(false);

        // Full-size translucent rounded background behind the tab bar. It is added first, so it
        // draws below the highlight and the icons.
        tabsGroupBg = new Image(new NinePatchDrawable(myGame.assets.getNinePatch(Assets.RegionName.ROUND_CORNER_20_PATCH)).tint(ColorUtils.OPACITY_20));
        tabsGroupBg.setFillParent(true);
        tabsGroup.addActor(tabsGroupBg);

        settingsTab = new ImageButton(new AppSpecificUtils.ImageButtonStyleBuilder().setImage(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.SETTINGS_IMAGE_BIG)), null).build());
        // The icon image is made untouchable so hits land on the button itself, where its check
        // toggling and the listener below live; each tab repeats this.
        settingsTab.getImage().setTouchable(Touchable.disabled);

        languageTab = new ImageButton(new AppSpecificUtils.ImageButtonStyleBuilder().setImage(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.LANGUAGE_IMAGE)), null).build());
        languageTab.getImage().setTouchable(Touchable.disabled);

        socialTab = new ImageButton(new AppSpecificUtils.ImageButtonStyleBuilder().setImage(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.SOCIAL_IMAGE)), null).build());
        socialTab.getImage().setTouchable(Touchable.disabled);

        creditsTab = new ImageButton(new AppSpecificUtils.ImageButtonStyleBuilder().setImage(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.CREDITS_IMAGE)), null).build());
        creditsTab.getImage().setTouchable(Touchable.disabled);

        selectedTab = new Image(new NinePatchDrawable(myGame.assets.getNinePatch(Assets.RegionName.ROUND_CORNER_20_PATCH)), Scaling.stretch); // fill drawable to group size
        selectedTab.setColor(ColorUtils.OPACITY_20);
        selectedTab.setTouchable(Touchable.disabled);

        // Built with the varargs constructor, so no tab may be checked at first. reconstruct
        // checks the settings tab if the group still has no checked button when the window is laid
        // out.
        tabGroup = new ButtonGroup<>(settingsTab, languageTab, socialTab, creditsTab);
        // A maximum and minimum of 1 make the group single-choice: checking another tab unchecks
        // the current one, and clicking the checked tab cannot uncheck it.
        tabGroup.setMaxCheckCount(1);
        tabGroup.setMinCheckCount(1);


        // Each tab's click reads the check state that the button's own click handling has already
        // moved to the clicked tab. onTabsChange then animates, but only if the highlight is not
        // already on that tab.
        clickListenerArrayMap.put(settingsTab, new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                onTabsChange(true);
            }

            // The hover sound plays only on desktop and only for pointer -1, which Scene2D reports
            // for mouse movement with no button pressed, so entering a button during a touch stays
            // silent.
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    if (pointer == -1) myGame.assets.playSound(Assets.SOUND_HOVER);
                }
            }
        });
        clickListenerArrayMap.put(languageTab, new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                onTabsChange(true);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    if (pointer == -1) myGame.assets.playSound(Assets.SOUND_HOVER);
                }
            }
        });
        clickListenerArrayMap.put(socialTab, new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                onTabsChange(true);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    if (pointer == -1) myGame.assets.playSound(Assets.SOUND_HOVER);
                }
            }
        });
        clickListenerArrayMap.put(creditsTab, new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                onTabsChange(true);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    if (pointer == -1) myGame.assets.playSound(Assets.SOUND_HOVER);
                }
            }
        });
    }


    /**
     * Wraps contentGroup in a clipping container and builds the four pages. It then lists them in
     * the same order as the tab buttons in tabGroup.
     */
    private void initTabsContentTables() {
        contentGroup.clear();
        contentGroup.setTransform(false);
        contentGroupContainer = new Container<>(contentGroup);
        contentGroupContainer.setClip(true);

        initSettingsTable();
        initLanguageTable();
        initSocialTable();
        initCreditsTable();

        tabContentTables.add(settingsTable);
        tabContentTables.add(languageTable);
        tabContentTables.add(socialTable);
        tabContentTables.add(creditsTable);
    }


    /**
     * Builds the settings page widgets and listeners. The row layout itself is built later in
     * layoutTabsContent, since it depends on label widths and the platform.
     */
    private void initSettingsTable() {
        settingsTable = new Table();
        settingsTable.setTransform(false);
        settingsTable.setOrigin(Align.center);
        settingsTable.align(Align.center);

        musicTable = new Table();
        musicTable.setTransform(false);
        musicTable.setOrigin(Align.center);
        musicTable.align(Align.center);

        soundTable = new Table();
        soundTable.setTransform(false);
        soundTable.setOrigin(Align.center);
        soundTable.align(Align.center);

        togglesTable = new Table();
        togglesTable.setTransform(false);
        togglesTable.setOrigin(Align.center);
        togglesTable.align(Align.center);

        TextureRegionDrawable sliderBackground = new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.SLIDER));
        TextureRegionDrawable sliderKnob = new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.SLIDER_KNOB));
        // Both sliders share the same style and the range 0 to 1. Each step of 0.02 stores a
        // volume change of 0.02.
        musicSlider = new Slider(0f, 1f, 0.02f, false, AppSpecificUtils.getDefaultSliderStyle(sliderBackground, sliderKnob));
        soundSlider = new Slider(0f, 1f, 0.02f, false, AppSpecificUtils.getDefaultSliderStyle(sliderBackground, sliderKnob));
        // The style takes the off drawable first and the on drawable second, so a checked button
        // means the sound is on; the listeners below read isChecked that way.
        musicButton = new ImageButton(AppSpecificUtils.getDefaultToggleImageButtonStyle(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.BUTTON_MUSIC_OFF)), null, new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.BUTTON_MUSIC_ON)), null));
        soundButton = new ImageButton(AppSpecificUtils.getDefaultToggleImageButtonStyle(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.BUTTON_SOUND_OFF)), null, new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.BUTTON_SOUND_ON)), null));

        musicButton.getImage().setTouchable(Touchable.disabled);
        soundButton.getImage().setTouchable(Touchable.disabled);

        notificationLabel = new Label("", new AppSpecificUtils.LabelStyleBuilder(myGame.localizationManager.getSmallFont()).build());
        notificationLabel.setAlignment(Align.center);
        // Toggle buttons whose checked state is the stored preference. Their click listeners write
        // isChecked back to preferences as it is after the click.
        notificationToggle = new ImageButton(AppSpecificUtils.getDefaultToggleImageButtonStyle(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.BUTTON_TOGGLE_OFF)), new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.BUTTON_TOGGLE_ON))));

        hapticLabel = new Label("", new AppSpecificUtils.LabelStyleBuilder(myGame.localizationManager.getSmallFont()).build());
        hapticLabel.setAlignment(Align.center);
        hapticToggle = new ImageButton(AppSpecificUtils.getDefaultToggleImageButtonStyle(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.BUTTON_TOGGLE_OFF)), new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.BUTTON_TOGGLE_ON))));


        // Icon size shared with the other pop-up buttons, so every image-text button here shows a
        // same-size icon.
        float imageSize = AbstractWindow.AbstractPopUpButton.IMAGE_SIZE;

        // The label of this button starts empty, and the click handler below decides login or
        // logout from it. The icon sits 50 units from the left edge; the label's left pad is
        // computed later in layoutTabsContent.
        googlePlayButton = new MyImageTextButton("", myGame.localizationManager.getSmallFont(), new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.BUTTON_CONTROLLER)), buttonBackgroundPatch);
        googlePlayButton.getLabel().setFontScale(1f);
        googlePlayButton.getImageCell().size(imageSize);
        googlePlayButton.align(Align.left);
        googlePlayButton.getImageCell().padLeft(50f);
        googlePlayButton.getImage().setTouchable(Touchable.disabled);
        googlePlayButton.getLabel().setTouchable(Touchable.disabled);

        achievementsButton = new MyImageTextButton("", myGame.localizationManager.getSmallFont(), new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.BUTTON_ACHIEVEMENTS2)), buttonBackgroundPatch);
        achievementsButton.getLabel().setFontScale(1f);
        achievementsButton.getImageCell().size(imageSize);
        achievementsButton.align(Align.left);
        achievementsButton.getImageCell().padLeft(50f);
        achievementsButton.getImage().setTouchable(Touchable.disabled);
        achievementsButton.getLabel().setTouchable(Touchable.disabled);

        privacyButton = new MyImageTextButton("", myGame.localizationManager.getSmallFont(), new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.BUTTON_PRIVACY)), buttonBackgroundPatch);
        privacyButton.getLabel().setFontScale(1f);
        privacyButton.getImageCell().size(imageSize);
        privacyButton.align(Align.left);
        privacyButton.getImageCell().padLeft(50f);
        privacyButton.getImage().setTouchable(Touchable.disabled);
        privacyButton.getLabel().setTouchable(Touchable.disabled);

        // The reset button label wraps inside 40-unit pads on each side, so a long translation
        // breaks onto more lines instead of widening the button.
        resetProgressButton = new MyTextButton("", myGame.localizationManager.getSmallFont(), buttonBackgroundPatch);
        moreGames = new MyTextButton("", myGame.localizationManager.getSmallFont(), buttonBackgroundPatch);
        moreGames.pad(30f, 40f, 30f, 40f);
        moreGames.getLabel().setTouchable(Touchable.disabled);

        resetProgressButton.getLabel().setWrap(true);
        resetProgressButton.getLabel().setFontScale(1f);
        resetProgressButton.getLabelCell().padLeft(40f).padRight(40f);
        resetProgressButton.getLabel().setTouchable(Touchable.disabled);

        // Any change of the music slider stores the new volume and forces music on, even if the
        // button was off. A value of 0 unchecks the button and darkens the slider; any other value
        // checks it and restores full opacity. Example: dragging to 0.3 stores 0.3 and enabled
        // true, checks the button and then asks musicSoundManager to refresh the volume.
        musicSliderListener = new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                myGame.preferences.setMusicVolume(musicSlider.getValue());
                myGame.preferences.setMusicEnabled(true);
                if (musicSlider.getValue() == 0f) {
                    musicButton.setChecked(false);
                    musicSlider.setColor(ColorUtils.DARKEN_50);
                } else {
                    musicButton.setChecked(true);
                    musicSlider.setColor(ColorUtils.OPACITY_100);
                }
                myGame.musicSoundManager.refreshMusicVolume();
            }
        };
        musicSlider.addListener(musicSliderListener);

        // Stores the sound volume and forces sound on. It applies the same zero rule to the button
        // check and the slider tint as the music slider.
        soundSliderListener = new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                myGame.preferences.setSoundVolume(soundSlider.getValue());
                myGame.preferences.setSoundEnabled(true);

                if (soundSlider.getValue() == 0f) {
                    soundButton.setChecked(false);
                    soundSlider.setColor(ColorUtils.DARKEN_50);
                } else {
                    soundButton.setChecked(true);
                    soundSlider.setColor(ColorUtils.OPACITY_100);
                }
            }
        };
        soundSlider.addListener(soundSliderListener);


        // isChecked is the state after the button has toggled itself. The event is null when
        // refreshAllValues calls this to sync state, which skips the click sound. The stored
        // volume is left untouched, so turning music back on restores the earlier level.
        clickListenerArrayMap.put(musicButton, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(event != null)
                    myGame.assets.playSound(Assets.SOUND_CLICK);

                if(musicButton.isChecked()){
                    musicSlider.setColor(ColorUtils.OPACITY_100);
                    myGame.preferences.setMusicEnabled(true);
                } else {
                    musicSlider.setColor(ColorUtils.DARKEN_50);
                    myGame.preferences.setMusicEnabled(false);
                }

                myGame.musicSoundManager.refreshMusicVolume();
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    if (pointer == -1) myGame.assets.playSound(Assets.SOUND_HOVER);
                }
            }
        });

        // Mirrors the music button: the checked state sets the slider tint and the sound-enabled
        // preference, and a null event from refreshAllValues skips the click sound.
        clickListenerArrayMap.put(soundButton, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(event != null)
                    myGame.assets.playSound(Assets.SOUND_CLICK);

                if(soundButton.isChecked()){
                    soundSlider.setColor(ColorUtils.OPACITY_100);
                    myGame.preferences.setSoundEnabled(true);
                } else {
                    soundSlider.setColor(ColorUtils.DARKEN_50);
                    myGame.preferences.setSoundEnabled(false);
                }
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    if (pointer == -1) myGame.assets.playSound(Assets.SOUND_HOVER);
                }
            }
        });

        // The preference is written before updateUserProperties and
        // tryToScheduleDailyRewardNotification run, so both calls see the new value.
        clickListenerArrayMap.put(notificationToggle, new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);

                myGame.preferences.setUserSettingNotificationEnabled(notificationToggle.isChecked());
                myGame.updateUserProperties();
                myGame.tryToScheduleDailyRewardNotification();
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    if (pointer == -1) myGame.assets.playSound(Assets.SOUND_HOVER);
                }
            }
        });

        // Stores the toggle's new checked state as the haptic preference.
        clickListenerArrayMap.put(hapticToggle, new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);

                myGame.preferences.setHapticEnabled(hapticToggle.isChecked());
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    if (pointer == -1) myGame.assets.playSound(Assets.SOUND_HOVER);
                }
            }
        });

        // Only the sign-out branch plays the click sound. Both branches record with
        // setIsUserSignedOutExplicitly whether the user chose to sign out. The button label is not
        // changed here; it changes only when refreshGooglePlayButton or refreshLocalization sets
        // it.
        clickListenerArrayMap.put(googlePlayButton, new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The action depends on the label text. When it reads the sign-out string, this
                // click logs out; any other text logs in.
                if (myGame.localizationManager.getBundle().get(MyBundle.SIGN_OUT.value).contentEquals(googlePlayButton.getText())) {
                    myGame.assets.playSound(Assets.SOUND_CLICK);

                    myGame.platformServices.logout();
                    myGame.preferences.setIsUserSignedOutExplicitly(true, true);
                } else {
                    myGame.platformServices.login();
                    myGame.preferences.setIsUserSignedOutExplicitly(false, true);
                }
                myGame.updateUserProperties();
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    if (pointer == -1) myGame.assets.playSound(Assets.SOUND_HOVER);
                }
            }
        });
        // Plays the click sound and then opens the platform achievements view.
        clickListenerArrayMap.put(achievementsButton, new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);

                myGame.platformServices.showAchievementsView();
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    if (pointer == -1) myGame.assets.playSound(Assets.SOUND_HOVER);
                }
            }
        });

        // Plays the click sound and then calls the ads service's showGoogleUMPPrivacyOptionsForm.
        clickListenerArrayMap.put(privacyButton, new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);

                myGame.googleAdsServices.showGoogleUMPPrivacyOptionsForm();
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    if (pointer == -1) myGame.assets.playSound(Assets.SOUND_HOVER);
                }
            }
        });

        // Only opens the reset window through windowsManager; no progress is touched in this
        // handler.
        clickListenerArrayMap.put(resetProgressButton, new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);

                myGame.windowsManager.displayWindow(myGame.windowsManager.getResetProgressWindow());
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    if (pointer == -1) myGame.assets.playSound(Assets.SOUND_HOVER);
                }
            }
        });
    }


    /**
     * Builds the language buttons and their single-choice group. Their grid layout is built in
     * recreateLanguagesTable.
     */
    private void initLanguageTable() {
        languageTable = new Table();
        languageTable.setTransform(false);
        languageTable.setOrigin(Align.center);
        languageTable.align(Align.center);

        languageButtons = new Array<>();
        // A maximum and minimum of 1 keep exactly one language button checked once one has been
        // chosen. onLanguageChange and refreshColors read getChecked on that basis.
        languageGroup = new ButtonGroup<>();
        languageGroup.setMaxCheckCount(1);
        languageGroup.setMinCheckCount(1);

        // The first button has a null locale and stands for the system default.
        // refreshLocalization sets its text, and onLanguageChange treats the null locale as the
        // device default.
        languageButtons.add(new LanguageButton(null, "", myGame.localizationManager.getSmallFont(), buttonBackgroundPatch));
        // One button per SupportedLanguage, in enum order, after the default button. Index 0 of
        // languageButtons is therefore always the default button, which refreshLanguageButtons and
        // refreshLocalization rely on.
        for (LocalizationManager.SupportedLanguage localItem : LocalizationManager.SupportedLanguage.values()) {
            // Korean, Simplified Chinese and Japanese each get their own small font, and every
            // other language shares one. Each button's fixed display text is drawn with that font.
            languageButtons.add(new LanguageButton(
                    localItem.getLocale(),
                    localItem.getDisplayText(),
                    localItem == LocalizationManager.SupportedLanguage.KOREAN? myGame.localizationManager.getSmallKoreanLanguage() : localItem == LocalizationManager.SupportedLanguage.SIMPLIFIED_CHINESE? myGame.localizationManager.getSmallChineseLanguage() : localItem == LocalizationManager.SupportedLanguage.JAPANESE? myGame.localizationManager.getSmallJapaneseLanguage() : myGame.localizationManager.getSmallOthersLanguage(),
                    buttonBackgroundPatch));
        }

        // Every language button, the default one included, gets a wrapping label at 0.9 scale with
        // 40-unit padding. It also joins the group and gets a click listener.
        for (final LanguageButton languageButton : languageButtons) {
            languageButton.getLabel().setWrap(true);
            languageButton.getLabel().setFontScale(0.9f);
            languageButton.getLabelCell().pad(40f);
            languageButton.getLabel().setTouchable(Touchable.disabled);
            languageGroup.add(languageButton);

            // Language clicks play no click sound. The listener reads the group's checked button
            // after the click has moved the check, so onLanguageChange sees the new choice before
            // updateUserProperties runs.
            clickListenerArrayMap.put(languageButton, new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    onLanguageChange();
                    myGame.updateUserProperties();
                }

                @Override
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                        if (pointer == -1) myGame.assets.playSound(Assets.SOUND_HOVER);
                    }
                }
            });
        }
    }


    /**
     * Builds the social page widgets and listeners. It ends by calling refreshSocialPage to put
     * them into rows.
     */
    private void initSocialTable() {
        socialTable = new Table();
        socialTable.setTransform(false);
        socialTable.setOrigin(Align.center);
        socialTable.align(Align.center);

        // Both messages wrap and are centered. Their text comes from refreshLocalization, and the
        // reward message is only placed on the page by refreshSocialPage when its conditions hold.
        communityMessage = new Label("", new AppSpecificUtils.LabelStyleBuilder(myGame.localizationManager.getSmallFont()).build());
        communityMessage.setWrap(true);
        communityMessage.setAlignment(Align.center);
        communityMessage.setTouchable(Touchable.disabled);

        communityMessageReward = new Label("", new AppSpecificUtils.LabelStyleBuilder(myGame.localizationManager.getSmallFont()).build());
        communityMessageReward.setWrap(true);
        communityMessageReward.setAlignment(Align.center);
        communityMessageReward.setTouchable(Touchable.disabled);


        // All six social buttons are built with only an image and no text.
        youtubeButton = new ImageButton(new AppSpecificUtils.ImageButtonStyleBuilder().setImage((new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.BUTTON_YOUTUBE))), null).build());
        instagramButton = new ImageButton(new AppSpecificUtils.ImageButtonStyleBuilder().setImage((new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.BUTTON_INSTAGRAM))), null).build());
        facebookButton = new ImageButton(new AppSpecificUtils.ImageButtonStyleBuilder().setImage((new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.BUTTON_FACEBOOK))), null).build());
        twitterButton = new ImageButton(new AppSpecificUtils.ImageButtonStyleBuilder().setImage((new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.BUTTON_TWITTER))), null).build());
        emailButton = new ImageButton(new AppSpecificUtils.ImageButtonStyleBuilder().setImage((new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.BUTTON_EMAIL))), null).build());
        tiktokButton = new ImageButton(new AppSpecificUtils.ImageButtonStyleBuilder().setImage((new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.BUTTON_TIKTOK))), null).build());
        contactUs = new MyTextButton("", myGame.localizationManager.getSmallFont(), buttonBackgroundPatch);
        contactUs.pad(30f, 40f, 30f, 40f);
        contactUs.getLabel().setTouchable(Touchable.disabled);
        // Logs an analytics event with the parameter "contactUs" and then opens the contact page
        // in the browser.
        clickListenerArrayMap.put(contactUs, new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.MORE_GAMES_EVENT.value, "contactUs");
                Gdx.net.openURI("https://www.samplegames.example/contact-us");
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    if (pointer == -1) myGame.assets.playSound(Assets.SOUND_HOVER);
                }
            }
        });

        // Icons are spaced 70 units apart. pack gives the group its width, which refreshSocialPage
        // uses to cap the width of the contact button.
        communityButtonsGroup.space(70f);
        communityButtonsGroup.setTransform(false);
        communityButtonsGroup.addActor(youtubeButton);
        communityButtonsGroup.addActor(instagramButton);
        communityButtonsGroup.addActor(facebookButton);
        communityButtonsGroup.addActor(tiktokButton);
        communityButtonsGroup.addActor(emailButton);
        communityButtonsGroup.pack();

        // refreshSocialPage needs the packed width of the icon row, so it must run after the pack
        // above.
        refreshSocialPage();

        // Logs first, then opens a store page chosen by application type: Android, iOS or desktop.
        // Any other type still logs but opens nothing.
        clickListenerArrayMap.put(moreGames, new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.MORE_GAMES_EVENT.value, "moreGames");

                if(Gdx.app.getType().equals(Application.ApplicationType.Android)) {
                    Gdx.net.openURI("https://play.google.com/store/apps/dev?id=0000000000000000000");
                } else if(Gdx.app.getType().equals(Application.ApplicationType.iOS)) {
                    Gdx.net.openURI("https://apps.apple.com/us/developer/sample-games/id000000000");
                } else if(Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
                    Gdx.net.openURI("https://store.steampowered.com/curator/00000000-Sample-Games/#browse");
                }
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    if (pointer == -1) myGame.assets.playSound(Assets.SOUND_HOVER);
                }
            }
        });

        // Each social button opens its page and then logs the platform name through
        // userHasFollowedSocialPlatform. None of these handlers grants a reward.
        clickListenerArrayMap.put(youtubeButton, new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.net.openURI("https://www.youtube.com/channel/UC0000000000000000000000");
                userHasFollowedSocialPlatform("youtube");
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    if (pointer == -1) myGame.assets.playSound(Assets.SOUND_HOVER);
                }
            }
        });

        clickListenerArrayMap.put(instagramButton, new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.net.openURI("https://www.instagram.com/samplegames");
                userHasFollowedSocialPlatform("instagram");
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    if (pointer == -1) myGame.assets.playSound(Assets.SOUND_HOVER);
                }
            }
        });

        clickListenerArrayMap.put(twitterButton, new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                userHasFollowedSocialPlatform("twitter");
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    if (pointer == -1) myGame.assets.playSound(Assets.SOUND_HOVER);
                }
            }
        });

        clickListenerArrayMap.put(facebookButton, new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.net.openURI("https://www.facebook.com/SampleGames/");
                userHasFollowedSocialPlatform("facebook");
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    if (pointer == -1) myGame.assets.playSound(Assets.SOUND_HOVER);
                }
            }
        });

        clickListenerArrayMap.put(emailButton, new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.net.openURI("https://eepurl.com/sample");
                userHasFollowedSocialPlatform("newsletter");
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    if (pointer == -1) myGame.assets.playSound(Assets.SOUND_HOVER);
                }
            }
        });

        clickListenerArrayMap.put(tiktokButton, new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.net.openURI("https://www.tiktok.com/@samplegames");
                userHasFollowedSocialPlatform("tiktok");
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    if (pointer == -1) myGame.assets.playSound(Assets.SOUND_HOVER);
                }
            }
        });
    }


    /**
     * Rebuilds the social page rows from scratch, so it can run again when config changes (see
     * refreshConfig). The community message always comes first, and the icon row is padded 160
     * units above and below.
     */
    private void refreshSocialPage() {
        socialTable.clearChildren();
        socialTable.add(communityMessage).grow();
        socialTable.row();

        // The reward message row appears only when the config enables the subscribe button and
        // preferences say the user has not yet been rewarded for a social follow.
        if (GlobalConstants.getInstance().settingsConfig.isSubscribeButtonEnabled()) {
            if(!myGame.preferences.hasUserBeenRewardedSocialFollow()) {
                socialTable.add(communityMessageReward).grow().pad(75f, 0f, 0f, 0f);
                socialTable.row();
            }
        }

        socialTable.add(communityButtonsGroup).pad(160f,0f,160f,0f);
        socialTable.row();
        // The contact button fills the row but is capped at 1.1 times the icon row width. Example:
        // an icon row 1000 wide caps it at 1100, at a height of 230.
        socialTable.add(contactUs).fillX().maxWidth(communityButtonsGroup.getWidth() * 1.1f).height(230f);
    }


    /**
     * Only logs a community analytics event carrying the platform name; it changes no preference.
     */
    private void userHasFollowedSocialPlatform(String platform) {
        myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.COMMUNITY_EVENT.value, platform);
    }

    /**
     * Builds the credits page once: title, designer, website button, then the soundtrack rows if
     * the config allows them.
     */
    private void initCreditsTable() {
        creditsTable = new Table();
        creditsTable.setTransform(false);
        creditsTable.setOrigin(Align.center);
        creditsTable.align(Align.center);

        // The title uses the large font, the names use the medium font at 0.9 scale, and the
        // captions use the small font.
        titleLabel = new Label("", new AppSpecificUtils.LabelStyleBuilder(myGame.localizationManager.getLargeFont()).build());
        designedBy = new Label("", new AppSpecificUtils.LabelStyleBuilder(myGame.localizationManager.getSmallFont()).build());
        designerName = new Label("", new AppSpecificUtils.LabelStyleBuilder(myGame.localizationManager.getMediumFont()).build());
        soundtrack = new Label("", new AppSpecificUtils.LabelStyleBuilder(myGame.localizationManager.getSmallFont()).build());
        soundtrackName = new Label("", new AppSpecificUtils.LabelStyleBuilder(myGame.localizationManager.getMediumFont()).build());
        soundtrackAuthor = new Label("", new AppSpecificUtils.LabelStyleBuilder(myGame.localizationManager.getSmallFont()).build());

        titleLabel.setFontScale(1f);
        designedBy.setFontScale(1f);
        soundtrack.setFontScale(1f);
        soundtrackAuthor.setFontScale(1f);

        designerName.setFontScale(0.9f);
        soundtrackName.setFontScale(0.9f);
        soundtrackName.setAlignment(Align.center);

        website = new MyTextButton("", myGame.localizationManager.getSmallFont(), buttonBackgroundPatch);
        website.pad(30f, 40f, 30f, 40f);
        website.getLabel().setTouchable(Touchable.disabled);
        clickListenerArrayMap.put(website, new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.MORE_GAMES_EVENT.value, "website");
                Gdx.net.openURI("https://www.samplegames.example/");
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    if (pointer == -1) myGame.assets.playSound(Assets.SOUND_HOVER);
                }
            }
        });

        creditsTable.add(titleLabel).padBottom(130f);
        creditsTable.row();
        creditsTable.add(designedBy).padBottom(20f);
        creditsTable.row();
        creditsTable.add(designerName).padBottom(130f);
        creditsTable.row();
        // Gives the website button the same 1200 by 230 minimum as the settings page's bottom
        // buttons.
        creditsTable.add(website).padBottom(60f).minSize(1200f, 230f);
        creditsTable.row();

        // The soundtrack flag is read only here, at construction. refreshConfig rebuilds only the
        // social page, so the credits rows keep what was decided at this point.
        if (GlobalConstants.getInstance().settingsConfig.isCreditsShowingMusicEnabled()) {
            creditsTable.add(soundtrack).padBottom(20f);
            creditsTable.row();
            creditsTable.add(soundtrackName).padBottom(40f);
            creditsTable.row();
            creditsTable.add(soundtrackAuthor);
        }
        // Pack sets the table's height from its rows. Its width is reset later in
        // layoutTabsContent.
        creditsTable.pack();
    }


    /**
     * Attaches every collected click listener to its actor. It must run after all init methods
     * have filled the map.
     */
    private void addClickListeners() {
        for (ObjectMap.Entry<Actor, ClickListener> entry : clickListenerArrayMap.entries()) {
            entry.key.addListener(entry.value);
        }
    }


    /**
     * Drags, flings and snaps the pages with a gesture listener on the clipped container. It
     * cooperates with the tab buttons by checking one of them and then calling onTabsChange.
     */
    private void addFlickListeners() {
        ActorGestureListener gestureListener = new ActorGestureListener() {

            // Per-gesture state. flingActivated notes that a fling already changed tabs so touchUp
            // skips snapping. startingOffset is the first page's center when dragging began, and
            // panTotal is the drag so far; touchUp clears both the flag and the total.
            boolean flingActivated = false;
            float startingOffset;
            Actor touchDownTarget;
            Vector2 panTotal = new Vector2();

            @Override
            public void fling(InputEvent event, float velocityX, float velocityY, int button) {
                System.out.println("FLING: " + velocityX + "  " + velocityY);
                // The threshold is 1000 stage units per second along x; slower releases fall
                // through to the snap in touchUp. A positive velocity, with the finger moving
                // right, goes to the previous tab.
                if (velocityX > 1000f) {
                    flingActivated = true;
                    swipeRight();
                } else if (velocityX < -1000f){
                    flingActivated = true;
                    swipeLeft();
                }
            }

            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                System.out.format("TOUCH DOWN: x, y: %s, %s\n",x, y);
                // Dragging a slider must not move the pages, so gesture detection is cancelled for
                // the rest of any touch that starts on a Slider.
                touchDownTarget = getTouchDownTarget();
                if(touchDownTarget instanceof Slider) {
                    getGestureDetector().cancel();
                }
            }

            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                // A zero total marks the first pan event of a gesture, so the first page's current
                // center is captured as the base for the whole drag.
                if (panTotal.isZero()) {
                    startingOffset = tabContentTables.first().getX(Align.center);
                }
                panTotal.add(deltaX, deltaY);

                panning(panTotal, startingOffset);
                // Once a drag starts, every click listener is cancelled so that lifting the finger
                // over a button does not fire it. Each Button's own listener is cancelled too, so
                // the button does not toggle its checked state.
                cancelAllButtonsListeners();
            }


            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                System.out.format("TOUCH UP: x, y: %s, %s\n",x, y);
                // Snaps only when the finger moved and no fling already handled the gesture. A
                // plain tap leaves panTotal at zero and keeps the pages where they are.
                if (!flingActivated && !panTotal.isZero()) {
                    touchUp();
                }
                flingActivated = false;
                panTotal.setZero();
            }


            // Stops any running slide actions so they don't fight the drag. Page i then follows
            // the first page's starting center plus i widths plus the drag along x.
            private void panning(Vector2 totalPanDirection, float startingOffset) {
                for (Table table : tabContentTables) {
                    table.clearActions();
                }
                for (int i = 0; i < tabContentTables.size; i++) {
                    // Each page is clamped between its resting spot with the last tab checked
                    // (min) and with the first tab checked (max). Example with width 1000: page 0
                    // ranges from -2500 to 500, so dragging right on the settings page leaves it
                    // at 500.
                    float min = (contentGroup.getWidth() / 2) + (((i) - (tabContentTables.size - 1)) * contentGroup.getWidth());
                    float max = (contentGroup.getWidth() / 2) + ((i) * contentGroup.getWidth());
                    tabContentTables.get(i).setPosition(MathUtils.clamp(i * contentGroup.getWidth() + startingOffset + totalPanDirection.x, min, max), contentGroup.getHeight()*0.5f, Align.center);
                }
            }

            private void cancelAllButtonsListeners() {
                for (ObjectMap.Entry<Actor, ClickListener> actorClickListenerEntry : clickListenerArrayMap.entries()) {
                    actorClickListenerEntry.value.cancel();

                    if (actorClickListenerEntry.key instanceof Button) {
                        ((Button)actorClickListenerEntry.key).getClickListener().cancel();
                    }
                }
            }

            // Picks the page from the first page's center and snaps to it with a forced
            // onTabsChange, which slides the pages home even when the tab stays the same.
            private void touchUp() {
                // Example with width 1000 starting on settings (center 500): a drag of -600 gives
                // center -100, floor(-0.1) = -1, abs 1, so the language tab is chosen; a drag of
                // -400 gives 100, floor 0, so the choice stays on settings. The clamp in panning
                // keeps the result between 0 and 3.
                int tabSelected = (int)Math.abs(Math.floor(tabContentTables.get(0).getX(Align.center) / contentGroup.getWidth()));
                switch (tabSelected) {
                    case 0:
                        settingsTab.setChecked(true);
                        break;
                    case 1:
                        languageTab.setChecked(true);
                        break;
                    case 2:
                        socialTab.setChecked(true);
                        break;
                    case 3:
                        creditsTab.setChecked(true);
                        break;
                    default: break;
                }
                onTabsChange(true, true);
            }

            // Moves the check one tab back. When settings is checked no tab changes, and the
            // unforced onTabsChange then does nothing because the highlight already matches.
            private void swipeRight() {
                if (tabGroup.getChecked().equals(languageTab)) {
                    settingsTab.setChecked(true);
                } else if (tabGroup.getChecked().equals(socialTab)) {
                    languageTab.setChecked(true);
                } else if (tabGroup.getChecked().equals(creditsTab)) {
                    socialTab.setChecked(true);
                }
                onTabsChange(true);
            }

            // Moves the check one tab forward. When credits is checked no tab changes.
            private void swipeLeft() {
                if (tabGroup.getChecked().equals(settingsTab)) {
                    languageTab.setChecked(true);
                } else if (tabGroup.getChecked().equals(languageTab)) {
                    socialTab.setChecked(true);
                } else if (tabGroup.getChecked().equals(socialTab)) {
                    creditsTab.setChecked(true);
                }
                onTabsChange(true);
            }
        };
        // A touch that stays within 20 units counts as a tap, so small jitters neither pan the
        // pages nor cancel the button clicks.
        gestureListener.getGestureDetector().setTapSquareSize(20f);
        contentGroupContainer.addListener(gestureListener);
    }


    /**
     * The unforced form does nothing when the highlight already sits on the checked tab.
     */
    private void onTabsChange(boolean animated) {
        onTabsChange(false, animated);
    }


    /**
     * forced skips the highlight check. layout code and the drag snap use it because widths may
     * have changed, or the pages may be off their resting spots while the tab is unchanged.
     */
    private void onTabsChange(boolean forced, boolean animated) {
        if (forced || selectedTab.getX(Align.center) != tabGroup.getChecked().getX(Align.center)) {

            // Clears earlier slide actions first, so a new change cannot be overridden by an old
            // action still moving a page.
            selectedTab.clearActions();
            for (Table table : tabContentTables) {
                table.clearActions();
            }

            // Dims every unchecked tab to UNSELECTED_TAB_OPACITY and shows the checked one fully
            // opaque.
            for (Button button : tabGroup.getButtons()) {
                button.getColor().a = button.isChecked()? 1f : UNSELECTED_TAB_OPACITY;
            }

            if (animated) {
                if (tabGroup.getChecked() != null) {
                    selectedTab.addAction(Actions.moveToAligned(tabGroup.getChecked().getX(Align.center), selectedTab.getY(Align.center), Align.center, TRANSITION_SPEED, Interpolation.pow3Out));
                }
                for (int i = 0; i < tabContentTables.size; i++) {
                    // Page i moves so its center is at width/2 + (i − checked)·width. Example with
                    // width 1000 and the language tab (index 1) checked: the centers are -500,
                    // 500, 1500 and 2500, so only page 1 falls inside the clip. Pages are
                    // untouchable during the slide and touchable again when it ends.
                    final int offset = i - (tabGroup.getCheckedIndex());

                    tabContentTables.get(i).addAction(
                            Actions.sequence(Actions.touchable(Touchable.disabled),
                                             Actions.moveToAligned( (contentGroup.getWidth()/2) + offset * contentGroup.getWidth(), contentGroup.getHeight()*0.5f, Align.center, TRANSITION_SPEED, Interpolation.pow3Out),
                                             Actions.touchable(Touchable.enabled)
                            ));
                }
            } else {
                // The unanimated branch puts the highlight and the pages at the same targets as
                // the animated branch, but at once.
                if (tabGroup.getChecked() != null) {
                    selectedTab.setX(tabGroup.getChecked().getX(Align.center), Align.center);
                }
                for (int i = 0; i < tabContentTables.size; i++) {
                    final int offset = i - (tabGroup.getCheckedIndex());

                    tabContentTables.get(i).setPosition((contentGroup.getWidth()/2) + offset * contentGroup.getWidth(), contentGroup.getHeight()*0.5f, Align.center);
                }
            }
        }
    }


    /**
     * The default button (null locale) stores an empty string and loads fonts for the device's
     * default locale. Any other button stores its locale's language code, for example "ja" for
     * Locale.JAPANESE, and loads fonts for that locale. It needs a checked language button.
     */
    private void onLanguageChange() {
        myGame.preferences.setLanguage(languageGroup.getChecked().getLocale() == null? "" : languageGroup.getChecked().getLocale().getLanguage());
        myGame.localizationManager.loadFonts(languageGroup.getChecked().getLocale() == null? Locale.getDefault() : languageGroup.getChecked().getLocale());
    }


    /**
     * Checks the button that matches the stored language. A null or empty preference selects the
     * default button by its text. Otherwise the first button whose locale language equals the
     * stored code is checked; if none matches, the current check stays.
     */
    public void refreshLanguageButtons() {
        if (myGame.preferences.getLanguage() == null || myGame.preferences.getLanguage().isEmpty()) {
            languageGroup.setChecked(languageButtons.first().getText().toString());
        } else {
            for (LanguageButton languageButton : languageButtons) {
                // The default button has a null locale, so it is skipped before getLocale() is
                // called on it.
                if (languageButton.isSystemDefault()) continue;
                if (languageButton.getLocale().getLanguage().equals(myGame.preferences.getLanguage())) {
                    languageGroup.setChecked(languageButton.getText().toString());
                    break;
                }
            }
        }
    }


    /**
     * The click handler decides what to do from this label.
     */
    public void refreshGooglePlayButton() {
        // Picks the sign-out text when logged in and the sign-in text otherwise. The click handler
        // compares against exactly these bundle strings.
        if (myGame.platformServices.isLoggedIn()) {
            googlePlayButton.setText(myGame.localizationManager.getBundle().get(MyBundle.SIGN_OUT.value));
        } else {
            googlePlayButton.setText(myGame.localizationManager.getBundle().get(MyBundle.SIGN_IN.value));
        }
        parentReconstruct();
    }


    /**
     * Loads the stored preferences into every widget. onShow calls it each time the window opens.
     */
    private void refreshAllValues() {
        // The listeners are detached while the stored values load; otherwise the change listener
        // would rewrite the volume and force the enabled flag to true.
        musicSlider.removeListener(musicSliderListener);
        soundSlider.removeListener(soundSliderListener);

        musicSlider.setValue(myGame.preferences.getMusicVolume());
        soundSlider.setValue(myGame.preferences.getSoundVolume());

        musicSlider.addListener(musicSliderListener);
        soundSlider.addListener(soundSliderListener);

        // A button is checked only when its volume is non-zero and the sound is enabled. Example:
        // a volume of 0.4 that is disabled leaves the button unchecked.
        musicButton.setChecked(myGame.preferences.getMusicVolume() != 0f && myGame.preferences.isMusicEnabled());
        soundButton.setChecked(myGame.preferences.getSoundVolume() != 0f && myGame.preferences.isSoundEnabled());

        // Runs the button handlers with a null event, so no click sound plays. They set the slider
        // tints and write the enabled flags back from the checked state, so a stored volume of 0
        // leaves that sound disabled. The music handler also refreshes the music volume.
        clickListenerArrayMap.get(musicButton).clicked(null, 0f, 0f);
        clickListenerArrayMap.get(soundButton).clicked(null, 0f, 0f);

        refreshLanguageButtons();
        refreshGooglePlayButton();

        notificationToggle.setChecked(myGame.preferences.isUserSettingNotificationEnabled());
        hapticToggle.setChecked(myGame.preferences.isHapticEnabled());


        // Reloads fonts for the checked language. It runs after refreshLanguageButtons, so the
        // checked button already matches the stored preference.
        onLanguageChange();
    }


    /**
     * Resyncs every control with preferences each time the window is shown, so changes made
     * elsewhere appear.
     */
    @Override
    protected void onShow() {
        refreshAllValues();
    }


    /**
     * Only the social page depends on config after construction; the credits rows were fixed when
     * the window was built.
     */
    protected void refreshConfig() {
        refreshSocialPage();
    }


    @Override
    protected void refreshLocalization() {
        // Each label follows the same pattern: set the new font on its style, pass that style back
        // through setStyle so the label re-reads it and updates its layout, then set the localized
        // text.
        title.getStyle().font = myGame.localizationManager.getMediumFont();
        title.setStyle(title.getStyle());
        title.setText(myGame.localizationManager.getBundle().get(MyBundle.SETTINGS.value));

        notificationLabel.getStyle().font = myGame.localizationManager.getSmallFont();
        notificationLabel.setStyle(notificationLabel.getStyle());
        notificationLabel.setText(myGame.localizationManager.getBundle().get(MyBundle.NOTIFICATION_LABEL.value));

        hapticLabel.getStyle().font = myGame.localizationManager.getSmallFont();
        hapticLabel.setStyle(hapticLabel.getStyle());
        hapticLabel.setText(myGame.localizationManager.getBundle().get(MyBundle.HAPTIC_LABEL.value));


        privacyButton.getStyle().font = myGame.localizationManager.getSmallFont();
        privacyButton.setStyle(privacyButton.getStyle());
        privacyButton.setText(myGame.localizationManager.getBundle().get(MyBundle.PRIVACY.value));

        googlePlayButton.getStyle().font = myGame.localizationManager.getSmallFont();
        googlePlayButton.setStyle(googlePlayButton.getStyle());
        // Chooses the text from the current login state, as refreshGooglePlayButton does, so the
        // click handler's text comparison still holds after a language switch.
        googlePlayButton.setText(myGame.localizationManager.getBundle().get(myGame.platformServices.isLoggedIn() ? MyBundle.SIGN_OUT.value : MyBundle.SIGN_IN.value));

        achievementsButton.getStyle().font = myGame.localizationManager.getSmallFont();
        achievementsButton.setStyle(achievementsButton.getStyle());
        achievementsButton.setText(myGame.localizationManager.getBundle().get(MyBundle.ACHIEVEMENTS.value));

        resetProgressButton.getStyle().font = myGame.localizationManager.getSmallFont();
        resetProgressButton.setStyle(resetProgressButton.getStyle());
        resetProgressButton.setText(myGame.localizationManager.getBundle().get(MyBundle.RESET_PROGRESS.value));

        // Only the default language button is localized; the other language buttons keep their
        // fixed display text and per-language font.
        languageButtons.first().getStyle().font = myGame.localizationManager.getSmallFont();
        languageButtons.first().setStyle(languageButtons.first().getStyle());
        languageButtons.first().setText(myGame.localizationManager.getBundle().get(MyBundle.SYSTEM_DEFAULT_LANGUAGE.value));

        moreGames.getStyle().font = myGame.localizationManager.getSmallFont();
        moreGames.setStyle(moreGames.getStyle());
        moreGames.setText(myGame.localizationManager.getBundle().get(MyBundle.MORE_GAMES.value));

        communityMessage.getStyle().font = myGame.localizationManager.getSmallFont();
        communityMessage.setStyle(communityMessage.getStyle());
        communityMessage.setText(myGame.localizationManager.getBundle().get(MyBundle.COMMUNITY_MESSAGE.value));

        communityMessageReward.getStyle().font = myGame.localizationManager.getSmallFont();
        communityMessageReward.setStyle(communityMessageReward.getStyle());
        // The reward amount from the config is inserted into the localized format string with
        // String.format.
        communityMessageReward.setText(String.format(myGame.localizationManager.getBundle().get(MyBundle.COMMUNITY_MESSAGE_REWARD.value), GlobalConstants.getInstance().settingsConfig.getSubscribeButtonReward()));

        titleLabel.getStyle().font = myGame.localizationManager.getLargeFont();
        titleLabel.setStyle(titleLabel.getStyle());
        titleLabel.setText(myGame.localizationManager.getBundle().get(MyBundle.GAME_TITLE_UPPERCASE.value));

        designedBy.getStyle().font = myGame.localizationManager.getSmallFont();
        designedBy.setStyle(designedBy.getStyle());
        designedBy.setText(myGame.localizationManager.getBundle().get(MyBundle.DESIGNED_BY_LABEL.value));

        designerName.getStyle().font = myGame.localizationManager.getMediumFont();
        designerName.setStyle(designerName.getStyle());
        designerName.setText(myGame.localizationManager.getBundle().get(MyBundle.MIRIRO_STUDIO.value));

        website.getStyle().font = myGame.localizationManager.getSmallFont();
        website.setStyle(website.getStyle());
        website.setText(myGame.localizationManager.getBundle().get(MyBundle.WEBSITE.value));

        contactUs.getStyle().font = myGame.localizationManager.getSmallFont();
        contactUs.setStyle(contactUs.getStyle());
        contactUs.setText(myGame.localizationManager.getBundle().get(MyBundle.CONTACT_US.value));

        soundtrack.getStyle().font = myGame.localizationManager.getSmallFont();
        soundtrack.setStyle(soundtrack.getStyle());
        soundtrack.setText(myGame.localizationManager.getBundle().get(MyBundle.SOUND_TRACK_LABEL.value));

        soundtrackName.getStyle().font = myGame.localizationManager.getMediumFont();
        soundtrackName.setStyle(soundtrackName.getStyle());
        soundtrackName.setText(myGame.localizationManager.getBundle().get(MyBundle.SOUND_TRACK_NAME.value));

        soundtrackAuthor.getStyle().font = myGame.localizationManager.getSmallFont();
        soundtrackAuthor.setStyle(soundtrackAuthor.getStyle());
        // The author name, itself a bundle string, is inserted into the localized preposition
        // format.
        soundtrackAuthor.setText(String.format(myGame.localizationManager.getBundle().get(MyBundle.SOUND_TRACK_AUTHOR_PREPOSITION.value), myGame.localizationManager.getBundle().get(MyBundle.SOUND_TRACK_AUTHOR.value)));
    }

    /**
     * Call-to-action buttons get the theme color. All language buttons are reset to the default
     * background, and then only the checked one is highlighted; this needs a checked language
     * button.
     */
    @Override
    protected void refreshColors() {
        achievementsButton.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);
        resetProgressButton.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);
        moreGames.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);

        // Resetting every language button first clears the highlight from any button that was
        // checked earlier.
        for (LanguageButton languageButton : languageButtons) {
            languageButton.setBackgroundColor(ColorUtils.DEFAULT_BACKGROUND_COLOR);
        }
        languageGroup.getChecked().setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);

        website.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);
        contactUs.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);
    }


    /**
     * Rebuilds the whole window from its current width. Both layout helpers run first, so the
     * groups have their sizes before the window rows are added and packed.
     */
    @Override
    protected void reconstruct() {
        layoutTabsGroup();
        layoutTabsContent();

        clearChildren();

        // The title may take up to 80 percent of the window width and leaves a 150-unit gap above
        // the tab bar.
        add(title).expandX().prefWidth(getWidth() * 0.8f).pad(0f, 0f, 150f, 0f);
        row();
        add(tabsGroup).pad(0f, 0f, 100f,0f);
        row();
        add(contentGroupContainer).pad(0f,0f,100f,0f);
        row();
        pack();

        // Ensures a checked tab before onTabsChange, whose checked index and highlight target need
        // one.
        if(tabGroup.getChecked() == null) {
            settingsTab.setChecked(true);
        }

        // A forced, unanimated call snaps the highlight and pages to the new sizes even when the
        // tab did not change.
        onTabsChange(true, false);

        refreshPosition();

        addCloseButton();
    }


    /**
     * Lays out the tab bar across the full window width with a fixed height of 240. The group's
     * children are re-added at the end, which sets the order they are drawn in.
     */
    private void layoutTabsGroup() {
        tabsGroup.setSize(getWidth(), 240f);
        tabsGroup.setVisible(true);

        float totalHeight = tabsGroup.getHeight();
        float totalWidth = tabsGroup.getWidth();
        float slotWidth = totalWidth / TABS_COUNT;
        // With the fixed height of 240 this is 240/245, about 0.98. Transform is enabled only when
        // the scale is not 1, since an untransformed group draws its children without scale.
        float tabScale = Math.min(1f, totalHeight / 245f);

        // Each tab takes 80 percent of its slot and is centered in it. Example: a width of 1200
        // gives slots of 300, buttons of 240 by 192 and centers at 150, 450, 750 and 1050.
        settingsTab.setSize(slotWidth * 0.8f, totalHeight * 0.8f);
        settingsTab.setPosition(slotWidth / 2f, tabsGroup.getHeight() / 2f, Align.center);
        settingsTab.setTransform(tabScale != 1f);
        settingsTab.setOrigin(Align.center);
        settingsTab.setScale(tabScale);
        languageTab.setSize(slotWidth * 0.8f, totalHeight * 0.8f);
        languageTab.setPosition((slotWidth / 2f) + slotWidth, tabsGroup.getHeight() / 2f, Align.center);
        languageTab.setTransform(tabScale != 1f);
        languageTab.setOrigin(Align.center);
        languageTab.setScale(tabScale);
        socialTab.setSize(slotWidth * 0.8f, totalHeight * 0.8f);
        socialTab.setPosition((slotWidth / 2f) + 2f*slotWidth, tabsGroup.getHeight() / 2f, Align.center);
        socialTab.setTransform(tabScale != 1f);
        socialTab.setOrigin(Align.center);
        socialTab.setScale(tabScale);
        creditsTab.setSize(slotWidth * 0.8f, totalHeight * 0.8f);
        creditsTab.setPosition((slotWidth / 2f) + 3f*slotWidth, tabsGroup.getHeight() / 2f, Align.center);
        creditsTab.setTransform(tabScale != 1f);
        creditsTab.setOrigin(Align.center);
        creditsTab.setScale(tabScale);

        // The highlight spans the whole slot and the full bar height, so it shows around the
        // smaller button.
        selectedTab.setSize(slotWidth, totalHeight);
        if (tabGroup.getChecked() != null) {
            selectedTab.setX(tabGroup.getChecked().getX(Align.center), Align.center);
        }

        // The highlight is added before the icons so it draws behind them. Re-adding an actor that
        // is already in the group moves it to the end, so this order holds on every reconstruct.
        tabsGroup.addActor(selectedTab);
        tabsGroup.addActor(settingsTab);
        tabsGroup.addActor(languageTab);
        tabsGroup.addActor(socialTab);
        tabsGroup.addActor(creditsTab);
    }


    /**
     * Rebuilds the settings and language pages and sizes the content area to fit them. It ends
     * with a forced snap so every page sits at its resting spot.
     */
    private void layoutTabsContent() {
        // Half the slider knob width is used as the toggles' left pad.
        float halfKnobWidth = musicSlider.getStyle().knob.getMinWidth() / 2f;

        // Packs the labels so their preferred sizes reflect the current localized text before the
        // rows are built.
        notificationLabel.pack();
        hapticLabel.pack();

        musicTable.clearChildren();
        // Each audio row holds a 110-unit button, right-aligned with pads of 20 and 60, next to a
        // 750-wide slider.
        musicTable.add(musicButton).size(110f).pad(0f, 20f, 0f, 60f).align(Align.right);
        musicTable.add(musicSlider).width(750f).height(110f);
        soundTable.clearChildren();
        soundTable.add(soundButton).size(110f).pad(0f, 20f, 0f, 60f).align(Align.right);
        soundTable.add(soundSlider).width(750f).height(110f);

        togglesTable.clearChildren();
        // Two rows, each a right-aligned label and a left-aligned toggle, separated by 75 units.
        togglesTable.add(hapticLabel).pad(0f, 0f, 75f, 80f).align(Align.right);
        togglesTable.add(hapticToggle).pad(0f, halfKnobWidth, 75f, 0f).align(Align.left);
        togglesTable.row();
        togglesTable.add(notificationLabel).pad(0f, 0f, 0f, 80f).align(Align.right);
        togglesTable.add(notificationToggle).pad(0f, halfKnobWidth, 0f, 0f).align(Align.left);

        settingsTable.clearChildren();
        settingsTable.add(musicTable).padBottom(100f);
        settingsTable.row();
        settingsTable.add(soundTable).padBottom(130f);
        settingsTable.row();
        settingsTable.add(togglesTable).padBottom(70f);
        settingsTable.row();

        // The image cell's left pad. Example: with 50 pad, a 100 image and
        // a 400 label: (1200 - 50 - 100 - 400) * 0.37 = 240.5 of left pad for the label.
        float imagePadLeft = googlePlayButton.getImageCell().getPadLeft();
        float imageWidth = googlePlayButton.getImage().getWidth();

        // The label's preferred width comes from its current localized text, so the pad computed
        // from it is recalculated on every layout pass.
        float labelWidth = googlePlayButton.getLabel().getPrefWidth();
        // we adjust padding left to have a "centered" content with image and label
        googlePlayButton.getLabelCell().padLeft((1200f - imagePadLeft - imageWidth - labelWidth) * 0.37f);

        imagePadLeft = achievementsButton.getImageCell().getPadLeft();
        imageWidth = achievementsButton.getImage().getWidth();
        labelWidth = achievementsButton.getLabel().getPrefWidth();
        // we adjust padding left to have a "centered" content with image and label
        achievementsButton.getLabelCell().padLeft((1200f - imagePadLeft - imageWidth - labelWidth) * 0.37f);

        imagePadLeft = privacyButton.getImageCell().getPadLeft();
        imageWidth = privacyButton.getImage().getWidth();
        labelWidth = privacyButton.getLabel().getPrefWidth();
        // we adjust padding left to have a "centered" content with image and label
        privacyButton.getLabelCell().padLeft((1200f - imagePadLeft - imageWidth - labelWidth) * 0.37f);

        // Invalidating makes the buttons apply their new label pads at the next layout.
        googlePlayButton.invalidate();
        achievementsButton.invalidate();
        privacyButton.invalidate();

        // sign-in button shown only on Android
        bottomButtons.clear();
        // Every bottom button is at least 1200 by 230, the same width used in the label pad
        // calculations above.
        bottomButtons.defaults().minSize(1200f, 230f);
        if (Gdx.app.getType().equals(Application.ApplicationType.Android)) {
            bottomButtons.add(achievementsButton).padBottom(60f);
            bottomButtons.row();
            bottomButtons.add(googlePlayButton).padBottom(60f);
            bottomButtons.row();
            bottomButtons.add(privacyButton).padBottom(60f);
        } else {
            bottomButtons.add(achievementsButton).padBottom(60f);
            bottomButtons.row();
            bottomButtons.add(privacyButton).padBottom(60f);
        }
        bottomButtons.row();
        bottomButtons.add(resetProgressButton);
        bottomButtons.pack();
        // The bottom buttons block is placed 100 units below the toggle rows.
        settingsTable.add(bottomButtons).colspan(2).pad(100f, 0f,0f,0f);
        settingsTable.row();
        settingsTable.pack();
        settingsTable.setOrigin(Align.center);


        // Rebuild the languages tab
        recreateLanguagesTable();


        // The content height fits the taller of the settings and language pages, with 10 percent
        // to spare. Example: preferred heights of 2000 and 1500 give 2200. The width is the window
        // width, which is also the spacing between pages.
        contentGroup.setSize(getWidth(), Math.max(settingsTable.getPrefHeight(), languageTable.getPrefHeight()) * 1.1f);
        contentGroupContainer.setSize(contentGroup.getWidth(),contentGroup.getHeight());
        contentGroupContainer.setVisible(true);

        // The social and credits pages take 70 and 80 percent of the content width.
        socialTable.setWidth(contentGroup.getWidth() * 0.7f);
        creditsTable.setWidth(contentGroup.getWidth() * 0.8f);

        // Re-adding the pages keeps them in contentGroup. Their positions are set by the forced
        // onTabsChange that follows.
        contentGroup.addActor(settingsTable);
        contentGroup.addActor(languageTable);
        contentGroup.addActor(socialTable);
        contentGroup.addActor(creditsTable);

        // Snaps all pages to their resting spots for the new content width.
        onTabsChange(true, false);
    }


    /**
     * Lays the language buttons out two per row, each cell 550 by 207 with pads of 15 on the top
     * and left and 30 on the bottom and right.
     */
    private void recreateLanguagesTable() {
        languageTable.clearChildren();
        for (int i = 0; i < languageButtons.size; i++) {
            languageTable.add(languageButtons.get(i)).pad(15f,15f,30f,30f).size(550f,207f);
            // A new row starts after each odd index. Example: five buttons give rows of indices
            // 0–1, 2–3 and then 4 alone.
            if (i % 2 == 1){
                languageTable.row();
            }
        }
        languageTable.pack();
    }


    /**
     * Only values().length is read, to set TABS_COUNT.
     */
    public enum Tab {
        SETTINGS, LANGUAGES, SOCIAL, CREDITS;
    }
}
