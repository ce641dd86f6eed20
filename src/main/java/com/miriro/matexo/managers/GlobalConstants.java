/*
 * Lazily creates one shared instance holding the game's tunable constants: an object scale picked
 * from the screen shape, nine config objects that start with built-in defaults, six pack
 * descriptions and two level lookup tables read from bundled JSON files. The constructor builds
 * the configs first, because each pack description is built from the level pack config's ad count
 * and theme. It then fills the level tables, using the pack ids as outer keys. setConfig later
 * overlays values from a remote JSON string. Pack descriptions receive their ad count and theme
 * once, at construction, so remote changes reach them only when setConfig is called with
 * shouldForceSync.
 */
package com.miriro.matexo.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.OrderedMap;
import com.miriro.matexo.Theme.ColorTheme;
import com.miriro.matexo.components.PackInfo;
import com.miriro.matexo.managers.services.PlatformServices;
import com.miriro.matexo.utils.AppSpecificUtils;

import java.util.Iterator;

/**
 * This is a class that contains common constants needed by the game. Some of these
 * values are configured on the fly from remote. All values in this class, which
 * can be configured from remote, MUST be initialized with default values, as
 * the remote config may be missing or may not contain every value. Defaults are
 * set when the configs are created, remote values are applied in the setConfig() method.
 */

public class GlobalConstants {
    // Singleton
    private static GlobalConstants instance;
    /**
     * Two-level lookup: the outer key is a pack id ("1" to "6"), the inner key is a level number
     * as a string, and the value is a level id. For example, a file whose name resolves to pack 2,
     * level 7 is found with get("2").get("7").
     */
    public final ArrayMap<String, ArrayMap<String, String>> filenameToLevelIdMapping = new ArrayMap<>();
    /**
     * Maps a level id to its pack id, both as strings read from the level to pack JSON file; 256
     * is only the starting capacity, and the map grows past it.
     */
    public final ArrayMap<String, String> levelIdToPackMapping = new ArrayMap<>(256);
    /**
     * OrderedMap keeps insertion order, so loops over values() visit packs 1 to 6 in the order
     * they are put in the constructor.
     */
    public final OrderedMap<String, PackInfo> packsInfo = new OrderedMap<>(6);
    // Smaller scale when the screen height/width ratio is at most 1.5
    public final float GAME_OBJECTS_SCALE;
    // Configs
    public final PlayerConfig playerConfig;
    public final LevelPacksConfig levelPacksConfig;
    public final SettingsConfig settingsConfig;
    public final RateMeWindowConfig rateMeWindowConfig;
    public final RemoveAdsWindowConfig removeAdsWindowConfig;
    public final InterstitialAdConfig interstitialAdConfig;
    public final BannerAdConfig bannerAdConfig;
    public final RewardedAdConfig rewardedAdConfig;
    public final NotificationConfig notificationConfig;


