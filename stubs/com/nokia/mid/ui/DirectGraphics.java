/*
 * Stand-in for the handset's com.nokia.mid.ui.DirectGraphics, which no package registry serves.
 * Only the members the game calls, drawing through MIDP 2.0 Graphics (see DirectUtils).
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {
    /** Mirrors the image left to right. */
    int FLIP_HORIZONTAL = 8192;
    /** Mirrors the image top to bottom. */
    int FLIP_VERTICAL = 16384;
    /** Pixels as ints 0xAARRGGBB. */
    int TYPE_INT_8888_ARGB = 888;

    void drawImage(Image image, int x, int y, int anchor, int manipulation);

    void drawPixels(int[] pixels, boolean transparency, int offset, int scanlength, int x, int y, int width, int height,
            int manipulation, int format);
}
