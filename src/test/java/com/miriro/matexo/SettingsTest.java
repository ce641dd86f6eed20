/*
 * Drives the settings window with taps through GameHost and checks what each control changes:
 * music and sound volumes, haptics, the daily reminder, the language, the outside links and the
 * credits. Waits of 0.6 s let window and tab animations finish before the next tap lands.
 * openSettings, lastSoundVolume, tapAt, tapLanguage and menuText are package-level helpers that
 * SettingsRulesTest and ServicesTest also use.
 */
package com.miriro.matexo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Vibrator;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.utils.Array;
import com.miriro.matexo.customButtons.LanguageButton;
import com.miriro.matexo.customButtons.MyImageTextButton;
import com.miriro.matexo.customButtons.MyTextButton;
import com.miriro.matexo.library.SettingsWindow;
import com.miriro.matexo.managers.Assets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
	/** Opens Settings from the menu; returns the window once its entrance animation is over. */
	static SettingsWindow openSettings(GameHost host)
	{
		host.tap(Peek.<Actor>field(host.game().animatedSplashScreen, "settingsButton"));
		host.seconds(0.6f);
		SettingsWindow settings = host.game().windowsManager.getSettingsWindow();
		// host.describe() is the failure message, to show what is on screen when the window did
		// not open.
		assertTrue(host.describe(), host.game().windowsManager.getOpenWindows().contains(settings, true));
		return settings;
	}

	/** The volume of the last sound played, once the sound thread has played it. */
	static float lastSoundVolume()
	{
		// Sounds are played through a Handler on their own looper; running that looper first makes
		// pending plays reach the SoundPool shadow. If no sound was played, get(-1) throws.
		shadowOf(Peek.<Handler>field(Gdx.audio, "handler").getLooper()).idle();
		List<ShadowSoundPool.Playback> played = Peek.field(shadowOf((android.media.SoundPool) Peek.field(Gdx.audio, "soundPool")), "playedSounds");
		return played.get(played.size() - 1).leftVolume;
	}

	/**
	 * Taps at a fraction of the slider's width, measured along its vertical middle: 0 is the left
	 * edge, 1 the right edge and 0.5 the middle. The point is changed from stage to screen
	 * coordinates first.
	 */
	static void tapAt(GameHost host, Slider slider, float fraction)
	{
		Vector2 left = slider.localToStageCoordinates(new Vector2(0, slider.getHeight() / 2));
		Vector2 right = slider.localToStageCoordinates(new Vector2(slider.getWidth(), slider.getHeight() / 2));
		Vector2 at = slider.getStage().stageToScreenCoordinates(left.lerp(right, fraction));
		host.tap(at.x, at.y);
	}

	@Test
	public void musicAndSoundButtonsAndSlidersSetTheVolumes()
	{
		GameHost host = Player.menu();
		MyGame game = host.game();
		Music music = game.assets.manager.get(Assets.CRYSTAL_WATERS);
		// Music starts at full volume, 1.0.
		assertTrue(music.isPlaying());
		assertEquals(1f, music.getVolume(), 0.01f);

		SettingsWindow settings = openSettings(host);
		// An open window dims music to 40 % of the setting: 1.0 × 0.4.
		assertEquals("an open window dims the music", 0.4f, music.getVolume(), 0.01f);

		host.tap(Peek.<Actor>field(settings, "musicButton"));
		assertFalse(game.preferences.isMusicEnabled());
		assertEquals(0f, music.getVolume(), 0f);
		host.tap(Peek.<Actor>field(settings, "musicButton"));
		assertTrue(game.preferences.isMusicEnabled());

		Slider musicSlider = Peek.field(settings, "musicSlider");
		// A tap in the middle gives roughly half, hence the wide 0.3 to 0.7 range; the stored
		// volume must equal the slider's value, and the dimmed music is that value × 0.4.
		tapAt(host, musicSlider, 0.5f);
		float musicVolume = game.preferences.getMusicVolume();
		assertTrue(String.valueOf(musicVolume), musicVolume > 0.3f && musicVolume < 0.7f);
		assertEquals(musicSlider.getValue(), musicVolume, 0f);
		assertEquals(musicVolume * 0.4f, music.getVolume(), 0.01f);

		Slider soundSlider = Peek.field(settings, "soundSlider");
		tapAt(host, soundSlider, 0.25f);
		float soundVolume = game.preferences.getSoundVolume();
		assertTrue(String.valueOf(soundVolume), soundVolume > 0.1f && soundVolume < 0.4f);
		// The click of this tap still plays at the set volume × 0.8 before sound turns off.
		host.tap(Peek.<Actor>field(settings, "soundButton"));
		assertEquals("a click plays at the set volume", soundVolume * 0.8f, lastSoundVolume(), 0.001f);
		assertFalse(game.preferences.isSoundEnabled());
		// Turning sound back on plays its own click at 0, since sound was still off when it
		// played.
		host.tap(Peek.<Actor>field(settings, "soundButton"));
		assertEquals(0f, lastSoundVolume(), 0f);
		assertTrue(game.preferences.isSoundEnabled());

		host.tap(Peek.<Actor>field(settings, "closeButton"));
		host.seconds(0.6f);
		assertEquals(0, game.windowsManager.getOpenWindows().size);
		// Closing undims the music back to the slider value.
		assertEquals("closing the window restores the music", musicVolume, music.getVolume(), 0.01f);

		openSettings(host);
		host.back();
		host.seconds(0.6f);
		assertEquals("closing it with back restores the music too", musicVolume, music.getVolume(), 0.01f);
	}

	@Test
	public void hapticToggleGatesVibrationOnClicks()
	{
		// Set before the game starts, so the game sees a vibrator that has amplitude control.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(Vibrator.class)).setHasAmplitudeControl(true);
		GameHost host = Player.menu();
		SettingsWindow settings = openSettings(host);
		Actor settingsTab = Peek.field(settings, "settingsTab");
		// Clears the last vibration, so the check only sees what the next tap does.
		ShadowVibrator.reset();
		host.tap(settingsTab);
		assertNotNull("a click vibrates", shadowOf(host.controller.get().getSystemService(Vibrator.class)).getVibrationAttributesFromLastVibration());

		host.tap(Peek.<Actor>field(settings, "hapticToggle"));
		assertFalse(host.game().preferences.isHapticEnabled());
		ShadowVibrator.reset();
		host.tap(settingsTab);
		// With haptics off, a click leaves no vibration.
		assertNull(shadowOf(host.controller.get().getSystemService(Vibrator.class)).getVibrationAttributesFromLastVibration());

		host.tap(Peek.<Actor>field(settings, "hapticToggle"));
		assertTrue(host.game().preferences.isHapticEnabled());
		host.tap(settingsTab);
		assertNotNull(shadowOf(host.controller.get().getSystemService(Vibrator.class)).getVibrationAttributesFromLastVibration());
	}

	@Test
	public void notificationToggleSchedulesAndCancelsTheDailyReminder()
	{
		GameHost host = Player.menu();
		ShadowAlarmManager alarms = shadowOf(host.controller.get().getSystemService(AlarmManager.class));
		// The daily reminder is already scheduled once the menu is up.
		assertEquals("scheduled at the start", 1, alarms.getScheduledAlarms().size());
		SettingsWindow settings = openSettings(host);
		// Turning notifications off stores the choice and cancels the alarm.
		host.tap(Peek.<Actor>field(settings, "notificationToggle"));
		assertFalse(host.game().preferences.isUserSettingNotificationEnabled());
		assertEquals(0, alarms.getScheduledAlarms().size());

		// Turning them on again schedules a daily repeat at 9:00 in the future.
		host.tap(Peek.<Actor>field(settings, "notificationToggle"));
		assertTrue(host.game().preferences.isUserSettingNotificationEnabled());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, at.get(Calendar.MINUTE));
		assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

		// Firing the alarm and idling the main looper posts the reminder with these title and text
		// strings.
		alarms.fireAlarm(alarm);
		ShadowLooper.idleMainLooper();
		List<Notification> shown = shadowOf(host.controller.get().getSystemService(NotificationManager.class)).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("Your daily puzzle is waiting", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Come back and solve a few levels.", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
	}

	/**
	 * Opens the language tab, waits for it, then taps every button for the locale; null picks the
	 * button marked as system default.
	 */
	static void tapLanguage(GameHost host, SettingsWindow settings, Locale locale)
	{
		host.tap(Peek.<Actor>field(settings, "languageTab"));
		host.seconds(0.6f);
		for (LanguageButton button : Peek.<Array<LanguageButton>>field(settings, "languageButtons").toArray(LanguageButton.class))
			if (locale == null ? button.isSystemDefault() : locale.equals(button.getLocale()))
				host.tap(button);
	}

	static String menuText(MyGame game, String button)
	{
		return Peek.<MyImageTextButton>field(game.animatedSplashScreen, button).getText().toString();
	}

	@Test
	public void languageButtonsSwitchTextsAndTheChoiceIsKept()
	{
		GameHost host = Player.menu();
		SettingsWindow settings = openSettings(host);
		// Kept to show that the title font is replaced after the switch.
		BitmapFont englishFont = host.game().localizationManager.getMediumFont();
		tapLanguage(host, settings, Locale.JAPANESE);
		MyGame game = host.game();
		// The choice is stored as "ja", and the bundle, the window title, its font and the menu
		// labels switch without reopening anything.
		assertEquals("ja", game.preferences.getLanguage());
		assertEquals("\u8A2D\u5B9A", game.localizationManager.getBundle().get("settings"));
		Label title = Peek.field(settings, "title");
		assertEquals("\u8A2D\u5B9A", title.getText().toString());
		assertNotSame(englishFont, title.getStyle().font);
		assertSame(game.localizationManager.getMediumFont(), title.getStyle().font);
		assertEquals("\u8A2D\u5B9A", menuText(game, "settingsButton"));
		assertEquals("\u30D7\u30EC\u30A4", menuText(game, "playButton"));

		// Destroys the game and sets the device to Korean; the stored Japanese must still win
		// after the restart.
		host.controller.pause().stop().destroy();
		Locale device = Locale.getDefault();
		Locale.setDefault(Locale.KOREAN);
		host = Player.menu();
		game = host.game();
		assertEquals("kept after a restart", "\u8A2D\u5B9A", menuText(game, "settingsButton"));

		// Choosing system default stores an empty language, and the menu follows the device's
		// Korean.
		tapLanguage(host, openSettings(host), null);
		assertEquals("", game.preferences.getLanguage());
		assertEquals("the device's language", "\uC124\uC815", menuText(game, "settingsButton"));
		Locale.setDefault(device);
	}

	/** Taps the button, checks the address that leaves the app and the analytics event logged. */
	private static void assertOpens(GameHost host, Actor button, String url, String event, String value)
	{
		// Clearing the log makes get(0) the first event logged by this tap.
		ShadowLog.clear();
		host.tap(button);
		Intent intent = shadowOf(host.controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
		String logged = ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg;
		// The event name must start the message, and the value must close the bundle, so "=value}"
		// is matched.
		assertTrue(logged, logged.startsWith(event + " ") && logged.contains("=" + value + "}"));
	}

	@Test
	public void socialLinksAndWebsiteOpenTheirAddressesAndCreditsShowTheirTexts()
	{
		GameHost host = Player.menu();
		SettingsWindow settings = openSettings(host);
		host.tap(Peek.<Actor>field(settings, "socialTab"));
		host.seconds(0.6f);
		assertOpens(host, Peek.field(settings, "youtubeButton"), "https://www.youtube.com/channel/UC0000000000000000000000", "community_button", "youtube");
		assertOpens(host, Peek.field(settings, "instagramButton"), "https://www.instagram.com/samplegames", "community_button", "instagram");
		assertOpens(host, Peek.field(settings, "facebookButton"), "https://www.facebook.com/SampleGames/", "community_button", "facebook");
		assertOpens(host, Peek.field(settings, "tiktokButton"), "https://www.tiktok.com/@samplegames", "community_button", "tiktok");
		assertOpens(host, Peek.field(settings, "emailButton"), "https://eepurl.com/sample", "community_button", "newsletter");
		assertOpens(host, Peek.field(settings, "contactUs"), "https://www.samplegames.example/contact-us", "more_games", "contactUs");

		// The credits tab has fixed texts, and its website button opens the site and logs
		// more_games with the value website.
		host.tap(Peek.<Actor>field(settings, "creditsTab"));
		host.seconds(0.6f);
		assertEquals("MATEXO", Peek.<Label>field(settings, "titleLabel").getText().toString());
		assertEquals("Designed by", Peek.<Label>field(settings, "designedBy").getText().toString());
		assertEquals("Miriro Studio", Peek.<Label>field(settings, "designerName").getText().toString());
		assertEquals("Website", Peek.<MyTextButton>field(settings, "website").getText().toString());
		assertOpens(host, Peek.field(settings, "website"), "https://www.samplegames.example/", "more_games", "website");
	}
}
