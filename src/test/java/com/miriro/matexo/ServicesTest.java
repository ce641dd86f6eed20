/*
 * Checks how play meets platform services: sign-in from settings with a cloud save merged into
 * local progress, the achievements dialog, the privacy-options dialog and its saved answer, and
 * the analytics events the game logs. events joins every message logged under the
 * FirebaseAnalytics tag, one per line, so the tests look for events with contains or a regular
 * expression over that whole text. The games start at the menu with personalized consent already
 * stored.
 */
package com.miriro.matexo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Base64;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.miriro.matexo.components.PlayerLevelState;
import com.miriro.matexo.customButtons.MyImageTextButton;
import com.miriro.matexo.enums.GDPRStatus;
import com.miriro.matexo.library.SettingsWindow;
import com.miriro.matexo.managers.GlobalConstants;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest
{
    /**
     * Returns every analytics message logged so far in log order, each followed by '\n'; an empty
     * log gives an empty string.
     */
    private static String events()
    {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics"))
            text.append(item.msg).append('\n');
        return text.toString();
    }

    /** Sign in and out from settings, the achievements view, pack steps after a solve, the cloud save merged. */
    @Test
    public void signInMergesTheCloudSaveAndAchievementsFollowSolvedLevels()
    {
        GameHost host = StoreTest.startAtMenu("gdprConsentStatus", GDPRStatus.PERSONALIZED.value);
        MyGame game = host.game();
        String cloudLevel = GlobalConstants.getInstance().filenameToLevelIdMapping.get("1").get("5");
        // Writes a cloud save before sign-in, in the prefs "PlatformManager" under "save": Base64
        // with no line breaks of one entry marking pack 1's level 5 solved and unlocked with a
        // best time of 12 s.
        RuntimeEnvironment.getApplication().getSharedPreferences("PlatformManager", Context.MODE_PRIVATE).edit()
                .putString("save", Base64.encodeToString((cloudLevel + ",12.0,S,F").getBytes(), Base64.NO_WRAP)).commit();
        StoreTest.play(host);
        // A level is solved in play before settings are opened, so progress exists on both sides
        // when the save is merged.
        Peek.solve(host);

        host.tap(Peek.<Actor>field(game.gameScreen, "settingsButton"));
        host.seconds(1);
        SettingsWindow settings = game.windowsManager.getSettingsWindow();
        assertEquals(settings, Peek.front(host));
        MyImageTextButton signIn = Peek.field(settings, "googlePlayButton");
        assertEquals("Sign in", signIn.getText().toString());
        host.tap(signIn);
        // Sign-in completes over a few frames; after it the button shows "Sign out" and the cloud
        // level is solved locally.
        host.frames(5);
        assertEquals("Sign out", signIn.getText().toString());
        assertEquals(PlayerLevelState.State.SOLVED, game.preferences.getPlayerLevelStatesMap().get(cloudLevel).getState());
        // Sign-in sets the analytics user property explicit_sign_out to false.
        assertTrue(events().contains("property explicit_sign_out=false"));

        host.tap(Peek.<Actor>field(settings, "achievementsButton"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Pack 1 shows 2: the level solved in play plus the one from the cloud save. The whole
        // message is the failure text.
        assertTrue(String.valueOf(shadowOf(dialog).getMessage()), shadowOf(dialog).getMessage().toString().contains("PACK_1: 2"));
        dialog.dismiss();

        // Signing out from settings is stored as an explicit sign-out.
        host.tap(signIn);
        host.frames(5);
        assertEquals("Sign in", signIn.getText().toString());
        assertTrue(game.preferences.isUserSignedOutExplicitly());

        host.tap(signIn);
        host.frames(5);
        // After signing in again and switching to Korean, the button must show the Korean sign-out
        // text, not fall back to a sign-in label.
        SettingsTest.tapLanguage(host, settings, Locale.KOREAN);
        assertEquals("a language change keeps the signed-in label", "\uB85C\uADF8\uC544\uC6C3", signIn.getText().toString());
    }

    /** The latest answer in the privacy options holds on the next level and after a restart. */
    @Test
    public void privacyOptionsAnswerHoldsOnTheNextLevelAndAfterARestart()
    {
        // Starts from a stored personalized answer of true, so a later false can only come from
        // the dialog.
        Player.savedAds().edit().putBoolean("personalized", true).commit();
        GameHost host = StoreTest.startAtMenu("gdprConsentStatus", GDPRStatus.PERSONALIZED.value);
        host.tap(Peek.<Actor>field(host.game().animatedSplashScreen, "settingsButton"));
        host.seconds(1);
        // Answers positive, then negative; each time the dialog must close and the saved value
        // must follow the latest answer.
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE})
        {
            host.tap(Peek.<Actor>field(host.game().windowsManager.getSettingsWindow(), "privacyButton"));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            dialog.getButton(button).performClick();
            host.frames(2);
            assertFalse(dialog.isShowing());
            assertEquals(button == AlertDialog.BUTTON_POSITIVE, Player.savedAds().getBoolean("personalized", false));
        }
        host.back();
        Player.play(host);
        // The default true in getBoolean means a false here can only come from the stored value.
        assertFalse("the next level keeps the answer", Player.savedAds().getBoolean("personalized", true));
        // Fully destroys the activity so the next menu starts a new game that reads the stored
        // answer again.
        host.controller.pause().stop().destroy();

        Player.play(Player.menu());
        assertFalse("a restart keeps the answer", Player.savedAds().getBoolean("personalized", true));
    }

    /** Level start, level complete and a window's event reach the analytics stand-in. */
    @Test
    public void levelAndWindowEventsReachAnalytics()
    {
        // Zero hints left makes the hint button open the add-more-hints window instead of giving a
        // hint.
        Player.saved().edit()
                .putInt("numberOfHints", 0).commit();
        GameHost host = StoreTest.startAtMenu("gdprConsentStatus", GDPRStatus.PERSONALIZED.value);
        StoreTest.play(host);
        host.seconds(1);
        // Starting the first level logs level_start with level_name=1-1.
        assertTrue(events(), events().contains("level_start Bundle[{level_name=1-1}]"));
        host.tap(Peek.<Actor>field(host.game().gameScreen, "hintButton"));
        host.seconds(1);
        host.tap(Peek.<Actor>field(host.game().windowsManager.getAddMoreHintsWindow(), "watchAd"));
        // The window's button logs add_more_hints_popup with the button name as generic_value.
        assertTrue(events(), events().contains("add_more_hints_popup Bundle[{generic_value=watchAd}]"));
        Peek.solve(host);
        // (?s) lets .* cross the newlines between events, and level_name=1-1 may sit anywhere in
        // the level_end bundle.
        assertTrue(events(), events().matches("(?s).*level_end Bundle\\[\\{.*level_name=1-1.*"));
    }
}
