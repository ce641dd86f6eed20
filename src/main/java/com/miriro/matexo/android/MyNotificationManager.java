/*
 * Schedules reminders through AlarmManager and posts them from the nested receiver.
 * scheduleNotification puts the id, title and text on a broadcast intent whose PendingIntent uses
 * the id as its request code, and onReceive reads them back to post a notification under the same
 * id. Because cancelling uses that request code and clearing uses that notification id, one id
 * names both the alarm and the notification it posts.
 */
package com.miriro.matexo.android;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.badlogic.gdx.backends.android.AndroidApplicationLogger;
import com.miriro.matexo.managers.services.NotificationServices;

import java.util.Calendar;

/**
 * Schedules the game's reminders with the AlarmManager; the receiver posts them as notifications.
 */
public class MyNotificationManager implements NotificationServices
{
    private static final String CHANNEL_ID = "reminders";
    /**
     * Package-visible so classes in this package can match the permission result to this request.
     */
    static final int PERMISSION_REQUEST_CODE = 9301;

    private Activity activity;
    private AndroidApplicationLogger LOGGER = new AndroidApplicationLogger();

    public MyNotificationManager(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public void scheduleNotification(int id, String title, String text, boolean repeat, int hour, int minute)
    {
        // The alarm is set whether or not the permission is granted.
        requestPermission();

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // A time already past today, or exactly now, moves to tomorrow: at 20:00, asking for 19:30
        // schedules 19:30 on the next day.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis())
            calendar.add(Calendar.DAY_OF_YEAR, 1);

        Intent intent = new Intent(activity, NotificationReceiver.class)
                .putExtra("id", id)
                .putExtra("title", title)
                .putExtra("text", text);
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Repeating reminders fire daily from the first time at an inexact moment the system
        // picks; others fire once.
        if (repeat)
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, getAlarmIntent(intent, id));
        else
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), getAlarmIntent(intent, id));
        LOGGER.log("ANDROID_NOTIFICATION_SERVICE", "Scheduled notification " + id + " at " + hour + ":" + minute);
    }

    @Override
    public void cancelScheduledNotification(int id)
    {
        // Pending intents match on their target and request code, not on the extras.
        ((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE))
                .cancel(getAlarmIntent(new Intent(activity, NotificationReceiver.class), id));
    }

    @Override
    public void clearNotification(int id)
    {
        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }

    private PendingIntent getAlarmIntent(Intent intent, int id)
    {
        // FLAG_UPDATE_CURRENT makes scheduling the same id again replace the extras, for example a
        // title in a new language, and FLAG_IMMUTABLE is required on newer Android versions.
        return PendingIntent.getBroadcast(activity, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * From Android 13 posting notifications needs the user's permission; AndroidLauncher gets the answer.
     */
    private void requestPermission()
    {
        // Below Android 13, or once the permission is granted, nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)
            activity.runOnUiThread(() -> activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, PERMISSION_REQUEST_CODE));
    }

    public static class NotificationReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                // Creating a channel that already exists does not add a new one, so it can run on
                // every broadcast.
                notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Reminders", NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(context, CHANNEL_ID);
            }
            else
                builder = new Notification.Builder(context);

            // Tapping the notification opens the launcher activity; every reminder shares request
            // code 0 for this intent.
            PendingIntent openGame = PendingIntent.getActivity(context, 0, new Intent(context, AndroidLauncher.class),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // The notification id comes from the extras, with 0 when the extra is missing, and
            // auto-cancel removes the notification once it is tapped.
            notificationManager.notify(intent.getIntExtra("id", 0), builder
                    .setSmallIcon(android.R.drawable.ic_popup_reminder)
                    .setContentTitle(intent.getStringExtra("title"))
                    .setContentText(intent.getStringExtra("text"))
                    .setContentIntent(openGame)
                    .setAutoCancel(true)
                    .build());
        }
    }
}
