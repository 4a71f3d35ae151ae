import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;

import org.junit.After;
import org.junit.Assert;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet headless in MicroEmulator and plays it by keys, as a player would. The game's
 * state is static, so each test class runs in a JVM of its own (see the surefire settings).
 */
abstract class Play {
    static final int FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, STAR = 42;

    static GameCanvas canvas;

    /** What the emulator printed of exceptions thrown by the game, in paint among others. */
    static final StringBuffer errors = new StringBuffer();

    static void start() {
        final PrintStream err = System.err;
        System.setErr(new PrintStream(new OutputStream() {
            public void write(int b) {
                err.write(b);
                errors.append((char) b);
            }
        }, true));
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Main"});
        until("the canvas is shown", () -> Display.getDisplay(Main.instance).getCurrent() instanceof GameCanvas);
        canvas = (GameCanvas) Display.getDisplay(Main.instance).getCurrent();
    }

    @After
    public void nothingThrew() {
        Assert.assertEquals("exceptions printed", -1, errors.indexOf("Exception"));
    }

    /** From a fresh start: the sound question answered with no, then the title menu. */
    static void toTitle() {
        start();
        until("the sound question", () -> state()[9] == 1 && flags()[43]);
        press(RIGHT_SOFT);
        until("the title menu", () -> state()[9] == 2 && values()[1] == 0);
    }

    /** From the title: a new game, the intro skipped, room 0 with its opening dialogue. */
    static void toRoom0() {
        toTitle();
        press(FIRE);
        until("the intro", () -> values()[1] == 4);
        press(RIGHT_SOFT);
        until("room 0", () -> values()[1] == 6 && values()[13] == 0);
    }

    /**
     * Waits for the end of the game loop's pass, which clears the pressed bit: a key pressed
     * during a long pass (a screen loading its pictures) would be cleared unseen.
     */
    static void nextFrame() {
        state()[2] = 1 << 20;
        until("the end of a frame", () -> state()[2] == 0);
    }

    /** From room 0's spawn: walks to its pick-up and takes it. */
    static void takeRoom0PickUp() {
        walkBy(160 - 420, 442 - 400);
        press(FIRE);
    }

    /** Presses and releases a key, leaving the game two frames to see it. */
    static void press(int key) {
        nextFrame();
        canvas.keyPressed(key);
        sleep(200);
        canvas.keyReleased(key);
        sleep(40);
    }

    /** Holds a key down for the given time. */
    static void hold(int key, long millis) {
        canvas.keyPressed(key);
        sleep(millis);
        canvas.keyReleased(key);
        sleep(120);
    }

    /** Closes every dialogue line that is open, one FIRE a line. */
    static void closeDialogue() {
        for (int i = 0; i < 40 && (flags()[3] || flags()[4] || flags()[26]); i++) {
            press(FIRE);
        }
        Assert.assertFalse("dialogue still open", flags()[3] || flags()[4] || flags()[26]);
    }

    /** Holds a direction until the heroine has taken the given number of steps. */
    static void walk(int key, int steps) {
        int[] v = values();
        nextFrame();
        canvas.keyPressed(key);
        int taken = 0;
        long end = System.currentTimeMillis() + 20000;
        while (taken < steps && System.currentTimeMillis() < end) {
            int x = v[22], y = v[23];
            while (x == v[22] && y == v[23] && System.currentTimeMillis() < end) {
                sleep(2);
            }
            taken++;
        }
        canvas.keyReleased(key);
        sleep(200);
    }

    /** Walks by the given distance: so many steps up (or down), then so many left (or right). */
    static void walkBy(int dx, int dy) {
        int up = Math.round(-(2 * dx + 4 * dy) / 22f);
        int left = Math.round(-(4 * dx - 3 * dy) / 22f);
        walk(up >= 0 ? UP : DOWN, Math.abs(up));
        walk(left >= 0 ? LEFT : RIGHT, Math.abs(left));
    }

    interface Condition {
        boolean holds();
    }

    static void until(String what, Condition condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                Assert.fail("timed out waiting for " + what + ": screen " + state()[9] + "." + values()[1]);
            }
            sleep(20);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static Object field(String name) {
        try {
            Field f = GameCanvas.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static Object call(String name, Class<?>[] types, Object... args) throws Exception {
        Method m = GameCanvas.class.getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m.invoke(null, args);
    }

    static int[] state() {
        return (int[]) field("state");
    }

    static int[] values() {
        return (int[]) field("values");
    }

    static boolean[] flags() {
        return (boolean[]) field("flags");
    }
}
