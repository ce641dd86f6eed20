/*
 * Checks that solved levels, spent hints and the sound setting outlive the activity. The first
 * session solves 1-1 with one drag, spends a hint on 1-2 and turns sound off, then the activity is
 * destroyed. A second session started with Player.menu reads all three back.
 */
package com.miriro.matexo;

import static com.miriro.matexo.enums.Operation.ADDITION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.miriro.matexo.controllers.LevelController;
import com.miriro.matexo.customButtons.PackButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgressTest
{
    @Test
    public void progressHintsAndSettingsOutliveTheActivity()
    {
        GameHost host = Player.menu();
        LevelController level = Player.play(host);
        // Dropping the +3 piece on cell (2,0) solves 1-1, and the game goes on to 1-2.
        Player.drag(host, Player.piece(level, ADDITION, 3), Player.cell(level, 2, 0));
        host.framesUntil(() -> "1-2".equals(level.getLevelInfo().getLevelFilename()), 10);
        Player.loaded(host);
        // The one hint spent here is why the second session shows (4).
        Player.tap(host, host.game().gameScreen, "hintButton");
        Player.tap(host, host.game().gameScreen, "settingsButton");
        // Toggles sound, which the second session finds unchecked.
        Player.tap(host, host.game().windowsManager.getSettingsWindow(), "soundButton");
        host.controller.pause().stop().destroy();

        GameHost again = Player.menu();
        Player.tap(again, again.game().animatedSplashScreen, "levelsButton");
        PackButton pack = Peek.<Array<PackButton>>field(again.game().windowsManager.getLevelsWindow(), "packButtons").first();
        assertEquals("1 / 20", Peek.<Label>field(pack, "levelCompleteRatio").getText().toString());
        again.back();
        // Play now opens the last played level, 1-2.
        assertEquals("1-2", Player.play(again).getLevelInfo().getLevelFilename());
        assertEquals("(4)", Peek.<Label>field(again.game().gameScreen, "hintLabel").getText().toString());
        Player.tap(again, again.game().gameScreen, "settingsButton");
        assertFalse(Peek.<Button>field(again.game().windowsManager.getSettingsWindow(), "soundButton").isChecked());
    }
}
