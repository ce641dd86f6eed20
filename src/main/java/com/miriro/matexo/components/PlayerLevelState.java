/*
 * Immutable per-level player record holding the level id, best completion time, solved state and
 * lock flag. Outside code gets instances only from Builder, which either starts fresh or copies an
 * existing record so that a changed copy can be built.
 */
package com.miriro.matexo.components;

public class PlayerLevelState
{

	private String levelId;
	private float bestTime;
	private State state;
	private boolean locked;

	private PlayerLevelState()
	{
		// Used when an instance is made without the builder; the best time then starts at
		// Float.MAX_VALUE rather than the builder's 0.
		bestTime = Float.MAX_VALUE;
	}

	public String getLevelId()
	{
		return levelId;
	}

	public float getBestTime()
	{
		return bestTime;
	}

	public State getState()
	{
		return state;
	}

	public boolean isLocked()
	{
		return locked;
	}

	public enum State
	{

		UNSOLVED("U"),
		SOLVED("S");

		private String shortname;

		State(String shortname)
		{
			this.shortname = shortname;
		}

		public String getShortname()
		{
			return shortname;
		}

	}

	public static class Builder
	{

		private final String levelId;
		private float bestTime;
		private State state;
		private boolean locked;

		/**
		 * A fresh record starts unsolved with a best time of 0, whatever the lock flag.
		 */
		public Builder(String levelId, boolean locked)
		{
			this.levelId = levelId;
			this.bestTime = 0;
			this.state = State.UNSOLVED;
			this.locked = locked;
		}

		/**
		 * Copies every field, so chaining setters and calling build yields a modified copy while
		 * the source record stays unchanged.
		 */
		public Builder(PlayerLevelState playerLevelState)
		{
			this.levelId = playerLevelState.levelId;
			this.bestTime = playerLevelState.bestTime;
			this.state = playerLevelState.state;
			this.locked = playerLevelState.isLocked();
		}

		public Builder personalBestTimeToComplete(float bestTime)
		{
			this.bestTime = bestTime;
			return this;
		}

		public Builder state(State state)
		{
			this.state = state;
			return this;
		}

		public Builder locked(boolean locked)
		{
			this.locked = locked;
			return this;
		}

		public PlayerLevelState build()
		{
			return new PlayerLevelState(this);
		}

	}

	private PlayerLevelState(Builder builder)
	{
		this.levelId = builder.levelId;
		this.bestTime = builder.bestTime;
		this.state = builder.state;
		this.locked = builder.locked;
	}

}
