import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * Layout is fixed to a 176 x 208 screen, and all state is static, shared by every instance.
 */
public final class GameCanvas extends Canvas implements Runnable {

    private static int[] state = new int[13];
    private static int[] values = new int[100];
    private static String[] texts = new String[100];

    private static boolean[] flags = new boolean[100];

    private static Image[] images = new Image[100];

    private static Random random = new Random();

    private Thread thread;

    /**
     * Monospace, plain, small.
     */
    private static Font font = Font.getFont(32, 0, 8);

    private static int[] menuState = null;

    private static StringBuffer buffer = new StringBuffer();

    private static String[] lines;
    /**
     * extraData holds the typewriter text state: [1] mode, [2] index of the first shown line, [4]
     * chars typed on the current line, [5] scroll offset in pixels, [6] finished lines on the
     * page, [8] lines per page, [9] cursor blink toggle.
     */
    private static int[] extraData = null;
    private static int[][] polygons = {{38, 82, 38, 81, 12, 74}, {52, 84, 60, 83, 5, 44}, {42, 83, 41, 81, 64, 80, 65, 79},
            {62, 75, 66, 75, 31, 59}, {35, 63, 37, 64, 41, 62}, {42, 118, 42, 120, 36, 90}, {0, 75, 0, 76, 0, 47}};

    private static Actor actors = new Actor();

    private static Controller controller = new Controller();

    /**
     * imagePaths and hotspots share one index with 16 slots; null marks a slot with none.
     */
    private static String[][] imagePaths = {{"/m0-0.png", "/m0-1.png"}, null, null, null, null, null, null, null, {"/m8-0.png"},
            null, null, null, {"/m12-0.png", "/m12-1.png"}, {"/m13-0.png", "/m13-1.png", "/boshi.png"}, null, null};

    private static int[][] hotspots = {{24, 169, 281, 61}, null, null, null, null, null, null, null, {302, 212}, null, null,
            null, {151, 59, 57, 192}, {122, 36, 140, 140, -10000, -10000}, null, null};

    private static Image[] backgrounds;

    private static int[] items = new int[5];

    private static int[] limits = new int[3];
    private static int[] counts = new int[5];

    private static int[] heights;

    private static int[] attackBoxes;

    private static int[] rect;

    private static Player music;

    private static int frameCount = 0;

    private static int counter = 0;

    private static String[] menuItems;

    private static boolean paused = false;

    private static Image backImage = null;

    private static int idleState = -99;

    private Image backImage2;

    /**
     * menuState holds the item count in [0], the selected index in [1] and a wrap flag in [2],
     * where 1 wraps.
     */
    private static void moveCursor(boolean moveUp, boolean moveDown) {
        if (moveUp) {
            menuState[1]--;
            if (menuState[1] < 0) { //最小
                if (menuState[2] == 1) { //循环
                    menuState[1] = menuState[0] - 1; //当前选定项
                } else {
                    menuState[1] = 1;
                }
            }
            menuState[3] = 1;
        }
        if (moveDown) {
            menuState[1]++;
            // Stepping past the last item goes to 0 when wrapping, else stays on the last.
            if (menuState[1] > menuState[0] - 1) { //最大
                if (menuState[2] == 1) {
                    menuState[1] = 0;
                } else {
                    menuState[1] = menuState[0] - 1;
                }
            }
            menuState[3] = 0;
        } else {
            menuState[3] = 0;
        }
    }

    /** split string into fixed-length segments */
    private static String[] splitFixed(String source, int size) {
        // A null source or a size of 0 throws inside and gives null; an empty source gives an
        // empty array.
        String[] result = null;
        try {
            int prevIndex = 0;
            int resultIndex = 0;
            Vector vector = new Vector();
            // Rounds up, e.g. length 10 split in 4s gives 3 segments of 4, 4 and 2 chars.
            int segments = source.length() / size; //分几段
            if (source.length() % size != 0) {
                segments++;
            }
            for (int i = 0; i < segments; i++) {
                int start = i * size;
                int end = i * size + size;
                if (end > source.length()) {
                    end = source.length();
                }
                vector.addElement(source.substring(start, end));
            }
            result = new String[vector.size()];
            vector.copyInto(result);
        }
        catch (Exception e) {
        }
        return result;
    }

