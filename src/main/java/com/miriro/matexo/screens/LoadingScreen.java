/*
 * Shows a fading headphones image and a spinning loader while the game prepares. Once
 * setGameReady(true) has been called and at least 1.5 seconds have passed, it fades everything out
 * together with the clear color and hands over to the game. It renders its own stage directly. Its
 * lifecycle overrides place no background or banner ads and do not forward pause or resume to the
 * game.
 */
package com.miriro.matexo.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ColorAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ScreenUtils;
import com.miriro.matexo.MyGame;
import com.miriro.matexo.Theme.ColorUtils;
import com.miriro.matexo.managers.Assets;

/**
 * This is the Screen which is shown at the opening of the game while it gets ready.
 */
public class LoadingScreen extends BaseScreen {

    final String TAG = getClass().getSimpleName();
    /**
     * Set once the stages are freed in the transition callback, so a later dispose call does
     * nothing.
     */
    private boolean disposed;

    /** At least X seconds wait, even if load is finished. */
    private final float MINIMUM_DISPLAY_TIME = 1.5f;

    private final float FADE_OUT_DURATION = 2f;

    private float currentElapsedTime;
    private boolean isGameReady;
    private boolean transitionOnGoing;
    /**
     * Not attached to any actor; render advances it by hand and uses its color as the clear color.
     */
    private ColorAction bgColorAction;

    private Image loadingImage;
    private Image headphonesImage;

    public LoadingScreen(MyGame myGame) {
        // Gives the three bands a 20/60/20 share of both the UI height and the extra height, so
        // the headphones image sits in a tall middle band.
        super(myGame,
                new ScreenProperties.Builder()
                        .setBottomGroupRatio(0.2f)
                        .setCenterGroupRatio(0.6f)
                        .setTopGroupRatio(0.2f)
                        .setBottomGroupExtraHeightRatio(0.2f)
                        .setCenterGroupExtraHeightRatio(0.6f)
                        .setTopGroupExtraHeightRatio(0.2f)
                        .build());
        currentElapsedTime = 0;
        isGameReady = false;
        transitionOnGoing = false;

        this.bgColorAction = new ColorAction();
        // This Color instance is the one changed from near-black to black, and render reads it
        // through getColor.
        this.bgColorAction.setColor(new Color(0.05f, 0.05f, 0.05f, 1));
        this.bgColorAction.setEndColor(Color.BLACK);
        this.bgColorAction.setDuration(FADE_OUT_DURATION);
        this.bgColorAction.setInterpolation(Interpolation.pow3In);

        this.headphonesImage = new Image(new TextureRegionDrawable(myGame.assets.getRegion(Assets.LoadingRegionName.HEADPHONES)));
        this.headphonesImage.setColor(ColorUtils.DARKEN_30);
        // Alpha is zeroed after the darkening tint, then fades up to full over one second.
        this.headphonesImage.getColor().a = 0;
        this.headphonesImage.addAction(Actions.alpha(1f, 1f, Interpolation.fade));
        this.headphonesImage.setAlign(Align.center);
        this.headphonesImage.setOrigin(Align.center);
        this.loadingImage = new Image(new TextureRegionDrawable(myGame.assets.getRegion(Assets.LoadingRegionName.LOADING_ANIMATION)));

        this.loadingImage.setSize(150, 150);
        this.loadingImage.getColor().a = 0;
        this.loadingImage.setAlign(Align.center);
        this.loadingImage.setOrigin(Align.center);
        this.loadingImage.addAction(Actions.alpha(0.7f, 0.3f, Interpolation.fade));
        // Spins one full clockwise turn every two seconds until its actions are cleared.
        this.loadingImage.addAction(Actions.forever(Actions.rotateBy(-360f, 2f)));
        this.centerUiGroup.addActor(headphonesImage);
        this.bottomUiGroup.addActor(loadingImage);
        // Band sizes are valid here because the superclass constructor already ran
        // refreshGroupsLayout. The spinner hangs from the top edge of the bottom band and is
        // centered horizontally, since every band spans the full stage width.
        this.headphonesImage.setPosition(centerUiGroup.getWidth() / 2f, centerUiGroup.getHeight() * 0.6f, Align.center);
        this.loadingImage.setPosition(centerUiGroup.getWidth() / 2f, bottomUiGroup.getHeight(), Align.top);
    }

    @Override
    public void backAction() {

        // Only Android exits; on other platforms the back key does nothing here.
        if (Gdx.app.getType().equals(Application.ApplicationType.Android)) {
            Gdx.app.exit();
        }

    }

    @Override
    public void render(float delta) {

        // Clear the screen
        ScreenUtils.clear(bgColorAction.getColor());

        // Act and draw the Stage
        mainStage.act(delta);
        mainStage.draw();

        // Decide to perform the transition

        currentElapsedTime += delta;
        // For example, if the game is ready at 0.4 s the transition starts at 1.5 s, and if it is
        // ready at 3 s it starts then. transitionOnGoing keeps the transition from starting twice.
        if (currentElapsedTime >= MINIMUM_DISPLAY_TIME && isGameReady && !transitionOnGoing) {
            transitionOnGoing = true;
            // Transition
            headphonesImage.clearActions();
            headphonesImage.addAction(Actions.sequence(
                    Actions.fadeOut(FADE_OUT_DURATION, Interpolation.fade),
                    Actions.delay(0.2f),
                    Actions.run(() -> {
                        // Runs 2.2 s after the transition starts. disposed is set right after, so
                        // the guarded dispose below skips a second release of the stages.
                        dispose();
                        disposed = true;
                        myGame.transitionFromLoadingScreenToGame();
                        myGame.updateRevoke();
                        myGame.tryToScheduleDailyRewardNotification();
                    })));
            loadingImage.addAction(Actions.fadeOut(FADE_OUT_DURATION, Interpolation.fade));
        }


        if (transitionOnGoing) {
            // Advances the background fade only once the transition starts, so it lasts as long as
            // the headphones image fade-out.
            bgColorAction.act(delta);
        }

    }


    public void setGameReady(boolean isGameReady) {
        this.isGameReady = isGameReady;
    }






    /**
     * Initialise the input controller.
     */
    @Override
    public void show() {

        Gdx.app.log(TAG, "Show");
        enableInputs();
    }


    @Override
    public void hide() {
        Gdx.app.log(TAG, "Hide");

    }

    @Override
    public void pause() {
        Gdx.app.log(TAG, "Pause");

    }

    @Override
    public void resume() {
        Gdx.app.log(TAG, "Resume");
    }

    @Override
    public void dispose() {

        if (!disposed) {
            super.dispose();
        }
    }
}
