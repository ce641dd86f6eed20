/*
 * Runs a short in-game prompt that asks whether the player enjoys the game, then asks for a store
 * rating after a yes or for feedback after a no. One window reuses the same yes and no buttons for
 * every step. setFlowState records the step in currentUiFlowState, swaps the buttons' click
 * listeners, and refreshes texts either at once or behind a fade. Each answer plays a click sound,
 * logs an analytics event with a fixed string and stores a RateMeFlowStatus in preferences, and
 * the final answers close the window. display restarts the flow at the ENJOYING step, while
 * refreshLocalization and reconstruct rebuild the fonts, texts and the title, message and buttons
 * table.
 */
package com.miriro.matexo.library;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.miriro.matexo.MyGame;
import com.miriro.matexo.enums.MyBundle;
import com.miriro.matexo.managers.Assets;
import com.miriro.matexo.managers.services.FirebaseServices;
import com.miriro.matexo.utils.AppSpecificUtils;

public class RateMeFlowWindow extends AbstractWindow
{

    /**
     * Steps of the prompt; currentUiFlowState holds one of these and drives both the texts in
     * refreshFlowStateMessageAndButtons and the listeners wired in setFlowState.
     */
    public enum UiFlowState
    {
        ENJOYING, RATING, FEEDBACK,
    }

    /**
     * Last answer written to preferences by the click listeners; NONE is not set anywhere in this
     * class.
     */
    public enum RateMeFlowStatus
    {
        NONE, NO_ENJOYING, YES_ENJOYING, NO_FEEDBACK, YES_FEEDBACK, NO_RATING, MAYBE_RATING, YES_RATING,
    }

    private UiFlowState currentUiFlowState;
    private Label title;
    private Label message;
    /**
     * Height of a three-line message in the small font, measured once in the constructor and used
     * as the message cell's minHeight in reconstruct so the window keeps its height when a step's
     * text is shorter.
     */
    private float messageMinHeight;
    private TextureRegionDrawable unitPixel;
    private NinePatchDrawable buttonBackgroundPatch;
    private AbstractPopUpButton noButton;
    private AbstractPopUpButton yesButton;
    private AbstractPopUpButton maybeButton;
    /**
     * One listener per answer; setFlowState removes every listener it may have attached and then
     * attaches the pair for the current step, so a button never carries listeners from two steps
     * at once.
     */
    private ClickListener notReallyEnjoying;
    private ClickListener yesEnjoying;
    private ClickListener noRating;
    private ClickListener maybeRating;
    private ClickListener yesRating;
    private ClickListener noFeedback;
    private ClickListener yesFeedback;

