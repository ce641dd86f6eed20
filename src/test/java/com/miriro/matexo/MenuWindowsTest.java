package com.miriro.matexo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.miriro.matexo.library.MoreGamesWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MenuWindowsTest
{
	@Test
	public void moreGamesFolderOpensTheMoreGamesWindow()
	{
		GameHost host = SettingsTest.menu();
		ShadowLog.clear();
		host.tap(host.game().moreGames.getFolderButton());
		host.seconds(0.6f);
		MoreGamesWindow window = host.game().windowsManager.getMoreGamesWindow();
		assertTrue(host.describe(), host.game().windowsManager.getOpenWindows().contains(window, true));
		assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.startsWith("more_games "));
		host.tap(SettingsTest.<Actor>get(window, "moreGames"));
		assertEquals("https://play.google.com/store/apps/dev?id=0000000000000000000",
				shadowOf(host.controller.get()).getNextStartedActivity().getDataString());
	}
}
