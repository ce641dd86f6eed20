package com.miriro.matexo.utils;

import com.badlogic.gdx.math.MathUtils;

public class CommonUtils {
  private static final int[] ROMAN_VALUES = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
  private static final String[] ROMAN_SYMBOLS = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};
  // Semitones above the base note of each C major degree, one octave up to the next C.
  private static final int[] C_MAJOR_SEMITONES = {0, 2, 4, 5, 7, 9, 11, 12};

  private CommonUtils() {
  }

  public static String toRoman(int number) {
    StringBuilder roman = new StringBuilder();
    for (int i = 0; i < ROMAN_VALUES.length; i++) {
      while (number >= ROMAN_VALUES[i]) {
        roman.append(ROMAN_SYMBOLS[i]);
        number -= ROMAN_VALUES[i];
      }
    }
    return roman.toString();
  }

  /**
   * Pitch of the given C major degree above the base note (0 is 1.0); degrees past the octave stay
   * on its top note, since sound pitch is limited to 2.0.
   */
  public static float cMajorScale(int degree) {
    int semitones = C_MAJOR_SEMITONES[MathUtils.clamp(degree, 0, C_MAJOR_SEMITONES.length - 1)];
    return (float) Math.pow(2, semitones / 12f);
  }
}
