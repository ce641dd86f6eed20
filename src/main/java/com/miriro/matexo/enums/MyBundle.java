/*
 * Lists the string keys the game refers to by name: each constant passes one key to the
 * constructor, which stores it in the public value field. Constants are grouped under comments by
 * screen, window or purpose. A constant's name does not always spell its key, so search by the
 * stored string when tracing a key. Some keys are shared by more than one constant.
 */
package com.miriro.matexo.enums;

public enum MyBundle {
    // logos
    FONT("font"), FONT_ITALIC("fontItalic"), MIRIRO("miriro"), MIRIRO_STUDIO("miriroStudio"),
    GAME_TITLE_UPPERCASE("gameTitleUppercase"), GAME_TITLE("gameTitle"),

    // tutorials
    TUTORIAL_1_1("tutorial1-1"), TUTORIAL_1_2("tutorial1-2"), TUTORIAL_1_3("tutorial1-3"), TUTORIAL_1_4("tutorial1-4"),
    /**
     * Each tutorial key ends in the same number pair as the TutorialState filename of that stage,
     * e.g. TUTORIAL_1_11 stores "tutorial1-11" and TutorialState.TUTORIAL_1_11 holds "1-11".
     */
    TUTORIAL_1_5("tutorial1-5"), TUTORIAL_1_6("tutorial1-6"), TUTORIAL_1_11("tutorial1-11"), TUTORIAL_1_18("tutorial1-18"),
    TUTORIAL_1_20("tutorial1-20"), TUTORIAL_2_1("tutorial2-1"), TUTORIAL_2_5("tutorial2-5"), TUTORIAL_2_6("tutorial2-6"),
    TUTORIAL_2_7("tutorial2-7"), TUTORIAL_2_12("tutorial2-12"), TUTORIAL_3_1("tutorial3-1"), TUTORIAL_3_6("tutorial3-6"),
    TUTORIAL_3_12("tutorial3-12"), TUTORIAL_5_1("tutorial5-1"),

    // independent tutorials
    TUTORIAL_STARTING_VALUE_LABEL("tutorialStartingValueLabel"), TUTORIAL_TARGET_VALUE_LABEL("tutorialTargetValueLabel"),
    TUTORIAL_CURRENT_VALUE_LABEL("tutorialCurrentValueLabel"),

    // menu screen
    PLAY("play"), PRESENTS("presents"), CONTINUE("continue"),

    // main menu screen
    LEVELS("levels"), SETTINGS("settings"), STORE("store"), SIGN_IN("signIn"), SIGN_OUT("signOut"),

    // settings screen
    ACHIEVEMENTS("achievements"), PRIVACY("privacy"), RESET_PROGRESS("resetProgress"), MORE_GAMES("moreGames"),

    // languages
    SYSTEM_DEFAULT_LANGUAGE("systemDefault"),

    // more games screen
    WEBSITE("website"), CONTACT_US("contactUs"),

    // store screen
    STORE_WATCH_AD("watchAdsHint"), STORE_NO_ADS("iap-1-title"), STORE_UNLIMITED_HINTS("iap-2-title"),
    /**
     * STORE_WATCH_AD on the line above stores "watchAdsHint", and the three purchase titles use
     * numbered keys: NO_ADS is "iap-1-title", UNLIMITED_HINTS "iap-2-title" and ALL_LEVELS
     * "iap-3-title".
     */
    STORE_ALL_LEVELS("iap-3-title"), STORE_SUPPORT_US("supportUs"), STORE_BEST_VALUE("storeBestValue"),