    /** split string by delimiter */
    private static String[] splitByDelimiter(String source, String delimiter) {
        String[] result = null;
        try {
            int index = 0; //索引
            int prevIndex = 0; //上一个索引位置
            Vector vector = new Vector();
            // Only text followed by a delimiter is kept: "a,b," and "a,b,c" with "," both give
            // {"a", "b"}.
            while ((index = source.indexOf(delimiter, prevIndex)) >= 0) {
                vector.addElement(source.substring(prevIndex, index));
                prevIndex = index + delimiter.length();
            }
            result = new String[vector.size()];
            vector.copyInto(result);
        }
        catch (Exception e) {
        }
        return result;
    }

    /** type text upward animation */
    private static boolean typeTextUp(Graphics g, int x, int y, int dx, int dy, int w, int mode, int color) {
        int i;
        boolean finished = false;

        // The text box is the 176 x 98 band starting at y 113. Lines are 20 px apart, each with a
        // 1 px black shadow.
        g.setClip(0, 113, 176, 98);
        finished = false;
        // With no text loaded, this reports finished at once.
        if (lines == null) {
            return true;
        }

        // render mode
        if (extraData[1] == 0) {
            // render full lines
            for (i = 0; i < extraData[6]; i++) {
                int tx = (176 - font.stringWidth(lines[0])) / 2;
                //shadow
                g.setColor(0x000000);
                g.drawString(lines[extraData[2] + i], tx + 1, 113 + i * 20 + 1, Graphics.TOP | Graphics.LEFT);
                //text
                g.setColor(w);
                g.drawString(lines[extraData[2] + i], tx, 113 + i * 20, Graphics.TOP | Graphics.LEFT);
            }

            // render partial line
            {
                int tx = (176 - font.stringWidth(lines[0])) / 2;
                String cursor;
                // Flips on every call, so the "_" cursor blinks on alternate frames.
                extraData[9] = (extraData[9] == 0) ? 1 : 0;
                cursor = (extraData[9] == 0) ? " " : "_";

                // Advanced before drawing, so the first frame already shows one char.
                extraData[4]++;

                g.setColor(0x000000);
                g.drawString(lines[extraData[2] + extraData[6]].substring(0, extraData[4]), tx + 1, 113 - extraData[5] + 20 * extraData[6] + 1, Graphics.TOP | Graphics.LEFT);
                g.setColor(w);
                g.drawString(lines[extraData[2] + extraData[6]].substring(0, extraData[4]) + cursor, tx, 113 - extraData[5] + 20 * extraData[6], Graphics.TOP | Graphics.LEFT);

                // line complete
                if (extraData[4] >= lines[extraData[2] + extraData[6]].length() - 1) {
                    extraData[4] = 0;
                    extraData[6]++;
                    // page complete
                    if (extraData[6] >= extraData[8]) {
                        extraData[1] = 1;
                    }
                }

                // all text complete
                if (extraData[6] + extraData[2] == lines.length) {
                    // Once the last line is done, mode 2 stops typing, so the next call never
                    // indexes past lines.
                    extraData[1] = 2;
                }
            }
        }
        // scroll mode
        else if (extraData[1] == 1) {
            // Scrolls 4 px a frame. After 5 frames one 20 px line has passed, so the first shown
            // line moves down by one and the page stays full.
            extraData[5] += 4;
            if (extraData[5] >= 20) {
                extraData[5] = 0;
                extraData[1] = 0;
                extraData[2]++;
                extraData[6] = extraData[8];
                // all text complete
                if (extraData[6] + extraData[2] == lines.length) {
                    extraData[1] = 2;
                }
            }

            for (i = 0; i < extraData[6]; i++) {
                int tx = (176 - font.stringWidth(lines[0])) / 2;
                g.setColor(0x000000);
                g.drawString(lines[extraData[2] + i], tx + 1, 113 - extraData[5] + i * 20 + 1, Graphics.TOP | Graphics.LEFT);
                g.setColor(w);
                g.drawString(lines[extraData[2] + i], tx, 113 - extraData[5] + i * 20, Graphics.TOP | Graphics.LEFT);
            }
        }
        // complete mode
        else if (extraData[1] == 2) {
            for (i = 0; i < extraData[6]; i++) {
                int tx = (176 - font.stringWidth(lines[0])) / 2;
                g.setColor(0x000000);
                g.drawString(lines[extraData[2] + i], tx + 1, 113 + i * 20 + 1, Graphics.TOP | Graphics.LEFT);
                g.setColor(w);
                g.drawString(lines[extraData[2] + i], tx, 113 + i * 20, Graphics.TOP | Graphics.LEFT);

            }
            finished = true;
        }
        return finished;
    }

