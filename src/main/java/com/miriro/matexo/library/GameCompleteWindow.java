/*
 * Builds the scene2d pop-up shown when the game is complete. It has a centred title, two wrapped
 * messages around the game's name, a row of community icon buttons and a "more games" button. The
 * constructor creates every actor with empty text, attaches the click and hover listeners, then
 * hides the window. Text and fonts are applied in refreshLocalization, the button colour in
 * refreshColors and the table layout in reconstruct. Each button click logs an analytics event
 * through the game's Firebase services and opens an external page with Gdx.net.openURI.
 */
package com.miriro.matexo.library;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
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

/**
 * Uses the window helpers from AbstractWindow (hide, getButtonsTableVertical, refreshPosition,
 * addCloseButton) along with the Table-style layout calls add, row, pack and clearChildren that
 * come through it.
 */
public class GameCompleteWindow extends AbstractWindow {

    // Display
    private Label title;
    /**
     * Sits between the title and the game's name in the layout.
     */
    private Label youHaveCompleted;
    private Label gameTitle;
    private Label message;
    private TextureRegionDrawable unitPixel;
    private NinePatchDrawable buttonBackgroundPatch;

    // Buttons
    private AbstractPopUpButton moreGames;
    private ImageButton youtubeButton;
    private ImageButton instagramButton;
    private ImageButton facebookButton;
    private ImageButton twitterButton;
    private ImageButton emailButton;
    private ImageButton tiktokButton;

    /**
     * Holds the community icons in one row, so reconstruct can place them all in a single table
     * cell.
     */
    private HorizontalGroup communityButtonsGroup;