    // non persistent labels
    NO_ADS_UNLOCKED_MESSAGE("noAdsUnlockedMessage"), UNLIMITED_HINTS_UNLOCKED_MESSAGE("unlimitedHintsUnlockedMessage"),
    LEVEL_PACKS_UNLOCKED_MESSAGE("levelPacksUnlockedMessage"), PREMIUM_UNLOCKED_MESSAGE("premiumUnlockedMessage"),
    /**
     * Name and key differ here: RESTORE_PURCHASE stores the plural "restorePurchases".
     */
    RESTORE_PURCHASE("restorePurchases"), NOTHING_TO_RESTORE("nothingToRestore"),
    RESTORE_SUCCESSFUL("restoreSuccessful"), TRANSACTION_FAILED("transactionFailed"),
    TRANSACTION_CANCELED("transactionCanceled"), TRANSACTION_SUCCESSFUL("transactionSuccessful"),
    NOTHING_ELSE_TO_PURCHASE("nothingElseToPurchase"), NO_INTERNET_CONNECTION("noInternetConnection"),
    FAILED_TO_LOAD_ITEMS_INFORMATION("failedToLoadItemsInformation"), PROCESSING("processing"),
    COMMUNITY_MESSAGE("communityMessage"), COMMUNITY_MESSAGE_REWARD("communityMessageReward"),
    DESIGNED_BY_LABEL("designedByLabel"), SOUND_TRACK_LABEL("soundTrackLabel"), SOUND_TRACK_NAME("soundTrackName"),
    SOUND_TRACK_AUTHOR_PREPOSITION("soundTrackAuthorPreposition"), SOUND_TRACK_AUTHOR("soundTrackAuthor"),
    NOTIFICATION_TITLE("notificationTitle"), NOTIFICATION_MESSAGE("notificationMessage"),
    NOTIFICATION_LABEL("notificationLabel"), NOTIFICATION_DISABLED_WARNING("notificationDisabledWarning"),
    HAPTIC_LABEL("hapticLabel"),

    // alert window title and messages
    REWARD_AD_IS_LOADING("rewardedAdIsLoading"), REWARD_AD_FAILED_TO_LOAD("rewardedAdFailedToLoad"),
    /**
     * REWARD_AD_HINT_MESSAGE stores "rewardedHintMessage", a key that does not follow the
     * constant's name.
     */
    REWARD_AD_HINT_MESSAGE("rewardedHintMessage"),

    // prompt window title and messages
    RESET_PROGRESS_WINDOW_TITLE("resetProgressWindowTitle"), RESET_PROGRESS_WINDOW_MESSAGE("resetProgressWindowMessage"),
    LEVEL_PACK_LOCKED_WINDOW_TITLE("levelPackLockedWindowTitle"), LEVEL_PACK_LOCKED_WINDOW_MESSAGE("levelPackLockedWindowMessage"),
    /**
     * LEVELS_WINDOW_PACK_TITLE stores the plural "levelsWindowPacksTitle", so a key guessed from
     * the name would not match.
     */
    LEVELS_WINDOW_PACK_TITLE("levelsWindowPacksTitle"), LEVELS_WINDOW_LEVEL_TITLE("levelsWindowLevelsTitle"),
    UNLOCK_ALL_BUTTON("unlockAll"), LEVEL_PACK_LABEL("levelPackLabel"),

    // level categories labels
    NOVICE("novice"), BEGINNER("beginner"), INTERMEDIATE("intermediate"), ADVANCED("advanced"), EXPERT("expert"),
    
    CATEGORY_COMPLETE_MESSAGE_STARTER("categoryCompleteMessageStarter"),
	CATEGORY_COMPLETE_MESSAGE_DEFAULT("categoryCompleteMessageDefault"),

	// game complete window message
    GAME_COMPLETE_TITLE("gameCompleteWindowTitle"), GAME_COMPLETE_MESSAGE_1("gameCompleteWindowMessage1"),
    GAME_COMPLETE_MESSAGE_2("gameCompleteWindowMessage2"),

	// rate me window message
	// legacy rate me
	RATE_ME_TITLE("rateMeTitle"), RATE_ME_MESSAGE("rateMeMessage"), RATE_NOW_OPTION("rateNowOption"),
	/**
	 * The legacy rate-me keys contain no "Flow", which keeps them apart from the RATE_ME_FLOW keys
	 * below.
	 */
	RATE_LATER_OPTION("rateLaterOption"), RATE_NEVER_OPTION("rateNeverOption"),
	// new rate-me flow
	RATE_ME_FLOW_TITLE("rateMeFlowTitle"), RATE_ME_FLOW_MESSAGE_ENJOYING("rateMeFlowMessageEnjoying"),
	RATE_ME_FLOW_MESSAGE_FEEDBACK("rateMeFlowMessageFeedback"), RATE_ME_FLOW_MESSAGE_RATING("rateMeFlowMessageRating"),
	RATE_ME_FLOW_BUTTON_YES("rateMeFlowButtonYes"), RATE_ME_FLOW_BUTTON_NOT_REALLY("rateMeFlowButtonNotReally"),
	RATE_ME_FLOW_BUTTON_SURE("rateMeFlowButtonSure"), RATE_ME_FLOW_BUTTON_MAYBE_LATER("rateMeFlowButtonMaybeLater"),
	RATE_ME_FLOW_BUTTON_NO_THANKS("rateMeFlowButtonNoThanks"),
	
