/*
 * Keeps player progress and settings in a single libGDX Preferences store, together with two
 * in-memory maps of level states and pack states. The maps are parsed from stored strings at
 * construction, filled out against GlobalConstants, and written back as strings only through the
 * save methods. persist can upload both maps joined by a newline through platformServices;
 * mergeCloudData reads that same format back and merges it into the live maps. Play time is
 * counted in memory and put into the store without a flush.
 */
package com.miriro.matexo.managers;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.miriro.matexo.MyGame;
import com.miriro.matexo.components.PackState;
import com.miriro.matexo.components.PlayerLevelState;
import com.miriro.matexo.enums.GDPRStatus;
import com.miriro.matexo.enums.LegacyRateMeStatus;
import com.miriro.matexo.library.RateMeFlowWindow;
import com.miriro.matexo.utils.AppSpecificUtils;

import java.nio.charset.StandardCharsets;

/**
 * Player progress and settings, kept in libGDX preferences. Setters write to disk at once. The
 * two flags of the save methods are (flush to disk, send level and pack states as the cloud save).
 */
public class PreferencesManager {
    /**
     * These key strings are what is stored on disk. Renaming one makes its saved value
     * unreachable, and the getter then returns its default.
     */
    private static final String LEVEL_STATES = "playerLevelStates";
    private static final String PACK_STATES = "levelPacksStates";
    private static final String NUMBER_OF_HINTS = "numberOfHints";
    private static final String UNLIMITED_HINTS = "unlimitedHints";
    private static final String NO_ADS = "noAds";
    private static final String ALL_LEVEL_PACKS_UNLOCKED = "allLevelPacksUnlocked";
    private static final String LAST_PLAYED_LEVEL = "lastPlayedLevel";
    private static final String LANGUAGE = "language";
    private static final String MUSIC_VOLUME = "musicVolume";
    private static final String SOUND_VOLUME = "soundVolume";
    private static final String MUSIC_ENABLED = "musicEnabled";
    private static final String SOUND_ENABLED = "soundEnabled";
    private static final String HAPTIC_ENABLED = "hapticEnabled";
    private static final String NOTIFICATION_ENABLED = "notificationEnabled";
    private static final String SIGNED_OUT_EXPLICITLY = "signedOutExplicitly";
    private static final String SOCIAL_FOLLOW_REWARDED = "socialFollowRewarded";
    private static final String GDPR_CONSENT_STATUS = "gdprConsentStatus";
    private static final String LEGACY_RATE_ME_STATUS = "legacyRateMeStatus";
    private static final String RATE_ME_FLOW_STATUS = "rateMeFlowStatus";
    private static final String RATE_ME_DISPLAYED_COUNT = "rateMeWindowDisplayedCount";
    private static final String PLAY_TIME = "playTime";
    private static final String REMOVE_ADS_POP_UP_SHOWN = "removeAdsPopUpShownOnce";
    private static final String GAME_COMPLETE_MESSAGE_SHOWN = "gameCompleteMessageShown";
    private static final String BOTTOM_MENU_SHOWN = "gameScreenBottomMenuShown";
    private static final String FIRST_TIME_OPEN_APP = "firstTimeOpenApp";
    private static final String TIME_BEFORE_SHOWING_ADS = "timeBeforeShowingAds";
    private static final String LEVELS_BEFORE_SHOWING_ADS = "levelsCountBeforeShowingAds";

    private final MyGame myGame;
    private final Preferences prefs;
    /**
     * The getter hands out this live map itself. Changes made by callers reach disk only through
     * savePlayerLevelStateMap.
     */
    private final ObjectMap<String, PlayerLevelState> playerLevelStatesMap;
    /**
     * An ArrayMap keeps the packs in insertion order.
     */
    private final ArrayMap<String, PackState> levelPacksStateMap;
    /**
     * Cached so that addPlayTime, which runs every frame, does not read the store each time.
     */
    private float playTime;

    public PreferencesManager(MyGame myGame) {
        this.myGame = myGame;
        prefs = Gdx.app.getPreferences("gamePreferences");
        String levelStates = prefs.getString(LEVEL_STATES, "");
        // An empty stored string means no save exists yet, and the map starts empty with room for
        // 256 entries.
        playerLevelStatesMap = levelStates.isEmpty() ? new ObjectMap<>(256) : AppSpecificUtils.playerLevelStatesFromString(levelStates);
        levelPacksStateMap = AppSpecificUtils.packStatesFromString(prefs.getString(PACK_STATES, ""));
        // Levels and packs known to GlobalConstants but absent from the saved strings get starting
        // entries; saved entries stay as they are. Nothing is written to disk here.
        fillStates(false);
        playTime = prefs.getFloat(PLAY_TIME, 0f);
    }

