/*
 * Runs the game's lifecycle on libGDX. The constructor stores the platform services and wires
 * their callbacks. create builds the shared camera, batches and dither shader, loads the
 * loading-screen assets at once and queues the main assets. render then polls the asset manager
 * each frame until the queue finishes, and calls initGame once to build the theme, managers,
 * windows and screens. A null loadingScreen marks that point: it gates the per-frame updates, and
 * gameScreen or windowsManager being non-null tells callbacks, resize and dispose which objects
 * exist. The remaining methods switch screens or check preferences and remote config before
 * calling the ad, platform, analytics and notification services.
 */
package com.miriro.matexo;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.miriro.matexo.Theme.StaticColorTheme;
import com.miriro.matexo.components.PackInfo;
import com.miriro.matexo.enums.GDPRStatus;
import com.miriro.matexo.enums.MyBundle;
import com.miriro.matexo.enums.PerformanceLevel;
import com.miriro.matexo.library.MoreGames;
import com.miriro.matexo.library.WindowsManager;
import com.miriro.matexo.managers.AdTimer;
import com.miriro.matexo.managers.Assets;
import com.miriro.matexo.managers.GlobalConstants;
import com.miriro.matexo.managers.IAPManager;
import com.miriro.matexo.managers.LocalizationManager;
import com.miriro.matexo.managers.MusicSoundManager;
import com.miriro.matexo.managers.PreferencesManager;
import com.miriro.matexo.managers.listeners.ApplicationServices;
import com.miriro.matexo.managers.listeners.ConsentEventListener;
import com.miriro.matexo.managers.listeners.PlatformEventsListener;
import com.miriro.matexo.managers.services.FirebaseServices;
import com.miriro.matexo.managers.services.GoogleAdsServices;
import com.miriro.matexo.managers.services.NotificationServices;
import com.miriro.matexo.managers.services.PlatformServices;
import com.miriro.matexo.screens.AnimatedSplashScreen;
import com.miriro.matexo.screens.Background;
import com.miriro.matexo.screens.BaseScreen;
import com.miriro.matexo.screens.GameScreen;
import com.miriro.matexo.screens.LoadingScreen;
import com.miriro.matexo.screens.ScreenRenderer;
import com.miriro.matexo.utils.AppSpecificUtils;

import java.util.Locale;

/**
 * The game: owns the managers, the shared rendering objects and the three screens. The loading
 * screen shows while the main assets load; the rest is built once they are in.
 */
public class MyGame extends Game {
    // Portrait world, 9:16; windows are 92% of the width.
    public static final float WORLD_WIDTH = 1920f;
    /**
     * 1920 × 16 / 9 is 3413.33, so the height keeps the 9:16 ratio, truncated to whole world
     * units.
     */
    public static final float WORLD_HEIGHT = 3413f;
    /**
     * The same id schedules, cancels and clears the reminder, so all three calls act on one
     * notification.
     */
    private static final int DAILY_REWARD_NOTIFICATION_ID = 1;
    private final String TAG = getClass().getSimpleName();

    /**
     * These services are handed in by the launcher and are used from the constructor on, before
     * create runs.
     */
    public final GoogleAdsServices googleAdsServices;
    public final PlatformServices platformServices;
    public final FirebaseServices firebaseServices;
    public final NotificationServices notificationServices;
    public final ApplicationServices applicationServices;
    /**
     * Holds the purchase manager, which is read only when initGame builds the IAP manager.
     */
    private final GameSettings gameSettings;

    /**
     * Created in create, after the cached remote config is applied; getStartLocale reads the
     * stored language from it.
     */
    public PreferencesManager preferences;
    public Assets assets;
    public LocalizationManager localizationManager;
    public MusicSoundManager musicSoundManager;
    /**
     * Built in initGame from the pack of the last played level, and advanced every frame once
     * loading is done.
     */
    public StaticColorTheme colorTheme;
    public IAPManager iapManager;
    public MoreGames moreGames;
    public WindowsManager windowsManager;
    public ScreenRenderer screenRenderer;
    public Background background;

    public OrthographicCamera cameraUi;
    public Viewport viewportUi;
    public SpriteBatch spriteBatchMainStage;
    public SpriteBatch spriteBatchPauseStage;
    public ShaderProgram ditherShader;
    /**
     * True only when the dither shader compiled and the device is not rated WEAK.
     */
    public boolean ditheringEnabled;

    public GameScreen gameScreen;
    public AnimatedSplashScreen animatedSplashScreen;
    public boolean atLeastOneLevelCompletedDuringSession;

