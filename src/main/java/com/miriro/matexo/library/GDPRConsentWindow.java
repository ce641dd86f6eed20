/*
 * Shows a two-step pop-up asking for ad-personalization consent. Step 1 lays out an explanation
 * split over three labels, a privacy-policy link and three choices. Choosing targeted or
 * non-targeted ads stores the status in preferences, tells the ads service, logs an analytics
 * event and rebuilds the window as step 2. Step 2 shows the matching decision text with a close
 * button and then starts loading ads. The third choice logs an event and swaps this window for the
 * store window without storing any status; currentStep records which layout is on screen so
 * reconstruct can rebuild it.
 */
package com.miriro.matexo.library;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.miriro.matexo.MyGame;
import com.miriro.matexo.customButtons.MyTextButton;
import com.miriro.matexo.enums.GDPRStatus;
import com.miriro.matexo.enums.MyBundle;
import com.miriro.matexo.managers.Assets;
import com.miriro.matexo.managers.services.FirebaseServices;
import com.miriro.matexo.utils.AppSpecificUtils;

//Window displayed to ask for GDPR consent
public class GDPRConsentWindow extends AbstractWindow {

    /**
     * Holds 1 or 2, set by goToStep1 and goToStep2; reconstruct reads it to decide which layout to
     * rebuild.
     */
    private int currentStep;

    /**
     * Scale applied to the regular-font labels and the link; messageB alone uses fontScaleBigger
     * together with the bold font, which makes that part larger and bold.
     */
    private float fontScaleDefault = 0.9f;
    private float fontScaleBigger = 1.01f;

    private Label title;
    private Label messageA;
    private Label messageB;
    private Label messageC;
    private Label messageStep2;
    private MyTextButton learnMoreLink;

    private TextureRegionDrawable unitPixel;
    private NinePatchDrawable buttonBackgroundPatch;

    private AbstractPopUpButton targeted;
    private AbstractPopUpButton untargeted;
    private AbstractPopUpButton payAdFree;
    private AbstractPopUpButton close;