    /**
     * Gives every level and pack an entry, or with reset the starting one: packs 1 to 3 open,
     * the others waiting for ads.
     */
    private void fillStates(boolean reset) {
        for (String levelId : GlobalConstants.getInstance().levelIdToPackMapping.keys()) {
            // With reset, every level is replaced by a fresh state. Without it, only ids that have
            // no entry are added.
            if (reset || !playerLevelStatesMap.containsKey(levelId)) {
                playerLevelStatesMap.put(levelId, new PlayerLevelState.Builder(levelId, true).build());
            }
        }
        for (String packId : GlobalConstants.getInstance().packsInfo.keys()) {
            PackState packState = levelPacksStateMap.get(packId);
            if (packState == null) {
                packState = new PackState();
                levelPacksStateMap.put(packId, packState);
            } else if (!reset) {
                continue;
            }
            packState.setPackId(packId);
            packState.setWatchedAdsCount(0);
            // Pack ids must parse as integers. For example, "3" starts UNLOCKED and "4" starts
            // NEED_MORE_ADS with zero ads watched.
            packState.setState(Integer.parseInt(packId) <= 3 ? PackState.State.UNLOCKED : PackState.State.NEED_MORE_ADS);
        }
    }

    public ObjectMap<String, PlayerLevelState> getPlayerLevelStatesMap() {
        return playerLevelStatesMap;
    }

    public void savePlayerLevelStateMap(boolean flush, boolean cloudSave) {
        // The string goes into the store, but it reaches disk only when flush is true.
        prefs.putString(LEVEL_STATES, AppSpecificUtils.playerLevelStatesToString(playerLevelStatesMap));
        persist(flush, cloudSave);
    }

    public ArrayMap<String, PackState> getLevelPacksStateMap() {
        return levelPacksStateMap;
    }

    public void saveLevelPacksStatesMap(boolean flush, boolean cloudSave) {
        prefs.putString(PACK_STATES, AppSpecificUtils.packStatesToString(levelPacksStateMap));
        persist(flush, cloudSave);
    }

