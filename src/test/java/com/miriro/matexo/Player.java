package com.miriro.matexo;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.miriro.matexo.controllers.LevelController;
import com.miriro.matexo.enums.Operation;
import com.miriro.matexo.library.GDPRConsentWindow;
import com.miriro.matexo.models.objects.interactable.Operator;
import com.miriro.matexo.models.objects.uninteractables.BaseConnectionLineNode;
import com.miriro.matexo.screens.AnimatedSplashScreen;
import com.miriro.matexo.screens.GameScreen;

import org.robolectric.RuntimeEnvironment;

/**
 * The steps a player takes on the way to what a test checks.
 */
final class Player
{
    private Player()
    {
    }

    /**
     * Starts the game and waits until the main menu's buttons have slid in.
     */
    static GameHost menu()
    {
        GameHost host = new GameHost();
        assertTrue(host.describe(), host.framesUntil(() -> host.game().getScreen() instanceof AnimatedSplashScreen, 60));
        host.seconds(2.5f);
        return host;
    }

    /**
     * From the menu: taps Play and waits for the level.
     */
    static LevelController play(GameHost host)
    {
        host.tap(Peek.<Actor>field(host.game().animatedSplashScreen, "playButton"));
        host.framesUntil(() -> host.game().getScreen() instanceof GameScreen, 10);
        return loaded(host);
    }

    /**
     * Answers the consent window if it is up (the first time the game screen shows) and waits until the level's
     * pieces take touches.
     */
    static LevelController loaded(GameHost host)
    {
        host.seconds(0.5f);
        GDPRConsentWindow consent = host.game().windowsManager.getGdprConsentWindow();
        if (host.game().windowsManager.getOpenWindows().contains(consent, true))
        {
            tap(host, consent, "targeted");
            tap(host, consent, "close");
        }
        LevelController level = host.game().gameScreen.getLevelController();
        host.framesUntil(() -> level.getInventory().isTouchable() && level.getPlayArea().isTouchable(), 10);
        host.seconds(0.5f);
        return level;
    }

    /**
     * Drags a piece with a finger on the game view from one actor's centre to another's.
     */
    static void drag(GameHost host, Actor from, Actor to)
    {
        Vector2 start = host.screenPosition(from);
        Vector2 end = host.screenPosition(to);
        host.drag(start.x, start.y, end.x, end.y);
        host.seconds(0.5f);
    }

    /**
     * The board cell at a grid position (the first line node there).
     */
    static BaseConnectionLineNode cell(LevelController level, int x, int y)
    {
        for (BaseConnectionLineNode node : Peek.<Array<BaseConnectionLineNode>>field(level, "connectionLineNodes"))
            if (node.getGridPos().x == x && node.getGridPos().y == y)
                return node;
        throw new IllegalArgumentException(x + "," + y);
    }

    /**
     * The level's piece of an operation and value.
     */
    static Operator piece(LevelController level, Operation operation, int value)
    {
        for (Operator operator : Peek.<Array<Operator>>field(level, "operatorObjects"))
            if (operator.getOperation() == operation && operator.getValue() == value)
                return operator;
        throw new IllegalArgumentException(operation + " " + value);
    }

    /**
     * The current value the end cell of a line shows.
     */
    static String end(LevelController level, int line)
    {
        return level.getStartingConnectionLineNodes().get(line).getEndingNode().getCurrentValueLabel().getText().toString();
    }

    /**
     * The game's saved preferences, to set what an earlier session left before a start.
     */
    static SharedPreferences saved()
    {
        return RuntimeEnvironment.getApplication().getSharedPreferences("gamePreferences", Context.MODE_PRIVATE);
    }

    /**
     * What the ads manager keeps on the device, such as the consent answer.
     */
    static SharedPreferences savedAds()
    {
        return RuntimeEnvironment.getApplication().getSharedPreferences("GoogleAdsManager", Context.MODE_PRIVATE);
    }

    static void tap(GameHost host, Object owner, String button)
    {
        host.tap(Peek.<Actor>field(owner, button));
        host.seconds(0.5f);
    }
}
