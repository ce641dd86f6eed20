/*
 * Same angles as CardinalDirection, but named TOP and BOTTOM: RIGHT 0, TOP 90, LEFT 180, BOTTOM
 * 270 degrees.
 */
package com.miriro.matexo.enums;

public enum SquareDirection {
    TOP(90), BOTTOM(270), RIGHT(0), LEFT(180);

    float rotation;
    SquareDirection(float rotation) {
        this.rotation = rotation;
    }

    public float getRotation() {
        return rotation;
    }
}
