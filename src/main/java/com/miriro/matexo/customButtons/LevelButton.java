/*
 * Level-select button labelled with a level number. Its background tint shows whether the player
 * has solved that level, and a pulsing child highlight marks the current selection. refreshColor
 * reads the state given to setPlayerLevelState, and until one is set it uses the default
 * background.
 */
package com.miriro.matexo.customButtons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.miriro.matexo.MyGame;
import com.miriro.matexo.Theme.ColorUtils;
import com.miriro.matexo.components.PlayerLevelState;
import com.miriro.matexo.managers.Assets;

public class LevelButton extends MyTextButton {

    private MyGame myGame;
    private String levelNumberString;
    private Image selectedHighlight;
    private PlayerLevelState playerLevelState;

    public LevelButton(MyGame myGame, String levelNumberString, BitmapFont font, TextureRegionDrawable backgroundDrawable) {

        super(levelNumberString, font, backgroundDrawable);
        this.myGame = myGame;
        this.levelNumberString = levelNumberString;

        selectedHighlight = new Image(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.LEVEL_BUTTON_HIGHLIGHT)), Scaling.fit) {
            // Reused on every frame to hold the highlight's own color during drawing, so draw
            // allocates nothing.
            Color temp = new Color();

            @Override
            public void draw(Batch batch, float parentAlpha) {
                // LEARNING: Adds to the destination color.
                batch.setBlendFunction(GL20.GL_DST_COLOR, GL20.GL_ONE);
                // Save the color, scale it by parentAlpha so a fading parent fades the highlight,
                // then restore it. Without the restore the color would shrink every frame and
                // fight the color action.
                temp.set(getColor());
                getColor().mul(parentAlpha);
                super.draw(batch, parentAlpha);
                setColor(temp);

                // Puts back normal alpha blending so actors drawn after the highlight in the same
                // batch are not brightened too.
                batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            }
        };
        selectedHighlight.setAlign(Align.center);
        selectedHighlight.setOrigin(Align.center);
        // Taps pass through the highlight to the button underneath.
        selectedHighlight.setTouchable(Touchable.disabled);
        selectedHighlight.setPosition(0, 0);
        selectedHighlight.setVisible(false);
        // Under the blend above, result = dst * src + dst. Black therefore adds nothing, while for
        // example dst 0.5 with src 0.2 gives 0.6.
        selectedHighlight.setColor(Color.BLACK);
        // Fades to ColorUtils.DARKEN_20 and back to black, one second each way, repeating forever
        // even while the highlight is hidden.
        selectedHighlight.addAction(Actions.forever(Actions.sequence(Actions.color(ColorUtils.DARKEN_20, 1.0f, Interpolation.smooth), Actions.color(Color.BLACK, 1.0f, Interpolation.smooth))));

        addActor(selectedHighlight);
    }

    public void setPlayerLevelState(PlayerLevelState playerLevelState) {
        this.playerLevelState = playerLevelState;
    }

    public void refreshLocalization() {
        // Writes the current small font into the existing style and assigns that style again so
        // the label picks up the new font.
        getStyle().font = myGame.localizationManager.getSmallFont();
        setStyle(getStyle());
    }

    public void refreshColor() {
        // If the level has been solved, it should be highlighted
        if (playerLevelState != null && playerLevelState.getState() == PlayerLevelState.State.SOLVED) {
            setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);
        } else {
            setBackgroundColor(ColorUtils.DEFAULT_BACKGROUND_COLOR);
        }
    }

    public void setSelected(final boolean isSelected) {
        selectedHighlight.setVisible(isSelected);
    }

    public String getLevelNumberString() {
        return levelNumberString;
    }
}