    private GlobalConstants() {
        // Height is cast to float before dividing, so the division keeps its fraction: 2048 / 1536
        // gives 1.33 and the scale 0.75, while 1920 / 1080 gives 1.78 and the scale 1.
        float aspectRatio = (float) (Gdx.graphics.getBackBufferHeight()) / Gdx.graphics.getBackBufferWidth();
        if (aspectRatio <= 1.5f) {
            GAME_OBJECTS_SCALE = 0.75f;
        } else {
            GAME_OBJECTS_SCALE = 1f;
        }

        // The configs must exist before the packs below, which read adsToWatchToUnlock and the
        // themes from levelPacksConfig.
        playerConfig = new PlayerConfig();
        levelPacksConfig = new LevelPacksConfig();
        settingsConfig = new SettingsConfig();
        rateMeWindowConfig = new RateMeWindowConfig();
        removeAdsWindowConfig = new RemoveAdsWindowConfig();
        interstitialAdConfig = new InterstitialAdConfig();
        bannerAdConfig = new BannerAdConfig();
        rewardedAdConfig = new RewardedAdConfig();
        notificationConfig = new NotificationConfig();

        PackInfo packInfo;

        // Arguments are the displayed number, the ads needed, the theme, the difficulty and the
        // achievement; packs 1 to 3 are built with zero ads.
        packInfo = new PackInfo(1, 0, levelPacksConfig.getColorTheme("1"),
            PackInfo.Difficulty.NOVICE, PlatformServices.AchievementName.PACK_1);
        packsInfo.put("1", packInfo);

        packInfo = new PackInfo(2, 0, levelPacksConfig.getColorTheme("2"),
            PackInfo.Difficulty.BEGINNER, PlatformServices.AchievementName.PACK_2);
        packsInfo.put("2", packInfo);

        packInfo = new PackInfo(3, 0, levelPacksConfig.getColorTheme("3"),
            PackInfo.Difficulty.INTERMEDIATE, PlatformServices.AchievementName.PACK_3);
        packsInfo.put("3", packInfo);

        // setConfig is an instance method, so it can only run after this constructor; packs 4 to 6
        // therefore always start with the default count of 3.
        packInfo = new PackInfo(4, levelPacksConfig.getAdsToWatchToUnlock(),
            levelPacksConfig.getColorTheme("4")
            , PackInfo.Difficulty.INTERMEDIATE, PlatformServices.AchievementName.PACK_4);
        packsInfo.put("4", packInfo);

        packInfo = new PackInfo(5, levelPacksConfig.getAdsToWatchToUnlock(),
            levelPacksConfig.getColorTheme("5")
            , PackInfo.Difficulty.ADVANCED, PlatformServices.AchievementName.PACK_5);
        packsInfo.put("5", packInfo);

        packInfo = new PackInfo(6, levelPacksConfig.getAdsToWatchToUnlock(),
            levelPacksConfig.getColorTheme("6")
            , PackInfo.Difficulty.EXPERT, PlatformServices.AchievementName.PACK_6);
        packsInfo.put("6", packInfo);


        // Initializing map of levels to packIds
        JsonReader jsonReader = new JsonReader();
        JsonValue jsonValue = null;
        // Expected layout: an object with a "mapping" array whose entries each hold "levelId" and
        // "packId" strings. Entries are read in file order through the child and next links; a
        // repeated levelId leaves the later pack id in the map.
        FileHandle fileHandle = Gdx.files.internal("levelsInfo/mappings/levelid-packid-mapping.json");
        if (fileHandle.exists()) {
            try {
                jsonValue = jsonReader.parse(Gdx.files.internal(fileHandle.path()));
                JsonValue json = jsonValue.get("mapping").child;
                while (json != null) {
                    levelIdToPackMapping.put(json.getString("levelId"), json.getString("packId"));
                    json = json.next;
                }
            } catch (GdxRuntimeException runtimeException) {
                System.err.println("Could not properly read level mappings. This should never happen. Investigate.");
                runtimeException.printStackTrace();
            }
        } else {
            // With no file, levelIdToPackMapping stays empty.
            System.err.println("THIS SHOULD NEVER HAPPEN IN PRODUCTION, PLEASE INVESTIGATE.");
        }

        // Initializing the map of filenames to levelIds
        jsonReader = new JsonReader();
        jsonValue = null;
        fileHandle = Gdx.files.internal("levelsInfo/mappings/filename-levelid-mapping.json");

        if (fileHandle.exists()) {
            try {
                // An empty inner map is created for each pack id before parsing, so each of the
                // six pack keys exists even if the file has no entries.
                for (PackInfo value : packsInfo.values()) {
                    filenameToLevelIdMapping.put(value.getId(), new ArrayMap<>());
                }
                jsonValue = jsonReader.parse(Gdx.files.internal(fileHandle.path()));
                JsonValue json = jsonValue.get("mapping").child;
                while (json != null) {
                    // Pack and level numbers are both parsed from the same "filename" value, then
                    // turned into strings to serve as the outer and inner keys.
                    int packId = AppSpecificUtils.getPackFromLevelFileName(json.getString("filename"));
                    int levelNumber = AppSpecificUtils.getLevelFromLevelFileName(json.getString("filename"));
                    filenameToLevelIdMapping.get(String.valueOf(packId)).put(String.valueOf(levelNumber), json.getString("levelId"));
                    json = json.next;
                }
            } catch (GdxRuntimeException runtimeException) {
                System.err.println("Could not properly read level mappings. This should never happen. Investigate.");
                runtimeException.printStackTrace();
            }
        } else {
            System.err.println("THIS SHOULD NEVER HAPPEN IN PRODUCTION, PLEASE INVESTIGATE.");
        }
    }

