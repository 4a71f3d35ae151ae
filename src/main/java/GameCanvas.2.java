import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
    private static int SCREEN_WIDTH = 176;
    private static int SCREEN_HEIGHT = 208;
    private static int[] state = new int[13];
    private static int[] values = new int[100];
    private static String[] texts = new String[100];
    private static Image[] images = new Image[100];
    private static Random random = new Random();
    private static Font font = Font.getFont(32, 0, 8);
    private static int[] limits = new int[3];
 
    private static void paintGame(Graphics graphics) {
        graphics.setColor(4146);
        graphics.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        // Subtraction binds tighter than the shift, so this is (SCREEN_WIDTH - width) / 2, which
        // centres the image; a 120 px wide image lands at x = 28, resting on the bottom edge.
        graphics.drawImage(images[6], SCREEN_WIDTH - images[6].getWidth() >> 1, SCREEN_HEIGHT - images[6].getHeight(), 0);
        Graphics characterGraphics = graphics;
        switch (values[10]) {
            case 0:
                // Each polygons row holds x,y pairs, with x at index 2n and y at 2n + 1;
                // values[40] adds the one-pixel shake toggled below.
                characterGraphics.drawImage(images[19 + values[11]], 0 + polygons[values[5]][values[11] << 1] + values[40], -6 + polygons[values[5]][(values[11] << 1) + 1], 0);
                break;
            case 1:
                if (values[5] == 2) {
                    // The shift applies to (values[11] + 2), so pair number values[11] + 2 is
                    // read; with values[11] = 1 the x is at index 6 and the y at index 7.
                    characterGraphics.drawImage(images[19 + values[11] + 2], 0 + polygons[values[5]][values[11] + 2 << 1] + values[40], -6 + polygons[values[5]][(values[11] + 2 << 1) + 1], 0);
                    break;
                } else {
                    characterGraphics.drawImage(images[21], 0 + polygons[values[5]][4] + values[40], -6 + polygons[values[5]][5], 0);
                    break;
                }
        }
        if (values[8] == 1) {
            // The toggle happens after the character is drawn, so it moves the character on the
            // next paint, alternating by one pixel while values[8] is 1.
            values[40] = values[40] == 0 ? 1 : 0;
            int y = 104;
            int x = 88;
            Graphics blinkGraphics = characterGraphics;
            int frameWidth = images[47].getWidth() / 3;
            int height = images[47].getHeight();
            // Gives 2 to 4 sparks; each step below moves by -12 to 12 px in multiples of 3,
            // because nextInt() % 5 can be negative.
            int count = Math.abs(random.nextInt() % 3) + 2;
            for (int k = 0; k < count; k++) {
                x += random.nextInt() % 5 * 3;
                y += random.nextInt() % 5 * 3;
                blinkGraphics.setClip(x, y, frameWidth, height);
                // images[47] is a strip of three frames; the clip shows one frame, and shifting
                // the image left picks a random one.
                blinkGraphics.drawImage(images[47], x - Math.abs(random.nextInt() % 3) * frameWidth, y, 0);
            }
            // This resets the clip, or the side images below would be cut to the last spark's
            // rectangle.
            blinkGraphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        }
        Graphics sideGraphics = graphics;
        switch (values[4]) {
            case 0:
                Graphics caseGraphics = sideGraphics;
                switch (values[8]) {
                    case 0:
                        // values[6] / 3 is integer division, so the image drops by one pixel for
                        // every 3 units; values[6] = 7 adds 2.
                        caseGraphics.drawImage(images[7], SCREEN_WIDTH - images[7].getWidth(), 209 + values[6] / 3 - images[7].getHeight(), 0);
                        break;
                    case 1:
                        caseGraphics.drawImage(images[8], SCREEN_WIDTH - images[8].getWidth(), 209 + values[6] / 3 - images[8].getHeight(), 0);
                        break;
                }
                break;
            case 1:
                caseGraphics = sideGraphics;
                switch (values[8]) {
                    case 0:
                        caseGraphics.drawImage(images[9], SCREEN_WIDTH - images[9].getWidth(), 209 + values[6] / 3 - images[9].getHeight(), 0);
                        break;
                    case 1:
                        switch (values[9]) {
                            case 0:
                                // images[17] is drawn first so images[9] covers it, and it is
                                // placed relative to images[9]'s size.
                                caseGraphics.drawImage(images[17], SCREEN_WIDTH - images[9].getWidth() + 10, 209 + values[6] / 3 - images[9].getHeight() - 11, 0);
                                caseGraphics.drawImage(images[9], SCREEN_WIDTH - images[9].getWidth(), 209 + values[6] / 3 - images[9].getHeight(), 0);
                                break;
                            case 1:
                                caseGraphics.drawImage(images[10], SCREEN_WIDTH - images[10].getWidth(), 209 + values[6] / 3 - images[10].getHeight(), 0);
                                break;
                        }
                }
                break;
            case 2:
                caseGraphics = sideGraphics;
                switch (values[8]) {
                    case 0:
                        caseGraphics.drawImage(images[11], SCREEN_WIDTH - images[11].getWidth(), SCREEN_HEIGHT - images[11].getHeight(), 0);
                        break;
                    case 1:
                        if (values[6] == 1) {
                            caseGraphics.drawImage(images[18], SCREEN_WIDTH - images[11].getWidth() + 28, 209 + values[6] - images[11].getHeight() - 33, 0);
                        }
                        caseGraphics.drawImage(images[11], SCREEN_WIDTH - images[11].getWidth(), 209 + values[6] - images[11].getHeight(), 0);
                        break;
                }
                break;
            case 3:
                caseGraphics = sideGraphics;
                switch (values[8]) {
                    case 0:
                        caseGraphics.drawImage(images[12], SCREEN_WIDTH - images[12].getWidth(), SCREEN_HEIGHT - images[12].getHeight(), 0);
                        break;
                    case 1:
                        if (values[6] == 1) {
                            caseGraphics.drawImage(images[18], SCREEN_WIDTH - images[12].getWidth() + state[7] / 3 + 31, 209 + values[6] - images[12].getHeight() - 23, 0);
                        }
                        caseGraphics.drawImage(images[12], SCREEN_WIDTH - images[12].getWidth() + state[7] / 3, 209 + values[6] - images[12].getHeight(), 0);
                        break;
                }
                break;
            case 4:
                caseGraphics = sideGraphics;
                switch (values[8]) {
                    case 0:
                        caseGraphics.drawImage(images[13], SCREEN_WIDTH - images[13].getWidth() - 20, SCREEN_HEIGHT - images[13].getHeight(), 0);
                        break;
                    case 1:
                        switch (values[9]) {
                            case 0:
                                caseGraphics.drawImage(images[14], SCREEN_WIDTH - images[14].getWidth(), 209 + values[6] / 3 - images[14].getHeight(), 0);
                                break;
                            case 1:
                                caseGraphics.drawImage(images[15], 0, 209 + values[6] / 3 - images[15].getHeight(), 0);
                                break;
                        }
                }
                break;
        }
        int barWidth = images[46].getWidth() / 7;
        int height = images[46].getHeight();
        graphics.setClip(SCREEN_WIDTH - barWidth, 0, barWidth, height);
        // images[46] is a strip of seven frames, so values[5] must be 0 to 6 to show a whole
        // frame.
        graphics.drawImage(images[46], SCREEN_WIDTH - barWidth - values[5] * barWidth, 0, 0);
        drawStatusBar(graphics, 0, 0);
        graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        graphics.drawImage(images[35 + values[4]], 1, 0 + height + 1, 0);
        graphics.setColor(7763574);
        // Three nested rectangles, 55x13, 53x11 and 51x9, make a bevelled frame whose 51 px
        // interior matches the widest fill.
        graphics.fillRect(images[33].getWidth() / 3, 1, 55, 13);
        graphics.fillRect(SCREEN_WIDTH - barWidth - 55, 1, 55, 13);
        graphics.setColor(2228224);
        graphics.fillRect(images[33].getWidth() / 3 + 1, 2, 53, 11);
        graphics.fillRect(SCREEN_WIDTH - barWidth - 55 + 1, 2, 53, 11);
        graphics.setColor(5505024);
        graphics.fillRect(images[33].getWidth() / 3 + 2, 3, 51, 9);
        graphics.fillRect(SCREEN_WIDTH - barWidth - 55 + 2, 3, 51, 9);
        if (values[4] == 1 || values[4] == 2 || values[4] == 3) {
            // Only modes 1 to 3 have a limit, and they map to limits[0..2].
            drawNumber(graphics, limits[values[4] - 1], 5, height + images[35 + values[4]].getHeight() + 5);
        }
        // values[2] is treated as a percentage of the 51 px inner bar, so 60 gives 30 px; values
        // above 100 overrun the frame.
        drawIcon(graphics, 0, images[33].getWidth() / 3 + 2, 3, 51 * values[2] / 100);
        // values[36] must not be zero or this division throws. For example, values[30] = 20 and
        // values[36] = 40 give 25 px.
        int fillWidth = 51 * values[30] / values[36];
        // The fill is anchored to the right, so it grows leftward from two pixels inside the
        // frame.
        drawIcon(graphics, 1, SCREEN_WIDTH - barWidth - fillWidth - 2, 3, fillWidth);
        if (values[10] == 1) {
            graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            for (int col = 0; col < 3; col++) {
                for (int row = 0; row < 4; row++) {
                    // col << 6 is col * 64, so 3 by 4 tiles cover 192 by 256, more than the 176 by
                    // 208 screen.
                    graphics.drawImage(images[57], col << 6, row << 6, 0);
                }
            }
        }
    }
 
    private static void drawStatusBar(Graphics graphics, int x, int y) {
        int count;
        // images[33] has three frames, so the frame index is capped at 2; values[2] = 45 gives
        // frame 1, and 95 would give 3 but is capped to 2.
        if ((count = values[2] / 30) > 2) {
            count = 2;
        }
        int segmentWidth = images[33].getWidth() / 3;
        graphics.setClip(x, y, segmentWidth, images[33].getHeight());
        graphics.drawImage(images[33], x - count * segmentWidth, y, 0);
    }
 
    /**
     * Only the first width pixels of the icon show. The clip is left narrowed, and the caller must
     * reset it before drawing anything else.
     */
    private static void drawIcon(Graphics graphics, int index, int x, int y, int width) {
        graphics.setClip(x, y, width, images[index + 40].getHeight());
        graphics.drawImage(images[index + 40], x, y, 0);
    }
 
    private static void drawMenuPanel(Graphics graphics, int panel, int[] counts, int selected) {
        graphics.setColor(5592405);
        graphics.fillRoundRect(16, 42, 143, 124, 10, 10);
        graphics.setColor(0);
        graphics.drawRoundRect(16, 42, 143, 124, 10, 10);
        graphics.setColor(8816262);
        graphics.fillRect(21, 54, 20, 100);
        graphics.setColor(10066329);
        graphics.fillRect(41, 54, 114, 100);
        graphics.setColor(15132390);
        int row = 0;
        // Entries with a zero count take no row, so selected counts visible rows, not indices into
        // counts.
        for (int i = 0; i < counts.length; i++) {
            if (counts[i] > 0) {
                // Each panel owns five text slots starting at 3; rows are 20 px high, with the
                // text centred vertically in each.
                drawOutlinedText(graphics, texts[3 + panel * 5 + i], 44, 54 + row * 20 + (20 - font.getHeight()) / 2, 0, 15132390);
                if (selected == row) {
                    graphics.drawImage(images[43], 22, 54 + row * 20 + 4, 0);
                }
                row++;
            }
        }
    }

    private static void drawNumber(Graphics graphics, int value, int x, int y) {
        graphics.drawImage(images[34], x, y, 0);
        String text = Integer.toString(value);
        Image digits = images[61];
        int drawY = y;
        int drawX = x + 10;
        String digitText = text;
        Image digitImage = digits;
        Graphics target = graphics;
        int width = digitImage.getWidth();
        int height = digitImage.getHeight();
        // the digit strip holds ten glyphs side by side, 0 to 9
        for (byte index = 0; index < digitText.length(); index++) {
            target.setClip(drawX + index * (width / 10), drawY, width / 10, height);
            char charAt;
            // 48 is the character '0', so each character must be a digit for its glyph to be
            // picked; for example, 205 draws three glyphs.
            int digit = (charAt = digitText.charAt(index)) - 48;
            target.drawImage(digitImage, drawX + index * (width / 10) - digit * (width / 10), drawY, 0);
        }
    }
 
    private static void drawSideImage(Graphics graphics, Image image, int x, int y, int style, int side) {
        DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
        // 8192 mirrors the image horizontally
        switch (style) {
            case 1:
                int offset = 0;
                int width;
                if (side == 0) {
                    width = 41;
                } else {
                    width = 35;
                }
                graphics.setClip(x, y, width, image.getHeight());
                // Side 1 shifts by side 0's cut width, 41, so the second cut falls inside the
                // clip.
                directGraphics.drawImage(image, x - 81 - side * 41, y, 0, 8192);
                break;
            case 2:
                offset = 0;
                if (side == 0) {
                    width = 35;
                } else {
                    width = 41;
                }
                // For side 1 the clip starts 6 px further left, so the two cuts do not share a
                // left edge.
                graphics.setClip(x - side * 6, y, width, image.getHeight());
                graphics.drawImage(image, x - side * 6 - side * 35, y, 0);
                break;
            case 3:
                offset = 0;
                if (side == 0) {
                    width = 43;
                } else {
                    width = 38;
                }
                graphics.setClip(x, y, width, image.getHeight());
                directGraphics.drawImage(image, x - side * 43, y, 0, 8192);
                break;
            case 4:
                offset = 0;
                if (side == 0) {
                    width = 38;
                } else {
                    width = 43;
                }
                graphics.setClip(x - side * 4, y, width, image.getHeight());
                graphics.drawImage(image, x - 76 - side * 4 - side * 38, y, 0);
                break;
        }
    }
 
    private static void drawSideImageSmall(Graphics graphics, Image image, int x, int y, int style, int side) {
        DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
        switch (style) {
            case 1:
                int offset = 0;
                int width;
                if (side == 0) {
                    width = 28;
                } else {
                    width = 30;
                }
                graphics.setClip(x, y, width, image.getHeight());
                directGraphics.drawImage(image, x - 63 - side * 28, y, 0, 8192);
                break;
            case 2:
                offset = 0;
                if (side == 0) {
                    width = 30;
                } else {
                    width = 28;
                }
                graphics.setClip(x + side * 2, y, width, image.getHeight());
                graphics.drawImage(image, x + side * 2 - side * 30, y, 0);
                break;
            case 3:
                offset = 0;
                if (side == 0) {
                    width = 31;
                } else {
                    width = 32;
                }
                graphics.setClip(x, y, width, image.getHeight());
                directGraphics.drawImage(image, x - side * 31, y, 0, 8192);
                break;
            case 4:
                offset = 0;
                if (side == 0) {
                    width = 32;
                } else {
                    width = 31;
                }
                graphics.setClip(x, y, width, image.getHeight());
                graphics.drawImage(image, x - 58 - side * 32, y, 0);
                break;
        }
    }
 
    private static void loadImages() {
        // The slot numbers are the ones the drawing methods read: 34 for the number icon, 43 for
        // the menu cursor and 61 for the digit strip.
        images[31] = loadImage("/actor.png");
        images[32] = loadImage("/status_menu.png");
        images[43] = loadImage("/bagpoint.png");
        images[54] = loadImage("/event.png");
        images[34] = loadImage("/bullet.png");
        images[61] = loadImage("/num.png");
    }
}
