/*
 * Empty callbacks for level loading, level completion and level-info changes, so a subclass
 * overrides only the events it needs.
 */
package com.miriro.matexo.controllers;

import com.miriro.matexo.components.LevelInfo;

public class LevelControllerEventListener {
    public void onLevelLoaded() {
    }

    public void onLevelComplete() {
    }

    public void onLevelInfoSet(LevelInfo levelInfo, final boolean isRestarted) {
    }
}
