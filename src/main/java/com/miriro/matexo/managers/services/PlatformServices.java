/*
 * Declares the platform account layer that shared code depends on: sign-in state and login or
 * logout, achievement progress and display, byte-array saves, review requests and disposal.
 * Results of login, logout and data loading arrive through the PlatformEventsListener set with
 * setPlatformEventsListener, while getLoadedData returns bytes on demand.
 */
package com.miriro.matexo.managers.services;

import com.badlogic.gdx.utils.ArrayMap;
import com.miriro.matexo.managers.listeners.PlatformEventsListener;

public interface PlatformServices {
    void setPlatformEventsListener(PlatformEventsListener platformEventsListener);
    void gameLoopCallback();

    //<editor-fold desc="ACHIEVEMENTS">
    enum AchievementName {
        PACK_1("CgkIiNrt3OUHEAIQAg"),
        PACK_2("CgkIiNrt3OUHEAIQAw"),
        PACK_3("CgkIiNrt3OUHEAIQBA"),
        PACK_4("CgkIiNrt3OUHEAIQBQ"),
        PACK_5("CgkIiNrt3OUHEAIQBg"),
        PACK_6("CgkIiNrt3OUHEAIQBw");

        public final String ID;

        AchievementName(String ID) {
            this.ID = ID;
        }
    }

    void setStepsAchievement(AchievementName achievementName, int stepsAmount);
    /**
     * Batch form of setStepsAchievement, taking a map from each achievement to its step count.
     */
    void setStepsAchievements(ArrayMap<AchievementName, Integer> achievementNameIntegerArrayMap);
    void showAchievementsView();
    //</editor-fold>

    //<editor-fold desc="SAVES">
    byte[] getLoadedData();
    void save(byte[] byteData);
    //</editor-fold>

    //<editor-fold desc="MANAGE USERS">
    boolean isLoggedIn();
    void loginSilently();
    void login();
    void logout();
    //</editor-fold>

    //<editor-fold desc="REVIEWS">
    boolean tryToRequestReview();
    //</editor-fold>

    void dispose();

    boolean isInstant();
}
