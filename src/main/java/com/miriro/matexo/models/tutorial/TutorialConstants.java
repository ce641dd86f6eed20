/*
 * Fade durations in seconds, shared by the tutorial hand, label and arrow.
 */
package com.miriro.matexo.models.tutorial;

public class TutorialConstants {

    public static float TUTORIAL_FADE_IN_DURATION = 0.8f;
    public static float TUTORIAL_FADE_OUT_DURATION = 0.8f;
}
