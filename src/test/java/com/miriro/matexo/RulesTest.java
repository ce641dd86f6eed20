/*
 * Checks the puzzle rules on real levels: operator maths, how pieces on grid cells change each
 * line's end value, swaps, undo, restart, hints, level and pack counting, and the saved-state
 * strings. Each level test first calls level, which starts a fresh game through the menu and
 * stores it in host. The helpers then work on that level: place moves a piece by building a
 * PlayerAction directly, and end reads a line's result. apply builds its operator from host's
 * current game, so it only works after level has run.
 */
package com.miriro.matexo;

import static com.miriro.matexo.enums.Operation.ADDITION;
import static com.miriro.matexo.enums.Operation.MULTIPLICATION;
import static com.miriro.matexo.enums.Operation.SUBTRACTION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.ObjectMap;
import com.miriro.matexo.components.PackInfo;
import com.miriro.matexo.components.PackState;
import com.miriro.matexo.components.PlayerLevelState;
import com.miriro.matexo.components.playerActions.ActionPartGrid;
import com.miriro.matexo.components.playerActions.ActionPartInventory;
import com.miriro.matexo.components.playerActions.ActionsHistory;
import com.miriro.matexo.components.playerActions.PlayerAction;
import com.miriro.matexo.controllers.LevelController;
import com.miriro.matexo.enums.Operation;
import com.miriro.matexo.managers.GlobalConstants;
import com.miriro.matexo.models.objects.interactable.Operator;
import com.miriro.matexo.utils.AppSpecificUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules that play rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest
{
    /**
     * Set by level, or directly in levelsAndPacksAreCounted; apply and the touch helpers read it,
     * so a test must assign it before calling them.
     */
    private GameHost host;

    /**
     * Goes from the menu into play before loading the named file, then returns the controller of
     * the level that loaded.
     */
    private LevelController level(String fileName)
    {
        host = Player.menu();
        Player.play(host);
        host.game().gameScreen.loadLevel(fileName);
        return Player.loaded(host);
    }

    /**
     * Moves a piece without touch input, so no drag animation or timing is involved.
     */
    private static void place(LevelController level, Operator piece, int x, int y)
    {
        PlayerAction action = new PlayerAction(piece, level);
        // The move's source is the inventory if the piece is still in it (found by identity),
        // otherwise the cell it sits on now, so one piece can be moved from cell to cell.
        action.setFromActionPart(level.getInventory().getObjects().contains(piece, true) ? new ActionPartInventory(action) : new ActionPartGrid(action, piece.getGridPos()));
        action.setToActionPart(new ActionPartGrid(action, new GridPoint2(x, y)));
        action.applyAction();
    }

    private static int end(LevelController level, int line)
    {
        return level.getStartingConnectionLineNodes().get(line).getEndingNode().getCurrentValue();
    }

    /**
     * Builds a loose operator that is never placed on the grid and returns what it makes of the
     * value on; for example ADDITION with value 3 on 7 gives 10.
     */
    private int apply(Operation operation, int value, int on)
    {
        Operator operator = new Operator(host.game(), host.game().gameScreen.getLevelController());
        operator.setOperation(operation);
        operator.setValue(value);
        return operator.applyOn(on);
    }

    @Test
    public void linesApplyTheirOperatorsInPathOrder()
    {
        // 2-1, line 0: 3 → (1,1) → (2,1) → 12, pieces ×4 and −1 among others.
        LevelController level = level("2-1");
        assertEquals(10, apply(ADDITION, 3, 7));
        assertEquals(4, apply(SUBTRACTION, 3, 7));
        assertEquals(21, apply(MULTIPLICATION, 3, 7));
        // 7 / 2 gives 3 and −7 / 2 gives −3, so division truncates toward zero, as Java int
        // division does, rather than flooring to −4.
        assertEquals(3, apply(Operation.DIVISION, 2, 7));
        assertEquals(-3, apply(Operation.DIVISION, 2, -7));
        // SIGN_SWITCH ignores the operator's value and only negates: 7 becomes −7.
        assertEquals(-7, apply(Operation.SIGN_SWITCH, 0, 7));
        assertEquals(3, end(level, 0));
        // ×4 on (1,1), then −1 on (2,1): along the path 3 × 4 = 12, then 12 − 1 = 11.
        place(level, Player.piece(level, MULTIPLICATION, 4), 1, 1);
        place(level, Player.piece(level, SUBTRACTION, 1), 2, 1);
        assertEquals(11, end(level, 0));
        assertEquals(2, end(level, 1));
        place(level, Player.piece(level, MULTIPLICATION, 4), 2, 0);
        place(level, Player.piece(level, MULTIPLICATION, 4), 2, 1);
        place(level, Player.piece(level, SUBTRACTION, 1), 1, 1);
        // With the order reversed the line reads (3 − 1) × 4 = 8 rather than 3 × 4 − 1 = 11, so
        // each operator acts on the value that reaches it along the path.
        assertEquals(8, end(level, 0));
    }

    @Test
    public void aSharedCellChangesBothLines()
    {
        // 2-7: line 0 runs 11 → (1,1) → (1,2) → 36, line 1 runs 5 → (1,1) → (2,1) → 17.
        LevelController level = level("2-7");
        place(level, Player.piece(level, MULTIPLICATION, 4), 1, 1);
        assertEquals(44, end(level, 0));
        assertEquals(20, end(level, 1));
        place(level, Player.piece(level, SUBTRACTION, 8), 1, 2);
        assertFalse(level.isSolved());
        place(level, Player.piece(level, SUBTRACTION, 3), 2, 1);
        assertTrue(level.isSolved());
    }

    @Test
    public void aDropOnAPieceSwapsThemAndUndoSwapsBack()
    {
        LevelController level = level("2-1");
        Operator times4 = Player.piece(level, MULTIPLICATION, 4);
        Operator minus1 = Player.piece(level, SUBTRACTION, 1);
        Player.drag(host, times4, Player.cell(level, 1, 1));
        Player.drag(host, minus1, Player.cell(level, 2, 1));
        Player.drag(host, times4, minus1);
        assertEquals(new GridPoint2(2, 1), times4.getGridPos());
        assertEquals(new GridPoint2(1, 1), minus1.getGridPos());
        assertEquals(8, end(level, 0));
        Player.tap(host, host.game().gameScreen, "undoButton");
        assertEquals(new GridPoint2(1, 1), times4.getGridPos());
        assertEquals(new GridPoint2(2, 1), minus1.getGridPos());
        assertEquals(11, end(level, 0));
    }

    @Test
    public void undoRestartAndHintWaitWhileAPieceIsHeld()
    {
        LevelController level = level("2-1");
        ActionsHistory history = Peek.field(level, "actionsHistory");
        // Undo on an empty history does nothing and leaves the size at 0.
        level.undoMove();
        assertEquals(0, history.size);
        Operator times4 = Player.piece(level, MULTIPLICATION, 4);
        Player.drag(host, times4, Player.cell(level, 1, 1));
        assertEquals(1, history.size);
        Operator plus5 = Player.piece(level, ADDITION, 5);
        Vector2 at = host.screenPosition(plus5);
        // Presses on +5 and moves 300 pixels up without letting go, so the piece stays held for
        // the checks below.
        host.touch(MotionEvent.ACTION_DOWN, at.x, at.y);
        host.touch(MotionEvent.ACTION_MOVE, at.x, at.y - 300);
        // While a piece is held, undo, restart and hint all have no effect: the history keeps its
        // one entry, ×4 stays on the play area, and the held +5 hangs directly under the level
        // controller.
        level.undoMove();
        level.restart();
        assertFalse(level.displayHint());
        assertEquals(1, history.size);
        assertSame(level.getPlayArea(), times4.getParent());
        assertSame(level, plus5.getParent());
        // Releasing at the press point returns +5 to the inventory after a short animation; the
        // 0.5 s wait lets it arrive before its parent is checked.
        host.touch(MotionEvent.ACTION_UP, at.x, at.y);
        host.seconds(0.5f);
        assertSame(level.getInventory(), plus5.getParent());
        level.restart();
        assertEquals(0, history.size);
        assertEquals(3, end(level, 0));
    }

    @Test
    public void hintsFollowTheAuthoredSolution()
    {
        // 2-1: ×4 belongs on (2,1), +5 on (1,0); −1 is a decoy.
        LevelController level = level("2-1");
        ActionsHistory history = Peek.field(level, "actionsHistory");
        Operator times4 = Player.piece(level, MULTIPLICATION, 4);
        Operator plus5 = Player.piece(level, ADDITION, 5);
        Operator minus1 = Player.piece(level, SUBTRACTION, 1);
        // Puts +5 on ×4's cell and the decoy −1 on (1,1), so the grid is wrong in two ways.
        place(level, plus5, 2, 1);
        place(level, minus1, 1, 1);
        // The first hint puts ×4 on (2,1) and sends the +5 that sat there back to the inventory.
        assertTrue(level.displayHint());
        assertEquals(new GridPoint2(2, 1), times4.getGridPos());
        assertSame(level.getInventory(), plus5.getParent());
        assertEquals(2, history.size);
        // Each further hint fixes one more thing: first +5 goes to (1,0), then the decoy −1
        // returns to the inventory.
        assertTrue(level.displayHint());
        assertEquals(new GridPoint2(1, 0), plus5.getGridPos());
        assertTrue(level.displayHint());
        assertSame(level.getInventory(), minus1.getParent());
        assertFalse(level.displayHint());
        assertTrue(level.isSolved());
        assertTrue(level.isPlayerSolutionIdentical());
        // Moves made by hints can be undone: one undo brings −1 back onto the play area.
        level.undoMove();
        assertSame(level.getPlayArea(), minus1.getParent());
    }

    @Test
    public void levelsAndPacksAreCounted()
    {
        host = Player.menu();
        GlobalConstants constants = GlobalConstants.getInstance();
        // Every pack is checked for levels 1 to 20 below, and each level id must map back to its
        // own pack.
        assertEquals(120, constants.levelIdToPackMapping.size);
        JsonReader reader = new JsonReader();
        for (PackInfo pack : constants.packsInfo.values())
        {
            for (int number = 1; number <= 20; number++)
            {
                String levelId = constants.filenameToLevelIdMapping.get(pack.getId()).get(String.valueOf(number));
                // The id in each level's JSON file must match the id the filename mapping gives
                // for that pack and number.
                assertEquals(levelId, reader.parse(Gdx.files.internal("levelsInfo/levels/" + pack.getId() + "-" + number + ".json")).getString("levelId"));
                assertEquals(pack.getId(), constants.levelIdToPackMapping.get(levelId));
            }
        }
        // Next and previous cross pack borders: after 1-20 comes 2-1, and before 2-1 comes 1-20.
        assertEquals("1-2", AppSpecificUtils.getNextLevel("1-1"));
        assertEquals("2-1", AppSpecificUtils.getNextLevel("1-20"));
        assertEquals("1-20", AppSpecificUtils.getPreviousLevel("2-1"));
        // Entries are separated by ';' and have the fields id, best time, state and lock; in
        // savedStatesReadBackAsWritten, S reads as SOLVED, U as UNSOLVED, T as locked and F as
        // unlocked.
        ObjectMap<String, PlayerLevelState> states = AppSpecificUtils.playerLevelStatesFromString("L-1-1,4.5,S,F;L-1-2,0.0,U,T;L-2-3,2.0,S,F;L-2-4,0.0,U,F");
        // Only S entries count: pack 1 has L-1-1 and pack 2 has L-2-3, pack 3 has none, so the
        // total is 2.
        assertEquals(1, AppSpecificUtils.getPackLevelCompleteCount(constants.packsInfo.get("1"), states));
        assertEquals(1, AppSpecificUtils.getPackLevelCompleteCount(constants.packsInfo.get("2"), states));
        assertEquals(0, AppSpecificUtils.getPackLevelCompleteCount(constants.packsInfo.get("3"), states));
        assertEquals(2, AppSpecificUtils.getTotalLevelCompleteCount(states));
    }

    @Test
    public void savedStatesReadBackAsWritten()
    {
        // Reads a string, writes it back and reads it again, so a value only survives if both
        // directions keep it.
        ObjectMap<String, PlayerLevelState> states = AppSpecificUtils.playerLevelStatesFromString(
                AppSpecificUtils.playerLevelStatesToString(AppSpecificUtils.playerLevelStatesFromString("L-1-1,4.5,S,F;L-1-2,0.0,U,T")));
        assertEquals(2, states.size);
        // A best time of 4.5 must come back exact, so the delta is 0.
        assertEquals(4.5f, states.get("L-1-1").getBestTime(), 0f);
        assertEquals(PlayerLevelState.State.SOLVED, states.get("L-1-1").getState());
        assertFalse(states.get("L-1-1").isLocked());
        assertEquals(PlayerLevelState.State.UNSOLVED, states.get("L-1-2").getState());
        assertTrue(states.get("L-1-2").isLocked());
        ArrayMap<String, PackState> packs = new ArrayMap<>();
        // Pack states make the same round trip and must keep the watched-ads count and the state.
        packs.put("4", new PackState("4", 2, PackState.State.NEED_MORE_ADS));
        PackState pack = AppSpecificUtils.packStatesFromString(AppSpecificUtils.packStatesToString(packs)).get("4");
        assertEquals(2, pack.getWatchedAdsCount());
        assertEquals(PackState.State.NEED_MORE_ADS, pack.getState());
    }
}
