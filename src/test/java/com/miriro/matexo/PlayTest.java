/*
 * Plays level 1-2 by dragging its two pieces and checks moving, swapping, undo, restart, hints and
 * rewarded ads. Each test first calls playLevel2, which fills the shared fields host, level,
 * minus3 and plus4 that the helpers and checks rely on. Player.drag waits half a second after each
 * drag, so the end cell's value can be read at once. Hint counts come from the game screen's hint
 * label, and window state from the window manager's list of open windows.
 */
package com.miriro.matexo;

import static com.miriro.matexo.enums.Operation.ADDITION;
import static com.miriro.matexo.enums.Operation.SUBTRACTION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.miriro.matexo.components.PlayerLevelState;
import com.miriro.matexo.controllers.LevelController;
import com.miriro.matexo.library.AbstractWindow;
import com.miriro.matexo.library.AddMoreHintsWindow;
import com.miriro.matexo.library.StoreWindow;
import com.miriro.matexo.models.objects.interactable.Operator;
import com.miriro.matexo.screens.GameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Playing level 1-2 (5 → (1,0) → (2,0) → (2,1) → 6, pieces −3 and +4, authored on (1,0) and (2,1)).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTest
{
    /**
     * Set by playLevel2 at the start of each test; null until then.
     */
    private GameHost host;
    private LevelController level;
    private Operator minus3;
    private Operator plus4;

    /**
     * Starts at the menu, plays 1-1, moves right to 1-2 and finds its −3 and +4 pieces.
     */
    private void playLevel2()
    {
        host = Player.menu();
        Player.play(host);
        Player.tap(host, host.game().gameScreen, "rightArrow");
        level = Player.loaded(host);
        assertEquals("1-2", level.getLevelInfo().getLevelFilename());
        minus3 = Player.piece(level, SUBTRACTION, 3);
        plus4 = Player.piece(level, ADDITION, 4);
    }

    private String hints()
    {
        return Peek.<Label>field(host.game().gameScreen, "hintLabel").getText().toString();
    }

    private boolean open(AbstractWindow window)
    {
        return host.game().windowsManager.getOpenWindows().contains(window, true);
    }

    @Test
    public void dragSwapReturnRefuseThenSolveAndGoOn()
    {
        playLevel2();
        // From 5, −3 on (1,0) makes the end show 2; dropping +4 on the same cell swaps them, so
        // the end shows 5+4=9 and −3 goes back to the inventory.
        Player.drag(host, minus3, Player.cell(level, 1, 0));
        assertEquals("2", Player.end(level, 0));
        Player.drag(host, plus4, Player.cell(level, 1, 0));
        assertEquals("9", Player.end(level, 0));
        assertSame(level.getInventory(), minus3.getParent());
        // Dragging a piece to the inventory takes it off the board, so the end shows the start
        // value 5 again.
        Player.drag(host, plus4, level.getInventory());
        assertSame(level.getInventory(), plus4.getParent());
        assertEquals("5", Player.end(level, 0));
        // The start and end cells refuse pieces: minus3 stays in the inventory and the end still
        // reads 5.
        Player.drag(host, minus3, level.getStartingConnectionLineNodes().first());
        Player.drag(host, minus3, level.getStartingConnectionLineNodes().first().getEndingNode());
        assertSame(level.getInventory(), minus3.getParent());
        assertEquals("5", Player.end(level, 0));

        // The authored placement: 5−3=2 on (1,0), then 2+4=6 on (2,1) reaches the target and
        // solves the level.
        Player.drag(host, minus3, Player.cell(level, 1, 0));
        Player.drag(host, plus4, Player.cell(level, 2, 1));
        host.seconds(1);
        assertFalse("the solved end shows its target alone", level.getStartingConnectionLineNodes().first().getEndingNode().getCurrentValueLabel().isVisible());
        PlayerLevelState state = host.game().preferences.getPlayerLevelStatesMap().get("L-1-2");
        assertEquals(PlayerLevelState.State.SOLVED, state.getState());
        assertTrue(state.getBestTime() > 0);
        // The saved string holds the same best time, followed by S.
        assertTrue(Player.saved().getString("playerLevelStates", "").contains("L-1-2," + state.getBestTime() + ",S"));
        // After the solve, level 1-3 loads within 10 frames.
        assertTrue(host.framesUntil(() -> "1-3".equals(level.getLevelInfo().getLevelFilename()), 10));
    }

    @Test
    public void undoTakesBackTheLastMove()
    {
        playLevel2();
        Player.drag(host, minus3, Player.cell(level, 1, 0));
        Player.drag(host, minus3, Player.cell(level, 2, 0));
        // The first undo moves minus3 back from (2,0) to (1,0); the second takes it off the board.
        Player.tap(host, host.game().gameScreen, "undoButton");
        assertEquals(1, minus3.getGridPos().x);
        assertSame(level.getPlayArea(), minus3.getParent());
        Player.tap(host, host.game().gameScreen, "undoButton");
        assertSame(level.getInventory(), minus3.getParent());
        assertEquals("5", Player.end(level, 0));
    }

    @Test
    public void restartTakesBackAllMoves()
    {
        playLevel2();
        Player.drag(host, minus3, Player.cell(level, 1, 0));
        Player.drag(host, minus3, Player.cell(level, 2, 1));
        // Restart takes back both moves at once, not just the last one.
        Player.tap(host, host.game().gameScreen, "restartButton");
        assertSame(level.getInventory(), minus3.getParent());
        assertEquals("5", Player.end(level, 0));
    }

    @Test
    public void hintPlacesTheAuthoredPieceAndCostsOne()
    {
        // Starts with one hint so that the second hint tap finds none.
        Player.saved().edit().putInt("numberOfHints", 1).commit();
        playLevel2();
        GameScreen screen = host.game().gameScreen;
        AddMoreHintsWindow addHints = host.game().windowsManager.getAddMoreHintsWindow();
        assertEquals("(1)", hints());
        // The hint places minus3 on its authored cell (1,0), so the end shows 5−3=2 and the count
        // drops to 0, which opens the add-hints window.
        Player.tap(host, screen, "hintButton");
        assertSame(minus3, level.getPlayArea().getOperatorAt(Player.cell(level, 1, 0).getGridPos()));
        assertEquals("2", Player.end(level, 0));
        assertEquals("(0)", hints());
        assertTrue(open(addHints));
        Player.tap(host, addHints, "closeButton");
        assertFalse(open(addHints));
        // With no hints left the tap opens the add-hints window instead of placing a piece.
        Player.tap(host, screen, "hintButton");
        assertTrue(open(addHints));
        host.back();
        host.seconds(0.5f);

        // Turns on unlimited hints outside the UI, so refreshTopUi is called to update the label
        // to ∞; the next hint then places plus4 on (2,1) while the count stays 0.
        host.game().preferences.setUnlimitedHintsActivated(true, true, false);
        screen.refreshTopUi();
        assertEquals("\u221E", hints());
        Player.tap(host, screen, "hintButton");
        assertSame(plus4, level.getPlayArea().getOperatorAt(Player.cell(level, 2, 1).getGridPos()));
        assertEquals(0, host.game().preferences.getNumberOfHints());
        assertFalse(open(addHints));
    }

    @Test
    public void rewardedAdsGiveHints()
    {
        // Starts with no hints, so the hint tap opens the add-hints window.
        Player.saved().edit().putInt("numberOfHints", 0).commit();
        playLevel2();
        AddMoreHintsWindow addHints = host.game().windowsManager.getAddMoreHintsWindow();
        // The expected toast: the bundle's reward message formatted with a reward of 3 hints.
        String reward = String.format(host.game().localizationManager.getBundle().get("rewardedHintMessage"), 3);
        Player.tap(host, host.game().gameScreen, "hintButton");
        Player.tap(host, addHints, "watchAd");
        // The ad shows as an alert dialog, and the count becomes 0+3.
        assertEquals("Rewarded ad", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("(3)", hints());
        assertEquals(reward, Peek.toast(addHints));
        host.back();

        StoreWindow store = host.game().windowsManager.getStoreWindow();
        Player.tap(host, host.game().gameScreen, "storeButton");
        // The store's watch-ads button gives the same reward, so 3+3 shows 6.
        Player.tap(host, store, "watchAdsButton");
        assertEquals("(6)", hints());
        assertEquals(reward, Peek.toast(store));
    }
}