    /**
     * Creates the instance on first call. The constructor reads Gdx.graphics and Gdx.files, so the
     * first call must come after the libGDX backend has set them.
     */
    public static GlobalConstants getInstance() {
        if (instance == null) {
            instance = new GlobalConstants();
        }

        return instance;
    }

    /**
     * Sets the config attributes from the given config json
     * @param configJson string representation of all the configs
     * @param shouldForceSync if true, the pack infos are refreshed with the current config values
     */
    public void setConfig(String configJson, boolean shouldForceSync) {
        // Values missing from the config keep their current (default) values
        if (configJson != null && !configJson.equals("")) {
            // For a null or empty string nothing is parsed, but the shouldForceSync step below
            // still runs.
            JsonReader jsonReader = new JsonReader();
            // A malformed string makes JsonReader throw a GdxRuntimeException, which is not caught
            // here, so it reaches the caller before any value is applied.
            JsonValue config = jsonReader.parse(configJson);
            // A section missing from the JSON makes get return null, and its block below is
            // skipped.
            JsonValue playerConfigJson = config.get("playerConfig");
            JsonValue levelPacksJson = config.get("levelPacksConfig");
            JsonValue rateMeWindowJson = config.get("rateMeWindowConfig");
            JsonValue removeAdsWindowJson = config.get("removeAdsWindowConfig");
            JsonValue settingsJson = config.get("settingsConfig");
            JsonValue bannerAdJson = config.get("bannerAdConfig");
            JsonValue interstitialAdJson = config.get("interstitialAdConfig");
            JsonValue rewardedAdJson = config.get("rewardedAdConfig");
            // The "dailyRewardConfig" section feeds notificationConfig; no JSON section has that
            // config's own name.
            JsonValue dailyRewardJson = config.get("dailyRewardConfig");

            if (playerConfigJson != null) {
                // Each getter falls back to the field's current value, so a missing key keeps
                // whatever an earlier call or the constructor set.
                this.playerConfig.numberOfHintsDefault = playerConfigJson.getInt("defaultHintCount", this.playerConfig.numberOfHintsDefault);
                this.playerConfig.currencyBalanceDefault = playerConfigJson.getInt("defaultCurrencyBalance", this.playerConfig.currencyBalanceDefault);
            }

            if (levelPacksJson != null) {
                this.levelPacksConfig.adsToWatchToUnlock = levelPacksJson.getInt("adsToWatchToUnlock", this.levelPacksConfig.adsToWatchToUnlock);
                // Themes are stored as class simple names and only turned into ColorTheme objects
                // in getColorTheme; a missing pack key writes back the name already stored.
                this.levelPacksConfig.colorThemeMap.put("1", levelPacksJson.getString("pack1Theme", this.levelPacksConfig.colorThemeMap.get("1")));
                this.levelPacksConfig.colorThemeMap.put("2", levelPacksJson.getString("pack2Theme", this.levelPacksConfig.colorThemeMap.get("2")));
                this.levelPacksConfig.colorThemeMap.put("3", levelPacksJson.getString("pack3Theme", this.levelPacksConfig.colorThemeMap.get("3")));
                this.levelPacksConfig.colorThemeMap.put("4", levelPacksJson.getString("pack4Theme", this.levelPacksConfig.colorThemeMap.get("4")));
                this.levelPacksConfig.colorThemeMap.put("5", levelPacksJson.getString("pack5Theme", this.levelPacksConfig.colorThemeMap.get("5")));
                this.levelPacksConfig.colorThemeMap.put("6", levelPacksJson.getString("pack6Theme", this.levelPacksConfig.colorThemeMap.get("6")));
            }

            if (rateMeWindowJson != null) {
                this.rateMeWindowConfig.playTimeThreshold = rateMeWindowJson.getInt("playTimeThreshold", this.rateMeWindowConfig.playTimeThreshold);
                this.rateMeWindowConfig.rateMeFlowEnabled = rateMeWindowJson.getBoolean("rateMeFlowEnabled", this.rateMeWindowConfig.rateMeFlowEnabled);
                if (rateMeWindowJson.get("levelThresholds") != null) {
                    // The array is replaced whole rather than merged, so a JSON array of two
                    // entries leaves two thresholds.
                    this.rateMeWindowConfig.levelThresholds = rateMeWindowJson.get("levelThresholds").asIntArray();
                }
            }

            if (removeAdsWindowJson != null) {
                this.removeAdsWindowConfig.levelCompleteThreshold = removeAdsWindowJson.getInt("levelCompleteThreshold", this.removeAdsWindowConfig.levelCompleteThreshold);
            }

            if (settingsJson != null) {
                this.settingsConfig.creditsShowingMusicEnabled = settingsJson.getBoolean("creditsShowingMusicEnabled", this.settingsConfig.creditsShowingMusicEnabled);
                this.settingsConfig.subscribeButtonEnabled = settingsJson.getBoolean("subscribeButtonEnabled", this.settingsConfig.subscribeButtonEnabled);
                this.settingsConfig.rateUsButtonEnabled = settingsJson.getBoolean("rateUsButtonEnabled", this.settingsConfig.rateUsButtonEnabled);
                // The JSON keys for both rewards end in "Rewards", while the fields end in
                // "Reward".
                this.settingsConfig.subscribeButtonReward = settingsJson.getInt("subscribeButtonRewards", this.settingsConfig.subscribeButtonReward);
                this.settingsConfig.rateUsButtonReward = settingsJson.getInt("rateUsButtonRewards", this.settingsConfig.rateUsButtonReward);
            }

            if (bannerAdJson != null) {
                this.bannerAdConfig.enablediOS = bannerAdJson.getBoolean("enablediOS", this.bannerAdConfig.enablediOS);
                this.bannerAdConfig.enabledAndroidInstalled = bannerAdJson.getBoolean("enabledAndroidInstalled", this.bannerAdConfig.enabledAndroidInstalled);
                this.bannerAdConfig.enabledAndroidInstant = bannerAdJson.getBoolean("enabledAndroidInstant", this.bannerAdConfig.enabledAndroidInstant);
                this.bannerAdConfig.timeBeforeShowingInstant = bannerAdJson.getFloat("timeBeforeShowingInstant", this.bannerAdConfig.timeBeforeShowingInstant);
                this.bannerAdConfig.timeBeforeShowingInstalled = bannerAdJson.getFloat("timeBeforeShowingInstalled", this.bannerAdConfig.timeBeforeShowingInstalled);
            }

            if (interstitialAdJson != null) {
                this.interstitialAdConfig.instantAppEnabled = interstitialAdJson.getBoolean("instantAppEnabled", this.interstitialAdConfig.instantAppEnabled);
                this.interstitialAdConfig.minLevelCompleteCountBeforeShowingAds = interstitialAdJson.getInt("minLevelCompleteCountBeforeShowingAds", this.interstitialAdConfig.minLevelCompleteCountBeforeShowingAds);
                this.interstitialAdConfig.twoInterstitialInARow = interstitialAdJson.getBoolean("twoInterstitialInARow", this.interstitialAdConfig.twoInterstitialInARow);
                this.interstitialAdConfig.timeInterval = interstitialAdJson.getFloat("timeInterval", this.interstitialAdConfig.timeInterval);
                this.interstitialAdConfig.levelInterval = interstitialAdJson.getInt("levelInterval", this.interstitialAdConfig.levelInterval);
            }

            if (rewardedAdJson != null) {
                this.rewardedAdConfig.hintReward = rewardedAdJson.getInt("hintReward", this.rewardedAdConfig.hintReward);
            }

            if (dailyRewardJson != null) {
                // Hour and minute are stored as given, with no range check.
                this.notificationConfig.enabled = dailyRewardJson.getBoolean("enabled", this.notificationConfig.enabled);
                this.notificationConfig.notificationTimeHour = dailyRewardJson.getInt("notificationTimeHour", this.notificationConfig.notificationTimeHour);
                this.notificationConfig.notificationTimeMinute = dailyRewardJson.getInt("notificationTimeMinute", this.notificationConfig.notificationTimeMinute);
            }
        }

        // Also runs when the JSON was null or empty, which reapplies the values already held.
        if (shouldForceSync) {
            refreshValues();
        }
    }

