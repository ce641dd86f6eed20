/*
 * Runs one puzzle session. A single LevelController sits in the center group, with a top bar above
 * it (level label, previous and next arrows, hint button and count) and a collapsible bottom menu
 * below. The controller calls back through a listener: a new level refreshes the bars, theme and
 * music and checks whether the pack is locked; a loaded level starts the stopwatch; a solved level
 * runs the completion sequence, which saves progress and schedules the next level. Delayed work
 * runs as actions on two Actors that are not on the stage, so they only advance because render
 * calls act on them. resetToDefault arms the slide-in animation before the screen is shown, and
 * transitionToHome sets a flag that render turns into the switch to the splash screen.
 */
package com.miriro.matexo.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.miriro.matexo.MyGame;
import com.miriro.matexo.Theme.ColorUtils;
import com.miriro.matexo.components.LevelInfo;
import com.miriro.matexo.components.PackState;
import com.miriro.matexo.components.PlayerLevelState;
import com.miriro.matexo.components.Stopwatch;
import com.miriro.matexo.controllers.LevelController;
import com.miriro.matexo.controllers.LevelControllerEventListener;
import com.miriro.matexo.enums.GDPRStatus;
import com.miriro.matexo.enums.LegacyRateMeStatus;
import com.miriro.matexo.library.GDPRConsentWindow;
import com.miriro.matexo.library.LevelPackLockedWindow;
import com.miriro.matexo.library.RateMeFlowWindow;
import com.miriro.matexo.managers.Assets;
import com.miriro.matexo.managers.Assets.RegionName;
import com.miriro.matexo.managers.GlobalConstants;
import com.miriro.matexo.utils.AppSpecificUtils;

public class GameScreen extends BaseScreen
{
	/**
	 * Log tag taken from the runtime class name.
	 */
	private final String TAG = getClass().getSimpleName();

	/**
	 * Created once and reused for every level; loadLevel and show both add it to centerUiGroup
	 * again.
	 */
	private final LevelController levelController;
	private LevelControllerEventListener levelControllerEventListener;

	/**
	 * Set by resetToDefault and used by render to slide and fade the bars in; cleared once
	 * TRANSITION_TIME has elapsed.
	 */
	private boolean animateOnShow;
	/**
	 * Set only by the delayed task in transitionToHome; render switches screens once this is true,
	 * no window is open and both bars are invisible.
	 */
	private boolean readyToSwitchToAnimatedSplashScreen;

	//Top UI
	private Label levelLabel;
	private ImageButton leftArrow;
	private ImageButton rightArrow;
	private ImageButton hintButton;
	private Label hintLabel;
	/**
	 * One listener is shared by the hint button and the hint label, so tapping either one asks for
	 * a hint; it is kept as a field so the completion sequence can cancel a press in progress.
	 */
	private ClickListener hintListener;

	//Bottom UI
	private final Table bottomMenuTable;
	private ImageButton homeButton;
	private ImageButton settingsButton;
	private ImageButton storeButton;
	private ImageButton levelsButton;
	private ImageButton undoButton;
	private ImageButton restartButton;
	/**
	 * The down arrow sits inside the menu and hides it; the up arrow sits behind the menu in
	 * bottomUiGroup and brings it back. Their alpha and touchability are kept opposite to the
	 * menu's.
	 */
	private ImageButton bottomMenuArrowDown;
	private ImageButton bottomMenuArrowUp;

	//Transitions
	private final Interpolation MOVE_INTERPOLATION = Interpolation.exp5Out;
	private final Interpolation FADE_INTERPOLATION = Interpolation.fade;
	/**
	 * Length of the slide-in in seconds; currentTransitionTime adds up frame deltas against it.
	 */
	private final float TRANSITION_TIME = 0.5f;
	private float currentTransitionTime;

	//Tasks
	private Actor taskLevelComplete;
	/**
	 * Runs delayed UI tasks such as the add-more-hints popup and the home-transition flag;
	 * resetToDefault and transitionToHome clear it so stale tasks don't fire.
	 */
	private Actor taskSchedulerUi;

	/**
	 * Started when a level reports loaded, paused on completion, and advanced in render only while
	 * the renderer is unblurred; its time feeds the personal best and analytics.
	 */
	private Stopwatch stopwatch;

	public GameScreen(final MyGame myGame)
	{
		// The top, center and bottom ratios add up to 1.0 (0.16 + 0.72 + 0.12), and the
		// extra-height ratios use the same split.
		super(myGame, new ScreenProperties.Builder().setTopGroupRatio(0.16f).setCenterGroupRatio(0.72f).setBottomGroupRatio(0.12f).setTopGroupExtraHeightRatio(0.16f)
		                                            .setCenterGroupExtraHeightRatio(0.72f).setBottomGroupExtraHeightRatio(0.12f).build());

		currentTransitionTime = 0f;

		// Neither task actor is added to a stage; render calls act on both each frame, which is
		// the only thing that moves their actions forward.
		taskLevelComplete = new Actor();
		taskSchedulerUi = new Actor();

		bottomMenuTable = new Table();

		levelController = new LevelController(myGame);
		stopwatch = new Stopwatch();

		// The listener is registered before the UI exists. initializeUI has to run before
		// refreshLocalization, because that method sets fonts on levelLabel and hintLabel.
		createLevelControllerListener();
		initializeUI();
		registerLocalizationListener();
		refreshLocalization();
	}

