/*
 * Tutorial stages, each holding a filename string built from two numbers, plus TUTORIAL_INACTIVE,
 * which has no numbers.
 */
package com.miriro.matexo.enums;

public enum TutorialState {
    TUTORIAL_1_1("1-1"), TUTORIAL_1_2("1-2"), TUTORIAL_1_3("1-3"), TUTORIAL_1_4("1-4"), TUTORIAL_1_5("1-5"),
    TUTORIAL_1_6("1-6"), TUTORIAL_1_11("1-11"), TUTORIAL_1_18("1-18"), TUTORIAL_1_20("1-20"),
    TUTORIAL_2_1("2-1"), TUTORIAL_2_5("2-5"), TUTORIAL_2_6("2-6"), TUTORIAL_2_7("2-7"), TUTORIAL_2_12("2-12"),
    TUTORIAL_3_1("3-1"), TUTORIAL_3_6("3-6"), TUTORIAL_3_12("3-12"),
    TUTORIAL_5_1("5-1"),
    TUTORIAL_INACTIVE("");

    /**
     * Each filename is the end of the matching MyBundle tutorial key: "2-12" here pairs with
     * "tutorial2-12" there.
     */
    private String filename;
    TutorialState(String filename) {
        this.filename = filename;
    }

    public String getFilename() {
        return filename;
    }
}
