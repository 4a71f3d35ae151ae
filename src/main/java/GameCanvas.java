/*
 * Drives a whole game on one full-screen canvas. The thread that showNotify starts runs one logic
 * tick (updateGame or a small screen handler), repaints, and sleeps state[5] milliseconds, while
 * paint draws whatever screen state[9] and values[1] select. Key presses set a bit in state[2],
 * which is cleared after each tick, and in state[3], which is cleared on release. Game data lives
 * in shared static arrays (values, flags, texts, images), and the current text layout lives in
 * extraData and lines. Exploration, dialogue, menus, record-store saves and battles all read and
 * write these slots, so changing what an index means affects every method that uses it.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas implements Runnable {

    /**
     * Engine slots. [0] keeps run looping while it is 0, and [1] set to 1 makes run destroy the
     * app when the loop ends. [2] holds the key pressed this tick and [3] the key held down. [4]
     * is the last key code, [5] the sleep between ticks in ms and [6] is 1 while the canvas is
     * hidden. [7] and [8] are checkTimer's shared count and counting flag, [9] is the top-level
     * screen, and [12] set to 1 discards all input at the start of each tick.
     */
    private static int[] state = new int[13];
    /**
     * Game variables by index. [1] is the sub-screen of state 2, [2] the player's bar (0..100, and
     * 0 shows the death screen) and [3] a second bar that takes hits first. [4] is the current
     * weapon and [13] the current map. [16]/[17] is the camera, [18]/[19] the position movement
     * tries and [22]/[23] the accepted world position. [24] is the map to enter, [30]/[36] the
     * enemy's remaining and starting value, [41] 1 when sound is on, and [43] the story stage.
     */
    private static int[] values = new int[100];
    /**
     * Strings by index. [0] is a single glyph whose width measures characters, [3..7] label the
     * weapons slots and [8..12] the counts slots (read by addWeapon, addItem and drawMenuPanel),
     * [34] and [36] are parts of reward messages, [49] is the prefix of equip and use messages,
     * and [50] is the pending popup text.
     */
    private static String[] texts = new String[100];

    /**
     * Switches by index. [0] menu open, [2] interaction bubble shown, [3] dialogue running, [4]
     * text box waiting for FIRE, [5] scripted walk, [26] popup waiting, [27] document view, [29]
     * death animation playing, [45] next loadLevel reloads the saved map. Most others mark
     * one-time story events, and saveGame stores a fixed subset of them.
     */
    private static boolean[] flags = new boolean[100];

    /**
     * Image cache by slot. Code loads a slot lazily when it is null and sets it back to null to
     * free memory, so a slot must be emptied whenever a different picture should appear in it.
     */
    private static Image[] images = new Image[100];

    /**
     * Shared source for battle jitter, attack timing and damage rolls. nextInt() % n can be
     * negative, so callers that need 0..n-1 wrap it in Math.abs.
     */
    private static Random random = new Random();

    /**
     * Set once by showNotify and not cleared afterwards, so later showNotify calls only clear the
     * hidden flag.
     */
    private Thread thread;

    /**
     * Monospace, plain, small. The fixed width is what lets texts[0] serve as a per-character
     * width in the layout maths.
     */
    private static Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /**
     * [0] is the item count, [1] the selected index, [2] 1 when selection wraps around, and [3] a
     * marker written by moveCursor. It is allocated on run's first screen, so nothing that touches
     * it may run earlier.
     */
    private static int[] menuState = null;

    /**
     * Reused to assemble reward messages. Callers empty it before and after each use, so text from
     * one grant never appears in the next.
     */
    private static StringBuffer buffer = new StringBuffer();

    /**
     * Current text split into display rows, shared by every text view: title scroll, intro
     * typewriter, message boxes and document page. setText, loadLines and clearText replace it.
     */
    private static String[] lines;
    /**
     * Layout state for lines. [1] is the phase, [2] the first row shown and [4] the characters
     * typed in the current row. [5] is the scroll offset in pixels, [6] the rows completed on the
     * page, [7] the row length, [8] the rows per page and [9] the cursor blink. [10] is set by a
     * downward document scroll. run's second screen allocates it with 12 slots.
     */
    private static int[] extraData = null;
    /**
     * One row per enemy type (values[5], 0..6) of x,y pairs where paintGame draws the enemy images
     * from slot 19 on. Type 2 has four pairs for its two attack frames; the others have three.
     */
    private static int[][] polygons = {{38, 82, 38, 81, 12, 74}, {52, 84, 60, 83, 5, 44}, {42, 83, 41, 81, 64, 80, 65, 79},
            {62, 75, 66, 75, 31, 59}, {35, 63, 37, 64, 41, 62}, {42, 118, 42, 120, 36, 90}, {0, 75, 0, 76, 0, 47}};

    /**
     * The player sprite. run fills it from /actor.bin through readSpriteData, updateGame advances
     * its animation, and paint draws its slices around actors.x, actors.y.
     */
    private static Actor actors = new Actor();

    /**
     * ARGB pixel table read from /shadow.trans in run. drawPixelBuffer blends it under the player
     * and under some characters.
     */
    private static Controller shadow = new Controller();

    /**
     * Extra layer images of each map.
     * imagePaths and layerPositions share one index with 16 slots; null marks a slot with none.
     */
    private static String[][] imagePaths = {{"/m0-0.png", "/m0-1.png"}, null, null, null, null, null, null, null, {"/m8-0.png"},
            null, null, null, {"/m12-0.png", "/m12-1.png"}, {"/m13-0.png", "/m13-1.png", "/boshi.png"}, null, null};

    /**
     * x,y pairs for each imagePaths image, with the same index and order. The pair at [13][4..5]
     * starts far off screen and is overwritten when the stage 18 pursuer reaches the player, so
     * that overlay then appears where this happened.
     */
    private static int[][] layerPositions = {{24, 169, 281, 61}, null, null, null, null, null, null, null, {302, 212}, null, null,
            null, {151, 59, 57, 192}, {122, 36, 140, 140, -10000, -10000}, null, null};

    /**
     * Overlay images of the current map, filled by loadMapImages from imagePaths. paint draws them
     * after the player so that they can cover it.
     */
    private static Image[] backgrounds;

    /**
     * Count per weapon slot. values[4] indexes it, and only slots above 0 can be listed, chosen or
     * switched to.
     */
    private static int[] weapons = new int[5];

    /**
     * Ammunition of weapons 1 to 3, kept at ammo[weapon-1]. Weapons 0 and 4 use none.
     */
    private static int[] ammo = new int[3];
    /**
     * Quantity of each item slot. Slot i is labelled texts[8+i], and a slot at 0 is hidden from
     * the item list.
     */
    private static int[] counts = new int[5];

    /**
     * Direction codes 1 to 4 of the current scripted walk. updateGame plays one code per tick,
     * indexed by values[42], while flags[5] is set.
     */
    private static int[] walkMoves;

    /**
     * The one MIDI player, or null when no music plays. playMusic starts a track only while this
     * is null.
     */
    private static Player music;

    /**
     * Loaded lazily by paint for screen 5. The paint that loads it draws nothing, so the picture
     * appears from the next paint on.
     */
    private static Image backImage = null;

    /**
     * Screen to return to from pause screen 6. It holds -99 until hideNotify stores one.
     */
    private static int resumeState = -99;

    /**
     * Loaded by the constructor. Pause screen 6 draws it centred.
     */
    private Image pauseImage;

    /**
     * Moves menuState[1] one step among menuState[0] items. With wrap set, going up from item 0 of
     * 6 lands on 5 and going down from 5 lands on 0; without it the selection stops at the ends.
     * With zero items and wrap set, going up leaves the selection at -1.
     */
    private static void moveCursor(boolean moveUp, boolean moveDown) {
        if (moveUp) {
            menuState[1]--;
            if (menuState[1] < 0) { //最小
                if (menuState[2] == 1) { //循环
                    menuState[1] = menuState[0] - 1; //当前选定项
                } else {
                    menuState[1] = 0;
                }
            }
            menuState[3] = 1;
        }
        if (moveDown) {
            menuState[1]++;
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
        String[] result = null;
        try {
            Vector vector = new Vector();
            // Rounds up, so 30 chars with size 12 give 3 segments and the last one is 6 long. An
            // empty source gives an empty array. A null source or a size of 0 throws inside the
            // try, and the method then returns null.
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
            // Keeps only the text before each delimiter: "^a^b^" gives "", "a" and "b", and
            // anything after the last delimiter is dropped. Message strings therefore begin and
            // end with '^', and readers skip the empty first piece.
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
    private static boolean typeTextUp(Graphics g, int x, int y, int width, int height, int textColor, int mode, int color) {
        // Typewriter for the intro and ending screens, one step per paint. Phase 0 adds one
        // character to the current row. Phase 1 scrolls every row up 4 px per call. Phase 2 only
        // redraws the final page. It returns true only in phase 2, and returns true at once when
        // there are no rows.
        int i;
        boolean finished = false;

        // The clip is the 98-px band from y=113, so rows scrolling upward vanish at its top edge
        // instead of covering the picture above.
        g.setClip(0, 113, WIDTH, 98);
        finished = false;
        if (lines == null) {
            return true;
        }

        // render mode
        if (extraData[1] == 0) {
            // render full lines
            for (i = 0; i < extraData[6]; i++) {
                // Every row uses the left edge that centres lines[0], so all rows share one left
                // margin even when the last row is shorter.
                int tx = (WIDTH - font.stringWidth(lines[0])) / 2;
                //shadow
                g.setColor(0x000000);
                g.drawString(lines[extraData[2] + i], tx + 1, 113 + i * 20 + 1, Graphics.TOP | Graphics.LEFT);
                //text
                g.setColor(textColor);
                g.drawString(lines[extraData[2] + i], tx, 113 + i * 20, Graphics.TOP | Graphics.LEFT);
            }

            // render partial line
            {
                int tx = (WIDTH - font.stringWidth(lines[0])) / 2;
                String cursor;
                // Flips on every call, so the cursor alternates between "_" and a blank at half
                // the tick rate.
                extraData[9] = (extraData[9] == 0) ? 1 : 0;
                cursor = (extraData[9] == 0) ? " " : "_";

                // Incremented before drawing, so the first call on a row already shows one
                // character. substring(0, n) needs n within the row length, and the completion
                // test below resets n before it can exceed that.
                extraData[4]++;

                g.setColor(0x000000);
                g.drawString(lines[extraData[2] + extraData[6]].substring(0, extraData[4]), tx + 1, 113 - extraData[5] + 20 * extraData[6] + 1, Graphics.TOP | Graphics.LEFT);
                g.setColor(textColor);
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
                    extraData[1] = 2;
                }
            }
        }
        // scroll mode
        else if (extraData[1] == 1) {
            // Rows are 20 px apart and move 4 px per call, so each scroll takes 5 calls. After
            // that the first visible row advances by one and typing resumes below the last full
            // row.
            extraData[5] += 4;
            if (extraData[5] >= 20) {
                extraData[5] = 0;
                extraData[1] = 0;
                extraData[2]++;
                // Keeps the full-row count at the page size, so the next row types into the slot
                // the scroll just freed.
                extraData[6] = extraData[8];
                // all text complete
                if (extraData[6] + extraData[2] == lines.length) {
                    extraData[1] = 2;
                }
            }

            for (i = 0; i < extraData[6]; i++) {
                int tx = (WIDTH - font.stringWidth(lines[0])) / 2;
                g.setColor(0x000000);
                g.drawString(lines[extraData[2] + i], tx + 1, 113 - extraData[5] + i * 20 + 1, Graphics.TOP | Graphics.LEFT);
                g.setColor(textColor);
                g.drawString(lines[extraData[2] + i], tx, 113 - extraData[5] + i * 20, Graphics.TOP | Graphics.LEFT);
            }
        }
        // complete mode
        else if (extraData[1] == 2) {
            for (i = 0; i < extraData[6]; i++) {
                int tx = (WIDTH - font.stringWidth(lines[0])) / 2;
                g.setColor(0x000000);
                g.drawString(lines[extraData[2] + i], tx + 1, 113 + i * 20 + 1, Graphics.TOP | Graphics.LEFT);
                g.setColor(textColor);
                g.drawString(lines[extraData[2] + i], tx, 113 + i * 20, Graphics.TOP | Graphics.LEFT);

            }
            finished = true;
        }
        return finished;
    }

    private static boolean typeTextDown(Graphics g, int x, int y, int width, int height, int textColor, int shadowColor, int mode) {
        // Typewriter for the dialogue and message boxes. Rows are centred one by one and paged
        // rather than scrolled. When a page of extraData[8] rows fills, the next page starts at
        // the following row. After the last row the phase becomes 1, which redraws the rows typed
        // on the last page and returns true.
        int i;
        boolean finished = false;

        // The clip is the 162x56 interior of the box, so a row that is still typing cannot spill
        // over the rounded frame.
        g.setClip(7, y, 162, 56);
        finished = false;
        if (lines == null) {
            return true;
        }

        if (extraData[1] == 0) {
            // render full lines
            for (i = 0; i < extraData[6]; i++) {
                // Each row is centred on its own width, unlike typeTextUp, which aligns every row
                // to the first.
                int tx = (WIDTH - font.stringWidth(lines[extraData[2] + i])) / 2;

                g.setColor(shadowColor);
                g.drawString(lines[extraData[2] + i], tx + 1, y + i * 20 + 1, Graphics.TOP | Graphics.LEFT);
                //text
                g.setColor(0x000000);
                g.drawString(lines[extraData[2] + i], tx, y + i * 20, Graphics.TOP | Graphics.LEFT);
            }

            // render partial line
            {
                int tx = (WIDTH - font.stringWidth(lines[extraData[2] + extraData[6]])) / 2;
                String cursor;
                extraData[9] = (extraData[9] == 0) ? 1 : 0;
                cursor = (extraData[9] == 0) ? " " : "_";

                extraData[4]++;

                g.setColor(shadowColor);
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
                        extraData[1] = 1;
                        return false;
                    }
                    // page complete
                    if (extraData[6] >= extraData[8]) {
                        extraData[6] = 0;
                        extraData[2] += extraData[8];
                        // clamp the start of the last page
                        if (extraData[8] + extraData[2] >= lines.length) {
                            extraData[2] = lines.length - 1 - ((lines.length - 1) % extraData[8]);
                        }
                    }

                }

            }
        } else if (extraData[1] == 1) {
            for (i = 0; i < extraData[6]; i++) {
                int tx = (WIDTH - font.stringWidth(lines[extraData[2] + i])) / 2;

                g.setColor(shadowColor);
                g.drawString(lines[extraData[2] + i], tx + 1, y + i * 20 + 1, Graphics.TOP | Graphics.LEFT);
                g.setColor(0x000000);
                g.drawString(lines[extraData[2] + i], tx, y + i * 20, Graphics.TOP | Graphics.LEFT);
            }
            finished = true;
        }
        return finished;
    }

    /** set text */
    private static void setText(String text, int lineCount, int lineLength) {
        // Resets every layout slot before splitting, so new text always starts typing at row 0
        // with no scroll. A page holds lineCount-1 rows.
        extraData[1] = 0;
        extraData[2] = 0;
        extraData[4] = 0;
        extraData[5] = 0;
        extraData[7] = lineLength;
        extraData[0] = 0; //textRow
        extraData[8] = lineCount - 1; //linePerStep
        extraData[6] = 0;

        // lineLength is the char length of each entry of lines, e.g. 30 chars with
        // lineLength 12 give lines of 12, 12 and 6.
        lines = splitFixed(text, lineLength);

        // A short text shrinks the page: 2 rows against a page of 4 leave extraData[8] at 2, so
        // the drawing loops only read rows that exist.
        if (extraData[8] > lines.length) {
            extraData[8] = lines.length;
        }
    }

    /** clear text data */
    private static void clearText() {
        // Drops the rows and zeroes the same layout slots that setText sets, leaving [9] and [10]
        // alone. The typewriter views then see null lines and draw nothing.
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
        // Rows that start with the fixed prefix get a clip from y=0. Other documents clip from
        // y=22, leaving the top strip free.
        if (lines[0].startsWith("这是一")) {
            g.setClip(0, 0, WIDTH, HEIGHT - font.getHeight());
        } else {
            g.setClip(0, 22, WIDTH, HEIGHT - font.getHeight());
        }
        g.setColor(0x000000);
        // Draws extraData[8] rows from extraData[2]. updateGame keeps extraData[2] within
        // 0..lines.length-extraData[8], so every index read here exists.
        for (int i = 0; i < extraData[8]; i++) {
            g.drawString(lines[extraData[2] + i], 3, 3 + i * 20, Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(0, 0, WIDTH, HEIGHT);
        g.setFont(font);
        g.setColor(0xFFFFFF);
        g.drawString("返回", 175 - (font.charWidth('国') << 1), HEIGHT - font.getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    /** read sprite data */
    private static int readSpriteData(Actor sprite, DataInputStream stream) {
        // Parses the actor binary into sprite in stream order. First comes one skipped byte, then
        // a short count of 4-byte clip rectangles (x, y, width, height in the sheet). Next is a
        // byte count of point groups, each holding two 4-byte blocks, a point count and 4 bytes
        // per point (clip index, flag bits, x offset, y offset). Last is a byte count of
        // animations, each a byte frame count followed by (frame, duration) pairs. It returns the
        // bytes consumed.
        int groupCount;
        int bytesRead = 0;
        int pointCount;
        int animationCount;
        int frameCount;
        try {
            // leading byte is skipped
            stream.readByte();
            bytesRead++;
            // read entry count
            frameCount = stream.readShort();
            bytesRead += 2;
            // Four bytes per clip, so the shift by 2 multiplies by 4 and 10 clips take 40 bytes.
            sprite.clips = new byte[frameCount << 2];
            // read frame entries
            for (int i = 0; i < frameCount; i++) {
                for (int j = 0; j < 4; j++) {
                    sprite.clips[(i << 2) + j] = stream.readByte();
                    bytesRead++;
                }
            }
            // read point action count
            groupCount = stream.readByte();
            bytesRead++;
            sprite.pointCounts = new byte[groupCount];
            sprite.startPoints = new byte[groupCount][4];
            sprite.endPoints = new byte[groupCount][4];

            sprite.points = new byte[groupCount][];

            // read point actions
            for (int i = 0; i < groupCount; i++) {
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
            animationCount = stream.readByte();
            sprite.animationCount = (byte) animationCount;
            bytesRead++;
            // for each animation
            sprite.frameIndices = new byte[animationCount][];
            sprite.frameDurations = new byte[animationCount][];

            for (int i = 0; i < animationCount; i++) {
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
        return bytesRead;
    }

    /** load sprite data from resource */
    private static int loadSpriteData(Actor sprite, String resourceName) {
        // A missing resource gives 0, because the stream is null and the first read fails.
        DataInputStream stream;
        try {
            stream = new DataInputStream(Main.instance.getClass().getResourceAsStream(resourceName));
            int bytesRead = readSpriteData(sprite, stream);
            stream.close();
            return bytesRead;
        } catch (Exception e) {
        }
        return 0;
    }

    /** start animation for actor */
    private static void startAnimation(Actor actor, int index, boolean loop) {
        // actors.dir doubles as the animation index. This selects animation index and restarts it
        // at its first frame with the tick count kept. An index at or past animationCount leaves
        // the actor unchanged.
        if (index < actor.animationCount) {
            actor.looping = true;
            actor.dir = (byte) index;
            actor.frameCount = (byte) actor.frameIndices[index].length;
            actor.frameIndex = 0;
            actor.frame = actor.frameIndices[actor.dir][0];
            actor.finished = false;
        }
    }

    /** load image */
    private static Image loadImage(String path) {
        // Returns null instead of throwing when the file is missing or unreadable, so code that
        // draws or measures the slot afterwards depends on the file being present.
        try {
            return Image.createImage(path);
        } catch (Exception e) {
        }
        return null;
    }

    /** read resource bytes */
    private static byte[] readResource(String resourceName) {
        // Copies the resource into memory one byte at a time. For a missing resource
        // getResourceAsStream returns null, the first read throws, and the result is null.
        InputStream inputStream;
        ByteArrayOutputStream outputStream;
        byte[] data;
        int b;
        try {
            inputStream = Main.instance.getClass().getResourceAsStream(resourceName);
            outputStream = new ByteArrayOutputStream();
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
    private static void drawPixelBuffer(Graphics g, Controller shadow, int x, int y) {
        // Blends shadow.table as 32-bit ARGB, honouring its alpha, with shadow.width ints per row
        // and (x, y) as the top-left corner.
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        dg.drawPixels(shadow.table, true, 0, shadow.width, x, y, shadow.width, shadow.height, 0, DirectGraphics.TYPE_INT_8888_ARGB);
    }

    /** distance between two points, via integer square root */
    private static int approxDistance(int x1, int y1, int x2, int y2) {
        int dx = Math.abs(x1 - x2);
        int dy = Math.abs(y1 - y2);
        int distSq = dx * dx + dy * dy;

        // 0 and 1 are their own square roots and return directly.
        if (distSq <= 1) {
            return distSq;
        }

        // Computes floor(sqrt(distSq)) by Newton's method. order ends near half the bit length of
        // distSq-1. For (0,0) to (3,4), distSq=25 and n=24 give order 3, the root starts at 8,
        // then y=(8+3)/2=5, y stays 5, and 5 is returned.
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

        // The start 1<<order is never below the true root. Each Newton step lowers the estimate
        // until it stops decreasing, which leaves the rounded-down root.
        int root = 1 << order;
        int y = (root + (distSq >> order)) >> 1;

        while (y < root) {
            root = y;
            y = (y + (distSq / y)) >> 1;
        }

        return root;
    }

    /** true when the point (x2, y2) lies inside the rectangle at (x1, y1), w1 wide and h1 high */
    private static boolean rectContains(int x1, int y1, int w1, int h1, int x2, int y2) {
        // Half-open test, x1 <= x2 < x1+w1 and y1 <= y2 < y1+h1. The rectangle (10,10,30,15)
        // contains (39,24) but not (40,24), and a width or height of 0 contains nothing. The x1w
        // >= x1 check lets a right edge that wraps past int range count as unbounded.
        if ((w1 | h1) < 0 || x2 < x1 || y2 < y1) {
            return false;
        }
        int x1w = x1 + w1;
        int y1h = y1 + h1;
        if ((x1w >= x1 && x1w <= x2) || (y1h >= y1 && y1h <= y2)) {
            return false;
        }
        return true;
    }

    /** draw outlined text */
    private static void drawOutlinedText(Graphics g, String text, int x, int y, int anchor, int color) {
        // Four black copies one pixel left, right, up and down, then the colored text on top, give
        // a 1-px outline. Every draw is anchored top-left.
        g.setColor(0x00000000);
        g.drawString(text, x - 1, y, Graphics.TOP | Graphics.LEFT);
        g.drawString(text, x + 1, y, Graphics.TOP | Graphics.LEFT);
        g.drawString(text, x, y - 1, Graphics.TOP | Graphics.LEFT);
        g.drawString(text, x, y + 1, Graphics.TOP | Graphics.LEFT);

        g.setColor(color);
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Turns a UTF-8 resource into a String, handling 1-, 2- and 3-byte sequences. The char array
     * is sized by byte count, which is always enough because each sequence yields at most one
     * char. A sequence cut off at the end reads past the array and throws, and callers catch that.
     */
    private static String decodeUtf8(byte[] data) {
        if ((data == null) || (data.length == 0)) {
            return null;
        }
        int i = 0;
        int dataLen = data.length;
        char[] chars = new char[dataLen];
        int index = 0;

        while (i < dataLen) {
            int c = data[i];
            // Java bytes are signed, so c>>4 is 0..7 for ASCII, -4 or -3 for lead bytes 0xC0-0xDF
            // and -2 for 0xE0-0xEF. Stray continuation bytes (-8..-5) and 4-byte leads (-1) match
            // no case and produce nothing.
            switch (c >> 4) {
                case 0: case 1: case 2: case 3:
                case 4: case 5: case 6: case 7:
                    chars[index] = (char) c;
                    index++;
                    break;
                // 110xxxxx: two-byte sequence
                case -4: case -3:
                    // The top 5 bits of the lead and 6 of the next byte: 0xC3 0xA9 gives
                    // (0x03<<6)+0x29 = 0xE9.
                    chars[index] = (char) ((c & 0x1f) << 6);
                    chars[index] += data[++i] & 0x3f;
                    index++;
                    break;
                // 1110xxxx: three-byte sequence
                case -2:
                    chars[index] = (char) ((c & 0x0f) << 12);
                    chars[index] += (data[++i] & 0x3f) << 6;
                    chars[index] += data[++i] & 0x3f;
                    index++;
                    break;
            }
            i++;
        }
        return new String(chars, 0, index);
    }

    /**
     * Screen 3's scrolling text. Rows start below the bottom edge and rise as advanceScroll grows
     * extraData[5], each row centred on its own width and spaced one font height apart.
     */
    private static void drawTitleScreen(Graphics g) {
        if (images[58] == null) {
            images[58] = loadImage("/titlebg.png");
        }
        g.drawImage(images[58], 0, 0, Graphics.TOP | Graphics.LEFT);

        g.setColor(0);
        for (int i = 0; i < extraData[8]; i++) {
            g.drawString(lines[extraData[2] + i], (WIDTH - font.stringWidth(lines[extraData[2] + i])) / 2, HEIGHT - extraData[5] + i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(0, 0, WIDTH, HEIGHT);
        g.drawString("返回", WIDTH - font.stringWidth("返回"), 210 - font.getHeight() - 1, Graphics.TOP | Graphics.LEFT);

    }

    /**
     * Centres the loading frame images[2] and fills four 1-px coloured rows inside it. The fill
     * starts 3 px in and grows 13 px per progress step up to 65 px, so progress 2 ends at x+29 and
     * progress 5 or more at x+65. Callers pass state[7], the shared checkTimer count.
     */
    private static void drawLoadingBar(Graphics g, int progress) {
        g.setColor(0x242123);
        g.fillRect(0, 0, WIDTH, HEIGHT);
        int loadingBarWidth = images[2].getWidth();
        int loadingBarHeight = images[2].getHeight();
        int loadingBarX = (WIDTH - loadingBarWidth) >> 1;
        int loadingBarY = (HEIGHT - loadingBarHeight) >> 1;

        int fillEnd = loadingBarX + 3 + progress * 13;
        if (fillEnd > loadingBarX + 65) {
            fillEnd = loadingBarX + 65;
        }
        g.drawImage(images[2], loadingBarX, loadingBarY, Graphics.TOP | Graphics.LEFT);

        g.setColor(0xff8989);
        g.drawLine(loadingBarX + 3, loadingBarY + 35, fillEnd, loadingBarY + 35);

        g.setColor(0xffcfcf);
        g.drawLine(loadingBarX + 3, loadingBarY + 36, fillEnd, loadingBarY + 36);

        g.setColor(0xcd0000);
        g.drawLine(loadingBarX + 3, loadingBarY + 37, fillEnd, loadingBarY + 37);

        g.setColor(0xff0000);
        g.drawLine(loadingBarX + 3, loadingBarY + 38, fillEnd, loadingBarY + 38);

    }

 
    private static void paintGame(Graphics graphics) {
        // Draws battle sub-screen 8: background, enemy, blood, weapon, enemy strip, two bars and
        // the hurt overlay. values[5] picks the enemy type and polygons row, values[10] whether
        // the enemy is attacking and values[11] its frame. values[4] picks the weapon, and
        // values[8]/[9] the player's attack phase.
        graphics.setColor(4146);
        graphics.fillRect(0, 0, WIDTH, HEIGHT);
        // Subtraction binds tighter than the shift, so this is (WIDTH - width) / 2, which
        // centres the image; a 120 px wide image lands at x = 28, resting on the bottom edge.
        graphics.drawImage(images[6], WIDTH - images[6].getWidth() >> 1, HEIGHT - images[6].getHeight(), 0);
        // While idle (values[10]=0) images 19 and 20 alternate at polygon pairs 0 and 1. When
        // attacking, image 21 shows at pair 2, or for type 2 images 21 and 22 show at pairs 2 and
        // 3. values[40] adds a 0 or 1 px shake.
        switch (values[10]) {
            case 0:
                graphics.drawImage(images[19 + values[11]], polygons[values[5]][values[11] << 1] + values[40], -6 + polygons[values[5]][(values[11] << 1) + 1], 0);
                break;
            case 1:
                if (values[5] == 2) {
                    graphics.drawImage(images[19 + values[11] + 2], polygons[values[5]][values[11] + 2 << 1] + values[40], -6 + polygons[values[5]][(values[11] + 2 << 1) + 1], 0);
                    break;
                } else {
                    graphics.drawImage(images[21], polygons[values[5]][4] + values[40], -6 + polygons[values[5]][5], 0);
                    break;
                }
        }
        if (values[8] == 1) {
            // Toggled every frame of the player's attack, so the enemy jitters by one pixel while
            // it is hit.
            values[40] = values[40] == 0 ? 1 : 0;
            int y = 104;
            int x = 88;
            int frameWidth = images[47].getWidth() / 3;
            int height = images[47].getHeight();
            // Two to four splashes, each a random frame of the three-frame blood strip, stepping
            // from (88,104) by random amounts of -12..12 px in x and y.
            int count = Math.abs(random.nextInt() % 3) + 2;
            for (int k = 0; k < count; k++) {
                x += random.nextInt() % 5 * 3;
                y += random.nextInt() % 5 * 3;
                graphics.setClip(x, y, frameWidth, height);
                graphics.drawImage(images[47], x - Math.abs(random.nextInt() % 3) * frameWidth, y, 0);
            }
            graphics.setClip(0, 0, WIDTH, HEIGHT);
        }
        // values[6] is a counter from updateGame. For weapons 0 and 1 dividing it by 3 turns 0..5
        // into a 0 or 1 px sway.
        switch (values[4]) {
            case 0:
                switch (values[8]) {
                    case 0:
                        graphics.drawImage(images[7], WIDTH - images[7].getWidth(), 209 + values[6] / 3 - images[7].getHeight(), 0);
                        break;
                    case 1:
                        graphics.drawImage(images[8], WIDTH - images[8].getWidth(), 209 + values[6] / 3 - images[8].getHeight(), 0);
                        break;
                }
                break;
            case 1:
                switch (values[8]) {
                    case 0:
                        graphics.drawImage(images[9], WIDTH - images[9].getWidth(), 209 + values[6] / 3 - images[9].getHeight(), 0);
                        break;
                    case 1:
                        // Weapon 1 shows its flash images[17] over the idle picture in attack
                        // phase 0, then images[10] in phase 1.
                        switch (values[9]) {
                            case 0:
                                graphics.drawImage(images[17], WIDTH - images[9].getWidth() + 10, 209 + values[6] / 3 - images[9].getHeight() - 11, 0);
                                graphics.drawImage(images[9], WIDTH - images[9].getWidth(), 209 + values[6] / 3 - images[9].getHeight(), 0);
                                break;
                            case 1:
                                graphics.drawImage(images[10], WIDTH - images[10].getWidth(), 209 + values[6] / 3 - images[10].getHeight(), 0);
                                break;
                        }
                }
                break;
            case 2:
                switch (values[8]) {
                    case 0:
                        graphics.drawImage(images[11], WIDTH - images[11].getWidth(), HEIGHT - images[11].getHeight(), 0);
                        break;
                    case 1:
                        // For weapons 2 and 3, values[6] flips between 0 and 1 during an attack
                        // and is added unscaled. The gun recoils by 1 px and the flash images[18]
                        // shows on every other frame.
                        if (values[6] == 1) {
                            graphics.drawImage(images[18], WIDTH - images[11].getWidth() + 28, 209 + values[6] - images[11].getHeight() - 33, 0);
                        }
                        graphics.drawImage(images[11], WIDTH - images[11].getWidth(), 209 + values[6] - images[11].getHeight(), 0);
                        break;
                }
                break;
            case 3:
                switch (values[8]) {
                    case 0:
                        graphics.drawImage(images[12], WIDTH - images[12].getWidth(), HEIGHT - images[12].getHeight(), 0);
                        break;
                    case 1:
                        if (values[6] == 1) {
                            graphics.drawImage(images[18], WIDTH - images[12].getWidth() + state[7] / 3 + 31, 209 + values[6] - images[12].getHeight() - 23, 0);
                        }
                        graphics.drawImage(images[12], WIDTH - images[12].getWidth() + state[7] / 3, 209 + values[6] - images[12].getHeight(), 0);
                        break;
                }
                break;
            case 4:
                switch (values[8]) {
                    case 0:
                        graphics.drawImage(images[13], WIDTH - images[13].getWidth() - 20, HEIGHT - images[13].getHeight(), 0);
                        break;
                    case 1:
                        switch (values[9]) {
                            case 0:
                                graphics.drawImage(images[14], WIDTH - images[14].getWidth(), 209 + values[6] / 3 - images[14].getHeight(), 0);
                                break;
                            case 1:
                                graphics.drawImage(images[15], 0, 209 + values[6] / 3 - images[15].getHeight(), 0);
                                break;
                        }
                }
                break;
        }
        // images[46] holds seven frames of 1/7 width, one per enemy type. The clip shows frame
        // values[5] in the top-right corner.
        int barWidth = images[46].getWidth() / 7;
        int height = images[46].getHeight();
        graphics.setClip(WIDTH - barWidth, 0, barWidth, height);
        graphics.drawImage(images[46], WIDTH - barWidth - values[5] * barWidth, 0, 0);
        drawStatusBar(graphics, 0, 0);
        graphics.setClip(0, 0, WIDTH, HEIGHT);
        graphics.drawImage(images[35 + values[4]], 1, height + 1, 0);
        graphics.setColor(7763574);
        // Two 55x13 bar frames, the left one after the first head frame and the right one just
        // left of the enemy strip. Three nested fills of 55, 53 and 51 px give each bar a border.
        graphics.fillRect(images[33].getWidth() / 3, 1, 55, 13);
        graphics.fillRect(WIDTH - barWidth - 55, 1, 55, 13);
        graphics.setColor(2228224);
        graphics.fillRect(images[33].getWidth() / 3 + 1, 2, 53, 11);
        graphics.fillRect(WIDTH - barWidth - 55 + 1, 2, 53, 11);
        graphics.setColor(5505024);
        graphics.fillRect(images[33].getWidth() / 3 + 2, 3, 51, 9);
        graphics.fillRect(WIDTH - barWidth - 55 + 2, 3, 51, 9);
        if (values[4] == 1 || values[4] == 2 || values[4] == 3) {
            // Only modes 1 to 3 have ammunition, and they map to ammo[0..2].
            drawNumber(graphics, ammo[values[4] - 1], 5, height + images[35 + values[4]].getHeight() + 5);
        }
        // The left bar is 51 px at full value, so values[2]=60 gives 30 px. The right bar is
        // anchored at its right end: values[30]=250 of values[36]=500 gives 25 px ending 2 px
        // before the strip. values[36] must already be set by loadBackground.
        drawIcon(graphics, 0, images[33].getWidth() / 3 + 2, 3, 51 * values[2] / 100);
        int fillWidth = 51 * values[30] / values[36];
        drawIcon(graphics, 1, WIDTH - barWidth - fillWidth - 2, 3, fillWidth);
        // During the enemy's attack the 64-px hurt image is tiled 3 by 4 (192x256 px), covering
        // the whole 176x208 screen.
        if (values[10] == 1) {
            graphics.setClip(0, 0, WIDTH, HEIGHT);
            for (int col = 0; col < 3; col++) {
                for (int row = 0; row < 4; row++) {
                    graphics.drawImage(images[57], col << 6, row << 6, 0);
                }
            }
        }
    }
 
    private static void drawStatusBar(Graphics graphics, int x, int y) {
        int count;
        // Picks one of three head frames by values[2]/30, capped at 2: 100 gives frame 2, 45 frame
        // 1 and 20 frame 0.
        if ((count = values[2] / 30) > 2) {
            count = 2;
        }
        int segmentWidth = images[33].getWidth() / 3;
        graphics.setClip(x, y, segmentWidth, images[33].getHeight());
        graphics.drawImage(images[33], x - count * segmentWidth, y, 0);
    }
 
    private static void drawIcon(Graphics graphics, int index, int x, int y, int width) {
        // The clip limits images[40+index] to width, so width is the filled length and 0 draws
        // nothing.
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
        // row counts only non-empty slots, so selected uses the same numbering as findItem on the
        // same array. Labels are texts[3+panel*5+i], which is texts[3..7] for panel 0 and
        // texts[8..12] for panel 1, and rows are 20 px apart from y=54.
        int row = 0;
        for (int i = 0; i < counts.length; i++) {
            if (counts[i] > 0) {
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
        // The ammunition icon images[34] comes first and the digits start 10 px to its right. With
        // a 100-px strip each glyph is 10 px: for 37, '3' is shown through a clip at drawX by
        // shifting the strip 30 px left, and '7' at drawX+10 by shifting it 70 px.
        int drawX = x + 10;
        int width = digits.getWidth();
        int height = digits.getHeight();
        // the digit strip holds ten glyphs side by side, 0 to 9
        for (byte index = 0; index < text.length(); index++) {
            graphics.setClip(drawX + index * (width / 10), y, width / 10, height);
            int digit = text.charAt(index) - 48;
            graphics.drawImage(digits, drawX + index * (width / 10) - digit * (width / 10), y, 0);
        }
    }
 
    private static void drawSideImage(Graphics graphics, Image image, int x, int y, int style, int frame) {
        // Draws one of two cuts of a sprite strip through a clip. style picks the facing (1 and 3
        // mirrored through DirectGraphics, 2 and 4 not) and the pair of cut widths, and frame
        // picks the cut. Callers pass state[7]/3%2, so the cuts alternate every three counts.
        DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
        switch (style) {
            case 1:
                int width;
                if (frame == 0) {
                    width = 41;
                } else {
                    width = 35;
                }
                graphics.setClip(x, y, width, image.getHeight());
                // Frame 1 shifts by frame 0's cut width, 41, so the second cut falls inside the
                // clip.
                directGraphics.drawImage(image, x - 81 - frame * 41, y, 0, DirectGraphics.FLIP_HORIZONTAL);
                break;
            case 2:
                if (frame == 0) {
                    width = 35;
                } else {
                    width = 41;
                }
                // For frame 1 the clip starts 6 px further left, so the two cuts do not share a
                // left edge.
                graphics.setClip(x - frame * 6, y, width, image.getHeight());
                graphics.drawImage(image, x - frame * 6 - frame * 35, y, 0);
                break;
            case 3:
                if (frame == 0) {
                    width = 43;
                } else {
                    width = 38;
                }
                graphics.setClip(x, y, width, image.getHeight());
                directGraphics.drawImage(image, x - frame * 43, y, 0, DirectGraphics.FLIP_HORIZONTAL);
                break;
            case 4:
                if (frame == 0) {
                    width = 38;
                } else {
                    width = 43;
                }
                graphics.setClip(x - frame * 4, y, width, image.getHeight());
                graphics.drawImage(image, x - 76 - frame * 4 - frame * 38, y, 0);
                break;
        }
    }
 
    private static void drawSideImageSmall(Graphics graphics, Image image, int x, int y, int style, int frame) {
        // Same scheme as drawSideImage for the narrower strips. Styles 1 and 2 use 28- and 30-px
        // cuts and styles 3 and 4 use 31- and 32-px cuts.
        DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
        switch (style) {
            case 1:
                int width;
                if (frame == 0) {
                    width = 28;
                } else {
                    width = 30;
                }
                graphics.setClip(x, y, width, image.getHeight());
                directGraphics.drawImage(image, x - 63 - frame * 28, y, 0, DirectGraphics.FLIP_HORIZONTAL);
                break;
            case 2:
                if (frame == 0) {
                    width = 30;
                } else {
                    width = 28;
                }
                graphics.setClip(x + frame * 2, y, width, image.getHeight());
                graphics.drawImage(image, x + frame * 2 - frame * 30, y, 0);
                break;
            case 3:
                if (frame == 0) {
                    width = 31;
                } else {
                    width = 32;
                }
                graphics.setClip(x, y, width, image.getHeight());
                directGraphics.drawImage(image, x - frame * 31, y, 0, DirectGraphics.FLIP_HORIZONTAL);
                break;
            case 4:
                if (frame == 0) {
                    width = 32;
                } else {
                    width = 31;
                }
                graphics.setClip(x, y, width, image.getHeight());
                graphics.drawImage(image, x - 58 - frame * 32, y, 0);
                break;
        }
    }
 
    private static void loadImages() {
        // Reloads the exploration images: sprite sheet, menu tabs, list cursor, bubble strip,
        // ammunition icon and digits. loadBackground frees four of them before a battle, so new
        // and loaded games call this too.
        images[31] = loadImage("/actor.png");
        images[32] = loadImage("/status_menu.png");
        images[43] = loadImage("/bagpoint.png");
        images[54] = loadImage("/event.png");
        images[34] = loadImage("/bullet.png");
        images[61] = loadImage("/num.png");
    }


    private static void updateGame() {
        // One logic tick of state 2. A popup (flags[26]) or a text box (flags[4]) freezes
        // everything until FIRE (65536) closes it. Otherwise values[1] picks the sub-screen: 0
        // main menu, 3 or 4 intro, 5 map loading, 6 exploring, 7 battle transition, 8 battle, 9
        // death, 10 post-battle loading and 11 ending.
        if (flags[26]) {
            if ((state[2] & 65536) != 0) {
                flags[26] = false;
            }
            return;
        }
        if (flags[4]) {
            if ((state[2] & 65536) != 0) {
                flags[4] = false;
            }
            return;
        }
        screens: switch (values[1]) {
            case 0:
                // LEFT (8192) and RIGHT (16384) move the main-menu cursor over its six rows,
                // wrapping at the ends.
                moveCursor((state[2] & 8192) != 0, (state[2] & 16384) != 0);
                if ((state[2] & 65536) != 0) {
                    switch (menuState[1]) {
                        case 0:
                            // New game frees the title images and prepares texts[1] for the intro.
                            // Rows come from the 98-px band and the row length from the screen
                            // width in glyphs. A 13-px font gives 98/13-2=5 rows (a page of 4),
                            // and a 12-px glyph gives 176/12-1=13 chars.
                            images[3] = null;
                            images[4] = null;
                            images[5] = null;
                            System.gc();
                            values[1] = 4;
                            setText(texts[1], 98 / font.getHeight() - 2, WIDTH / font.stringWidth(texts[0]) - 1);
                            break screens;
                        case 1:
                            // A successful load sets flags[45], so loadLevel reopens the saved map
                            // instead of using the spawn table, and sub-screen 5 shows the loading
                            // pictures. With no record a popup is shown instead.
                            if (loadGame()) {
                                images[58] = null;
                                flags[45] = true;
                                loadImages();
                                values[1] = 5;
                                break screens;
                            }
                            setPendingMessage("暂无记录!", 16711680);
                            break screens;
                        case 2:
                            // Help and about move to top-level screens 3 and 5, where run advances
                            // the scroll until key bit 262144 returns to state 2.
                            setText(texts[27], HEIGHT / font.getHeight() + 2, 135 / font.stringWidth(texts[0]) - 1);
                            state[9] = 3;
                            break screens;
                        case 3:
                            // Toggles sound. Turning it on starts the title track, and turning it
                            // off stops any music.
                            values[41] = values[41] == 1 ? 0 : 1;
                            if (values[41] == 1) {
                                playMusic("/0.mid");
                                break screens;
                            }
                            stopMusic();
                            break screens;
                        case 4:
                            setText(texts[28], HEIGHT / font.getHeight() + 2, 135 / font.stringWidth(texts[0]) - 1);
                            state[9] = 5;
                            break screens;
                        case 5:
                            stopMusic();
                            // Exit: state[0]=1 ends run's loop, and state[1]=1 makes run destroy
                            // the app afterwards.
                            state[1] = 1;
                            state[0] = 1;
                            break;
                        default:
                            break;
                    }
                    return;
                }
                break;
            case 1:
                // Sub-screen 1 only forwards to intro screen 4.
                values[1] = 4;
                return;
            case 3:
            case 4:
                // Key bit 262144 skips the intro. When sound is on the track switches to /1.mid,
                // s0.dat's dialogue is queued, and the map loads through sub-screen 5.
                if ((state[2] & 262144) != 0) {
                    if (values[41] == 1) {
                        stopMusic();
                        playMusic("/1.mid");
                    }
                    clearText();
                    images[58] = null;
                    images[66] = null;
                    loadMessages("/s0.dat");
                    values[1] = 5;
                    actors.active = true;
                    loadImages();
                    return;
                }
                break;
            case 5:
                // The three loading pictures are loaded only when the shared count is 0. After ten
                // ticks the map loads and the pictures are freed, and meanwhile paint shows
                // picture state[7]/2, capped at the third.
                if (state[7] == 0) {
                    for (int index = 0; index < 3; index++) {
                        images[index + 22] = loadImage("/d" + index + ".png");
                    }
                }
                if (checkTimer(10, 1)) {
                    for (int index = 0; index < 3; index++) {
                        images[index + 22] = null;
                    }
                    loadLevel();
                    System.gc();
                    return;
                }
                break;
            case 6:
                // Document view: UP and DOWN keep the first shown row within
                // 0..lines.length-extraData[8], and key bit 262144 closes the view.
                if (flags[27]) {
                    int up = (state[2] & 4096) != 0 ? 1 : 0;
                    int down = (state[2] & 32768) != 0 ? 1 : 0;
                    if (up != 0) {
                        extraData[2]--;
                        if (extraData[2] <= 0) {
                            extraData[2] = 0;
                        }
                    } else if (down != 0) {
                        extraData[2]++;
                        if (extraData[2] >= lines.length - extraData[8]) {
                            extraData[2] = lines.length - extraData[8];
                        }
                        extraData[10] = 1;
                    }
                    if ((state[2] & 262144) != 0) {
                        flags[27] = false;
                        images[58] = null;
                        return;
                    }
                    return;
                }
                // In room 2, the first time flags[25] is unset, a timed scripted walk starts
                // once. flags[25] keeps it from being queued again.
                if (!flags[25] && values[13] == 2) {
                    if (checkTimer(15, 1)) {
                        startWalk(new int[]{1, 1, 1, 1, 1, 1, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3,
                                3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 1,
                                1});
                        flags[25] = true;
                        // The blinking picture of map 2 uses slot 56 only before this walk, so it
                        // is freed here.
                        images[56] = null;
                    }
                } else {
                    int playerX = values[18];
                    int playerY = values[19];
                    // Camera follows the player, clamped to the map edges
                    if (playerX > 78 && playerX < values[20] - 98) {
                        values[16] = values[16] / 4 * 3 + (playerX - 78) / 4;
                    } else if (playerX <= 78) {
                        values[16] = 0;
                    } else {
                        values[16] = values[20] - WIDTH;
                    }
                    // Vertically the same rule applies with 124 px above and 84 px (208-124)
                    // below.
                    if (playerY > 124 && playerY < values[21] - 84) {
                        values[17] = values[17] / 4 * 3 + (playerY - 124) / 4;
                    } else if (playerY <= 124) {
                        values[17] = 0;
                    } else {
                        values[17] = values[21] - HEIGHT;
                    }
                    // A positive map offset in values[14] or values[15] pins the camera to 0 on
                    // that axis.
                    if (values[14] > 0) {
                        values[16] = 0;
                    }
                    if (values[15] > 0) {
                        values[17] = 0;
                    }
                    // During dialogue FIRE shows the next piece. Only after the last piece does
                    // values[43] pick a follow-up: stage 2 grants a key, two items and a weapon
                    // and moves to 3, stage 14 clears flags[40], and stage 21 starts the ending
                    // text on sub-screen 11.
                    if (flags[3]) {
                        if ((state[2] & 65536) != 0 && advanceMessage()) {
                            switch (values[43]) {
                                case 2:
                                    setPendingMessage("获得书房钥匙", 16711680);
                                    buffer.delete(0, buffer.length());
                                    buffer.append(texts[34]);
                                    buffer.append(texts[36]);
                                    buffer.append(addItem(4, 1));
                                    buffer.append(texts[36]);
                                    buffer.append(addItem(0, 1));
                                    buffer.append(texts[36]);
                                    buffer.append(addWeapon(2, 1));
                                    buffer.append(texts[36]);
                                    buffer.append(addItem(1, 2));
                                    showText(buffer.toString());
                                    buffer.delete(0, buffer.length());
                                    values[43] = 3;
                                    break;
                                case 14:
                                    flags[40] = false;
                                    break;
                                case 21:
                                    setText(texts[37], 98 / font.getHeight() - 2, WIDTH / font.stringWidth(texts[0]) - 1);
                                    values[1] = 11;
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        if (!flags[0]) {
                            // Held keys in state[3] move the player: RIGHT faces 4, LEFT 3, UP 1
                            // and DOWN 2. A scripted walk takes precedence over the keys.
                            int moving = 1;
                            int facing = values[25];
                            if (flags[5]) {
                                // A scripted walk plays the moves in walkMoves one per frame. It resets
                                // at the end, and in room 2 the end triggers /s14.dat exactly
                                // once, guarded by flags[28].
                                setPlayerMode(facing = walkMoves[values[42]]);
                                values[42]++;
                                if (values[42] == walkMoves.length) {
                                    values[42] = 0;
                                    flags[5] = false;
                                    if (!flags[28] && values[13] == 2) {
                                        loadMessages("/s14.dat");
                                        flags[28] = true;
                                    }
                                }
                            } else if ((state[3] & 16384) != 0) {
                                facing = 4;
                                setPlayerMode(4);
                            } else if ((state[3] & 8192) != 0) {
                                facing = 3;
                                setPlayerMode(3);
                            } else if ((state[3] & 4096) != 0) {
                                facing = 1;
                                setPlayerMode(1);
                            } else if ((state[3] & 32768) != 0) {
                                facing = 2;
                                setPlayerMode(2);
                            } else {
                                // With no key held, walking poses 2 and 3 fall back to standing
                                // poses 0 and 1.
                                moving = 0;
                                switch (actors.dir) {
                                    case 2:
                                        actors.dir = 0;
                                        break;
                                    case 3:
                                        actors.dir = 1;
                                        break;
                                }
                            }
                            if (moving != 0) {
                                byte dir = actors.dir;
                                // A new walk animation starts only when the previous one has
                                // finished. dir must also be below animationCount, because it indexes
                                // frameIndices[dir]. Otherwise the current animation keeps playing
                                // and only the position changes.
                                if (actors.finished && dir < actors.animationCount) {
                                    actors.looping = true;
                                    actors.dir = dir;
                                    actors.frameCount = (byte) actors.frameIndices[dir].length;
                                    actors.frameIndex = 0;
                                    actors.frame = actors.frameIndices[actors.dir][0];
                                    actors.finished = false;
                                }
                                movePlayer(facing);
                            } else {
                                // Standing restarts the current pose at its first frame on every
                                // tick.
                                startAnimation(actors, actors.dir, true);
                            }
                            values[25] = facing;
                        }
                        if (!actors.finished || actors.looping) {
                            // Brings an index past the last frame back before it indexes
                            // frameDurations: to 0 when looping, otherwise to the last frame.
                            if (actors.frameIndex > actors.frameCount - 1) {
                                if (actors.looping) {
                                    actors.frameIndex = 0;
                                } else {
                                    actors.frameIndex = (byte) (actors.frameCount - 1);
                                    if (actors.frameIndex < 0) {
                                        actors.frameIndex = 0;
                                    }
                                }
                                actors.finished = true;
                            }
                            actors.tick++;
                            // tick counts frames shown at the current frameIndex. The frame
                            // advances only once tick reaches that frame's own duration from
                            // frameDurations[dir][frameIndex]. Example: duration 3 shows each frame for
                            // 3 updates.
                            if (actors.tick >= actors.frameDurations[actors.dir][actors.frameIndex]) {
                                actors.tick = 0;
                                actors.frameIndex++;
                                if (actors.frameIndex > actors.frameCount - 1) {
                                    if (actors.looping) {
                                        actors.frameIndex = 0;
                                        actors.finished = true;
                                    } else {
                                        actors.frameIndex = (byte) (actors.frameCount - 1);
                                        actors.finished = true;
                                    }
                                }
                                // frame is refreshed only when the index moved. That keeps it
                                // equal to frameIndices[dir][frameIndex] after every advance.
                                actors.frame = actors.frameIndices[actors.dir][actors.frameIndex];
                            }
                        }
                    }
                }
                if (!flags[3]) {
                    // Menu open: LEFT and RIGHT cycle tabs 0..3 with wrap, and key bit 262144
                    // closes the menu, resets the tab to 0 and frees the settings images loaded by
                    // paint.
                    if (flags[0]) {
                        int changed = 0;
                        if ((state[2] & 8192) != 0) {
                            values[29]--;
                            if (values[29] < 0) {
                                values[29] = 3;
                            }
                            changed = 1;
                        } else if ((state[2] & 16384) != 0) {
                            values[29]++;
                            if (values[29] > 3) {
                                values[29] = 0;
                            }
                            changed = 1;
                        } else if ((state[2] & 262144) != 0) {
                            flags[0] = false;
                            values[29] = 0;
                            System.gc();
                            if (images[44] != null) {
                                for (int slot = 0; slot < 2; slot++) {
                                    images[slot + 44] = null;
                                }
                                images[64] = null;
                            }
                        }
                        // Each tab change puts the cursor on row 0 with wrap. The settings tab has
                        // 6 rows, and the equipment and item tabs have one row per non-empty slot.
                        if (changed != 0) {
                            if (values[29] == 3) {
                                menuState[1] = 0;
                                menuState[0] = 6;
                                menuState[2] = 1;
                            } else if (values[29] == 1) {
                                menuState[1] = 0;
                                menuState[0] = countItems(0);
                                menuState[2] = 1;
                            } else if (values[29] == 2) {
                                menuState[1] = 0;
                                menuState[0] = countItems(1);
                                menuState[2] = 1;
                            }
                        }
                        if (values[29] == 3 || values[29] == 1 || values[29] == 2) {
                            moveCursor((state[2] & 4096) != 0, (state[2] & 32768) != 0);
                            // Key bit 131072 in the equipment tab picks the highlighted weapon
                            // without a message. FIRE picks it and shows texts[49] plus its label.
                            // The weapon's battle images load only in loadBackground.
                            if ((state[2] & 131072) != 0) {
                                if (values[29] == 1) {
                                    values[4] = findItem(0, menuState[1]);
                                }
                                if (values[29] == 2) {
                                    break;
                                }
                            } else if ((state[2] & 65536) != 0) {
                                switch (values[29]) {
                                    case 1:
                                        values[4] = findItem(0, menuState[1]);
                                        showText(texts[49] + texts[3 + values[4]]);
                                        return;
                                    case 2:
                                        // Using an item: result 0 restores values[2] to 100, 1 to
                                        // 3 add 15, 30 or 50 ammunition for weapons 1 to 3, and 4
                                        // adds 50 to values[3] capped at 100. findItem gives -1
                                        // only when every slot is empty, and then nothing changes.
                                        int result;
                                        if ((result = findItem(1, menuState[1])) != -1) {
                                            switch (result) {
                                                case 0:
                                                    values[2] = 100;
                                                    if (values[2] > 100) {
                                                        values[2] = 100;
                                                        break;
                                                    }
                                                    break;
                                                case 1:
                                                    // Results 1 to 3 write ammo[0] to ammo[2],
                                                    // because ammo has exactly 3 slots. Result 0 and
                                                    // result 4 change values[2] and values[3] instead.
                                                    ammo[result - 1] += 15;
                                                    break;
                                                case 2:
                                                    ammo[result - 1] += 30;
                                                    break;
                                                case 3:
                                                    ammo[result - 1] += 50;
                                                    break;
                                                case 4:
                                                    values[3] += 50;
                                                    if (values[3] > 100) {
                                                        values[3] = 100;
                                                        break;
                                                    }
                                                    break;
                                            }
                                            // One of the used item is consumed. At 0 the slot
                                            // drops out of the list that countItems and
                                            // drawMenuPanel build.
                                            counts[result]--;
                                            showText(texts[49] + texts[result + 8]);
                                            return;
                                        }
                                        return;
                                    // Settings rows: 0 resume, 1 save, 2 load, 3 sound, 4 help
                                    // page, 5 back to the main menu through resetState.
                                    case 3:
                                        switch (menuState[1]) {
                                            case 0:
                                                flags[0] = false;
                                                values[29] = 0;
                                                return;
                                            case 1:
                                                if (saveGame()) {
                                                    showText("保存成功!");
                                                    break;
                                                } else {
                                                    return;
                                                }
                                            case 2:
                                                // Loading from the menu reopens the saved map
                                                // through sub-screen 5, like the title menu, but
                                                // does not reload the exploration images, which are
                                                // still present.
                                                if (loadGame()) {
                                                    flags[45] = true;
                                                    values[1] = 5;
                                                    return;
                                                }
                                                return;
                                            case 3:
                                                values[41] = values[41] == 1 ? 0 : 1;
                                                if (values[41] == 1) {
                                                    playMusic("/1.mid");
                                                    return;
                                                } else {
                                                    stopMusic();
                                                    return;
                                                }
                                            case 4:
                                                setText(texts[27], HEIGHT / font.getHeight() - 1, 135 / font.stringWidth(texts[0]) - 1);
                                                flags[27] = true;
                                                return;
                                            case 5:
                                                values[1] = 0;
                                                flags[0] = false;
                                                resetState();
                                                return;
                                            default:
                                                return;
                                        }
                                }
                            }
                        }
                        return;
                    }
                    // Key bit 131072 opens the menu on tab values[29], which closing resets to 0.
                    if ((state[2] & 131072) != 0) {
                        flags[0] = true;
                        System.gc();
                        return;
                    }
                    if ((state[2] & 65536) != 0) {
                        // From stage 13 a figure is drawn at (120,200) in map 0 (flags[30]). FIRE
                        // while the actor's screen position is in its 60x80 area grants item 4
                        // once, guarded by flags[31].
                        if (flags[30] && values[13] == 0 && !flags[31] && rectContains(120 - values[16], 200 - values[17], 60, 80, actors.x, actors.y)) {
                            flags[2] = false;
                            values[35] = -1;
                            buffer.delete(0, buffer.length());
                            buffer.append(addItem(4, 1));
                            showText(buffer.toString());
                            buffer.delete(0, buffer.length());
                            flags[31] = true;
                            return;
                        }
                        // One-time pickups placed in certain rooms
                        // Each pickup is guarded by its own flag (46 to 51), so it is granted once
                        // per game. values[35] is set to -1 after each grant.
                        switch (values[13]) {
                            case 0:
                                if (!flags[46] && rectContains(145, 435, 30, 15, values[22], values[23])) {
                                    buffer.delete(0, buffer.length());
                                    buffer.append(texts[34]);
                                    buffer.append(texts[36]);
                                    buffer.append(addItem(0, 1));
                                    showText(buffer.toString());
                                    buffer.delete(0, buffer.length());
                                    values[35] = -1;
                                    flags[46] = true;
                                }
                                break;
                            case 2:
                                if (!flags[47] && rectContains(200, 95, 30, 15, values[22], values[23])) {
                                    buffer.delete(0, buffer.length());
                                    buffer.append(texts[34]);
                                    buffer.append(texts[36]);
                                    buffer.append(addItem(0, 1));
                                    showText(buffer.toString());
                                    buffer.delete(0, buffer.length());
                                    values[35] = -1;
                                    flags[47] = true;
                                }
                                break;
                            case 4:
                                if (!flags[50] && rectContains(55, 105, 30, 15, values[22], values[23])) {
                                    buffer.delete(0, buffer.length());
                                    buffer.append(texts[34]);
                                    buffer.append(texts[36]);
                                    buffer.append(addItem(0, 1));
                                    showText(buffer.toString());
                                    buffer.delete(0, buffer.length());
                                    values[35] = -1;
                                    flags[50] = true;
                                }
                                break;
                            case 7:
                                if (!flags[48] && rectContains(75, 130, 30, 15, values[22], values[23])) {
                                    buffer.delete(0, buffer.length());
                                    buffer.append(texts[34]);
                                    buffer.append(texts[36]);
                                    buffer.append(addItem(0, 1));
                                    showText(buffer.toString());
                                    buffer.delete(0, buffer.length());
                                    values[35] = -1;
                                    flags[48] = true;
                                }
                                break;
                            case 10:
                                if (!flags[49] && rectContains(90, 80, 30, 15, values[22], values[23])) {
                                    buffer.delete(0, buffer.length());
                                    buffer.append(texts[34]);
                                    buffer.append(texts[36]);
                                    buffer.append(addItem(0, 1));
                                    showText(buffer.toString());
                                    buffer.delete(0, buffer.length());
                                    values[35] = -1;
                                    flags[49] = true;
                                }
                                break;
                            case 13:
                                if (!flags[51] && rectContains(205, 185, 30, 15, values[22], values[23])) {
                                    buffer.delete(0, buffer.length());
                                    buffer.append(texts[34]);
                                    buffer.append(texts[36]);
                                    buffer.append(addItem(0, 1));
                                    showText(buffer.toString());
                                    buffer.delete(0, buffer.length());
                                    values[35] = -1;
                                    flags[51] = true;
                                }
                                break;
                            default:
                                break;
                        }
                        int done = 0;
                        // Doors and interactive spots of the current room
                        switch (values[13]) {
                            case 0:
                                switch (values[32]) {
                                    case 0:
                                        // flags[12] opens the door to room 4. The scripted walk
                                        // runs only while flags[34] is unset; flags[34] is set by
                                        // a conversation in room 4.
                                        if (flags[12]) {
                                            values[24] = 4;
                                            done = 1;
                                            if (!flags[34]) {
                                                startWalk(new int[]{2, 4, 4, 4, 1, 1, 1, 1, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4,
                                                        1, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 1, 1, 4, 4, 4, 4, 4});
                                            }
                                            break;
                                        }
                                        // Without flags[12] this door only shows texts[32] as a
                                        // short dialogue.
                                        startMessages(texts[32]);
                                        break;
                                    case 1:
                                        if (flags[20]) {
                                            values[24] = 12;
                                            done = 1;
                                            break;
                                        }
                                        setPendingMessage("需要地窖钥匙!", 16711680);
                                        break;
                                    case 2:
                                        values[24] = 2;
                                        done = 1;
                                        break;
                                    case 3:
                                        values[24] = 1;
                                        done = 1;
                                        break;
                                    case 4:
                                    case 5:
                                        // The door for segments 4 and 5 needs flags[23]. At stage
                                        // 1 entering also queues s3.dat and moves to stage 2, and
                                        // up to stage 13 the figure for map 15 is loaded into slot
                                        // 56.
                                        if (flags[23]) {
                                            if (values[43] == 1) {
                                                loadMessages("/s3.dat");
                                                values[43] = 2;
                                            }
                                            values[24] = 15;
                                            if (values[43] <= 13) {
                                                images[56] = loadImage("/jack.png");
                                            }
                                            done = 1;
                                            break;
                                        }
                                        showText("需要会议室钥匙!");
                                        break;
                                    case 6:
                                        if (flags[11]) {
                                            values[24] = 3;
                                            done = 1;
                                            break;
                                        }
                                        showText("需要卧室钥匙!");
                                        break;
                                    case 7:
                                        if (flags[14]) {
                                            values[24] = 6;
                                            done = 1;
                                            // flags[38] makes this scripted walk play only on
                                            // the first entry into room 6.
                                            if (!flags[38]) {
                                                startWalk(new int[]{2, 2, 2, 2, 2, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 2, 2,
                                                        2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 4, 4, 4, 4, 4});
                                                flags[38] = true;
                                            }
                                            break;
                                        }
                                        showText("似乎被卡住，不能打开!");
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 1:
                                switch (values[32]) {
                                    case 0:
                                        values[24] = 0;
                                        done = 1;
                                        break;
                                    case 1:
                                        // Room 1, segment 1, at stage 0: gives the key of
                                        // flags[23], moves to stage 1 and frees the key picture in
                                        // slot 56.
                                        if (values[43] == 0) {
                                            values[43] = 1;
                                            flags[23] = true;
                                            setPendingMessage("获得会议室钥匙", 16711680);
                                            images[56] = null;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 2:
                                switch (values[32]) {
                                    case 0:
                                        values[24] = 0;
                                        done = 1;
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 3:
                                switch (values[32]) {
                                    case 0:
                                        values[24] = 0;
                                        done = 1;
                                        break;
                                    case 1:
                                        // Room 3, segment 1, at stage 15: grants two items and
                                        // moves to stage 16.
                                        if (values[43] == 15) {
                                            addItem(0, 1);
                                            addItem(1, 1);
                                            setPendingMessage("获得地窖钥匙", 16711680);
                                            values[43] = 16;
                                            images[56] = null;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 4:
                                switch (values[32]) {
                                    case 0:
                                        values[24] = 0;
                                        done = 1;
                                        break;
                                    case 1:
                                        values[24] = 5;
                                        done = 1;
                                        break;
                                    case 2:
                                        // Room 4, segment 2, plays s10.dat the first time and
                                        // s11.dat afterwards. flags[34] also stops the scripted
                                        // walk at room 0's door to map 4.
                                        if (!flags[34]) {
                                            flags[34] = true;
                                            loadMessages("/s10.dat");
                                            break;
                                        }
                                        loadMessages("/s11.dat");
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 5:
                                switch (values[32]) {
                                    case 0:
                                        values[24] = 4;
                                        done = 1;
                                        break;
                                    case 1:
                                        // Room 5, segment 1, runs once under flags[33]: stage 15,
                                        // flags[11], weapon 3, and unless flags[44] is set a
                                        // pursuer placed at (350,300) with style 4 and its kill
                                        // count reset.
                                        if (!flags[33]) {
                                            values[43] = 15;
                                            flags[11] = true;
                                            addWeapon(3, 1);
                                            setPendingMessage("获得卧室钥匙,机枪!", 16711680);
                                            flags[33] = true;
                                            images[56] = null;
                                            images[55] = null;
                                            if (!flags[44]) {
                                                values[47] = 0;
                                                values[49] = 350;
                                                values[50] = 300;
                                                values[51] = 4;
                                            }
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 6:
                                switch (values[32]) {
                                    case 0:
                                        values[24] = 0;
                                        done = 1;
                                        images[56] = null;
                                        // Leaving room 6 at stage 13 also plays a long scripted
                                        // walk.
                                        if (values[43] == 13) {
                                            startWalk(new int[]{3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 2, 2, 2, 2, 3, 3, 3,
                                                    3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3,
                                                    3, 3, 3, 3, 3, 3, 3, 3, 3, 3});
                                        }
                                        break;
                                    case 1:
                                        if (flags[15]) {
                                            values[24] = 7;
                                            done = 1;
                                            images[56] = null;
                                            break;
                                        }
                                        showText("似乎有机关可以操作!");
                                        break;
                                    case 2:
                                        // Room 6, segment 2, at stage 6 opens the passage
                                        // (flags[15]) and moves to stage 7. detectIntersect moved
                                        // stage 5 to 6 on the first contact with that segment.
                                        if (values[43] == 6) {
                                            flags[15] = true;
                                            showText("机关已经打开!");
                                            values[43] = 7;
                                            images[56] = loadImage("/open.png");
                                        }
                                        break;
                                    case 3:
                                        // Segment 3 opens document s5.dat in the reading view,
                                        // which flags[27] then drives.
                                        loadLines("/s5.dat");
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 7:
                                switch (values[32]) {
                                    case 0:
                                        values[24] = 6;
                                        done = 1;
                                        break;
                                    case 1:
                                        values[24] = 8;
                                        done = 1;
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 8:
                                switch (values[32]) {
                                    case 0:
                                        values[24] = 7;
                                        done = 1;
                                        break;
                                    case 1:
                                        values[24] = 9;
                                        done = 1;
                                        break;
                                    case 2:
                                        values[24] = 10;
                                        done = 1;
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 9:
                                switch (values[32]) {
                                    case 0:
                                        values[24] = 8;
                                        if (values[43] == 8) {
                                            loadMessages("/s6.dat");
                                        }
                                        done = 1;
                                        break;
                                    case 1:
                                        // Room 9, segment 1, at stage 7: flags[19] opens room 10's
                                        // inner door, item 2 is granted and the stage becomes 8.
                                        if (values[43] == 7) {
                                            flags[19] = true;
                                            addItem(2, 1);
                                            setPendingMessage("获得密室钥匙", 16711680);
                                            showText("获得步枪弹匣!");
                                            values[43] = 8;
                                            images[56] = null;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 10:
                                switch (values[32]) {
                                    case 0:
                                        values[24] = 8;
                                        done = 1;
                                        break;
                                    case 1:
                                        // Room 10, segment 1, needs flags[19]. It sets flags[18]
                                        // so room 11's exit opens, and plays a walk once under
                                        // flags[39].
                                        if (flags[19]) {
                                            values[24] = 11;
                                            flags[18] = true;
                                            done = 1;
                                            if (!flags[39]) {
                                                startWalk(new int[]{1, 1, 1, 1, 1, 1, 3, 3, 3, 3, 3, 1, 1, 1, 1, 1, 1, 1,
                                                        3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 1, 1, 1});
                                                flags[39] = true;
                                            }
                                            break;
                                        }
                                        setPendingMessage("需要秘室钥匙!", 16711680);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 11:
                                switch (values[32]) {
                                    case 0:
                                        if (flags[18]) {
                                            values[24] = 10;
                                            done = 1;
                                            break;
                                        }
                                        showText("不好，门被反锁了!");
                                        break;
                                    case 1:
                                        loadLines("/s8.dat");
                                        break;
                                    case 2:
                                        // Room 11, segment 2, at stage 10: grants weapon 4 and
                                        // item 1 and moves to stage 11.
                                        if (values[43] == 10) {
                                            values[43] = 11;
                                            buffer.delete(0, buffer.length());
                                            buffer.append(texts[34]);
                                            buffer.append(texts[36]);
                                            buffer.append(addWeapon(4, 1));
                                            buffer.append(texts[36]);
                                            buffer.append(addItem(1, 1));
                                            showText(buffer.toString());
                                            buffer.delete(0, buffer.length());
                                            images[56] = null;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 12:
                                switch (values[32]) {
                                    case 0:
                                        values[24] = 0;
                                        done = 1;
                                        break;
                                    case 1:
                                        // Room 12, segment 1, always leads to map 13. At stage 17
                                        // it first moves to stage 18 and places the stage 18
                                        // pursuer at (160,225).
                                        if (values[43] == 17) {
                                            images[55] = null;
                                            values[43] = 18;
                                            values[49] = 160;
                                            values[50] = 225;
                                        }
                                        values[24] = 13;
                                        done = 1;
                                        break;
                                    case 2:
                                        if (flags[22]) {
                                            values[24] = 14;
                                            done = 1;
                                            break;
                                        }
                                        showText("似乎被卡住，不能打开!");
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 13:
                                switch (values[32]) {
                                    case 0:
                                        values[24] = 12;
                                        done = 1;
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 14:
                                switch (values[32]) {
                                    case 0:
                                        values[24] = 12;
                                        done = 1;
                                        break;
                                    case 1:
                                        // Room 14, segment 1, at stage 20: queues s13.dat and
                                        // moves to stage 21. When that dialogue ends, the ending
                                        // starts.
                                        if (values[43] == 20) {
                                            values[43] = 21;
                                            loadMessages("/s13.dat");
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 15:
                                switch (values[32]) {
                                    case 0:
                                        values[24] = 0;
                                        done = 1;
                                        // At stage 3 this exit starts the message sequence and a
                                        // scripted walk once, then moves the stage to 4.
                                        if (values[43] == 3) {
                                            startMessages(texts[31]);
                                            startWalk(new int[]{2, 2, 2, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4,
                                                    4, 4, 4, 4, 4, 4, 4, 4, 1, 1, 4, 4, 4, 4, 4});
                                            values[43] = 4;
                                            images[56] = null;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                        // values[32] is cleared after every FIRE, so the next FIRE needs a fresh
                        // touch from detectIntersect. done hands the move to sub-screen 5, which
                        // calls loadLevel after its timer.
                        values[32] = -1;
                        if (done != 0) {
                            values[1] = 5;
                            flags[2] = false;
                            return;
                        }
                    }
                }
                break;
            case 7:
                // A two-step transition. The first frame only resets state[7]. The following
                // frames wait on checkTimer(5, 1) before loadBackground and state 8.
                if (values[65] == 0) {
                    values[65] = 1;
                    state[7] = 0;
                    return;
                } else if (values[65] == 1 && checkTimer(5, 1)) {
                    values[65] = 0;
                    loadBackground();
                    values[1] = 8;
                    return;
                }
                break;
            case 8:
                // While the enemy is idle its frame flips every 5 ticks and values[39] counts up.
                // After more than values[38] plus 0..4 ticks it attacks, unless the player is
                // mid-attack. values[38]=2 gives an attack after 3 to 7 ticks.
                switch (values[10]) {
                    case 0:
                        switch (values[11]) {
                            case 0:
                                if (checkTimer(5, 1)) {
                                    values[11] = 1;
                                    break;
                                }
                                break;
                            case 1:
                                if (checkTimer(5, 1)) {
                                    values[11] = 0;
                                    break;
                                }
                                break;
                        }
                        values[39]++;
                        if (values[39] > values[38] + Math.abs(random.nextInt() % 5)) {
                            if (values[8] != 1) {
                                values[10] = 1;
                            }
                            values[39] = 0;
                            break;
                        }
                        break;
                    case 1:
                        // Type 2 attacks in two 2-tick frames, and other types in one 2-tick
                        // pause. Either way handleHit(0) then damages the player and the enemy
                        // returns to idle.
                        if (values[5] == 2) {
                            switch (values[11]) {
                                case 0:
                                    if (checkTimer(2, 1)) {
                                        values[11] = 1;
                                        break;
                                    }
                                    break;
                                case 1:
                                    if (checkTimer(2, 1)) {
                                        values[11] = 0;
                                        values[10] = 0;
                                        handleHit(0);
                                        break;
                                    }
                                    break;
                            }
                        } else {
                            if (checkTimer(2, 1)) {
                                values[10] = 0;
                                handleHit(0);
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Player attack animations by weapon, timed by tickCounter. Weapons 0 and 1 go
                // through phase values[9] 0 then 1 (3 and 3 ticks, or 3 and 2 for weapon 1), and
                // while idle they cycle values[6] 0..5. Weapons 2 and 3 shake for 5 ticks, and
                // weapon 4 uses two 3-tick phases. Setting values[8] to 0 ends an attack.
                switch (values[4]) {
                    case 0:
                        switch (values[8]) {
                            case 0:
                                values[6]++;
                                if (values[6] > 5) {
                                    values[6] = 0;
                                    break;
                                }
                                break;
                            case 1:
                                switch (values[9]) {
                                    case 0:
                                        if (tickCounter(3, 1)) {
                                            values[9] = 1;
                                            break;
                                        }
                                        break;
                                    case 1:
                                        if (tickCounter(3, 1)) {
                                            values[8] = 0;
                                            break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    case 1:
                        switch (values[8]) {
                            case 0:
                                values[6]++;
                                if (values[6] > 5) {
                                    values[6] = 0;
                                    break;
                                }
                                break;
                            case 1:
                                switch (values[9]) {
                                    case 0:
                                        if (tickCounter(3, 1)) {
                                            values[9] = 1;
                                            break;
                                        }
                                        break;
                                    case 1:
                                        if (tickCounter(2, 1)) {
                                            values[8] = 0;
                                            break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    case 2:
                        switch (values[8]) {
                            case 1:
                                values[6]++;
                                if (values[6] > 1) {
                                    values[6] = 0;
                                }
                                if (tickCounter(5, 1)) {
                                    values[8] = 0;
                                    break;
                                }
                                break;
                        }
                        break;
                    case 3:
                        switch (values[8]) {
                            case 1:
                                values[6]++;
                                if (values[6] > 1) {
                                    values[6] = 0;
                                }
                                if (tickCounter(5, 1)) {
                                    values[8] = 0;
                                    break;
                                }
                                break;
                        }
                        break;
                    case 4:
                        switch (values[8]) {
                            case 1:
                                switch (values[9]) {
                                    case 0:
                                        if (tickCounter(3, 1)) {
                                            values[9] = 1;
                                            break;
                                        }
                                        break;
                                    case 1:
                                        if (tickCounter(3, 1)) {
                                            values[8] = 0;
                                            break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                // Runs after the animations, so an attack that ended this tick can be followed by
                // a new one in the same tick.
                updateWeaponSwitch();
                return;
            case 9:
                // Death screen: its picture loads once, and key bit 262144 resets the game to the
                // main menu.
                if (images[59] == null) {
                    images[59] = loadImage("/dead.png");
                }
                if ((state[2] & 262144) != 0) {
                    resetState();
                    images[59] = null;
                    values[1] = 0;
                    return;
                }
                return;
            case 10:
                // Five ticks after a kill the battle images are freed and exploration resumes.
                // Normally only the map images reload, because the position and tile data are
                // unchanged. With flags[6] the whole level loads and a stage message may show.
                if (checkTimer(5, 1)) {
                    releaseEffectImages();
                    if (flags[6]) {
                        flags[6] = false;
                        loadLevel();
                        switch (values[43]) {
                            case 13:
                                showText("啊~~惨叫从楼下传来~~");
                                break;
                            case 15:
                                showText("地下室门重重关上~~");
                                break;
                        }
                    } else {
                        loadMapImages();
                    }
                    loadImages();
                    values[1] = 6;
                    return;
                }
                return;
            case 11:
                // Ending: key bit 262144 resets the game, clears the text and returns to the main
                // menu.
                if ((state[2] & 262144) != 0) {
                    resetState();
                    clearText();
                    images[66] = null;
                    values[1] = 0;
                    return;
                }
                return;
            default:
                return;
        }
    }

	/**
	 * Wall segments from the .map file, four ints each. detectIntersect refuses a move that comes
	 * too close to any of them.
	 */
	private static int[] blockSegments;
	/**
	 * Interaction segments, five ints each with an id in the fifth. Touching one reports its id in
	 * values[32].
	 */
	private static int[] touchSegments;
	/**
	 * tickCounter's count, separate from checkTimer's state[7] and shared by every tickCounter
	 * caller.
	 */
	private static int tickCount=0;
	/**
	 * Toggled by the star key during battle. While it is set, an attack starts every time the
	 * previous one ends.
	 */
	private static boolean autoFire=false;
	
	/**
	 * Each call moves extraData[5] by a fixed step from the font height (a height of 16 gives 2).
	 * A font shorter than 8 gives a step of 0, so the text never moves.
	 */
	private static void advanceScroll(){//advances the scrolling of the message text
		// Once the last lines are on screen, the text scrolls up to 208+3*height and stays there.
		// Before that, passing 208+height snaps back to 208 and advances the first shown line in
		// extraData[2].
		if(extraData[2]+extraData[8]>lines.length-1){
			extraData[5]+=font.getHeight()/8;
			if(extraData[5]>HEIGHT+3*font.getHeight()){
				extraData[5]=HEIGHT+3*font.getHeight();
				return;
			}
		}else{
			extraData[5]+=font.getHeight()/8;
			// With a 16-px font the step is 2. The first row, drawn at HEIGHT-extraData[5],
			// reaches y=0 after 104 calls. When the offset passes 224 it resets to 208, and the
			// next row is then drawn at y=0.
			if(extraData[5]>HEIGHT+font.getHeight()){
				extraData[5]=HEIGHT;
				extraData[2]++;
			}
		}
	}
	
	/**
	 * Returns true on every times-th call and resets the count in state[7]. state[8] is 1
	 * while counting and 0 on the call that fires. With times of 1 or less, every call fires.
	 */
	private static boolean checkTimer(int times, int interval) {
		state[7]++;
        state[8] = 1;
        if (state[7] >= times) {
            state[8] = 0;
            state[7] = 0;
            return true;
        }
        return false;
    }

	private static boolean tickCounter(int limit, int interval) {
        // Fires on every limit-th call across all callers and then starts over: limit 3 fires on
        // the 3rd, 6th and later multiples of 3.
        if (++tickCount >= limit) {
            tickCount = 0;
            return true;
        }
        return false;
    }
	//weapon switching and attacking by the keys held in state[2]
	private static void updateWeaponSwitch(){
		// The star key (bit 1024) flips autoFire on each press.
		if((state[2]&0x400)!=0){
			autoFire=!autoFire;
		}
		// Without FIRE and with autoFire off, LEFT and RIGHT switch weapons. Otherwise an attack
		// starts once the previous one has ended, so with autoFire on weapons cannot be switched
		// until it is turned off.
		if((state[2]&0x10000)==0&&!autoFire){
			if((state[2]&0x2000)!=0){//previous owned weapon
				// Searches down from the current weapon for one with weapons[i] above 0. The search
				// always skips the current weapon. If none is found, nothing changes.
				for(int i=values[4];i>=0;i--){
					if(values[4]!=i&&weapons[i]>0){
						// values[4] must be set between these two calls: the release ignores it, and
						// the load picks images by it.
						releaseAllWeapons();
						values[4]=i;
						loadAllWeapons();
						return;
					}
				}
				return;
			}
			if((state[2]&0x4000)!=0){//next owned weapon
				// Searches upward to slot 4: with weapons {1,1,0,1,0} and weapon 1 selected, RIGHT
				// picks weapon 3.
				for(int i=values[4];i<5;i++){
					if(values[4]!=i&&weapons[i]>0){
						releaseAllWeapons();
						values[4]=i;
						loadAllWeapons();
						return;
					}
				}
			}
		}else if(values[8]==0){//attack; weapons 1-3 use up ammunition
			boolean canAttack=true;
			if(values[4]==1||values[4]==2||values[4]==3){
				// Weapons 1 to 3 keep their ammunition in ammo[values[4]-1]. Weapons 0 and 4
				// always attack.
				if(ammo[values[4]-1]>0){
					ammo[values[4]-1]--;
					if(ammo[values[4]-1]<0){
						ammo[values[4]-1]=0;
					}
				}else{
					canAttack=false;
				}
			}
			// A started attack damages the enemy at once through handleHit(1). The animation
			// phases then run in updateGame until values[8] returns to 0.
			if(canAttack){
				handleHit(1);
				values[8]=1;
				values[9]=0;
			}
		}
	}
	/**
	 * Clears every images slot that loadAllWeapons can fill (7-18), so each switch starts from
	 * no weapon images.
	 */
	private static void releaseAllWeapons(){
		for(int i=0;i<2;i++){
			images[i+7]=null;
			images[i+9]=null;
			images[i+17]=null;
		}
		for(int i=0;i<3;i++){
			images[i+13]=null;
		}
		images[11]=null;
		images[12]=null;
		// Requests collection right away so the freed images can be reclaimed before the next
		// weapon's images load.
		System.gc();
	}
	private static void loadAllWeapons(){
		// Loads only the current weapon's images. Weapon 0 uses slots 7-8, weapon 1 uses 9-10 and
		// flash 17, weapons 2 and 3 use 11 or 12 with flash 18, and weapon 4 uses 13-15. These are
		// the slots paintGame draws for each weapon.
		switch(values[4]){
			case 0:
				for(int i=0;i<2;i++){
					images[i+7]=loadImage("/knife"+i+".png");
				}
				break;
			case 1:
				for(int j=0;j<2;j++){
					images[j+9]=loadImage("/gun"+j+".png");				
				}
				images[17] = loadImage("/light0.png");
				break;
			case 2:
				images[11] = loadImage("/m_16.png");
				images[18] = loadImage("/light1.png");
				break;
			case 3:
				images[12] = loadImage("/m_60.png");
				images[18] = loadImage("/light1.png");
				break;
			case 4:
				for(int i=0;i<3;i++){
					images[i+13]=loadImage("/ax"+i+".png");
				}
				break;
			default:
				break;
		}
	}
	private static void releaseEffectImages(){
		images[57]=null;//bloody screen
		images[47]=null;//blood
		images[46]=null;//ghost
		images[6]=null;
		// Slots 19 to 22 hold up to four enemy images, the most that any type loads.
		for(int i=0;i<4;i++){ 
			images[i+19]=null;
		}
		releaseAllWeapons();
		System.gc();
	}
	private static void loadBackground(){						
		// Prepares a battle. It frees the exploration images and map overlays, then loads the
		// battle images, the current weapon and enemy type values[5]'s pictures, named by type
		// digit then index (type 3 image 1 is /31.png), and sets the type's numbers.
		images[31]=null;
		images[32]=null;
		images[43]=null;
		images[54]=null;
		images[27]=null;
		//release the background images of the previous scene
		if(imagePaths[values[13]]!=null){
			for(int i=0;i<backgrounds.length;i++){
				backgrounds[i]=null;
			}
			backgrounds=null;
		}
		System.gc();
		images[57]=loadImage("/hurt.png");//bloody screen
		images[47]=loadImage("/blood.png");//blood
		images[46]=loadImage("/ghosthead.png");//ghost
		images[6]=loadImage("/battlebottom.png");
		loadAllWeapons();
		// Scene type 2 has four images in slots 19-22, and other types have three. releaseEffectImages
		// clears all four either way.
		if(values[5]==2){
			for(int i=0;i<4;i++){
				images[i+19]=loadImage("/"+values[5]+i+".png");
			}
		}else{
			for(int i=0;i<3;i++){
				images[i+19]=loadImage("/"+values[5]+i+".png");
			}
		}
		// Sets values[36], values[37] and values[38] for the scene type. An unlisted values[5] keeps the
		// previous values.
		switch(values[5]){
		// values[36] is the enemy's starting value and bar scale, values[37] the damage base read
		// by handleHit, and values[38] the idle ticks before an attack in updateGame.
		case 0:values[36]=500;values[37]=31;values[38]=2;break;
		case 1:values[36]=400;values[37]=21;values[38]=2;break;
		case 2:values[36]=400;values[37]=41;values[38]=3;break;
		case 3:values[36]=400;values[37]=11;values[38]=2;break;
		case 4:values[36]=700;values[37]=61;values[38]=5;break;
		case 5:values[36]=400;values[37]=51;values[38]=4;break;
		case 6:values[36]=1000;values[37]=71;values[38]=6;break;
		default:break;			
		}
		// Must run after the switch. It resets the enemy's remaining value values[30] from the new
		// values[36].
		values[30]=values[36];
	}
	private static void handleHit(int enemy){//0: the monster hits the player, otherwise the player hits the monster
		if(enemy==0){//monster attack the player
			if (values[3] > 0) {
				// Damage is (values[37] + 0..10)/2; with values[37]=31 that is 15 to 20. values[3]
				// absorbs hits first, and values[2] drops only once values[3] is already 0. Damage
				// beyond what values[3] holds is not carried over.
				values[3]-=(values[37]+Math.abs(random.nextInt()%11))/2;
                if(values[3]<0){
                	values[3]=0;
                } 
            }else {
            	values[2]-=(values[37]+Math.abs(random.nextInt()%11))/2;
            	// Vibrates for 900 ms only when a hit reaches values[2], not while values[3]
            	// absorbs it.
            	Display.getDisplay(Main.instance).vibrate(900);
                // Reaching 0 in values[2] sets state 9 in values[1].
                if(values[2] <= 0){
                	values[2] = 0;
                	values[1]=9;
                }
            }			
		}else{//player attack on enemy
		    switch (values[4]) {
	        	// Hit ranges: weapon 0 gives 5-10, 1 and 3 give 21-30, 2 gives 61-90, and 4 gives
	        	// 90-100. Any other value reuses the last values[44].
	        	case 0:values[44]=5+Math.abs(random.nextInt()%6);break;
	        	case 1:values[44]=21+Math.abs(random.nextInt()%10);break;
	        	case 2:values[44]=61+Math.abs(random.nextInt()%30);break;
	        	case 3:values[44]=21+Math.abs(random.nextInt()%10);break;
	        	case 4:values[44]=90+Math.abs(random.nextInt()%11);break;
	        	default:break;
        	}
		    // A kill needs values[30] below zero. With values[36]=500 and hits of 5..10 from
		    // weapon 0, that takes at least 51 hits.
		    values[30]-=values[44];
            // Only a drop below zero counts. A value of exactly 0 leaves values[1] and the stage in
            // values[43] unchanged.
            if(values[30]<0){//handle enemy death
            	values[30]=0;
            	values[1]=10;
	            // The kill advances the story by values[43]. Most branches set flags[29], so paint
	            // plays a death animation at that stage's spot.
	            switch(values[43]){
	            	case 4:
	            		flags[14]=true;
	            		values[43]=5;	            		
	            		flags[29]=true;
	            		break;
	            	case 8:
	            		loadMessages("/s7.dat");
	            		flags[29]=true;
	            		flags[17]=flags[18]=true;
	            		values[43]=10;
	            		break;
	            	case 11:
	            		// Stage 11 kill: stage 12, and the pursuer is placed at (350,150) with
	            		// style 4.
	            		values[43]=12;
	            		values[49]=350;
	            		values[50]=150;
	            		values[51]=4;
	            		flags[29]=true;
	            		break;
	            	case 12:
            			// values[47] counts hits in this stage. Each hit saves the old point from
            			// values[49]/values[50] into values[63]/values[64] before setting a new one. The
            			// third hit moves the stage to 13.
            			values[47]++;
            			if(values[47]==1){
            				values[63]=values[49];
            				values[64]=values[50];
            				values[49]=250;
            				values[50]=210;
            			}else if(values[47]==2){
            				values[63]=values[49];
            				values[64]=values[50];
            				values[49]=140;
            				values[50]=110;
            			}else{
            				values[63]=values[49];
            				values[64]=values[50];
            				values[49]=90;
            				values[50]=195;
            				values[51]=2;
            				values[43]=13;
            				flags[30]=true;
            			}	            		
            			flags[29]=true;
	            		break;
	            	case 13:
	            		// Stage 13 kill: queues s9.dat, opens room 0's door to map 4 (flags[12])
	            		// and pushes the player along a fixed path of 17 steps of direction 3, 6
	            		// of direction 2 and 1 of direction 1. If no step is blocked that is -53
	            		// px in x and +54 px in y.
	            		loadMessages("/s9.dat");
	            		flags[12]=true;
	            		values[43]=14;
	            		movePlayer(3);
	            		movePlayer(3);
	            		movePlayer(3);
	            		movePlayer(3);
	            		movePlayer(3);
	            		movePlayer(3);
	            		movePlayer(3);
	            		movePlayer(3);
	            		movePlayer(3);
	            		movePlayer(2);
	            		movePlayer(2);
	            		movePlayer(3);
	            		movePlayer(3);
	            		movePlayer(3);
	            		movePlayer(3);
	            		movePlayer(2);
	            		movePlayer(2);
	            		movePlayer(2);
	            		movePlayer(2);
	            		movePlayer(3);
	            		movePlayer(3);
	            		movePlayer(3);
	            		movePlayer(3);
	            		movePlayer(1);
	            		setPlayerMode(1);
	            		values[49]=290;
	            		values[50]=380;
	            		values[51]=2;
	            		flags[32]=true;
	            		flags[40]=true;
	            		values[47]=0;
	            		break;
	            	case 14:
	            		flags[29]=true;
	            		images[55]=null;	            		
	            		break;
	            	case 15:
	            		// Stage 15: once flags[44] is set, by the fourth kill here or by the stage
	            		// 14 chase, the next kill sets flags[20] and stage 16.
	            		if(flags[44]){
	            			flags[20]=true;
	            			values[43]=16;
	            		}else{
	            			// values[47] chooses the next point, and the fourth hit sets
	            			// flags[44]. The next death then moves the stage to 16.
	            			if(values[47]==0){
	            				values[63]=values[49];
	            				values[64]=values[50];
	            				values[49]=350;
	            				values[50]=360;
			            		values[51]=2;
			            	}else if(values[47]==1){
			            		values[63]=values[49];
	            				values[64]=values[50];
			            		values[49]=380;
	            				values[50]=370;
			            		values[51]=2;
			            	}else if(values[47]==2){
	            				values[63]=values[49];
	            				values[64]=values[50];
	            				values[49]=380;
	            				values[50]=370;
			            		values[51]=2;
			            	}else{
			            		flags[44]=true;
			            	}
			            	values[47]++;
	            		}
	            		flags[29]=true;
	            		break;
	            	case 16:
	            		flags[20]=true;
	            		values[43]=17;
	            		flags[29]=true;
	            		break;
	            	case 17:
	            		flags[29]=true;
	            		break;
	            	// Stage 18 kill: stage 19, flags[22] opens room 12's door to map 14, s12.dat
	            	// plays, and flags[42] starts drawing the picture at values[61]/[62] in map
	            	// 13.
	            	case 18:
	            		values[43]=19;
	            		flags[22]=true;
	            		loadMessages("/s12.dat");
	            		flags[29]=true;
	            		images[67]=null;
	            		flags[42]=true;
	            		break;
	            	case 19:
	            		values[43]=20;
	            		flags[22]=true;
	            		flags[29]=true;
	            		break;	            		
	            	default:
	            		break;
	            	}
            }
		}		
	}
	private static boolean detectIntersect(int x,int y){//collision detection for the player moving to (x,y)
		// Tests a proposed position (x, y). A touch segment within 3 px of slack sets values[32]
		// to its id and may show the bubble (flags[2], frame values[35]), fixed pickup areas may
		// show it too, and the result says whether a wall segment stops the move. The point and
		// the segment ends are all shifted by the camera, which leaves every distance unchanged.
		boolean hit=false;
		int mx=-values[16];//map scroll offset
		int my=-values[17];
		int dx=x+mx;int dy=y+my;
		// touchSegments holds five ints per segment (x1, y1, x2, y2, id), and blockSegments holds four (x1,
		// y1, x2, y2). Array lengths must be multiples of these.
		for(int i=0;i<touchSegments.length;i+=5){//i represent the number of shapes to be utilized
			//fetch the two end points of the segment
			int ax=touchSegments[i]+mx;int ay=touchSegments[i+1]+my;
			int bx=touchSegments[i+2]+mx;int by=touchSegments[i+3]+my;
			//distances between the point and the ends of the segment
			int a=approxDistance(dx,dy,ax,ay);
			int b=approxDistance(bx,by,dx,dy);			
			int d=approxDistance(ax,ay,bx,by);
			// On the segment a+b equals d, and the sum grows as the point moves away. For segment
			// (0,0)-(10,0), point (5,1) gives 5+5-10=0 and (5,4) gives 6+6-10=2, so both count as
			// touching.
			if(a+b-d<=3){//3-within the range of about 3 points,hit
				hit=true;
				values[32]=touchSegments[i+4];
				break;//break once the point is considered 
			}
		}
		if(!hit){
			flags[2]=false;
			values[32]=-1;//nothing detected
		}else{
			// values[35] stays -1 unless the scene and segment id match a case. flags[2] is set
			// only when a case assigned a value.
			values[35]=-1;
			// values[35] picks the bubble frame: 0 for doors and plain spots, 1 where a story
			// event is available at the current stage.
			switch(values[13]){
			case 0:
				switch(values[32]){
				case 0:values[35]=0;break;
				case 1:values[35]=0;break;
				case 2:values[35]=0;break;
				case 3:values[35]=0;break;
				case 5:values[35]=0;break;
				case 6:values[35]=0;break;
				case 7:values[35]=0;break;
				default:break;
				}
				break;
			case 1:
				switch(values[32]){
				case 0:values[35]=0;break;
				case 1:if(values[43]==0){
					values[35]=1;}
					break;
				}
				break;
			case 2:
				switch(values[32]){
				case 0:values[35]=0;break;
				}
				break;
			case 3:
				switch(values[32]){
				case 0:values[35]=0;break;
				case 1:if(values[43]==15){
					values[35]=1;}
					break;
				}
				break;
			case 4:
				switch(values[32]){
				case 0:values[35]=0;break;
				case 1:values[35]=0;break;
				case 2:if(!flags[34]){
					values[35]=1;}
					break;
				}
				break;
			case 5:
				switch(values[32]){
				case 0:values[35]=0;break;
				case 1:if(!flags[33]){
					values[35]=1;}
					break;
				}
				break;
			case 6:
				switch(values[32]){
				case 0:values[35]=0;break;
				case 1:values[35]=0;break;
				case 2:
					// The first contact with segment 2 in scene 6 only moves stage 5 to 6. The
					// next contact falls through to case 3 and sets values[35] to 1.
					if(values[43]==5){
	           			values[43]=6;
	           			break;
					}else if(values[43]==6){							
					}else{
						break;
					}
				case 3:
					values[35]=1;break;
				default:break;
				}
				break;
			case 7:
				switch(values[32]){
				case 0:values[35]=0;break;
				case 1:values[35]=0;break;
				}
				break;
			case 8:
				switch(values[32]){
				case 0:values[35]=0;break;
				case 1:values[35]=0;break;
				case 2:values[35]=0;break;
				}break;
			case 9:
				switch(values[32]){
				case 0:values[35]=0;break;
				case 1:if(values[43]==7){
					values[35]=1;}
					break;
				}
				break;
			case 10:
				switch(values[32]){
				case 0:values[35]=0;break;
				case 1:values[35]=0;break;
				}
				break;
			case 11:
				switch(values[32]){
				case 0:values[35]=0;break;
				case 1:values[35]=1;break;
				case 2:if(values[43]==10){
					values[35]=1;}
					break;
				}
				break;
			case 12:
				switch(values[32]){
				case 0:values[35]=0;break;
				case 1:values[35]=0;break;
				case 2:values[35]=0;break;
				}
				break;
			case 13:
				switch(values[32]){
				case 0:values[35]=0;break;
				case 1:values[35]=0;break;
				}
				break;
			case 14:
				switch(values[32]){
				case 0:values[35]=0;break;
				case 1:if(values[43]==20){
					values[35]=1;}
					break;
				}
				break;
			case 15:
				switch(values[32]){
				case 0:values[35]=0;break;
				case 1:if(values[43]==2){
					values[35]=1;}
					break;
				}
				break;
			default:break;
			}
			if(values[35]!=-1){
				flags[2]=true;
			}
		}
		switch(values[13]){
		case 0:
			if(!flags[46]){	
				// These fixed areas are tested against values[22]/values[23], the last accepted
				// position, not the (x, y) being tried.
				if(rectContains(145,435,30,15,values[22],values[23])){
					values[35]=1;
					flags[2]=true;
				}
			}
			break;
		case 2:
			if(!flags[47]){	
				if(rectContains(200,95,30,15,values[22],values[23])){
					values[35]=1;
					flags[2]=true;
				}
			}
			break;
		case 4:
			if(!flags[50]){	
				if(rectContains(55,105,30,15,values[22],values[23])){
					values[35]=1;
					flags[2]=true;
				}
			}
			break;
		case 7:
			if(!flags[48]){	
				if(rectContains(75,130,30,15,values[22],values[23])){
					values[35]=1;
					flags[2]=true;
				}
			}
			break;
		case 10:
			if(!flags[49]){	
				if(rectContains(90,80,30,15,values[22],values[23])){
					values[35]=1;
					flags[2]=true;
				}
			}
			break;
		case 13:
			if(!flags[51]){	
				if(rectContains(205,185,30,15,values[22],values[23])){
					values[35]=1;
					flags[2]=true;
				}
			}
			break;
		default:break;
		}
		hit=false;
		// Only these segments block movement. touchSegments only report what was touched, in
		// values[32], values[35] and flags[2].
		for(int i=0;i<blockSegments.length;i+=4){//i represent the number of shapes to be utilized
			int ax=blockSegments[i]+mx;int ay=blockSegments[i+1]+my;//starting point
			int bx=blockSegments[i+2]+mx;int by=blockSegments[i+3]+my;
			//distances between the point and the ends of the segment
			int a=approxDistance(dx,dy,ax,ay);
			int b=approxDistance(bx,by,dx,dy);			
			int d=approxDistance(ax,ay,bx,by);
			//blocked on the segment or close to one of its ends
			if(a+b-d<=0||a<=4||b<=4){
				hit=true;
				break;
			}
		}		
		return hit;
	}
	/**
	 * values[18]/values[19] take the move first, and the check runs on them. values[22]/values[23] follow
	 * only when the move is not blocked. Steps are 1 (-3,-4), 2 (+3,+4), 3 (-4,+2) and 4 (+4,-2).
	 */
	private static void movePlayer(int direction){
		if(direction==1){
			values[18]-=3;values[19]-=4;
			if(detectIntersect(values[18],values[19])){
				revertMove(direction);
				return;
			}
			// From stage 13, moving up into the figure's area in map 0 shows the bubble with frame
			// 1.
			if(flags[30]){
				if(values[13]==0){
					if(!flags[31]){
						if(rectContains(120-values[16], 200-values[17], 60, 80, actors.x, actors.y)){
							flags[2]=true;
							values[35]=1;
						}
					}
				}
			}
			
			values[22]-=3;values[23]-=4;
		}else if(direction==2){
			values[18]+=3;values[19]+=4;
			if(detectIntersect(values[18],values[19])){
				revertMove(direction);
				return;
			}
			values[22]+=3;values[23]+=4;
		}else if(direction==3){
			values[18]-=4;values[19]+=2;
			if(detectIntersect(values[18],values[19])){
				revertMove(direction);
				return;
			}
			values[22]-=4;values[23]+=2;
		}else if(direction==4){
			values[18]+=4;values[19]-=2;
			if(detectIntersect(values[18],values[19])){
				revertMove(direction);
				return;
			}
			values[22]+=4;values[23]-=2;
		}
	}
	
	
	private static void revertMove(int direction){//after conflict
		// Undoes exactly the step movePlayer added for the same direction. values[22]/[23] need no
		// undo because they had not moved.
		if(direction==2){
			values[18]-=3;values[19]-=4;
        }else if(direction==1){
        	values[18]+=3;values[19]+=4;
        }else if(direction==4){
        	values[18]-=4;values[19]+=2;
        }else if(direction==3){
        	values[18]+=4;values[19]-=2;
        }
	}
	
	/**
	 * Modes 1 to 4 set facing and pose pairs. Any other value leaves actors unchanged.
	 */
	private static void setPlayerMode(int mode){
		switch(mode){
		// Directions 1 and 3 mirror the sprite. Directions 1 and 4 use pose 2, and 2 and 3 use
		// pose 3.
		case 1:
			actors.mirrored=true;
			actors.dir=2;
			break;
		case 2:
			actors.mirrored=false;
			actors.dir=3;
			break;
		case 3:
			actors.mirrored=true;
			actors.dir=3;
			break;
		case 4:
			actors.dir=2;
			actors.mirrored=false;
			break;
		default:
			break;
		}
	}

    /**
     * Dialogue pieces split at '^'. Piece 0 is the empty text before the first delimiter, so
     * reading starts at values[34]=1.
     */
    private static String[] messages;

    private static void startWalk(int[] moves) {
        // Replaces any running walk. updateGame plays it from values[42], which every walk's end
        // resets to 0.
        flags[5] = true;
        walkMoves = moves;
    }

    /* Reads the two tables of short values stored in a .map resource. */
    private static boolean loadTileData(String file) {
        // The first short gives an entry count n, followed by n*4 shorts; for n = 3, blockSegments
        // holds 12 values. A second count m is followed by m*5 shorts. The result is always false.
        // A read failure leaves both arrays holding only what was read so far.
        try {
            InputStream is = Main.instance.getClass().getResourceAsStream(file);
            DataInputStream dis;
            dis = new DataInputStream(is);

            short len = dis.readShort(); // four values per entry
            blockSegments = new int[len << 2];
            for (int i = 0; i < blockSegments.length; ++i) {
                blockSegments[i] = dis.readShort();
            }

            len = dis.readShort(); // five values per entry
            touchSegments = new int[len * 5];
            for (int i = 0; i < touchSegments.length; ++i) {
                touchSegments[i] = dis.readShort();
            }
            dis.close();
        } catch (Exception e) {
        }
        return false;
    }

    private static void loadLevel() {
        // With flags[6] the map is not changed. The battle images load and sub-screen 8 starts
        // with values[10]=1, the enemy in its attack phase.
        if (flags[6]) {
            loadBackground();
            values[10] = 1;
            values[1] = 8;
            return;
        }

        // Clears the overlays, the map picture and the camera, and puts the sprite back on its
        // first frame before the new map loads.
        backgrounds = null;
        images[27] = null;
        values[14] = 0;
        values[15] = 0;
        actors.frame = 0;
        values[16] = 0;
        values[17] = 0;
        // Reloading the current map skips the spawn table, so the stored position in values[18]
        // and values[19] is kept. Any open messages are closed.
        if (flags[45]) {
            loadTileData("/m" + values[13] + ".map");

            endMessages();
            flags[45] = false;
        } else {
            loadTileData("/m" + values[24] + ".map");
            // The spawn point is keyed on values[13] then values[24]. Map 0 with target 4 places
            // the player at (70,170).
            switch (values[13]) {
                case 0:
                    switch (values[24]) {
                        case 0:
                            values[18] = 420;
                            values[19] = 400;
                            break;
                        case 1:
                            values[18] = 50;
                            values[19] = 110;
                            break;
                        case 2:
                            values[18] = 280;
                            values[19] = 130;
                            break;
                        case 3:
                            values[18] = 110;
                            values[19] = 150;
                            break;
                        case 4:
                            values[18] = 70;
                            values[19] = 170;
                            break;
                        case 6:
                            values[18] = 20;
                            values[19] = 110;
                            break;
                        case 12:
                            values[18] = 50;
                            values[19] = 235;
                            break;
                        case 15:
                            values[18] = 100;
                            values[19] = 160;
                            break;
                    }
                    break;
                case 1:
                    switch (values[24]) {
                        case 0:
                            values[18] = 215;
                            values[19] = 270;
                            break;
                    }
                    break;
                case 2:
                    switch (values[24]) {
                        case 0:
                            values[18] = 170;
                            values[19] = 295;
                            break;
                    }
                    break;
                case 3:
                    switch (values[24]) {
                        case 0:
                            values[18] = 265;
                            values[19] = 140;
                            break;
                    }
                    break;
                case 4:
                    switch (values[24]) {
                        case 0:
                            values[18] = 425;
                            values[19] = 355;
                            break;
                        case 5:
                            values[18] = 130;
                            values[19] = 170;
                            break;
                    }
                    break;
                case 5:
                    switch (values[24]) {
                        case 4:
                            values[18] = 100;
                            values[19] = 90;
                            break;
                    }
                    break;
                case 6:
                    switch (values[24]) {
                        case 0:
                            values[18] = 300;
                            values[19] = 120;
                            break;
                        case 7:
                            values[18] = 170;
                            values[19] = 140;
                            break;
                    }
                    break;
                case 7:
                    switch (values[24]) {
                        case 6:
                            values[18] = 50;
                            values[19] = 90;
                            break;
                        case 8:
                            values[18] = 80;
                            values[19] = 165;
                            break;
                    }
                    break;
                case 8:
                    switch (values[24]) {
                        case 7:
                            values[18] = 105;
                            values[19] = 115;
                            break;
                        case 9:
                            values[18] = 20;
                            values[19] = 90;
                            break;
                        case 10:
                            values[18] = 110;
                            values[19] = 160;
                            break;
                    }
                    break;
                case 9:
                    switch (values[24]) {
                        case 8:
                            values[18] = 180;
                            values[19] = 100;
                            break;
                    }
                    break;

                case 10:
                    switch (values[24]) {
                        case 8:
                            values[18] = 420;
                            values[19] = 220;
                            break;
                        case 11:
                            values[18] = 150;
                            values[19] = 110;
                            break;
                    }
                    break;
                case 11:
                    switch (values[24]) {
                        case 10:
                            values[18] = 60;
                            values[19] = 80;
                            break;
                    }
                    break;
                case 12:
                    switch (values[24]) {
                        case 0:
                            values[18] = 260;
                            values[19] = 320;
                            break;
                        case 13:
                            values[18] = 150;
                            values[19] = 105;
                            break;
                        case 14:
                            values[18] = 80;
                            values[19] = 160;
                            break;
                    }
                    break;
                case 13:
                    switch (values[24]) {
                        case 12:
                            values[18] = 180;
                            values[19] = 115;
                            break;
                    }
                    break;
                case 14:
                    switch (values[24]) {
                        case 12:
                            values[18] = 180;
                            values[19] = 220;
                            break;
                    }
                    break;
                case 15:
                    switch (values[24]) {
                        case 0:
                            values[18] = 125;
                            values[19] = 230;
                            break;
                    }
                    break;
            }
            // Set only after the switch, because the spawn table is keyed on the map being left
            // (values[13]) and the map entered (values[24]). A pair that is not listed keeps
            // the previous values[18] and values[19].
            values[13] = values[24];
        }
        loadMapImages();
        // The offset is added only after loading. values[22] and values[23] then hold a copy
        // of the final position.
        values[18] += values[14];
        values[19] += values[15];
        values[22] = values[18];
        values[23] = values[19];
        values[1] = 6;
    }

    private static void loadMapImages() {
        // values[20] and values[21] take the map image size. imagePaths has 16 entries, so
        // values[13] must be 0 to 15. A null entry means no extra layers, and backgrounds stays as
        // loadLevel left it.
        images[27] = loadImage("/m" + values[13] + ".png");
        values[20] = images[27].getWidth();
        values[21] = images[27].getHeight();

        /* Load the extra layer images of this map. */
        if (imagePaths[values[13]] != null) {
            backgrounds = new Image[imagePaths[values[13]].length];
            for (int i = 0; i < backgrounds.length; ++i) {
                backgrounds[i] = loadImage(imagePaths[values[13]][i]);
            }
        }
    }

    public final void showNotify() {
        // Clears the hidden flag and starts the tick thread on the first show only; state[0]=0
        // keeps run looping.
        state[6] = 0;
        if (thread == null) {
            state[0] = 0;
            thread = new Thread(this);
            thread.start();
        }
    }

    /**
     * Panel 0 counts non-empty weapons slots; any other panel counts counts slots.
     */
    private static int countItems(int panel) {
        int result = 0;
        if (panel == 0) {
            for (int i = 0; i < weapons.length; ++i) {
                if (weapons[i] > 0) {
                    result++;
                }
            }
        } else {
            for (int i = 0; i < counts.length; ++i) {
                if (counts[i] > 0) {
                    result++;
                }
            }
        }
        return result;
    }

    /**
     * Returns the slot index of the loc-th non-empty slot, counting from zero. With weapons
     * {1,1,0,0,0}, loc 1 gives 1. If loc is past the last one, the result is the count minus one,
     * and it is -1 when every slot is empty.
     */
    private static int findItem(int panel, int loc) {
        int result = -1;
        if (panel == 0) {
            for (int i = 0; i < weapons.length; ++i) {
                if (weapons[i] > 0) {
                    result++;
                    if (result == loc) {
                        return i;
                    }
                }
            }
        } else {
            for (int i = 0; i < counts.length; ++i) {
                if (counts[i] > 0) {
                    result++;
                    if (result == loc) {
                        return i;
                    }
                }
            }
        }
        return result;
    }

    private static void loadMessages(String file) {
        // Reads a UTF-8 script and starts it as dialogue. For a missing file the pieces stay null,
        // advanceMessage throws inside startMessages, and the catch here drops the error with
        // flags[3] still unset.
        try {
            String s = decodeUtf8(readResource(file));
            startMessages(s);
        } catch (Exception e) {
        }
    }

    /**
     * extraData must already be allocated before this is called.
     */
    private static void loadLines(String file) {
        try {
            String s = decodeUtf8(readResource(file));
            // Lines per page and characters per line come from the font. With a 13-pixel font,
            // 208/13 gives 16 lines, so extraData[8] starts at 15. If texts[0] is 11 pixels wide,
            // 176/11 - 1 gives 15 characters.
            int lineCount = HEIGHT / font.getHeight();
            int width = WIDTH / font.stringWidth(texts[0]) - 1;
            extraData[1] = 0;
            extraData[2] = 0;
            extraData[4] = 0;
            extraData[5] = 0;
            extraData[7] = width;
            extraData[0] = 0;
            extraData[8] = lineCount - 1;
            extraData[6] = 0;
            /* Split at '^' and break lines that reach the width. */
            StringBuffer line = new StringBuffer();
            Vector parts = new Vector();
            int length = s.length();
            for (int i = 0; i < length; ++i) {
                if (s.charAt(i) == '^') {
                    parts.addElement(line.toString());
                    line.delete(0, line.length());
                } else {
                    line.append(s.charAt(i));
                    String current = line.toString();
                    // A piece of exactly width characters is flushed at once. Text after the last
                    // flush or '^' is dropped, so "abc^de" with width 10 keeps only "abc".
                    if (current.length() >= width) {
                        parts.addElement(current);
                        line.delete(0, line.length());
                    }
                }
            }
            // With no parts, lines is null and the next statement throws. The exception is
            // caught, so flags[27] stays false.
            if (parts.size() == 0) {
                lines = null;
            } else {
                lines = new String[parts.size()];
                parts.copyInto(lines);
            }
            extraData[8] = (extraData[8] > lines.length) ? lines.length
                    : extraData[8];
            flags[27] = true;
        } catch (Exception e) {
        }
    }

    private static void startMessages(String s) {
        // Starts at piece 1 and shows it at once. flags[3] hands FIRE to updateGame's dialogue
        // branch and makes paint draw the box.
        messages = splitByDelimiter(s, "^");
        values[34] = 1;
        advanceMessage();
        flags[3] = true;
        System.gc();
    }

    private static boolean advanceMessage() {
        // Shows piece values[34] and then moves the index on. With pieces "", "a" and "b",
        // startMessages shows "a", the first FIRE shows "b" and the second ends the dialogue.
        // values[33] also picks the portrait paint draws above the box, loaded into
        // images[48+speaker].
        boolean finished = false;
        values[33] = -1;
        if (values[34] <= messages.length - 1) {
            String s = messages[values[34]];
            // values[33] gets the speaker index from a known name prefix, or stays -1 when the
            // line has none.
            if (s.startsWith("洁西卡")) {
                values[33] = 0;
            } else if (s.startsWith("杰  克")) {
                values[33] = 1;
            } else if (s.startsWith("威利警长")) {
                values[33] = 2;
            } else if (s.startsWith("葛伦")) {
                values[33] = 3;
            } else if (s.startsWith("狄更斯")) {
                values[33] = 4;
            }
            // Box layout: the page is 60/fontHeight-1 rows (3 with a 13-px font) and each row
            // holds 166/glyphWidth characters.
            setText(s, 60 / font.getHeight(),
                    166 / font.stringWidth(texts[0]));
        } else {
            // endMessages sets values[34] to 0, and the increment below then leaves it at 1.
            endMessages();
            finished = true;
            System.gc();
        }
        values[34]++;
        return finished;
    }

    private static void endMessages() {
        // Closes dialogue: frees portrait slots 48 to 52, drops the pieces and text rows, and
        // returns input to normal play.
        values[33] = -1;
        for (int i = 0; i < 5; ++i) {
            images[48 + i] = null;
        }
        messages = null;
        clearText();
        values[34] = 0;
        flags[3] = false;
    }

    /**
     * Always adds one, whatever delta is. Slots 0 to 4 return texts[3] to texts[7].
     */
    private static String addWeapon(int index, int delta) {
        weapons[index]++;
        return texts[index + 3];
    }

    /**
     * Slots 0 to 4 return texts[8] to texts[12].
     */
    private static String addItem(int index, int delta) {
        counts[index] += delta;
        return texts[index + 8];
    }

    private static void showText(String s) {
        // A page is one row shorter than in dialogue: 60/13-1=3 gives a 2-row page with a 13-px
        // font. flags[4] freezes updateGame until FIRE.
        setText(s, 60 / font.getHeight() - 1, 166 / font.stringWidth(texts[0]));
        flags[4] = true;
    }

    private static void setPendingMessage(String msg, int color) {
        // paint draws the popup centred in color until the next FIRE. A second call before then
        // replaces the text and color.
        values[45] = color;
        texts[50] = msg;
        flags[26] = true;
    }

    private static void resetState() {
        images[35 + values[4]] = images[35];
        flags[2] = false;
        images[66] = null;
        values[1] = 0;
        // state[9]=2 with values[1]=0 returns to the main menu. The inventory and bug values below
        // match what run sets for a fresh start.
        state[9] = 2;
        values[13] = 0;
        values[24] = 0;
        // menuState starts null, so it must be allocated before a reset.
        menuState[1] = 0;
        flags[46] = false;
        flags[47] = false;
        flags[48] = false;
        flags[49] = false;
        flags[50] = false;
        flags[51] = false;
        values[43] = 0;

        // A new game starts with weapons slots 0 and 1 filled and every counts slot empty.
        weapons[0] = 1;
        weapons[1] = 1;
        weapons[2] = 0;
        weapons[3] = 0;
        weapons[4] = 0;
        counts[0] = 0;
        counts[1] = 0;
        counts[2] = 0;
        counts[3] = 0;
        counts[4] = 0;
        ammo[0] = 10;
        ammo[1] = 5;
        ammo[2] = 5;
        values[52] = 4;
        values[53] = 2;
        values[54] = 3;
        values[55] = 125;
        values[56] = 215;
        values[57] = 175;
        values[58] = 185;
        values[59] = 150;
        values[60] = 110;
        values[2] = 100;

        flags[25] = false;
        flags[28] = false;
        flags[30] = false;
        flags[31] = false;
        flags[32] = false;
        flags[33] = false;
        flags[34] = false;
        flags[44] = false;
        flags[39] = false;

        // Clears flags[8] to flags[23], the same range that saveGame stores.
        for (int i = 0; i < 16; ++i) {
            flags[8 + i] = false;
        }
    }

    private static void playMusic(String file) {
        try {
            // Starts looping playback (loop count -1) only while no player exists, so a track
            // change needs stopMusic first, as every caller that switches tracks does.
            if (music == null) {
                music = Manager.createPlayer(Main.instance.getClass()
                        .getResourceAsStream(file), "audio/midi");
                music.realize();
                music.prefetch();
                music.setLoopCount(-1);
                music.start();
            }
        } catch (Exception e) {
        }
    }

    private static void stopMusic() {
        // Closing releases the player, and null lets the next playMusic create a new one.
        try {
            if (music != null) {
                music.stop();
                music.close();
                music = null;
            }
        } catch (Exception e) {
        }
    }

    private static boolean saveGame() {
        // Saves one record in a fixed record store. It holds 21 ints from values, then weapons,
        // ammo and counts (34 ints, 136 bytes in all), then 32 booleans, for 168 bytes. loadGame
        // must read the same fields in the same order.
        RecordStore rs = null;
        RecordEnumeration re = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeInt(values[2]);
            dos.writeInt(values[44]);
            dos.writeInt(values[3]);
            dos.writeInt(values[4]);
            dos.writeInt(values[43]);
            dos.writeInt(values[13]);
            dos.writeInt(values[14]);
            dos.writeInt(values[15]);
            dos.writeInt(values[16]);
            dos.writeInt(values[17]);
            dos.writeInt(values[18]);
            dos.writeInt(values[19]);
            dos.writeInt(values[20]);
            dos.writeInt(values[21]);
            dos.writeInt(values[22]);
            dos.writeInt(values[23]);
            dos.writeInt(values[47]);
            dos.writeInt(values[48]);
            dos.writeInt(values[49]);
            dos.writeInt(values[50]);
            dos.writeInt(values[51]);
            for (int i = 0; i < weapons.length; ++i) {
                dos.writeInt(weapons[i]);
            }
            for (int i = 0; i < ammo.length; ++i) {
                dos.writeInt(ammo[i]);
            }
            for (int i = 0; i < counts.length; ++i) {
                dos.writeInt(counts[i]);
            }
            dos.writeBoolean(flags[25]);
            dos.writeBoolean(flags[28]);
            dos.writeBoolean(flags[30]);
            dos.writeBoolean(flags[31]);
            dos.writeBoolean(flags[32]);
            dos.writeBoolean(flags[33]);
            dos.writeBoolean(flags[34]);
            dos.writeBoolean(flags[35]);
            dos.writeBoolean(flags[36]);
            dos.writeBoolean(flags[37]);
            for (int i = 0; i < 16; ++i) {
                dos.writeBoolean(flags[8 + i]);
            }
            dos.writeBoolean(flags[46]);
            dos.writeBoolean(flags[47]);
            dos.writeBoolean(flags[48]);
            dos.writeBoolean(flags[49]);
            dos.writeBoolean(flags[50]);
            dos.writeBoolean(flags[51]);

            rs = RecordStore.openRecordStore("specter", true);
            re = rs.enumerateRecords(null, null, false);
            byte[] buff = baos.toByteArray();
            // The first existing record is overwritten, so there is a single save slot.
            if (re.hasNextElement()) {
                rs.setRecord(re.nextRecordId(), buff, 0, buff.length);
            } else {
                rs.addRecord(buff, 0, buff.length);
            }
            rs.closeRecordStore();
            re.destroy();
            return true;
        } catch (Exception e) {
            // A failed write still closes what was opened.
            try {
                rs.closeRecordStore();
                re.destroy();
            } catch (Exception closed) {
            }
            return false;
        }
    }

    private static boolean loadGame() {
        // Reads saveGame's record in the same field order. It returns false when there is no
        // record or reading fails. A read that fails part way leaves the fields read so far
        // already overwritten.
        try {
            RecordStore rs = null;
            RecordEnumeration re = null;
            rs = RecordStore.openRecordStore("specter", true);
            re = rs.enumerateRecords(null, null, false);
            int recID = 0;
            if (re.hasNextElement()) {
                recID = re.nextRecordId();
                ByteArrayInputStream bais;
                DataInputStream dis;
                bais = new ByteArrayInputStream(rs.getRecord(recID));
                dis = new DataInputStream(bais);
                values[2] = dis.readInt();
                values[44] = dis.readInt();
                values[3] = dis.readInt();
                values[4] = dis.readInt();
                values[43] = dis.readInt();
                values[13] = dis.readInt();
                values[14] = dis.readInt();
                values[15] = dis.readInt();
                values[16] = dis.readInt();
                values[17] = dis.readInt();
                values[18] = dis.readInt();
                values[19] = dis.readInt();
                values[20] = dis.readInt();
                values[21] = dis.readInt();
                values[22] = dis.readInt();
                values[23] = dis.readInt();
                values[47] = dis.readInt();
                values[48] = dis.readInt();
                values[49] = dis.readInt();
                values[50] = dis.readInt();
                values[51] = dis.readInt();
                for (int i = 0; i < weapons.length; ++i) {
                    weapons[i] = dis.readInt();
                }
                for (int i = 0; i < ammo.length; ++i) {
                    ammo[i] = dis.readInt();
                }
                for (int i = 0; i < counts.length; ++i) {
                    counts[i] = dis.readInt();
                }
                flags[25] = dis.readBoolean();
                flags[28] = dis.readBoolean();
                flags[30] = dis.readBoolean();
                flags[31] = dis.readBoolean();
                flags[32] = dis.readBoolean();
                flags[33] = dis.readBoolean();
                flags[34] = dis.readBoolean();
                flags[35] = dis.readBoolean();
                flags[36] = dis.readBoolean();
                flags[37] = dis.readBoolean();
                for (int i = 0; i < 16; ++i) {
                    flags[8 + i] = dis.readBoolean();
                }
                flags[46] = dis.readBoolean();
                flags[47] = dis.readBoolean();
                flags[48] = dis.readBoolean();
                flags[49] = dis.readBoolean();
                flags[50] = dis.readBoolean();
                flags[51] = dis.readBoolean();
                rs.closeRecordStore();
                re.destroy();
                return true;
            }
            rs.closeRecordStore();
            re.destroy();
        } catch (Exception e) {
        }
        return false;
    }

    public GameCanvas() {
        // Full-screen mode gives paint the whole display, with no title or command area.
        setFullScreenMode(true);
        try {
            // If the pause image cannot be loaded, pauseImage stays null.
            pauseImage = Image.createImage("/pause.png");
        } catch (Exception e) {
            System.out.println("error");
        }
    }

    public final void hideNotify() {

        // Stops music that is playing, marks the canvas hidden and switches to pause screen 6. run
        // leaves it on key bit 262144 and restarts the in-game track when sound is on.
        try {
            if (music != null) {
                if (music.getState() == Player.STARTED) {
                    music.stop();
                }
            }
        } catch (Exception e) {
        }

        state[6] = 1;
        // Keeps the state from before the first hide. A second hideNotify, while the state is
        // already 6, does not overwrite resumeState.
        if (state[9] != 6) {
            resumeState = (byte) state[9];
        }
        state[9] = 6;
    }

	private static final int STATE_LOGO = 0;
	private static final int STATE_SPLASH = 1;

	/**
	 * Layout size for all drawing; only screen 5 uses getWidth and getHeight instead.
	 */
	private static final int WIDTH = 176;
	private static final int HEIGHT = 208;
	private static final byte MENU_MAIN = 0;//所在界面
	private static final byte MENU_EQUIP = 1;
	private static final byte MENU_ITEM = 2;
	private static final byte MENU_SETTING = 3;

	//////////////////////////////////////////////
	//                  全局变量                //
	//////////////////////////////////////////////

	private static int times = 0;	
	public final void paint(Graphics graphics) {
		// Draws the screen for state[9]. In state 2, values[1] picks the sub-screen, and a popup
		// or text box is drawn over it last. Images load lazily here, so the first paint of a
		// screen may read files.
		graphics.setFont(font);
		graphics.setColor(0xffffff);
		// state[9] picks the screen, and in state 2 values[1] picks the sub-screen.
		switch (state[9]) {
		case STATE_LOGO:
			// times counts paints up to 20. The picture loads on the 15th paint and is drawn from
			// then on.
			if (times < 20){
				times++;
			}
			if (times == 15){
				images[1] = loadImage("/mbox.png");		
			}
			graphics.setColor(0xffffff);
			graphics.fillRect(0, 0, WIDTH, HEIGHT);
			//mbox
			if ( images[1] != null) {
				graphics.drawImage(images[1], (WIDTH - images[1].getWidth()) >> 1, (HEIGHT - images[1].getHeight()) >> 1, 0);
			}  
			
			break;
		case STATE_SPLASH:
			// flags[43] shows the sound question until run reads key bit 131072 or 262144. After
			// that the loading bar follows the shared count.
			if (flags[43]) {
				graphics.setColor(0x000000);
				graphics.fillRect(0, 0, WIDTH, HEIGHT);
				graphics.setColor(255, 255, 255);
				graphics.drawString("是否开启声音?", (WIDTH - font.stringWidth("是否开启声音?")) / 2, 94, 0);
				graphics.drawString("是", 2, HEIGHT - 20, 0);
				graphics.drawString("否", WIDTH - font.stringWidth("否") - 2, HEIGHT - 20, 0);
			} else {
				drawLoadingBar(graphics, state[7]);
			}
				
			break;
		case 2:
			switch (values[1]) {
			case 0:
				// 资源加载处理
				if (images[3] == null) {
					images[3] = loadImage("/title.png");
					images[4] = loadImage("/point.png");
					images[5] = loadImage("/menu.png");				
					images[60] = loadImage("/sound.png");
				}
				graphics.drawImage(images[3], 0,0, 0);
				// 绘制菜单循环
				int menuWidth = images[5].getWidth();
				int menuHeight = images[5].getHeight();
				// menu.png stacks six rows. rowHeight is one row, and the bottom of the visible row sits
				// at y=206. For example, an image 120 tall gives rowHeight=20, so item 2 is drawn at
				// 186-40.
				int rowHeight = menuHeight / 6;
				int menuY = 206 - rowHeight;
				graphics.setClip(15, menuY, menuWidth, rowHeight);
				graphics.drawImage(images[5], 15, menuY - menuState[1] * rowHeight, 0);
				// 焦点框
				int pointWidth = images[4].getWidth() >> 1;
				int pointHeight = images[4].getHeight();
				graphics.setClip(15 - pointWidth - 2, menuY + (rowHeight - pointHeight) / 2, pointWidth, pointHeight);
				graphics.drawImage(images[4], 15 - pointWidth - 2, menuY + (rowHeight - pointHeight) / 2, 0);
				graphics.setClip(menuWidth + 15 + 2, menuY + (rowHeight - pointHeight) / 2, pointWidth, pointHeight);
				graphics.drawImage(images[4], menuWidth + 15 + 2 - pointWidth, menuY + (rowHeight - pointHeight) / 2, 0);
				// 循环音开关
				int soundWidth = 19;
				int soundHeight = 20;
				// The sound toggle appears only on menu row 3. values[41] picks the 19-pixel frame.
				if (menuState[1] == 3) {
					graphics.setClip(15 + (menuWidth / 2) + ((menuWidth / 2 - soundWidth) / 2), menuY, soundWidth, soundHeight);
					int soundOffset = values[41] * soundWidth;
					graphics.drawImage(images[60], 15 + (menuWidth / 2)+ ((menuWidth / 2 - soundWidth) / 2) - soundOffset, menuY, 0);
				}

				break;
			case 5:
				// Loading pictures 22 to 24 advance every two counts of updateGame's
				// checkTimer(10), capped at the third. Each is right-aligned to the first
				// picture's box, ending at y=190.
				int index = state[7] / 2;
				if (index > 2) {
					index = 2;
				}
				graphics.setColor(0x000000);
				graphics.fillRect(0, 0, WIDTH, HEIGHT);
				if(images[22] != null){
					int labelWidth = images[22].getWidth();
					int labelHeight = images[22].getHeight();	
					int x  = (WIDTH - labelWidth) >> 1;
					graphics.drawImage(images[22 + index], x + labelWidth - images[22 + index].getWidth(), 190 - labelHeight, 0);  //Image 22 - 24
				}
				values[65] = 1;
				break;			
			case 3:
				if (images[66] == null) {
					images[66] = loadImage("/start.png");
				}	
				graphics.setColor(0x000000);
				graphics.fillRect(0, 0, WIDTH, HEIGHT);			
				graphics.drawImage(images[66], (WIDTH - images[66].getWidth()) >> 1, 3, 0);	
				// typeTextUp types the text setText prepared. The two glyphs drawn top right are
				// stacked one font height apart.
				typeTextUp(graphics, 0, 113, WIDTH, 98, 0xffffff, 0, 8);
				graphics.setClip(0, 0,WIDTH,HEIGHT);
				graphics.setFont(font);
				graphics.setColor(0xffffff);
				graphics.drawString("跳", WIDTH - 2 - (font.charWidth('国') << 1), 0 , 0);
				graphics.drawString("过", WIDTH - 2 - (font.charWidth('国') << 1), font.getHeight() + 1, 0);//绘制“跳过”
				
				break;
			case 4:
				if (images[66] == null) {
					images[66] = loadImage("/start.png");
				}	
				graphics.setColor(0x000000);
				graphics.fillRect(0, 0, WIDTH, HEIGHT);			
				graphics.drawImage(images[66], (WIDTH - images[66].getWidth()) >> 1, 3, 0);	
				typeTextUp(graphics, 0, 113, WIDTH, 98, 0xffffff, 0, 8);
				graphics.setClip(0, 0,WIDTH,HEIGHT);
				graphics.setFont(font);
				graphics.setColor(0xffffff);
				graphics.drawString("跳", WIDTH - 2 - (font.charWidth('国') << 1), 0 , 0);
				graphics.drawString("过", WIDTH - 2 - (font.charWidth('国') << 1), font.getHeight() + 1, 0);//绘制“跳过”
				break;
			case 6:
				graphics.setClip(0, 0, WIDTH, HEIGHT);
				graphics.setColor(0x000000);
				graphics.fillRect(0, 0, WIDTH, HEIGHT);			
				// The map picture is placed at its offset minus the camera, so world coordinates
				// minus values[16]/[17] give screen coordinates everywhere below.
				graphics.drawImage(images[27], values[14] - values[16], values[15] - values[17], 0);   //地图图片
		
				// Characters tied to story flags are drawn only in map 0, and their slots are
				// freed in other maps.
				if (flags[30]) {
					if (values[13] == 0) {
						if (images[63] == null) {
							images[63] = loadImage("/deadjack.png");
						}
						graphics.setClip(0, 0,WIDTH,HEIGHT);
						graphics.drawImage(images[63], 120 - values[16], 200 - values[17], 0);
					} else {
						images[63] = null;
					}
				}
			
				if (flags[40]) {
					if (values[13] == 0) {
						if (images[67] == null) {
							images[67] = loadImage("/jingzhang.png");
						}
						graphics.setClip(0, 0,WIDTH,HEIGHT);
						graphics.drawImage(images[67], 55 - values[16], 210 - values[17], 0);
					} else  {
						images[67] = null;
					}
				}
				// Slot 67 holds two pictures, one in map 0 under flags[40] and one in map 13 under
				// flags[42], so each frees it outside its own map.
				if (flags[42]){
					if (values[13] != 13) {
						images[67] = null;
					}	
				}

				// 碰撞后跳过其余场景物件
				sceneObjects: {
					// values[43] selects which scene object is active. Slots 55 and 56 are shared by
					// many cases, and each case loads its own file only when the slot is null. A
					// slot must therefore be nulled whenever the stage or scene changes, or the
					// previous picture is drawn in its place.
					switch (values[43]) {
					case 0: //钥匙
						if (values[13] == 1) {
							if (images[56] == null) {
								images[56] = loadImage("/key.png");		
							}
							graphics.setClip(0, 0,WIDTH,HEIGHT);
							graphics.drawImage(images[56], 15 - values[16], 55 - values[17] , 0);
						}
						break;
			
					case 4:
						// Stage 4, map 0: a two-frame figure over a shadow. Walking into the 80x40
						// area at (230,135) starts battle type 3; otherwise the shared count runs
						// to 10.
						if (values[13] == 0) {
							if (images[55] == null) {
								images[55] = loadImage("/master.png");
							}
							graphics.setClip(0, 0,WIDTH,HEIGHT);
							drawPixelBuffer(graphics, shadow, 256 - values[16] - 8, 113 - values[17] + 38);
							// The second frame widens the clip by 2 px and shifts the strip 16 px
							// left (15 plus a 1-px bob), with a 1-px vertical bob.
							graphics.setClip(256 - values[16], 113 - values[17], 15 + ((state[7] / 3 % 2) << 1), 48);
							graphics.drawImage(images[55], 256 - state[7] / 3 % 2 - values[16] - state[7] / 3 % 2 * 15, 113 + state[7] / 3 % 2 - values[17], 0);
							if (rectContains(230 - values[16], 135 - values[17], 80, 40, actors.x, actors.y)) {
								values[5] = 3;
								values[1] = 7;
								images[55] = null;
								break sceneObjects;
							} else {
								checkTimer(10, 1);
							}
						}
						break;
				
					case 6:
						if (values[13] == 6) {
							if (images[56] == null) {
								images[56] = loadImage("/seret.png");		
							}
							graphics.setClip(0, 0,WIDTH,HEIGHT);
							graphics.drawImage(images[56], 89 - values[16], 36 - values[17] ,0);
						}
						break;
						//////////////////////////////////////////////////////////////////////////////////////
					case 7://钥匙
						if (values[13] == 9) {
							if (images[62] == null) {
								images[62] = loadImage("/key.png");
					
							}
							graphics.setClip(0, 0,WIDTH,HEIGHT);
							graphics.drawImage(images[62], 100 - values[16], 80 - values[17] ,0);
						}
						break;
					case 8:
						// Stage 8, map 8: the figure drifts up and right by the shared count
						// (0..19) and jumps back, with four 33-px frames chosen by state[7]%4.
						// Contact starts battle type 0.
						if (values[13] == 8) {
							if (images[55] == null) {
								images[55] = loadImage("/sheep.png");
							}	
							graphics.setClip(130 - values[16] + state[7], 90 - values[17] - state[7], 33, 56);
							graphics.drawImage(images[55], 130 - values[16] + state[7] - 33 * (state[7] % 4), 90 - values[17] - state[7], 0);
							
							if (rectContains(130 - values[16] + state[7], 90 - values[17] - state[7], 33, 56, actors.x, actors.y)) {			
								values[5] = 0;
								values[1] = 7;
								images[55] = null;
								break sceneObjects;
							} else {
								checkTimer(20, 1);
							}
						}
						
						break;

					case 10:
						if (values[13] == 11) {
							if (images[56] == null) {
								images[56] = loadImage("/ax.png");		
							}
							graphics.setClip(0, 0,WIDTH,HEIGHT);
							graphics.drawImage(images[56], 130 - values[16] , 40 - values[17], 0);
						}
						break;								
					//////////////////////////////////////////////////////////////////////////////////////					
					case 11:
						// Stage 11, map 10: nothing is drawn, only a trigger area that drifts with
						// the count. Contact starts battle type 1.
						if (values[13] == 10) {
							if (rectContains(70 - values[16] - state[7], 50 - values[17] - state[7], 41, 56, actors.x, actors.y)) {
								values[5] = 1;
								values[1] = 7;
								images[55] = null;			
								break sceneObjects;
							} else {
								checkTimer(15, 1);
							}
						}
						break;	
					//////////////////////////////////////////////////////////////////////////////////////					
					case 12: 
						// Stage 12, map 8: the pursuer at world (values[49], values[50]) steps 1
						// px per paint toward the actor, aiming 20 px above actors.y. Contact
						// starts battle type 1.
						if (values[13] == 8) {
							if (images[55] == null) {
								images[55] = loadImage("/wat.png");
							}	
							if (values[50] - values[17] > actors.y - 20) {
								values[50]--;
							} else {
								values[50]++;
							}
							if (values[49] - values[16] > actors.x) {
								values[49]--;
							} else {
								values[49]++;
							}
							// values[47] and the side the actor is on choose facing values[51] (1 or 2
							// when values[47] is 1, 3 or 4 when it is 2). When values[47] is 0, the
							// last facing is kept.
							if (values[47] != 0) {
								if (values[47] == 1) {
									if (values[49] - values[16] > actors.x) {
										values[51] = 1;
									} else {
										values[51] = 2;
									}
								} else if (values[47] == 2) {
									if (values[49] - values[16] > actors.x) {
										values[51] = 3;
									} else {
										values[51] = 4;
									}
								}
							}
							drawSideImage(graphics, images[55], values[49] - values[16], values[50] - values[17], values[51], (state[7] / 3 % 2));
							if (rectContains(values[49] - values[16], values[50] - values[17], 41, 56, actors.x, actors.y)) {
								values[5] = 1;
								values[1] = 7;
								images[55] = null;
								break sceneObjects;
							} else {
								checkTimer(50, 1);
							}
						}
						break;
							//////////////////////////////////////////////////////////////////////////////////////					
					case 13:
						// Stage 13, map 0: the pursuer stands at the point the third stage 12 kill
						// set. Contact starts battle type 1.
						if (values[13] == 0) {
							if (images[55] == null) {
								images[55] = loadImage("/wat.png");
							}							
							drawSideImage(graphics, images[55], values[49] - values[16], values[50] - values[17], values[51], (state[7] / 3 % 2));
							if (rectContains(values[49] - values[16], values[50] - values[17], 62, 53, actors.x, actors.y)) {
								values[5] = 1;
								values[1] = 7;
								images[55] = null;
								break sceneObjects;
							} else {
								checkTimer(50, 1);
							}
						}
						break;		
					//////////////////////////////////////////////////////////////////////////////////////					
					case 14:
						// Stage 14, map 0 with flags[32]: the pursuer chases at 2 px only while
						// both it and the player's world position are inside the 205x60 area at
						// (245,348). Contact sets flags[44] and starts battle type 2.
						if (values[13] == 0 && flags[32]) {
							graphics.setClip(0, 0,WIDTH,HEIGHT);							
							if (images[55] == null) {
								images[55] = loadImage("/drug.png");
							}	
							drawSideImageSmall(graphics, images[55], values[49] - values[16], values[50] - values[17], values[51], (state[7] / 3 % 2));
							if (rectContains(245, 348, 205, 60, values[49], values[50])
									&& rectContains(245, 348, 205, 60, values[22], values[23])) {
								if (values[50] - values[17] > actors.y - 20) {
									values[50] -= 2;
								} else {
									values[50] += 2;
								}
								if (values[49] - values[16] > actors.x) {
									values[49] -= 2;
								} else {
									values[49] += 2;
								}
								checkTimer(20, 1);
								if (rectContains(values[49] - values[16], values[50] - values[17], 50, 60, actors.x, actors.y)) {
									flags[32] = false;
									flags[44] = true;
									values[47] = 0;
								
									values[5] = 2;
									values[1] = 7;
									images[55] = null;
									break sceneObjects;
								}
							}
						}
						break;
					//////////////////////////////////////////////////////////////////////////////////////					
					case 15: 
						// Stage 15: a still picture in map 3. In map 0, until flags[44] or until
						// three kills here, a pursuer chases at 3 px beside up to two still
						// copies, which disappear as values[47] counts the kills.
						if (values[13] == 3) {
							if (images[56] == null) {
								images[56] = loadImage("/gb.png");		
							}
							graphics.setClip(0, 0,WIDTH,HEIGHT);
							graphics.drawImage(images[56], 140 - values[16] , 55 - values[17], 0);
						} else {
							// Chase speed here is 3. values[47] counts how many of the two fixed
							// extra sprites are gone: 0 draws both, 1 draws one, and 2 or more
							// draws none.
							if (values[13] == 0 && !flags[44] && values[47] <= 2) {
								if (images[55] == null) {
									images[55] = loadImage("/drug.png");
								}
					
								if (values[50] - values[17] > actors.y - 20) {
									values[50] -= 3;
								} else {
									values[50] += 3;
								}
								if (values[49] - values[16] > actors.x) {
									values[49] -= 3;
								} else {
									values[49] += 3;
								}
								checkTimer(20, 1);
								if (values[47] == 0) {
									drawSideImageSmall(graphics, images[55], 350 - values[16], 360 - values[17], 2, (state[7] / 3 % 2));
									drawSideImageSmall(graphics, images[55], 380 - values[16], 370 - values[17], 2, (state[7] / 3 % 2));
								} else if (values[47] == 1) {
									drawSideImageSmall(graphics, images[55], 380 - values[16], 370 - values[17], 2, (state[7] / 3 % 2));
								}
								drawSideImageSmall(graphics, images[55], values[49] - values[16], values[50] - values[17], values[51], (state[7] / 3 % 2));					
								if (rectContains(values[49] - values[16], values[50] - values[17], 50, 60, actors.x, actors.y)) {
									values[5] = 2;
									values[1] = 7;
									images[55] = null;
									break sceneObjects;
								} 
							}
						}
	
						break;		
						//////////////////////////////////////////////////////////////////////////////////////				
					case 16: 
						// Stage 16, map 0: contact starts battle type 3. After 150 counts without
						// contact the stage moves to 17 anyway.
						if (values[13] == 0) {
							if (images[55] == null) {
								images[55] = loadImage("/master.png");
							}
							graphics.setClip(0, 0,WIDTH,HEIGHT);
							
							drawPixelBuffer(graphics, shadow, 260 - values[16] - 8, 280 - values[17] + 38);
							graphics.setClip(260 - values[16], 280 - values[17], 15 + ((state[7] / 3 % 2) << 1), 48);
							graphics.drawImage(images[55], 260 - state[7] / 3 % 2 - values[16] - state[7] / 3 % 2 * 15, 280 + state[7] / 3 % 2 - values[17], 0);
							if (rectContains(260 - values[16], 280 - values[17], 50, 60, actors.x, actors.y)) {
								values[5] = 3;
								values[1] = 7;
								images[55] = null;
								break sceneObjects;
							} else {
								if (checkTimer(150, 1)) {
									flags[20] = true;
									values[43] = 17;
									flags[29] = true;
									images[55] = null;
								}
							}
						}
						break;				
						//////////////////////////////////////////////////////////////////////////////////////					
					case 17: 
						//虫子
						if (values[13] == 12) {
							if (images[55] == null) {
								images[55] = loadImage("/bug.png");
							}							
							
							// There are three bugs. Bug j keeps its direction in values[52+j], x in
							// values[55+j], y in values[58+j], and is skipped once flags[35+j] is set.
							// Frames are 38 and 43 wide: directions 2 and 3 use columns 0..81, and
							// directions 1 and 4 start at column 81.
							for (int j = 0; j < 3; j++) {
								if (!flags[35 + j]) {
									Image bugImage = images[55];
									int bx = values[55 + j] - values[16];
									int by = values[58 + j] - values[17];
									int dir = values[52 + j];
									int frame = state[7] / 3 % 2;
									DirectGraphics dg = DirectUtils.getDirectGraphics(graphics);
									switch (dir) {
									case 1: {
										int w = frame == 0 ? 38 : 43;
										graphics.setClip(bx, by, w, bugImage.getHeight());
										dg.drawImage(bugImage, bx - 81 - frame * 38, by, 0, DirectGraphics.FLIP_HORIZONTAL);
										break;
									}
									case 2: {
										int w = frame == 0 ? 43 : 38;
										graphics.setClip(bx + frame * 2, by, w, bugImage.getHeight());
										graphics.drawImage(bugImage, bx + frame * 2 - frame * 43, by, 0);
										break;
									}
									case 3: {
										int w = frame == 0 ? 43 : 38;
										graphics.setClip(bx, by, w, bugImage.getHeight());
										dg.drawImage(bugImage, bx - frame * 43, by, 0, DirectGraphics.FLIP_HORIZONTAL);
										break;
									}
									case 4: {
										int w = frame == 0 ? 38 : 43;
										graphics.setClip(bx, by, w, bugImage.getHeight());
										graphics.drawImage(bugImage, bx - 81 - frame * 38, by, 0);
										break;
									}
									default:
										break;
									}
									// Bugs 0 and 1 move diagonally down-left when facing 4 and
									// up-right otherwise. Bug 2 moves down-right when facing 3 and
									// up-left otherwise, one pixel per paint.
									if (j == 0) {
										if (values[52 + j] == 4) {
											values[55 + j]--;
											values[58 + j]++;
										} else {
											values[55 + j]++;
											values[58 + j]--;
										}
									} else if (j == 1) {
										if (values[52 + j] == 4) {
											values[55 + j]--;
											values[58 + j]++;
										} else {
											values[55 + j]++;
											values[58 + j]--;
										}								
									
									} else if (j == 2) {
										if (values[52 + j] == 3) {
											values[55 + j]++;
											values[58 + j]++;
										} else {
											values[55 + j]--;
											values[58 + j]--;
										}
									}								
									
									if (rectContains(values[55 + j] - values[16], values[58 + j] - values[17], 80, 40, actors.x, actors.y)) {
										// The catch point is kept in values[63], values[64] so the
										// stage 17/18 animation (dm5) plays where the bug was
										// caught.
										values[63] = values[55 + j];
										values[64] = values[58 + j];
										flags[35 + j] = true;
										values[5] = 5;
										values[1] = 7;
										images[55] = null;
										break sceneObjects;
									}
								}
							}
							// Every 20 counts all three bugs reverse, so each paces back and forth
							// along its own diagonal.
							if (checkTimer(20, 1)) {
								if (values[52] == 4) {
									values[52] = 2;
								} else {
									values[52] = 4;
								}
								if (values[53] == 2) {
									values[53] = 4;
								} else {
									values[53] = 2;
								}
								if (values[54] == 3) {
									values[54] = 1;
								} else {
									values[54] = 3;
								}
							}
						}
						break;
						//////////////////////////////////////////////////////////////////////////////////////					
					case 18: 
						// Stage 18, map 13: the pursuer closes in at 3 px only while the actor is
						// inside the 180x100 area at (95,195). Contact stores the spot in
						// values[61]/[62] and in the overlay pair, moves the pursuer to (195,165)
						// and starts battle type 4.
						if (values[13] == 13) {
							if (images[55] == null) {
								images[55] = loadImage("/last.png");
							}							
							
							int lx = values[49] - values[16];
							int ly = values[50] - values[17];
							int frame = state[7] / 3 % 2;
							DirectGraphics dg = DirectUtils.getDirectGraphics(graphics);
							graphics.setClip(lx, ly, frame == 0 ? 32 : 34, images[55].getHeight());
							dg.drawImage(images[55], lx - 65 - frame * 32, ly, 0, DirectGraphics.FLIP_HORIZONTAL);
							if (rectContains(95 - values[16], 195 - values[17], 180, 100, actors.x, actors.y)) {
								if (values[49] - values[16] > actors.x) {
									values[49] -= 3;
								} else {
									values[49] += 3;
								}
								if (values[50] - values[17] > actors.y - 20) {
									values[50] -= 3;
								} else {
									values[50] += 3;
								}
								//碰撞
								if (rectContains(values[49] - values[16], values[50] - values[17], 62, 53, actors.x, actors.y)) {					
									values[61] = values[49];
									values[62] = values[50];
									layerPositions[13][4] = values[61];
									layerPositions[13][5] = values[62];
									 values[49] = 195;
									 values[50] = 165;

									values[5] = 4;
									values[1] = 7;
									images[55] = null;
									break sceneObjects;
								} else {
									checkTimer(20, 1);
								}
							}
						}
						break;	
					case 19: 	
						// Stage 19, map 14: a 99x68 pursuer with frames stacked vertically chases
						// at 2 px. checkTimer(6) keeps state[7]/3 at frames 0 and 1, and contact
						// starts battle type 6.
						if (values[13] == 14){
							if (images[55] == null) {
								images[55] = loadImage("/spite.png");
							}	
							if (values[49] - values[16] > actors.x) {
								values[49] -= 2;
							} else {
								values[49] += 2;
							}
							if (values[50] - values[17] > actors.y - 20) {
								values[50] -= 2;
							} else {
								values[50] += 2;
							}
							graphics.setClip(values[49] - values[16], values[50] - values[17], 99, 68);
							graphics.drawImage(images[55], values[49] - values[16], values[50] - values[17] - state[7] / 3 * 68, 0);
							if (rectContains(values[49] - values[16], values[50] - values[17], 99, 68, actors.x, actors.y)) {
								values[5] = 6;
								values[1] = 7;
								images[55] = null;
								break sceneObjects;
							}
							checkTimer(6, 1);
						}
						break;									
					}
				
					// After the stage objects come props that depend only on flags and the current
					// map.
					if (flags[42]){
						if (values[13] == 13){
							if (images[67] == null){
								images[67] = loadImage("/boshi.png");
							}
							graphics.setClip(0, 0, WIDTH, HEIGHT);
							graphics.drawImage(images[67], values[61] - values[16], values[62] - values[17], 0);
						} else {
							images[67] = null;
						}
					}

					if (flags[15] && values[13] == 6) {
						if (images[56] == null) {
							images[56] = loadImage("/open.png");		
						}
						graphics.setClip(0, 0,WIDTH,HEIGHT);
						graphics.drawImage(images[56], 38 - values[16] , 24 - values[17], 0);
			
					}
					if (!flags[25] && values[13] == 2) {
						if (images[56] == null) {
							images[56] = loadImage("/open_.png");		
						}
						graphics.setClip(0, 0,WIDTH,HEIGHT);
						// This picture in map 2 blinks: it is drawn only while the shared count is
						// below 10.
						if (state[7] < 10) {
							graphics.drawImage(images[56], 22 - values[16] , 95 - values[17], 0);
						}
					}	
			
					if (values[43] <= 13) {				
						if (values[13] == 15) {
							if (images[56] == null) {
								images[56] = loadImage("/jack.png");		
							}
			
							graphics.setClip(0, 0,WIDTH,HEIGHT);
							drawPixelBuffer(graphics, shadow, 130 - values[16] - 8, 90 - values[17] + 38);
							graphics.drawImage(images[56], 130 - values[16], 90 - values[17] ,0);
						}
					}		

					if (values[13] == 5 && !flags[33]) {
						if (images[56] == null) {
							images[56] = loadImage("/m60.png");		
						}
			
						graphics.setClip(0, 0,WIDTH,HEIGHT);
						graphics.drawImage(images[56], 30 - values[16] , 50 - values[17], 0);
			
					}					

				}
				// flags[29] plays the stage's death animation. While checkTimer(12) counts 0..11,
				// state[7]/3 steps through four frames; then the flag clears and slots 55 and 65
				// are freed.
				if(flags[29]){
					switch (values[43]) {
					case 5:   //DM3
						if (values[13] == 0) {
							if (images[55] == null) {
								images[55] = loadImage("/dm3.png");
							}	
					
							graphics.setClip(0, 0,WIDTH,HEIGHT);	
							graphics.setClip(238 - values[16], 140 - values[17], 43, 37);
							graphics.drawImage(images[55], 238 - values[16] - (state[7] / 3) * 43, 140 - values[17], 0);
							
						}
						break;					
					case 10:
						if (values[13] == 8) {
							if (images[55] == null) {
								images[55] = loadImage("/dm0.png");
							}	
					
							graphics.setClip(0, 0,WIDTH,HEIGHT);	
							graphics.setClip(130 - values[16], 90 - values[17], 54, 31);
							graphics.drawImage(images[55], 130 - values[16], 90 - values[17] - (state[7] / 3) * 31, 0);
							
						}
						break;					
				
					case 12:
						if (values[13] == 10) {
							if (images[55] == null) {
								images[55] = loadImage("/dm1.png");
							}	
					
							graphics.setClip(0, 0,WIDTH,HEIGHT);	
							graphics.setClip(75 - values[16], 80 - values[17], 54, 43);
							graphics.drawImage(images[55], 75 - values[16], 80 - values[17] - (state[7] / 3) * 43, 0);
							
						} else if (values[13] == 8) {
							if (images[65] == null) {
								images[65] = loadImage("/dm1.png");
							}	
							graphics.setClip(0, 0,WIDTH,HEIGHT);	
							graphics.setClip(values[63] - values[16], values[64] - values[17], 54, 43);
							graphics.drawImage(images[65], values[63] - values[16], values[64] - values[17] - (state[7] / 3) * 43, 0);
							
						}
						break;					
					case 13:
						if (values[13] == 10) {
							if (images[55] == null) {
								images[55] = loadImage("/dm1.png");
							}	
					
							graphics.setClip(0, 0,WIDTH,HEIGHT);	
							graphics.setClip(75 - values[16], 80 - values[17], 54, 43);
							graphics.drawImage(images[55], 75 - values[16], 80 - values[17] - (state[7] / 3) * 43, 0);
							
						} else if (values[13] == 8) {
							if (images[65] == null) {
								images[65] = loadImage("/dm1.png");
							}	
							graphics.setClip(0, 0,WIDTH,HEIGHT);	
							graphics.setClip(values[63] - values[16], values[64] - values[17], 54, 43);
							graphics.drawImage(images[65], values[63] - values[16], values[64] - values[17] - (state[7] / 3) * 43, 0);	
						}
							break;
					case 14:
						if (values[13] == 0) {
                            if (flags[44]) {
                                if (images[55] == null) {
									images[55] = loadImage("/dm2.png");
								}	
							
								graphics.setClip(0, 0,WIDTH,HEIGHT);	
								graphics.setClip(values[49] - values[16], values[50] - values[17], 44, 30);
								graphics.drawImage(images[55], values[49] - values[16], values[50] - values[17] - (state[7] / 3) * 30, 0);
                                
                            } else {
                                if (images[55] == null) {
									images[55] = loadImage("/dm1.png");
								}	
						
								graphics.setClip(0, 0,WIDTH,HEIGHT);	
								graphics.setClip(80 - values[16], 210 - values[17], 54, 43);
								graphics.drawImage(images[55], 80 - values[16], 210 - values[17] - (state[7] / 3) * 43, 0);
                                
							}
						}			
					
						break;					
					case 15:
						if (images[65] == null) {
							images[65] = loadImage("/dm2.png");
						}	
						graphics.setClip(0, 0,WIDTH,HEIGHT);	
						graphics.setClip(values[63] - values[16], values[64] - values[17], 44, 30);
						graphics.drawImage(images[65], values[63] - values[16], values[64] - values[17] - (state[7] / 3) * 30, 0);
						
						break;					
					case 16:   //DM3
						if (values[13] == 0) {
							if (images[55] == null) {
								images[55] = loadImage("/dm3.png");
							}	
					
							graphics.setClip(0, 0,WIDTH,HEIGHT);	
							graphics.setClip(400 - values[16], 370 - values[17], 43, 37);
							graphics.drawImage(images[55], 400 - values[16] - (state[7] / 3) * 43, 370 - values[17], 0);
							
						}
						break;					
					case 17:   //DM3
						if (values[13] == 0) {
							if (images[55] == null) {
								images[55] = loadImage("/dm3.png");
							}	
					
							graphics.setClip(0, 0,WIDTH,HEIGHT);	
							graphics.setClip(250 - values[16], 300 - values[17], 43, 37);
							graphics.drawImage(images[55], 250 - values[16] - (state[7] / 3) * 43, 300 - values[17], 0);
						} else if (values[13] == 12) {
							if (images[65] == null) {
								images[65] = loadImage("/dm5.png");
							}	
					
							graphics.setClip(0, 0,WIDTH,HEIGHT);	
							graphics.setClip(values[63] - values[16], values[64] - values[17], 43, 38);
							graphics.drawImage(images[65], values[63] - values[16] - (state[7] / 3) * 43, values[64] - values[17], 0);
							
						}
							break;
					case 18:   //dm5
						if (values[13] == 12) {
							if (images[55] == null) {
								images[55] = loadImage("/dm5.png");
							}	
					
							graphics.setClip(0, 0,WIDTH,HEIGHT);	
							graphics.setClip(values[63] - values[16], values[64] - values[17], 43, 38);
							graphics.drawImage(images[55], values[63] - values[16] - (state[7] / 3) * 43, values[64] - values[17], 0);
							
						}
							break;			
					case 19:   //dm4
						if (values[13] == 13) {
							if (images[55] == null) {
								images[55] = loadImage("/dm4.png");
							}	
					
							graphics.setClip(0, 0,WIDTH,HEIGHT);	
							graphics.setClip(values[61] - values[16], values[62] - values[17], 51, 36);
							graphics.drawImage(images[55], values[61] - values[16], values[62] - values[17] - (state[7] / 3) * 36, 0);
							
						}
						break;	
					case 20:	//dm6
						if (values[13] == 14) {
							if (images[55] == null) {
								images[55] = loadImage("/dm6.png");
							}	
							graphics.setClip(0, 0,WIDTH,HEIGHT);	
							graphics.setClip(values[49] - values[16], values[50] - values[17], 100, 67);
							graphics.drawImage(images[55], values[49] - values[16], values[50] - values[17] - (state[7] / 3) * 67, 0);
							
						}
						break;	
					
					}		
		
					if(flags[29])
					{
				
						if (checkTimer(12, 1)) {
				
							flags[29] = false;
						
					
							images[55] = null;
							images[65] = null;
						}
							
					}
				}
				// The actor's screen position is world position (values[22], values[23]) minus the
				// camera (values[16], values[17]). It is set only after the scene objects above, so
				// their collision tests use the previous paint's value.
				actors.x = values[22] - values[16];
				actors.y = values[23] - values[17];
				graphics.setClip(0, 0,WIDTH,HEIGHT);	
				// The shadow is centred on the actor's anchor point, which the slices below are
				// offset from.
				drawPixelBuffer(graphics, shadow, actors.x - (shadow.width >> 1), actors.y - (shadow.height >> 1));
		
				// 绘制角色当前帧的各个切片
				Image actorImage = images[31];
				DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
				boolean flipped = actors.mirrored;
				// Each 4-byte entry of the frame's point list draws one slice: an index into
				// actors.clips, flag bits (1 mirrors horizontally, 2 flips vertically) and signed
				// x/y offsets from the anchor. A mirrored actor negates the x offset and mirrors
				// every slice.
				byte[] frameData = actors.points[actors.frame];
				for (int p = 0; p < frameData.length; p += 4) {
					int clip = (frameData[p] & 0xff) << 2;
					int attr = frameData[p + 1] & 0xff;
					int srcX = actors.clips[clip] & 0xff;
					int srcY = actors.clips[clip + 1] & 0xff;
					int clipW = actors.clips[clip + 2] & 0xff;
					int clipH = actors.clips[clip + 3] & 0xff;
					boolean flipX = flipped;
					boolean flipY = false;
					int drawX = actors.x + (flipped ? -frameData[p + 2] : frameData[p + 2]);
					int drawY = actors.y + frameData[p + 3];
					if ((attr & 1) != 0) {
						flipX = !flipped;
					}
					if ((attr & 2) != 0) {
						flipY = true;
					}
					int transform = 0;
					if (flipX) {
						transform = DirectGraphics.FLIP_HORIZONTAL;
						drawX -= clipW;
						// DirectGraphics flips the whole sheet, so the source moves to its
						// mirrored place: in a 100-px sheet a 20-px slice at x=10 is read at
						// 100-10-20=70. drawX moves left by the slice width so the slice extends
						// leftward from its offset.
						srcX = actorImage.getWidth() - srcX - clipW;
					}
					if (flipY) {
						transform |= DirectGraphics.FLIP_VERTICAL;
						drawY -= clipH;
						srcY = actorImage.getHeight() - srcY - clipH;
					}
					// Slices entirely above or below the screen are skipped, and partly visible
					// ones are trimmed to the screen height: a slice at y=-5 loses its top 5 rows.
					if (drawY + clipH >= 0 && drawY < HEIGHT) {
						// 裁掉屏幕上下以外的部分
						if (drawY < 0) {
							srcY -= drawY;
							clipH += drawY;
							drawY = 0;
						} else if (drawY + clipH > HEIGHT) {
							clipH = HEIGHT - drawY;
						}
						if (transform == 0) {
							graphics.setClip(drawX, drawY, clipW, clipH);
							graphics.drawImage(actorImage, drawX - srcX, drawY - srcY, Graphics.TOP|Graphics.LEFT);
						} else {
							graphics.setClip(drawX, drawY, clipW, clipH);
							directGraphics.drawImage(actorImage, drawX - srcX, drawY - srcY, Graphics.TOP|Graphics.LEFT, transform);
						}
					}
				}
	
				// An overlay is drawn only while the actor's y is at or above the overlay's bottom
				// edge, so it hides the actor standing behind it. Lower down the actor walks in
				// front and the overlay is skipped.
				if (backgrounds != null) {
					graphics.setClip(0, 0,WIDTH,HEIGHT);
					int x = 0;
					int y = 0;
					for (int i = 0; i < backgrounds.length; i++) {
						// Overlay i of the current scene is placed at the pair
						// layerPositions[values[13]][2i], [2i+1]. The row for values[13] must exist and hold
						// two entries per background image.
						x = layerPositions[values[13]][i << 1] - values[16];
						y = layerPositions[values[13]][(i << 1) + 1] - values[17];
						if (actors.y <=(y + backgrounds[i].getHeight())) {
							int width = backgrounds[i].getWidth();
							int height = backgrounds[i].getHeight();
							// 是否在屏幕内
							boolean visible;
							if (width > 0 && height > 0) {
								int right = width + x;
								int bottom = height + y;
								visible = WIDTH > x && HEIGHT > y && (right < x || right > 0) && (bottom < y || bottom > 0);
							} else {
								visible = false;
							}
							if (visible)
								graphics.drawImage(backgrounds[i], x, y, 0);
						}			
					}
				}	

				// With the menu closed only the menu label is drawn, at the bottom left.
				if (!flags[0]) {
					graphics.setClip(0, 0, WIDTH, HEIGHT);
					graphics.setFont(font);
					graphics.setColor(0xffffff);
					graphics.drawString("菜单", 1, HEIGHT - font.getHeight(), 0);
				} else {
					// 绘制菜单
					int tabsWidth = images[32].getWidth();
					int tabsX = (WIDTH - tabsWidth) >> 1;
					int tabsHeight = images[32].getHeight() / 2;
					int tabsY = HEIGHT - tabsHeight - 15;
					graphics.setClip(tabsX, tabsY, tabsWidth, tabsHeight);
					graphics.drawImage(images[32], tabsX, tabsY, 0);
					graphics.setClip(tabsX + values[29] * 41, tabsY, 41, 23);
					graphics.drawImage(images[32], tabsX, tabsY - 23, 0);
					// 绘制子菜单
					graphics.setClip(0, 0, WIDTH, HEIGHT);
					switch (values[29]) {
					case MENU_MAIN:
						graphics.setColor(0x555555);
						graphics.fillRoundRect(16, 47, 144, 113, 10, 10);
						graphics.setColor(0x000000);
						graphics.drawRoundRect(16, 47, 144, 113, 10, 10);
						// The icon index is 35+values[4], so images 35 onward must cover every value
						// of values[4].
						graphics.drawImage(images[35 + values[4]], 52 + ((103 - images[35 + values[4]].getWidth()) / 2), (47 + 70) + ((font.getHeight()  -  images[35 + values[4]].getHeight()) / 2), 0);									
						drawOutlinedText(graphics, texts[38], 16+5, 87, 0, 0xe6e6e6);
						drawOutlinedText(graphics, texts[39], 16+5, 117, 0, 0xe6e6e6);
						graphics.setColor(0x550000);
						graphics.fillRect(55, 86 + (font.getHeight() - 9) / 2, 101, 10);
						graphics.setColor(0x220000);
						graphics.drawRect(55, 86 + (font.getHeight() - 9) / 2, 101, 10);	
						// ammo has 3 entries, so only values[4] from 1 to 3 shows a count.
						if (values[4] == 1 || values[4] == 2 || values[4] == 3) {
							drawNumber(graphics, ammo[values[4] - 1], 96, 142);
						}

						// The health fill is values[2] px wide inside a 101-px frame, so 100 fills
						// it.
						drawIcon(graphics, 0, 56, 87 + (font.getHeight() - 9) / 2, values[2]);
						drawStatusBar(graphics, 16 + 4, 51);
					break;
					case MENU_EQUIP:
						drawMenuPanel(graphics, 0, weapons, menuState[1]);
					break;
					case MENU_ITEM:
						drawMenuPanel(graphics, 1, counts, menuState[1]);
						
					break;
					case MENU_SETTING:
						// Settings panel: images 44 and 45 and the sound strip load on first view
						// and are freed when the menu closes. The highlight shows 18-px row s of
						// images[45], and the toggle shows frame values[41] of a 17-px strip.
						int s = menuState[1];		
						if (images[44] == null) {
							for (int i = 0; i < 2; i++) {
								images[i + 44] = loadImage("/sys_" + i + ".png");
							}
							images[64] = loadImage("/sound_.png");
						}
						int panelX = (WIDTH - images[44].getWidth()) >> 1;
						int panelY = (HEIGHT - images[44].getHeight()) >> 1;
						graphics.drawImage(images[44], panelX, panelY, 0);
						graphics.setClip(panelX + 3, panelY + 3 + s * 18, 63, 18);
						graphics.drawImage(images[45], panelX + 3, panelY + 3, 0);
						// 循环音开关
						graphics.setClip(panelX + 40, panelY + 3 + 54, 17, 20);
						graphics.drawImage(images[64], panelX + 40 - 17 * values[41], panelY + 3 + 54, 0);
						break;
					}
					// 返回文字
					graphics.setClip(0, 0, WIDTH, HEIGHT);
					graphics.setColor(0xffffff);
					graphics.setFont(font);
					graphics.drawString("返回", WIDTH - 1 - (font.charWidth('字') << 1), HEIGHT - font.getHeight(), 0);
				}				
				
				// The bubble is a 10x14 frame 65 pixels above the actor's position, and values[35]
				// picks the frame.
				if (flags[2]) {
					graphics.setClip(0, 0, WIDTH, HEIGHT);
					graphics.setClip(actors.x - 5, actors.y - 65, 10, 14);
					graphics.drawImage(images[54], actors.x - 5 - values[35] * 10, actors.y - 65, 0);
				}
				
				// Dialogue box: typeTextDown types into it, and a portrait stands on its top edge,
				// on the right for speaker 0 and on the left for the others.
				if (flags[3]) {
					graphics.setClip(0, 0, WIDTH, HEIGHT);
					int type = values[33];
					int x = 5;
					graphics.setColor(0x000000);
					graphics.fillRoundRect(x, 123, WIDTH - 5 - x, 60, 10, 10);
					graphics.setColor(0xdddddd);
					graphics.fillRoundRect(x + 1, 124, WIDTH - 7 - x, 58, 10, 10);				
					typeTextDown(graphics, x + 2, 125, WIDTH - 9 - x, 56, 0, 0xdddddd, 8);
				
					if (type != -1) {
						if (images[48 + type] == null) {
							images[48 + type] = loadImage("/s" + type + ".png");
						}
						int tx = 0;
						if (type == 0) {
							tx = WIDTH - x - images[48 + type].getWidth() - 10;
						} else {
							tx = x + 10;
						}
						int ty = 123 - images[48 + type].getHeight();
						graphics.setClip(0, 0, WIDTH, HEIGHT);
						graphics.drawImage(images[48 + type], tx, ty, 0);
					}
				} else if (flags[27]) {
					graphics.setClip(0, 0, WIDTH, HEIGHT);
					if (images[58] == null) {
						images[58] = loadImage("/titlebg.png");
					}
					graphics.drawImage(images[58], 0, 0, 0);
					// 绘制剧情
					drawTextPage(graphics, 3, 3, 0);
				}
			
			
				break;	
				
			case 7:
				// On the first paint with values[65] at 0 only the background is filled. Later
				// paints draw the progress bar.
				if (values[65] == 0) {
					graphics.setColor(0x242123);
					graphics.fillRect(0, 0, WIDTH, HEIGHT);
					values[65] = 1;  
				}else if(values[65] == 1){
					drawLoadingBar(graphics, state[7]);            //进度条
				}
				break;


		    case 8:
			    paintGame(graphics);
			    break;
			     

			case 9:
				graphics.setColor(0xae3838);
				graphics.fillRect(0, 0, WIDTH, HEIGHT);
				if (images[59] != null) {
					graphics.drawImage(images[59], (WIDTH - images[59].getWidth()) >> 1, (HEIGHT - images[59].getHeight()) >> 1, 0);
				}
				break;
			case 10:
				drawLoadingBar(graphics, state[7]);            //进度条
				break;
			case 11:	
				if (images[66] == null) {
					images[66] = loadImage("/end.png");
				}
				graphics.setColor(0x000000);
				graphics.fillRect(0, 0, WIDTH, HEIGHT);			
				graphics.drawImage(images[66], (WIDTH - images[66].getWidth()) >> 1, 3,0);
				typeTextUp(graphics, 0, 113, WIDTH, 98, 0xffffff, 0, 8);			
				break;		
							
			default:	
		
				break;
			}
			// Popups and text boxes are drawn after every sub-screen so they sit on top. The popup
			// wins when both are pending.
			if (flags[26]) {
				graphics.setClip(0, 0, WIDTH, HEIGHT);
				graphics.setColor(0x000000);
				graphics.fillRoundRect(28, 74, 120, 60, 10, 10);
				graphics.setColor(0xdddddd);
				graphics.fillRoundRect(29, 75, 118, 58, 10, 10);
				graphics.setColor(values[45]);
				graphics.drawString(texts[50], (WIDTH - font.stringWidth(texts[50])) >> 1, (HEIGHT - font.getHeight()) >> 1, 0);
			} else if (flags[4]) {
				// 绘制底部文本框
				graphics.setClip(0, 0, WIDTH, HEIGHT);
				graphics.setColor(0x000000);
				graphics.fillRoundRect(5, 118, WIDTH - 10, 60, 10, 10);
				graphics.setColor(0xdddddd);
				graphics.fillRoundRect(5 + 1, 118 + 1, WIDTH - 10 - 2, 58, 10, 10); 
				typeTextDown(graphics, 5 + 2, 118 + 2, WIDTH - 10 - 4, 56, 0, 0xdddddd, 8); 
			}
			break;
		case 3:
			drawTitleScreen(graphics);
			break;
		case 4:
			break;
		case 5:
			// Screen 5 draws its full-screen picture, and places its back label by getWidth and
			// getHeight instead of the fixed size.
			if(backImage == null){
				try{
					backImage = Image.createImage("/kefu.png");
				}catch(Exception ex){
				}

			} else{
				graphics.drawImage(backImage, 0, 0, 0);
			}
			graphics.setClip(0, 0, getWidth(), getHeight());
			graphics.drawString("返回", getWidth() - 1 - (font.charWidth('国') << 1), getHeight() - (font.charWidth('国') << 1) , 0);				
			break;				
		case 6:
			graphics.setClip(0, 0, WIDTH, HEIGHT);
			// pauseImage must be set before state 6 is entered.
			graphics.drawImage(pauseImage, (WIDTH - pauseImage.getWidth()) >> 1, (HEIGHT - pauseImage.getHeight()) >> 1, Graphics.TOP|Graphics.LEFT);
			break;
		default:
			break;
		}	
		
	}

	

    public final void run() {
        // Tick loop that runs until state[0] becomes non-zero. Each tick handles state[9], clears
        // the pressed key and last key code, repaints and sleeps. An exception restarts the loop
        // at once, skipping the repaint and the sleep.
        while (state[0] == 0) {
            try {
                // state[12]=1 discards all input, held keys included, at the start of each tick.
                if (state[12] == 1) {
                    state[4] = 0;
                    state[2] = 0;
                    state[3] = 0;
                }
                // Screens run 0, then 1, then 2. Screens 3, 5 and 6 return to 2 or to resumeState on
                // the 262144 bit; any other value does nothing here.
                switch (state[9]) {
                    case 0:
                        // The first tick of screen 0 sets the glyph reference texts[0], the fixed
                        // texts and the 80-ms tick. The logo then stays for 30 ticks.
                        if (images[1] == null) {
                            menuState = new int[8];
                            texts[0] = "\u5b57";
                            texts[1] = "\u72c4\u66f4\u65af\u53e4\u5b85\u662f\u72c4\u66f4\u65af\u5bb6\u65cf\u6240\u6709\u7684\u8c6a\u534e\u57ce\u5821\u5f0f\u5efa\u7b51\uff0c\u72c4\u66f4\u65af\u5bb6\u65cf\u6700\u540e\u4e00\u540d\u5b50\u5b59\u5eb7\u7eb3\uff0e\u5eb7\u7eb3\u662f\u4e00\u4f4d\u77e5\u540d\u7684\u9057\u4f20\u5b66\u5bb6\uff0c\u4ed6\u5bf9\u4e8e\u795e\u8bdd\u751f\u7269\u5c24\u4e3a\u8457\u8ff7\uff0c\u5728\u5bb6\u65cf\u6240\u7ed9\u4ed6\u7684\u5e9e\u5927\u8d22\u4ea7\u652f\u6301\u4e0b\uff0c\u4ed6\u9646\u7eed\u5b8c\u6210\u4e86\u4e0d\u5c11\u5408\u6210\u751f\u7269\u7684\u7814\u7a76\uff0c\u56e0\u6b64\u5438\u5f15\u4e86\u8457\u540d\u7684\u519b\u4e8b\u79d1\u6280\u96c6\u56e2\u300c\u706b\u95e8\u96c6\u56e2\u300d\u7684\u6ce8\u610f\uff0c\u4ed6\u4eec\u79d8\u5bc6\u51fa\u8d44\u652f\u6301\u5eb7\u7eb3\uff0e\u72c4\u66f4\u65af\u505a\u6700\u65b0\u7684\u7814\u7a76\uff0c\u4f46\u4e00\u76f4\u6ca1\u6709\u4eba\u77e5\u9053\u4ed6\u7684\u7814\u7a76\u9879\u76ee\u4e3a\u4f55\uff0c\u4e00\u76f4\u5230\u4e00\u67b6\u76f4\u5347\u673a\u5728\u6697\u591c\u964d\u843d\u53e4\u5b85\u540e\u4e0d\u4e45\uff0c\u4e00\u901a\u6765\u81ea\u72c4\u66f4\u65af\u53e4\u5b85\u7684\u6c42\u6551\u7535\u8bdd\u6253\u5230\u9644\u8fd1\u7684\u8b66\u5c40\u4e2d\uff0c\u8b66\u957f\u53ca\u526f\u8b66\u957f\u7acb\u5373\u5f00\u8f66\u5230\u53e4\u5b85\u4e2d\u63a2\u67e5\uff0c\u800c\u552f\u4e00\u7559\u5b88\u8b66\u5c40\u7684\u8b66\u5458\u5728\u5341\u4e8c\u5c0f\u65f6\u540e\u56e0\u548c\u8b66\u957f\u53ca\u526f\u8b66\u957f\u8054\u7edc\u4e0d\u4e0a\u800c\u7acb\u5373\u901a\u62a5\u5dde\u8b66\u652f\u63f4\u3002\u526f\u8b66\u957f\u845b\u4f26\u6709\u4e00\u4e2a\u59d0\u59d0\u6d01\u897f\u5361\u5728\u7f8e\u56fd\u8054\u90a6\u8c03\u67e5\u5c40\u62c5\u4efb\u63a2\u5458\uff0c\u5728\u83b7\u77e5\u5f1f\u5f1f\u5931\u8e2a\u7684\u6d88\u606f\u4e4b\u540e\uff0c\u7acb\u5373\u5411\u4e0a\u7ea7\u8bf7\u6c42\u8c03\u67e5\u8be5\u6848\u7684\u4efb\u52a1\uff0c\u526f\u5c40\u957f\u9a6c\u6797\u5927\u7565\u4e86\u89e3\u4e8b\u60c5\u5185\u5bb9\u4e4b\u540e\uff0c\u5f53\u4e0b\u6279\u51c6\u8fd9\u4ef6\u6848\u5b50\uff0c\u6d01\u897f\u5361\u5219\u5728\u9694\u65e5\u642d\u4e58\u98de\u673a\u524d\u5f80\uff0c\u5230\u8fbe\u673a\u573a\u540e\u5373\u79df\u4e86\u8f86\u8f66\u5f80\u72c4\u66f4\u65af\u53e4\u5b85\u65b9\u5411\u9a76\u53bb\uff0c\u4f46\u5728\u53e4\u5b85\u9644\u8fd1\u7684\u68ee\u6797\u9053\u8def\u4e2d\u56e0\u649e\u51fb\u4e0d\u660e\u751f\u7269\u800c\u5bfc\u81f4\u7ffb\u8f66\uff0c\u6240\u5e78\u6d01\u897f\u5361\u53ea\u6709\u4e00\u70b9\u70b9\u7684\u64e6\u4f24\uff0c\u5979\u5927\u6b65\u5411\u7740\u53e4\u5b85\u8d70\u53bb\uff0c\u9ec4\u660f\u4e2d\u7684\u72c4\u66f4\u65af\u53e4\u5b85\u5c24\u5982\u4e00\u53ea\u5de8\u5927\u7684\u602a\u517d\uff0c\u4ee4\u4eba\u4e0d\u5bd2\u800c\u6144.......";
                            texts[2] = "";
                            texts[3] = "\u519b\u7528\u5200";
                            texts[4] = "\u624b\u67aa";
                            texts[5] = "M16\u6b65\u67aa";
                            texts[6] = "M60\u673a\u67aa";
                            texts[7] = "\u96f7\u795e\u4e4b\u65a7";
                            texts[8] = "\u4eba\u4f53\u590d\u539f\u5242";
                            texts[9] = "\u624b\u67aa\u5f39\u5323";
                            texts[10] = "\u6b65\u67aa\u5f39\u5323";
                            texts[11] = "\u673a\u67aa\u5f39\u7bb1";
                            texts[12] = "\u9632\u5f39\u80cc\u5fc3";
                            texts[27] = "\u8fd9\u662f\u4e00\u652f\u5192\u9669\u89e3\u8c1c\u578b\u7684RPG\u6e38\u620f,\u73a9\u5bb6\u5c06\u626e\u6f14FBI\u63a2\u5458\u6d01\u897f\u5361\u6f5c\u5165\u72c4\u66f4\u65af\u53e4\u5b85\u5bfb\u627e\u5f1f\u5f1f\u7684\u884c\u8e2a\uff0c\u5728\u6e38\u620f\u4e2d\u73a9\u5bb6\u5f97\u4e0d\u65ad\u7684\u56db\u5904\u63a2\u67e5\uff0c\u627e\u51fa\u4efb\u4f55\u7684\u86db\u4e1d\u9a6c\u8de1\uff0c\u540c\u65f6\u53c8\u5f97\u548c\u906d\u9047\u5230\u7684\u602a\u7269\u4f5c\u6218\uff0c\u5f53\u7136\u4ed4\u7ec6\u7684\u89c2\u770b\u6240\u53d1\u73b0\u7684\u6587\u4ef6\u5185\u5bb9\u4f1a\u6709\u52a9\u4e8e\u6e38\u620f\u7684\u8fdb\u884c\u30022:\u5411\u5de6\u4e0a\u8d70\u30024:\u5411\u53f3\u4e0a\u8d70\u30026:\u5411\u5de6\u4e0b\u8d70\u30028:\u5411\u53f3\u4e0b\u8d70\u30025\u53ca\u4e2d\u95f4\u952e:\u5f00\u95e8\u3001\u62ff\u53d6\u3001\u786e\u8ba4\u3001\u5bf9\u8bdd\u3001\u53d1\u52a8\u653b\u51fb\u3002\u2190\u53ca\u2192:\u5411\u5de6\u53f3\u79fb\u52a8\u529f\u80fd\u9009\u6846\u3002\u2191\u53ca\u2193:\u4e0a\u4e0b\u6372\u52a8\u529f\u80fd\u9009\u9879\u3002\u5de6\u8f6f\u952e\u83dc\u5355\uff0c\u53f3\u8f6f\u952e\u8fd4\u56de                 ";
                            texts[28] = "";
                            texts[29] = "^\u9700\u8981\u94a5\u5319!^";
                            texts[30] = "^\u83b7\u5f97\u94a5\u5319!^";
                            texts[31] = "^\u6d01\u897f\u5361\uff1a\u4ec0\u4e48\u4eba^";
                            texts[32] = "^\u6b64\u95e8\u6682\u65f6\u4e0d\u80fd\u6253\u5f00^";
                            texts[33] = "^\u673a\u5173\u5df2\u7ecf\u5f00\u542f^";
                            texts[34] = "\u83b7\u5f97";
                            texts[35] = "^";
                            texts[36] = " ";
                            texts[37] = "\u5728\u72c4\u66f4\u65af\u53e4\u5b85\u7684\u56db\u9031\u505c\u6ee1\u4e86\u95ea\u8457\u8b66\u793a\u706f\u7684\u8b66\u8f66\uff0c\u540c\u65f6\u6709\u4e09\u5bb6\u7535\u89c6\u53f0\u8bb0\u8005\u5728\u9031\u56f4\u62cd\u6444\uff0c\u5728\u5dde\u8b66\u7684\u6212\u62a4\u4e0b\uff0c\u6d01\u897f\u5361\u6276\u8457\u5f1f\u5f1f\u845b\u4f26\u8d70\u4e86\u51fa\u6765\uff0c\u5176\u540e\u8ddf\u8457\u662f\u5c0f\u9547\u8b66\u957f\u5a01\u5229\uff0c\u6700\u540e\u7531\u533b\u62a4\u4eba\u5458\u62ac\u8457\u62c5\u67b6\u628a\u72c4\u66f4\u65af\u535a\u58eb\u62ac\u4e86\u51fa\u6765\u9001\u4e0a\u6551\u62a4\u8f66\uff0c\u8fd9\u4e00\u5207\u770b\u6765\u4f3c\u4e4e\u662f\u843d\u5e55\u4e86\u3002\u7a81\u7136\u95f4\u9a76\u6765\u4e86\u4e8c\u8f86\u5927\u8d27\u67dc\u8f66\uff0c\u8f66\u5b50\u505c\u9760\u5728\u53e4\u5b85\u524d\uff0c\u8f66\u4e0a\u8df3\u4e0b\u6765\u4e00\u540d\u519b\u5b98\u5411\u8b66\u65b9\u53ca\u65b0\u95fb\u8bb0\u8005\u8981\u6c42\u64a4\u79bb\u53ca\u7981\u6b62\u62cd\u6444\uff0c\u800c\u5728\u6b64\u540c\u65f6\u7b2c\u4e00\u8f86\u8d27\u67dc\u8f66\u540e\u9762\u53c8\u9646\u7eed\u8df3\u4e0b\u6765\u4e86\u5341\u591a\u540d\u8377\u67aa\u5b9e\u5f39\u7684\u7279\u6218\u961f\u5458\uff0c\u7b2c\u4e8c\u8f86\u8d27\u67dc\u8f66\u540e\u9762\u5219\u8df3\u4e0b\u6765\u51e0\u540d\u8eab\u7a7f\u767d\u8272\u9632\u62a4\u8863\u53ca\u5934\u7f69\u7684\u5b9e\u9a8c\u4eba\u5458\u5e26\u8457\u88c5\u5907\u8fdb\u5165\u53e4\u5b85\u3002\u6d01\u897f\u5361\u548c\u845b\u4f26\u88ab\u9001\u4e0a\u6551\u62a4\u8f66\u540e\u5373\u9a76\u79bb\u73b0\u573a\uff0c\u5230\u8fbe\u533b\u9662\u6ca1\u591a\u4e45\u5979\u5c31\u5f97\u5230\u4e86\u6d88\u606f\uff0c\u7535\u89c6\u65b0\u95fb\u58f0\u79f0\u53e4\u5b85\u7684\u4e8b\u4ef6\u662f\u53ea\u5355\u7eaf\u7684\u5b9e\u9a8c\u5ba4\u610f\u5916\uff0c\u5c4b\u4e3b\u72c4\u66f4\u65af\u535a\u58eb\u9001\u533b\u4e0d\u6cbb\u6b7b\u4ea1\uff0c\u4e3a\u9632\u6709\u751f\u5316\u7ec6\u83cc\u6269\u6563\uff0c\u5df2\u7531\u519b\u65b9\u6d3e\u9063\u6218\u673a\u6295\u5c04\u71c3\u70e7\u5f39\u64a4\u5e95\u5c06\u72c4\u66f4\u65af\u53e4\u5b85\u6bc1\u706d\uff0c\u770b\u5b8c\u65b0\u95fb\u62a5\u5bfc\uff0c\u6d01\u897f\u5361\u5fc3\u88e1\u60f3\u8457\uff0c\u5bf9\u554a\uff0c\u6240\u6709\u7684\u8bc1\u636e\u4e5f\u90fd\u6d88\u5931\u4e86\uff01\uff01                                                             ";
                            texts[38] = "\u751f\u547d:";
                            texts[39] = "\u6b66\u5668:";
                            texts[40] = "\u5f39\u836f";
                            texts[41] = "\u8fd4\u56de\u6e38\u620f";
                            texts[42] = "\u5b58\u50a8\u6e38\u620f";
                            texts[43] = "\u8f7d\u5165\u6e38\u620f";
                            texts[44] = "\u97f3\u6548:";
                            texts[45] = "\u64cd\u4f5c\u8bf4\u660e";
                            texts[46] = "\u4e3b\u83dc\u5355";
                            texts[47] = "\u5173";
                            texts[48] = "\u5f00";
                            images[1] = loadImage("/monternet.png");
                            texts[49] = "\u4f7f\u7528";
                            state[5] = 80;
                        }
                        // After 30 ticks it raises the sound question (flags[43]), frees the logo
                        // and loads the loading frame for screen 1.
                        if (!checkTimer(30, 1)) break;
                        flags[43] = true;
                        images[1] = null;
                        state[9] = 1;
                        System.gc();
                        images[2] = loadImage("/loading.png");
                        break;
                    case 1:
                        // Key bit 131072 turns sound on and starts the title track, and key bit
                        // 262144 leaves it off. Either way the loading bar then runs for five
                        // ticks.
                        if (flags[43]) {
                            if ((state[2] & 131072) != 0) {
                                values[41] = 1;
                                playMusic("/0.mid");
                                flags[43] = false;
                                break;
                            }
                            if ((state[2] & 262144) == 0) break;
                            flags[43] = false;
                            break;
                        }
                        if (checkTimer(5, 1)) {
                            // After the bar it sets up the six-row wrapping main menu and
                            // allocates extraData. It sets the texts again, replacing some entries
                            // set on screen 0, and resets the inventory. It loads the player
                            // sprite, the shadow table, bar images 40-41, head strip 33 and weapon
                            // icons 35-39, and queues s0.dat's dialogue.
                            values[32] = -1;
                            menuState[1] = 0;
                            menuState[0] = 6;
                            menuState[2] = 1;
                            state[9] = 2;
                            extraData = new int[12];
                            texts[0] = "\u5b57";
                            texts[1] = "\u72c4\u66f4\u65af\u53e4\u5b85\u662f\u72c4\u66f4\u65af\u5bb6\u65cf\u6240\u6709\u7684\u8c6a\u534e\u57ce\u5821\u5f0f\u5efa\u7b51\uff0c\u72c4\u66f4\u65af\u5bb6\u65cf\u6700\u540e\u4e00\u540d\u5b50\u5b59\u5eb7\u7eb3\uff0e\u5eb7\u7eb3\u662f\u4e00\u4f4d\u77e5\u540d\u7684\u9057\u4f20\u5b66\u5bb6\uff0c\u4ed6\u5bf9\u4e8e\u795e\u8bdd\u751f\u7269\u5c24\u4e3a\u8457\u8ff7\uff0c\u5728\u5bb6\u65cf\u6240\u7ed9\u4ed6\u7684\u5e9e\u5927\u8d22\u4ea7\u652f\u6301\u4e0b\uff0c\u4ed6\u9646\u7eed\u5b8c\u6210\u4e86\u4e0d\u5c11\u5408\u6210\u751f\u7269\u7684\u7814\u7a76\uff0c\u56e0\u6b64\u5438\u5f15\u4e86\u8457\u540d\u7684\u519b\u4e8b\u79d1\u6280\u96c6\u56e2\u300c\u706b\u95e8\u96c6\u56e2\u300d\u7684\u6ce8\u610f\uff0c\u4ed6\u4eec\u79d8\u5bc6\u51fa\u8d44\u652f\u6301\u5eb7\u7eb3\uff0e\u72c4\u66f4\u65af\u505a\u6700\u65b0\u7684\u7814\u7a76\uff0c\u4f46\u4e00\u76f4\u6ca1\u6709\u4eba\u77e5\u9053\u4ed6\u7684\u7814\u7a76\u9879\u76ee\u4e3a\u4f55\uff0c\u4e00\u76f4\u5230\u4e00\u67b6\u76f4\u5347\u673a\u5728\u6697\u591c\u964d\u843d\u53e4\u5b85\u540e\u4e0d\u4e45\uff0c\u4e00\u901a\u6765\u81ea\u72c4\u66f4\u65af\u53e4\u5b85\u7684\u6c42\u6551\u7535\u8bdd\u6253\u5230\u9644\u8fd1\u7684\u8b66\u5c40\u4e2d\uff0c\u8b66\u957f\u53ca\u526f\u8b66\u957f\u7acb\u5373\u5f00\u8f66\u5230\u53e4\u5b85\u4e2d\u63a2\u67e5\uff0c\u800c\u552f\u4e00\u7559\u5b88\u8b66\u5c40\u7684\u8b66\u5458\u5728\u5341\u4e8c\u5c0f\u65f6\u540e\u56e0\u548c\u8b66\u957f\u53ca\u526f\u8b66\u957f\u8054\u7edc\u4e0d\u4e0a\u800c\u7acb\u5373\u901a\u62a5\u5dde\u8b66\u652f\u63f4\u3002\u526f\u8b66\u957f\u845b\u4f26\u6709\u4e00\u4e2a\u59d0\u59d0\u6d01\u897f\u5361\u5728\u7f8e\u56fd\u8054\u90a6\u8c03\u67e5\u5c40\u62c5\u4efb\u63a2\u5458\uff0c\u5728\u83b7\u77e5\u5f1f\u5f1f\u5931\u8e2a\u7684\u6d88\u606f\u4e4b\u540e\uff0c\u7acb\u5373\u5411\u4e0a\u7ea7\u8bf7\u6c42\u8c03\u67e5\u8be5\u6848\u7684\u4efb\u52a1\uff0c\u526f\u5c40\u957f\u9a6c\u6797\u5927\u7565\u4e86\u89e3\u4e8b\u60c5\u5185\u5bb9\u4e4b\u540e\uff0c\u5f53\u4e0b\u6279\u51c6\u8fd9\u4ef6\u6848\u5b50\uff0c\u6d01\u897f\u5361\u5219\u5728\u9694\u65e5\u642d\u4e58\u98de\u673a\u524d\u5f80\uff0c\u5230\u8fbe\u673a\u573a\u540e\u5373\u79df\u4e86\u8f86\u8f66\u5f80\u72c4\u66f4\u65af\u53e4\u5b85\u65b9\u5411\u9a76\u53bb\uff0c\u4f46\u5728\u53e4\u5b85\u9644\u8fd1\u7684\u68ee\u6797\u9053\u8def\u4e2d\u56e0\u649e\u51fb\u4e0d\u660e\u751f\u7269\u800c\u5bfc\u81f4\u7ffb\u8f66\uff0c\u6240\u5e78\u6d01\u897f\u5361\u53ea\u6709\u4e00\u70b9\u70b9\u7684\u64e6\u4f24\uff0c\u5979\u5927\u6b65\u5411\u7740\u53e4\u5b85\u8d70\u53bb\uff0c\u9ec4\u660f\u4e2d\u7684\u72c4\u66f4\u65af\u53e4\u5b85\u5c24\u5982\u4e00\u53ea\u5de8\u5927\u7684\u602a\u517d\uff0c\u4ee4\u4eba\u4e0d\u5bd2\u800c\u6144.......";
                            texts[2] = "";
                            texts[3] = "\u519b\u7528\u5200";
                            texts[4] = "\u624b\u67aa";
                            texts[5] = "M16\u6b65\u67aa";
                            texts[6] = "M60\u673a\u67aa";
                            texts[7] = "\u96f7\u795e\u4e4b\u65a7";
                            texts[8] = "\u4eba\u4f53\u590d\u539f\u5242";
                            texts[9] = "\u624b\u67aa\u5f39\u5323";
                            texts[10] = "\u6b65\u67aa\u5f39\u5323";
                            texts[11] = "\u673a\u67aa\u5f39\u7bb1";
                            texts[12] = "\u9632\u5f39\u80cc\u5fc3";
                            texts[27] = "\u8fd9\u662f\u4e00\u652f\u5192\u9669\u89e3\u8c1c\u578b\u7684RPG\u6e38\u620f,\u73a9\u5bb6\u5c06\u626e\u6f14FBI\u63a2\u5458\u6d01\u897f\u5361\u6f5c\u5165\u72c4\u66f4\u65af\u53e4\u5b85\u5bfb\u627e\u5f1f\u5f1f\u7684\u884c\u8e2a\uff0c\u5728\u6e38\u620f\u4e2d\u73a9\u5bb6\u5f97\u4e0d\u65ad\u7684\u56db\u5904\u63a2\u67e5\uff0c\u627e\u51fa\u4efb\u4f55\u7684\u86db\u4e1d\u9a6c\u8de1\uff0c\u540c\u65f6\u53c8\u5f97\u548c\u906d\u9047\u5230\u7684\u602a\u7269\u4f5c\u6218\uff0c\u5f53\u7136\u4ed4\u7ec6\u7684\u89c2\u770b\u6240\u53d1\u73b0\u7684\u6587\u4ef6\u5185\u5bb9\u4f1a\u6709\u52a9\u4e8e\u6e38\u620f\u7684\u8fdb\u884c\u30022:\u5411\u5de6\u4e0a\u8d70\u30024:\u5411\u5de6\u4e0b\u8d70\u30026:\u5411\u53f3\u4e0a\u8d70\u30028:\u5411\u53f3\u4e0b\u8d70\u30025\u53ca\u4e2d\u95f4\u952e:\u5f00\u95e8\u3001\u62ff\u53d6\u3001\u786e\u8ba4\u3001\u5bf9\u8bdd\u3001\u53d1\u52a8\u653b\u51fb\u3002\u2190\u53ca\u2192:\u5411\u5de6\u53f3\u79fb\u52a8\u529f\u80fd\u9009\u6846\u3002\u2191\u53ca\u2193:\u4e0a\u4e0b\u6372\u52a8\u529f\u80fd\u9009\u9879\u3002\u6218\u6597\u65f6\u6309*\u952e\u53ef\u5207\u6362\u81ea\u52a8\u653b\u51fb\u5f00\u5173\uff0c\u81ea\u52a8\u653b\u51fb\u4f1a\u964d\u4f4e\u6e38\u620f\u96be\u5ea6\uff0c\u5de6\u8f6f\u952e\u663e\u793a\u83dc\u5355\uff0c\u53f3\u8f6f\u952e\u53d6\u6d88\u3002                 ";
                            texts[28] = "       \u5173\u4e8e      \u661f\u6cb3\u4e92\u52a8\u72ec\u5bb6\u53d1\u884c  www.publisher.example      \u5ba2\u670d\u7535\u8bdd\uff1a     00000000       \u5ba2\u670d\u4fe1\u7bb1\uff1a         service@publisher.example";
                            texts[29] = "^\u9700\u8981\u94a5\u5319!^";
                            texts[30] = "^\u83b7\u5f97\u94a5\u5319!^";
                            texts[31] = "^\u6d01\u897f\u5361\uff1a\u4ec0\u4e48\u4eba^";
                            texts[32] = "^\u6b64\u95e8\u6682\u65f6\u4e0d\u80fd\u6253\u5f00^";
                            texts[33] = "^\u673a\u5173\u5df2\u7ecf\u5f00\u542f^";
                            texts[34] = "\u83b7\u5f97";
                            texts[35] = "^";
                            texts[36] = " ";
                            texts[37] = "\u5728\u72c4\u66f4\u65af\u53e4\u5b85\u7684\u56db\u9031\u505c\u6ee1\u4e86\u95ea\u8457\u8b66\u793a\u706f\u7684\u8b66\u8f66\uff0c\u540c\u65f6\u6709\u4e09\u5bb6\u7535\u89c6\u53f0\u8bb0\u8005\u5728\u9031\u56f4\u62cd\u6444\uff0c\u5728\u5dde\u8b66\u7684\u6212\u62a4\u4e0b\uff0c\u6d01\u897f\u5361\u6276\u8457\u5f1f\u5f1f\u845b\u4f26\u8d70\u4e86\u51fa\u6765\uff0c\u5176\u540e\u8ddf\u8457\u662f\u5c0f\u9547\u8b66\u957f\u5a01\u5229\uff0c\u6700\u540e\u7531\u533b\u62a4\u4eba\u5458\u62ac\u8457\u62c5\u67b6\u628a\u72c4\u66f4\u65af\u535a\u58eb\u62ac\u4e86\u51fa\u6765\u9001\u4e0a\u6551\u62a4\u8f66\uff0c\u8fd9\u4e00\u5207\u770b\u6765\u4f3c\u4e4e\u662f\u843d\u5e55\u4e86\u3002\u7a81\u7136\u95f4\u9a76\u6765\u4e86\u4e8c\u8f86\u5927\u8d27\u67dc\u8f66\uff0c\u8f66\u5b50\u505c\u9760\u5728\u53e4\u5b85\u524d\uff0c\u8f66\u4e0a\u8df3\u4e0b\u6765\u4e00\u540d\u519b\u5b98\u5411\u8b66\u65b9\u53ca\u65b0\u95fb\u8bb0\u8005\u8981\u6c42\u64a4\u79bb\u53ca\u7981\u6b62\u62cd\u6444\uff0c\u800c\u5728\u6b64\u540c\u65f6\u7b2c\u4e00\u8f86\u8d27\u67dc\u8f66\u540e\u9762\u53c8\u9646\u7eed\u8df3\u4e0b\u6765\u4e86\u5341\u591a\u540d\u8377\u67aa\u5b9e\u5f39\u7684\u7279\u6218\u961f\u5458\uff0c\u7b2c\u4e8c\u8f86\u8d27\u67dc\u8f66\u540e\u9762\u5219\u8df3\u4e0b\u6765\u51e0\u540d\u8eab\u7a7f\u767d\u8272\u9632\u62a4\u8863\u53ca\u5934\u7f69\u7684\u5b9e\u9a8c\u4eba\u5458\u5e26\u8457\u88c5\u5907\u8fdb\u5165\u53e4\u5b85\u3002\u6d01\u897f\u5361\u548c\u845b\u4f26\u88ab\u9001\u4e0a\u6551\u62a4\u8f66\u540e\u5373\u9a76\u79bb\u73b0\u573a\uff0c\u5230\u8fbe\u533b\u9662\u6ca1\u591a\u4e45\u5979\u5c31\u5f97\u5230\u4e86\u6d88\u606f\uff0c\u7535\u89c6\u65b0\u95fb\u58f0\u79f0\u53e4\u5b85\u7684\u4e8b\u4ef6\u662f\u53ea\u5355\u7eaf\u7684\u5b9e\u9a8c\u5ba4\u610f\u5916\uff0c\u5c4b\u4e3b\u72c4\u66f4\u65af\u535a\u58eb\u9001\u533b\u4e0d\u6cbb\u6b7b\u4ea1\uff0c\u4e3a\u9632\u6709\u751f\u5316\u7ec6\u83cc\u6269\u6563\uff0c\u5df2\u7531\u519b\u65b9\u6d3e\u9063\u6218\u673a\u6295\u5c04\u71c3\u70e7\u5f39\u64a4\u5e95\u5c06\u72c4\u66f4\u65af\u53e4\u5b85\u6bc1\u706d\uff0c\u770b\u5b8c\u65b0\u95fb\u62a5\u5bfc\uff0c\u6d01\u897f\u5361\u5fc3\u88e1\u60f3\u8457\uff0c\u5bf9\u554a\uff0c\u6240\u6709\u7684\u8bc1\u636e\u4e5f\u90fd\u6d88\u5931\u4e86\uff01\uff01                                                             ";
                            texts[38] = "\u751f\u547d:";
                            texts[39] = "\u6b66\u5668:";
                            texts[40] = "\u5f39\u836f";
                            texts[41] = "\u8fd4\u56de\u6e38\u620f";
                            texts[42] = "\u5b58\u50a8\u6e38\u620f";
                            texts[43] = "\u8f7d\u5165\u6e38\u620f";
                            texts[44] = "\u97f3\u6548:";
                            texts[45] = "\u64cd\u4f5c\u8bf4\u660e";
                            texts[46] = "\u7ed3\u675f\u6e38\u620f";
                            texts[47] = "\u5173";
                            texts[48] = "\u5f00";
                            texts[49] = "\u4f7f\u7528";
                            weapons[0] = 1;
                            weapons[1] = 1;
                            weapons[2] = 0;
                            weapons[3] = 0;
                            weapons[4] = 0;
                            counts[0] = 0;
                            counts[1] = 0;
                            counts[2] = 0;
                            counts[3] = 0;
                            counts[4] = 0;
                            // ammo starts at 10, 5 and 5.
                            ammo[0] = 10;
                            ammo[1] = 5;
                            ammo[2] = 5;
                            values[52] = 4;
                            values[53] = 2;
                            values[54] = 3;
                            values[55] = 125;
                            values[56] = 215;
                            values[57] = 175;
                            values[58] = 185;
                            values[59] = 150;
                            values[60] = 110;
                            loadSpriteData(actors, "/actor.bin");
                            // shadow table: width, height, then width * height ints
                            String shadowPath = "/shadow.trans";
                            try {
                                InputStream resourceAsStream = Main.instance.getClass().getResourceAsStream(shadowPath);
                                DataInputStream stream = new DataInputStream(resourceAsStream);
                                shadow.width = stream.readInt();
                                shadow.height = stream.readInt();
                                shadow.table = new int[shadow.width * shadow.height];
                                for (int index = 0; index < shadow.width * shadow.height; ++index) {
                                    shadow.table[index] = stream.readInt();
                                }
                                resourceAsStream.close();
                            } catch (Exception e) {
                            }
                            startAnimation(actors, 0, true);
                            for (int index = 0; index < 2; ++index) {
                                images[index + 40] = loadImage("/b" + index + ".png");
                            }
                            images[33] = loadImage("/head.png");
                            for (int index = 0; index < 5; ++index) {
                                images[index + 35] = loadImage("/i" + index + ".png");
                            }
                            if (values[41] == 1) {
                                playMusic("/0.mid");
                            }
                            loadMessages("/s0.dat");
                            values[2] = 100;
                        }
                        break;
                    case 2:
                        updateGame();
                        break;
                    case 3:
                        // Screens 3 and 5 advance the scroll each tick until key bit 262144
                        // returns to state 2.
                        advanceScroll();
                        if ((state[2] & 262144) == 0) break;
                        state[9] = 2;
                        break;
                    case 5:
                        advanceScroll();
                        if ((state[2] & 262144) == 0) break;
                        state[9] = 2;
                        break;
                    case 6:
                        // On the 262144 bit, moves to resumeState. If values[41] is 1, it also swaps
                        // /0.mid for /1.mid.
                        if ((state[2] & 262144) == 0) break;
                        state[9] = resumeState;
                        if (values[41] != 1) break;
                        stopMusic();
                        playMusic("/1.mid");
                }
                // Clears the pressed key after every tick so each press is handled once. Held keys
                // stay in state[3] until release.
                state[4] = 0;
                state[2] = 0;
                repaint();
                Thread.sleep(state[5]);
            } catch (Exception e) {
                continue;
            }
        }
        if (state[1] == 1) {
            Main.instance.destroyApp(true);
        }
    }

    public final void keyPressed(int keyCode) {
        // Each press replaces state[2] and state[3] with one bit: digits 0 to 9 give 1 to 512, '*'
        // 1024, '#' 2048, and codes -6 and -7 give 131072 and 262144, the keys for the bottom-left
        // and bottom-right labels. A key with a game action is then overwritten with that action's
        // bit (UP 4096, LEFT 8192, RIGHT 16384, DOWN 32768, FIRE 65536), so only the action bit is
        // seen.
        state[4] = keyCode;
        switch (keyCode) {
            case -6:
                state[2] = 131072;
                state[3] = 131072;
                break;
            case -7:
                state[2] = 262144;
                state[3] = 262144;
                break;
            case KEY_POUND:
                state[2] = 2048;
                state[3] = 2048;
                break;
            case KEY_STAR:
                state[2] = 1024;
                state[3] = 1024;
                break;
            case KEY_NUM0:
                state[2] = 1;
                state[3] = 1;
                break;
            case KEY_NUM1:
                state[2] = 2;
                state[3] = 2;
                break;
            case KEY_NUM2:
                state[2] = 4;
                state[3] = 4;
                break;
            case KEY_NUM3:
                state[2] = 8;
                state[3] = 8;
                break;
            case KEY_NUM4:
                state[2] = 16;
                state[3] = 16;
                break;
            case KEY_NUM5:
                state[2] = 32;
                state[3] = 32;
                break;
            case KEY_NUM6:
                state[2] = 64;
                state[3] = 64;
                break;
            case KEY_NUM7:
                state[2] = 128;
                state[3] = 128;
                break;
            case KEY_NUM8:
                state[2] = 256;
                state[3] = 256;
                break;
            case KEY_NUM9:
                state[2] = 512;
                state[3] = 512;
        }
        switch (getGameAction(keyCode)) {
            case UP:
                state[2] = 4096;
                state[3] = 4096;
                break;
            case LEFT:
                state[2] = 8192;
                state[3] = 8192;
                break;
            case RIGHT:
                state[2] = 16384;
                state[3] = 16384;
                break;
            case DOWN:
                state[2] = 32768;
                state[3] = 32768;
                break;
            case FIRE:
                state[2] = 65536;
                state[3] = 65536;
        }
    }

    public final void keyReleased(int keyCode) {
        // Only the held key is cleared. A press still in state[2] is handled on the next tick.
        state[3] = 0;
    }
}
