package com.lanbero.gamesdk.common.utils.notchtools.core;

/**
 * What NotchTools found out about the screen's notch: its height in pixels, 0 without a notch.
 */
public class NotchProperty {

    private final int notchHeight;

    public NotchProperty(int notchHeight) {
        this.notchHeight = notchHeight;
    }

    public int geNotchHeight() {
        return notchHeight;
    }
}
