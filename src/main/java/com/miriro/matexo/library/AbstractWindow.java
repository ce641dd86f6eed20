/*
 * A modal scene2d window base for popups. It keeps itself centered on the UI camera, fades and
 * slides in and out, and closes on a tap outside its bounds or on its close button. It also owns a
 * toast label for short messages. Subclasses build their content in reconstruct. display runs it
 * lazily when requiresReconstruction is set, and parentReconstruct runs it on demand, then
 * re-attaches the toast, since a rebuild that clears children drops it. Colors are reapplied
 * through refreshColors after every draw, and parentRefreshLocalization rebuilds the layout after
 * updating text and fonts.
 */
package com.miriro.matexo.library;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.miriro.matexo.MyGame;
import com.miriro.matexo.Theme.ColorUtils;
import com.miriro.matexo.customButtons.MyImageTextButton;
import com.miriro.matexo.managers.Assets;
import com.miriro.matexo.utils.AppSpecificUtils;

@SuppressWarnings({"EmptyMethod"})
public abstract class AbstractWindow extends Window {

    /** Empty string ""
     */
    protected static final String EMPTY_STRING = "";
    // Vertical offset for the show and hide slides: display starts the window this many pixels
    // higher and moves it down, and hide moves it up by the same amount.
    private static final int DEFAULT_TRANSITION_PIXELS = 50;
    // Seconds for both the fade and the slide, so the two actions end together.
    private static final float DEFAULT_ANIMATION_DURATION = 0.4f;
    // Set by display and cleared by hide; display skips its setup while this is true, and
    // refreshLayout uses it to choose between rebuilding now and deferring.
    protected boolean isShown = false;
    protected MyGame myGame;
    protected ImageButton closeButton;
    // Starts true so the first display builds the content; refreshLayout sets it again while
    // hidden, and parentReconstruct clears it.
    protected boolean requiresReconstruction = true;
    private BasicMessageToast basicMessageToast;
    // Scratch vector reused for the stage-to-local conversion in toast, so no vector is allocated
    // per call.
    private Vector2 stageToLocalVector = new Vector2();
    // Closes the window only when both the press and the release land outside its rectangle (local
    // x or y below zero or past width or height), so a drag that starts inside and ends outside
    // does not close it.
    private final ClickListener outsideTouchListener = new ClickListener() {
        boolean touchDownActivated;

        @Override
        public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
            if (x < 0 || x > getWidth() || y < 0 || y > getHeight())
                touchDownActivated = true;
            // Returning true claims the touch, which is what makes touchUp get called for this
            // pointer.
            return true;
        }

