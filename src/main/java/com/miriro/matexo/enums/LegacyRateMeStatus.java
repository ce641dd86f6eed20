/*
 * Four rate-me states that carry no data; their declaration order sets each ordinal() value.
 */
package com.miriro.matexo.enums;

public enum LegacyRateMeStatus {
    NEVER, LATER, RATED, NONE;
}
