/*
 * Measures text in half-width units and rounds the total: each char from 1 to 126 counts one half
 * and every other char counts one.
 */
package com.github.valvarex.cutout.utils;

public class CommonUtils {
    private static String TAG = "CommonUtils";

    public static long calculateLength(CharSequence c) {
        double len = 0;
        for (int i = 0; i < c.length(); i++) {
            int tmp = c.charAt(i);
            // Char 0 and char 127 fall outside this range and count as a full unit.
            if (tmp > 0 && tmp < 127) {
                len += 0.5;
            } else {
                len++;
            }
        }
        // Math.round rounds halves up, so "abc" gives 1.5 and then 2, and a single CJK char gives
        // 1.
        return Math.round(len);
    }

    private static final int KEY_PREVENT_TS = -20000;
    private static long lastClickTime;
    private static int lastClickViewId;

}
