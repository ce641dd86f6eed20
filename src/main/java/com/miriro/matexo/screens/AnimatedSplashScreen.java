/*
 * Runs the animated main menu: it builds a title, four menu buttons, a more-games folder button
 * and decorative background lines, slides them on screen, and slides them off again before handing
 * control to the game screen. The constructor builds every actor, then refreshLocalization sets
 * texts and fonts and calls refreshButtonsPositions, which computes the resting positions that
 * startEntranceSequence animates towards. exitSequence plays the reverse animation and queues a
 * delayed action on the private taskSchedulerUi actor; render acts that actor, and once the action
 * raises readyToSwitchScreen it calls transitionToGameScreen. resetToDefault puts everything back
 * off screen with the title invisible, so the entrance can be played again.
 */
package com.miriro.matexo.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.miriro.matexo.MyGame;
import com.miriro.matexo.Theme.ColorUtils;
import com.miriro.matexo.customButtons.MyImageTextButton;
import com.miriro.matexo.enums.MyBundle;
import com.miriro.matexo.library.MoreGames;
import com.miriro.matexo.managers.Assets;
import com.miriro.matexo.managers.listeners.StoreListener;
import com.miriro.matexo.managers.services.FirebaseServices;
import com.miriro.matexo.utils.AppSpecificUtils;

public class AnimatedSplashScreen extends BaseScreen {
    /**
     * Log tag taken from the runtime class name, used by the Gdx.app.log calls in the entrance and
     * exit sequences.
     */
    final String TAG = getClass().getSimpleName();
    /**
     * Seconds summed from render deltas since construction; resetToDefault does not clear it.
     */
    private float elapsedTime = 0;
    // ------ UI Objects ------
    private Actor taskSchedulerUi = new Actor();
    /**
     * Created in initializeButtons with empty text; refreshLocalization supplies their fonts and
     * texts.
     */
    private MyImageTextButton playButton, levelsButton, storeButton, settingsButton;
    /**
     * Holds the title letters in reading order M, A, T, E, X, O; that order sets the staggered
     * fade timings in startEntranceSequence and exitSequence.
     */
    private Array<Image> titleLetters;
    private Image letterM, letterA, letterT, letterE, letterX, letterO; // Letters for the title MATEXO
    private Table titleGroup;
    private Image backgroundTopRightCorner, backgroundTopLeftCorner, backgroundTopLine,
            backgroundBottomRightCorner;
    /**
     * Raised by the delayed action queued in exitSequence and consumed on the next render by
     * tryToSwitchToGameScreen; resetToDefault lowers it so a queued switch is dropped.
     */
    private boolean readyToSwitchScreen;
    // ----- Flags
    private boolean exitSequenceStarted;
    // ----- Attributes and Preferences ------
    private String levelToLoad;
    private boolean isFirstTimeOpenScreen = true;
    // ----- Final positions for launching animation
    private float finalPositionSettingsX, finalPositionStoreX, finalPositionLevelsX,
            finalPositionPlayX, finalPositionMoreGamesY;

    /**
     * Top, center and bottom ratios add up to 1.0 (.30 + .57 + .13), and so do the extra height
     * ratios (.35 + .47 + .18).
     */
    public AnimatedSplashScreen(final MyGame myGame) {
        super(myGame, new ScreenProperties.Builder()
                .setTopGroupRatio(.30f)
                .setCenterGroupRatio(.57f)
                .setBottomGroupRatio(.13f)
                .setTopGroupExtraHeightRatio(.35f)
                .setCenterGroupExtraHeightRatio(.47f)
                .setBottomGroupExtraHeightRatio(.18f)
                .build());
        // Order matters: refreshLocalization reads the button styles, so the buttons must already
        // exist, and it runs last so the resting positions are computed once the real label texts
        // are set.
        initializeBackgroundLines();
        initializeButtons();
        initializeTitle();
        registerLocalizationListener();
        registerStoreListener();
        refreshLocalization();
    }

    /**
     * Prepares the screen for a new startEntranceSequence by cancelling every running animation
     * and parking the buttons and folder off screen.
     */
    public void resetToDefault(){
        // Clearing this actor removes any pending exit delay, so a switch to the game screen
        // queued by an earlier exitSequence never fires.
        taskSchedulerUi.clearActions();
        playButton.clearActions();
        levelsButton.clearActions();
        storeButton.clearActions();
        settingsButton.clearActions();
        myGame.moreGames.getFolderButton().clearActions();
        // Passing true recomputes the resting positions and then moves the buttons left of the
        // group and the folder below it.
        refreshButtonsPositions(true);
        for (Image titleLetter : titleLetters) {
            // Alpha 0 makes the title invisible, so the fade-in in startEntranceSequence starts
            // from nothing.
            titleLetter.getColor().a = 0;
        }
        // Clearing the flag lets exitSequence run again; without it, later play clicks would be
        // ignored.
        exitSequenceStarted = false;
        readyToSwitchScreen = false;
    }