    public RateMeFlowWindow(MyGame game)
    {
        super(game);

        // Taps outside the window do not dismiss it; in this class the window is closed only by
        // the answer listeners.
        setCloseOnOutsideTouch(false);

        currentUiFlowState = UiFlowState.ENJOYING;

        title = new Label("", new AppSpecificUtils.LabelStyleBuilder(myGame.localizationManager.getMediumFont()).build());
        title.setTouchable(Touchable.disabled);
        title.setAlignment(Align.center);

        message = new Label("", new AppSpecificUtils.LabelStyleBuilder(myGame.localizationManager.getSmallFont()).build());
        message.setTouchable(Touchable.disabled);
        message.setWrap(true);
        message.setAlignment(Align.top);
        // Measure the height of three lines so the message area keeps a minimum size
        message.setText("a\na\na");
        messageMinHeight = message.getPrefHeight();

        unitPixel = new TextureRegionDrawable(new TextureRegion(myGame.assets.getRegion(Assets.RegionName.UNIT_PIXEL)));
        buttonBackgroundPatch = new NinePatchDrawable(myGame.assets.getNinePatch(Assets.RegionName.ROUND_CORNER_20_PATCH));

        noButton = new AbstractPopUpButton("", myGame.localizationManager.getSmallFont(), null, buttonBackgroundPatch);
        yesButton = new AbstractPopUpButton("", myGame.localizationManager.getSmallFont(), null, buttonBackgroundPatch);
        maybeButton = new AbstractPopUpButton("", myGame.localizationManager.getSmallFont(), null, buttonBackgroundPatch);

        notReallyEnjoying = new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                // Moves on to the FEEDBACK step with a fade instead of closing; of all the
                // answers, only this one also increments the stored displayed count.
                setFlowState(UiFlowState.FEEDBACK, false);
                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.RATE_ME_FLOW_WINDOW_EVENT.value, "notEnjoying");
                myGame.preferences.setRateMeFlowStatus(RateMeFlowStatus.NO_ENJOYING);
                myGame.preferences.setRateMeWindowDisplayedCount(myGame.preferences.getRateMeWindowDisplayedCount() + 1);
            }
        };

        yesEnjoying = new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                // A yes on the enjoying step leads to the rating step with a fade, and the window
                // stays open.
                setFlowState(UiFlowState.RATING, false);
                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.RATE_ME_FLOW_WINDOW_EVENT.value, "yesEnjoying");
                myGame.preferences.setRateMeFlowStatus(RateMeFlowStatus.YES_ENJOYING);
            }
        };

        noRating = new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                myGame.windowsManager.closeWindow(myGame.windowsManager.getRateMeFlowWindow());
                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.RATE_ME_FLOW_WINDOW_EVENT.value, "noRating");
                myGame.preferences.setRateMeFlowStatus(RateMeFlowStatus.NO_RATING);
            }
        };

        maybeRating = new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                myGame.windowsManager.closeWindow(myGame.windowsManager.getRateMeFlowWindow());
                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.RATE_ME_FLOW_WINDOW_EVENT.value, "maybeRating");
                myGame.preferences.setRateMeFlowStatus(RateMeFlowStatus.MAYBE_RATING);
            }
        };

        yesRating = new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                myGame.windowsManager.closeWindow(myGame.windowsManager.getRateMeFlowWindow());
                // The window is closed first either way; when the platform's in-app review request
                // returns false, the older rate window is shown as a fallback.
                if (!myGame.platformServices.tryToRequestReview())
                {
                    myGame.windowsManager.displayWindow(myGame.windowsManager.getLegacyRateMeWindow());
                }
                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.RATE_ME_FLOW_WINDOW_EVENT.value, "yesRating");
                myGame.preferences.setRateMeFlowStatus(RateMeFlowStatus.YES_RATING);
            }
        };

        noFeedback = new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                myGame.windowsManager.closeWindow(myGame.windowsManager.getRateMeFlowWindow());
                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.RATE_ME_FLOW_WINDOW_EVENT.value, "noFeedback");
                myGame.preferences.setRateMeFlowStatus(RateMeFlowStatus.NO_FEEDBACK);
            }
        };

        yesFeedback = new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                myGame.windowsManager.closeWindow(myGame.windowsManager.getRateMeFlowWindow());
                // The feedback form is opened only on Android and iOS, each with its own prefilled
                // query; on any other platform type nothing opens, but the event and status are
                // still recorded.
                if (Gdx.app.getType().equals(Application.ApplicationType.Android))
                {
                    Gdx.net.openURI("https://docs.google.com/forms/d/e/FEEDBACK_FORM_ID/viewform?usp=pp_url&entry.1591633300=Android&entry.1054368699=Matexo+Feedback");
                }
                else if (Gdx.app.getType().equals(Application.ApplicationType.iOS))
                {
                    Gdx.net.openURI("https://docs.google.com/forms/d/e/FEEDBACK_FORM_ID/viewform?usp=pp_url&entry.1591633300=iOS&entry.1054368699=Matexo+Feedback");
                }
                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.RATE_ME_FLOW_WINDOW_EVENT.value, "yesFeedback");
                myGame.preferences.setRateMeFlowStatus(RateMeFlowStatus.YES_FEEDBACK);
            }
        };

        // Starts hidden until the window manager shows it through display.
        hide(true);
    }

    private boolean wasShownDuringSession;
    /**
     * Set when display runs and never cleared here, so it stays true for the life of this
     * instance.
     */
    public boolean wasShownDuringSession()
    {
        return wasShownDuringSession;
    }

    @Override
    void display()
    {
        super.display();

        wasShownDuringSession = true;
        // Every display restarts instantly at the ENJOYING step, whichever step the previous
        // display ended on.
        setFlowState(UiFlowState.ENJOYING, true);
    }

    /**
     * With fast true, the texts and layout change at once and the buttons stay clickable.
     * Otherwise the message and buttons fade out over 0.2 s, the texts and layout are swapped at
     * the midpoint, and the buttons are re-enabled before fading back in, 0.4 s in total. The
     * listeners are swapped immediately in both cases.
     */
    public void setFlowState(UiFlowState uiFlowState, boolean fast)
    {
        // Drops any fade still running from an earlier switch, so two sequences cannot interleave
        // and apply texts out of order.
        message.clearActions();
        yesButton.clearActions();
        noButton.clearActions();
        maybeButton.clearActions();

        // Set before the branches because refreshFlowStateMessageAndButtons, which may run later
        // from the action, reads this field.
        currentUiFlowState = uiFlowState;

        if (fast)
        {
            maybeButton.setTouchable(Touchable.enabled);
            yesButton.setTouchable(Touchable.enabled);
            noButton.setTouchable(Touchable.enabled);
            refreshFlowStateMessageAndButtons();
            parentReconstruct();
        }
        else
        {
            // Disabled so a tap during the fade-out cannot fire the newly attached listeners while
            // the old texts are still showing; the touchable actions in the sequences below
            // re-enable them at the midpoint.
            noButton.setTouchable(Touchable.disabled);
            yesButton.setTouchable(Touchable.disabled);

            // The text and layout change while the message is fully transparent, so the old text
            // is never seen being resized.
            message.addAction(Actions.sequence(Actions.fadeOut(0.2f, Interpolation.fade),
                    Actions.run(() -> {
                        refreshFlowStateMessageAndButtons();
                        parentReconstruct();
                    }),
                    Actions.fadeIn(0.2f, Interpolation.fade)
            ));
            yesButton.addAction(Actions.sequence(Actions.fadeOut(0.2f, Interpolation.fade), Actions.touchable(Touchable.enabled), Actions.fadeIn(0.2f, Interpolation.fade)));
            noButton.addAction(Actions.sequence(Actions.fadeOut(0.2f, Interpolation.fade), Actions.touchable(Touchable.enabled), Actions.fadeIn(0.2f, Interpolation.fade)));
        }

        // Removing a listener that is not attached simply has no effect in scene2d, so the whole
        // set can be cleared without checking the previous step.
        yesButton.removeListener(yesEnjoying);
        yesButton.removeListener(yesRating);
        yesButton.removeListener(yesFeedback);
        noButton.removeListener(notReallyEnjoying);
        noButton.removeListener(noRating);
        noButton.removeListener(noFeedback);
        noButton.removeListener(maybeRating);
        // Example: after a yes in ENJOYING the state is RATING, so yesButton gets yesRating and
        // noButton gets maybeRating.
        if (currentUiFlowState == UiFlowState.ENJOYING)
        {
            yesButton.addListener(yesEnjoying);
            noButton.addListener(notReallyEnjoying);
        }
        else if (currentUiFlowState == UiFlowState.RATING)
        {
            yesButton.addListener(yesRating);
            noButton.addListener(maybeRating);
        }
        else
        {
            yesButton.addListener(yesFeedback);
            noButton.addListener(noFeedback);
        }
    }

    @Override
    protected void refreshLocalization()
    {
        // The font is changed on the existing style object and then set back, so the label picks
        // up the new font and recomputes its layout.
        title.getStyle().font = myGame.localizationManager.getMediumFont();
        title.setStyle(title.getStyle());
        // The localized title is a format string whose placeholder is filled with the localized
        // game title.
        title.setText(String.format(myGame.localizationManager.getBundle().get(MyBundle.RATE_ME_FLOW_TITLE.value), myGame.localizationManager.getBundle().get(MyBundle.GAME_TITLE.value)));

        message.getStyle().font = myGame.localizationManager.getSmallFont();
        message.setStyle(message.getStyle());

        noButton.getStyle().font = myGame.localizationManager.getSmallFont();
        noButton.setStyle(noButton.getStyle());

        maybeButton.getStyle().font = myGame.localizationManager.getSmallFont();
        maybeButton.setStyle(maybeButton.getStyle());

        yesButton.getStyle().font = myGame.localizationManager.getSmallFont();
        yesButton.setStyle(yesButton.getStyle());

        // The message and button texts depend on the current step, so they are rebuilt here as
        // well.
        refreshFlowStateMessageAndButtons();
    }

    /**
     * Picks the message and button texts for currentUiFlowState; any state other than ENJOYING and
     * RATING gets the FEEDBACK texts, and RATING and FEEDBACK share the same yes label.
     */
    private void refreshFlowStateMessageAndButtons()
    {
        if (currentUiFlowState == UiFlowState.ENJOYING)
        {
            message.setText(String.format(myGame.localizationManager.getBundle().get(MyBundle.RATE_ME_FLOW_MESSAGE_ENJOYING.value), myGame.localizationManager.getBundle().get(MyBundle.GAME_TITLE.value)));
            noButton.setText(myGame.localizationManager.getBundle().get(MyBundle.RATE_ME_FLOW_BUTTON_NOT_REALLY.value));
            yesButton.setText(myGame.localizationManager.getBundle().get(MyBundle.RATE_ME_FLOW_BUTTON_YES.value));
        }
        else if (currentUiFlowState == UiFlowState.RATING)
        {
            message.setText(myGame.localizationManager.getBundle().get(MyBundle.RATE_ME_FLOW_MESSAGE_RATING.value));
            noButton.setText(myGame.localizationManager.getBundle().get(MyBundle.RATE_ME_FLOW_BUTTON_MAYBE_LATER.value));
            yesButton.setText(myGame.localizationManager.getBundle().get(MyBundle.RATE_ME_FLOW_BUTTON_SURE.value));
        }
        else
        {
            message.setText(myGame.localizationManager.getBundle().get(MyBundle.RATE_ME_FLOW_MESSAGE_FEEDBACK.value));
            noButton.setText(myGame.localizationManager.getBundle().get(MyBundle.RATE_ME_FLOW_BUTTON_NO_THANKS.value));
            yesButton.setText(myGame.localizationManager.getBundle().get(MyBundle.RATE_ME_FLOW_BUTTON_SURE.value));
        }
    }

    @Override
    protected void refreshColors()
    {
        // Only the yes button takes the call-to-action color.
        yesButton.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);
    }

    @Override
    protected void reconstruct()
    {
        // Rebuilds from scratch: the title at 80% width, the message at full width with the
        // measured minimum height, then the yes and no buttons stacked vertically. pack sizes the
        // window to this content before refreshPosition places it.
        clearChildren();

        add(title).expandX().prefWidth(getWidth() * 0.8f).padBottom(100f);
        row();
        add(message).expandX().prefWidth(getWidth()).padBottom(100f).minHeight(messageMinHeight);
        row();
        add(getButtonsTableVertical(yesButton, noButton));
        pack();
        refreshPosition();
    }

    /**
     * Nothing to refresh for this window.
     */
    protected void refreshConfig()
    {
    }
}
