/*
 * Filter values for the thematic search: one uppercase letter constant for each of A to Z, plus
 * emission-state filters. The strings are not always the same as the constant names, for example
 * OUT_OF_EMISSION holds "OUT_EMISSION" and ALL holds lowercase "all".
 */
package com.sytenex.radio.ParseObjects.Enums;

public @interface ThematicSearchFilterOptions {
    /**
     * Each letter constant holds exactly that single uppercase letter.
     */
    String LETTER_A = "A";
    String LETTER_B = "B";
    String LETTER_C = "C";
    String LETTER_D = "D";
    String LETTER_E = "E";
    String LETTER_F = "F";
    String LETTER_G = "G";
    String LETTER_H = "H";
    String LETTER_I = "I";
    String LETTER_J = "J";
    String LETTER_K = "K";
    String LETTER_L = "L";
    String LETTER_M = "M";
    String LETTER_N = "N";
    String LETTER_O = "O";
    String LETTER_P = "P";
    String LETTER_Q = "Q";
    String LETTER_R = "R";
    String LETTER_S = "S";
    String LETTER_T = "T";
    String LETTER_U = "U";
    String LETTER_V = "V";
    String LETTER_W = "W";
    String LETTER_X = "X";
    String LETTER_Y = "Y";
    String LETTER_Z = "Z";

    String IN_EMISSION = "IN_EMISSION";
    String OUT_OF_EMISSION = "OUT_EMISSION";
    String ALL = "all";

}
