/*
 * Confirmation dialog for wiping saved progress: a title, a wrapped message and two stacked
 * buttons. The constructor builds them with empty text. refreshLocalization fills in texts and
 * fonts, refreshColors tints the reset button, and reconstruct lays the parts out in one column
 * and repositions the window. Confirming plays a click, switches to the splash screen, fades music
 * in, resets stored progress and hides the window. Cancelling plays a click and closes the window
 * through the windows manager.
 */
package com.miriro.matexo.library;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.miriro.matexo.MyGame;
import com.miriro.matexo.enums.MyBundle;
import com.miriro.matexo.managers.Assets;
import com.miriro.matexo.utils.AppSpecificUtils;

public class ResetProgressWindow extends AbstractWindow {
	private Label title;
	private Label message;
	private TextureRegionDrawable unitPixel;
	private NinePatchDrawable buttonBackgroundPatch;
	private AbstractPopUpButton confirm;
	private AbstractPopUpButton cancel;

	public ResetProgressWindow(MyGame myGame) {
		super(myGame);

		// Text starts empty; the localized title is set later by refreshLocalization.
		title = new Label("", new AppSpecificUtils.LabelStyleBuilder(myGame.localizationManager.getMediumFont()).build());
		title.setTouchable(Touchable.disabled);
		title.setAlignment(Align.center);

		message = new Label("", new AppSpecificUtils.LabelStyleBuilder(myGame.localizationManager.getSmallFont()).build());
		message.setTouchable(Touchable.disabled);
		// Wrapping only works with a bounded width, which reconstruct supplies through prefWidth.
		message.setWrap(true);
		message.setAlignment(Align.center);

		unitPixel = new TextureRegionDrawable(new TextureRegion(myGame.assets.getRegion(Assets.RegionName.UNIT_PIXEL)));
		buttonBackgroundPatch = new NinePatchDrawable(
				myGame.assets.getNinePatch(Assets.RegionName.ROUND_CORNER_20_PATCH));

		// Both buttons share one nine-patch background drawable.
		confirm = new AbstractPopUpButton("", myGame.localizationManager.getSmallFont(), null,
				buttonBackgroundPatch);
		cancel = new AbstractPopUpButton("", myGame.localizationManager.getSmallFont(), null,
				buttonBackgroundPatch);

		confirm.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				myGame.assets.playSound(Assets.SOUND_CLICK);
				myGame.transitionToSplashScreen(false);
				myGame.musicSoundManager.fadeInMusic();
				myGame.preferences.resetProgress();
				hide(false);
			}
		});

		cancel.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				myGame.assets.playSound(Assets.SOUND_CLICK);
				// Closing through the manager removes this window from the open stack and then
				// redisplays the window beneath it, or undims music when none remain.
				myGame.windowsManager.closeWindow(ResetProgressWindow.this);
			}
		});

		hide(true);
	}

	@Override
	protected void refreshLocalization() {
		title.getStyle().font = myGame.localizationManager.getMediumFont();
		// Passing the mutated style back makes the label rebuild its font cache; assigning the
		// font alone would keep drawing with the old glyphs.
		title.setStyle(title.getStyle());
		title.setText(myGame.localizationManager.getBundle().get(MyBundle.RESET_PROGRESS_WINDOW_TITLE.value));

		message.getStyle().font = myGame.localizationManager.getSmallFont();
		message.setStyle(message.getStyle());
		message.setText(myGame.localizationManager.getBundle().get(MyBundle.RESET_PROGRESS_WINDOW_MESSAGE.value));

		confirm.getStyle().font = myGame.localizationManager.getSmallFont();
		confirm.setStyle(confirm.getStyle());
		confirm.setText(myGame.localizationManager.getBundle().get(MyBundle.RESET.value));

		cancel.getStyle().font = myGame.localizationManager.getSmallFont();
		cancel.setStyle(cancel.getStyle());
		cancel.setText(myGame.localizationManager.getBundle().get(MyBundle.CANCEL.value));
	}

	@Override
	protected void refreshColors() {
		// Only the reset button gets the call-to-action color; cancel keeps its default
		// background.
		confirm.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);
	}

	@Override
	protected void reconstruct() {
		this.clearChildren();
		// The title is limited to 80% of the window's current width and the message to the full
		// width, each with 100 units of space beneath it.
		this.add(title).expandX().prefWidth(getWidth() * 0.8f).pad(0, 0, 100, 0);
		this.row();
		this.add(message).expandX().prefWidth(getWidth()).pad(0, 0, 100, 0);
		this.row();
		this.add(getButtonsTableVertical(confirm, cancel));
		// pack sizes the window to its rows before it is positioned and given its close button.
		this.pack();

		refreshPosition();
		addCloseButton();
	}

	/**
	 * Nothing to configure here; the empty method lets WindowsManager call refreshConfig on every
	 * window alike.
	 */
	protected void refreshConfig() {
	}
}
