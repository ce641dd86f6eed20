/*
 * Serves as the base for screens, setting up a main stage and a pause stage over the game's shared
 * UI viewport, a layered set of groups on the main stage, and an input multiplexer. The UI area is
 * split into bottom, center and top bands whose heights come from ScreenProperties ratios.
 * refreshGroupsLayout recomputes them on every resize and then calls the onRefreshLayout hook.
 * Subclasses supply backAction, which checkInputs calls for the back key or, on desktop, Escape.
 * show wires up input, the shared background actor and banner ads.
 */
package com.miriro.matexo.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.miriro.matexo.MyGame;
import com.miriro.matexo.Theme.ColorUtils;
import com.miriro.matexo.managers.DisableMultiTouchProcessor;

public abstract class BaseScreen extends ScreenAdapter {
    private final String TAG = getClass().getSimpleName();

    public final MyGame myGame;
    public Stage mainStage;
    public Stage pauseStage;
    public InputMultiplexer multiplexer;

    /**
     * This is the group on which should be put the background image.
     * It is under all group, and touch input is disabled for this.
     */
    public Group backgroundGroup;

    public Group foregroundGroup;

    /**
     * This is the container group for UI elements.
     */
    public Group uiGroup;

    /**
     * The group for the bottom part of the UI.
     */
    public Group bottomUiGroup;

    /**
     * The group for the top part of the UI.
     */
    public Group topUiGroup;

    /**
     * The group for the center part of the UI.
     */
    public Group centerUiGroup;

    public ScreenProperties sp;
    /**
     * Gates enableInputs; while this is false, enableInputs leaves the current input processor
     * unchanged.
     */
    private boolean inputEnablePermitted = true;

    /**
     * Is the layout changing when displaying a Banner Ad.
     */
    private boolean layoutIncludesBannerAdOffset = false;

    /**
     * myGame and sp are assigned before initGroups, since it reads the game's viewport and batches
     * and its layout pass reads sp.
     */
    public BaseScreen(MyGame myGame, ScreenProperties sp) {
        this.backgroundGroup = new Group();
        this.foregroundGroup = new Group();

        this.uiGroup = new Group();
        this.bottomUiGroup = new Group();
        this.topUiGroup = new Group();
        this.centerUiGroup = new Group();
        this.myGame = myGame;
        this.sp = sp;

        initGroups(sp.SCREEN_ALLOWS_BANNER_ADS);

        // Only the three UI bands fade in; background and foreground appear at full opacity.
        if (sp.FADE_IN_TIME > 0) {
            topUiGroup.setColor(ColorUtils.OPACITY_0);
            centerUiGroup.setColor(ColorUtils.OPACITY_0);
            bottomUiGroup.setColor(ColorUtils.OPACITY_0);

            topUiGroup.addAction(Actions.fadeIn(sp.FADE_IN_TIME, Interpolation.fade));
            centerUiGroup.addAction(Actions.fadeIn(sp.FADE_IN_TIME, Interpolation.fade));
            bottomUiGroup.addAction(Actions.fadeIn(sp.FADE_IN_TIME, Interpolation.fade));
        }
    }



    private void initGroups(boolean screenAllowsBannerAds) {

        // Both stages share the viewport but draw with separate sprite batches.
        mainStage = new Stage(myGame.viewportUi, myGame.spriteBatchMainStage);
        mainStage.getRoot().setSize(mainStage.getWidth(), mainStage.getHeight());

        pauseStage = new Stage(myGame.viewportUi, myGame.spriteBatchPauseStage);
        pauseStage.getRoot().setSize(pauseStage.getWidth(), pauseStage.getHeight());

        // Non-transform groups draw their children without applying the group's own rotation or
        // scale, so any set on these groups has no visual effect.
        backgroundGroup.setTransform(false);
        foregroundGroup.setTransform(false);

        uiGroup.setTransform(false);
        bottomUiGroup.setTransform(false);
        topUiGroup.setTransform(false);
        centerUiGroup.setTransform(false);

        backgroundGroup.setTouchable(Touchable.disabled);
        foregroundGroup.setTouchable(Touchable.disabled);

        // Added in this order so the top band draws above the center band, and both draw above the
        // bottom band.
        uiGroup.addActor(bottomUiGroup);
        uiGroup.addActor(centerUiGroup);
        uiGroup.addActor(topUiGroup);

        multiplexer = new InputMultiplexer();
        // InputMultiplexer stops at the first processor that handles an event, so the multi-touch
        // filter runs first and the pause stage gets input before the main stage.
        multiplexer.addProcessor(new DisableMultiTouchProcessor());
        multiplexer.addProcessor(pauseStage);
        multiplexer.addProcessor(mainStage);

        // Caught keys skip the system's default handling, so Back and Menu reach checkInputs
        // instead.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        Gdx.input.setCatchKey(Input.Keys.MENU, true);

        mainStage.addActor(backgroundGroup);
        mainStage.addActor(foregroundGroup);
        mainStage.addActor(uiGroup);

        refreshGroupsLayout();
    }