    /**
     * Applies the current level pack config values to the pack infos
     */
    private void refreshValues() {
        // Example: after a remote adsToWatchToUnlock of 5 and a forced sync, packs 4, 5 and 6
        // report 5 ads and packs 1 to 3 still report 0.
        for (PackInfo packInfo : packsInfo.values()) {
            // Packs 4 to 6 get the configured count; packs 1 to 3 keep the zero set at
            // construction.
            if (packInfo.getDisplayedNumber() > 3)
                packInfo.setRequiredAdsToUnlock(this.levelPacksConfig.getAdsToWatchToUnlock());
            // The theme is resolved afresh by pack id, so a pack theme changed in setConfig takes
            // effect here.
            packInfo.setColorTheme(this.levelPacksConfig.getColorTheme(packInfo.getId()));
        }
    }

    /**
     * Non-static inner class whose values are written only by the enclosing class's setConfig; the
     * defaults are 5 hints and a balance of 0.
     */
    public class PlayerConfig {
        private int numberOfHintsDefault;
        private int currencyBalanceDefault;

        public PlayerConfig() {
            this.numberOfHintsDefault = 5;
            this.currencyBalanceDefault = 0;
        }

        public int getNumberOfHintsDefault() {
            return this.numberOfHintsDefault;
        }

