package com.miriro.matexo.library;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.miriro.matexo.MyGame;
import com.miriro.matexo.managers.Assets;
import com.miriro.matexo.utils.AppSpecificUtils;

/** Basic message toast.
 *
 */
public class BasicMessageToast extends Label {

    /** Minimum duration of a basic message toast - in seconds.
     *
     */
    private final float MIN_DURATION = 3f;
    /** Extra duration for each character in the message - in seconds.
     *
     */
    private final float DURATION_PER_CHAR = 0.07f;
    /** Default transition pixels.
     *
     */
    private final float DISTANCE_TRANSITION_DEFAULT = 100;
    /** Transition time.
     *
     */
    private final float TRANSITION_TIME = 0.4f;
    private float endX;
    private float endY;
    private int endPosAlignment;
    private MyGame myGame;

    /** Constructor.
     *
     * @param myGame - myGame object
     */
    public BasicMessageToast(MyGame myGame) {
        super("", new AppSpecificUtils.LabelStyleBuilder(myGame.localizationManager.getSmallFont())
                .setBackground(new NinePatchDrawable(myGame.assets.getNinePatch
                        (Assets.RegionName.ROUND_CORNER_30_PATCH)), null).build());
        this.myGame = myGame;
        setFontScale(1f);
        setWrap(true);
        setAlignment(Align.center);
        setVisible(false);
        getColor().a = 0;
        setWidth(MyGame.WORLD_WIDTH *0.75f);
        // The 75 px insets set the text padding inside the background and must be set before the
        // height is measured.
        getStyle().background.setLeftWidth(75);
        getStyle().background.setRightWidth(75);
        getStyle().background.setTopHeight(75);
        getStyle().background.setBottomHeight(75);
        setHeight(getPrefHeight());
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Tapping the toast dismisses it with a fade.
                hide(false);
            }
        });
    }

    public void setEndPos(float endX, float endY, int endPosAlignment) {
        this.endX = endX;
        this.endY = endY;
        this.endPosAlignment = endPosAlignment;
    }

    public void refreshPosition() {
        if(getParent() != null) {
            // Remove any existing MoveToAction
            for (final Action action : getActions()) {
                if (action instanceof MoveToAction) {
                    removeAction(action);
                    // Only the first MoveToAction found is removed.
                    break;
                }
            }
            // The toast is centred horizontally in its parent, and endX is not used here.
            setPosition(getParent().getWidth()/2f, endY, endPosAlignment);
        }
    }

    /** Refresh the colors of the given BasicMessageToast
     *
     */
    protected void refreshColors() {
        getStyle().fontColor = myGame.colorTheme.TOAST_FG;
        ((NinePatchDrawable)getStyle().background).getPatch().setColor(myGame.colorTheme.TOAST_BG);
    }

    /** Refresh the font of the toast.
     *
     */
    protected void refreshLocalization() {
        getStyle().font = myGame.localizationManager.getSmallFont();
        setStyle(getStyle());
    }

    /*
     * The width is fixed, so when the text spans several lines the height changes.
     * Therefore the height is also set whenever the text is set (which happens every time we toast).
     */
    @Override
    public void setText(CharSequence newText) {
        super.setText(newText);
        setHeight(getPrefHeight());
    }

    public void show() {
        // Longer texts stay longer. Example: 60 characters give 4.2 s, while 20 characters give
        // 1.4 s, which is raised to the 3 s minimum.
        show(Math.max(MIN_DURATION, getText().length() * DURATION_PER_CHAR));
    }

    /** Display the toast.
     *
     * @param duration duration.
     */
    public void show(float duration) {
        clearActions();
        toFront();
        setVisible(true);
        getColor().a = 0;
        // Starts 100 px below the end position and rises to it while fading in.
        setPosition(endX, endY - DISTANCE_TRANSITION_DEFAULT, endPosAlignment);
        addAction(Actions.sequence(Actions.fadeIn(TRANSITION_TIME, Interpolation.fade)
                , Actions.delay(duration)
                , Actions.fadeOut(TRANSITION_TIME * 2, Interpolation.fade)
                , Actions.visible(false)));
        // The current centre x is kept, so only the height changes.
        addAction(Actions.moveToAligned(getX(Align.center), endY, endPosAlignment, TRANSITION_TIME
                , Interpolation.pow4Out));
    }

    /** Hide the toast immediately or with animation if we pass a true or false parameter.
     *
     * @param immediate instant or animated hide
     */
    public void hide(boolean immediate) {
        clearActions();
        if(immediate) {
            getColor().a = 0;
            setVisible(false);
        } else {
            addAction(Actions.sequence(Actions.fadeOut(TRANSITION_TIME * 2, Interpolation.fade)
                    , Actions.visible(false)));
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        actTransition(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // The colours are set again after each draw and take effect on the next frame.
        refreshColors();
    }

    private void actTransition(float delta) {
    }
}
