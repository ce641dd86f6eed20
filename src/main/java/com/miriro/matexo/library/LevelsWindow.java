/*
 * Builds and drives a two-page level picker: a scrollable list of level packs and a grid of the
 * twenty levels in the selected pack, placed side by side in one clipped group and slid
 * horizontally to switch between them. The constructor creates every widget and collects click
 * listeners in a map, and only then attaches them. reconstruct lays everything out again from the
 * current window size. transitionToPacksView and transitionToLevelsView move the two tables and
 * swap the title, back button and highlight states. Pack clicks may open the levels page, start a
 * rewarded ad that counts toward unlocking the pack, or unlock a pack that is ready.
 */
package com.miriro.matexo.library;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.miriro.matexo.MyGame;
import com.miriro.matexo.Theme.ColorUtils;
import com.miriro.matexo.components.LevelInfo;
import com.miriro.matexo.components.PackInfo;
import com.miriro.matexo.components.PackState;
import com.miriro.matexo.customButtons.LevelButton;
import com.miriro.matexo.customButtons.MyTextButton;
import com.miriro.matexo.customButtons.PackButton;
import com.miriro.matexo.enums.MyBundle;
import com.miriro.matexo.managers.Assets;
import com.miriro.matexo.managers.GlobalConstants;
import com.miriro.matexo.managers.listeners.RewardedAdEventListener;
import com.miriro.matexo.managers.services.GoogleAdsServices;
import com.miriro.matexo.utils.AppSpecificUtils;

import java.util.Iterator;

/**
 * Holds two pages, packsLayout at index 0 and levelsLayout at index 1 of tables, inside
 * tablesGroup; the index decides each page's horizontal slot in both transition methods.
 */
public class LevelsWindow extends AbstractWindow {
    private Label title;

    /**
     * Used as the duration, in seconds, of the horizontal slide between the two pages.
     */
    private final float TRANSITION_SPEED = 0.5f;
    private Group tablesGroup;
    private Table levelsLayout;
    private Table packsLayout;
    /**
     * Clips tablesGroup so that the page parked one group-width to the side stays out of view.
     */
    private Container tablesGroupContainer;
    /**
     * Order matters: the position formulas treat index 0 as the packs page and index 1 as the
     * levels page.
     */
    private Array<Table> tables = new Array<>();
    private ScrollPane packsScrollPane;
    private Table packsTable;
    private Array<PackButton> packButtons;
    /**
     * Pack whose levels the levels page shows; it is read again when a delayed level load fires,
     * so it must not change between click and load.
     */
    private PackInfo selectedPackInfo;

    private final int PACK_VIEW = 1;
    private final int LEVELS_VIEW = 2;
    /**
     * Starts at 0, which is neither view, so the first non-instant transition of either kind is
     * never skipped by the early-return checks.
     */
    private int currentView;

    private ImageButton backButton;

    private Table levelsTable;
    private Array<LevelButton> levelButtons;
    private Label packLabel;
    private Label solvedRatioLabel;

    private AbstractPopUpButton unlockAllPacksButton;

    /**
     * Listeners for pack, level and unlock-all buttons are gathered here during init and attached
     * in one pass by addClickListeners; the back button gets its listener directly instead.
     */
    private final ArrayMap<Actor, ClickListener> clickListenerArrayMap = new ArrayMap<>();

    /**
     * Both values are kept as strings so they can be compared directly with pack ids and with
     * LevelButton's number string when the highlight is refreshed.
     */
    private String currentLevelInPlayPackId;
    private String currentLevelInPlayLevelNumber;

    private TextureRegionDrawable unitPixel;
    private NinePatchDrawable buttonBackgroundPatch;