        public int getCurrencyBalanceDefault() {
            return this.currencyBalanceDefault;
        }
    }

    /**
     * Holds the ad count and per-pack theme names that the constructor and refreshValues copy into
     * the pack descriptions.
     */
    public class LevelPacksConfig {
        private int adsToWatchToUnlock;
        private ArrayMap<String, String> colorThemeMap;

        public LevelPacksConfig() {
            this.adsToWatchToUnlock = 3;
            this.colorThemeMap = new ArrayMap<>();
            // Stores each theme's class simple name, so a remote "packNTheme" value must use the
            // same naming to be found by getColorThemeFromSimpleName.
            this.colorThemeMap.put("1", ColorTheme.ORANGE_COLOR_THEME.getClass().getSimpleName());
            this.colorThemeMap.put("2", ColorTheme.GREEN_COLOR_THEME.getClass().getSimpleName());
            this.colorThemeMap.put("3", ColorTheme.AMETHYST_COLOR_THEME.getClass().getSimpleName());
            this.colorThemeMap.put("4", ColorTheme.DEEP_OCEAN_COLOR_THEME.getClass().getSimpleName());
            this.colorThemeMap.put("5", ColorTheme.CRIMSON_COLOR_THEME.getClass().getSimpleName());
            this.colorThemeMap.put("6", ColorTheme.BLUE_COLOR_THEME.getClass().getSimpleName());
        }

        public int getAdsToWatchToUnlock() {
            return this.adsToWatchToUnlock;
        }

        /**
         * Looks up the stored name for the pack id and resolves it at each call.
         */
        public ColorTheme getColorTheme(String packId) {
            return ColorTheme.getColorThemeFromSimpleName(this.colorThemeMap.get(packId));
        }
    }

    /**
     * Settings screen switches and rewards; all three switches start off and both rewards start at
     * 800.
     */
    public class SettingsConfig {
        private boolean creditsShowingMusicEnabled;
        private boolean subscribeButtonEnabled;
        private boolean rateUsButtonEnabled;
        private int subscribeButtonReward;
        private int rateUsButtonReward;

        public SettingsConfig() {
            this.creditsShowingMusicEnabled = false;
            this.subscribeButtonEnabled = false;
            this.rateUsButtonEnabled = false;
            this.subscribeButtonReward = 800;
            this.rateUsButtonReward = 800;
        }

        public boolean isCreditsShowingMusicEnabled() {
            return this.creditsShowingMusicEnabled;
        }

        public boolean isSubscribeButtonEnabled() {
            return this.subscribeButtonEnabled;
        }

        public int getSubscribeButtonReward() {
            return this.subscribeButtonReward;
        }
    }

