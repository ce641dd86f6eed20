/*
 * Grid shapes, each storing a per-cell connection count: 2 for SQUARE and 3 for both hex layouts.
 */
package com.miriro.matexo.enums;

public enum GridLayout {
    SQUARE(2), HEX_POINTY(3), HEX_FLAT(3);

    private int maxConnectionPerCell;
    GridLayout(int maxConnectionPerCell) {
        this.maxConnectionPerCell = maxConnectionPerCell;
    }

}
