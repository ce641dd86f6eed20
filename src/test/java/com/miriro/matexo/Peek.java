package com.miriro.matexo;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.miriro.matexo.controllers.LevelController;
import com.miriro.matexo.library.AbstractWindow;
import com.miriro.matexo.library.BasicMessageToast;

import java.lang.reflect.Field;

/**
 * What a test reads from the game's private parts: a named actor to tap, and the toast a window shows.
 */
class Peek
{
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name)
    {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass())
            try
            {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            }
            catch (NoSuchFieldException ignored)
            {
            }
            catch (IllegalAccessException e)
            {
                throw new IllegalStateException(e);
            }
        throw new IllegalArgumentException(name);
    }

    static void set(Object owner, String name, Object value) throws ReflectiveOperationException
    {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    /**
     * The text of the toast the window shows now, or "" when none shows.
     */
    static String toast(AbstractWindow window)
    {
        for (Actor actor : window.getChildren())
            if (actor instanceof BasicMessageToast && actor.isVisible())
                return ((BasicMessageToast) actor).getText().toString();
        return "";
    }

    static AbstractWindow front(GameHost host)
    {
        return host.game().windowsManager.getOpenWindows().size == 0 ? null : host.game().windowsManager.getWindowFront();
    }

    /**
     * The texts of every label under the actor, one a line.
     */
    static String texts(Actor actor)
    {
        if (actor instanceof Label)
            return ((Label) actor).getText() + "\n";
        StringBuilder text = new StringBuilder();
        if (actor instanceof Group)
            for (Actor child : ((Group) actor).getChildren())
                text.append(texts(child));
        return text.toString();
    }

    /**
     * Solves the level on the game screen with its authored solution, as the hints place it, and waits for the
     * next level to load.
     */
    static void solve(GameHost host)
    {
        LevelController levelController = host.game().gameScreen.getLevelController();
        String level = levelController.getLevelInfo().getLevelFilename();
        while (levelController.displayHint())
            host.frames(10);
        if (!host.framesUntil(() -> !level.equals(levelController.getLevelInfo().getLevelFilename()), 20))
            throw new AssertionError("Not solved: " + host.describe());
        host.seconds(2);
    }
}
