/*
 * Marks a grid cell that the solution leaves empty, using type code 0.
 */
package com.miriro.matexo.components.solution;

public class SolutionEmptyEntry extends BaseSolutionEntry {
    public SolutionEmptyEntry(final int gridX, final int gridY) {
        super(gridX, gridY);
        this.type = 0;
    }
}