    private static boolean typeTextDown(Graphics g, int x, int y, int dx, int dy, int w, int color, int mode) {
        int i;
        boolean finished = false;

        g.setClip(7, y, 162, 56);
        finished = false;
        if (lines == null) {
            return true;
        }

        if (extraData[1] == 0) {
            // render full lines
            for (i = 0; i < extraData[6]; i++) {
                int tx = (176 - font.stringWidth(lines[extraData[2] + i])) / 2;

                g.setColor(color);
                g.drawString(lines[extraData[2] + i], tx + 1, y + i * 20 + 1, Graphics.TOP | Graphics.LEFT);
                //text
                g.setColor(0x000000);
                g.drawString(lines[extraData[2] + i], tx, y + i * 20, Graphics.TOP | Graphics.LEFT);
            }

            // render partial line
            {
                int tx = (176 - font.stringWidth(lines[extraData[2] + extraData[6]])) / 2;
                String cursor;
                extraData[9] = (extraData[9] == 0) ? 1 : 0;
                cursor = (extraData[9] == 0) ? " " : "_";

                extraData[4]++;

                g.setColor(color);
                g.drawString(lines[extraData[2] + extraData[6]].substring(0, extraData[4]), tx + 1, y - extraData[5] + 20 * extraData[6] + 1, Graphics.TOP | Graphics.LEFT);
                g.setColor(0x000000);
                g.drawString(lines[extraData[2] + extraData[6]].substring(0, extraData[4]) + cursor, tx, y - extraData[5] + 20 * extraData[6], Graphics.TOP | Graphics.LEFT);

                // line complete
                if (extraData[4] >= lines[extraData[2] + extraData[6]].length() - 1) {
                    extraData[4] = 0;
                    extraData[6]++;
                    //翻页

                    // all text complete
                    if (extraData[6] + extraData[2] >= lines.length) {
                        // Here mode 1 means done. The frame that finishes the last line still
                        // returns false; later calls return true.
                        extraData[1] = 1;
                        return false;
                    }
                    // page complete
                    if (extraData[6] >= extraData[8]) {
                        // Pages turn whole instead of scrolling, and the next page starts at the
                        // first unseen line.
                        extraData[6] = 0;
                        extraData[2] += extraData[8];
                        // clamp the start of the last page
                        if (extraData[8] + extraData[2] >= lines.length) {
                            extraData[2] = lines.length - (lines.length % extraData[8]) - 1;
                        }
                    }

                }

            }
        } else if (extraData[1] == 1) {
            for (i = 0; i < extraData[6]; i++) {
                int tx = (176 - font.stringWidth(lines[extraData[2] + i])) / 2;

                g.setColor(color);
                g.drawString(lines[extraData[2] + i], tx + 1, y + i * 20 + 1, Graphics.TOP | Graphics.LEFT);
                g.setColor(0x000000);
                g.drawString(lines[extraData[2] + i], tx, y + i * 20, Graphics.TOP | Graphics.LEFT);
            }
            finished = true;
        }
        return finished;
    }

    /** set text */
    private static void setText(String text, int lineCount, int pageCount) {
        // extraData must already hold at least 10 entries; this resets it for new text.
        extraData[1] = 0;
        extraData[2] = 0;
        extraData[4] = 0;
        extraData[5] = 0;
        extraData[7] = pageCount;
        extraData[0] = 0; //textRow
        extraData[8] = lineCount - 1; //linePerStep
        extraData[6] = 0;

        // pageCount is used as the char length of each entry of lines, e.g. 30 chars with
        // pageCount 12 give lines of 12, 12 and 6.
        lines = splitFixed(text, pageCount);

        // Keeps the page no taller than the text, so short text is not indexed past its end.
        if (extraData[8] > lines.length) {
            extraData[8] = lines.length;
        }
    }

