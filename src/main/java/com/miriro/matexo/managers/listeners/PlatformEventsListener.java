/*
 * Callbacks for login success or failure, logout, and receipt of loaded save bytes.
 */
package com.miriro.matexo.managers.listeners;

public interface PlatformEventsListener {
    void onLoggedOut();
    void onSucceededToLogIn();
    void onFailedToLogIn(int analyticEvent, String message);
    void onDataLoaded(byte[] data);
}
