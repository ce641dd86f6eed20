/*
 * Owns one reusable instance of each pop-up window and a stack of the open ones, whose last
 * element is the front window. Displaying a window pushes it to the top and hides the others
 * without dropping them, so closing the front window redisplays the one beneath. Music is dimmed
 * when the first window opens and undimmed when the stack empties. Open windows live on the
 * current screen's pause stage, so onScreenSwitch must reattach them after a screen change. A
 * listener registered at construction routes localization changes to every window, followed by a
 * layout refresh.
 */
package com.miriro.matexo.library;

import com.badlogic.gdx.utils.Array;
import com.miriro.matexo.MyGame;
import com.miriro.matexo.screens.BaseScreen;

public class WindowsManager {
	/**
	 * Stack of open windows: the last element is the front one, and each window appears at most
	 * once, because it is fully removed before every push.
	 */
	private Array<AbstractWindow> openWindows;
	private MyGame myGame;
	private AddMoreHintsWindow addMoreHintsWindow;
	private BasicMessageWindow basicMessageWindow;
	private ExitWindow exitWindow;
	private GameCompleteWindow gameCompleteWindow;
	private GDPRConsentWindow gdprConsentWindow;
	private LevelsWindow levelsWindow;
	private SettingsWindow settingsWindow;
	private StoreWindow storeWindow;
	private LegacyRateMeWindow legacyRateMeWindow;
	private RateMeFlowWindow rateMeFlowWindow;
	private RemoveAdsWindow removeAdsWindow;
	private ResetProgressWindow resetProgressWindow;
	private LevelPackLockedWindow levelPackLockedWindow;
	private MoreGamesWindow moreGamesWindow;

	/**
	 * Create all the needed windows and keep references to them. Windows get
	 * reused.
	 */
	public WindowsManager(MyGame myGame) {
		openWindows = new Array<AbstractWindow>();

		this.myGame = myGame;

		addMoreHintsWindow = new AddMoreHintsWindow(myGame);
		basicMessageWindow = new BasicMessageWindow(myGame);
		exitWindow = new ExitWindow(myGame);
		gameCompleteWindow = new GameCompleteWindow(myGame);
		gdprConsentWindow = new GDPRConsentWindow(myGame);
		levelsWindow = new LevelsWindow(myGame);
		settingsWindow = new SettingsWindow(myGame);
		storeWindow = new StoreWindow(myGame);
		legacyRateMeWindow = new LegacyRateMeWindow(myGame);
		rateMeFlowWindow = new RateMeFlowWindow(myGame);
		removeAdsWindow = new RemoveAdsWindow(myGame);
		resetProgressWindow = new ResetProgressWindow(myGame);
		levelPackLockedWindow = new LevelPackLockedWindow(myGame);
		moreGamesWindow = new MoreGamesWindow(myGame);

		// The listener is registered only after every window exists, and the direct call gives
		// each window its texts before it is first shown.
		registerLocalizationListener();
		refreshLocalization();
		refreshConfig();
	}

	/**
	 * In case a window was already displayed, move it to front. Hide all other
	 * windows.
	 */
	public void displayWindow(AbstractWindow window) {
		// If there is no window open dim the music
		if (openWindows.size == 0)
			myGame.musicSoundManager.dimMusic();

		// Take the window out of the open list in case it is already there
		openWindows.removeValue(window, true);

		((BaseScreen) myGame.getScreen()).pauseStage.addActor(window);
		// Adding to the current screen's pause stage detaches the window from any earlier parent,
		// so showing it again never duplicates the actor.
		window.display();

		// Hide all the others
		for (AbstractWindow w : openWindows) {
			// The others are hidden but stay on the stack so they can be shown again when the
			// front window closes; for example, displaying A over [A, B] leaves [B, A] with B
			// hidden.
			w.hide(false);
		}

		// Loops until removeValue returns false, so no copy of the window remains before it is
		// pushed on top.
		while (openWindows.removeValue(window, true))
			;

		openWindows.add(window);
	}

	public void closeWindow(AbstractWindow window) {
		while (openWindows.removeValue(window, true))
			;

		window.hide(false);

		// Whatever is now on top is displayed again, even when the closed window was not the front
		// one; for example, closing A from [B, A] redisplays B.
		if (openWindows.size > 0)
			openWindows.peek().display();
		else
			myGame.musicSoundManager.undimMusic();
	}

	/**
	 * This throws if no window is open. Like closeWindow, it undims the music when no window is
	 * left open.
	 */
	public void closeWindowFront() {
		openWindows.pop().hide(false);
		if (openWindows.size > 0)
			openWindows.peek().display();
		else
			myGame.musicSoundManager.undimMusic();
	}

