/*
 * Records a player's progress toward unlocking one pack: its id, how many ads have been watched,
 * and whether it needs more ads, is ready to unlock or is unlocked.
 */
package com.miriro.matexo.components;

public class PackState
{

	private String packId;
	private int watchedAdsCount;
	private State state;

	public PackState()
	{
	}

	public PackState(String packId, int watchedAdsCount, State state)
	{
		this.packId = packId;
		this.watchedAdsCount = watchedAdsCount;
		this.state = state;
	}

	public void setPackId(String packId)
	{
		this.packId = packId;
	}

	public int getWatchedAdsCount()
	{
		return watchedAdsCount;
	}

	public void setWatchedAdsCount(int adsCount)
	{
		watchedAdsCount = adsCount;
	}

	public State getState()
	{
		return state;
	}

	public void setState(State state)
	{
		this.state = state;
	}

	public enum State
	{
		NEED_MORE_ADS, READY_TO_UNLOCK, UNLOCKED
	}
}
