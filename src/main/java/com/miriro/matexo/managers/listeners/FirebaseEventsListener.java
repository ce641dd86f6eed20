/*
 * Callback interface for the moment remote config has been fetched and activated.
 */
package com.miriro.matexo.managers.listeners;

public interface FirebaseEventsListener {
    void onRemoteConfigFetchedAndActivated();
}