    /**
     * A new instance starts with thresholds 22, 44, 66 and 88, a play time threshold of 1800 and
     * the flow turned on.
     */
    public class RateMeWindowConfig {
        private int[] levelThresholds;
        private int playTimeThreshold;
        private boolean rateMeFlowEnabled;

        public RateMeWindowConfig() {
            this.levelThresholds = new int[]{22, 44, 66, 88};
            this.playTimeThreshold = 1800;
            this.rateMeFlowEnabled = true;
        }

        public int getPlayTimeThreshold() {
            return this.playTimeThreshold;
        }

        /**
         * Returns the stored array itself, so a caller that changes its elements changes the
         * config.
         */
        public int[] getLevelThresholds() {
            return this.levelThresholds;
        }

        public boolean isRateMeFlowEnabled() {
            return this.rateMeFlowEnabled;
        }
    }

    /**
     * Default of 6 completed levels, replaceable through the "levelCompleteThreshold" key.
     */
    public class RemoveAdsWindowConfig {
        private int levelCompleteThreshold;

        public RemoveAdsWindowConfig() {
            this.levelCompleteThreshold = 6;
        }

        public int getLevelCompleteThreshold() {
            return this.levelCompleteThreshold;
        }
    }

    /**
     * The fields are package-private, and setConfig writes them directly.
     */
    public class InterstitialAdConfig {
        int minLevelCompleteCountBeforeShowingAds;
        boolean twoInterstitialInARow;
        float timeInterval;
        int levelInterval;
        boolean instantAppEnabled;

        /**
         * Defaults: 8 completed levels before any ads, a time interval of 180, a level interval of
         * 5, two in a row allowed, and instant app ads off.
         */
        public InterstitialAdConfig() {
            this.minLevelCompleteCountBeforeShowingAds = 8;
            this.twoInterstitialInARow = true;
            this.timeInterval = 180;
            this.levelInterval = 5;
            this.instantAppEnabled = false;
        }

        public int getMinLevelCompleteCountBeforeShowingAds() {
            return this.minLevelCompleteCountBeforeShowingAds;
        }

        public boolean isTwoInterstitialInARow() {
            return this.twoInterstitialInARow;
        }

        public float getTimeInterval() {
            return this.timeInterval;
        }

        public int getLevelInterval() {
            return this.levelInterval;
        }

        public boolean isInstantAppEnabled() {
            return this.instantAppEnabled;
        }
    }

    public class BannerAdConfig {
        // Config to show the ad after a fixed time.
        float timeBeforeShowingInstant;
        float timeBeforeShowingInstalled;
        // Config to disable banner ads
        boolean enablediOS;
        boolean enabledAndroidInstant;
        boolean enabledAndroidInstalled;

        /**
         * Instant and installed builds have separate delays, 60 and 0 by default.
         */
        public BannerAdConfig() {
            this.timeBeforeShowingInstant = 60;
            this.timeBeforeShowingInstalled = 0;
            this.enablediOS = false;
            // ads should be available on android instant apps
            this.enabledAndroidInstant = true;
            this.enabledAndroidInstalled = false;
        }

        public float getTimeBeforeShowingInstant() {
            return timeBeforeShowingInstant;
        }

        public float getTimeBeforeShowingInstalled() {
            return timeBeforeShowingInstalled;
        }
    }

    /**
     * Default reward of 3, replaceable through the "hintReward" key.
     */
    public class RewardedAdConfig {
        int hintReward;

        public RewardedAdConfig() {
            this.hintReward = 3;
        }

        public int getHintReward() {
            return this.hintReward;
        }
    }

    public class NotificationConfig {
        boolean enabled;
        int notificationTimeHour;
        int notificationTimeMinute;

        /**
         * Defaults to enabled, with hour 9 and minute 0.
         */
        public NotificationConfig() {
            this.enabled = true;
            this.notificationTimeHour = 9;
            this.notificationTimeMinute = 0;
        }

        public boolean isNotificationEnabled() {
            return this.enabled;
        }

        public int getNotificationTimeHour() {
            return this.notificationTimeHour;
        }

        public int getNotificationTimeMinute() {
            return this.notificationTimeMinute;
        }
    }
}