    // Set while the main assets load.
    private LoadingScreen loadingScreen;
    /**
     * Created in initGame, so applyRemoteConfig and render reach it only after gameScreen or
     * loadingScreen show that initGame ran.
     */
    private AdTimer adTimer;
    /**
     * False until updateRevoke runs; read through isIAPRevokeEnabled.
     */
    private boolean iapRevokeEnabled;
    /**
     * Passed to setConfig as its second argument; it stays true from create until
     * disableRemoteConfigRefresh clears it.
     */
    private boolean remoteConfigRefreshEnabled = true;

    /**
     * Runs before the services are set up and before any GL context, so it only keeps the services
     * and registers the listeners; a listener set after the services start is not notified.
     */
    public MyGame(GoogleAdsServices googleAdsServices, PlatformServices platformServices,
                  FirebaseServices firebaseServices, NotificationServices notificationServices,
                  ApplicationServices applicationServices, GameSettings gameSettings) {
        this.googleAdsServices = googleAdsServices;
        this.platformServices = platformServices;
        this.firebaseServices = firebaseServices;
        this.notificationServices = notificationServices;
        this.applicationServices = applicationServices;
        this.gameSettings = gameSettings;

        // A fetched config runs the same method as create; before initGame the gameScreen check
        // skips refreshing objects that do not exist yet.
        firebaseServices.setFirebaseEventsListener(this::applyRemoteConfig);
        // Login events can arrive before initGame, which is why refreshGooglePlayButton checks
        // windowsManager for null.
        platformServices.setPlatformEventsListener(new PlatformEventsListener() {
            @Override
            public void onLoggedOut() {
                refreshGooglePlayButton();
            }

            @Override
            public void onSucceededToLogIn() {
                refreshGooglePlayButton();
                // After a login, the completed-level counts of every pack are pushed as
                // achievement steps.
                updateAchievements();
            }

            @Override
            public void onFailedToLogIn(int analyticEvent, String message) {
                Gdx.app.log(TAG, "Login failed: " + message);
                refreshGooglePlayButton();
            }

            @Override
            public void onDataLoaded(byte[] data) {
                // Cloud data is merged into the local preferences first, so the achievement steps
                // are computed from the merged level states.
                preferences.mergeCloudData(data);
                updateAchievements();
            }
        });
    }

    @Override
    public void create() {
        cameraUi = new OrthographicCamera();
        // ExtendViewport keeps the whole 1920 by 3413 world visible and lengthens one axis when
        // the screen's aspect ratio differs.
        viewportUi = new ExtendViewport(WORLD_WIDTH, WORLD_HEIGHT, cameraUi);
        // The true argument centres the camera on the world.
        viewportUi.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
        spriteBatchMainStage = new SpriteBatch();
        // Separate batches for the main stage and the pause stage.
        spriteBatchPauseStage = new SpriteBatch();
        ditherShader = new ShaderProgram(Gdx.files.internal("shaders/dither.vert"), Gdx.files.internal("shaders/dither.frag"));
        if (!ditherShader.isCompiled()) {
            Gdx.app.error(TAG, "Dither shader not compiled: " + ditherShader.getLog());
        }
        // On a failed compile the error is only logged, and dithering stays off so the shader is
        // never used.
        ditheringEnabled = ditherShader.isCompiled() && applicationServices.getDevicePerformanceLevel() != PerformanceLevel.WEAK;

        // The cached remote config goes in before anything copies pack themes or unlock counts.
        applyRemoteConfig();
        preferences = new PreferencesManager(this);

        assets = new Assets(this);
        // loadLoading queues only the loading-screen assets, and finishLoading blocks until they
        // are in, so LoadingScreen can use them at once.
        assets.loadLoading();
        assets.manager.finishLoading();
        loadingScreen = new LoadingScreen(this);
        setScreen(loadingScreen);

        // Loaded by render while the loading screen shows.
        assets.loadMain();
        // The bundle joins the main-asset queue in the locale chosen from preferences, and render
        // loads it over the following frames.
        assets.loadI18NBundle(getStartLocale());
    }

    /**
     * The stored language code picks the supported language's full locale, the one Settings uses.
     */
    private Locale getStartLocale() {
        // The stored value is compared with each supported locale's language code, and the first
        // match returns its full locale.
        for (LocalizationManager.SupportedLanguage language : LocalizationManager.SupportedLanguage.values()) {
            if (language.getLocale().getLanguage().equals(preferences.getLanguage())) {
                return language.getLocale();
            }
        }
        // A stored code that matches no supported language falls back to the device's default
        // locale.
        return Locale.getDefault();
    }

