/*
 * Plays levels through a real game instance under Robolectric and checks the game screen's level
 * flow. This covers the previous and next arrows at the ends of the levels, the tutorial's hand,
 * arrows and texts, and whether the collapsed bottom menu is remembered. To restart, a test
 * destroys the activity and launches again from the saved preferences, which lets it check what
 * carries over between runs.
 */
package com.miriro.matexo;

import static com.miriro.matexo.enums.Operation.ADDITION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.ArrayMap;
import com.miriro.matexo.components.PackState;
import com.miriro.matexo.controllers.LevelController;
import com.miriro.matexo.enums.TutorialState;
import com.miriro.matexo.utils.AppSpecificUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelFlowTest
{
    private static boolean shown(Actor actor)
    {
        // Counts as shown only when visible and at least 90% opaque, so an actor still fading in
        // does not pass.
        return actor.isVisible() && actor.getColor().a > 0.9f;
    }

    @Test
    public void arrowsGoToThePreviousAndNextLevel()
    {
        GameHost host = Player.menu();
        Player.play(host);
        Actor left = Peek.field(host.game().gameScreen, "leftArrow");
        // On the first level, the left arrow is both transparent and untouchable.
        assertFalse(left.isTouchable() || left.getColor().a > 0);
        Player.tap(host, host.game().gameScreen, "rightArrow");
        assertEquals("1-2", Player.loaded(host).getLevelInfo().getLevelFilename());
        assertTrue(left.isTouchable() && left.getColor().a > 0);
        Player.tap(host, host.game().gameScreen, "leftArrow");
        assertEquals("1-1", Player.loaded(host).getLevelInfo().getLevelFilename());
        // Ends this run so the next launch reads the preferences edited below.
        host.controller.pause().stop().destroy();

        ArrayMap<String, PackState> packs = new ArrayMap<>();
        // Pack 6 is saved as unlocked and level 6-19 as the last played, so play starts at 6-19.
        packs.put("6", new PackState("6", 3, PackState.State.UNLOCKED));
        Player.saved().edit().putString("lastPlayedLevel", "6-19").putString("levelPacksStates", AppSpecificUtils.packStatesToString(packs)).commit();
        host = Player.menu();
        Player.play(host);
        Actor right = Peek.field(host.game().gameScreen, "rightArrow");
        Player.tap(host, host.game().gameScreen, "rightArrow");
        assertEquals("6-20", Player.loaded(host).getLevelInfo().getLevelFilename());
        // At 6-20 the right arrow becomes transparent and untouchable, just as the left one was at
        // 1-1.
        assertFalse(right.isTouchable() || right.getColor().a > 0);
        Player.tap(host, host.game().gameScreen, "leftArrow");
        assertEquals("6-19", Player.loaded(host).getLevelInfo().getLevelFilename());
        assertTrue(right.isTouchable());
    }

    @Test
    public void tutorialShowsHandArrowsAndTexts()
    {
        GameHost host = Player.menu();
        LevelController level = Player.play(host);
        Label label = Peek.field(level, "tutorialLabel");
        Actor hand = Peek.field(level, "tutorialHand");
        host.seconds(1);
        assertEquals("Drag the operator onto the line to turn the starting value into the target.", label.getText().toString());
        assertTrue(shown(label) && shown(hand));
        for (String arrow : new String[] {"tutorialPointingArrowStartingValue", "tutorialPointingArrowCurrentValue", "tutorialPointingArrowTargetValue"})
            assertTrue(arrow, shown(Peek.field(level, arrow)));
        // Dropping the addition 3 piece on cell (2, 0) hides the hand and solves the first level.
        // The test then waits for the game to load 1-2 by itself.
        Player.drag(host, Player.piece(level, ADDITION, 3), Player.cell(level, 2, 0));
        host.seconds(1);
        assertFalse(hand.isVisible());

        host.framesUntil(() -> "1-2".equals(level.getLevelInfo().getLevelFilename()), 10);
        Player.loaded(host);
        host.seconds(1);
        // On 1-2 the tutorial text still shows, but the hand does not.
        assertTrue(shown(label));
        assertFalse(hand.isVisible());
        // Each active tutorial state loads its own level file. Its label text must match the
        // bundle entry "tutorial" plus that file name.
        for (TutorialState state : TutorialState.values())
            if (state != TutorialState.TUTORIAL_INACTIVE)
            {
                host.game().gameScreen.loadLevel(state.getFilename());
                Player.loaded(host);
                host.seconds(1);
                assertEquals(host.game().localizationManager.getBundle().get("tutorial" + state.getFilename()), label.getText().toString());
                assertTrue(state.getFilename(), shown(label));
            }
    }

    @Test
    public void bottomMenuStaysCollapsedAfterARestart()
    {
        GameHost host = Player.menu();
        Player.play(host);
        Table menu = Peek.field(host.game().gameScreen, "bottomMenuTable");
        Actor up = Peek.field(host.game().gameScreen, "bottomMenuArrowUp");
        Player.tap(host, host.game().gameScreen, "bottomMenuArrowDown");
        host.seconds(1);
        // A menu whose top is at or below 0 has slid off the bottom of the screen. The up arrow
        // then shows so it can be opened again.
        assertTrue(menu.getTop() <= 0);
        assertTrue(shown(up));
        host.controller.pause().stop().destroy();

        host = Player.menu();
        Player.play(host);
        menu = Peek.field(host.game().gameScreen, "bottomMenuTable");
        up = Peek.field(host.game().gameScreen, "bottomMenuArrowUp");
        // After a restart the menu starts collapsed and untouchable, which shows the collapsed
        // state was saved.
        assertTrue(menu.getTop() <= 0 && menu.getTouchable() == Touchable.disabled);
        host.tap(up);
        host.seconds(1);
        // Tapping up brings the menu back to y 0 and saves the shown state as true.
        assertEquals(0, menu.getY(), 0.01f);
        assertTrue(Player.saved().getBoolean("gameScreenBottomMenuShown", false));
    }
}
