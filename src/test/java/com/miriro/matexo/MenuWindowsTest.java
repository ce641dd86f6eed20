/*
 * Checks windows reached from the menu and the game screen: the more-games window and its link,
 * the reset-progress flow, and the game-complete window. Instead of playing levels, tests write
 * progress through game.preferences and save it, then reach the game screen with StoreTest.play
 * and tap actors named by field. Each tap is followed by a wait of about 0.6 seconds or more so
 * the next window is up before it is read or tapped.
 */
package com.miriro.matexo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.miriro.matexo.components.PackState;
import com.miriro.matexo.components.PlayerLevelState;
import com.miriro.matexo.library.GameCompleteWindow;
import com.miriro.matexo.library.MoreGamesWindow;
import com.miriro.matexo.library.RateMeFlowWindow;
import com.miriro.matexo.managers.GlobalConstants;
import com.miriro.matexo.screens.AnimatedSplashScreen;
import com.miriro.matexo.utils.AppSpecificUtils;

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
		GameHost host = Player.menu();
		// Clears captured log lines so the first FirebaseAnalytics entry read below comes from the
		// folder tap.
		ShadowLog.clear();
		host.tap(host.game().moreGames.getFolderButton());
		host.seconds(0.6f);
		MoreGamesWindow window = host.game().windowsManager.getMoreGamesWindow();
		assertTrue(host.describe(), host.game().windowsManager.getOpenWindows().contains(window, true));
		assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.startsWith("more_games "));
		host.tap(Peek.<Actor>field(window, "moreGames"));
		// Records the link the menu's more-games window started, to compare with the one the
		// game-complete window starts.
		String menuEntry = shadowOf(host.controller.get()).getNextStartedActivity().getDataString();
		host.back();
		// Opens the game-complete window directly rather than by finishing the game.
		host.game().windowsManager.displayWindow(host.game().windowsManager.getGameCompleteWindow());
		host.seconds(0.6f);
		host.tap(Peek.<Actor>field(host.game().windowsManager.getGameCompleteWindow(), "moreGames"));
		assertEquals("the game-complete window's more games", shadowOf(host.controller.get()).getNextStartedActivity().getDataString(), menuEntry);
	}

	@Test
	public void resetClearsProgressKeepsPurchasesAndReturnsToTheMenu()
	{
		GameHost host = Player.menu();
		MyGame game = host.game();
		// Sets the no-ads purchase so the end of the test can check that a reset keeps it.
		game.preferences.setNoAdsActivated(true, true, true);
		// Takes any one level id from the map and marks it solved, unlocks pack 4, and saves both
		// so the reset has progress to clear.
		String levelId = game.preferences.getPlayerLevelStatesMap().keys().next();
		game.preferences.getPlayerLevelStatesMap().put(levelId, new PlayerLevelState.Builder(levelId, false).state(PlayerLevelState.State.SOLVED).build());
		game.preferences.getLevelPacksStateMap().get("4").setState(PackState.State.UNLOCKED);
		game.preferences.savePlayerLevelStateMap(false, false);
		game.preferences.saveLevelPacksStatesMap(true, false);
		StoreTest.play(host);

		host.tap(Peek.<Actor>field(game.gameScreen, "settingsButton"));
		host.seconds(0.6f);
		host.tap(Peek.<Actor>field(game.windowsManager.getSettingsWindow(), "resetProgressButton"));
		host.seconds(0.6f);
		// Confirming the reset returns to the splash screen with no window left open.
		host.tap(Peek.<Actor>field(game.windowsManager.getResetProgressWindow(), "confirm"));
		host.seconds(1);
		assertTrue(host.describe(), game.getScreen() instanceof AnimatedSplashScreen);
		assertEquals(0, game.windowsManager.getOpenWindows().size);
		assertEquals("Play", SettingsTest.menuText(game, "playButton"));
		// After the reset there is no last played level and the play button reads Play, as on a
		// first start.
		assertEquals("", game.preferences.getLastPlayedLevel());
		assertEquals(0, AppSpecificUtils.getTotalLevelCompleteCount(game.preferences.getPlayerLevelStatesMap()));
		// Pack 4 goes back to needing ads rather than staying unlocked.
		assertEquals(PackState.State.NEED_MORE_ADS, game.preferences.getLevelPacksStateMap().get("4").getState());
		assertTrue("purchases stay", game.preferences.isNoAdsActivated());
	}

	@Test
	public void gameCompleteWindowShowsOnceAfterTheLastLevel()
	{
		GameHost host = Player.menu();
		MyGame game = host.game();
		game.preferences.setNoAdsActivated(true, true, true);
		game.preferences.setNumberOfHints(50);
		game.preferences.setRateMeFlowStatus(RateMeFlowWindow.RateMeFlowStatus.YES_RATING);
		// Looks up the level id for filename 5 of pack 2; it alone stays unsolved, and as the last
		// played level it is the one Play opens.
		String unsolved = GlobalConstants.getInstance().filenameToLevelIdMapping.get("2").get("5");
		// Loops over a copy of the keys while replacing their values in the same map.
		for (String levelId : game.preferences.getPlayerLevelStatesMap().keys().toArray())
			if (!levelId.equals(unsolved))
				game.preferences.getPlayerLevelStatesMap().put(levelId, new PlayerLevelState.Builder(levelId, false).state(PlayerLevelState.State.SOLVED).build());
		game.preferences.savePlayerLevelStateMap(true, false);
		game.preferences.setLastPlayedLevel("2-5");
		StoreTest.play(host);

		GameCompleteWindow window = game.windowsManager.getGameCompleteWindow();
		// Taps hint up to 20 times, one second apart, until the game-complete window opens; each
		// hint places one authored piece of 2-5, so the last one solves the final unsolved level.
		for (int hints = 0; hints < 20 && !game.windowsManager.getOpenWindows().contains(window, true); hints++)
		{
			host.tap(Peek.<Actor>field(game.gameScreen, "hintButton"));
			host.seconds(1);
		}
		// The window appears over the splash screen, and the flag that it was shown is set.
		assertTrue(host.describe(), host.framesUntil(() -> game.windowsManager.getOpenWindows().contains(window, true), 20));
		assertTrue(game.getScreen() instanceof AnimatedSplashScreen);
		assertTrue(game.preferences.isGameCompleteMessageShown());

		host.seconds(0.6f);
		host.tap(Peek.<Actor>field(window, "closeButton"));
		host.seconds(0.6f);
		// Plays again and goes home; with the flag set, the window must not open a second time.
		StoreTest.play(host);
		host.tap(Peek.<Actor>field(game.gameScreen, "homeButton"));
		assertTrue(host.describe(), host.framesUntil(() -> game.getScreen() instanceof AnimatedSplashScreen, 20));
		host.seconds(1);
		assertEquals("shown once", 0, game.windowsManager.getOpenWindows().size);
	}
}