        @Override
        public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
            if (touchDownActivated
                    && (x < 0 || x > getWidth() || y < 0 || y > getHeight())) {
                myGame.windowsManager.closeWindow(AbstractWindow.this);
            }
            // Reset on every release so an outside press cannot pair with a later, unrelated
            // release.
            touchDownActivated = false;
        }
    };

    /** Constructor.
     *
     * @param myGame        myGame object
     */
    public AbstractWindow(final MyGame myGame) {
        // The window title is empty; the background is a rounded nine-patch and the stage
        // background is a one-pixel region stretched behind the modal window.
        super(EMPTY_STRING
                , new AppSpecificUtils.WindowStyleBuilder(myGame.localizationManager.getMediumFont())
                    .setBackground(new NinePatchDrawable(myGame.assets.getNinePatch
                            (Assets.RegionName.ROUND_CORNER_40_PATCH)), null)
                    .setStageBackground(new TextureRegionDrawable
                            (myGame.assets.getRegion(Assets.RegionName.UNIT_PIXEL)), null).build());
        this.myGame = myGame;

        setTransform(false);
        setModal(true);
        setMovable(false);
        setResizable(false);
        setOrigin(Align.center);
        align(Align.center);
        // 100 pixels of padding on every side; resetWindowWidth subtracts the horizontal part,
        // 200, when it sizes the window.
        pad(100);

        // Enabled for every window by default; subclasses can turn it off through the same setter.
        setCloseOnOutsideTouch(true);

        // The close button is created here but only placed and attached by addCloseButton, which
        // needs the final window size.
        closeButton = new ImageButton(new AppSpecificUtils.ImageButtonStyleBuilder().setImage(new TextureRegionDrawable
                (myGame.assets.getRegion(Assets.RegionName.BUTTON_CLOSE)), ColorUtils.OPACITY_50).build());
        closeButton.setSize(150, 150);
        closeButton.align(Align.center);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                myGame.windowsManager.closeWindow(AbstractWindow.this);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                // Hover sound only on desktop and only for pointer -1, which scene2d uses for
                // mouse movement without a pressed button.
                if(Gdx.app.getType() == Application.ApplicationType.Desktop && pointer == -1) {
                    myGame.assets.playSound(Assets.SOUND_HOVER);
                }
            }
        });

        // Added as a child so it shares the window's coordinates; toast and parentReconstruct add
        // it again after children are cleared.
        basicMessageToast = new BasicMessageToast(myGame);
        addActor(basicMessageToast);
    }

    /** Displays a toast message
     *
     * @param message   message to be displayed
     */
    protected void toast(String message) {
        // Without a stage the toast is dropped, since the fallback placement needs the stage size.
        if(getStage() != null) {
            addActor(basicMessageToast);
            basicMessageToast.setText(message);
            // If there is room below the window, the toast's top edge hangs 80 pixels under the
            // window's bottom. For example, a toast 200 high needs the window's y above 200 * 1.2
            // + 80 = 320. Otherwise the toast is centered at 40% of the stage height, converted
            // into this window's local coordinates.
            if (getY() > (basicMessageToast.getPrefHeight() *1.2f) + 80) {
                basicMessageToast.setEndPos(getWidth() / 2f, -80, Align.top);
            } else {
                stageToLocalVector.set(getStage().getWidth() / 2f, getStage().getHeight() * 0.4f);
                stageToLocalCoordinates(stageToLocalVector);
                basicMessageToast.setEndPos(stageToLocalVector.x, stageToLocalVector.y, Align.center);
            }
            basicMessageToast.show();
        }
    }

    // Default layout: buttons 1200 wide, at least 230 high, with 50 pixels between neighbours.
    protected Table getButtonsTableVertical(AbstractPopUpButton ... buttons) {
        return getButtonsTableVertical(1200, 230, 50, buttons);
    }

    protected Table getButtonsTableVertical(final float buttonsWidth, final float buttonsMinHeight
            , final float padding
            , final AbstractPopUpButton... buttons) {
        final Table buttonsTable = new Table();
        buttonsTable.setTransform(false);
        buttonsTable.setWidth(getWidth());
        buttonsTable.defaults().width(buttonsWidth);
        buttonsTable.defaults().minHeight(buttonsMinHeight);
        for(final AbstractPopUpButton button : buttons) {
            // Half the padding goes above and half below each button, so adjacent buttons are
            // separated by the full padding value; with no buttons the table is empty.
            buttonsTable.add(button).padTop(padding/2).padBottom(padding/2);
            buttonsTable.row();
        }
        // pack sizes the table to its preferred size, so the width set above does not survive.
        buttonsTable.pack();
        return buttonsTable;
    }

    public void setCloseOnOutsideTouch(final boolean closeOnOutsideTouch) {
        // Remove it first so the listener is never added twice
        removeListener(outsideTouchListener);
        if(closeOnOutsideTouch) {
            addListener(outsideTouchListener);
        }
    }

    // Always brings the window to the front; the rest runs only when it is not already shown, so
    // repeated calls while visible do not restart the animation.
    void display() {
        toFront();
        if(!isShown) {
            refreshPosition();
            isShown = true;
            onShow();
            if(requiresReconstruction) {
                parentReconstruct();
            }

            // Pending actions are cleared before starting, so a fade-out still running from hide
            // cannot make the window invisible again.
            clearActions();
            setVisible(true);
            getColor().a = 0;
            setTouchable(Touchable.enabled);
            // Starting 50 pixels higher and moving down by 50 ends exactly at the position just
            // computed.
            setY(getY() + DEFAULT_TRANSITION_PIXELS);
            addAction(Actions.fadeIn(DEFAULT_ANIMATION_DURATION, Interpolation.fade));
            addAction(Actions.moveBy(0, -DEFAULT_TRANSITION_PIXELS, DEFAULT_ANIMATION_DURATION, Interpolation.pow4Out));
        }
    }

    /** Hides the window.
     *
     * @param immediate instant or animated hide
     */
    public void hide(boolean immediate) {
        // Snapping to the resting position first discards any half-finished slide, so the hide
        // slide starts from the centered spot.
        refreshPosition();
        clearActions();
        // Input is cut immediately, even though the animated hide stays visible during the fade.
        setTouchable(Touchable.disabled);
        isShown = false;
        if(immediate) {
            setVisible(false);
            basicMessageToast.hide(true);
        } else {
            basicMessageToast.hide(false);
            // After the fade the actor is made invisible so it stops drawing, while the parallel
            // moveBy raises it 50 pixels.
            addAction(Actions.sequence(Actions.fadeOut(DEFAULT_ANIMATION_DURATION, Interpolation.fade)
                    , Actions.visible(false)));
            addAction(Actions.moveBy(0, DEFAULT_TRANSITION_PIXELS, DEFAULT_ANIMATION_DURATION
                    , Interpolation.pow3Out));
        }
    }

    // Centers the window horizontally on the UI camera and takes the lower of two y candidates.
    // For example, with camera y 960, viewport height 1920 and window height 1000, the first is
    // 960 - 400 = 560 and the second 0 + 920 * 0.6 = 552, so y = 552. Running MoveByActions are
    // removed first so an unfinished slide does not carry the window off this spot.
    protected void refreshPosition() {
        // Remove any existing MoveByAction
        for (final Action action : getActions()) {
            if (action instanceof MoveByAction) {
                removeAction(action);
            }
        }

        // Always above the middle
        final float yUpdatePos1 = myGame.cameraUi.position.y - getHeight() * 0.4f;
        // Always above the default Y Position
        final float yUpdatePos2 = myGame.cameraUi.position.y
                - myGame.cameraUi.viewportHeight / 2f
                + (myGame.cameraUi.viewportHeight - getHeight()) * 0.6f;
        // Take the lower of the two positions
        final float yUpdate = Math.min(yUpdatePos1, yUpdatePos2);
        setPosition(myGame.cameraUi.position.x - getWidth() / 2f, yUpdate);
    }

    // Puts the button's top-right corner 40 pixels in from the window's top-right corner; it reads
    // the current size, so call it after the layout has been packed.
    protected void addCloseButton() {
        closeButton.setPosition(getWidth()-40, getHeight()-40, Align.topRight);
        addActor(closeButton);
    }


    // While hidden, the rebuild is deferred to the next display.
    public void refreshLayout() {
        if(isShown) {
            parentReconstruct();
        } else {
            requiresReconstruction = true;
        }
    }

    // The width is reset before reconstruct so the subclass lays out against it; the toast is
    // repositioned and re-added afterwards because a reconstruct that clears children removes it.
    public void parentReconstruct() {
        resetWindowWidth();
        requiresReconstruction = false;
        reconstruct();
        basicMessageToast.refreshPosition();
        addActor(basicMessageToast);
    }

    /**
     * Setting the prefWidth of an actor isn't enough.
     * The window adds the left and the right padding to the prefWidth.
     * Therefore, we need to substract the sum of the left and right padding.
     */
    protected void resetWindowWidth() {
        // With pad(100) on both sides getPadX is 200, so the result is 92% of the world width
        // minus 200.
        setWidth(MyGame.WORLD_WIDTH * 0.92f - getPadX());
    }

    // The toast and subclass fonts and texts change first, then the layout is rebuilt so sizes
    // follow the new text.
    public void parentRefreshLocalization() {
        basicMessageToast.refreshLocalization();
        refreshLocalization();
        parentReconstruct();
    }

    public void parentRefreshColors() {
        basicMessageToast.refreshColors();
        refreshColors();
    }

    // Colors are reapplied after each draw, so a theme change shows from the next frame on.
    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        parentRefreshColors();
    }

    /** Reconstruct the given AbstractWindow.<br/><br/>
     *
     * Reconstruct the given AbstractWindow. It removes all of the actors of the window and adds them again.
     * This is useful when the position or the buttons of the widgets need to be updated.
     *
     */
    protected abstract void reconstruct();

    /** Method that refreshes the colors of the given AbstractWindow.<br/><br/>
     *
     * Method that refreshes the colors of the given AbstractWindow.
     *
     */
    protected abstract void refreshColors();

    /** Refresh all localization related information.<br/><br/>
     * <p>Refresh the information based on {@link com.badlogic.gdx.utils.I18NBundle}. If at any point we want to
     * change the language, we need to update the information.</p>
     *
     */
    protected abstract void refreshLocalization();

    /** Callback for when this window's display is called.
     *
     */
    protected void onShow() {}

    // Popup button with a centered, wrapped label; a button built without an image keeps only the
    // label cell.
    public static class AbstractPopUpButton extends MyImageTextButton {

        /** Image size for the button.
         *
         */
        public static float IMAGE_SIZE = 138f;
        /** Constructor.
         *
         * @param text                 text.
         * @param font                 font used.
         * @param imageDrawable        drawable used for image.
         * @param buttonBackgroundPatch NinePatchDrawable of the button.
         */
        public AbstractPopUpButton(String text, BitmapFont font, TextureRegionDrawable imageDrawable,
                                   NinePatchDrawable buttonBackgroundPatch) {
            super(text, font, imageDrawable, buttonBackgroundPatch);
            final float imageSize = IMAGE_SIZE;
            // With no drawable the children are cleared and only the label is added back.
            if(imageDrawable == null) {
                clearChildren();
                add(getLabel());
            }

            getLabel().setWrap(true);
            getLabel().setFontScale(1f);
            getLabel().setAlignment(Align.center);
            getImage().setAlign(Align.center);
            getLabelCell().padTop(20f).padBottom(20f);
            getLabelCell().growX();
            // With an image, the 138-pixel icon gets 50 pixels on each side and the label's right
            // pad is 100 + 138 * 0.7 = 196.6; without one, the label is padded 50 on both sides.
            if(getImageCell() != null) {
                getImageCell().size(imageSize, imageSize);
                getImageCell().padLeft(50f).padRight(50f);
                getLabelCell().padLeft(50f);
                getLabelCell().padRight(100f + imageSize * 0.7f);
            } else {
                getLabelCell().padLeft(50f);
                getLabelCell().padRight(50f);
            }
            // Image and label ignore touches, so presses land on the button itself.
            getImage().setTouchable(Touchable.disabled);
            getLabel().setTouchable(Touchable.disabled);
            align(Align.left);
        }

    }

}