    /**
     * Builds everything that needs the main assets, in dependency order.
     */
    private void initGame() {
        String lastPlayedLevel = preferences.getLastPlayedLevel();
        // With no last played level the theme comes from pack "1"; otherwise the pack number from
        // the level file name becomes the key, so a level of pack 3 reads packsInfo "3".
        colorTheme = new StaticColorTheme(GlobalConstants.getInstance().packsInfo.get(lastPlayedLevel.isEmpty() ? "1"
                : String.valueOf(AppSpecificUtils.getPackFromLevelFileName(lastPlayedLevel))).getColorTheme());
        localizationManager = new LocalizationManager(this);
        musicSoundManager = new MusicSoundManager(this);
        // Before the windows and screens, which register store listeners.
        iapManager = new IAPManager(this, gameSettings.getPurchaseManager());
        moreGames = new MoreGames(this);
        windowsManager = new WindowsManager(this);
        adTimer = new AdTimer(this);
        background = new Background(this);
        screenRenderer = new ScreenRenderer(this);
        gameScreen = new GameScreen(this);
        animatedSplashScreen = new AnimatedSplashScreen(this);

        // Installed only after every object that registers store listeners is built.
        iapManager.tryToInstallPurchaseManager();
        // Clearing loadingScreen stops render from calling initGame again and turns on its
        // per-frame updates.
        loadingScreen.setGameReady(true);
        loadingScreen = null;
    }

    @Override
    public void render() {
        float delta = Gdx.graphics.getDeltaTime();
        // update() runs only while loading; each call advances the queue and returns true once it
        // is empty, and initGame then runs in the same frame before the screen renders.
        if (loadingScreen != null && assets.manager.update()) {
            initGame();
        }

        // The loading screen draws itself without the screen renderer, so inputs are checked here.
        ((BaseScreen) getScreen()).checkInputs();
        // Renders the current screen with this frame's delta.
        super.render();

        // Before initGame the theme, ad timer and music manager do not exist yet.
        if (loadingScreen == null) {
            colorTheme.update(delta);
            adTimer.updateTimer(delta);
            musicSoundManager.update(delta);
            preferences.addPlayTime(delta);
        }
        // Called every frame, during loading as well.
        platformServices.gameLoopCallback();
    }

    @Override
    public void resize(int width, int height) {
        // Keeps the camera centred on the world after the window changes size.
        viewportUi.update(width, height, true);
        super.resize(width, height);
        // Null until initGame, when there are no windows to lay out.
        if (windowsManager != null) {
            windowsManager.refreshLayout();
        }
    }

    @Override
    public void dispose() {
        // Game.dispose hides the current screen before its objects are released.
        super.dispose();
        // A non-null gameScreen means initGame ran, so the splash screen and IAP manager exist as
        // well.
        if (gameScreen != null) {
            gameScreen.dispose();
            animatedSplashScreen.dispose();
            iapManager.dispose();
        }
        assets.dispose();
        spriteBatchMainStage.dispose();
        spriteBatchPauseStage.dispose();
        ditherShader.dispose();
        platformServices.dispose();
    }

    // ********************************************** TRANSITIONS **********************************************

    public void transitionFromLoadingScreenToGame() {
        setScreen(animatedSplashScreen);
        windowsManager.onScreenSwitch();
        animatedSplashScreen.resetToDefault();
        animatedSplashScreen.startEntranceSequence();
        musicSoundManager.fadeInMusic();
        // With consent already answered, ads load now so the menu's rewarded ads are ready.
        if (!preferences.getGdprConsentStatus().equals(GDPRStatus.UNKNOWN.value)) {
            tryToLoadInterstitialAds();
            tryToLoadRewardedAds();
        }
    }

    public void transitionToSplashScreen(boolean showGameCompleteWindow) {
        // Windows are closed before the switch so none stays open over the splash screen.
        windowsManager.closeAllWindows();
        setScreen(animatedSplashScreen);
        windowsManager.onScreenSwitch();
        animatedSplashScreen.resetToDefault();
        animatedSplashScreen.startEntranceSequence();
        // A progress reset clears the last played level right after this call, so the play
        // button text is refreshed on the next frame.
        Gdx.app.postRunnable(animatedSplashScreen::refreshPlayButtonText);
        if (showGameCompleteWindow) {
            animatedSplashScreen.showGameCompleteWindow();
        }
    }

