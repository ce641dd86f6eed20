/*
 * Checks the rules behind the settings, mostly by calling the managers directly: music volume as
 * setting × fade × dim, sound volume scaled by the setting, reminders scheduled by id and by
 * config, and how the language falls back. Each test starts its own game at the menu. The volume
 * test steps the music manager by hand with update(seconds), so the fades can be checked at exact
 * points in time.
 */
package com.miriro.matexo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.miriro.matexo.library.SettingsWindow;
import com.miriro.matexo.managers.Assets;
import com.miriro.matexo.managers.GlobalConstants;
import com.miriro.matexo.managers.MusicSoundManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest
{
	@Test
	public void musicVolumeIsSettingTimesFadeTimesDimAndSoundsScaleBySetting()
	{
		GameHost host = Player.menu();
		MyGame game = host.game();
		MusicSoundManager manager = game.musicSoundManager;
		Music music = game.assets.manager.get(Assets.CRYSTAL_WATERS);
		game.preferences.setMusicVolume(0.5f);
		// Fading in starts at volume 0 and climbs to the music setting.
		manager.fadeInMusic();
		assertEquals(0f, music.getVolume(), 0f);
		// 0.25 after 0.75 s is half of the 0.5 setting, so the fade takes 1.5 s; the next update
		// of 1 s finishes it at 0.5.
		manager.update(0.75f);
		assertEquals("half way through the fade", 0.25f, music.getVolume(), 1e-4f);
		manager.update(1f);
		assertEquals(0.5f, music.getVolume(), 1e-4f);
		// Dimming aims at 40 % of the setting, 0.5 × 0.4 = 0.2; 0.35 after 0.2 s is halfway from
		// 0.5, so a dim takes 0.4 s.
		manager.dimMusic();
		manager.update(0.2f);
		assertEquals("half way down to 40 %", 0.35f, music.getVolume(), 1e-4f);
		manager.update(1f);
		assertEquals(0.2f, music.getVolume(), 1e-4f);
		// Asking for the title that is already playing keeps its playback and its dimmed volume,
		// with no restart and no new fade.
		manager.transitionToMusic(MusicSoundManager.MusicTitle.CRYSTAL_WATERS);
		assertEquals("the same title goes on as it was", 0.2f, music.getVolume(), 1e-4f);
		assertTrue(music.isPlaying());
		// Undimming goes back up to the full setting of 0.5 within the same 0.4 s.
		manager.undimMusic();
		manager.update(0.4f);
		assertEquals(0.5f, music.getVolume(), 1e-4f);
		// With music disabled the volume is 0 whatever the setting is.
		game.preferences.setMusicEnabled(false);
		manager.refreshMusicVolume();
		assertEquals(0f, music.getVolume(), 0f);

		game.preferences.setSoundVolume(0.5f);
		// The hint sound plays at 0.8 × the setting: 0.5 × 0.8 = 0.4. With sound disabled it plays
		// at 0.
		game.assets.playSound(Assets.SOUND_HINT);
		assertEquals(0.4f, SettingsTest.lastSoundVolume(), 1e-4f);
		game.preferences.setSoundEnabled(false);
		game.assets.playSound(Assets.SOUND_HINT);
		assertEquals(0f, SettingsTest.lastSoundVolume(), 0f);

		// A stored volume of 0 shows the button off and mutes; the slider turns the music back on.
		game.preferences.setSoundEnabled(true);
		game.preferences.setMusicVolume(0f);
		game.windowsManager.displayWindow(game.windowsManager.getSettingsWindow());
		host.seconds(0.6f);
		SettingsWindow settings = game.windowsManager.getSettingsWindow();
		// A stored music volume of 0 shows the button unchecked and counts as music disabled.
		assertFalse(Peek.<Button>field(settings, "musicButton").isChecked());
		assertFalse(game.preferences.isMusicEnabled());
		// Tapping the slider at 90 % stores a volume above 0, which enables music and checks the
		// button.
		SettingsTest.tapAt(host, Peek.field(settings, "musicSlider"), 0.9f);
		assertTrue(game.preferences.isMusicEnabled());
		assertTrue(Peek.<Button>field(settings, "musicButton").isChecked());
	}

	/**
	 * Checks the trigger's local hour and minute, and that it lies later than now but no more than
	 * one day ahead, so a time already past today rolls over to tomorrow.
	 */
	private static void assertNextAt(ShadowAlarmManager.ScheduledAlarm alarm, int hour, int minute)
	{
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(minute, at.get(Calendar.MINUTE));
		long ahead = alarm.getTriggerAtMs() - System.currentTimeMillis();
		assertTrue("within the next day: " + ahead, ahead > 0 && ahead <= AlarmManager.INTERVAL_DAY);
	}

	@Test
	public void remindersComeAtTheNextOccurrenceAndFollowConfigAndId()
	{
		GameHost host = Player.menu();
		MyGame game = host.game();
		ShadowAlarmManager alarms = shadowOf(host.controller.get().getSystemService(AlarmManager.class));
		Calendar now = Calendar.getInstance();
		// Adding 23 before mod 24 keeps the hour in 0..23 at midnight: at 00:xx, earlier is 23 and
		// later is 1. earlier:15 is always already past, so its alarm must fall tomorrow.
		int earlier = (now.get(Calendar.HOUR_OF_DAY) + 23) % 24, later = (now.get(Calendar.HOUR_OF_DAY) + 1) % 24;
		game.notificationServices.scheduleNotification(2, "t", "x", false, earlier, 15);
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		// Two alarms: the daily reminder scheduled at startup plus the new one.
		assertEquals(2, scheduled.size());
		// Picks the new alarm by its PendingIntent request code, which matches the notification id
		// 2.
		ShadowAlarmManager.ScheduledAlarm once = scheduled.get(shadowOf(scheduled.get(0).operation).getRequestCode() == 2 ? 0 : 1);
		assertNextAt(once, earlier, 15);
		// A non-repeating notification has no interval.
		assertEquals(0, once.getIntervalMs());
		// Scheduling id 2 again replaces its alarm rather than adding a third.
		game.notificationServices.scheduleNotification(2, "t", "x", true, later, 45);
		assertEquals("the same id replaces its alarm", 2, alarms.getScheduledAlarms().size());
		game.notificationServices.cancelScheduledNotification(2);
		assertEquals(1, alarms.getScheduledAlarms().size());

		// A config time of 20:30 moves the daily reminder, and rescheduling still leaves only one
		// alarm.
		GlobalConstants.getInstance().setConfig("{\"dailyRewardConfig\":{\"notificationTimeHour\":20,\"notificationTimeMinute\":30}}", false);
		game.tryToScheduleDailyRewardNotification();
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertNextAt(alarms.getScheduledAlarms().get(0), 20, 30);
		// Firing the alarm and idling the main looper posts the notification that is counted
		// below.
		alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
		ShadowLooper.idleMainLooper();
		// enabled false in the config cancels the reminder instead of scheduling it.
		GlobalConstants.getInstance().setConfig("{\"dailyRewardConfig\":{\"enabled\":false}}", false);
		game.tryToScheduleDailyRewardNotification();
		assertEquals("off in the config cancels it", 0, alarms.getScheduledAlarms().size());
		// Leaves the config on at 9:00, the reminder time SettingsTest expects from the startup
		// schedule.
		GlobalConstants.getInstance().setConfig("{\"dailyRewardConfig\":{\"enabled\":true,\"notificationTimeHour\":9,\"notificationTimeMinute\":0}}", false);

		NotificationManager notifications = host.controller.get().getSystemService(NotificationManager.class);
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		// Resuming the game clears the notification the alarm posted.
		game.resumeGame();
		assertEquals("back in the game clears it", 0, shadowOf(notifications).getAllNotifications().size());
	}

	@Test
	public void languageFallsBackToTheDeviceAndToTheBaseTexts()
	{
		Locale device = Locale.getDefault();
		// Sets the device to French with a stored choice of zh; the stored choice must win over
		// the device.
		Locale.setDefault(Locale.FRANCE);
		Player.saved().edit().putString("language", "zh").commit();
		GameHost host = Player.menu();
		MyGame game = host.game();
		assertEquals("the stored choice before the device", "\u8BBE\u7F6E", SettingsTest.menuText(game, "settingsButton"));

		game.windowsManager.displayWindow(game.windowsManager.getSettingsWindow());
		host.seconds(0.6f);
		// null taps the system-default button; French has no texts, so the menu falls back to the
		// base English ones.
		SettingsTest.tapLanguage(host, game.windowsManager.getSettingsWindow(), null);
		assertEquals("a device language without texts gets the base ones", "Settings", SettingsTest.menuText(game, "settingsButton"));

		int[] refreshes = {0};
		game.localizationManager.addListener(() -> refreshes[0]++);
		// Canadian French is still French, the language already loaded, so the listeners are not
		// called.
		game.localizationManager.loadFonts(Locale.CANADA_FRENCH);
		assertEquals("the same language changes nothing", 0, refreshes[0]);
		// Japan gives one refresh and the texts of its language, ja.
		game.localizationManager.loadFonts(Locale.JAPAN);
		assertEquals(1, refreshes[0]);
		assertEquals("a country falls back to its language", "\u8A2D\u5B9A", SettingsTest.menuText(game, "settingsButton"));
		Locale.setDefault(device);
	}
}
