/*
 * A scene2d button showing one level pack in a list: a tinted side band, title and difficulty
 * labels, a completed-levels ratio, a lock icon, an ad-progress button, an unlock button and a
 * pulsing selection highlight. The constructor lays every child out at fixed coordinates inside a
 * 1440x345 area and then calls refreshState. refreshState reads the pack's stored state from
 * preferences and decides which children are visible and touchable, and whether the button itself
 * accepts clicks. refreshLocalization swaps fonts and shares refreshTextsAndPositions with
 * refreshState. draw tints children by press or hover state, but only while the pack is UNLOCKED.
 */
package com.miriro.matexo.customButtons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.miriro.matexo.MyGame;
import com.miriro.matexo.Theme.ColorUtils;
import com.miriro.matexo.components.PackInfo;
import com.miriro.matexo.components.PackState;
import com.miriro.matexo.enums.MyBundle;
import com.miriro.matexo.library.AbstractWindow;
import com.miriro.matexo.managers.Assets;
import com.miriro.matexo.utils.AppSpecificUtils;

/**
 * Children are placed with absolute coordinates rather than table cells, so every position depends
 * on the fixed size set in the constructor.
 */
public class PackButton extends Button {

    private Image selectedHighlight, gradient;
    private boolean isUnlocked, isSelected;
    private Table packLabelDifficultyTable;
    private Label packLabel, packDifficulty;
    private Label levelCompleteRatio;
    private Image lock, animationImageGlow;
    private MyImageTextButton watchAdsButton;
    private MyTextButton unlockButton;

    private PackState packState;
    private MyGame myGame;
    private PackInfo packInfo;
    private PackButtonStyle packButtonStyle;

    /**
     * Only the up drawable is copied, so a locked pack keeps the deselected background without any
     * down or over change.
     */
    private Button.ButtonStyle unclickableStyle = new Button.ButtonStyle();

