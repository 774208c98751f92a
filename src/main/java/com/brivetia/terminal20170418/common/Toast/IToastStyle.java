/*
 * Describes what a toast style supplies: gravity and x/y offsets for placement, elevation, corner
 * radius, background and text colors, text size, a line limit, and padding for each side.
 */
package com.brivetia.terminal20170418.common.Toast;

public interface IToastStyle {

    int getGravity();

    int getXOffset();

    int getYOffset();

    /**
     * Elevation (z) dimension
     *
     */
    int getZ();

    /**
     * background corner radius
     *
     */
    int getCornerRadius();

    int getBackgroundColor();

    int getTextColor();

    float getTextSize();

    int getMaxLines();

    int getPaddingLeft();

    int getPaddingRight();

    int getPaddingTop();

    int getPaddingBottom();
}
