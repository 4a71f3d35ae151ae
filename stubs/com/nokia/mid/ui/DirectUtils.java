/*
 * Stand-in for the handset's com.nokia.mid.ui.DirectUtils, which no package registry serves.
 * getDirectGraphics wraps a MIDP 2.0 Graphics: flips go through drawRegion, ARGB pixels through
 * drawRGB, kept inside the clip and the screen (the emulator's drawRGB throws for pixels off it).
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The manipulation and format arguments of drawPixels are ignored in this stub, so pixels are
 * always drawn unflipped and read as ARGB ints. The handset's DirectGraphics applies the
 * manipulation.
 */
public class DirectUtils {

    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            public void drawImage(Image image, int x, int y, int anchor, int manipulation) {
                int transform = Sprite.TRANS_NONE;
                boolean flipX = (manipulation & FLIP_HORIZONTAL) != 0;
                boolean flipY = (manipulation & FLIP_VERTICAL) != 0;
                if (flipX && flipY) {
                    transform = Sprite.TRANS_ROT180;
                } else if (flipX) {
                    transform = Sprite.TRANS_MIRROR;
                } else if (flipY) {
                    transform = Sprite.TRANS_MIRROR_ROT180;
                }
                g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y,
                        anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
            }

            public void drawPixels(int[] pixels, boolean transparency, int offset, int scanlength, int x, int y,
                    int width, int height, int manipulation, int format) {
                int left = Math.max(Math.max(x, g.getClipX()), 0);
                int top = Math.max(Math.max(y, g.getClipY()), 0);
                int right = Math.min(x + width, g.getClipX() + g.getClipWidth());
                int bottom = Math.min(y + height, g.getClipY() + g.getClipHeight());
                if (right <= left || bottom <= top) {
                    return;
                }
                g.drawRGB(pixels, offset + (top - y) * scanlength + (left - x), scanlength, left, top, right - left,
                        bottom - top, transparency);
            }
        };
    }
}
