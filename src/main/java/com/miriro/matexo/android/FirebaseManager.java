/*
 * Wraps Firebase Analytics, Remote Config and Crashlytics for the game. setup must run first,
 * because it creates the analytics and remote-config handles the other methods use, and it starts
 * a single Remote Config fetch-and-activate. When that fetch completes, whether or not it
 * succeeds, a flag is set and the registered FirebaseEventsListener is notified on the libGDX
 * thread. A listener registered later is notified at once if the flag is already set. The log
 * methods pack their arguments into one Bundle per event.
 */
package com.miriro.matexo.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.miriro.matexo.managers.listeners.FirebaseEventsListener;
import com.miriro.matexo.managers.services.FirebaseServices;

public class FirebaseManager implements FirebaseServices
{
    private Activity activity;
    private AndroidApplicationLogger LOGGER = new AndroidApplicationLogger();
    private FirebaseAnalytics mFirebaseAnalytics;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Set when the fetch completes, even if it failed.
     */
    private boolean hasRemoteConfigFetchedAndActivated = false;
    private FirebaseEventsListener firebaseEventsListener;

    public FirebaseManager(Activity activity)
    {
        this.activity = activity;
    }

    public void setup()
    {
        setupFirebaseAnalytics();

        setupFirebaseRemoteConfig();
    }

    private void setupFirebaseAnalytics()
    {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
    }

    private void setupFirebaseRemoteConfig()
    {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Fetched values are reused from cache for up to 3600 seconds, one hour, before a new
        // network fetch.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        // The fetch starts without waiting for the settings call to finish, and this
        // activity-scoped listener is dropped when the activity stops.
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(activity, task -> {
            hasRemoteConfigFetchedAndActivated = true;
            if (firebaseEventsListener != null)
            {
                // The listener is called on the game's render thread; one set after this point is
                // notified when it is set.
                Gdx.app.postRunnable(() -> {
                    firebaseEventsListener.onRemoteConfigFetchedAndActivated();
                });
            }
            if (task.isSuccessful()) {
                // True when this call activated newly fetched values.
                boolean updated = task.getResult();
                LOGGER.log("ANDROID_FIREBASE_SERVICE", "Firebase Remote Config params updated: " + updated);
            } else
                LOGGER.log("ANDROID_FIREBASE_SERVICE", "Firebase Remote Config params failed to update.");
        });

    }

    public void onNewIntent(Intent intent, boolean appWasInBackground)
    {
        LOGGER.log("ANDROID_FIREBASE_SERVICE", "On new intent.");
        // Only logs; the extras are printed when present.
        if (intent.getExtras() != null)
        {
            LOGGER.log("ANDROID_FIREBASE_SERVICE", "Extras: " + intent.getExtras());

        }
    }

    @Override
    public String remoteConfigGetString(String key)
    {
        // Returns the value from the last activated config and fails with a NullPointerException
        // if setup has not run.
        return mFirebaseRemoteConfig.getString(key);
    }

    @Override
    public void logLevelStart(String levelName) {
        Bundle bundle = new Bundle();
        bundle.putString("level_name", levelName);
        // level_start and level_end with level_name follow Firebase's standard level event names.
        mFirebaseAnalytics.logEvent("level_start", bundle);
    }

    @Override
    public void logLevelComplete(String levelName, float timeToComplete) {
        Bundle bundle = new Bundle();
        bundle.putString("level_name", levelName);
        bundle.putFloat(AnalyticsEvents.PR_TIME_TO_COMPLETE.value, timeToComplete);
        mFirebaseAnalytics.logEvent("level_end", bundle);
    }

    @Override
    public void logLevelComplete(String levelName, float timeToComplete, boolean lessOperators, String playerSolution) {
        Bundle bundle = new Bundle();
        bundle.putString("level_name", levelName);
        bundle.putFloat(AnalyticsEvents.PR_TIME_TO_COMPLETE.value, timeToComplete);
        // Adds the player's solution and the operator flag to the same level_end event.
        bundle.putString(AnalyticsEvents.PLAYER_SOLUTION.value, playerSolution);
        bundle.putBoolean(AnalyticsEvents.LESS_OPERATORS.value, lessOperators);
        mFirebaseAnalytics.logEvent("level_end", bundle);
    }

    @Override
    public void logSingleStringParamEvent(String event, String value)
    {
        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsParams.GENERIC_VALUE.value, value);
        mFirebaseAnalytics.logEvent(event, bundle);
    }

    @Override
    public void setProperty(String property, String value) {
        mFirebaseAnalytics.setUserProperty(property, value);
    }

    @Override
    public void crashLog(String message) {
        // Crashlytics attaches these messages to the next crash report rather than sending them
        // alone.
        FirebaseCrashlytics.getInstance().log(message);
    }

    @Override
    public void setFirebaseEventsListener(FirebaseEventsListener firebaseEventsListener)
    {
        LOGGER.log("ANDROID_FIREBASE_SERVICE", "Set firebase events listener to: " + firebaseEventsListener);
        this.firebaseEventsListener = firebaseEventsListener;
        // Covers a listener set after the fetch has finished; a null listener only clears the
        // field.
        if (hasRemoteConfigFetchedAndActivated && firebaseEventsListener != null)
            Gdx.app.postRunnable(firebaseEventsListener::onRemoteConfigFetchedAndActivated);
    }
}
