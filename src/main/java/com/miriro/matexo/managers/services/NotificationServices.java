/*
 * Schedules, cancels and clears notifications, each addressed by an int id, at a given hour and
 * minute.
 */
package com.miriro.matexo.managers.services;

public interface NotificationServices {
    void scheduleNotification(int id, String title, String text, boolean repeat, int hour, int minute);
    void cancelScheduledNotification(int id);

    void clearNotification(int id);
}