    private void persist(boolean flush, boolean cloudSave) {
        if (flush) {
            prefs.flush();
        }
        // The upload happens only when both the flag is set and the player is logged in. It always
        // sends both maps, whichever of the two was just saved.
        if (cloudSave && myGame.platformServices.isLoggedIn()) {
            // The format is the level-state string, a newline, then the pack-state string.
            // mergeCloudData splits on that newline.
            String data = AppSpecificUtils.playerLevelStatesToString(playerLevelStatesMap) + "\n"
                    + AppSpecificUtils.packStatesToString(levelPacksStateMap);
            myGame.platformServices.save(data.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Merges a cloud save (level states, a newline, pack states) into the local states and saves
     * them; the live map and pack state objects are updated in place.
     */
    public void mergeCloudData(byte[] data) {
        // Null or empty data leaves the states as they are and writes nothing.
        if (data == null || data.length == 0) {
            return;
        }
        // The limit of -1 keeps trailing empty parts. For example, "abc\n" splits into "abc" and
        // "", so parts[1] exists even when the pack part is empty.
        String[] parts = new String(data, StandardCharsets.UTF_8).split("\n", -1);
        String levelStates = AppSpecificUtils.mergePlayerLevelStates(
                AppSpecificUtils.playerLevelStatesToString(playerLevelStatesMap), parts[0]);
        // putAll overwrites ids that are present and adds new ones. Local ids missing from the
        // merged string keep their entries, and an empty merge result changes nothing.
        if (!levelStates.isEmpty()) {
            playerLevelStatesMap.putAll(AppSpecificUtils.playerLevelStatesFromString(levelStates));
        }
        // Data with no newline has only one part, so only the level states are merged.
        if (parts.length > 1) {
            ArrayMap<String, PackState> packStates = AppSpecificUtils.packStatesFromString(
                    AppSpecificUtils.mergePackStates(AppSpecificUtils.packStatesToString(levelPacksStateMap), parts[1]));
            for (ObjectMap.Entry<String, PackState> entry : packStates.entries()) {
                PackState packState = levelPacksStateMap.get(entry.key);
                // Packs new to this device are added. For a known pack, only the state and the ad
                // count are copied onto the existing object, so references held elsewhere stay
                // valid.
                if (packState == null) {
                    levelPacksStateMap.put(entry.key, entry.value);
                } else {
                    packState.setState(entry.value.getState());
                    packState.setWatchedAdsCount(entry.value.getWatchedAdsCount());
                }
            }
        }
        // The level map is put without a flush; the pack save then flushes both in one write. The
        // cloud flag is false, so the merged result is not uploaded here.
        savePlayerLevelStateMap(false, false);
        saveLevelPacksStatesMap(true, false);
    }

    /**
     * Clears level and pack progress, the last played level and the game-complete flag; purchases
     * and settings stay.
     */
    public void resetProgress() {
        // Existing pack objects are reset in place, and every level gets a fresh state.
        fillStates(true);
        // The empty string is the same value getLastPlayedLevel returns when nothing is stored.
        prefs.putString(LAST_PLAYED_LEVEL, "");
        prefs.putBoolean(GAME_COMPLETE_MESSAGE_SHOWN, false);
        savePlayerLevelStateMap(false, false);
        // Only the second save flushes, and it also uploads the reset states when the player is
        // logged in.
        saveLevelPacksStatesMap(true, true);
    }

    /**
     * The banner switches are package-private in GlobalConstants, so they are read here.
     */
    public boolean isBannerAdsEnabled(boolean isInstant) {
        GlobalConstants.BannerAdConfig bannerAdConfig = GlobalConstants.getInstance().bannerAdConfig;
        // On iOS the iOS switch decides and isInstant is ignored; every other application type
        // uses one of the two Android switches.
        if (Gdx.app.getType() == Application.ApplicationType.iOS) {
            return bannerAdConfig.enablediOS;
        }
        return isInstant ? bannerAdConfig.enabledAndroidInstant : bannerAdConfig.enabledAndroidInstalled;
    }

    public void flush() {
        prefs.flush();
    }

    private void putBoolean(String key, boolean value, boolean flush) {
        prefs.putBoolean(key, value);
        if (flush) {
            prefs.flush();
        }
    }

    public int getNumberOfHints() {
        // Until a value has been stored, the default comes from the player config in
        // GlobalConstants.
        return prefs.getInteger(NUMBER_OF_HINTS, GlobalConstants.getInstance().playerConfig.getNumberOfHintsDefault());
    }

    public void setNumberOfHints(int numberOfHints) {
        // putInteger returns the Preferences object, so the flush can be chained onto it.
        prefs.putInteger(NUMBER_OF_HINTS, numberOfHints).flush();
    }

    public boolean isUnlimitedHintsActivated() {
        return prefs.getBoolean(UNLIMITED_HINTS, false);
    }

    public void setUnlimitedHintsActivated(boolean activated, boolean flush, boolean isThroughStore) {
        putBoolean(UNLIMITED_HINTS, activated, flush);
    }

    public boolean isNoAdsActivated() {
        return prefs.getBoolean(NO_ADS, false);
    }

    public void setNoAdsActivated(boolean activated, boolean flush, boolean isThroughStore) {
        putBoolean(NO_ADS, activated, flush);
    }

    public boolean isAllLevelPacksUnlockedActivated() {
        return prefs.getBoolean(ALL_LEVEL_PACKS_UNLOCKED, false);
    }

    public void setAllLevelPacksUnlockedActivated(boolean activated, boolean flush, boolean isThroughStore) {
        putBoolean(ALL_LEVEL_PACKS_UNLOCKED, activated, flush);
    }

    public String getLastPlayedLevel() {
        return prefs.getString(LAST_PLAYED_LEVEL, "");
    }

    public void setLastPlayedLevel(String levelFileName) {
        prefs.putString(LAST_PLAYED_LEVEL, levelFileName).flush();
    }

    public String getLanguage() {
        // Returns the empty string when no language has been stored.
        return prefs.getString(LANGUAGE, "");
    }

    public void setLanguage(String language) {
        prefs.putString(LANGUAGE, language).flush();
    }

    public float getMusicVolume() {
        // Music starts at full volume, 1f, when nothing is stored.
        return prefs.getFloat(MUSIC_VOLUME, 1f);
    }

    public void setMusicVolume(float volume) {
        prefs.putFloat(MUSIC_VOLUME, volume).flush();
    }

    public float getSoundVolume() {
        return prefs.getFloat(SOUND_VOLUME, 1f);
    }

    public void setSoundVolume(float volume) {
        prefs.putFloat(SOUND_VOLUME, volume).flush();
    }

    public boolean isMusicEnabled() {
        return prefs.getBoolean(MUSIC_ENABLED, true);
    }

    public void setMusicEnabled(boolean enabled) {
        putBoolean(MUSIC_ENABLED, enabled, true);
    }

    public boolean isSoundEnabled() {
        return prefs.getBoolean(SOUND_ENABLED, true);
    }

    public void setSoundEnabled(boolean enabled) {
        putBoolean(SOUND_ENABLED, enabled, true);
    }

    public boolean isHapticEnabled() {
        return prefs.getBoolean(HAPTIC_ENABLED, true);
    }

    public void setHapticEnabled(boolean enabled) {
        putBoolean(HAPTIC_ENABLED, enabled, true);
    }

    public boolean isUserSettingNotificationEnabled() {
        return prefs.getBoolean(NOTIFICATION_ENABLED, true);
    }

    public void setUserSettingNotificationEnabled(boolean enabled) {
        putBoolean(NOTIFICATION_ENABLED, enabled, true);
    }

    public boolean isUserSignedOutExplicitly() {
        return prefs.getBoolean(SIGNED_OUT_EXPLICITLY, false);
    }

    public void setIsUserSignedOutExplicitly(boolean signedOut, boolean flush) {
        putBoolean(SIGNED_OUT_EXPLICITLY, signedOut, flush);
    }

    public boolean hasUserBeenRewardedSocialFollow() {
        return prefs.getBoolean(SOCIAL_FOLLOW_REWARDED, false);
    }

    public String getGdprConsentStatus() {
        return prefs.getString(GDPR_CONSENT_STATUS, GDPRStatus.UNKNOWN.value);
    }

    public void setGdprConsentStatus(String status) {
        prefs.putString(GDPR_CONSENT_STATUS, status).flush();
    }

    public LegacyRateMeStatus getLegacyRateMeStatus() {
        // The status is stored as its enum ordinal, so reordering or inserting constants changes
        // what saved values mean.
        return LegacyRateMeStatus.values()[prefs.getInteger(LEGACY_RATE_ME_STATUS, LegacyRateMeStatus.NONE.ordinal())];
    }

    public void setLegacyRateMeStatus(LegacyRateMeStatus status) {
        prefs.putInteger(LEGACY_RATE_ME_STATUS, status.ordinal()).flush();
    }

    public RateMeFlowWindow.RateMeFlowStatus getRateMeFlowStatus() {
        // This is also stored as an ordinal, with the same rule about the order of the constants.
        return RateMeFlowWindow.RateMeFlowStatus.values()[prefs.getInteger(RATE_ME_FLOW_STATUS, RateMeFlowWindow.RateMeFlowStatus.NONE.ordinal())];
    }

    public void setRateMeFlowStatus(RateMeFlowWindow.RateMeFlowStatus status) {
        prefs.putInteger(RATE_ME_FLOW_STATUS, status.ordinal()).flush();
    }

    public int getRateMeWindowDisplayedCount() {
        return prefs.getInteger(RATE_ME_DISPLAYED_COUNT, 0);
    }

    public void setRateMeWindowDisplayedCount(int count) {
        prefs.putInteger(RATE_ME_DISPLAYED_COUNT, count).flush();
    }

    /**
     * Seconds played over all sessions.
     */
    public float getPlayTime() {
        // This is the in-memory total, read from the store once at construction.
        return playTime;
    }

    /**
     * Called every frame; the value reaches the disk with the next flush.
     */
    public void addPlayTime(float delta) {
        playTime += delta;
        // The store value is updated without a flush. Any later flush, including the ones inside
        // the setters, writes it to disk.
        prefs.putFloat(PLAY_TIME, playTime);
    }

    public boolean isRemoveAdsPopUpShownOnce() {
        return prefs.getBoolean(REMOVE_ADS_POP_UP_SHOWN, false);
    }

    public void setRemoveAdsPopUpShownOnce(boolean shown) {
        putBoolean(REMOVE_ADS_POP_UP_SHOWN, shown, true);
    }

    public boolean isGameCompleteMessageShown() {
        return prefs.getBoolean(GAME_COMPLETE_MESSAGE_SHOWN, false);
    }

    public void setIsGameCompleteMessageShown(boolean shown) {
        putBoolean(GAME_COMPLETE_MESSAGE_SHOWN, shown, true);
    }

    public boolean isGameScreenBottomMenuShown() {
        // Unlike the other flags shown here, this one defaults to true.
        return prefs.getBoolean(BOTTOM_MENU_SHOWN, true);
    }

    public void setGameScreenBottomMenuShown(boolean shown) {
        putBoolean(BOTTOM_MENU_SHOWN, shown, true);
    }

    public void setIsFirstTimeOpenApp(boolean firstTime) {
        putBoolean(FIRST_TIME_OPEN_APP, firstTime, true);
    }

    public float getTimeBeforeShowingAds() {
        // Until a value has been stored, the default is the interstitial time interval from
        // GlobalConstants.
        return prefs.getFloat(TIME_BEFORE_SHOWING_ADS, GlobalConstants.getInstance().interstitialAdConfig.getTimeInterval());
    }

    public void setTimeBeforeShowingAds(float time) {
        prefs.putFloat(TIME_BEFORE_SHOWING_ADS, time).flush();
    }

    public int getLevelsCountBeforeShowingAds() {
        // Until a value has been stored, the default is the interstitial level interval from
        // GlobalConstants.
        return prefs.getInteger(LEVELS_BEFORE_SHOWING_ADS, GlobalConstants.getInstance().interstitialAdConfig.getLevelInterval());
    }

    public void setLevelCountBeforeShowingAds(int count) {
        prefs.putInteger(LEVELS_BEFORE_SHOWING_ADS, count).flush();
    }
}