    /**
     * The parameter is final because the anonymous listeners below capture it directly, while the
     * refresh methods read the inherited myGame field instead.
     */
    public GameCompleteWindow(final MyGame myGame) {
        super(myGame);

        // Labels start with empty text; their text and font are set only by refreshLocalization.
        title = new Label("",
                new AppSpecificUtils.LabelStyleBuilder(myGame.localizationManager.getMediumFont()).build());
        // With touch disabled, scene2d hit detection skips the label, so touches on the text reach
        // the window instead.
        title.setTouchable(Touchable.disabled);
        title.setAlignment(Align.center);

        youHaveCompleted = new Label("",
                new AppSpecificUtils.LabelStyleBuilder(myGame.localizationManager.getSmallFont()).build());
        youHaveCompleted.setTouchable(Touchable.disabled);
        // A wrapping label reports no preferred width of its own, so the prefWidth given to its
        // cell in reconstruct decides where the lines break.
        youHaveCompleted.setWrap(true);
        youHaveCompleted.setAlignment(Align.center);

        gameTitle = new Label("",
                new AppSpecificUtils.LabelStyleBuilder(myGame.localizationManager.getLargeFont()).build());
        gameTitle.setTouchable(Touchable.disabled);
        gameTitle.setWrap(true);
        gameTitle.setAlignment(Align.center);

        message = new Label("",
                new AppSpecificUtils.LabelStyleBuilder(myGame.localizationManager.getSmallFont()).build());
        message.setTouchable(Touchable.disabled);
        message.setWrap(true);
        message.setAlignment(Align.center);

        unitPixel = new TextureRegionDrawable(new TextureRegion(myGame.assets.getRegion(Assets.RegionName.UNIT_PIXEL)));
        // This rounded-corner nine-patch is the background of the more-games button.
        buttonBackgroundPatch = new NinePatchDrawable(myGame.assets.getNinePatch(Assets.RegionName.ROUND_CORNER_20_PATCH));

        // Created with empty text; refreshLocalization later supplies the text and font, and
        // refreshColors the background colour.
        moreGames = new AbstractPopUpButton("", myGame.localizationManager.getSmallFont(),
                null, buttonBackgroundPatch);

        youtubeButton = new ImageButton(new AppSpecificUtils.ImageButtonStyleBuilder()
                .setImage(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.BUTTON_YOUTUBE)), null)
                .build());
        instagramButton = new ImageButton(new AppSpecificUtils.ImageButtonStyleBuilder()
                .setImage(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.BUTTON_INSTAGRAM)), null)
                .build());
        facebookButton = new ImageButton(new AppSpecificUtils.ImageButtonStyleBuilder()
                .setImage(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.BUTTON_FACEBOOK)), null)
                .build());
        twitterButton = new ImageButton(new AppSpecificUtils.ImageButtonStyleBuilder()
                .setImage(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.BUTTON_TWITTER)), null)
                .build());
        emailButton = new ImageButton(new AppSpecificUtils.ImageButtonStyleBuilder()
                .setImage(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.BUTTON_EMAIL)), null)
                .build());
        tiktokButton = new ImageButton(new AppSpecificUtils.ImageButtonStyleBuilder()
                .setImage(new TextureRegionDrawable(myGame.assets.getRegion(Assets.RegionName.BUTTON_TIKTOK)), null)
                .build());

        communityButtonsGroup = new HorizontalGroup();
        // Leaves 70 units of space between neighbouring icons.
        communityButtonsGroup.space(70f);
        // Without transform, scene2d draws the children without pushing a matrix, which is cheaper
        // but means the group itself cannot be scaled or rotated.
        communityButtonsGroup.setTransform(false);
        // Icons appear left to right in the order they are added: youtube, instagram, facebook,
        // tiktok, email.
        communityButtonsGroup.addActor(youtubeButton);
        communityButtonsGroup.addActor(instagramButton);
        communityButtonsGroup.addActor(facebookButton);
        communityButtonsGroup.addActor(tiktokButton);
        communityButtonsGroup.addActor(emailButton);
        // Sizes the group to its five icons plus the four 70-unit gaps, so its cell in reconstruct
        // gets a fixed preferred size.
        communityButtonsGroup.pack();

        // Setup listeners
        moreGames.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The event is logged before the platform check, so it is recorded even on an
                // application type for which no page is opened.
                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.MORE_GAMES_EVENT.value, "moreGames");

                // To support other platforms add if conditions
                if (Gdx.app.getType().equals(Application.ApplicationType.Android)) {
                    // For redirecting to my apps page
                    Gdx.net.openURI("https://play.google.com/store/apps/dev?id=DEVELOPER_ID");
                } else if (Gdx.app.getType().equals(Application.ApplicationType.iOS)) {
                    Gdx.net.openURI("https://apps.apple.com/us/developer/example-studio/idDEVELOPER_ID");
                } else if (Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
                    // Any application type other than Android, iOS and Desktop falls through and
                    // opens nothing.
                    Gdx.net.openURI("https://store.steampowered.com/curator/00000000-Example-Studio/#browse");
                }
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                // scene2d reports pointer -1 for enter events caused by mouse movement, so the
                // hover sound plays only when a desktop mouse moves over the button, not when a
                // touch slides onto it.
                if (Gdx.app.getType() == Application.ApplicationType.Desktop && pointer == -1)
                    myGame.assets.playSound(Assets.SOUND_HOVER);
            }
        });
        youtubeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The community buttons open the page first and log afterwards, the reverse of the
                // more-games order; the logged string names which link was used.
                Gdx.net.openURI("https://www.youtube.com/channel/CHANNEL_ID");
                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.COMMUNITY_EVENT.value, "youtube");
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop && pointer == -1)
                    myGame.assets.playSound(Assets.SOUND_HOVER);
            }
        });
        instagramButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.net.openURI("https://www.instagram.com/example.studio");
                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.COMMUNITY_EVENT.value, "instagram");
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop && pointer == -1)
                    myGame.assets.playSound(Assets.SOUND_HOVER);
            }
        });
        facebookButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.net.openURI("https://www.facebook.com/ExampleStudio/");
                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.COMMUNITY_EVENT.value, "facebook");
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop && pointer == -1)
                    myGame.assets.playSound(Assets.SOUND_HOVER);
            }
        });
        tiktokButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.net.openURI("https://www.tiktok.com/@example.studio");
                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.COMMUNITY_EVENT.value, "tiktok");
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop && pointer == -1)
                    myGame.assets.playSound(Assets.SOUND_HOVER);
            }
        });
        emailButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.net.openURI("https://newsletter.example/subscribe");
                // The email icon's event is logged under the name "newsletter".
                myGame.firebaseServices.logSingleStringParamEvent(FirebaseServices.AnalyticsEvents.COMMUNITY_EVENT.value, "newsletter");
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (Gdx.app.getType() == Application.ApplicationType.Desktop && pointer == -1)
                    myGame.assets.playSound(Assets.SOUND_HOVER);
            }
        });
        // Hidden once fully built, with every listener already attached.
        hide(true);
    }

    @Override
    protected void refreshLocalization() {
        // The font is changed on the existing style and then passed back through setStyle, because
        // Label rebuilds its font cache and invalidates its layout in setStyle; changing the field
        // alone would leave the old font cache in use.
        title.getStyle().font = myGame.localizationManager.getMediumFont();
        title.setStyle(title.getStyle());
        title.setText(myGame.localizationManager.getBundle().get(MyBundle.GAME_COMPLETE_TITLE.value));

        youHaveCompleted.getStyle().font = myGame.localizationManager.getSmallFont();
        youHaveCompleted.setStyle(youHaveCompleted.getStyle());
        youHaveCompleted.setText(myGame.localizationManager.getBundle().get(MyBundle.GAME_COMPLETE_MESSAGE_1.value));

        gameTitle.getStyle().font = myGame.localizationManager.getLargeFont();
        gameTitle.setStyle(gameTitle.getStyle());
        // Shows the upper-case form of the game's name in the large font.
        gameTitle.setText(myGame.localizationManager.getBundle().get(MyBundle.GAME_TITLE_UPPERCASE.value));

        message.getStyle().font = myGame.localizationManager.getSmallFont();
        message.setStyle(message.getStyle());
        message.setText(myGame.localizationManager.getBundle().get(MyBundle.GAME_COMPLETE_MESSAGE_2.value));

        moreGames.getStyle().font = myGame.localizationManager.getSmallFont();
        moreGames.setStyle(moreGames.getStyle());
        moreGames.setText(myGame.localizationManager.getBundle().get(MyBundle.MORE_GAMES.value));
    }

    /**
     * This window has no configuration-dependent state, so the hook does nothing.
     */
    protected void refreshConfig() {}

    @Override
    protected void refreshColors() {
        // Only the more-games button is tinted; the icon buttons keep the colours of their
        // textures.
        moreGames.setBackgroundColor(myGame.colorTheme.CALL_TO_ACTION);
    }

    @Override
    protected void reconstruct() {
        // Removes the previous cells so that a repeated call rebuilds the layout instead of
        // appending more rows.
        clearChildren();

        // Widths come from getWidth() at call time: a 1000-wide window gives the title cell an 800
        // preferred width and the later rows 1000. The pad arguments are top, left, bottom, right,
        // so each row is followed by 100 units of space.
        add(title).expandX().prefWidth(getWidth() * 0.8f).pad(0f, 0f, 100f, 0f);
        row();
        add(youHaveCompleted).expandX().prefWidth(getWidth()).pad( 0f, 0f, 100f, 0f);
        row();
        add(gameTitle).expandX().prefWidth(getWidth()).pad( 0f, 0f, 100f, 0f);
        row();
        add(message).expandX().prefWidth(getWidth()).pad( 0f, 0f, 100f, 0f);
        row();
        // Leaves 120 units below the icon row, before the more-games button.
        add(communityButtonsGroup).pad(0f, 0f, 120f, 0f);
        row();
        // Uses the same vertical button helper that LegacyRateMeWindow uses for its three buttons.
        add(getButtonsTableVertical(moreGames));

        // Sizes the window to its new preferred size; this must come before refreshPosition, so
        // that positioning uses the final size.
        pack();

        refreshPosition();
        // Added last, after packing and positioning; LegacyRateMeWindow's reconstruct adds no
        // close button.
        addCloseButton();
    }
}