    public LevelsWindow(MyGame myGame) {
        super(myGame);

        unitPixel = new TextureRegionDrawable(new TextureRegion(myGame.assets.getRegion(Assets.RegionName.UNIT_PIXEL)));
        buttonBackgroundPatch = new NinePatchDrawable(myGame.assets.getNinePatch(Assets.RegionName.ROUND_CORNER_20_PATCH));

        initTitle();

        tablesGroup = new Group();
        tablesGroup.clear();
        // With transform off the group draws its children without a transformation matrix, so the
        // pages can only be moved, not scaled or rotated.
        tablesGroup.setTransform(false);
        tablesGroupContainer = new Container(tablesGroup);
        tablesGroupContainer.setClip(true);

        // initPacks runs first because it assigns selectedPackInfo, and the levels page and
        // setSelectedLevel work with pack state.
        initPacks();
        initLevels();

        tables.add(packsLayout);
        tables.add(levelsLayout);

        // When the stored last-played level is empty, the first level of the game is marked as the
        // level in play instead.
        setSelectedLevel(myGame.preferences.getLastPlayedLevel().isEmpty() ? AppSpecificUtils.getFirstLevel() : myGame.preferences.getLastPlayedLevel());

        // Runs after all buttons exist, since each map entry pairs an already built actor with its
        // listener.
        addClickListeners();

        hide(true);
    }

    /**
     * The title starts empty; its text is set by the transition methods and by
     * refreshLocalization.
     */
    private void initTitle() {
        title = new Label("", new AppSpecificUtils.LabelStyleBuilder(myGame.localizationManager.getMediumFont()).build());
        title.setTouchable(Touchable.disabled);
        title.setAlignment(Align.center);
    }