    public GDPRConsentWindow(final MyGame myGame) {
        super(myGame);
        // Set to false here, while the basic message and exit windows leave this setting as
        // AbstractWindow has it.
        this.setCloseOnOutsideTouch(false);

        title = new Label("",
                new AppSpecificUtils.LabelStyleBuilder(myGame.localizationManager.getMediumFont()).
                        build()
        );
        title.setTouchable(Touchable.disabled);
        title.setAlignment(Align.center);

        messageA = new Label("",
                new AppSpecificUtils.LabelStyleBuilder(myGame.localizationManager.getSmallFont()).
                        build()
        );
        messageA.setTouchable(Touchable.disabled);
        messageA.setWrap(true);
        messageA.setAlignment(Align.center);
        messageA.setFontScale(fontScaleDefault);

        messageB = new Label("",
                new AppSpecificUtils.LabelStyleBuilder(myGame.localizationManager.getSmallFontBoldGdpr()).
                        build()
        );
        messageB.setTouchable(Touchable.disabled);
        messageB.setWrap(true);
        messageB.setAlignment(Align.center);
        messageB.setFontScale(fontScaleBigger);

        messageC = new Label("",
                new AppSpecificUtils.LabelStyleBuilder(myGame.localizationManager.getSmallFont()).
                        build()
        );
        messageC.setTouchable(Touchable.disabled);
        messageC.setWrap(true);
        messageC.setAlignment(Align.center);
        messageC.setFontScale(fontScaleDefault);

        messageStep2 = new Label("",
                new AppSpecificUtils.LabelStyleBuilder(myGame.localizationManager.getSmallFont()).
                        build()
        );
        messageStep2.setTouchable(Touchable.disabled);
        messageStep2.setWrap(true);
        messageStep2.setAlignment(Align.center);
        messageStep2.setFontScale(fontScaleDefault);

        // The link is a text button whose label wraps at the default scale; its caption is a
        // formatted bundle string set in refreshLocalization.
        learnMoreLink = new MyTextButton("", myGame.localizationManager.getSmallFont());
        learnMoreLink.getLabel().setWrap(true);
        learnMoreLink.getLabel().setFontScale(fontScaleDefault);

        unitPixel = new TextureRegionDrawable(new TextureRegion(myGame.assets.getRegion(Assets.RegionName.UNIT_PIXEL)));
        buttonBackgroundPatch = new NinePatchDrawable(myGame.assets.getNinePatch(Assets.RegionName.ROUND_CORNER_20_PATCH));

        targeted = new AbstractPopUpButton("", myGame.localizationManager.getSmallFont(), null, buttonBackgroundPatch);
        untargeted = new AbstractPopUpButton("", myGame.localizationManager.getSmallFont(), null, buttonBackgroundPatch);
        payAdFree = new AbstractPopUpButton("", myGame.localizationManager.getSmallFont(), null, buttonBackgroundPatch);
        close = new AbstractPopUpButton("", myGame.localizationManager.getSmallFont(), null, buttonBackgroundPatch);

        targeted.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                // The stored status and the ads-service flag are set before the analytics event
                // and the switch to step 2, so step 2 and any later refreshLocalization see the
                // new choice.
                myGame.preferences.setGdprConsentStatus(GDPRStatus.PERSONALIZED.value);
                myGame.googleAdsServices.setPersonalizedStatus(true);
                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.GDPR_POPUP_EVENT.value, "targetedAds");
                goToStep2(myGame.localizationManager.getBundle().get(MyBundle.GDPR_DECISION_MESSAGE_TARGETED.value));
            }
        });

        untargeted.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                // Same sequence as the targeted choice, but with the non-personalized status and
                // false for the ads service.
                myGame.preferences.setGdprConsentStatus(GDPRStatus.NON_PERSONALIZED.value);
                myGame.googleAdsServices.setPersonalizedStatus(false);
                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.GDPR_POPUP_EVENT.value, "nonTargetedAds");
                goToStep2(myGame.localizationManager.getBundle().get(MyBundle.GDPR_DECISION_MESSAGE_NON_TARGETED.value));
            }
        });

        payAdFree.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.GDPR_POPUP_EVENT.value, "payForAccess");
                // No consent status is written on this path, so the stored value keeps whatever it
                // was before; the store window is displayed only after this window is closed.
                myGame.windowsManager.closeWindow(GDPRConsentWindow.this);
                myGame.windowsManager.displayWindow(myGame.windowsManager.getStoreWindow());
            }
        });

        close.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                myGame.assets.playSound(Assets.SOUND_CLICK);
                myGame.windowsManager.closeWindow(GDPRConsentWindow.this);
            }
        });

        learnMoreLink.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Opens the privacy-policy page through the platform's URI handler; unlike the
                // buttons, no click sound is played.
                Gdx.net.openURI("https://www.gamestudio.example/privacy-policy");
            }
        });

        // Building step 1 in the constructor sets currentStep to 1 before any reconstruct call,
        // even though the window then starts hidden.
        goToStep1();

        hide(true);
    }

    protected void refreshConfig() {

    }

    @Override
    protected void refreshLocalization() {
        title.getStyle().font = myGame.localizationManager.getMediumFont();
        title.setStyle(title.getStyle());
        title.setText(myGame.localizationManager.getBundle().get(MyBundle.GDPR_TITLE.value));

        messageA.getStyle().font = myGame.localizationManager.getSmallFont();
        messageA.setStyle(messageA.getStyle());
        messageA.setText(myGame.localizationManager.getBundle().get(MyBundle.GDPR_INTRO_MESSAGE_A.value));

        messageB.getStyle().font = myGame.localizationManager.getSmallFontBoldGdpr();
        messageB.setStyle(messageB.getStyle());
        messageB.setText(myGame.localizationManager.getBundle().get(MyBundle.GDPR_INTRO_MESSAGE_B.value));

        messageC.getStyle().font = myGame.localizationManager.getSmallFont();
        messageC.setStyle(messageC.getStyle());
        messageC.setText(myGame.localizationManager.getBundle().get(MyBundle.GDPR_INTRO_MESSAGE_C.value));

        // The decision text depends on the stored status: with PERSONALIZED stored the targeted
        // text is chosen, while any other stored value, including none, selects the non-targeted
        // text because equals on a null argument returns false.
        messageStep2.getStyle().font = myGame.localizationManager.getSmallFont();
        messageStep2.setStyle(messageStep2.getStyle());
        // messageStep2 follows the stored consent, so a step 2 rebuilt after this refresh still
        // shows the choice the user made.
        messageStep2.setText(myGame.localizationManager.getBundle().get(GDPRStatus.PERSONALIZED.value.equals(myGame.preferences.getGdprConsentStatus())
                ? MyBundle.GDPR_DECISION_MESSAGE_TARGETED.value : MyBundle.GDPR_DECISION_MESSAGE_NON_TARGETED.value));

        learnMoreLink.getStyle().font = myGame.localizationManager.getSmallFont();
        learnMoreLink.setStyle(learnMoreLink.getStyle());
        // The link caption is a bundle format string with the game title, from the same bundle,
        // inserted by String.format, so both parts follow the current locale.
        learnMoreLink.setText(String.format(myGame.localizationManager.getBundle().get(MyBundle.GDPR_PRIVACY_POLICY_LINK.value),
                myGame.localizationManager.getBundle().get(MyBundle.GAME_TITLE.value)));

        targeted.getStyle().font = myGame.localizationManager.getSmallFont();
        targeted.setStyle(targeted.getStyle());
        targeted.setText(myGame.localizationManager.getBundle().get(MyBundle.GDPR_CONSENT_TARGETED_ADS.value));

        untargeted.getStyle().font = myGame.localizationManager.getSmallFont();
        untargeted.setStyle(untargeted.getStyle());
        untargeted.setText(myGame.localizationManager.getBundle().get(MyBundle.GDPR_CONSENT_NON_TARGETED_ADS.value));

        payAdFree.getStyle().font = myGame.localizationManager.getSmallFont();
        payAdFree.setStyle(payAdFree.getStyle());
        payAdFree.setText(myGame.localizationManager.getBundle().get(MyBundle.GDPR_PAY_FOR_APP.value));

        close.getStyle().font = myGame.localizationManager.getSmallFont();
        close.setStyle(close.getStyle());
        close.setText(myGame.localizationManager.getBundle().get(MyBundle.CLOSE.value));
    }

    @Override
    protected void refreshColors() {
        targeted.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);
        untargeted.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);
        payAdFree.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);
        close.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);

        learnMoreLink.setForegroundColor(myGame.colorTheme.HYPER_LINK);
    }

    @Override
    protected void reconstruct() {
        // Step 2 is rebuilt from the text messageStep2 already holds, which refreshLocalization
        // may have replaced with the stored decision in the current language; goToStep2 sets that
        // same text back.
        if (currentStep == 1) {
            goToStep1();
        }
        else {
            goToStep2(messageStep2.getText().toString());
        }

    }

    @Override
    void display() {
        // Every showing starts again from step 1, even if the window was last left at step 2 after
        // an earlier choice.
        goToStep1();
        super.display();
    }

    private void goToStep1() {
        // Called before the cells are cleared and re-added because the getWidth() values read
        // below would otherwise come from the size the previous pack() left.
        this.resetWindowWidth();
        clearChildren();
        currentStep = 1;

        // Cells stack in one column with bottom padding of 100 under the title, 50 under each
        // message part and 70 under the link; the title prefers 80% of the width, the rest the
        // full width.
        add(title).expandX().prefWidth(getWidth()*0.8f).pad(0, 0, 100, 0);
        row();
        add(messageA).expandX().prefWidth(getWidth()).pad(0, 0, 50, 0);
        row();
        add(messageB).expandX().prefWidth(getWidth()).pad(0, 0, 50, 0);
        row();
        add(messageC).expandX().prefWidth(getWidth()).pad(0, 0, 50, 0);
        row();
        add(learnMoreLink).expandX().prefWidth(getWidth()).pad(0, 0, 70, 0);
        row();

        // The three choice buttons use the overload with explicit numeric arguments, whereas step
        // 2 passes its close button without them.
        add(getButtonsTableVertical(1400, 230, 40,
                targeted, untargeted,   payAdFree));


        pack();
        refreshPosition();
    }

    private void goToStep2(String message) {
        this.resetWindowWidth();
        clearChildren();
        currentStep = 2;


        // Setting the text before the label is added means the pack() below measures the wrapped
        // decision text.
        messageStep2.setText(message);

        // Here the title prefers the full width instead of the 80% used in step 1.
        add(title).expandX().prefWidth(getWidth()).pad(0, 0, 100, 0);
        row();
        add(messageStep2).expandX().prefWidth(getWidth()).pad(0, 0, 70, 0);
        row();


        add(getButtonsTableVertical(close));

        pack();
        refreshPosition();

        //now load ads and display banner
        myGame.tryToLoadInterstitialAds();
        // These calls run on every entry to step 2, including rebuilds through reconstruct; when
        // reached from a choice button, they run after the consent status and the ads-service flag
        // have been set.
        myGame.tryToLoadBannerAds();
        myGame.tryToShowBannerAds(true);
        myGame.tryToLoadRewardedAds();
    }
}