    /**
     * After a restore or a purchase the folder button is re-evaluated, so its visibility follows
     * the no-ads preference checked in updateMoreGamesButton; the super calls keep the base
     * listener's handling.
     */
    private void registerStoreListener() {
        myGame.iapManager.addListener(new StoreListener(){
            @Override
            public void handleRestore(Transaction[] transactions) {
                super.handleRestore(transactions);
                updateMoreGamesButton();
            }

            @Override
            public void handlePurchase(Transaction transaction) {
                super.handlePurchase(transaction);
                updateMoreGamesButton();
            }
        });
    }

    private void registerLocalizationListener() {
        // The method reference runs refreshLocalization each time the localization manager
        // notifies its listeners.
        myGame.localizationManager.addListener(this::refreshLocalization);
    }

    /**
     * For each button the font is changed on the button's own style object, and that same style is
     * passed back to setStyle so the button applies it. Play uses the large font and the other
     * three the medium one. Positions are recomputed at the end because label widths change with
     * text and font; passing false keeps the buttons where they are now.
     */
    private void refreshLocalization() {
        playButton.getStyle().font = myGame.localizationManager.getLargeFont();
        playButton.setStyle(playButton.getStyle());
        refreshPlayButtonText();
        levelsButton.getStyle().font = myGame.localizationManager.getMediumFont();
        levelsButton.setStyle(levelsButton.getStyle());
        levelsButton.setText(myGame.localizationManager.getBundle().get(MyBundle.LEVELS.value));
        storeButton.getStyle().font = myGame.localizationManager.getMediumFont();
        storeButton.setStyle(storeButton.getStyle());
        storeButton.setText(myGame.localizationManager.getBundle().get(MyBundle.STORE.value));
        settingsButton.getStyle().font = myGame.localizationManager.getMediumFont();
        settingsButton.setStyle(settingsButton.getStyle());
        settingsButton.setText(myGame.localizationManager.getBundle().get(MyBundle.SETTINGS.value));
        refreshButtonsPositions(false);
    }

    public void refreshPlayButtonText(){
        // An empty last-played level selects the PLAY text, otherwise CONTINUE; the play click
        // handler uses the same test to choose between the first level and the saved one.
        if(myGame.preferences.getLastPlayedLevel().isEmpty()){
            playButton.setText(myGame.localizationManager.getBundle().get(MyBundle.PLAY.value));
        } else {
            playButton.setText(myGame.localizationManager.getBundle().get(MyBundle.CONTINUE.value));
        }
    }

