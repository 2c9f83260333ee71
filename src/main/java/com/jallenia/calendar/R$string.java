/*
 * Holds one public static int field whose initial value equals the number in its name.
 */
package com.jallenia.calendar;

public final class R$string {
    public static int string_2131820598 = 2131820598;
}