    public void transitionToGameScreen(String levelFileName) {
        // The screen is set before it is reset and given the level, so the level loads into the
        // active screen.
        setScreen(gameScreen);
        windowsManager.onScreenSwitch();
        gameScreen.resetToDefault();
        gameScreen.loadLevel(levelFileName);
    }

    /**
     * Called by the screens when the app goes to the background.
     */
    public void pauseGame() {
        // Writes the pending preference changes to storage before the app leaves the foreground.
        preferences.flush();
    }

    public void resumeGame() {
        // A daily reward notification still shown is removed once the player is back in the game.
        notificationServices.clearNotification(DAILY_REWARD_NOTIFICATION_ID);
        // Silent login is skipped after an explicit sign-out, so the player stays signed out until
        // they sign in themselves.
        if (!platformServices.isLoggedIn() && !preferences.isUserSignedOutExplicitly()) {
            platformServices.loginSilently();
        }
    }

    // ********************************************** SERVICES **********************************************

    /**
     * Applies the "general_settings" remote config. Once the menu has started, pack themes and
     * unlock counts are no longer forced onto the packs, whose buttons already copied them.
     */
    private void applyRemoteConfig() {
        // The JSON string is read by its remote config key; the flag decides whether pack themes
        // and unlock counts are forced.
        GlobalConstants.getInstance().setConfig(
                firebaseServices.remoteConfigGetString(FirebaseServices.RemoteConfigKeys.GENERAL_SETTINGS.value),
                remoteConfigRefreshEnabled);
        // A non-null gameScreen marks that initGame ran; before that the ad timer and windows
        // manager are null.
        if (gameScreen != null) {
            adTimer.refreshConfig();
            windowsManager.refreshConfig();
            gameScreen.refreshConfig();
        }
    }

    public void disableRemoteConfigRefresh() {
        remoteConfigRefreshEnabled = false;
    }

    private void refreshGooglePlayButton() {
        // Null before initGame, when there is no settings window to refresh.
        if (windowsManager != null) {
            windowsManager.getSettingsWindow().refreshGooglePlayButton();
        }
    }

    private void updateAchievements() {
        // Maps each pack's achievement to its completed-level count and sends all of them in one
        // call.
        ArrayMap<PlatformServices.AchievementName, Integer> steps = new ArrayMap<>();
        for (PackInfo packInfo : GlobalConstants.getInstance().packsInfo.values()) {
            steps.put(packInfo.getAchievementName(),
                    AppSpecificUtils.getPackLevelCompleteCount(packInfo, preferences.getPlayerLevelStatesMap()));
        }
        platformServices.setStepsAchievements(steps);
    }

    public void updateAchievement(PackInfo packInfo) {
        // Updates one pack's achievement, for example after a level of that pack is completed.
        platformServices.setStepsAchievement(packInfo.getAchievementName(),
                AppSpecificUtils.getPackLevelCompleteCount(packInfo, preferences.getPlayerLevelStatesMap()));
    }

    public void updateUserProperties() {
        // Analytics properties are strings, so booleans are sent as "true" or "false".
        firebaseServices.setProperty(FirebaseServices.AnalyticsProperties.NOTIFICATION_SETTING_PREFERENCE.value,
                String.valueOf(preferences.isUserSettingNotificationEnabled()));
        firebaseServices.setProperty(FirebaseServices.AnalyticsProperties.LANGUAGE_SETTING_PREFERENCE.value,
                preferences.getLanguage());
        firebaseServices.setProperty(FirebaseServices.AnalyticsProperties.EXPLICIT_SIGN_OUT_PREFERENCE.value,
                String.valueOf(preferences.isUserSignedOutExplicitly()));
    }

    /**
     * From now on a restore also revokes what the store no longer reports; the restore runs now.
     */
    public void updateRevoke() {
        iapRevokeEnabled = true;
        iapManager.purchaseRestore();
    }

    public boolean isIAPRevokeEnabled() {
        return iapRevokeEnabled;
    }

    public void tryToScheduleDailyRewardNotification() {
        GlobalConstants.NotificationConfig config = GlobalConstants.getInstance().notificationConfig;
        // The reminder is scheduled only when both the remote config and the player's setting
        // allow it; otherwise a reminder scheduled earlier is cancelled.
        if (config.isNotificationEnabled() && preferences.isUserSettingNotificationEnabled()) {
            notificationServices.scheduleNotification(DAILY_REWARD_NOTIFICATION_ID,
                    localizationManager.getBundle().get(MyBundle.NOTIFICATION_TITLE.value),
                    localizationManager.getBundle().get(MyBundle.NOTIFICATION_MESSAGE.value),
                    true, config.getNotificationTimeHour(), config.getNotificationTimeMinute());
        } else {
            notificationServices.cancelScheduledNotification(DAILY_REWARD_NOTIFICATION_ID);
        }
    }