    public PackButton(MyGame myGame, PackInfo packInfo, PackButtonStyle packButtonStyle) {
        super(packButtonStyle.backgroundStyleDeselected);
        unclickableStyle.up = packButtonStyle.backgroundStyleDeselected.up;
        this.myGame = myGame;
        this.packInfo = packInfo;
        this.packButtonStyle = packButtonStyle;
        pad(0);
        // All child geometry derives from this size: for example, the band is 0.04 * 1440 = 57.6
        // wide and 345 tall.
        setSize(1440, 345);

        gradient = new Image(myGame.assets.getNinePatch(Assets.RegionName.PACK_BAND));
        // The band takes its tint from the pack's own theme, not the game's current theme that
        // refreshColor uses.
        gradient.setDrawable(((NinePatchDrawable) gradient.getDrawable()).tint(packInfo.getColorTheme().CALL_TO_ACTION));
        gradient.setAlign(Align.center);
        gradient.setOrigin(Align.center);
        gradient.setSize(getWidth() * 0.04f, getHeight());
        gradient.setTouchable(Touchable.disabled);
        gradient.setPosition(0f,0);

        // The highlight covers the rest of the width, 1440 - 57.6 = 1382.4, starting at the band's
        // right edge.
        selectedHighlight = new Image(new NinePatchDrawable(myGame.assets.getNinePatch(Assets.RegionName.ROUND_CORNER_20_PATCH))) {

            Color temp = new Color();
            @Override
            public void draw(Batch batch, float parentAlpha) {
                // multiplicative-additive blend so the highlight brightens what is beneath it
                batch.setBlendFunction(GL20.GL_DST_COLOR, GL20.GL_ONE);
                // Scaling by parentAlpha changes the actor's color in place, so it is saved and
                // restored to keep the running color action working from the unscaled value.
                temp.set(getColor());
                getColor().mul(parentAlpha);
                super.draw(batch, parentAlpha);
                setColor(temp);
                // Restores standard alpha blending; otherwise every later draw in the same batch
                // would keep the brightening blend.
                batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            }
        };
        selectedHighlight.setAlign(Align.center);
        selectedHighlight.setOrigin(Align.center);
        selectedHighlight.setSize(getWidth() - gradient.getWidth(), getHeight());
        selectedHighlight.setTouchable(Touchable.disabled);
        selectedHighlight.setPosition(gradient.getX(Align.right), gradient.getY());
        selectedHighlight.setVisible(false);

        // With the DST_COLOR/ONE blend, black adds nothing, so the loop pulses from no change up
        // to a DARKEN_10 brightening and back every 2 seconds.
        selectedHighlight.setColor(Color.BLACK);
        selectedHighlight.addAction(Actions.forever(Actions.sequence(
                Actions.color(ColorUtils.DARKEN_10, 1f, Interpolation.smooth),
                Actions.color(Color.BLACK, 1f, Interpolation.smooth)
        )));

        packLabel = new Label("", packButtonStyle.labelStyle);
        packLabel.setTouchable(Touchable.disabled);
        packLabel.setAlignment(Align.left);

        packDifficulty = new Label("", packButtonStyle.labelStyle);
        packDifficulty.setTouchable(Touchable.disabled);
        packDifficulty.setAlignment(Align.left);
        packDifficulty.setFontScale(0.85f);
        packDifficulty.setColor(ColorUtils.DARKEN_20);

        packLabelDifficultyTable = new Table();
        packLabelDifficultyTable.align(Align.left);
        packLabelDifficultyTable.add(packLabel).padBottom(20).align(Align.left);
        packLabelDifficultyTable.row();
        packLabelDifficultyTable.add(packDifficulty).align(Align.left);
        packLabelDifficultyTable.pack();
        // The left edge sits 75 past the band: 57.6 + 75 = 132.6, vertically centred.
        packLabelDifficultyTable.setPosition(gradient.getX(Align.right) + 75, getHeight() * 0.5f, Align.left);

        levelCompleteRatio = new Label("", packButtonStyle.labelStyle);
        levelCompleteRatio.setTouchable(Touchable.disabled);
        levelCompleteRatio.setAlignment(Align.right);
        // Mirrors the table's left margin from the right edge: the right edge lands at 1440 -
        // 132.6 = 1307.4.
        levelCompleteRatio.setPosition(this.getWidth() - packLabelDifficultyTable.getX(), this.getHeight()/2, Align.right);

        lock = new Image(packButtonStyle.lock, Scaling.fit);
        lock.setAlign(Align.center);
        lock.setOrigin(Align.center);
        lock.setSize(100, 100);
        lock.setTouchable(Touchable.disabled);
        lock.setPosition(getWidth()/2, getHeight() / 2, Align.center);

        watchAdsButton = new MyImageTextButton("", myGame.localizationManager.getSmallFont(),
                (TextureRegionDrawable) packButtonStyle.watchAds,
                (NinePatchDrawable)packButtonStyle.patch);
        watchAdsButton.getImageCell().size(AbstractWindow.AbstractPopUpButton.IMAGE_SIZE);
        watchAdsButton.align(Align.left);
        watchAdsButton.getImageCell().padLeft(50);
        watchAdsButton.getImage().setTouchable(Touchable.disabled);
        watchAdsButton.getLabel().setTouchable(Touchable.disabled);
        watchAdsButton.setSize(getWidth() * 0.32f, getHeight() * 0.6f);
        // The right margin equals the vertical margin: height 207 leaves (345 - 207) / 2 = 69, so
        // the right edge is at 1371.
        watchAdsButton.setPosition(getWidth() - ((getHeight() - watchAdsButton.getHeight())/2f), getHeight()/2, Align.right);

        unlockButton = new MyTextButton("", myGame.localizationManager.getSmallFont(), (NinePatchDrawable)packButtonStyle.patch);
        unlockButton.align(Align.left);
        unlockButton.getLabel().setTouchable(Touchable.disabled);
        unlockButton.setSize(getWidth() * 0.32f, getHeight() * 0.6f);
        // Shares the ad button's exact spot; refreshState shows at most one of the two.
        unlockButton.setPosition(getWidth() - ((getHeight() - unlockButton.getHeight())/2f), getHeight()/2, Align.right);

        addActor(gradient);
        addActor(packLabelDifficultyTable);
        addActor(lock);
        addActor(levelCompleteRatio);
        addActor(watchAdsButton);
        addActor(unlockButton);
        // Added last so it draws over every other child and brightens them all.
        addActor(selectedHighlight);

        levelCompleteRatio.setDebug(false);

        // Must run after all children exist, because it sets their visibility and texts.
        refreshState();
    }

