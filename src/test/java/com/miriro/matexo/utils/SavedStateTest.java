/*
 * Checks that merging local and cloud save strings keeps the best of both, by parsing the merged
 * string back. Level states are merged as strings; pack states go through packStatesToString and
 * back.
 */
package com.miriro.matexo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.miriro.matexo.components.PackState;
import com.miriro.matexo.components.PlayerLevelState;

import org.junit.Test;

public class SavedStateTest {

	@Test
	public void levelStatesMergeKeepsSolvedAndBestTime() {
		// Entries are separated by ";" and fields by ",", read as name, best time, S or U, T or F.
		// Level a is solved only in the cloud copy, so 20.0 is kept. For b, 9.0 beats 12.5. Level
		// c exists only locally and d only in the cloud, giving 4 entries, all solved.
		String local = "a,0.0,U,T;b,9.0,S,F;c,12.5,S,F";
		String cloud = "a,20.0,S,F;b,12.5,S,F;d,3.0,S,T";
		ObjectMap<String, PlayerLevelState> merged = AppSpecificUtils.playerLevelStatesFromString(
				AppSpecificUtils.mergePlayerLevelStates(local, cloud));
		assertEquals(4, merged.size);
		assertEquals(PlayerLevelState.State.SOLVED, merged.get("a").getState());
		assertEquals(20f, merged.get("a").getBestTime(), 0f);
		assertFalse(merged.get("a").isLocked());
		assertEquals(9f, merged.get("b").getBestTime(), 0f);
		assertEquals(12.5f, merged.get("c").getBestTime(), 0f);
		assertEquals(4, AppSpecificUtils.getTotalLevelCompleteCount(merged));
		// Merging an empty local string keeps the other side's 3 entries.
		assertEquals(3, AppSpecificUtils.playerLevelStatesFromString(AppSpecificUtils.mergePlayerLevelStates("", local)).size);
	}

	@Test
	public void packStatesMergeKeepsLaterStateAndMoreAds() {
		ArrayMap<String, PackState> local = new ArrayMap<>();
		local.put("4", new PackState("4", 2, PackState.State.NEED_MORE_ADS));
		local.put("5", new PackState("5", 0, PackState.State.UNLOCKED));
		ArrayMap<String, PackState> cloud = new ArrayMap<>();
		cloud.put("4", new PackState("4", 1, PackState.State.READY_TO_UNLOCK));
		cloud.put("6", new PackState("6", 3, PackState.State.NEED_MORE_ADS));
		// Pack 4 takes READY_TO_UNLOCK from the cloud but keeps the 2 watched ads from local
		// rather than the cloud's 1. Pack 5 is local-only and pack 6 cloud-only.
		ArrayMap<String, PackState> merged = AppSpecificUtils.packStatesFromString(AppSpecificUtils.mergePackStates(
				AppSpecificUtils.packStatesToString(local), AppSpecificUtils.packStatesToString(cloud)));
		assertEquals(3, merged.size);
		assertEquals(PackState.State.READY_TO_UNLOCK, merged.get("4").getState());
		assertEquals(2, merged.get("4").getWatchedAdsCount());
		assertEquals(PackState.State.UNLOCKED, merged.get("5").getState());
		assertEquals(3, merged.get("6").getWatchedAdsCount());
	}
}
