/*
 * Keeps every placement, size and padding value of the dark style and swaps in a light grey
 * background with dark text.
 */
package com.brivetia.terminal20170418.common.Toast.style;

public class ToastWhiteStyle extends ToastBlackStyle {

    @Override
    public int getBackgroundColor() {
        return 0xFFEAEAEA;
    }

    @Override
    public int getTextColor() {
        return 0xBB000000;
    }
}
