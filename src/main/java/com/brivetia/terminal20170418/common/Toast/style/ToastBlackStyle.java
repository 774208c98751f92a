/*
 * Supplies fixed values for a dark toast: bottom gravity raised by a 360 y offset, rounded
 * corners, a translucent black background with light text, and padding that is equal on opposite
 * sides.
 */
package com.brivetia.terminal20170418.common.Toast.style;

import android.view.Gravity;

import com.brivetia.terminal20170418.common.Toast.IToastStyle;

public class ToastBlackStyle implements IToastStyle {

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        // The offset is applied from the edge set by the BOTTOM gravity, so it lifts the toast
        // above the screen bottom.
        return 360;
    }

    @Override
    public int getZ() {
        return 30;
    }

    @Override
    public int getCornerRadius() {
        return 25;
    }

    @Override
    public int getBackgroundColor() {
        // In Android's ARGB layout the alpha byte 0x99 over black gives a partly transparent dark
        // background.
        return 0x99000000;
    }

    @Override
    public int getTextColor() {
        return 0xeeffffff;
    }

    @Override
    public float getTextSize() {
        return 14;
    }

    @Override
    public int getMaxLines() {
        return 10;
    }

    @Override
    public int getPaddingLeft() {
        return 24;
    }

    @Override
    public int getPaddingRight() {
        // Right padding follows getPaddingLeft, so a subclass that overrides only the left value
        // keeps both sides equal.
        return getPaddingLeft();
    }

    @Override
    public int getPaddingTop() {
        return 11;
    }

    @Override
    public int getPaddingBottom() {
        // Bottom padding follows getPaddingTop in the same way.
        return getPaddingTop();
    }
}
