/*
 * Accumulates the deltas passed to update only while running; it starts paused at zero, and start
 * resets before resuming.
 */
package com.miriro.matexo.components;

public class Stopwatch
{

	private float time;
	private boolean running;

	public Stopwatch()
	{
		reset();
	}

	public void reset()
	{
		time = 0;
		pause();
	}

	public void start()
	{
		reset();
		resume();
	}

	public void pause()
	{
		running = false;
	}

	public void resume()
	{
		running = true;
	}

	public void update(float delta)
	{
		if (running)
		{
			time += delta;
		}
	}

	public float getTime()
	{
		return time;
	}

}
