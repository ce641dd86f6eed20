/*
 * Declares the Firebase-backed services that shared code calls: crash logging, analytics events
 * and user properties, and remote config lookups. The nested enums pair each constant with a
 * string in its value field, which suits the String-typed parameters of logSingleStringParamEvent,
 * setProperty and remoteConfigGetString. Remote config readiness reaches shared code through the
 * FirebaseEventsListener registered with setFirebaseEventsListener. Its single callback marks the
 * point at which fetched values have been activated.
 */
package com.miriro.matexo.managers.services;

import com.miriro.matexo.managers.listeners.FirebaseEventsListener;

public interface FirebaseServices {
    void crashLog(String message);

    //<editor-fold desc="ANALYTICS">
    enum AnalyticsProperties {
        NOTIFICATION_SETTING_PREFERENCE("notifications_active"),
        LANGUAGE_SETTING_PREFERENCE("language"),
        EXPLICIT_SIGN_OUT_PREFERENCE("explicit_sign_out");

        public String value;

        AnalyticsProperties(String value) {
            this.value = value;
        }
    }

    /**
     * Parameter names for events; value holds the string key.
     */
    enum AnalyticsParams {
        GENERIC_VALUE("generic_value");

        public String value;

        AnalyticsParams(String value) {
            this.value = value;
        }
    }

    /**
     * Event names grouped into game, level and menu events; value holds each event's string name.
     */
    enum AnalyticsEvents {
        // <editor-fold desc="GAME EVENTS">
        PR_TIME_TO_COMPLETE("pr_time_to_complete"),
        // </editor-fold>

        // <editor-fold desc="LEVEL EVENTS">
        PLAYER_SOLUTION("player_solution"),
        LESS_OPERATORS("less_operators"),
        // </editor-fold>

        // <editor-fold desc="MENU EVENTS">
        GDPR_POPUP_EVENT("gdpr_popup"),
        RATE_ME_FLOW_WINDOW_EVENT("rate_me_flow"),
        LEGACY_RATE_ME_WINDOW_EVENT("legacy_rate_me"),
        REMOVE_ADS_POPUP_EVENT("remove_ads_popup"),
        ADD_MORE_HINTS_POPUP_EVENT("add_more_hints_popup"),
        SOCIAL_FOLLOW_REWARD_EVENT("social_reward"),
        MY_BANNER_EVENT("my_banner"),
        ADVERTISE_POPUP_EVENT("advertise_popup"),
        COMMUNITY_EVENT("community_button"),
        MORE_GAMES_EVENT("more_games");
        // </editor-fold>

        public String value;

        AnalyticsEvents(String value) {
            this.value = value;
        }
    }

    void logLevelComplete(String levelName, float timeToComplete);
    /**
     * Overload that also records whether the level used fewer operators, and the player's solution
     * text.
     */
    void logLevelComplete(String levelName, float timeToComplete, boolean lessOperators, String playerSolution);

    void logLevelStart(String levelName);

    void logSingleStringParamEvent(String eventName, String paramValue);

    void setProperty(String propertyName, String propertyValue);
    //</editor-fold>

    //<editor-fold desc="REMOTE CONFIG SERVICES">
    enum RemoteConfigKeys {
        GENERAL_SETTINGS("general_settings"),
        MY_BANNER("my_banner_config"),
        MY_ADVERTISE_POPUP("my_advertise_popup_config");
        public String value;
        RemoteConfigKeys(String key) {
            this.value = key;
        }
    }

    void setFirebaseEventsListener(FirebaseEventsListener listener);
    String remoteConfigGetString(String key);

    //</editor-fold>
}