    private void initPacks() {
        packButtons = new Array<>();
        packsTable = new Table();

        PackButton.PackButtonStyle packButtonStyle = new PackButton.PackButtonStyle();
        packButtonStyle.backgroundStyleDeselected = new AppSpecificUtils.ButtonStyleBuilder().setBackground(buttonBackgroundPatch, null).build();
        // Color.add brightens every channel, alpha included, by 0.15 and clamps at 1; for example
        // a background of (0.1, 0.1, 0.1, 0.8) becomes (0.25, 0.25, 0.25, 0.95) for the selected
        // pack.
        packButtonStyle.backgroundStyleSelected = new AppSpecificUtils.ButtonStyleBuilder().setBackground(buttonBackgroundPatch, new Color(ColorUtils.DEFAULT_BACKGROUND_COLOR).add(0.15f, 0.15f, 0.15f, 0.15f)).build();

        packButtonStyle.labelStyle = new AppSpecificUtils.LabelStyleBuilder(myGame.localizationManager.getSmallFont()).build();

        packButtonStyle.lock = new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.LOCKED_IMAGE));
        packButtonStyle.unitPixel = new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.UNIT_PIXEL));
        packButtonStyle.watchAds = new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.WATCH_AD_IMAGE));
        packButtonStyle.unlock = new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.UNLOCKED_IMAGE));
        packButtonStyle.patch = new NinePatchDrawable(myGame.assets.getNinePatch(Assets.RegionName.ROUND_CORNER_20_PATCH));

        // One button per entry of packsInfo, kept in that map's iteration order, which is also the
        // top-to-bottom order in the list.
        Iterator<PackInfo> iterator = GlobalConstants.getInstance().packsInfo.values().iterator();
        while(iterator.hasNext()){
            PackInfo packInfo = iterator.next();

            PackButton packButton = new PackButton(myGame, packInfo, packButtonStyle);

            packButtons.add(packButton);
            clickListenerArrayMap.put(packButton, new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    myGame.assets.playSound(Assets.SOUND_CLICK);

                    // Three outcomes: an unlocked pack opens its levels page, a pack in
                    // NEED_MORE_ADS starts a rewarded ad, and any other locked state unlocks the
                    // pack at once.
                    if (packButton.isUnlocked()) {
                        transitionToLevelsView(packButton.getPackInfo(), false);
                    } else {
                        if (packButton.getPackState().getState() == PackState.State.NEED_MORE_ADS) {
                            myGame.googleAdsServices.tryToShowRewardedVideoAd(GoogleAdsServices.RewardType.LEVEL_PACK, new RewardedAdEventListener() {
                                @Override
                                public void onUserDidEarnReward(GoogleAdsServices.RewardType rewardType) {
                                    super.onUserDidEarnReward(rewardType);

                                    // Each earned reward adds one to the pack's watched-ad count.
                                    packButton.getPackState().setWatchedAdsCount(packButton.getPackState().getWatchedAdsCount() + 1);

                                    // The test is equality, so only the reward that brings the
                                    // count exactly to the required number moves the pack to
                                    // READY_TO_UNLOCK; with three required, the third reward does
                                    // it. parentReconstruct is called here because
                                    // layoutPacksContent decides whether to show the unlock-all
                                    // button from whether any pack is still in NEED_MORE_ADS.
                                    if (packButton.getPackState().getWatchedAdsCount() == packButton.getPackInfo().getRequiredAdsToUnlock()) {
                                        packButton.getPackState().setState(PackState.State.READY_TO_UNLOCK);
                                        parentReconstruct();
                                    }

                                    // Runs after every reward, not only the last one, so the
                                    // button always shows the new count or state before the pack
                                    // states are saved.
                                    packButton.refreshState();
                                    myGame.preferences.saveLevelPacksStatesMap(true, true);
                                }

                                @Override
                                public void onTriedToShowAdButVideoIsLoading() {
                                    super.onTriedToShowAdButVideoIsLoading();
                                    // Shown when no rewarded video is ready yet; no count is
                                    // added.
                                    toast(myGame.localizationManager.getBundle().get(MyBundle.REWARD_AD_IS_LOADING.value));
                                }
                            });
                        } else {
                            // Reached for locked packs in any state other than NEED_MORE_ADS, such
                            // as READY_TO_UNLOCK.
                            myGame.assets.playSound(Assets.SOUND_PACK_UNLOCK);
                            packButton.getPackState().setState(PackState.State.UNLOCKED);
                            packButton.unlockAnimation();
                            packButton.refreshState();
                            myGame.preferences.saveLevelPacksStatesMap(true, true);

                            // If the game screen is showing a level from this very pack, the
                            // locked-pack window over it is closed and touch input to the level is
                            // turned back on.
                            if (myGame.getScreen().equals(myGame.gameScreen) && packButton.getPackInfo().equals(myGame.gameScreen.getLevelController().getLevelInfo().getPackInfo())) {
                                myGame.windowsManager.closeWindow(myGame.windowsManager.getLevelPackLockedWindow());
                                myGame.gameScreen.getLevelController().setTouchable(Touchable.enabled);
                            }
                        }
                    }
                }

                @Override
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    // In scene2d, enter events from plain mouse movement carry pointer -1, so the
                    // hover sound plays only for a desktop mouse hover and not for touches.
                    if (Gdx.app.getType() == Application.ApplicationType.Desktop && pointer == -1) {
                        myGame.assets.playSound(Assets.SOUND_HOVER);
                    }
                }
            });
        }

        // Array.first throws on an empty array, so packsInfo must hold at least one pack; the
        // first pack is the default selection.
        selectedPackInfo = packButtons.first().getPackInfo();

        packsScrollPane = new ScrollPane(packsTable, AppSpecificUtils.getDefaultScrollPaneStyle(new TextureRegionDrawable(new TextureRegion(myGame.assets.scrollBarKnob))));
        // Allows a 50-unit overscroll that springs back at between 50 and 200 units per second.
        packsScrollPane.setupOverscroll(50, 50, 200);
        packsScrollPane.setFlingTime(0.7f);
        packsScrollPane.setFadeScrollBars(true);
        packsScrollPane.setSmoothScrolling(true);
        // Only vertical scrolling is allowed, and forcing it means the list can still be dragged
        // when all packs fit.
        packsScrollPane.setScrollingDisabled(true, false);
        packsScrollPane.setForceScroll(false, true);

        TextureRegionDrawable unlockAllPacksButtonIcon = new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.UNLOCKED_IMAGE));

        // Created with empty text; the localized label and the font are applied in
        // refreshLocalization.
        unlockAllPacksButton = new AbstractPopUpButton("", myGame.localizationManager.getSmallFont(), unlockAllPacksButtonIcon,
                new NinePatchDrawable(myGame.assets.getNinePatch(Assets.RegionName.ROUND_CORNER_20_PATCH)));

        clickListenerArrayMap.put(unlockAllPacksButton, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                myGame.windowsManager.displayWindow(myGame.windowsManager.getStoreWindow());
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop && pointer == -1) {
                    myGame.assets.playSound(Assets.SOUND_HOVER);
                }
            }
        });

        packsLayout = new Table();
        packsLayout.setTransform(false);
        packsLayout.setOrigin(Align.center);
        packsLayout.align(Align.center);
    }

    private void initLevels() {
        // Its position is set in addBackButton after layout, since it floats over the table
        // instead of taking a cell.
        backButton = new ImageButton(new AppSpecificUtils.ImageButtonStyleBuilder().setImage(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.LEFT_ARROW)), ColorUtils.OPACITY_50).build());
        backButton.setSize(200, 200);
        backButton.align(Align.center);
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                transitionToPacksView(false);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop && pointer == -1) {
                    myGame.assets.playSound(Assets.SOUND_HOVER);
                }
            }
        });

        levelButtons = new Array<>();

        levelsTable = new Table();

        // Exactly twenty level buttons, labelled "1" to "20"; layoutLevelsContent parses these
        // labels to break rows and the solved ratio text assumes the same count.
        for (int i = 1; i <= 20; i++) {
            final LevelButton levelButton = new LevelButton(myGame, String.valueOf(i), myGame.localizationManager.getSmallFont(), new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.LEVEL_BUTTON)));
            levelButtons.add(levelButton);

            clickListenerArrayMap.put(levelButton, new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    myGame.assets.playSound(Assets.SOUND_CLICK);
                    // The window is closed first and the level is opened 0.24 seconds later (0.4 ×
                    // 0.6), as a delayed action on the clicked button.
                    myGame.windowsManager.closeWindow(myGame.windowsManager.getLevelsWindow());

                    levelButton.addAction(Actions.delay(0.4f * 0.6f,
                            Actions.run(() -> {
                                // selectedPackInfo is read when the delay ends, not at click time.
                                String levelFileName = AppSpecificUtils.getLevelFilename(selectedPackInfo.getId(), levelButton.getLevelNumberString());

                                // On the game screen a level is loaded only if it differs from the
                                // current one, so clicking the level in play just closes the
                                // window; from any other screen the splash screen's exit sequence
                                // gets the filename.
                                if (myGame.getScreen().equals(myGame.gameScreen)) {
                                    if (!myGame.gameScreen.getLevelController().getLevelInfo().getLevelFilename().equals(levelFileName)) {
                                        myGame.gameScreen.loadLevel(levelFileName);
                                    }
                                } else {
                                    myGame.animatedSplashScreen.exitSequence(levelFileName);
                                }
                            })
                    ));
                }

                @Override
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    if (Gdx.app.getType() == Application.ApplicationType.Desktop && pointer == -1) {
                        myGame.assets.playSound(Assets.SOUND_HOVER);
                    }
                }
            });
        }

        packLabel = new Label("", new AppSpecificUtils.LabelStyleBuilder(myGame.localizationManager.getSmallFont()).build());
        packLabel.setTouchable(Touchable.disabled);
        packLabel.setAlignment(Align.center);

        solvedRatioLabel = new Label("", new AppSpecificUtils.LabelStyleBuilder(myGame.localizationManager.getSmallFont()).build());
        solvedRatioLabel.setTouchable(Touchable.disabled);
        solvedRatioLabel.setAlignment(Align.center);

        levelsLayout = new Table();
        levelsLayout.setTransform(false);
        levelsLayout.setOrigin(Align.center);
        levelsLayout.align(Align.center);
    }

    private void addClickListeners() {
        for (ObjectMap.Entry<Actor, ClickListener> entry : clickListenerArrayMap.entries()) {
            entry.key.addListener(entry.value);
        }
    }

    public void transitionToPacksView(boolean instantly) {
        // A repeated non-instant call is ignored, while an instant call always snaps the pages
        // into place, even if the view is already showing packs.
        if (!instantly && currentView == PACK_VIEW) {
            return;
        }

        currentView = PACK_VIEW;

        // Clearing pending slides and fades first stops a half-finished earlier transition from
        // fighting the new one.
        for (Table table : tables) {
            table.clearActions();
        }

        backButton.clearActions();
        title.clearActions();

        refreshPackButtonsStates();

        if (instantly) {
            for (int i = 0; i < tables.size; i++) {
                // Table i is centred at i × W + W/2 for a group width W; with W = 1000 the packs
                // page sits at x = 500 (visible) and the levels page at 1500, off to the right and
                // clipped.
                tables.get(i).setPosition(i * tablesGroup.getWidth() + tablesGroup.getWidth() / 2.0f, tablesGroup.getHeight() * 0.5f, Align.center);
            }

            backButton.setVisible(false);
            backButton.getColor().a = 0;

            title.setText(myGame.localizationManager.getBundle().get(MyBundle.LEVELS_WINDOW_PACK_TITLE.value));
        } else {
            for (int i = 0; i < tables.size; i++) {
                // Both pages ignore touch while they slide, so a button passing under the pointer
                // can't be clicked mid-move.
                tables.get(i).addAction(Actions.sequence(
                        Actions.touchable(Touchable.disabled),
                        Actions.moveToAligned(i * tablesGroup.getWidth() + tablesGroup.getWidth() / 2.0f, tablesGroup.getHeight() * 0.5f, Align.center, TRANSITION_SPEED, Interpolation.pow3Out),
                        Actions.touchable(Touchable.enabled)
                ));
            }

            // The back button fades out over 0.3 seconds and is then made invisible so it stops
            // taking input.
            backButton.addAction(
                    Actions.sequence(
                            Actions.fadeOut(0.3f, Interpolation.fade),
                            Actions.visible(false)
                    )
            );

            // The new title text is set once the title is fully faded out, so the change is never
            // seen mid-fade.
            title.addAction(Actions.sequence(
                    Actions.fadeOut(0.3f, Interpolation.fade),
                    Actions.run(() -> title.setText(myGame.localizationManager.getBundle().get(MyBundle.LEVELS_WINDOW_PACK_TITLE.value))),
                    Actions.fadeIn(0.3f, Interpolation.fade)
            ));
        }
    }

    public void transitionToLevelsView(PackInfo packInfo, boolean instantly) {
        // The early return needs both the levels view and the same pack object (reference
        // comparison); picking another pack while on the levels page still goes through.
        if (!instantly && currentView == LEVELS_VIEW && selectedPackInfo == packInfo) {
            return;
        }

        selectedPackInfo = packInfo;
        currentView = LEVELS_VIEW;

        for (Table table : tables) {
            table.clearActions();
        }

        backButton.clearActions();

        // Label and level button states are refreshed before the slide starts, so the page arrives
        // showing the new pack.
        refreshPackLabelAndLevelCompleteRatioText();
        refreshLevelButtonsStates();

        if (instantly) {
            for (int i = 0; i < tables.size; i++) {
                // Slots shift one width left: with W = 1000 the packs page moves to x = -500 and
                // the levels page to 500.
                tables.get(i).setPosition((i - 1) * tablesGroup.getWidth() + tablesGroup.getWidth() / 2.0f, tablesGroup.getHeight() * 0.5f, Align.center);
            }

            backButton.setVisible(true);
            backButton.getColor().a = 1;

            title.setText(myGame.localizationManager.getBundle().get(MyBundle.LEVELS_WINDOW_LEVEL_TITLE.value));
        } else {
            for (int i = 0; i < tables.size; i++) {
                tables.get(i).addAction(Actions.sequence(
                        Actions.touchable(Touchable.disabled),
                        Actions.moveToAligned((i - 1) * tablesGroup.getWidth() + tablesGroup.getWidth() / 2.0f, tablesGroup.getHeight() * 0.5f, Align.center, TRANSITION_SPEED, Interpolation.pow3Out),
                        Actions.touchable(Touchable.enabled)
                ));
            }

            // fadeOut(0) sets alpha to 0 at once, so the button always fades in from fully
            // transparent even if it was mid-fade.
            backButton.addAction(Actions.sequence(
                    Actions.fadeOut(0),
                    Actions.visible(true),
                    Actions.fadeIn(0.3f, Interpolation.fade)
            ));

            title.addAction(Actions.sequence(
                    Actions.fadeOut(0.3f, Interpolation.fade),
                    Actions.run(() -> title.setText(myGame.localizationManager.getBundle().get(MyBundle.LEVELS_WINDOW_LEVEL_TITLE.value))),
                    Actions.fadeIn(0.3f, Interpolation.fade)
            ));
        }
    }

    /**
     * Stores the pack id and the level number as text for the highlight checks in the two refresh
     * methods.
     */
    public void setSelectedLevel(LevelInfo levelInfo) {
        this.currentLevelInPlayPackId = levelInfo.getPackInfo().getId();
        this.currentLevelInPlayLevelNumber = String.valueOf(levelInfo.getLevelNumber());
    }

    public void setSelectedLevel(String levelFileName) {
        // The pack and level are parsed from the filename and turned into strings so they can be
        // compared the same way as in the LevelInfo form.
        this.currentLevelInPlayPackId = String.valueOf(AppSpecificUtils.getPackFromLevelFileName(levelFileName));
        this.currentLevelInPlayLevelNumber = String.valueOf(AppSpecificUtils.getLevelFromLevelFileName(levelFileName));
    }

    @Override
    protected void onShow() {
        for (PackButton packButton : packButtons) {
            packButton.refreshState();
        }

        packsScrollPane.setScrollbarsVisible(true);
    }

    /**
     * Passes the config refresh on to every pack button.
     */
    protected void refreshConfig() {
        for (PackButton packButton : packButtons) {
            packButton.refreshConfig();
        }
    }

    @Override
    protected void refreshLocalization() {
        // The shared style is changed in place and then set again, so the label picks up the new
        // font and recomputes its size.
        title.getStyle().font = myGame.localizationManager.getMediumFont();
        title.setStyle(title.getStyle());
        // Any view other than PACK_VIEW, including the initial 0, gets the levels title.
        title.setText(currentView == PACK_VIEW ? myGame.localizationManager.getBundle().get(MyBundle.LEVELS_WINDOW_PACK_TITLE.value) : myGame.localizationManager.getBundle().get(MyBundle.LEVELS_WINDOW_LEVEL_TITLE.value));

        unlockAllPacksButton.getStyle().font = myGame.localizationManager.getSmallFont();
        unlockAllPacksButton.setStyle(unlockAllPacksButton.getStyle());
        unlockAllPacksButton.setText(myGame.localizationManager.getBundle().get(MyBundle.UNLOCK_ALL_BUTTON.value));

        for (PackButton packButton : packButtons) {
            packButton.refreshLocalization();
        }

        for (LevelButton levelButton : levelButtons) {
            levelButton.refreshLocalization();
        }

        packLabel.getStyle().font = myGame.localizationManager.getSmallFont();
        packLabel.setStyle(packLabel.getStyle());

        solvedRatioLabel.getStyle().font = myGame.localizationManager.getSmallFont();
        solvedRatioLabel.setStyle(solvedRatioLabel.getStyle());

        // Refills the pack label and solved-ratio text with the new language's pattern.
        refreshPackLabelAndLevelCompleteRatioText();
    }

    private void refreshPackLabelAndLevelCompleteRatioText() {
        // The bundle text is a format pattern that receives the pack's Roman numeral.
        packLabel.setText(String.format(myGame.localizationManager.getBundle().get(MyBundle.LEVEL_PACK_LABEL.value), selectedPackInfo.getDisplayedNumberRoman()));
        // Gives text such as "7 / 20": the count of completed levels in the selected pack over the
        // fixed total of twenty.
        solvedRatioLabel.setText(AppSpecificUtils.getPackLevelCompleteCount(selectedPackInfo, myGame.preferences.getPlayerLevelStatesMap()) + " / 20");
    }

    private void refreshLevelButtonsStates() {
        for (LevelButton levelButton : levelButtons) {
            // The level id is found by pack id and then level number; the mapping must contain an
            // entry for the selected pack.
            String levelId = GlobalConstants.getInstance().filenameToLevelIdMapping.get(selectedPackInfo.getId()).get(levelButton.getLevelNumberString());
            levelButton.setPlayerLevelState(myGame.preferences.getPlayerLevelStatesMap().get(levelId));

            // Only a button whose pack and number both match the level in play is highlighted, so
            // on any other pack's page none is.
            if (currentLevelInPlayLevelNumber != null) {
                levelButton.setSelected(selectedPackInfo.getId().equals(currentLevelInPlayPackId) && levelButton.getLevelNumberString().equals(currentLevelInPlayLevelNumber));
            } else {
                levelButton.setSelected(false);
            }
        }
    }

    private void refreshPackButtonsStates() {
        for (PackButton packButton : packButtons) {
            // A pack is highlighted when it holds the level in play; with no level in play, none
            // is.
            if (currentLevelInPlayPackId != null) {
                packButton.setSelected(packButton.getPackInfo().getId().equals(currentLevelInPlayPackId));
            } else {
                packButton.setSelected(false);
            }
        }
    }

    @Override
    protected void refreshColors() {
        // Applies the theme's call-to-action color to the unlock-all button and has every pack and
        // level button refresh its colors.
        unlockAllPacksButton.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);

        for (PackButton packButton : packButtons) {
            packButton.refreshColor();
        }

        for (LevelButton levelButton : levelButtons) {
            levelButton.refreshColor();
        }
    }

    @Override
    protected void reconstruct() {
        // Rebuilds the whole window from scratch: content first, then the title row and the
        // sliding area, then a pack and repositioning.
        clearChildren();

        layoutContent();

        // The title's preferred width is 80% of the window width, with 150 units of space below
        // it.
        add(title).expandX().prefWidth(getWidth() * 0.8f).pad(0, 0, 150, 0);
        row();
        add(tablesGroupContainer).pad(0, 0, 50, 0);
        row();

        pack();
        refreshPosition();

        // Both buttons are added after pack so they sit on top as free actors and don't become
        // table cells that shift the layout.
        addCloseButton();
        addBackButton();
    }

    private void addBackButton() {
        // x = 35 from the left edge, y = the container's y plus the centre of the group inside it;
        // for example a container at y = 200 with a 1400-high group puts the button's centre at y
        // = 900.
        backButton.setPosition(35, tablesGroupContainer.getY() + tablesGroup.getY(Align.center), Align.left);
        addActor(backButton);
    }

    private void layoutContent() {
        // The levels page is laid out first because its preferred height sets the minimum group
        // height, and the packs page comes last because its scroll pane height is derived from
        // that group height.
        layoutLevelsContent();

        // Height is the levels page's preferred height or min(0.8 × WORLD_HEIGHT, 0.7 × viewport
        // height), whichever is larger; for example min(1600, 1680) = 1600, but a levels page of
        // 1700 raises it to 1700.
        tablesGroup.setSize(getWidth(), Math.max(levelsLayout.getPrefHeight(), Math.min(MyGame.WORLD_HEIGHT * 0.8f, myGame.viewportUi.getWorldHeight() * 0.7f)));
        tablesGroupContainer.setSize(tablesGroup.getWidth(), tablesGroup.getHeight());
        tablesGroupContainer.setVisible(true);

        layoutPacksContent();
    }

    private void layoutPacksContent() {
        packsTable.clearChildren();

        for (PackButton packButton : packButtons) {
            // Every cell takes the first pack button's size, so all packs are laid out alike.
            packsTable.add(packButton).size(packButtons.first().getWidth(), packButtons.first().getHeight()).padBottom(40).padTop(40);
            packsTable.row();
        }

        // The scroll offset is saved before the rebuild and restored at the end, so the list
        // doesn't jump back to the top.
        float scrollY = packsScrollPane.getScrollY();

        packsTable.pack();
        packsScrollPane.pack();
        packsScrollPane.layout();
        // Half the gap between pane and table widths is added on the left to centre the pack
        // column in the pane.
        packsTable.padLeft((packsScrollPane.getPrefWidth() - packsTable.getPrefWidth()) / 2f);

        // The unlock-all button is shown only while some pack still needs ads and unlock-all isn't bought
        boolean allLevelsPacksUnlocked = true;
        Iterator<ObjectMap.Entry<String, PackState>> iterator = myGame.preferences.getLevelPacksStateMap().entries().iterator();
        // Stops at the first pack still in NEED_MORE_ADS.
        while (iterator.hasNext() && allLevelsPacksUnlocked) {
            if (iterator.next().value.getState() == PackState.State.NEED_MORE_ADS) {
                allLevelsPacksUnlocked = false;
            }
        }

        // Buying unlock-all hides the button even while packs still need ads.
        if (allLevelsPacksUnlocked || myGame.preferences.isAllLevelPacksUnlockedActivated()) {
            allLevelsPacksUnlocked = true;
        }

        // 380 = 150 top padding + 230 height of the unlock-all button, so the pane shrinks by
        // exactly the space that button takes.
        float packScrollPaneHeight = tablesGroup.getHeight() - (allLevelsPacksUnlocked ? 0 : 380);

        packsLayout.clearChildren();
        packsLayout.add(packsScrollPane).height(packScrollPaneHeight);
        packsLayout.row();

        if (!allLevelsPacksUnlocked) {
            packsLayout.add(unlockAllPacksButton).padTop(150).size(1200, 230);
        }

        packsLayout.pack();
        // Group.addActor takes an actor out of its current parent first, so repeated reconstructs
        // move the page to the end of the children list instead of adding it twice.
        tablesGroup.addActor(packsLayout);

        packsScrollPane.setScrollY(scrollY);
    }

    private void layoutLevelsContent() {
        levelsTable.clearChildren();

        for (MyTextButton levelButton : levelButtons) {
            levelsTable.add(levelButton).pad(30);

            // Parses each button's number label and ends the row after every fourth, giving five
            // rows of four for twenty buttons.
            if (Integer.parseInt(levelButton.getText().toString()) % 4 == 0) {
                levelsTable.row();
            }
        }

        levelsLayout.clearChildren();
        levelsLayout.add(packLabel).padBottom(40);
        levelsLayout.row();
        levelsLayout.add(levelsTable);
        levelsLayout.row();
        levelsLayout.add(solvedRatioLabel).padTop(40);
        levelsLayout.pack();
        // As with the packs page, re-adding on each rebuild doesn't add a second copy.
        tablesGroup.addActor(levelsLayout);
    }
}