	private void createLevelControllerListener()
	{
		// These callbacks are how the controller pushes level lifecycle events back into the
		// screen.
		levelControllerEventListener = new LevelControllerEventListener()
		{
			@Override
			public void onLevelInfoSet(LevelInfo levelInfo, boolean isRestarted)
			{
				Gdx.app.log(TAG, "On level info set. Is restarted: " + isRestarted);
				myGame.tryToLoadBannerAds();
				myGame.tryToShowBannerAds(true);
				refreshTopUi();
				refreshBackground();
				refreshMusic();
				// The level being opened becomes the resume point. The completion sequence later
				// moves this on to the next level.
				myGame.preferences.setLastPlayedLevel(levelController.getLevelInfo().getLevelFilename());

				// Keeps the levels window's selection in line with the level being played.
				myGame.windowsManager.getLevelsWindow().setSelectedLevel(levelInfo);

				// The level accepts touches only when all packs are unlocked or this pack's saved
				// state is UNLOCKED. Otherwise the board is disabled and the pack-locked window is
				// shown over it.
				if(myGame.preferences.isAllLevelPacksUnlockedActivated() || myGame.preferences.getLevelPacksStateMap().get(levelController.getLevelInfo().getPackInfo().getId()).getState() == PackState.State.UNLOCKED)
				{
					levelController.setTouchable(Touchable.enabled);
					myGame.windowsManager.closeWindow(myGame.windowsManager.getLevelPackLockedWindow());
					// A restart never triggers ads or rating prompts. The rating flow is only
					// tried when tryToShowAds reports that no interstitial was shown.
					if(!isRestarted)
					{
						boolean showedAd = tryToShowAds();
						if(!showedAd)
							tryToShowRateMeFlow();
					}
				}
				else
				{
					levelController.setTouchable(Touchable.disabled);
					myGame.windowsManager.displayWindow(myGame.windowsManager.getLevelPackLockedWindow());
				}
			}

			@Override
			public void onLevelLoaded()
			{
				Gdx.app.log(TAG, "On level loaded.");

				// Timing starts when the level reports it has loaded, not when the level info is
				// set.
				stopwatch.start();
			}

			@Override
			public void onLevelComplete()
			{
				executeLevelCompleteSequence();
			}
		};

		levelController.addLevelControllerEventsListener(levelControllerEventListener);
	}

	/**
	 * Puts the screen back to its entry state before it is shown. The bottom menu is placed
	 * directly at its saved shown or hidden position without animation, and both bars start
	 * transparent and untouchable until render finishes the slide-in.
	 */
	public void resetToDefault()
	{
		taskSchedulerUi.clearActions();
		uiGroup.setTouchable(Touchable.enabled);

		bottomMenuTable.clearActions();
		// Clears any running fade first so it cannot overwrite the alpha set below.
		bottomMenuArrowUp.clearActions();

		if(myGame.preferences.isGameScreenBottomMenuShown())
		{
			bottomMenuTable.setPosition(0f, 0f); // Shown
			bottomMenuTable.setTouchable(Touchable.enabled);

			bottomMenuArrowUp.getColor().a = 0f;
			bottomMenuArrowUp.setTouchable(Touchable.disabled);
		}
		else
		{
			// Hidden means pushed below the group by exactly its preferred height. The down-arrow
			// handler animates to the same position.
			bottomMenuTable.setPosition(0f, -bottomMenuTable.getPrefHeight()); // Hidden
			bottomMenuTable.setTouchable(Touchable.disabled);

			bottomMenuArrowUp.getColor().a = 1f;
			bottomMenuArrowUp.setTouchable(Touchable.enabled);
		}

		animateOnShow = true;
		currentTransitionTime = 0f;

		topUiGroup.setTouchable(Touchable.disabled);
		bottomUiGroup.setTouchable(Touchable.disabled);
		topUiGroup.getColor().a = 0f;
		bottomUiGroup.getColor().a = 0f;
		topUiGroup.setVisible(true);
		bottomUiGroup.setVisible(true);

		// Also resets the controller's tutorial state for a fresh entry.
		levelController.resetTutorial();
	}

	private void registerLocalizationListener()
	{
		// Re-applies fonts and labels whenever the language changes.
		myGame.localizationManager.addListener(this::refreshLocalization);
	}

	private void refreshLocalization()
	{
		levelController.refreshLocalization();

		// The font is changed on the existing style, and setStyle is called with that same object
		// so the label picks up the new font and lays out again.
		levelLabel.getStyle().font = myGame.localizationManager.getMediumFont();
		levelLabel.setStyle(levelLabel.getStyle());
		hintLabel.getStyle().font = myGame.localizationManager.getSmallFont();
		hintLabel.setStyle(hintLabel.getStyle());

		refreshTopUi();
	}

	/**
	 * Re-enables input, which the completion sequence and transitionToHome turn off, and
	 * reattaches the controller before loading.
	 */
	public void loadLevel(final String levelFilename)
	{
		enableInputs();

		centerUiGroup.addActor(levelController);

		// The board is 90% of the center width and 97.5% of its height, with its top-center
		// anchored to the group's top edge. Example: a 1000x1400 group gives a 900x1365 board
		// whose top edge lines up with the group's top.
		levelController.setSize(centerUiGroup.getWidth() * 0.9f, centerUiGroup.getHeight() * 0.975f);
		levelController.setPosition(centerUiGroup.getWidth() / 2f, centerUiGroup.getHeight(), Align.top);
		levelController.loadLevel(levelFilename);
	}

	private void initializeUI()
	{
		initTopUi();
		initBottomUi();
	}

