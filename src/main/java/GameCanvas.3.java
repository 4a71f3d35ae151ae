import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas that holds the whole game's state in shared static arrays: state, values,
 * texts, flags and images. Each slot index has a fixed meaning that every method must agree on.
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
     * 32, 0 and 8 are the MIDP Font constants FACE_MONOSPACE, STYLE_PLAIN and SIZE_SMALL. The
     * fixed width is what lets texts[0] serve as a per-character width in the layout maths.
     */
    private static Font font = Font.getFont(32, 0, 8);
    private static int[] menuState = null;
    private static StringBuffer buffer = new StringBuffer();
    private static String[] lines;
    private static int[] extraData = null;
    private static Actor actors = new Actor();
    private static Controller controller = new Controller();
    /**
     * Indexed by room number. Each non-null entry here lines up with the entry at the same index
     * in hotspots; both arrays have 16 entries.
     */
    private static String[][] imagePaths = {{"/m0-0.png", "/m0-1.png"}, null, null, null, null, null, null, null, {"/m8-0.png"}, null, null, null, {"/m12-0.png", "/m12-1.png"}, {"/m13-0.png", "/m13-1.png", "/boshi.png"}, null, null};
    private static int[][] hotspots = {{24, 169, 281, 61}, null, null, null, null, null, null, null, {302, 212}, null, null, null, {151, 59, 57, 192}, {122, 36, 140, 140, -10000, -10000}, null, null};
    private static Image[] backgrounds;
    private static int[] limits = new int[3];
    private static int[] counts = new int[5];
    private static int[] rect;

    /**
     * Runs once per frame and dispatches on the screen state in values[1]. Buttons are tested as
     * bits of state[2]; walking reads state[3] instead. flags[26] and flags[4] act as modal
     * overlays: while either is set, the frame only waits for bit 65536 to dismiss it.
     */
    private static void updateGame() {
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
        l1: switch (values[1]) {
            case 0:
                moveCursor((state[2] & 8192) != 0, (state[2] & 16384) != 0);
                if ((state[2] & 65536) != 0) {
                    switch (menuState[1]) {
                        case 0:
                            // Dropping these image references before System.gc() lets their memory
                            // be reclaimed before the intro screen allocates anything. The same
                            // null-then-gc order recurs wherever the screen changes.
                            images[3] = null;
                            images[4] = null;
                            images[5] = null;
                            System.gc();
                            values[1] = 4;
                            // The text box size is derived from the font. Rows are 98 / line
                            // height minus 2, and columns are 176 / width of texts[0] minus 1.
                            // Example: height 14 and width 12 give 5 rows of 13 characters. A
                            // texts[0] that measures 0 wide would divide by zero.
                            setText(texts[1], 98 / font.getHeight() - 2, 176 / font.stringWidth(texts[0]) - 1);
                            break l1;
                        case 1:
                            // On a successful load, images[58] is released and the room's images
                            // are reloaded before the loading state 5 begins. A failed load only
                            // shows a notice and stays on the menu.
                            if (loadGame()) {
                                images[58] = null;
                                flags[45] = true;
                                loadImages();
                                values[1] = 5;
                                break l1;
                            }
                            setPendingMessage("暂无记录!", 16711680);
                            break l1;
                        case 2:
                            setText(texts[27], 208 / font.getHeight() + 2, 135 / font.stringWidth(texts[0]) - 1);
                            state[9] = 3;
                            break l1;
                        case 3:
                            // Music is a 0/1 toggle in values[41]. The main menu plays /0.mid and
                            // the in-game menu plays /1.mid.
                            values[41] = values[41] == 1 ? 0 : 1;
                            if (values[41] == 1) {
                                playMusic("/0.mid");
                                break l1;
                            }
                            stopMusic();
                            break l1;
                        case 4:
                            setText(texts[28], 208 / font.getHeight() + 2, 135 / font.stringWidth(texts[0]) - 1);
                            state[9] = 5;
                            break l1;
                        case 5:
                            stopMusic();
                            // Both state[0] and state[1] are set to 1 after the music stops. The
                            // inner break falls through to the return below, so nothing else runs
                            // this frame.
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
                values[1] = 4;
                return;
            case 3:
            case 4:
                // Bit 262144 leaves the intro text. If music is on, it is stopped before the
                // in-game track starts, so two tracks never overlap. The intro's images are
                // released and /s0.dat is loaded before entering the loading state.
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
                // The three /d0 to /d2 images are loaded while state[7] is 0. They are released
                // before loadLevel runs, so they never share memory with the new room.
                if (state[7] == 0) {
                    for (int index = 0; index < 3; index++) {
                        images[index + 22] = loadImage(new StringBuffer().append("/d").append(index).append(".png").toString());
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
                if (flags[27]) {
                    int left = (state[2] & 4096) != 0 ? 1 : 0;
                    int right = (state[2] & 32768) != 0 ? 1 : 0;
                    int dir = left;
                    if (left != 0) {
                        extraData[2]--;
                        if (extraData[2] <= 0) {
                            extraData[2] = 0;
                        }
                    } else if (right != 0) {
                        extraData[2]++;
                        // Scroll position stays in 0 .. lines.length - extraData[8], so the last
                        // page still fills the extraData[8] visible lines. Example: 20 lines with
                        // 6 visible allow positions 0 to 14.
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
                // In room 2, the first time flags[25] is unset, a timed region sequence starts
                // once. flags[25] keeps it from being queued again.
                if (!flags[25] && values[13] == 2) {
                    if (checkTimer(15, 1)) {
                        int[] region;
                        setRegion(region = new int[]{1, 1, 1, 1, 1, 1, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3,
                                3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 1,
                                1});
                        flags[25] = true;
                        images[56] = null;
                    }
                } else {
                    int touchX = values[18];
                    int touchY = values[19];
                    int scrollX = touchX;
                    // Camera follows the player, clamped to the map edges
                    if (touchX > 78 && scrollX < values[20] - 98) {
                        // Eases the camera a quarter of the way toward the player each frame
                        // instead of jumping. The old offset is divided before it is multiplied,
                        // so integer rounding trims it slightly. Example: offset 0 with the player
                        // at x 178 gives target 100 and new offset 0 + 25 = 25. The next frame
                        // gives 25/4*3 + 25 = 18 + 25 = 43.
                        values[16] = values[16] / 4 * 3 + (scrollX - 78) / 4;
                    } else if (scrollX <= 78) {
                        values[16] = 0;
                    } else {
                        values[16] = values[20] - 176;
                    }
                    if (touchY > 124 && touchY < values[21] - 84) {
                        // Same quarter-step easing as the horizontal axis. Example: offset 0 with
                        // the player at y 224 gives (224 - 124) / 4 = 25.
                        values[17] = values[17] / 4 * 3 + (touchY - 124) / 4;
                    } else if (touchY <= 124) {
                        values[17] = 0;
                    } else {
                        values[17] = values[21] - 208;
                    }
                    // A positive values[14] or values[15] pins that axis to 0 and overrides the
                    // easing and clamps just computed. These checks must stay after the clamp
                    // code, or it would overwrite them.
                    if (values[14] > 0) {
                        values[16] = 0;
                    }
                    if (values[15] > 0) {
                        values[17] = 0;
                    }
                    // While a message is open (flags[3]), confirm advances it. Only when
                    // advanceMessage reports the last page does the stage in values[43] decide the
                    // follow-up.
                    if (flags[3]) {
                        if ((state[2] & 65536) != 0 && advanceMessage()) {
                            switch (values[43]) {
                                case 2:
                                    setPendingMessage("获得书房钥匙", 16711680);
                                    // The shared buffer is emptied before and after building each
                                    // message, so the next user always starts with an empty
                                    // buffer.
                                    buffer.delete(0, buffer.length());
                                    buffer.append(texts[34]);
                                    buffer.append(texts[36]);
                                    buffer.append(addAmount(4, 1));
                                    buffer.append(texts[36]);
                                    buffer.append(addAmount(0, 1));
                                    buffer.append(texts[36]);
                                    buffer.append(incrementCount(2, 1));
                                    buffer.append(texts[36]);
                                    buffer.append(addAmount(1, 2));
                                    showText(buffer.toString());
                                    buffer.delete(0, buffer.length());
                                    // Moving the stage from 2 to 3 means this reward is granted
                                    // only once.
                                    values[43] = 3;
                                    break;
                                case 14:
                                    flags[40] = false;
                                    break;
                                case 21:
                                    setText(texts[37], 98 / font.getHeight() - 2, 176 / font.stringWidth(texts[0]) - 1);
                                    values[1] = 11;
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        if (!flags[0]) {
                            int moving = 1;
                            int facing = values[25];
                            if (flags[5]) {
                                // A scripted walk plays the moves in rect one per frame. It resets
                                // at the end, and in room 2 the end triggers /s14.dat exactly
                                // once, guarded by flags[28].
                                setPlayerMode(facing = rect[values[42]]);
                                values[42]++;
                                if (values[42] == rect.length) {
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
                                moving = 0;
                                // When no direction is held, the actor's dir 2 and 3 are mapped
                                // back to 0 and 1 before the idle animation restarts.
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
                                Actor actor = actors;
                                byte dir = actors.dir;
                                int step = 1;
                                byte newDir = dir;
                                Actor target = actor;
                                // A new walk animation starts only when the previous one has
                                // finished. newDir must also be below dirCount, because it indexes
                                // frames[newDir]. Otherwise the current animation keeps playing
                                // and only the position changes.
                                if (actor.finished && newDir < target.dirCount) {
                                    target.looping = true;
                                    target.dir = (byte) newDir;
                                    target.frameCount = (byte) target.frames[newDir].length;
                                    target.frameIndex = 0;
                                    target.frame = target.frames[target.dir][0];
                                    target.finished = false;
                                }
                                movePlayer(facing);
                            } else {
                                startAnimation(actors, actors.dir, true);
                            }
                            values[25] = facing;
                        }
                        Actor actor;
                        // Animation advance. A looping actor wraps frameIndex back to 0. A
                        // non-looping one holds its last frame. Either way, reaching the end sets
                        // finished, which is what lets the movement code restart a direction.
                        if (!(actor = actors).finished || actor.looping) {
                            // Guards against a frameIndex already past the end, for example after
                            // frameCount shrank when the direction changed. A non-looping clamp of
                            // frameCount - 1 is raised to 0 when frameCount is 0, so the frames
                            // lookup never uses index -1.
                            if (actor.frameIndex > actor.frameCount - 1) {
                                if (actor.looping) {
                                    actor.frameIndex = 0;
                                } else {
                                    actor.frameIndex = (byte) (actor.frameCount - 1);
                                    if (actor.frameIndex < 0) {
                                        actor.frameIndex = 0;
                                    }
                                }
                                actor.finished = true;
                            }
                            actor.tick++;
                            // tick counts frames shown at the current frameIndex. The frame
                            // advances only once tick reaches that frame's own duration from
                            // durations[dir][frameIndex]. Example: duration 3 shows each frame for
                            // 3 updates.
                            if (actor.tick >= actor.durations[actor.dir][actor.frameIndex]) {
                                actor.tick = 0;
                                actor.frameIndex++;
                                if (actor.frameIndex > actor.frameCount - 1) {
                                    if (actor.looping) {
                                        actor.frameIndex = 0;
                                        actor.finished = true;
                                    } else {
                                        actor.frameIndex = (byte) (actor.frameCount - 1);
                                        actor.finished = true;
                                    }
                                }
                                // frame is refreshed only when the index moved. That keeps it
                                // equal to frames[dir][frameIndex] after every advance.
                                actor.frame = actor.frames[actor.dir][actor.frameIndex];
                            }
                        }
                    }
                }
                // The pause menu (flags[0]) and room interaction run only when no message is open.
                if (!flags[3]) {
                    if (flags[0]) {
                        int changed = 0;
                        if ((state[2] & 8192) != 0) {
                            // The pause-menu tab in values[29] wraps in both directions over 0 to
                            // 3. Example: up from 0 gives 3, and down from 3 gives 0.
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
                            // Closing the menu also frees images 44, 45 and 64, but only if
                            // images[44] was loaded.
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
                        // Changing tab resets the cursor in menuState[1] to the top. menuState[0]
                        // becomes the entry count: 6 fixed options for tab 3, or the number of
                        // held items from countItems for tabs 1 and 2.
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
                        // The cursor and selection apply only to tabs 1 to 3; tab 0 has no list.
                        if (values[29] == 3 || values[29] == 1 || values[29] == 2) {
                            moveCursor((state[2] & 4096) != 0, (state[2] & 32768) != 0);
                            if ((state[2] & 131072) != 0) {
                                if (values[29] == 1) {
                                    values[4] = findItem(0, menuState[1]);
                                }
                                if (values[29] == 2) {
                                    int slot = 0;
                                    break;
                                }
                            } else if ((state[2] & 65536) != 0) {
                                switch (values[29]) {
                                    case 1:
                                        values[4] = findItem(0, menuState[1]);
                                        showText(new StringBuffer().append(texts[49]).append(texts[3 + values[4]]).toString());
                                        return;
                                    case 2:
                                        int result;
                                        // findItem returns -1 when nothing matches the cursor. In
                                        // that case nothing is consumed and no message is shown.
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
                                                    // Results 1 to 3 write limits[0] to limits[2],
                                                    // because limits has exactly 3 slots. Result 0 and
                                                    // result 4 change values[2] and values[3] instead.
                                                    limits[result - 1] += 15;
                                                    break;
                                                case 2:
                                                    limits[result - 1] += 30;
                                                    break;
                                                case 3:
                                                    limits[result - 1] += 50;
                                                    break;
                                                case 4:
                                                    values[3] += 50;
                                                    if (values[3] > 100) {
                                                        values[3] = 100;
                                                        break;
                                                    }
                                                    break;
                                            }
                                            // The used item's count drops after its effect is
                                            // applied. counts has 5 slots, which matches results 0
                                            // to 4. The message picks texts[result + 8].
                                            counts[result]--;
                                            showText(new StringBuffer().append(texts[49]).append(texts[result + 8]).toString());
                                            return;
                                        }
                                        return;
                                    case 3:
                                        switch (menuState[1]) {
                                            case 0:
                                                flags[0] = false;
                                                values[29] = 0;
                                                return;
                                            case 1:
                                                // Save reports success on its own line. A failed
                                                // save returns silently.
                                                if (saveGame()) {
                                                    showText("保存成功!");
                                                    break;
                                                } else {
                                                    return;
                                                }
                                            case 2:
                                                if (loadGame()) {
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
                                                setText(texts[27], 208 / font.getHeight() - 1, 135 / font.stringWidth(texts[0]) - 1);
                                                flags[27] = true;
                                                return;
                                            case 5:
                                                // Returning to the title resets all game state and
                                                // clears the menu flag first, so the next update
                                                // starts at the title menu.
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
                    // Bit 131072 opens the pause menu.
                    if ((state[2] & 131072) != 0) {
                        flags[0] = true;
                        System.gc();
                        return;
                    }
                    if ((state[2] & 65536) != 0) {
                        // Here a fixed map point (120, 200) is shifted by the camera offsets
                        // before it is compared with actors.x and actors.y. The room pickups below
                        // instead test values[22] and values[23] unshifted. flags[31] makes this
                        // grant happen only once.
                        if (flags[30] && values[13] == 0 && !flags[31] && rectsOverlap(120 - values[16], 200 - values[17], 60, 80, actors.x, actors.y)) {
                            flags[2] = false;
                            values[35] = -1;
                            buffer.delete(0, buffer.length());
                            buffer.append(addAmount(4, 1));
                            showText(buffer.toString());
                            buffer.delete(0, buffer.length());
                            flags[31] = true;
                            return;
                        }
                        // One-time pickups placed in certain rooms
                        int hit = 0;
                        // Each pickup is guarded by its own flag (46 to 51), so it is granted once
                        // per game. values[35] is set to -1 after each grant.
                        switch (values[13]) {
                            case 0:
                                if (!flags[46] && rectsOverlap(145, 435, 30, 15, values[22], values[23])) {
                                    hit = 1;
                                    buffer.delete(0, buffer.length());
                                    buffer.append(texts[34]);
                                    buffer.append(texts[36]);
                                    buffer.append(addAmount(0, 1));
                                    showText(buffer.toString());
                                    buffer.delete(0, buffer.length());
                                    values[35] = -1;
                                    flags[46] = true;
                                }
                                break;
                            case 2:
                                if (!flags[47] && rectsOverlap(200, 95, 30, 15, values[22], values[23])) {
                                    hit = 1;
                                    buffer.delete(0, buffer.length());
                                    buffer.append(texts[34]);
                                    buffer.append(texts[36]);
                                    buffer.append(addAmount(0, 1));
                                    showText(buffer.toString());
                                    buffer.delete(0, buffer.length());
                                    values[35] = -1;
                                    flags[47] = true;
                                }
                                break;
                            case 4:
                                if (!flags[50] && rectsOverlap(55, 105, 30, 15, values[22], values[23])) {
                                    hit = 1;
                                    buffer.delete(0, buffer.length());
                                    buffer.append(texts[34]);
                                    buffer.append(texts[36]);
                                    buffer.append(addAmount(0, 1));
                                    showText(buffer.toString());
                                    buffer.delete(0, buffer.length());
                                    values[35] = -1;
                                    flags[50] = true;
                                }
                                break;
                            case 7:
                                if (!flags[48] && rectsOverlap(75, 130, 30, 15, values[22], values[23])) {
                                    hit = 1;
                                    buffer.delete(0, buffer.length());
                                    buffer.append(texts[34]);
                                    buffer.append(texts[36]);
                                    buffer.append(addAmount(0, 1));
                                    showText(buffer.toString());
                                    buffer.delete(0, buffer.length());
                                    values[35] = -1;
                                    flags[48] = true;
                                }
                                break;
                            case 10:
                                if (!flags[49] && rectsOverlap(90, 80, 30, 15, values[22], values[23])) {
                                    hit = 1;
                                    buffer.delete(0, buffer.length());
                                    buffer.append(texts[34]);
                                    buffer.append(texts[36]);
                                    buffer.append(addAmount(0, 1));
                                    showText(buffer.toString());
                                    buffer.delete(0, buffer.length());
                                    values[35] = -1;
                                    flags[49] = true;
                                }
                                break;
                            case 13:
                                if (!flags[51] && rectsOverlap(205, 185, 30, 15, values[22], values[23])) {
                                    hit = 1;
                                    buffer.delete(0, buffer.length());
                                    buffer.append(texts[34]);
                                    buffer.append(texts[36]);
                                    buffer.append(addAmount(0, 1));
                                    showText(buffer.toString());
                                    buffer.delete(0, buffer.length());
                                    values[35] = -1;
                                    flags[51] = true;
                                }
                                break;
                            default:
                                break;
                        }
                        int handled = hit;
                        int done = 0;
                        // Doors and interactive spots of the current room
                        switch (values[13]) {
                            case 0:
                                switch (values[32]) {
                                    case 0:
                                        // flags[12] opens the door to room 4. The region sequence
                                        // runs only while flags[34] is unset; flags[34] is set by
                                        // a conversation in room 4.
                                        if (flags[12]) {
                                            values[24] = 4;
                                            done = 1;
                                            if (!flags[34]) {
                                                int[] region;
                                                setRegion(region = new int[]{2, 4, 4, 4, 1, 1, 1, 1, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4,
                                                        1, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 1, 1, 4, 4, 4, 4, 4});
                                            }
                                            break;
                                        }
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
                                        if (flags[23]) {
                                            // Entering room 15 at stage 1 starts /s3.dat and moves
                                            // to stage 2. /jack.png is loaded for every entry up
                                            // to stage 13.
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
                                            // flags[38] makes this region sequence play only on
                                            // the first entry into room 6.
                                            if (!flags[38]) {
                                                int[] region;
                                                setRegion(region = new int[]{2, 2, 2, 2, 2, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 2, 2,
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
                                        // The key is granted only at stage 0, so later presses do
                                        // nothing.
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
                                        // Rewards here need stage exactly 15 and move it to 16,
                                        // which makes them one-shot.
                                        if (values[43] == 15) {
                                            addAmount(0, 1);
                                            addAmount(1, 1);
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
                                        // The first talk plays /s10.dat and sets flags[34]. Every
                                        // later talk plays /s11.dat.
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
                                        // flags[33] makes this grant one-shot. It sets stage 15
                                        // and the key flag, and it resets values[47] and
                                        // values[49] to values[51] unless flags[44] is already
                                        // set.
                                        if (!flags[33]) {
                                            values[43] = 15;
                                            flags[11] = true;
                                            incrementCount(3, 1);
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
                                        if (values[43] == 13) {
                                            int[] region;
                                            setRegion(region = new int[]{3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 2, 2, 2, 2, 3, 3, 3,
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
                                        // The mechanism opens only at stage 6, moving it to 7. The
                                        // open.png image replaces images[56].
                                        if (values[43] == 6) {
                                            flags[15] = true;
                                            showText("机关已经打开!");
                                            values[43] = 7;
                                            images[56] = loadImage("/open.png");
                                        }
                                        break;
                                    case 3:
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
                                        // Stage 7 is needed here, and the stage becomes 8. Leaving
                                        // the room at stage 8 then plays /s6.dat.
                                        if (values[43] == 7) {
                                            flags[19] = true;
                                            addAmount(2, 1);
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
                                        if (flags[19]) {
                                            values[24] = 11;
                                            flags[18] = true;
                                            done = 1;
                                            // flags[18] is set on entry. The exit of room 11
                                            // checks it, so the way back stays open afterwards.
                                            if (!flags[39]) {
                                                int[] region;
                                                setRegion(region = new int[]{1, 1, 1, 1, 1, 1, 3, 3, 3, 3, 3, 1, 1, 1, 1, 1, 1, 1,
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
                                        if (values[43] == 10) {
                                            values[43] = 11;
                                            buffer.delete(0, buffer.length());
                                            buffer.append(texts[34]);
                                            buffer.append(texts[36]);
                                            buffer.append(incrementCount(4, 1));
                                            buffer.append(texts[36]);
                                            buffer.append(addAmount(1, 1));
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
                                        // The stage moves from 17 to 18 only on the first entry.
                                        // The door into room 13 works at every stage.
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
                                        // scripted region once, then moves the stage to 4.
                                        if (values[43] == 3) {
                                            startMessages(texts[31]);
                                            int[] region;
                                            setRegion(region = new int[]{2, 2, 2, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4,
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
                        // values[32] is consumed here whether or not anything happened. It is
                        // reset to -1 so the same spot is not handled again on the next confirm
                        // press.
                        values[32] = -1;
                        // A door sets done after writing the target room into values[24].
                        // Switching to state 5 runs the loading screen, and flags[2] is cleared
                        // before the new room starts.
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
                // frames wait on checkTimer(5, 1) before menuUpdateInit and state 8.
                if (values[65] == 0) {
                    values[65] = 1;
                    state[7] = 0;
                    return;
                } else if (values[65] == 1 && checkTimer(5, 1)) {
                    values[65] = 0;
                    menuUpdateInit();
                    values[1] = 8;
                    return;
                }
                break;
            case 8:
                switch (values[10]) {
                    case 0:
                        switch (values[11]) {
                            case 0:
                                // values[11] flips between 0 and 1 on every 5-tick timer expiry.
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
                        // Math.abs(nextInt() % 5) yields 0 to 4, because the remainder of a
                        // negative int is negative. Example: values[38] = 20 means the switch
                        // fires somewhere between the 21st and 25th increment of values[39]. The
                        // counter resets to 0 even when values[8] == 1 blocks the switch.
                        if (values[39] > values[38] + Math.abs(random.nextInt() % 5)) {
                            if (values[8] != 1) {
                                values[10] = 1;
                            }
                            values[39] = 0;
                            break;
                        }
                        break;
                    case 1:
                        // When values[5] is 2, handleHit runs after two 2-tick timer phases;
                        // otherwise it runs after one. Either way values[10] goes back to 0 first.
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
                // The frame counter values[6] cycles 0 to 5 for values[4] 0 and 1, and 0 to 1 for
                // values[4] 2 and 3. values[8] = 1 holds that animation until the tickCounter
                // phases bring it back to 0.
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
                updateWeaponSwitch();
                return;
            case 9:
                // dead.png is loaded lazily once per visit. It is released when bit 262144 returns
                // to the title.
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
                if (checkTimer(5, 1)) {
                    releaseEffectImages();
                    // flags[6] chooses between a full loadLevel, which can show a stage-specific
                    // line for stage 13 or 15, and loadMapImages alone. Both paths reload images
                    // and resume play in state 6.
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
                // Bit 262144 leaves the end screen. State is reset and the text and images[66] are
                // released before the title menu.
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
}
