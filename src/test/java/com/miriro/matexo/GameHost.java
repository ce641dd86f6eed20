/*
 * Drives the Android launcher under Robolectric in place of a GL thread. It hands libGDX a fake GL
 * whose calls return fixed answers, creates and sizes the surface once, and then draws each frame
 * by calling onDrawFrame with a fixed 1/60 s delta, followed by running the main looper for the
 * same span. Touches, taps, drags and the back key are sent to the game view, and each is followed
 * by frames so the game can process it. describe summarises the current screen, the open windows
 * and the level lines for printing.
 */
package com.miriro.matexo;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.miriro.matexo.android.AndroidLauncher;
import com.miriro.matexo.library.AbstractWindow;
import com.miriro.matexo.models.objects.uninteractables.BaseConnectionLineNode;
import com.miriro.matexo.models.objects.uninteractables.EndingConnectionLineNode;
import com.miriro.matexo.models.objects.uninteractables.StartingConnectionLineNode;
import com.miriro.matexo.screens.GameScreen;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

/**
 * Starts AndroidLauncher under Robolectric and does the GL thread's part by hand: the surface, a GL that answers
 * without drawing, frames of 1/60 s and touches on the game view.
 */
public class GameHost
{
    /**
     * Portrait surface size, in pixels, passed to onSurfaceChanged.
     */
    public static final int WIDTH = 1080;
    public static final int HEIGHT = 1920;
    /**
     * One frame at 60 fps, which is 16,666,666 ns.
     */
    private static final long FRAME_NANOS = 1_000_000_000L / 60;

    public final ActivityController<AndroidLauncher> controller;
    public final AndroidGraphics graphics;
    private final GL10 gl10;
    private final Field lastFrameTime;
    /**
     * Starts at 1 because GL treats object id 0 as no object.
     */
    private int nextId = 1;

