/*
 * Three consent states, each storing a fixed string in the public value field.
 */
package com.miriro.matexo.enums;

public enum GDPRStatus {
    PERSONALIZED("consentTargeted"),
    NON_PERSONALIZED("consentUntargeted"),
    UNKNOWN("unknown");

    public String value;
    GDPRStatus(String value) {
        this.value = value;
    }
}
