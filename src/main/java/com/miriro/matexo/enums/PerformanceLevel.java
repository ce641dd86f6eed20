/*
 * Three ranks declared from WEAK to STRONG, so compareTo ranks them in that order.
 */
package com.miriro.matexo.enums;

public enum PerformanceLevel {
    WEAK, AVERAGE, STRONG
}