    /**
     * Disable the input from the stage of that screen.
     */
    public void disableInputs() {
        System.out.println(this.getClass().getSimpleName() + " Disabling input.");
        // Clears the global processor, so no stage of any screen receives input until enableInputs
        // runs.
        Gdx.input.setInputProcessor(null);
    }

    /**
     * Enable the input from the stage of that screen.
     */
    public void enableInputs() {
        if (inputEnablePermitted) {
            System.out.println(this.getClass().getSimpleName() + " Enabling inputs.");
            Gdx.input.setInputProcessor(multiplexer);
        } else {
            System.out.println(this.getClass().getSimpleName() + " Cannot enable inputs, no permission.");
        }
    }

    /**
     * This method should be called in the resize() method of any screen which extends this class.
     */
    public void refreshGroupsLayout() {

        mainStage.getRoot().setSize(mainStage.getWidth(), mainStage.getHeight());
        pauseStage.getRoot().setSize(pauseStage.getWidth(), pauseStage.getHeight());

        // Extra height of the screen beyond the game world's aspect ratio
        float bottomOffset = Math.max(0, mainStage.getHeight() * ((float)Gdx.graphics.getBackBufferHeight() / Gdx.graphics.getBackBufferWidth() - MyGame.WORLD_HEIGHT / MyGame.WORLD_WIDTH));

        // For example, a stage height of 1000, a back buffer height/width of 2.0 and a world ratio
        // of 1.6 give bottomOffset = 400 and uiHeight = 600. When the screen is relatively wider
        // than the world, bottomOffset is clamped to 0.
        float uiHeight = mainStage.getHeight() - bottomOffset;


        backgroundGroup.setSize(mainStage.getWidth(), mainStage.getHeight());
        foregroundGroup.setSize(mainStage.getWidth(), mainStage.getHeight());

        uiGroup.setSize(this.mainStage.getWidth(), this.mainStage.getHeight());
        // Bands stack upward from y = 0, each taking its ratio of uiHeight plus its ratio of
        // bottomOffset. With the default 0.15/0.7/0.15 split and the example above, the heights
        // are 150, 700 and 150, filling all 1000.
        bottomUiGroup.setBounds(0, 0, mainStage.getWidth(), sp.BOTTOM_GROUP_RATIO * uiHeight + sp.BOTTOM_GROUP_EXTRA_HEIGHT_RATIO * bottomOffset);
        centerUiGroup.setBounds(0, bottomUiGroup.getHeight(), mainStage.getWidth(), sp.CENTER_GROUP_RATIO * uiHeight + sp.CENTER_GROUP_EXTRA_HEIGHT_RATIO * bottomOffset);
        topUiGroup.setBounds(0, bottomUiGroup.getHeight() + centerUiGroup.getHeight(), mainStage.getWidth(), sp.TOP_GROUP_RATIO * uiHeight + sp.TOP_GROUP_EXTRA_HEIGHT_RATIO * bottomOffset);

        // Runs after the bands have their final bounds, so overrides can position actors against
        // them.
        onRefreshLayout();
    }

    public void onRefreshLayout() {
        // Override if necessary
    }

    public boolean isScreenAllowsBannerAds() {
        return sp.SCREEN_ALLOWS_BANNER_ADS;
    }

    public void checkInputs() {

        // isKeyJustPressed is true only on the frame of the press, so backAction runs once per
        // press as long as this is called every frame.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            backAction();
        }

        // Needed on desktop
        if (Gdx.app.getType() == Application.ApplicationType.Desktop && Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE)) {
            backAction();
        }
    }

    public abstract void backAction();

    public ShaderProgram getDefaultShader() {
        if (myGame.ditheringEnabled) {
            return myGame.ditherShader;
        }
        return null;
    }

    @Override
    public void render(float delta) {
        myGame.screenRenderer.render(this, delta);
    }

    @Override
    public void resize(int width, int height) {
        refreshGroupsLayout();
    }

    /**
     * Set the background image in the group and initialise the input controller.
     */
    @Override
    public void show() {

        Gdx.app.log(TAG, "Show");
        enableInputs();

        // The game owns a single background actor, so each shown screen moves it into its own
        // backgroundGroup; addActor removes it from its previous parent.
        backgroundGroup.addActor(myGame.background);
        myGame.background.setSize(backgroundGroup.getWidth(), backgroundGroup.getHeight());
        myGame.background.setPosition(0, 0);
        myGame.background.toBack();


        // Banner visibility follows this screen's setting each time it is shown.
        if (isScreenAllowsBannerAds()) {
            myGame.tryToLoadBannerAds();
            myGame.tryToShowBannerAds(true);
        } else {
            myGame.tryToHideBannerAds(true);
        }

    }


    @Override
    public void hide() {
        Gdx.app.log(TAG, "Hide");

    }

    @Override
    public void pause() {
        Gdx.app.log(TAG, "Pause");
        myGame.pauseGame();

    }

    @Override
    public void resume() {
        Gdx.app.log(TAG, "Resume");
        myGame.resumeGame();
    }

    @Override
    public void dispose() {
        Gdx.app.log(TAG, "Dispose");

        // Stage.dispose does not dispose a batch passed to its constructor, so the game's batches
        // stay usable after this.
        mainStage.dispose();
        pauseStage.dispose();
    }
}
