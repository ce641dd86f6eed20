/*
 * Builds the starting node of a connection line. The node is a stack of images (shadow, solid
 * background, inner glow, outer glow and a darkened inner circle) with a centred label that shows
 * the starting value. The constructor adds the layers, calls reset, and registers a listener so
 * that each font change re-runs refreshLocalization. refreshLayout sizes the circle and writes the
 * value into the label, so a new setStartingValue only shows after the next refreshLayout.
 * startPopInAnimation walks the chain through getNext and staggers each node's pop-in, and the
 * node always reports itself valid and solved.
 */
package com.miriro.matexo.models.objects.uninteractables;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.miriro.matexo.MyGame;
import com.miriro.matexo.Theme.ColorUtils;
import com.miriro.matexo.controllers.LevelController;
import com.miriro.matexo.utils.AppSpecificUtils;

public class StartingConnectionLineNode extends BaseEdgeConnectionLineNode {

    private Image innerCircle;
    private Label label;
    private int startingValue;

    public StartingConnectionLineNode(MyGame myGame, LevelController controller) {
        super(myGame, controller);

        //setup shadow
        shadow = new Image(squareGridDrawables.startingShadow, Scaling.fill);
        shadow.setOrigin(Align.center);
        shadow.setTouchable(Touchable.disabled);
        // Children draw in the order they are added, so the shadow sits under the background, the
        // glows, the circle and the label.
        addActor(shadow);
        background = new Image(squareGridDrawables.startingSolid, Scaling.fill);
        background.setOrigin(Align.center);
        background.setTouchable(Touchable.disabled);
        addActor(background);
        innerGlow = new Image(squareGridDrawables.startingInnerGlow, Scaling.fill);
        innerGlow.setOrigin(Align.center);
        innerGlow.setTouchable(Touchable.disabled);
        addActor(innerGlow);
        outerGlow = new Image(squareGridDrawables.startingOuterGlow, Scaling.fill);
        outerGlow.setOrigin(Align.center);
        outerGlow.setTouchable(Touchable.disabled);
        addActor(outerGlow);

        //setup inner circle
        innerCircle = new Image(squareGridDrawables.startingInnerCircle, Scaling.fill);
        innerCircle.setOrigin(Align.center);
        innerCircle.setTouchable(Touchable.disabled);
        innerCircle.setColor(ColorUtils.OPACITY_50_DARK);
        addActor(innerCircle);

        //setup label
        Label.LabelStyle labelStyle = new AppSpecificUtils.LabelStyleBuilder(myGame.localizationManager.getNumbersFont())
                .build();
        label = new Label("", labelStyle);
        label.setColor(Color.WHITE);
        label.setAlignment(Align.center);
        label.setOrigin(Align.center);
        addActor(label);

        // The reset override uses label and innerCircle, so it can only run after both are
        // assigned.
        reset();
        registerLocalizationListener();
        refreshLocalization();
    }

    @Override
    public void reset() {
        super.reset();

        // Running actions are cleared first; otherwise an unfinished animation would keep
        // overwriting the colour and scale restored below.
        label.clearActions();
        label.setColor(Color.WHITE);
        label.setFontScale(0.95f);
        label.setVisible(true);
        innerCircle.clearActions();
        innerCircle.setColor(ColorUtils.OPACITY_50_DARK);
        innerCircle.setScale(1f);
        innerCircle.setVisible(true);
    }

    private void registerLocalizationListener() {
        myGame.localizationManager.addListener(this::refreshLocalization);
    }

    private void refreshLocalization() {
        // The style object is changed in place, then passed back in, so the label re-reads the
        // font and redoes its layout.
        label.getStyle().font = myGame.localizationManager.getNumbersFont();
        label.setStyle(label.getStyle());
    }

    @Override
    public void refreshLayout() {
        super.refreshLayout();

        //inner circle
        innerCircle.setOrigin(Align.center);
        // The circle covers 63% of each side; a 100x100 node gets a 63x63 circle centred at (50,
        // 50).
        innerCircle.setSize(getWidth() * 0.63f,
                getHeight() * 0.63f);
        innerCircle.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);

        //label
        label.setText(startingValue);
        label.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);
    }

    @Override
    public void refreshDynamicColors() {
        super.refreshDynamicColors();
    }

    public void startPopInAnimation(float initialDelay, float delayIncrement) {
        BaseConnectionLineNode currentNode = this;
        float delay = initialDelay;

        // The delay grows per node: with 0.1 and 0.05, this node pops at 0.1, the next at 0.15 and
        // the third at 0.2, and the walk stops once getNext returns null.
        while (currentNode != null) {
            currentNode.popIn(delay);
            currentNode = currentNode.getNext();
            delay += delayIncrement;
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    public int getStartingValue() {
        return startingValue;
    }

    public void setStartingValue(int startingValue) {
        this.startingValue = startingValue;
    }

    @Override
    public boolean isNodeValid() {
        return true;
    }

    @Override
    public boolean isNodeSolved() {
        return true;
    }
}