    public GameHost()
    {
        // The host's MediaPlayer plays any data source once it is told what the media is.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // setup runs the activity through create, start and resume.
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        graphics = (AndroidGraphics) Gdx.graphics;
        gl10 = (GL10) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{GL10.class}, this::answerGl);
        // With a GL20 set, the surface keeps it instead of making the native one.
        graphics.setGL20((GL20) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{GL20.class}, this::answerGl));
        // Created first and then changed, as a real surface does, so the game sees the WIDTH by
        // HEIGHT size.
        graphics.onSurfaceCreated(gl10, null);
        graphics.onSurfaceChanged(gl10, WIDTH, HEIGHT);
        try
        {
            // The field is read from libGDX's own class; if it is not there, construction fails
            // straight away.
            lastFrameTime = AndroidGraphics.class.getDeclaredField("lastFrameTime");
            lastFrameTime.setAccessible(true);
        }
        catch (NoSuchFieldException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Answers every call on both GL proxies. It reports version 2.0, complete framebuffers, fresh
     * object ids, and successful shader compiles and links. Anything else gets an empty string,
     * zero, false or null, depending on the return type.
     */
    private Object answerGl(Object proxy, java.lang.reflect.Method method, Object[] args)
    {
        String name = method.getName();
        Class<?> type = method.getReturnType();
        if (name.equals("glGetString"))
            return (int) args[0] == GL20.GL_VERSION ? "OpenGL ES 2.0" : "";
        if (name.equals("glCheckFramebufferStatus"))
            return GL20.GL_FRAMEBUFFER_COMPLETE;
        if (name.startsWith("glCreate") || name.startsWith("glGen"))
        {
            if (type == int.class)
                return nextId++;
            // Generating calls that take a count and a buffer get one id per slot, written from
            // the buffer's position without moving it. With nextId 5 and a count of 2, ids 5 and 6
            // are written and nextId becomes 7.
            if (args != null && args.length == 2 && args[1] instanceof IntBuffer)
                for (int i = 0; i < (int) args[0]; i++)
                    ((IntBuffer) args[1]).put(((IntBuffer) args[1]).position() + i, nextId++);
            return null;
        }
        if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv") || name.equals("glGetIntegerv"))
        {
            // In glGetShaderiv, glGetProgramiv and glGetIntegerv, pname is the second-to-last
            // argument and the buffer the last. Compile and link status read as GL_TRUE; every
            // other query reads 0.
            int pname = (int) args[args.length - 2];
            IntBuffer params = (IntBuffer) args[args.length - 1];
            params.put(params.position(), pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? GL20.GL_TRUE : 0);
            return null;
        }
        if (type == String.class)
            return "";
        if (type == int.class)
            return 0;
        if (type == boolean.class)
            return false;
        if (type == float.class)
            return 0f;
        return null;
    }

    public MyGame game()
    {
        return (MyGame) controller.get().getApplicationListener();
    }

    /**
     * Draws frames of 1/60 s each; the UI thread runs what is due in between.
     */
    public void frames(int count)
    {
        // Before each frame, the last frame time is set one frame back, so libGDX measures a delta
        // of about 1/60 s however long the test took between frames. Then the main looper runs
        // whatever is due in that span.
        for (int i = 0; i < count; i++)
        {
            try
            {
                lastFrameTime.setLong(graphics, System.nanoTime() - FRAME_NANOS);
            }
            catch (IllegalAccessException e)
            {
                throw new IllegalStateException(e);
            }
            graphics.onDrawFrame(gl10);
            ShadowLooper.idleMainLooper(FRAME_NANOS, TimeUnit.NANOSECONDS);
        }
    }

    public void seconds(float seconds)
    {
        // Rounds up, so 1 s gives 60 frames and 0.01 s gives 1 frame.
        frames((int) Math.ceil(seconds * 60));
    }

    /**
     * Draws frames until the condition holds; false if it still does not after timeoutSeconds of real time (assets
     * load on a thread of their own, in real time).
     */
    public boolean framesUntil(BooleanSupplier condition, int timeoutSeconds)
    {
        // The deadline is wall-clock time. The condition is checked once more at the end, so a
        // condition met on the last frame still returns true.
        long end = System.nanoTime() + timeoutSeconds * 1_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < end)
            frames(1);
        return condition.getAsBoolean();
    }

    /**
     * Sends a touch to the game view at screen pixels (y down).
     */
    public void touch(int action, float x, float y)
    {
        long time = SystemClock.uptimeMillis();
        // A single-pointer event whose down time and event time are the same. One frame after
        // dispatch lets the game handle it.
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        graphics.getView().dispatchTouchEvent(event);
        event.recycle();
        frames(1);
    }

    /**
     * Down, then up, then a frame: three frames in total.
     */
    public void tap(float x, float y)
    {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(1);
    }

    public void drag(float fromX, float fromY, float toX, float toY)
    {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        // Ten moves in equal steps, the last one at the end point. From (0, 0) to (100, 200) the
        // moves go (10, 20), (20, 40), and so on up to (100, 200).
        for (int i = 1; i <= 10; i++)
            touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10);
        touch(MotionEvent.ACTION_UP, toX, toY);
        frames(1);
    }

    /**
     * Where the actor's centre is on the screen, in pixels (y down).
     */
    public Vector2 screenPosition(Actor actor)
    {
        // The centre is taken in the actor's own coordinates and converted through the stage, so
        // the actor must be on a stage.
        Vector2 position = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        return actor.getStage().stageToScreenCoordinates(position);
    }

    public void tap(Actor actor)
    {
        Vector2 position = screenPosition(actor);
        tap(position.x, position.y);
    }

    /**
     * Sends Android's back key to the game view.
     */
    public void back()
    {
        // Down and up are both sent, followed by two frames for the game to handle them.
        graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frames(2);
    }

    /**
     * What the game shows: the screen, the open windows and, on the game screen, the level and its lines.
     */
    public String describe()
    {
        MyGame game = game();
        StringBuilder text = new StringBuilder("Screen: ").append(game.getScreen() == null ? "none" : game.getScreen().getClass().getSimpleName());
        text.append("\nOpen windows:");
        // windowsManager may still be null early in startup.
        if (game.windowsManager != null)
            for (AbstractWindow window : game.windowsManager.getOpenWindows())
                text.append(' ').append(window.getClass().getSimpleName());
        if (game.getScreen() instanceof GameScreen && game.gameScreen.getLevelController().getLevelInfo() != null)
        {
            text.append("\nLevel: ").append(game.gameScreen.getLevelController().getLevelInfo().getId());
            for (StartingConnectionLineNode start : game.gameScreen.getLevelController().getStartingConnectionLineNodes())
            {
                // Follows the line from its start to the last node, whose current value is the
                // line's result. Only an ending node carries a target and a solved state.
                BaseConnectionLineNode node = start;
                while (node.getNext() != null)
                    node = node.getNext();
                text.append("\nLine ").append(start.getLineId()).append(": ").append(start.getStartingValue())
                        .append(" -> ").append(node.getCurrentValue());
                if (node instanceof EndingConnectionLineNode)
                    text.append(" / target ").append(((EndingConnectionLineNode) node).getTargetValue())
                            .append(((EndingConnectionLineNode) node).isNodeSolved() ? " solved" : "");
            }
        }
        return text.toString();
    }
}