	/**
	 * This hides all open windows, empties the stack and undims the music.
	 */
	public void closeAllWindows() {
		// Music is undimmed here even when no window was open.
		for (AbstractWindow w : openWindows) {
			w.hide(false);
		}
		openWindows.clear();
		myGame.musicSoundManager.undimMusic();
	}

	public AbstractWindow getWindowFront() {
		// Like closeWindowFront, this throws when no window is open, because libGDX Array.peek
		// throws on an empty array.
		return openWindows.peek();
	}

	public void onScreenSwitch() {
		// Iterates from bottom to top, so the front window is added last and drawn above the
		// others on the new stage.
		for (AbstractWindow window : openWindows) {
			((BaseScreen) myGame.getScreen()).pauseStage.addActor(window);
		}
	}

	// *******************************************************************************************
	// ***************************** LOCALIZATION REFRESH METHODS
	// ********************************
	// *******************************************************************************************

	private void registerLocalizationListener() {
		// Method reference to the private refreshLocalization, run on each localization change.
		myGame.localizationManager.addListener(this::refreshLocalization);
	}

	public void refreshConfig() {
		addMoreHintsWindow.refreshConfig();
		basicMessageWindow.refreshConfig();
		exitWindow.refreshConfig();
		gameCompleteWindow.refreshConfig();
		gdprConsentWindow.refreshConfig();
		levelsWindow.refreshConfig();
		settingsWindow.refreshConfig();
		storeWindow.refreshConfig();
		legacyRateMeWindow.refreshConfig();
		rateMeFlowWindow.refreshConfig();
		removeAdsWindow.refreshConfig();
		resetProgressWindow.refreshConfig();
		levelPackLockedWindow.refreshConfig();
		moreGamesWindow.refreshConfig();
	}

	/**
	 * Every window updates its texts before any layout is rebuilt, so layouts are computed with
	 * the new texts and fonts.
	 */
	private void refreshLocalization() {
		addMoreHintsWindow.parentRefreshLocalization();
		basicMessageWindow.parentRefreshLocalization();
		exitWindow.parentRefreshLocalization();
		gameCompleteWindow.parentRefreshLocalization();
		gdprConsentWindow.parentRefreshLocalization();
		levelsWindow.parentRefreshLocalization();
		settingsWindow.parentRefreshLocalization();
		storeWindow.parentRefreshLocalization();
		legacyRateMeWindow.parentRefreshLocalization();
		rateMeFlowWindow.parentRefreshLocalization();
		removeAdsWindow.parentRefreshLocalization();
		resetProgressWindow.parentRefreshLocalization();
		levelPackLockedWindow.parentRefreshLocalization();
		moreGamesWindow.parentRefreshLocalization();

		refreshLayout();
	}

	public void refreshLayout() {
		addMoreHintsWindow.refreshLayout();
		basicMessageWindow.refreshLayout();
		exitWindow.refreshLayout();
		gameCompleteWindow.refreshLayout();
		gdprConsentWindow.refreshLayout();
		levelsWindow.refreshLayout();
		storeWindow.refreshLayout();
		settingsWindow.refreshLayout();
		legacyRateMeWindow.refreshLayout();
		rateMeFlowWindow.refreshLayout();
		removeAdsWindow.refreshLayout();
		resetProgressWindow.refreshLayout();
		levelPackLockedWindow.refreshLayout();
		moreGamesWindow.refreshLayout();
	}

	// *******************************************************************************************
	// ************************************** GETTERS
	// ********************************
	// *******************************************************************************************

	public Array<AbstractWindow> getOpenWindows() {
		// Returns the live stack itself; changing it directly skips the music dimming and hiding
		// done by this class.
		return openWindows;
	}

	public AddMoreHintsWindow getAddMoreHintsWindow() {
		return addMoreHintsWindow;
	}

	public ExitWindow getExitWindow() {
		return exitWindow;
	}

	public GameCompleteWindow getGameCompleteWindow() {
		return gameCompleteWindow;
	}

	public GDPRConsentWindow getGdprConsentWindow() {
		return gdprConsentWindow;
	}

	public LevelsWindow getLevelsWindow() {
		return levelsWindow;
	}

	public SettingsWindow getSettingsWindow() {
		return settingsWindow;
	}

	public StoreWindow getStoreWindow() {
		return storeWindow;
	}

	public LegacyRateMeWindow getLegacyRateMeWindow() {
		return legacyRateMeWindow;
	}

	public RateMeFlowWindow getRateMeFlowWindow() {
		return rateMeFlowWindow;
	}

	public RemoveAdsWindow getRemoveAdsWindow() {
		return removeAdsWindow;
	}

	public ResetProgressWindow getResetProgressWindow() {
		return resetProgressWindow;
	}

	public LevelPackLockedWindow getLevelPackLockedWindow() {
		return levelPackLockedWindow;
	}

	public MoreGamesWindow getMoreGamesWindow() {
		return moreGamesWindow;
	}

}