	private void initTopUi()
	{
		// Clearing first means calling this again does not stack duplicate actors.
		topUiGroup.clearActions();
		topUiGroup.clearChildren();

		levelLabel = new Label("", new AppSpecificUtils.LabelStyleBuilder(myGame.localizationManager.getMediumFont()).build());
		levelLabel.setAlignment(Align.center);

		leftArrow = new ImageButton(new AppSpecificUtils.ImageButtonStyleBuilder().setImage(new TextureRegionDrawable(myGame.assets.getRegion(RegionName.LEFT_ARROW_SMALL)), null).build());
		leftArrow.setSize(200f, 200f);
		leftArrow.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				myGame.assets.playSound(Assets.SOUND_CLICK);

				previousLevelAction();
			}

			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor)
			{
				// Hover sound only on desktop, and only when pointer is -1, which libGDX uses for
				// a mouse moving over the actor with no button pressed.
				if(Gdx.app.getType() == Application.ApplicationType.Desktop)
					if(pointer == -1)
						myGame.assets.playSound(Assets.SOUND_HOVER);
			}
		});

		rightArrow = new ImageButton(new AppSpecificUtils.ImageButtonStyleBuilder().setImage(new TextureRegionDrawable(myGame.assets.getRegion(RegionName.RIGHT_ARROW_SMALL)), null).build());
		rightArrow.setSize(200f, 200f);
		rightArrow.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				myGame.assets.playSound(Assets.SOUND_CLICK);

				nextLevelAction();
			}

			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor)
			{
				if(Gdx.app.getType() == Application.ApplicationType.Desktop)
					if(pointer == -1)
						myGame.assets.playSound(Assets.SOUND_HOVER);
			}
		});

		hintButton = new ImageButton(new AppSpecificUtils.ImageButtonStyleBuilder().setImage(new TextureRegionDrawable(myGame.assets.getRegion(RegionName.HINT_IMAGE_WITH_CIRCLE)), null)
		                                                                           .build());

		hintLabel = new Label("", new AppSpecificUtils.LabelStyleBuilder(myGame.localizationManager.getSmallFont()).build());
		hintLabel.setAlignment(Align.center);

		hintListener = new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				hintAction();
			}
		};

		hintButton.addListener(hintListener);
		hintLabel.addListener(hintListener);

		topUiGroup.addActor(hintButton);
		topUiGroup.addActor(hintLabel);
		topUiGroup.addActor(leftArrow);
		topUiGroup.addActor(rightArrow);
		topUiGroup.addActor(levelLabel);
	}

	/**
	 * Positions depend on the safe insets and the label's packed width, so this is called again
	 * whenever the text, fonts or config change. The label and arrows are skipped while the level
	 * filename is null.
	 */
	public void refreshTopUi()
	{
		if(levelController.getLevelInfo().getLevelFilename() != null)
		{
			// The text is the pack's Roman number, a dash, then the level number; pack() sizes the
			// label to that text before the arrows are placed around it.
			levelLabel.setText(levelController.getLevelInfo().getPackInfo().getDisplayedNumberRoman() + " - " + levelController.getLevelInfo().getLevelNumber());
			levelLabel.pack();

			if(AppSpecificUtils.isFirstLevel(levelController.getLevelInfo()))
			{
				// At the first or last level the matching arrow is made fully transparent and
				// untouchable, not removed, so the layout stays the same.
				leftArrow.setColor(ColorUtils.OPACITY_0);
				leftArrow.setTouchable(Touchable.disabled);
			}
			else
			{
				leftArrow.setColor(ColorUtils.CLEAR_EFFECT);
				leftArrow.setTouchable(Touchable.enabled);
			}

			if(AppSpecificUtils.isLastLevel(levelController.getLevelInfo()))
			{
				rightArrow.setColor(ColorUtils.OPACITY_0);
				rightArrow.setTouchable(Touchable.disabled);
			}
			else
			{
				rightArrow.setColor(ColorUtils.CLEAR_EFFECT);
				rightArrow.setTouchable(Touchable.enabled);
			}
		}

		// Shows the infinity sign for unlimited hints, otherwise the remaining count in
		// parentheses, such as "(3)".
		hintLabel.setText(myGame.preferences.isUnlimitedHintsActivated() ? "\u221E" : "(" + myGame.preferences.getNumberOfHints() + ")");
		hintLabel.pack();

		// The hint button's right edge sits 150 units in from the right edge minus the right
		// inset, and its vertical center is at 60% of the bar height minus the top inset. The
		// label hangs 25 units below the button, centered on it.
		hintButton.setPosition(topUiGroup.getWidth() - 150f - myGame.applicationServices.getSafeInsetRight(), topUiGroup.getHeight() * 0.6f - myGame.applicationServices.getSafeInsetTop(), Align.right);
		hintLabel.setPosition(hintButton.getX(Align.center), hintButton.getY() - 25f, Align.top);

		levelLabel.setPosition(topUiGroup.getWidth() / 2f, topUiGroup.getHeight() * 0.6f - myGame.applicationServices.getSafeInsetTop(), Align.center);
		// The arrows sit 175 units outside the label's left and right edges, at the label's
		// vertical center, so they move outward as the text gets wider.
		leftArrow.setPosition(levelLabel.getX() - 175f, levelLabel.getY(Align.center), Align.right);
		rightArrow.setPosition(levelLabel.getX(Align.right) + 175f, levelLabel.getY(Align.center), Align.left);
	}

	private void refreshBackground()
	{
		myGame.colorTheme.transitionThemeTo(levelController.getLevelInfo().getPackInfo().getColorTheme(), false);
	}

	private void refreshMusic()
	{
		myGame.musicSoundManager.transitionToMusic(levelController.getLevelInfo().getPackInfo().getMusicTitle());
	}

	/**
	 * Builds the bottom menu as a single row of seven cells: three buttons, a darkened middle cell
	 * holding the hide arrow, then three more buttons.
	 */
	private void initBottomUi()
	{
		bottomUiGroup.clearActions();
		bottomUiGroup.clearChildren();

		bottomMenuArrowUp = new ImageButton(new AppSpecificUtils.ImageButtonStyleBuilder()
				.setImage(new TextureRegionDrawable(myGame.assets.getRegion(RegionName.UP_ARROW)), null).build());

		homeButton = new ImageButton(new AppSpecificUtils.ImageButtonStyleBuilder().setImage(new TextureRegionDrawable(myGame.assets.getRegion(RegionName.HOME_IMAGE)), null).build());
		settingsButton = new ImageButton(new AppSpecificUtils.ImageButtonStyleBuilder().setImage(new TextureRegionDrawable(myGame.assets.getRegion(RegionName.SETTINGS_IMAGE)), null)
		                                                                               .build());
		storeButton = new ImageButton(new AppSpecificUtils.ImageButtonStyleBuilder().setImage(new TextureRegionDrawable(myGame.assets.getRegion(RegionName.STORE_IMAGE)), null).build());
		levelsButton = new ImageButton(new AppSpecificUtils.ImageButtonStyleBuilder().setImage(new TextureRegionDrawable(myGame.assets.getRegion(RegionName.LEVELS_IMAGE)), null)
		                                                                             .build());
		undoButton = new ImageButton(new AppSpecificUtils.ImageButtonStyleBuilder().setImage(new TextureRegionDrawable(myGame.assets.getRegion(RegionName.UNDO_IMAGE)), null).build());
		restartButton = new ImageButton(new AppSpecificUtils.ImageButtonStyleBuilder().setImage(new TextureRegionDrawable(myGame.assets.getRegion(RegionName.RESTART_IMAGE)), null)
		                                                                               .build());

		bottomMenuArrowDown = new ImageButton(new AppSpecificUtils.ImageButtonStyleBuilder()
				.setImage(new TextureRegionDrawable(myGame.assets.getRegion(RegionName.DOWN_ARROW)), null).build());

		Image middleBackground = new Image(new TextureRegionDrawable(myGame.assets.getRegion(RegionName.UNIT_PIXEL)), Scaling.stretch);
		middleBackground.setColor(Color.BLACK);
		middleBackground.getColor().a = 0.2f;

		Group middleButtonGroup = new Group();
		middleButtonGroup.addActor(middleBackground);
		middleButtonGroup.addActor(bottomMenuArrowDown);

		// Every cell takes its size from the restart image plus padding. Example: a 100x100 image
		// gives 160x120 cells with 60 above and 60 plus the bottom safe inset below.
		float buttonWidth = restartButton.getWidth() + 60f;
		float buttonHeight = restartButton.getHeight() + 20f;
		float buttonTopPad = 60;
		float buttonBottomPad = buttonTopPad + myGame.applicationServices.getSafeInsetBottom();
		float buttonHorizontalPad = 45f;

		bottomMenuTable.background(new TextureRegionDrawable(myGame.assets.getRegion(RegionName.UNIT_PIXEL)).tint(ColorUtils.OPACITY_10));
		bottomMenuTable.pad(0, buttonHorizontalPad, 0, buttonHorizontalPad);
		bottomMenuTable.add(homeButton).size(buttonWidth, buttonHeight).pad(buttonTopPad, buttonHorizontalPad, buttonBottomPad, buttonHorizontalPad).fill();
		bottomMenuTable.add(settingsButton).size(buttonWidth, buttonHeight).pad(buttonTopPad, buttonHorizontalPad, buttonBottomPad, buttonHorizontalPad).fill();
		bottomMenuTable.add(storeButton).size(buttonWidth, buttonHeight).pad(buttonTopPad, buttonHorizontalPad, buttonBottomPad, buttonHorizontalPad).fill();
		// The middle cell is 1.7 button widths wide, has no vertical padding and only half the
		// horizontal padding, so its dark background covers the menu's full height.
		bottomMenuTable.add(middleButtonGroup).width(buttonWidth * 1.7f).pad(0, buttonHorizontalPad / 2f, 0, buttonHorizontalPad / 2f).fill();
		bottomMenuTable.add(levelsButton).size(buttonWidth, buttonHeight).pad(buttonTopPad, buttonHorizontalPad, buttonBottomPad, buttonHorizontalPad).fill();
		bottomMenuTable.add(undoButton).size(buttonWidth, buttonHeight).pad(buttonTopPad, buttonHorizontalPad, buttonBottomPad, buttonHorizontalPad).fill();
		bottomMenuTable.add(restartButton).size(buttonWidth, buttonHeight).pad(buttonTopPad, buttonHorizontalPad, buttonBottomPad, buttonHorizontalPad).fill();

		// The table is packed to get its preferred height and then stretched to the full width of
		// the group.
		bottomMenuTable.pack();
		bottomMenuTable.setHeight(bottomMenuTable.getPrefHeight());
		bottomMenuTable.setWidth(bottomUiGroup.getWidth());
		bottomMenuTable.setPosition(0f, 0f);

		// The middle group only gets its height after the table is packed. Its background fills
		// it, and the down arrow is centered at the same height as the other buttons' centers.
		middleButtonGroup.setHeight(bottomMenuTable.getHeight());
		middleBackground.setFillParent(true);

		bottomMenuArrowDown.setSize(buttonWidth, buttonHeight);
		bottomMenuArrowDown.setPosition(middleButtonGroup.getWidth() / 2f, buttonBottomPad + buttonHeight / 2f, Align.center);

		bottomMenuArrowUp.setSize(buttonWidth, buttonHeight);
		// The up arrow is placed at the down arrow's screen height, centered horizontally. It is
		// added before the table so the shown menu draws over it.
		bottomMenuArrowUp.setPosition(bottomUiGroup.getWidth() / 2f, bottomMenuTable.getY() + bottomMenuArrowDown.getY(Align.center), Align.center);
		bottomUiGroup.addActor(bottomMenuArrowUp);

		bottomUiGroup.addActor(bottomMenuTable);

		homeButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				myGame.assets.playSound(Assets.SOUND_CLICK);

				transitionToHome();
			}
		});

		settingsButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				myGame.assets.playSound(Assets.SOUND_CLICK);

				myGame.windowsManager.displayWindow(myGame.windowsManager.getSettingsWindow());
			}
		});

		storeButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				myGame.assets.playSound(Assets.SOUND_CLICK);

				myGame.windowsManager.displayWindow(myGame.windowsManager.getStoreWindow());
			}
		});

		levelsButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				myGame.assets.playSound(Assets.SOUND_CLICK);
				myGame.windowsManager.displayWindow(myGame.windowsManager.getLevelsWindow());
				// Opens the levels window straight onto the current pack's level list.
				myGame.windowsManager.getLevelsWindow().transitionToLevelsView(levelController.getLevelInfo().getPackInfo(), true);
			}
		});

		undoButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				myGame.assets.playSound(Assets.SOUND_CLICK);
				undoAction();
			}
		});

		restartButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				myGame.assets.playSound(Assets.SOUND_CLICK);

				restartAction();
			}
		});

		bottomMenuArrowDown.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				myGame.assets.playSound(Assets.SOUND_CLICK);

				// The choice is saved so resetToDefault brings the menu back in the same state
				// next time.
				myGame.preferences.setGameScreenBottomMenuShown(false);

				bottomMenuTable.clearActions();
				// The menu slides down by its preferred height over 0.4 s and stops taking touches
				// at once. The up arrow becomes touchable after 0.3 s and then fades in.
				bottomMenuTable.addAction(Actions.moveTo(0f, -bottomMenuTable.getPrefHeight(), 0.4f, Interpolation.pow3In));
				bottomMenuTable.setTouchable(Touchable.disabled);

				bottomMenuArrowUp.clearActions();
				bottomMenuArrowUp.addAction(Actions.sequence(Actions.delay(0.3f), Actions.touchable(Touchable.enabled), Actions.fadeIn(0.4f, Interpolation.exp5Out)));
			}
		});

		bottomMenuArrowUp.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				myGame.assets.playSound(Assets.SOUND_CLICK);

				myGame.preferences.setGameScreenBottomMenuShown(true);

				bottomMenuTable.clearActions();
				bottomMenuTable.addAction(Actions.moveTo(0f, 0f, 0.4f, Interpolation.exp5Out));
				bottomMenuTable.setTouchable(Touchable.enabled);

				bottomMenuArrowUp.clearActions();
				// The up arrow fades out while the menu slides back to y = 0, and it stops taking
				// touches at once so it can't be tapped twice.
				bottomMenuArrowUp.addAction(Actions.fadeOut(0.3f, Interpolation.exp5Out));
				bottomMenuArrowUp.setTouchable(Touchable.disabled);
			}
		});
	}

	private void nextLevelAction()
	{
		loadLevel(AppSpecificUtils.getNextLevel(levelController.getLevelInfo().getLevelFilename()));
	}

	private void previousLevelAction()
	{
		loadLevel(AppSpecificUtils.getPreviousLevel(levelController.getLevelInfo().getLevelFilename()));
	}

	private void restartAction()
	{
		levelController.restart();
	}

	private void undoAction()
	{
		levelController.undoMove();
	}

	/**
	 * With unlimited hints, a hint is shown without a sound and without using up a hint. Otherwise
	 * a hint is used up only when displayHint returns true. Example: with 1 hint left, a
	 * successful hint drops the count to 0, and the add-more-hints window opens 0.5 s later
	 * through taskSchedulerUi. With 0 left, that window opens right away.
	 */
	private void hintAction()
	{
		if(myGame.preferences.isUnlimitedHintsActivated())
			levelController.displayHint();
		else
		{
			if(myGame.preferences.getNumberOfHints() > 0)
			{
				if(levelController.displayHint())
				{
					myGame.assets.playSound(Assets.SOUND_HINT);
					myGame.preferences.setNumberOfHints(myGame.preferences.getNumberOfHints() - 1);
					refreshTopUi();

					if(myGame.preferences.getNumberOfHints() == 0)
						taskSchedulerUi.addAction(Actions.delay(0.5f, Actions.run(() -> myGame.windowsManager.displayWindow(myGame.windowsManager.getAddMoreHintsWindow()))));
				}
			}
			else
			{
				myGame.windowsManager.displayWindow(myGame.windowsManager.getAddMoreHintsWindow());
			}
		}
	}

	/**
	 * Returns true only when an interstitial was actually shown. Nothing happens on desktop.
	 */
	private boolean tryToShowAds()
	{
		boolean showedInterstitial = false;
		if(Gdx.app.getType() != Application.ApplicationType.Desktop) //Can't show ads on desktop
		{
			if(!myGame.preferences.isNoAdsActivated() && myGame.isInterstitialEnabled())
			{
				// The completed-level total must be strictly greater than the configured minimum.
				// Example: with a minimum of 3, the fourth completed level is the first that can
				// show an ad.
				if(GlobalConstants.getInstance().interstitialAdConfig.getMinLevelCompleteCountBeforeShowingAds() < AppSpecificUtils.getTotalLevelCompleteCount(myGame.preferences.getPlayerLevelStatesMap()))
				{
					if(myGame.getAdTimer().isTimeToShowInterstitialAd())
					{
						// Back-to-back interstitials are allowed only when the config enables them
						// and a level has already been completed this session.
						boolean atLeastTwoAdsInARowEnabled = GlobalConstants.getInstance().interstitialAdConfig.isTwoInterstitialInARow() && myGame.atLeastOneLevelCompletedDuringSession;
						showedInterstitial = myGame.googleAdsServices.tryToShowInterstitialAd(atLeastTwoAdsInARowEnabled);
						if(showedInterstitial)
						{
							myGame.getAdTimer().reset();

							// The remove-ads offer is shown once ever, right after an
							// interstitial, once enough levels are completed.
							if(!myGame.preferences.isRemoveAdsPopUpShownOnce() && AppSpecificUtils.getTotalLevelCompleteCount(myGame.preferences.getPlayerLevelStatesMap()) >= GlobalConstants.getInstance().removeAdsWindowConfig.getLevelCompleteThreshold())
							{
								myGame.windowsManager.displayWindow(myGame.windowsManager.getRemoveAdsWindow());
								myGame.preferences.setRemoveAdsPopUpShownOnce(true);
							}
						}
					}
				}
			}

			if(Gdx.app.getType() != Application.ApplicationType.Desktop)
			{
				// With only banner ads active, the same one-time remove-ads offer is shown without
				// an interstitial. That still returns false, so the rating prompt can also be
				// tried.
				if(!myGame.isInterstitialEnabled() && myGame.isBannerAdsEnabled() && !myGame.preferences.isNoAdsActivated() && !myGame.preferences.isRemoveAdsPopUpShownOnce())
				{
					if(AppSpecificUtils.getTotalLevelCompleteCount(myGame.preferences.getPlayerLevelStatesMap()) >= GlobalConstants.getInstance().removeAdsWindowConfig.getLevelCompleteThreshold())
					{
						myGame.windowsManager.displayWindow(myGame.windowsManager.getRemoveAdsWindow());
						myGame.preferences.setRemoveAdsPopUpShownOnce(true);
					}
				}
			}
		}

		return showedInterstitial;
	}

	/**
	 * Mobile only. If the rating flow is enabled and has never been shown, the new flow is used.
	 * Otherwise, including every call after the flow has shown once and raised the count to 1, the
	 * legacy path is used.
	 */
	private void tryToShowRateMeFlow()
	{
		if(Gdx.app.getType() != Application.ApplicationType.Desktop)
		{
			if(GlobalConstants.getInstance().rateMeWindowConfig.isRateMeFlowEnabled() && myGame.preferences.getRateMeWindowDisplayedCount() == 0)
			{
				if(myGame.atLeastOneLevelCompletedDuringSession)
				{
					if(myGame.preferences.getRateMeFlowStatus() == RateMeFlowWindow.RateMeFlowStatus.NONE)
					{
						if(!myGame.windowsManager.getRateMeFlowWindow().wasShownDuringSession())
						{
							// Since the displayed count is 0 here, the first threshold applies,
							// and enough play time alone is also enough to qualify.
							if(AppSpecificUtils.getTotalLevelCompleteCount(myGame.preferences.getPlayerLevelStatesMap()) >= GlobalConstants.getInstance().rateMeWindowConfig.getLevelThresholds()[myGame.preferences.getRateMeWindowDisplayedCount()]
									|| myGame.preferences.getPlayTime() >= GlobalConstants.getInstance().rateMeWindowConfig.getPlayTimeThreshold())
							{
								myGame.windowsManager.displayWindow(myGame.windowsManager.getRateMeFlowWindow());
								myGame.preferences.setRateMeWindowDisplayedCount(myGame.preferences.getRateMeWindowDisplayedCount() + 1);
							}
						}
					}
				}
			}
			else
			{
				if(myGame.preferences.getLegacyRateMeStatus() == LegacyRateMeStatus.NONE || myGame.preferences.getLegacyRateMeStatus() == LegacyRateMeStatus.LATER)
				{
					if(!myGame.windowsManager.getLegacyRateMeWindow().wasShownDuringSession())
					{
						if(!myGame.windowsManager.getRateMeFlowWindow().wasShownDuringSession())
						{
							if(myGame.atLeastOneLevelCompletedDuringSession)
							{
								// The displayed count indexes the thresholds, so prompts stop once
								// it reaches the array length. Example: with thresholds {5, 20},
								// prompts come at 5 and 20 completions, then never again.
								if(myGame.preferences.getRateMeWindowDisplayedCount() < GlobalConstants.getInstance().rateMeWindowConfig.getLevelThresholds().length)
								{
									if(AppSpecificUtils.getTotalLevelCompleteCount(myGame.preferences.getPlayerLevelStatesMap()) >= GlobalConstants.getInstance().rateMeWindowConfig.getLevelThresholds()[myGame.preferences.getRateMeWindowDisplayedCount()])
									{
										// The platform review request comes first, and the legacy
										// window is shown only if that request returns false. The
										// count goes up either way.
										if(!myGame.platformServices.tryToRequestReview())
											myGame.windowsManager.displayWindow(myGame.windowsManager.getLegacyRateMeWindow());
										myGame.preferences.setRateMeWindowDisplayedCount(myGame.preferences.getRateMeWindowDisplayedCount() + 1);
									}
								}
							}
						}
					}
				}
			}
		}
	}

	///////////////////////////////////////////////////////////// LEVEL COMPLETE SEQUENCE ///////////////////////////////////////////////////////////////////
	public void executeLevelCompleteSequence()
	{
		// Runs when the controller reports the level solved: it locks input, stops timing, saves
		// the solved state, logs analytics, then schedules the move on to the next level.
		System.out.println("LEVEL COMPLETE SEQUENCE");

		myGame.getAdTimer().decrementLevelCounter();
		myGame.atLeastOneLevelCompletedDuringSession = true;
		myGame.gameScreen.disableInputs(); // Disable inputs to avoid player performing moves
		// Cancelling the hint button's and the hint listener's press keeps a touch that started
		// before the solve from completing and spending a hint on a finished level.
		hintButton.getClickListener().cancel();
		hintListener.cancel();
		// Pausing before the time is read below keeps the saved best time and the logged time the
		// same.
		stopwatch.pause();
		levelController.displayGlow();
		// Moves the resume point to the next level, or keeps the last level, before progress is
		// saved.
		updateLastPlayedLevel();

		PlayerLevelState oldPlayerState = myGame.preferences.getPlayerLevelStatesMap().get(levelController.getLevelInfo().getId());
		PlayerLevelState.Builder builder = new PlayerLevelState.Builder(oldPlayerState);
		// A stored best of 0 means no record yet. Example: an old best of 42.0 and a run of 37.5
		// save 37.5; an old best of 0 saves the run time.
		builder = builder.personalBestTimeToComplete(oldPlayerState.getBestTime() == 0f ? stopwatch.getTime() : Math.min(oldPlayerState.getBestTime(), stopwatch.getTime()));
		builder = builder.locked(false);
		builder = builder.state(PlayerLevelState.State.SOLVED);
		PlayerLevelState newPlayerState = builder.build();

		// The rebuilt state replaces the entry in the preference map and is then written out.
		myGame.preferences.getPlayerLevelStatesMap().put(levelController.getLevelInfo().getId(), newPlayerState);
		myGame.preferences.savePlayerLevelStateMap(true, true);

		myGame.updateAchievement(levelController.getLevelInfo().getPackInfo());

		// A solution identical to the level's own is logged with just the filename and time. Any
		// other solution also logs whether it used fewer operators, plus its text.
		if(levelController.isPlayerSolutionIdentical())
			myGame.firebaseServices.logLevelComplete(levelController.getLevelInfo().getLevelFilename(), stopwatch.getTime());
		else
			myGame.firebaseServices.logLevelComplete(levelController.getLevelInfo().getLevelFilename(), stopwatch.getTime(), levelController.isPlayerSolutionUsingLessOperators(),
					levelController.getPlayerSolutionString());

		levelController.hideTutorial(false);

		taskLevelComplete.clearActions();
		// Timeline: the solved board stays up for 2.2 s, then pops out, then there is a wait of
		// the pop-out time plus 0.3 s before the next step. It runs on its own actor, so
		// transitionToHome clearing taskSchedulerUi does not cancel it.
		taskLevelComplete.addAction(
				Actions.sequence(Actions.delay(2.2f), Actions.run(levelController::popOutLevel), Actions.delay(LevelController.LEVEL_POP_OUT_TIME + 0.3f), Actions.run(() -> {
					// At exactly 120 completed levels, with the game-complete message not yet
					// shown, the screen goes home. render then passes this same condition to the
					// splash-screen transition.
					if(!myGame.preferences.isGameCompleteMessageShown() && AppSpecificUtils.getTotalLevelCompleteCount(myGame.preferences.getPlayerLevelStatesMap()) == 120)
					{
						transitionToHome();
					}
					else
					{
						if(AppSpecificUtils.isLastLevel(levelController.getLevelInfo()))
						{
							// After the last level the same level is loaded again behind the
							// levels window, which opens on the packs view.
							loadLevel(levelController.getLevelInfo().getLevelFilename()); // Keep showing the last level
							myGame.windowsManager.displayWindow(myGame.windowsManager.getLevelsWindow());
							myGame.windowsManager.getLevelsWindow().transitionToPacksView(true);
						}
						else
							loadLevel(AppSpecificUtils.getNextLevel(levelController.getLevelInfo().getLevelFilename()));
					}
				})));
	}

	private void updateLastPlayedLevel()
	{
		if(!AppSpecificUtils.isLastLevel(levelController.getLevelInfo()))
			myGame.preferences.setLastPlayedLevel(AppSpecificUtils.getNextLevel(levelController.getLevelInfo().getLevelFilename()));
		else
			myGame.preferences.setLastPlayedLevel(levelController.getLevelInfo().getLevelFilename());
	}

	//////////////////////////////////////////////////////////////////// UI TRANSITIONS ///////////////////////////////////////////////////////////////////////
	public void transitionToHome()
	{
		// Fades both bars out over 0.5 s and then hides them, pops the level out quickly, and sets
		// the switch flag after the fast pop-out time times 1.1 plus 0.3 s. Windows are closed
		// here because render only switches once none are open.
		Gdx.app.log(TAG, "TRANSITION TO HOME.");
		uiGroup.setTouchable(Touchable.enabled);
		taskSchedulerUi.clearActions();

		disableInputs();
		myGame.windowsManager.closeAllWindows();

		topUiGroup.addAction(Actions.sequence(Actions.fadeOut(0.5f, Interpolation.fade), Actions.visible(false)));
		bottomUiGroup.addAction(Actions.sequence(Actions.fadeOut(0.5f, Interpolation.fade), Actions.visible(false)));

		levelController.hideTutorial(false);
		levelController.popOutLevelFast();
		levelController.onTransitionToHomeInitiated();

		taskSchedulerUi.addAction(Actions.delay(LevelController.LEVEL_POP_OUT_FAST_TIME * 1.1f + 0.3f, Actions.run(() -> {
			readyToSwitchToAnimatedSplashScreen = true;
		})));
	}

	public LevelController getLevelController()
	{
		return levelController;
	}

	//////////////////////////////////////////////////////////////// INPUTS //////////////////////////////////////////////////////
	@Override
	public void backAction()
	{
		// When the front window is the pack-locked window, or a consent window whose status is no
		// longer UNKNOWN, Back leaves the game instead of closing it. With no windows open, Back
		// always goes home.
		if(myGame.windowsManager.getOpenWindows().size > 0)
		{
			if(myGame.windowsManager.getWindowFront() instanceof LevelPackLockedWindow || (myGame.windowsManager.getWindowFront() instanceof GDPRConsentWindow && !myGame.preferences.getGdprConsentStatus().equals(GDPRStatus.UNKNOWN.value)))
				transitionToHome();
			else
				myGame.windowsManager.closeWindowFront();
		}
		else
			transitionToHome();
	}

	//////////////////////////////////////////////////////// GAME LOOP /////////////////////////////////////////////////////
	@Override
	public void render(float deltaTime)
	{
		// Both task actors are advanced before rendering, since nothing else ticks their delays.
		taskLevelComplete.act(deltaTime);
		taskSchedulerUi.act(deltaTime);

		// The stopwatch does not run while the renderer is blurred.
		if(myGame.screenRenderer.isUnblurred())
			stopwatch.update(deltaTime);

		super.render(deltaTime);

		// Animate on show
		if(animateOnShow)
		{
			currentTransitionTime += deltaTime;
			// Progress is elapsed time over 0.5 s, clamped to [0, 1]. Example: at 0.25 s the input
			// is 0.5, and exp5Out has already covered most of the movement. The top bar moves down
			// from the stage's top edge, and the bottom bar moves up from -height to 0.
			float clampedMoveAmount = MathUtils.clamp(MOVE_INTERPOLATION.apply(currentTransitionTime / TRANSITION_TIME), 0f, 1f);
			float clampedFadeAllAmount = MathUtils.clamp(FADE_INTERPOLATION.apply(currentTransitionTime / TRANSITION_TIME), 0f, 1f);

			topUiGroup.setPosition(topUiGroup.getX(), mainStage.getHeight() - topUiGroup.getHeight() * clampedMoveAmount);
			bottomUiGroup.setPosition(bottomUiGroup.getX(), -bottomUiGroup.getHeight() + clampedMoveAmount * bottomUiGroup.getHeight());

			topUiGroup.getColor().a = clampedFadeAllAmount;
			bottomUiGroup.getColor().a = clampedFadeAllAmount;

			// Touch comes on only when the slide-in ends, so buttons can't be tapped while they
			// are still moving.
			if(currentTransitionTime >= TRANSITION_TIME)
			{
				animateOnShow = false;

				topUiGroup.setTouchable(Touchable.enabled);
				bottomUiGroup.setTouchable(Touchable.enabled);
			}
		}

		if(readyToSwitchToAnimatedSplashScreen && myGame.windowsManager.getOpenWindows().size == 0 && !topUiGroup.isVisible() && !bottomUiGroup.isVisible())
		{
			// The flag is cleared before switching so the transition fires only once.
			readyToSwitchToAnimatedSplashScreen = false;
			myGame.transitionToSplashScreen(!myGame.preferences.isGameCompleteMessageShown() && AppSpecificUtils.getTotalLevelCompleteCount(myGame.preferences.getPlayerLevelStatesMap()) == 120);
		}
	}

	@Override
	public void checkInputs()
	{
		super.checkInputs();

		// Keyboard shortcuts on desktop only. Escape works any time, while the gameplay keys work
		// only while the renderer is unblurred.
		if(Gdx.app.getType() == Application.ApplicationType.Desktop)
		{
			if(Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE))
				backAction();

			if(myGame.screenRenderer.isUnblurred())
			{
				if(Gdx.input.isKeyJustPressed(Input.Keys.R))
					restartAction();

				if(Gdx.input.isKeyJustPressed(Input.Keys.U))
					undoAction();

				if(Gdx.input.isKeyJustPressed(Input.Keys.T))
					testAction();

				if(Gdx.input.isKeyJustPressed(Input.Keys.H))
					hintAction();

				if(Gdx.input.isKeyJustPressed(Input.Keys.N))
					nextLevelAction();

				if(Gdx.input.isKeyJustPressed(Input.Keys.P))
					previousLevelAction();
			}
		}
	}

	/**
	 * Re-applies the top bar's text and layout, for example after the hint settings change.
	 */
	public void refreshConfig()
	{
		refreshTopUi();
	}

	////////////////////////////////////////////////// APPLICATION CYCLE METHODS ////////////////////////////////////////////
	@Override
	public void resize(int width, int height)
	{
		super.resize(width, height);
	}

	@Override
	public void pause()
	{
		super.pause();

	}

	@Override
	public void show()
	{
		super.show();

		// Consent popups are tried on every show, then the controller is reattached to the center
		// group.
		myGame.tryToShowConsentPopUps();

		centerUiGroup.addActor(levelController);
	}

	@Override
	public void resume()
	{
		super.resume();

	}

	@Override
	public void hide()
	{
		super.hide();

	}

	@Override
	public void dispose()
	{
		super.dispose();
	}


	//////////////////////////// DEBUG ///////////////////////////////
	private void testAction()
	{
	}
}