    // remove ads window message
    REMOVE_ADS_WINDOW_TITLE("removeAdsWindowTitle"), REMOVE_ADS_WINDOW_MESSAGE("removeAdsWindowMessage"),
    REMOVE_ADS_BUTTON("removeAdsButton"),
    
    // watch ads window message
    WATCH_ADS_WINDOW_TITLE("removeAdsWindowTitle"), WATCH_ADS_WINDOW_MESSAGE("removeAdsWindowMessage"),
    /**
     * WATCH_ADS_WINDOW_TITLE, _MESSAGE and _GET_ store exactly the keys of the three REMOVE_ADS
     * constants above, so each pair's value strings are equal.
     */
    WATCH_ADS_WINDOW_GET_("removeAdsButton"),

    // hint window title, messages & buttons
    HINT_WINDOW_TITLE("hintWindowTitle"), HINT_WINDOW_MESSAGE("hintWindowMessage"),
    /**
     * Both hint buttons store keys ending in "Button": HINT_WINDOW_WATCH_AD is
     * "hintWindowAdButton" and HINT_WINDOW_UNLIMITED_HINTS is "hintWindowUnlimitedButton".
     */
    HINT_WINDOW_WATCH_AD("hintWindowAdButton"), HINT_WINDOW_UNLIMITED_HINTS("hintWindowUnlimitedButton"),

	// exit window title, messages & buttons
	EXIT_WINDOW_TITLE("exitWindowTitle"), EXIT_WINDOW_MESSAGE("exitWindowMessage"),

    // gdpr title & messages
    GDPR_TITLE("gdprTitle"), GDPR_INTRO_MESSAGE_A("gdprIntroMessageA"), GDPR_INTRO_MESSAGE_B("gdprIntroMessageB"),
    GDPR_INTRO_MESSAGE_C("gdprIntroMessageC"), GDPR_PRIVACY_POLICY_LINK("gdprPrivacyPolicyLink"),
    /**
     * These keys are not the GDPRStatus strings: "gdprConsentTargetedAds" here versus
     * "consentTargeted" there, so one enum's values cannot stand in for the other's.
     */
    GDPR_CONSENT_TARGETED_ADS("gdprConsentTargetedAds"), GDPR_CONSENT_NON_TARGETED_ADS("gdprConsentNonTargetedAds"),
    GDPR_PAY_FOR_APP("gdprPayForApp"), GDPR_DECISION_MESSAGE_TARGETED("gdprDecisionMessageTargeted"),
    GDPR_DECISION_MESSAGE_NON_TARGETED("gdprDecisionMessageNonTargeted"),

    // common & repeating labels
    // labels
    EXIT("exit"), OPEN("open"), CLOSE("close"), CANCEL("cancel"), UNLOCK("unlock"), LOCKED("locked"), OWNED("owned"),
    INFORMATION("information"), CONGRATULATIONS("congratulations"), TRY_NOW("tryNow"), RESET("reset"),
    OPEN_SETTINGS("openSettings"), COLLECT("collect"),

    // tags
    NEW("new"),

    /**
     * The semicolon after the last constant ends the list, and the declared order sets each
     * constant's ordinal().
     */
    HOME("home"), LOADING_FROM_CLOUD("loadingFromCloud");

    /**
     * Public and not final, so the key can be read directly as MyBundle.X.value, and an assignment
     * anywhere would change it for every use of that constant.
     */
    public String value;
    /**
     * Runs once for each constant when the enum class is initialized.
     */
    MyBundle(String value) {
        this.value = value;
    }
}
