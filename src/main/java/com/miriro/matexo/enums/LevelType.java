/*
 * Five level kinds that carry no data; declaration order sets ordinal() and the order of values().
 */
package com.miriro.matexo.enums;

public enum LevelType {
    CLASSIC, DECOY, REVERSE, SUMMATION, CLUSTER;
}
