/*
 * Base for solution entries: it stores a grid cell position and an integer kind code. The base
 * constructor leaves type at 0, so each subclass sets its own code after calling super.
 */
package com.miriro.matexo.components.solution;

import com.badlogic.gdx.math.GridPoint2;

public abstract class BaseSolutionEntry {
    protected int type;
    protected GridPoint2 gridPos;

    public BaseSolutionEntry(final int gridX, final int gridY) {
        // A new GridPoint2 is built from the coordinates, so the entry keeps its own position
        // object rather than sharing one.
        this.gridPos = new GridPoint2(gridX, gridY);
    }

    public int getType() {
        return type;
    }

    public GridPoint2 getGridPosition() {
        return gridPos;
    }
}