    /** clear text data */
    private static void clearText() {
        // After this, both typeText methods report finished until setText runs again.
        if (lines != null) {
            for (int i = 0; i < lines.length; i++) {
                lines[i] = null;
            }
        }
        lines = null;

        extraData[1] = 0;
        extraData[2] = 0;
        extraData[4] = 0;
        extraData[5] = 0;
        extraData[7] = 0;
        extraData[0] = 0;
        extraData[8] = 0;
        extraData[6] = 0;

    }

    /** draw text page */
    private static void drawTextPage(Graphics g, int left, int top, int right) {
        if (lines[0].startsWith("这是一")) {
            g.setClip(0, 0, 176, 208 - font.getHeight());
        } else {
            g.setClip(0, 22, 176, 208 - font.getHeight());
        }
        g.setColor(0x000000);
        for (int i = 0; i < extraData[8]; i++) {
            g.drawString(lines[extraData[2] + i], 3, 3 + i * 20, Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(0, 0, 176, 208);
        g.setFont(font);
        g.setColor(0xFFFFFF);
        // The label sits two full-width glyphs in from the right edge, on the bottom font row.
        g.drawString("返回", 175 - (font.charWidth('国') << 1), 208 - font.getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    /** read sprite data */
    private static int readSpriteData(Actor sprite, DataInputStream stream) {
        int index;
        int bytesRead = 0;
        int pointCount;
        int id;
        int frameCount;
        // Layout: one ignored byte, then a short entry count with 4 bytes per entry. Next comes a
        // byte count of point groups; each group has 4 start bytes, 4 end bytes, a point count
        // byte and 4 bytes per point. Last is a byte animation count, and each animation has a
        // frame count byte and then (frame index, duration) byte pairs.
        try {
            // leading byte is skipped
            stream.readByte();
            bytesRead++;
            // read entry count
            frameCount = stream.readShort();
            bytesRead += 2;
            sprite.entries = new byte[frameCount << 2];
            // read frame entries
            for (int i = 0; i < frameCount; i++) {
                for (int j = 0; j < 4; j++) {
                    sprite.entries[(i << 2) + j] = stream.readByte();
                    bytesRead++;
                }
            }
            // read point action count
            index = stream.readByte();
            bytesRead += 2;
            sprite.pointCounts = new byte[index];
            sprite.startPoints = new byte[index][4];
            sprite.endPoints = new byte[index][4];

            sprite.points = new byte[index][];

            // read point actions
            for (int i = 0; i < index; i++) {
                sprite.startPoints[i][0] = stream.readByte();
                sprite.startPoints[i][1] = stream.readByte();
                sprite.startPoints[i][2] = stream.readByte();
                sprite.startPoints[i][3] = stream.readByte();

                sprite.endPoints[i][0] = stream.readByte();
                sprite.endPoints[i][1] = stream.readByte();
                sprite.endPoints[i][2] = stream.readByte();
                sprite.endPoints[i][3] = stream.readByte();

                bytesRead += 8;
                pointCount = stream.readByte();
                sprite.pointCounts[i] = (byte) pointCount;
                bytesRead++;

                // read point data
                sprite.points[i] = new byte[pointCount << 2];
                for (int j = 0; j < (pointCount << 2); j += 4) {
                    sprite.points[i][j] = stream.readByte();
                    sprite.points[i][j+1] = stream.readByte();
                    sprite.points[i][j+2] = stream.readByte();
                    sprite.points[i][j+3] = stream.readByte();
                    bytesRead += 4;
                }
            }

            // read animation count
            id = stream.readByte();
            sprite.animationCount = (byte) id;
            bytesRead++;
            // for each animation
            sprite.frameIndices = new byte[id][];
            sprite.frameDurations = new byte[id][];

            for (int i = 0; i < id; i++) {
                // read frame count for this animation
                frameCount = stream.readByte();
                bytesRead++;
                sprite.frameIndices[i] = new byte[frameCount];
                sprite.frameDurations[i] = new byte[frameCount];
                // for each frame
                for (int j = 0; j < frameCount; j++) {
                    sprite.frameIndices[i][j] = stream.readByte();
                    sprite.frameDurations[i][j] = stream.readByte();
                    bytesRead += 2;
                }
            }
        } catch (Exception e) {
        }
        // Any read error ends parsing silently, including end of stream or a count byte above 127
        // that reads as negative. The sprite keeps whatever was filled, and the count so far is
        // returned.
        return bytesRead;
    }

    /** load sprite data from resource */
    private static int loadSpriteData(Actor sprite, String resourceName) {
        DataInputStream stream;
        try {
            stream = new DataInputStream(Main.midlet.getClass().getResourceAsStream(resourceName));
            // Any failure to read the resource gives 0.
            return readSpriteData(sprite, stream);
        } catch (Exception e) {
        }
        return 0;
    }

    /** start animation for actor */
    private static void startAnimation(Actor actor, int index, boolean loop) {
        // An index beyond animationCount is ignored. The chosen animation needs at least one
        // frame, or the [0] read throws.
        if (index < actor.animationCount) {
            actor.playing = true;
            actor.animation = (byte) index;
            actor.frameCount = (byte) actor.frameIndices[index].length;
            actor.frameIndex = 0;
            actor.frame = actor.frameIndices[actor.animation][0];
            actor.finished = false;
        }
    }

    /** load image */
    private static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception e) {
        }
        return null;
    }

    /** read resource bytes */
    private static byte[] readResource(String resourceName) {
        InputStream inputStream;
        ByteArrayOutputStream outputStream;
        byte[] data;
        int b;
        try {
            inputStream = Main.midlet.getClass().getResourceAsStream(resourceName);
            outputStream = new ByteArrayOutputStream();
            b = 0;
            // Reads one byte at a time until -1. Any failure, including a missing resource,
            // returns null.
            while ((b = inputStream.read()) != -1) {
                outputStream.write(b);
            }
            data = outputStream.toByteArray();
            outputStream.close();
            inputStream.close();
            return data;
        } catch (Exception e) {
        }
        return null;
    }

    /** draw pixel buffer */
    private static void drawPixelBuffer(Graphics g, Controller self, int x, int y) {
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        // pixels are ARGB rows width ints long, so there must be at least width * height entries;
        // alpha is honored.
        dg.drawPixels(self.pixels, true, 0, self.width, x, y, self.width, self.height, 0, DirectGraphics.TYPE_INT_8888_ARGB);
    }

    /** distance between two points, via integer square root */
    private static int approxDistance(int x1, int y1, int x2, int y2) {
        int dx = Math.abs(x1 - x2);
        int dy = Math.abs(y1 - y2);
        // dx * dx + dy * dy must fit in an int, so keep each difference below 32768.
        int distSq = dx * dx + dy * dy;

        // Covers 0 and 1, whose roots are themselves, and keeps distSq - 1 from going negative.
        if (distSq <= 1) {
            return distSq;
        }

        // Picks order so that 1 << order is at least the root, giving Newton's method a starting
        // guess from above.
        int n = distSq - 1;
        int order = 1;

        if (n > 0xffff) {
            order += 8;
            n >>= 16;
        }
        if (n > 0xff) {
            order += 4;
            n >>= 8;
        }
        if (n > 0x0f) {
            order += 2;
            n >>= 4;
        }
        if (n > 0x03) {
            order += 1;
        }

        int root = 1 << order;
        int y = (root + (distSq >> order)) >> 1;

        // Each step averages y and distSq / y. The guess only falls, and the loop stops once it
        // stops falling, which leaves the floor of the root. For 3,4: distSq is 25, order is 3,
        // root is 8 and y is 5. y then stays 5, so 5 is returned.
        while (y < root) {
            root = y;
            y = (y + (distSq / y)) >> 1;
        }

        return root;
    }

    /** true only when the far corner (x1 + w1, y1 + h1) lies outside both the x and y ranges up to (x2, y2) */
    private static boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2) {
        // A negative size, or (x2, y2) left of or above (x1, y1), returns false.
        if ((w1 | h1) < 0 || x2 < x1 || y2 < y1) {
            return false;
        }
        int x1w = x1 + w1;
        int y1h = y1 + h1;
        // With w1 and h1 non-negative, x1w < x1 only when the sum overflows, so an overflowed edge
        // counts as outside.
        if ((x1w >= x1 && x1w <= x2) || (y1h >= y1 && y1h <= y2)) {
            return false;
        }
        return true;
    }

    /** draw outlined text */
    private static void drawOutlinedText(Graphics g, String text, int x, int y, int anchor, int color) {
        // Four black copies offset by 1 px form the outline, and the colored text is drawn on top
        // last.
        g.setColor(0x00000000);
        g.drawString(text, x - 1, y, Graphics.TOP | Graphics.LEFT);
        g.drawString(text, x + 1, y, Graphics.TOP | Graphics.LEFT);
        g.drawString(text, x, y - 1, Graphics.TOP | Graphics.LEFT);
        g.drawString(text, x, y + 1, Graphics.TOP | Graphics.LEFT);

        g.setColor(color);
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    private static String decodeUtf8(byte[] data) {
        // Null and empty input both give null, not an empty string.
        if ((data == null) || (data.length == 0)) {
            return null;
        }
        int i = 0;
        int dataLen = data.length;
        // Each char takes at least one byte, so dataLen slots are always enough; index counts the
        // slots filled.
        char[] chars = new char[dataLen];
        int index = 0;

        while (i < dataLen) {
            int c = data[i];
            // data[i] is a signed byte, so c >> 4 is 0..7 for single-byte chars and -8..-1 for
            // bytes 0x80-0xFF. -4 and -3 are lead bytes 0xC0-0xDF and -2 is 0xE0-0xEF. Any other
            // byte adds no char.
            switch (c >> 4) {
                case 0: case 1: case 2: case 3:
                case 4: case 5: case 6: case 7:
                    chars[index] = (char) c;
                    index++;
                    break;
                // 110xxxxx: two-byte sequence
                case -4: case -3:
                    chars[index] = (char) (((char) (c & 0x1f)) << 6);
                    // A multi-byte sequence cut off by the end of data reads past the array and
                    // throws, and nothing here catches it.
                    chars[index] += (char) (data[++i] & 0x3f);
                    index++;
                    break;
                // 1110xxxx: three-byte sequence
                case -2:
                    chars[index] = (char) (((char) (c & 0x0f)) << 12);
                    chars[index] += (char) (((char) (data[++i] & 0x3f)) << 6);
                    chars[index] += (char) (data[++i] & 0x3f);
                    index++;
                    break;
            }
            i++;
        }
        return new String(chars, 0, index);
    }

    private static void drawTitleScreen(Graphics g) {
        // The background is loaded once and kept in images[58]; a failed load retries on the next
        // call.
        if (images[58] == null) {
            images[58] = loadImage("/titlebg.png");
        }
        g.drawImage(images[58], 0, 0, Graphics.TOP | Graphics.LEFT);

        g.setColor(0);
        for (int i = 0; i < extraData[8]; i++) {
            // Lines rise from the bottom edge as extraData[5] grows, one font height apart.
            g.drawString(lines[extraData[2] + i], (176 - font.stringWidth(lines[extraData[2] + i])) / 2, 208 - extraData[5] + i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(0, 0, 176, 208);
        g.drawString("返回", 176 - font.stringWidth("返回"), 210 - font.getHeight() - 1, Graphics.TOP | Graphics.LEFT);

    }

    private static void drawLoadingBar(Graphics g, int state7) {
        g.setColor(0x242123);
        g.fillRect(0, 0, 176, 208);
        int loadingBarWidth = images[2].getWidth();
        int loadingBarHeight = images[2].getHeight();
        // Centers the bar image on the 176 x 208 screen; images[2] must already be loaded.
        int loadingBarX = (176 - loadingBarWidth) >> 1;
        int loadingBarY = (208 - loadingBarHeight) >> 1;

        int s = loadingBarX + 3 + state[7] * 13;
        if (state7 > 65) {
            s = loadingBarX + 65;
        }
        g.drawImage(images[2], loadingBarX, loadingBarY, Graphics.TOP | Graphics.LEFT);

        // Four 1 px lines at rows 35 to 38 of the bar image make up the colored fill.
        g.setColor(0xff8989);
        g.drawLine(loadingBarX + 3, loadingBarY + 35, s, loadingBarY + 35);

        g.setColor(0xffcfcf);
        g.drawLine(loadingBarX + 3, loadingBarY + 36, s, loadingBarY + 36);

        g.setColor(0xcd0000);
        g.drawLine(loadingBarX + 3, loadingBarY + 37, s, loadingBarY + 37);

        g.setColor(0xff0000);
        g.drawLine(loadingBarX + 3, loadingBarY + 38, s, loadingBarY + 38);

    }
}