    /**
     * The glow image is created and added only on the first call, landing on top of the existing
     * children. Each call resets it to full size and opacity. clearActions stops an earlier fade's
     * visible(false) from hiding a restarted glow.
     */
    public void unlockAnimation() {
        if (animationImageGlow == null) {
            animationImageGlow = new Image(packButtonStyle.unitPixel);
            addActor(animationImageGlow);
        }

        animationImageGlow.setVisible(true);
        animationImageGlow.setSize(getWidth(), getHeight());
        animationImageGlow.setOrigin(Align.center);
        animationImageGlow.getColor().a = 1f;
        animationImageGlow.setPosition(0, 0);

        animationImageGlow.clearActions();
        animationImageGlow.addAction(Actions.sequence(
                Actions.fadeOut(1f, Interpolation.fade),
                Actions.visible(false)
        ));
    }

    /**
     * Texts are refreshed first; then the stored pack state picks one of three layouts.
     */
    public void refreshState() {
        refreshTextsAndPositions();
        // The map must hold an entry for this pack's id, since packState is dereferenced on the
        // next line.
        packState = myGame.preferences.getLevelPacksStateMap().get(packInfo.getId());
        // The all-packs-unlocked preference overrides both locked states and sends the pack to the
        // unlocked layout.
        if (packState.getState() == PackState.State.NEED_MORE_ADS && !myGame.preferences.isAllLevelPacksUnlockedActivated()) {
            isUnlocked = false;
            setStyle(unclickableStyle);
            // childrenOnly lets the inner ad button receive touches while the pack button itself
            // ignores them.
            this.setTouchable(Touchable.childrenOnly);

            watchAdsButton.setTouchable(Touchable.enabled);
            watchAdsButton.setVisible(true);

            unlockButton.setTouchable(Touchable.disabled);
            unlockButton.setVisible(false);

            levelCompleteRatio.setVisible( false);

            lock.setVisible(true);
        } else if (packState.getState() == PackState.State.READY_TO_UNLOCK && !myGame.preferences.isAllLevelPacksUnlockedActivated()) {
            isUnlocked = false;
            setStyle(unclickableStyle);
            this.setTouchable(Touchable.childrenOnly);

            watchAdsButton.setTouchable(Touchable.disabled);
            watchAdsButton.setVisible(false);

            unlockButton.setTouchable(Touchable.enabled);
            unlockButton.setVisible(true);

            levelCompleteRatio.setVisible(false);

            lock.setVisible(true);
        } else {
            isUnlocked = true;
            setStyle(packButtonStyle.backgroundStyleDeselected);
            this.setTouchable(Touchable.enabled);

            watchAdsButton.setTouchable(Touchable.disabled);
            watchAdsButton.setVisible(false);

            unlockButton.setTouchable(Touchable.disabled);
            unlockButton.setVisible(false);

            levelCompleteRatio.setVisible(true);

            lock.setVisible(false);
        }
    }

    public void refreshConfig() {
        refreshState();
    }