    public void vibrate(Input.VibrationType vibrationType) {
        if (preferences.isHapticEnabled()) {
            // The platform vibration runs only when the player has haptics turned on.
            Gdx.input.vibrate(vibrationType);
        }
    }

    // ********************************************** ADS **********************************************

    public AdTimer getAdTimer() {
        return adTimer;
    }

    public boolean isInterstitialEnabled() {
        // Interstitials are always on outside an instant app; inside one, the remote config
        // decides.
        return !platformServices.isInstant() || GlobalConstants.getInstance().interstitialAdConfig.isInstantAppEnabled();
    }

    public boolean isBannerAdsEnabled() {
        return preferences.isBannerAdsEnabled(platformServices.isInstant());
    }

    /**
     * The in-game consent window asks first where the platform requires it; otherwise the UMP
     * form asks, or the ads load with the latest answer they keep.
     */
    public void tryToShowConsentPopUps() {
        // The in-game window appears only when no-ads is not active, the platform needs an answer
        // and no answer is stored yet.
        if (!preferences.isNoAdsActivated() && googleAdsServices.isConsentAnswerRequiredOnPlatformLevel()
                && preferences.getGdprConsentStatus().equals(GDPRStatus.UNKNOWN.value)) {
            windowsManager.displayWindow(windowsManager.getGdprConsentWindow());
        } else if (googleAdsServices.isConsentAnswerRequiredOnGoogleUMPLevel()) {
            // Ads load only after the consent form has been answered.
            googleAdsServices.showGoogleUMPConsentDialog(new ConsentEventListener() {
                @Override
                public void onConsentAnswerObtained() {
                    loadAds();
                }
            });
        } else {
            loadAds();
        }
    }

    private void loadAds() {
        // Interstitials load first, then the banner loads and is asked to show, then the rewarded
        // ads load.
        tryToLoadInterstitialAds();
        tryToLoadBannerAds();
        tryToShowBannerAds(true);
        tryToLoadRewardedAds();
    }

    public void tryToLoadBannerAds() {
        if (!preferences.isNoAdsActivated() && isBannerAdsEnabled()) {
            googleAdsServices.loadBannerAds();
        }
    }

    /**
     * Banners show on the game screen only, once the ad timer's delay has passed.
     */
    public void tryToShowBannerAds(boolean isBackToMenuAttempt) {
        if (getScreen() == gameScreen && !preferences.isNoAdsActivated() && isBannerAdsEnabled()
                && adTimer.canShowBannerAds()) {
            googleAdsServices.showBannerAds(isBackToMenuAttempt);
        }
    }

    public void tryToHideBannerAds(boolean isConstVisible) {
        // Forwarded without checks, so hiding also works after no-ads is bought.
        googleAdsServices.hideBannerAds(isConstVisible);
    }

    public void tryToRemoveBannerAds() {
        googleAdsServices.removeBannerAds();
    }

    public void tryToLoadInterstitialAds() {
        // Nothing loads with no-ads active, or in an instant app whose remote config disables
        // interstitials.
        if (!preferences.isNoAdsActivated() && isInterstitialEnabled()) {
            googleAdsServices.loadInterstitialAd(false);
        }
    }

    /**
     * Rewarded ads stay available with no-ads, for hints and pack unlocks not yet owned.
     */
    public void tryToLoadRewardedAds() {
        // Each reward type loads only while its purchase is not owned: hints without unlimited
        // hints, packs without all packs unlocked.
        if (!preferences.isUnlimitedHintsActivated()) {
            googleAdsServices.loadRewardedVideoAd(GoogleAdsServices.RewardType.HINT);
        }
        if (!preferences.isAllLevelPacksUnlockedActivated()) {
            googleAdsServices.loadRewardedVideoAd(GoogleAdsServices.RewardType.LEVEL_PACK);
        }
    }

    /**
     * The setter returns this so the launcher can chain its calls.
     */
    public static class GameSettings {
        private PurchaseManager purchaseManager;

        public GameSettings setPurchaseManager(PurchaseManager purchaseManager) {
            this.purchaseManager = purchaseManager;
            return this;
        }

        public PurchaseManager getPurchaseManager() {
            return purchaseManager;
        }
    }
}