    /**
     * Lays out the three small buttons so their contents line up on the right and their extra
     * background width hangs off the left edge, then stacks all four buttons from the bottom up.
     * Each small button's content takes 80 image left pad + 100 image + 140 label left pad = 320,
     * plus the label, plus 170 right pad. Whatever width is left over becomes maxRightPadding: it
     * is added to the image's left pad and then hidden by placing the button at x =
     * -maxRightPadding.
     */
    public void refreshButtonsPositions(boolean refreshPositionOnly){
        // Font scales go back to 1 first so getPrefWidth measures the unscaled text; otherwise a
        // shrink from an earlier call would carry over.
        levelsButton.getLabel().setFontScale(1);
        storeButton.getLabel().setFontScale(1);
        settingsButton.getLabel().setFontScale(1);
        // The widest of the three labels, capped at 700. Example: labels of 400, 520 and 610 give
        // 610, and a button 1200 wide gives maxRightPadding = 1200 - (320 + 610 + 170) = 100.
        float maxLabelWidth = Math.min(700, Math.max(levelsButton.getLabel().getPrefWidth(),
                Math.max(storeButton.getLabel().getPrefWidth(), settingsButton.getLabel().getPrefWidth())));
        float maxRightPadding =  levelsButton.getWidth() - (320 + maxLabelWidth + 170);
        // -------------------------------
        levelsButton.getLabelCell().padRight(170);
        levelsButton.getImageCell().size(100);
        levelsButton.getLabelCell().padLeft(140);
        levelsButton.getImageCell().padLeft(80 + maxRightPadding);
        levelsButton.align(Align.left);
        // Labels wider than 700 are scaled down to exactly 700, for example 875 becomes scale 0.8.
        // An empty label has pref width 0, so 700 / 0 gives float Infinity and the min keeps the
        // scale at 1.
        levelsButton.getLabel().setFontScale(Math.min(1, 700 / levelsButton.getLabel().getPrefWidth()));
        levelsButton.pack();
        levelsButton.invalidate();
        // -------------------------------
        storeButton.getLabelCell().padRight(170);
        storeButton.getLabelCell().padLeft(140);
        storeButton.getImageCell().size(100);
        storeButton.getImageCell().padLeft(80 + maxRightPadding);
        storeButton.align(Align.left);
        storeButton.getLabel().setFontScale(Math.min(1, 700 / storeButton.getLabel().getPrefWidth()));
        storeButton.pack();
        storeButton.invalidate();
        // -------------------------------
        settingsButton.getLabelCell().padRight(170);
        settingsButton.getLabelCell().padLeft(140);
        settingsButton.getImageCell().size(100);
        settingsButton.getImageCell().padLeft(80 + maxRightPadding);
        settingsButton.align(Align.left);
        settingsButton.getLabel().setFontScale(Math.min(1, 700 / settingsButton.getLabel().getPrefWidth()));
        settingsButton.pack();
        settingsButton.invalidate();
        // -------------------------------
        float maxPlayRightPadding = playButton.getWidth() - 170 - (levelsButton.getWidth() - maxRightPadding) - 150;
        // -------------------------------
        playButton.getLabelCell().padRight(170);
        playButton.getLabelCell().padLeft(110);
        playButton.getImageCell().size(130);
        playButton.getImageCell().padLeft(80 + maxPlayRightPadding);
        playButton.align(Align.left);
        playButton.pack();
        playButton.invalidate();

        // Settings sits at y 0, and each button above starts 50 above the top edge of the one
        // below. The negative x hides each button's overhang past the left edge.
        settingsButton.setPosition(-maxRightPadding, 0);
        storeButton.setPosition(-maxRightPadding, settingsButton.getY(Align.top) + 50);
        levelsButton.setPosition(-maxRightPadding, storeButton.getY(Align.top) + 50);
        playButton.setPosition(-maxPlayRightPadding, levelsButton.getY(Align.top) + 50);

        // These resting x values are the targets that startEntranceSequence moves the buttons to.
        finalPositionSettingsX = settingsButton.getX();
        finalPositionStoreX = storeButton.getX();
        finalPositionLevelsX = levelsButton.getX();
        finalPositionPlayX = playButton.getX();

        // The folder's bottom-right corner is placed 70 in from the right and bottom edges of
        // bottomUiGroup, plus the device's safe insets.
        myGame.moreGames.getFolderButton().setPosition(bottomUiGroup.getWidth() - 70 - myGame.applicationServices.getSafeInsetRight(),
                70 + myGame.applicationServices.getSafeInsetBottom(), Align.bottomRight);
        // Resting y for the folder's slide-up in startEntranceSequence.
        finalPositionMoreGamesY = myGame.moreGames.getFolderButton().getY();

        // Each button moves to -1.2 times its pref width, fully left of the group, and the
        // folder's top edge goes to y -10, just below the group. The y values of the buttons stay
        // the same, so the entrance moves them sideways only.
        if(refreshPositionOnly){
            settingsButton.setX(-settingsButton.getPrefWidth() * 1.2f);
            storeButton.setX(-storeButton.getPrefWidth() * 1.2f);
            levelsButton.setX(-levelsButton.getPrefWidth() * 1.2f);
            playButton.setX(-playButton.getPrefWidth() * 1.2f);
            myGame.moreGames.getFolderButton().setY(-10, Align.top);
        }
    }