    public void refreshLocalization() {
        // The style object is modified and then set again so the label picks up the new font.
        packLabel.getStyle().font = myGame.localizationManager.getSmallFont();
        packLabel.setStyle(packLabel.getStyle());
        // The bundle entry is a format string filled with the pack's Roman numeral.
        packLabel.setText(String.format(myGame.localizationManager.getBundle().get(MyBundle.LEVEL_PACK_LABEL.value), packInfo.getDisplayedNumberRoman()));

        packDifficulty.getStyle().font = myGame.localizationManager.getSmallFont();
        packDifficulty.setStyle(packDifficulty.getStyle());
        packDifficulty.setText(myGame.localizationManager.getBundle().get(packInfo.getDifficulty().getMyBundle().value));

        levelCompleteRatio.getStyle().font = myGame.localizationManager.getSmallFont();
        levelCompleteRatio.setStyle(levelCompleteRatio.getStyle());

        watchAdsButton.getStyle().font = myGame.localizationManager.getSmallFont();
        watchAdsButton.setStyle(watchAdsButton.getStyle());

        unlockButton.getStyle().font = myGame.localizationManager.getSmallFont();
        unlockButton.setStyle(unlockButton.getStyle());

        // Runs after the font swap so the padding calculation uses label widths measured in the
        // new font.
        refreshTextsAndPositions();
    }

    private void refreshTextsAndPositions() {
        // Shows watched versus required ads, e.g. "2 / 5".
        watchAdsButton.setText(myGame.preferences.getLevelPacksStateMap().get(packInfo.getId()).getWatchedAdsCount() + " / " + packInfo.getRequiredAdsToUnlock());
        unlockButton.setText(myGame.localizationManager.getBundle().get(MyBundle.UNLOCK.value));

        // 37% of the width left over after the image padding, image and label is put before the
        // label. With an image of 100 and a label of 90: 460.8 - 50 - 100 - 90 = 220.8, giving a
        // pad of about 81.7.
        watchAdsButton.getLabelCell().padLeft((watchAdsButton.getWidth() - watchAdsButton.getImageCell().getPadLeft() - watchAdsButton.getImage().getPrefWidth() - watchAdsButton.getLabel().getPrefWidth()) * 0.37f);

        // The denominator is the fixed value 20, not read from the pack.
        levelCompleteRatio.setText(AppSpecificUtils.getPackLevelCompleteCount(packInfo, myGame.preferences.getPlayerLevelStatesMap()) + " / " + 20);
    }

    /**
     * Both action buttons use the game's current theme color.
     */
    public void refreshColor() {
        watchAdsButton.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);
        unlockButton.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
        selectedHighlight.setVisible(selected);
    }

    public boolean isUnlocked() {
        return isUnlocked;
    }

    public PackState getPackState() {
        return packState;
    }

    public PackInfo getPackInfo() {
        return packInfo;
    }

    public static class PackButtonStyle {
        public Drawable patch, lock, unlock, watchAds, unitPixel;
        public Label.LabelStyle labelStyle;

        public Button.ButtonStyle backgroundStyleSelected, backgroundStyleDeselected;
    }

    /**
     * super.draw has already drawn the children, so colors set here take effect on the next frame.
     * Outside the UNLOCKED state, children keep whatever colors were last set. The unlock button
     * is never tinted here.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        if (packState.getState() == PackState.State.UNLOCKED) {
            if (isPressed()) {
                gradient.setColor(ColorUtils.OPACITY_DOWN);
                packLabelDifficultyTable.setColor(ColorUtils.OPACITY_DOWN);
                levelCompleteRatio.setColor(ColorUtils.OPACITY_DOWN);
                lock.setColor(ColorUtils.OPACITY_DOWN);
                watchAdsButton.setColor(ColorUtils.OPACITY_DOWN);
            } else if (isOver()) {
                gradient.setColor(ColorUtils.OPACITY_HOVER);
                packLabelDifficultyTable.setColor(ColorUtils.OPACITY_HOVER);
                levelCompleteRatio.setColor(ColorUtils.OPACITY_HOVER);
                lock.setColor(ColorUtils.OPACITY_HOVER);
                watchAdsButton.setColor(ColorUtils.OPACITY_HOVER);
            } else {
                gradient.setColor(ColorUtils.OPACITY_UP);
                packLabelDifficultyTable.setColor(ColorUtils.OPACITY_UP);
                levelCompleteRatio.setColor(ColorUtils.OPACITY_UP);
                lock.setColor(ColorUtils.OPACITY_UP);
                watchAdsButton.setColor(ColorUtils.OPACITY_UP);
            }
        }
    }
}
