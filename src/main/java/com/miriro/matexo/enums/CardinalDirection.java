/*
 * Four directions, each holding a rotation in degrees: RIGHT 0, UP 90, LEFT 180, DOWN 270.
 */
package com.miriro.matexo.enums;

public enum CardinalDirection {
    UP(90), DOWN(270), RIGHT(0), LEFT(180);

    float rotation;
    CardinalDirection(float rotation) {
        this.rotation = rotation;
    }

    public float getRotation() {
        return rotation;
    }
}