    /**
     * Creates the four menu buttons with empty labels and a 40 % opacity background color; the
     * three small buttons share one background drawable. It also wires every click handler and
     * sets the folder button's first visibility.
     */
    public void initializeButtons(){
        TextureRegionDrawable playDrawable = new TextureRegionDrawable(myGame.assets
                .getRegion(Assets.RegionName.PLAY_IMAGE));
        TextureRegionDrawable storeDrawable = new TextureRegionDrawable(myGame.assets
                .getRegion(Assets.RegionName.STORE_IMAGE));
        TextureRegionDrawable levelsDrawable = new TextureRegionDrawable(myGame.assets
                .getRegion(Assets.RegionName.LEVELS_IMAGE));
        TextureRegionDrawable settingsDrawable = new TextureRegionDrawable(myGame.assets
                .getRegion(Assets.RegionName.SETTINGS_IMAGE));

        TextureRegionDrawable bigButtonBackground = new TextureRegionDrawable(myGame.assets
                .getRegion(Assets.RegionName.MAIN_MENU_LARGE_BUTTON_BACKGROUND));
        TextureRegionDrawable smallButtonBackground = new TextureRegionDrawable(myGame.assets
                .getRegion(Assets.RegionName.MAIN_MENU_SMALL_BUTTON_BACKGROUND));
        levelsButton = new MyImageTextButton("", myGame.localizationManager.getMediumFont(), levelsDrawable, smallButtonBackground);
        levelsButton.getLabel().setAlignment(Align.right);
        levelsButton.setBackgroundColor(ColorUtils.OPACITY_40);
        storeButton = new MyImageTextButton("", myGame.localizationManager.getMediumFont(), storeDrawable, smallButtonBackground);
        storeButton.getLabel().setAlignment(Align.right);
        storeButton.setBackgroundColor(ColorUtils.OPACITY_40);
        settingsButton = new MyImageTextButton("", myGame.localizationManager.getMediumFont(), settingsDrawable, smallButtonBackground);
        settingsButton.getLabel().setAlignment(Align.right);
        settingsButton.setBackgroundColor(ColorUtils.OPACITY_40);
        playButton = new MyImageTextButton("", myGame.localizationManager.getLargeFont(), playDrawable, bigButtonBackground);
        playButton.getLabel().setAlignment(Align.right);
        // refreshButtonsPositions resets the scale only on the three small labels, so this 0.8
        // scale stays on the play label.
        playButton.getLabel().setFontScale(.8f);
        playButton.setBackgroundColor(ColorUtils.OPACITY_40);

        centerUiGroup.addActor(playButton);
        centerUiGroup.addActor(levelsButton);
        centerUiGroup.addActor(storeButton);
        centerUiGroup.addActor(settingsButton);

        // Resumes the last played level, or the first level if none is saved; exitSequence ignores
        // repeat clicks once its animation has started.
        playButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                String levelToDisplay = myGame.preferences.getLastPlayedLevel().isEmpty() ?
                        AppSpecificUtils.getFirstLevel() : myGame.preferences.getLastPlayedLevel();
                exitSequence(levelToDisplay);
            }
        });
        levelsButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                myGame.windowsManager.displayWindow(myGame.windowsManager.getLevelsWindow());
                // Opens the levels window and switches it to the packs view; the window is shown
                // before the view changes.
                myGame.windowsManager.getLevelsWindow().transitionToPacksView(true);
            }
        });
        settingsButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                myGame.windowsManager.displayWindow(myGame.windowsManager.getSettingsWindow());
            }
        });
        storeButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                myGame.windowsManager.displayWindow(myGame.windowsManager.getStoreWindow());
            }
        });
        // Sets the folder button's visibility before any listener fires, so it starts in the right
        // state.
        updateMoreGamesButton();
        myGame.moreGames.getFolderButton().addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clicks do nothing until moreGames reports it is set up. Otherwise the click
                // plays a sound, logs an analytics event and opens the more-games window.
                if(myGame.moreGames.isSetup()) {
                    myGame.assets.playSound(Assets.SOUND_CLICK);
                    myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.MORE_GAMES_EVENT.value, "moreGamesFolder");
                    myGame.windowsManager.displayWindow(myGame.windowsManager.getMoreGamesWindow());
                }
            }
        });
        // Re-evaluates the folder button whenever the setup state of moreGames changes.
        myGame.moreGames.addListener(new MoreGames.MoreGamesListener(){
            @Override
            public void onSetupChange() {
                updateMoreGamesButton();
            }
        });
    }

    private void updateMoreGamesButton() {
        // False only on Android with no-ads active. Desktop and other platforms always allow the
        // button.
        boolean displayMoreGamesButton = !myGame.preferences.isNoAdsActivated() || !Gdx.app.getType().equals(Application.ApplicationType.Android);
        if(myGame.moreGames.isSetup() && displayMoreGamesButton) {
            // libGDX's Group.addActor first detaches the actor from its current parent, so calling
            // this again does not add the button twice.
            bottomUiGroup.addActor(myGame.moreGames.getFolderButton());
        } else {
            bottomUiGroup.removeActor(myGame.moreGames.getFolderButton());
        }
    }

    /**
     * The top line and three copies of the same corner region are created here; they get their
     * positions and colors only in startEntranceSequence and refreshColors.
     */
    private void initializeBackgroundLines() {
        backgroundTopLine = new Image(
                new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.MAIN_MENU_BACKGROUND_LINE)),
                Scaling.fit);
        backgroundTopRightCorner = new Image(
                new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.MAIN_MENU_BACKGROUND_CORNER)),
                Scaling.fit);
        backgroundTopLeftCorner = new Image(
                new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.MAIN_MENU_BACKGROUND_CORNER)),
                Scaling.fit);
        backgroundBottomRightCorner = new Image(
                new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.MAIN_MENU_BACKGROUND_CORNER)),
                Scaling.fit);

        backgroundTopLine.setTouchable(Touchable.disabled);
        backgroundTopLeftCorner.setTouchable(Touchable.disabled);
        backgroundTopLeftCorner.setTouchable(Touchable.disabled);
        backgroundBottomRightCorner.setTouchable(Touchable.disabled);

        // Rotating about the center turns the shared corner image: -90 degrees for the top right
        // and 180 for the bottom right, while the top-left copy keeps its unrotated form.
        backgroundTopRightCorner.setOrigin(Align.center);
        backgroundTopRightCorner.setRotation(-90);
        backgroundBottomRightCorner.setOrigin(Align.center);
        backgroundBottomRightCorner.setRotation(180);

        backgroundGroup.addActor(backgroundTopLeftCorner);
        backgroundGroup.addActor(backgroundTopLine);
        backgroundGroup.addActor(backgroundTopRightCorner);
        backgroundGroup.addActor(backgroundBottomRightCorner);
    }

    /**
     * Builds the title from six letter images in one table row.
     */
    private void initializeTitle(){
        letterM = new Image(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.M)),
                Scaling.fit);
        letterA = new Image(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.A)),
                Scaling.fit);
        letterT = new Image(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.T)),
                Scaling.fit);
        letterE = new Image(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.E)),
                Scaling.fit);
        letterX = new Image(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.X)),
                Scaling.fit);
        letterO = new Image(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.O)),
                Scaling.fit);
        titleGroup = new Table();
        
        titleGroup.setTouchable(Touchable.disabled);
        // Negative right pads pull each next letter left so the letters overlap; the gap after A
        // (-70) is tighter than the others.
        titleGroup.add(letterM).padRight(-40);
        titleGroup.add(letterA).padRight(-70);
        titleGroup.add(letterT).padRight(-40);
        titleGroup.add(letterE).padRight(-40);
        titleGroup.add(letterX).padRight(-40);
        titleGroup.add(letterO).padRight(-15);
        // pack sizes the table to its letters so the aligned setPosition below uses the real title
        // size.
        titleGroup.pack();

        // Ratio of back-buffer height to width: 2048 / 1536 = 1.33 gives 130 and lowers the title
        // on squat screens, while 2400 / 1080 = 2.22 gives 0.
        float heightOffset = (float) Gdx.graphics.getBackBufferHeight() / Gdx.graphics.getBackBufferWidth() <= 1.5f ? 130 : 0;

        // Puts the title's top-right corner 100 in from the right and heightOffset below the top
        // of centerUiGroup.
        titleGroup.setPosition(centerUiGroup.getWidth() - 100, centerUiGroup.getHeight() - heightOffset, Align.top | Align.right);
        centerUiGroup.addActor(titleGroup);

        titleLetters = new Array<>();
        titleLetters.addAll(letterM, letterA, letterT, letterE, letterX, letterO);
    }

    /**
     * Fades in the title, enables input and slides the buttons, folder and background decorations
     * from wherever they are to their resting places. After resetToDefault that start is off
     * screen; if it was not called first, the buttons are already at rest and their moves do
     * nothing visible.
     */
    public void startEntranceSequence(){
        Gdx.app.log(TAG, "Splash screen entrance sequence initiated.");
        float delayTime = 0;
        for (Image titleLetter: titleLetters) {
            titleLetter.clearActions();
            // All letters start fading together, but letter i takes 0.7 + 0.5i seconds, so M
            // finishes after 0.7 s and O after 3.2 s.
            titleLetter.addAction(Actions.fadeIn(.7f + delayTime * .5f, Interpolation.fade));
            delayTime++;
        }
        playButton.clearActions();
        levelsButton.clearActions();
        storeButton.clearActions();
        settingsButton.clearActions();
        myGame.moreGames.getFolderButton().clearActions();
        // Input is enabled again here because exitSequence disables it.
        playButton.setTouchable(Touchable.enabled);
        levelsButton.setTouchable(Touchable.enabled);
        storeButton.setTouchable(Touchable.enabled);
        settingsButton.setTouchable(Touchable.enabled);
        myGame.moreGames.getFolderButton().setTouchable(Touchable.enabled);
        myGame.disableRemoteConfigRefresh();

        float animationDuration = 1.5f;

        // Buttons keep their y and slide along x over 1.5 s, starting 0.3 s apart: play at 0,
        // levels at 0.3, store at 0.6, settings at 0.9.
        playButton.addAction(Actions.sequence(
                Actions.delay(0),
                Actions.moveTo(finalPositionPlayX, playButton.getY(),
                        animationDuration, Interpolation.exp10Out)));
        levelsButton.addAction(Actions.sequence(
                Actions.delay(.3f),
                Actions.moveTo(finalPositionLevelsX, levelsButton.getY(),
                        animationDuration, Interpolation.exp10Out)));
        storeButton.addAction(Actions.sequence(
                Actions.delay(.6f),
                Actions.moveTo(finalPositionStoreX, storeButton.getY(),
                        animationDuration, Interpolation.exp10Out)));
        settingsButton.addAction(Actions.sequence(
                Actions.delay(.3f * 3),
                Actions.moveTo(finalPositionSettingsX, settingsButton.getY(),
                        animationDuration, Interpolation.exp10Out)));

        // More games button
        myGame.moreGames.getFolderButton().addAction(Actions.sequence(
                Actions.delay(0),
                Actions.moveTo(myGame.moreGames.getFolderButton().getX(), finalPositionMoreGamesY,
                        animationDuration, Interpolation.exp10Out)));


        backgroundTopLine.clearActions();
        backgroundTopLeftCorner.clearActions();
        backgroundTopRightCorner.clearActions();
        backgroundBottomRightCorner.clearActions();
        // On screens whose height/width ratio is 1.5 or less, the top decorations sit 70 higher.
        // All top items are also lowered by the top safe inset.
        float heightOffset = (float) Gdx.graphics.getBackBufferHeight() / Gdx.graphics.getBackBufferWidth() <= 1.5f ? 70 : 0;
        // These calls set the resting positions. The lines below read y or x back from them, then
        // move each item off screen and animate it back.
        backgroundTopLine.setPosition(backgroundGroup.getWidth() / 2, backgroundGroup.getHeight() - 300 + heightOffset - myGame.applicationServices.getSafeInsetTop(), Align.center);
        backgroundTopLeftCorner.setPosition(700, backgroundGroup.getHeight() - 750 + heightOffset - myGame.applicationServices.getSafeInsetTop(), Align.bottomRight);
        backgroundTopRightCorner.setPosition(backgroundGroup.getWidth() - 450, backgroundGroup.getHeight() - 900 + heightOffset - myGame.applicationServices.getSafeInsetTop(), Align.bottomLeft);
        backgroundBottomRightCorner.setPosition(backgroundGroup.getWidth() - 750, 800 + myGame.applicationServices.getSafeInsetBottom(), Align.topLeft);

        // Places the corner's right edge at x 0, fully off the left side; its y stays at the
        // resting value read back in the move below.
        backgroundTopLeftCorner.setX(0, Align.right);
        backgroundTopLeftCorner.addAction(Actions.sequence(
                Actions.delay(.3f),
                Actions.moveToAligned(700, backgroundTopLeftCorner.getY(Align.bottomRight), Align.bottomRight,
                        2, Interpolation.exp10Out)));
        // The corner's bottom edge goes to the top of the group, hiding it above the screen before
        // it slides down.
        backgroundTopRightCorner.setY(backgroundGroup.getHeight(), Align.bottom);
        backgroundTopRightCorner.addAction(Actions.sequence(
                Actions.delay(0),
                Actions.moveToAligned(backgroundTopRightCorner.getX(Align.bottomLeft), backgroundGroup.getHeight() - 900 + heightOffset - myGame.applicationServices.getSafeInsetTop(), Align.bottomLeft,
                        2, Interpolation.exp10Out)));

        // Without an alignment this sets the left edge, so the line starts just past the right
        // side and slides to the center over 3.5 s.
        backgroundTopLine.setX(backgroundGroup.getWidth());
        backgroundTopLine.addAction(Actions.sequence(
                Actions.delay(.6f),
                Actions.moveToAligned(backgroundGroup.getWidth() / 2, backgroundTopLine.getY(Align.center), Align.center,
                        3.5f, Interpolation.exp5Out)));

        // The corner's top edge goes to y 0, hiding it below the screen before it rises to 800
        // plus the bottom safe inset.
        backgroundBottomRightCorner.setY(0, Align.top);
        backgroundBottomRightCorner.addAction(Actions.sequence(
                Actions.delay(.5f),
                Actions.moveToAligned(backgroundBottomRightCorner.getX(Align.topLeft), 800 + myGame.applicationServices.getSafeInsetBottom(), Align.topLeft,
                        2, Interpolation.exp10Out)));
    }

    /**
     * Plays the exit animation and then hands off to the game screen with the given level. Only
     * the first call is used until resetToDefault clears exitSequenceStarted, so a second click
     * cannot replace the level or restart the timer.
     */
    public void exitSequence(final String levelToLoad){
        if(!exitSequenceStarted) {
            this.levelToLoad = levelToLoad;
            exitSequenceStarted = true;
            Gdx.app.log(TAG, "Exit sequence initiated, trying to switch to mainMenuScreen.");
            // Starts at 5 for six letters and counts down, so M fades over 0.9 s and O over 0.4 s,
            // the reverse of the entrance order.
            float delayTime = (titleLetters.size - 1);
            for (Image titleLetter: titleLetters) {
                titleLetter.clearActions();
                titleLetter.addAction(Actions.fadeOut(.4f + (delayTime * .1f), Interpolation.fade));
                delayTime--;
            }

            playButton.clearActions();
            levelsButton.clearActions();
            storeButton.clearActions();
            settingsButton.clearActions();
            myGame.moreGames.getFolderButton().clearActions();
            // Input is disabled so nothing can be clicked while the buttons leave.
            playButton.setTouchable(Touchable.disabled);
            levelsButton.setTouchable(Touchable.disabled);
            storeButton.setTouchable(Touchable.disabled);
            settingsButton.setTouchable(Touchable.disabled);
            myGame.moreGames.getFolderButton().setTouchable(Touchable.disabled);
            // One target x for all four buttons, taken from the play button's pref width.
            float newX = - playButton.getPrefWidth() * 1.2f;

            float animationDuration = .7f;

            // The delays reverse the entrance order: settings leaves at 0, store at 0.1, levels at
            // 0.2 and play at 0.3, each over 0.7 s.
            playButton.addAction(Actions.sequence(
                    Actions.delay(.3f),
                    Actions.moveTo(newX, playButton.getY(),
                            animationDuration, Interpolation.pow3In)));
            levelsButton.addAction(Actions.sequence(
                    Actions.delay(.2f),
                    Actions.moveTo(newX, levelsButton.getY(),
                            animationDuration, Interpolation.pow3In)));
            storeButton.addAction(Actions.sequence(
                    Actions.delay(.1f),
                    Actions.moveTo(newX, storeButton.getY(),
                            animationDuration, Interpolation.pow3In)));
            settingsButton.addAction(Actions.sequence(
                    Actions.delay(0),
                    Actions.moveTo(newX, settingsButton.getY(),
                            animationDuration, Interpolation.pow3In)));

            myGame.moreGames.getFolderButton().addAction(Actions.sequence(
                    Actions.delay(0),
                    Actions.moveToAligned(myGame.moreGames.getFolderButton().getX(), -10, Align.topLeft,
                            animationDuration, Interpolation.pow3In)));

            backgroundTopLine.clearActions();
            backgroundTopLeftCorner.clearActions();
            backgroundTopRightCorner.clearActions();
            backgroundBottomRightCorner.clearActions();

            backgroundTopLine.addAction(Actions.sequence(
                    Actions.delay(0),
                    Actions.moveToAligned(backgroundGroup.getWidth(), backgroundTopLine.getY(Align.center), Align.left,
                            animationDuration, Interpolation.pow3In
                    )));
            backgroundTopLeftCorner.addAction(Actions.sequence(
                    Actions.delay(.15f),
                    Actions.moveToAligned(0, backgroundTopLeftCorner.getY(Align.bottomRight), Align.bottomRight,
                            animationDuration, Interpolation.pow3In
                    )));
            backgroundTopRightCorner.addAction(Actions.sequence(
                    Actions.delay(.3f),
                    Actions.moveToAligned(backgroundTopRightCorner.getX(Align.bottomLeft), backgroundGroup.getHeight(), Align.bottomLeft,
                            animationDuration, Interpolation.pow3In
                    )));
            backgroundBottomRightCorner.addAction(Actions.sequence(
                    Actions.delay(.45f),
                    Actions.moveToAligned(backgroundBottomRightCorner.getX(Align.topLeft), 0, Align.topLeft,
                            animationDuration, Interpolation.pow3In
                    )));
            // With six letters the first term is 0.4 + 0.5 = 0.9, which becomes 1 and then 1.15.
            // That is when the last animation ends, since the bottom-right corner starts at 0.45
            // and runs 0.7 s.
            float exitSequenceDelay = Math.max(.4f + .1f * (titleLetters.size - 1), 1);
            exitSequenceDelay = Math.max(1f, exitSequenceDelay);
            exitSequenceDelay = Math.max(1.15f, exitSequenceDelay);
            // The delay only counts down because render calls taskSchedulerUi.act each frame; the
            // actor is not added to any group here.
            taskSchedulerUi.addAction(Actions.delay(exitSequenceDelay, Actions.run(() -> {
                readyToSwitchScreen = true;
            })));
        }

    }

    public float getElapsedTime() {
        return elapsedTime;
    }

    public boolean isExitSequenceStarted() {
        return exitSequenceStarted;
    }



    /**
     * Closes the front window if any is open. Otherwise desktop shows the exit confirmation window
     * and Android quits the app at once; other platforms do nothing.
     */
    @Override
    public void backAction() {
        if(myGame.windowsManager.getOpenWindows().size > 0){
            myGame.windowsManager.closeWindowFront();
        } else {
            if(Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
                myGame.windowsManager.displayWindow(myGame.windowsManager.getExitWindow());
            } else if(Gdx.app.getType().equals(Application.ApplicationType.Android)){
                Gdx.app.exit();
            }
        }
    }

    /**
     * Runs every frame from render. Each actor first takes a palette color from entry 4 of
     * LINE_COLORS, with each button matching one background piece (index 0 for play and the
     * top-right corner, and so on). It then gets its lightness scaled by 1.5, and the buttons also
     * get their saturation scaled by 1.3.
     */
    protected void refreshColors() {
        backgroundTopRightCorner.setColor(myGame.colorTheme.LINE_COLORS.get(4).get(0));
        backgroundTopLeftCorner.setColor(myGame.colorTheme.LINE_COLORS.get(4).get(3));
        backgroundTopLine.setColor(myGame.colorTheme.LINE_COLORS.get(4).get(2));
        backgroundBottomRightCorner.setColor(myGame.colorTheme.LINE_COLORS.get(4).get(1));
        // The Image corners copy the palette color in setColor, so the scaling changes their own
        // color. Because the color is reset just before, the factor is applied once per frame
        // rather than growing each frame.
        ColorUtils.scaleLightness(backgroundTopRightCorner.getColor(), 1.5f);
        ColorUtils.scaleLightness(backgroundTopLeftCorner.getColor(), 1.5f);
        ColorUtils.scaleLightness(backgroundTopLine.getColor(), 1.5f);
        ColorUtils.scaleLightness(backgroundBottomRightCorner.getColor(), 1.5f);
        playButton.setColor(myGame.colorTheme.LINE_COLORS.get(4).get(0));
        levelsButton.setColor(myGame.colorTheme.LINE_COLORS.get(4).get(1));
        storeButton.setColor(myGame.colorTheme.LINE_COLORS.get(4).get(2));
        settingsButton.setColor(myGame.colorTheme.LINE_COLORS.get(4).get(3));
        ColorUtils.scaleLightness(playButton.getColor(), 1.5f);
        ColorUtils.scaleLightness(levelsButton.getColor(), 1.5f);
        ColorUtils.scaleLightness(storeButton.getColor(), 1.5f);
        ColorUtils.scaleLightness(settingsButton.getColor(), 1.5f);
        ColorUtils.scaleSaturation(playButton.getColor(), 1.3f);
        ColorUtils.scaleSaturation(levelsButton.getColor(), 1.3f);
        ColorUtils.scaleSaturation(storeButton.getColor(), 1.3f);
        ColorUtils.scaleSaturation(settingsButton.getColor(), 1.3f);
    }

    /**
     * Each frame it draws through the base screen, adds the delta to elapsedTime, advances the
     * exit timer, checks whether the game screen should open, and reapplies theme colors.
     */
    @Override
    public void render(float delta) {
        super.render(delta);
        elapsedTime += delta;
        taskSchedulerUi.act(delta);
        tryToSwitchToGameScreen();
        refreshColors();
    }

    /**
     * Shows the game-complete window and records in preferences that the message has been shown.
     */
    public void showGameCompleteWindow() {
        myGame.windowsManager.displayWindow(myGame.windowsManager.getGameCompleteWindow());
        myGame.preferences.setIsGameCompleteMessageShown(true);
    }

    /**
     * Switches at most once per exit: the flag is cleared and the timer's actions removed before
     * the transition. A null levelToLoad falls back to the first level.
     */
    private void tryToSwitchToGameScreen() {
        if(readyToSwitchScreen) {
            taskSchedulerUi.clearActions();
            readyToSwitchScreen = false;
            isFirstTimeOpenScreen = false;
            myGame.preferences.setIsFirstTimeOpenApp(false);
            myGame.transitionToGameScreen(levelToLoad != null ? levelToLoad : AppSpecificUtils.getFirstLevel());
        }
    }


    /**
     * The lifecycle overrides below only delegate to BaseScreen.
     */
    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void dispose() {
        super.dispose();
    }
}
