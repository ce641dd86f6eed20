/*
 * Keeps sign-in state, achievement steps and the save in the app's private shared preferences. A
 * stored account flag lets loginSilently succeed, and every login reloads the Base64 save and
 * hands it to the listener. Listener callbacks go through post, which drops them while no listener
 * is set and otherwise runs them on the game thread through Gdx.app.postRunnable. setup signs in
 * silently at once, so its result reaches the game only if setPlatformEventsListener was called
 * first.
 */
package com.miriro.matexo.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationLogger;
import com.badlogic.gdx.utils.ArrayMap;
import com.miriro.matexo.managers.listeners.PlatformEventsListener;
import com.miriro.matexo.managers.services.PlatformServices;

/**
 * Sign-in, achievements and the cloud save for the game. No games-services SDK is served here, so the service behind
 * it is a plain stand-in: the account, the achievement steps and the cloud save are kept on the device.
 */
public class PlatformManager implements PlatformServices
{
    private Activity activity;
    private AndroidApplicationLogger LOGGER = new AndroidApplicationLogger();
    private SharedPreferences preferences;
    private PlatformEventsListener platformEventsListener;
    private boolean loggedIn = false;
    /**
     * The save read at the last login or written by the last save call; null when there is none.
     */
    private byte[] loadedData;

    public PlatformManager(Activity activity)
    {
        this.activity = activity;
        preferences = activity.getSharedPreferences("PlatformManager", Context.MODE_PRIVATE);
    }

    public void setGameView(View gameView)
    {
        // The stand-in shows no pop-ups over the game view.
    }

    /**
     * Signs in silently with the account kept from an earlier sign-in.
     */
    public void setup()
    {
        loginSilently();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        LOGGER.log("ANDROID_PLATFORM_SERVICE", "Activity result: " + requestCode + " " + resultCode);
    }

    @Override
    public void setPlatformEventsListener(PlatformEventsListener platformEventsListener)
    {
        this.platformEventsListener = platformEventsListener;
    }

    @Override
    public void gameLoopCallback()
    {
    }

    @Override
    public void setStepsAchievement(AchievementName achievementName, int stepsAmount)
    {
        // Stored under the achievement's ID, replacing the earlier count rather than adding to it.
        preferences.edit().putInt(achievementName.ID, stepsAmount).apply();
    }

    @Override
    public void setStepsAchievements(ArrayMap<AchievementName, Integer> achievementNameIntegerArrayMap)
    {
        // The ArrayMap is walked by index, pairing each key with the value at the same index.
        for (int i = 0; i < achievementNameIntegerArrayMap.size; i++)
            setStepsAchievement(achievementNameIntegerArrayMap.getKeyAt(i), achievementNameIntegerArrayMap.getValueAt(i));
    }

    @Override
    public void showAchievementsView()
    {
        StringBuilder text = new StringBuilder();
        // Each line gives the enum name and its stored count, 0 when no count was ever set.
        for (AchievementName achievementName : AchievementName.values())
            text.append(achievementName).append(": ").append(preferences.getInt(achievementName.ID, 0)).append('\n');
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setTitle("Achievements")
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .show());
    }

    @Override
    public byte[] getLoadedData()
    {
        return loadedData;
    }

    @Override
    public void save(byte[] byteData)
    {
        // A save made while signed out is dropped, both in memory and on the device.
        if (!loggedIn)
            return;
        loadedData = byteData;
        // NO_WRAP keeps the string on one line; onLoggedIn decodes it with the same flag.
        preferences.edit().putString("save", Base64.encodeToString(byteData, Base64.NO_WRAP)).apply();
    }

    @Override
    public boolean isLoggedIn()
    {
        return loggedIn;
    }

    @Override
    public void loginSilently()
    {
        // The flag is set by login and cleared by logout.
        if (preferences.getBoolean("account", false))
            onLoggedIn();
        else
            post(() -> platformEventsListener.onFailedToLogIn(0, "No account signed in on this device."));
    }

    @Override
    public void login()
    {
        // The account flag is stored first, so later silent logins succeed.
        preferences.edit().putBoolean("account", true).apply();
        onLoggedIn();
    }

    private void onLoggedIn()
    {
        loggedIn = true;
        String save = preferences.getString("save", null);
        // Read on every login, so a save stored on the device is picked up again after signing
        // back in.
        loadedData = save == null ? null : Base64.decode(save, Base64.NO_WRAP);
        LOGGER.log("ANDROID_PLATFORM_SERVICE", "Logged in.");
        // Success is reported first, and the data afterwards, only when a save exists.
        post(() -> {
            platformEventsListener.onSucceededToLogIn();
            if (loadedData != null)
                platformEventsListener.onDataLoaded(loadedData);
        });
    }

    @Override
    public void logout()
    {
        loggedIn = false;
        // With the flag cleared, loginSilently keeps failing until login is called again.
        preferences.edit().putBoolean("account", false).apply();
        LOGGER.log("ANDROID_PLATFORM_SERVICE", "Logged out.");
        post(() -> platformEventsListener.onLoggedOut());
    }

    private void post(Runnable runnable)
    {
        // With no listener set, events are dropped rather than queued.
        if (platformEventsListener != null)
            Gdx.app.postRunnable(runnable);
    }

    @Override
    public boolean tryToRequestReview()
    {
        // No review flow is offered, so the caller always sees false.
        return false;
    }

    @Override
    public void dispose()
    {
    }

    @Override
    public boolean isInstant()
    {
        // Never an instant app, so interstitials and banners follow the installed-app rules.
        return false;
    }
}
