/*
 * Arithmetic operations with the symbol displayed for each; MULTIPLICATION and DIVISION use the
 * Unicode × and ÷ signs, and SIGN_SWITCH uses the three-character "+/-".
 */
package com.miriro.matexo.enums;

public enum Operation {
    ADDITION("+"), SUBTRACTION("-"), MULTIPLICATION("\u00D7"), DIVISION("\u00F7"), SIGN_SWITCH("+/-");

    private String displayedSymbol;
    Operation(String displayedSymbol) {
        this.displayedSymbol = displayedSymbol;
    }

    public String getDisplayedSymbol() {
        return displayedSymbol;
    }
}
