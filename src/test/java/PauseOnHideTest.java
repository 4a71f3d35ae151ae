/*
 * Answers the sound question with yes so the title music plays, then makes another screen current.
 * The game must switch to pause screen 6 and stop the player. Showing the canvas again must keep
 * screen 6 until the right soft key returns to the title menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.Test;

/** J13: hiding the canvas stops the music and shows the pause picture; the right soft key goes back. */
public class PauseOnHideTest extends Play {

    @Test
    public void hiddenCanvasPausesUntilTheRightSoftKey() {
        start();
        until("the sound question", () -> state()[9] == 1 && flags()[43]);
        press(LEFT_SOFT);
        until("the title menu", () -> state()[9] == 2);
        until("the music", () -> field("music") != null);
        Player music = (Player) field("music");
        assertEquals(Player.STARTED, music.getState());

        Display display = Display.getDisplay(Main.instance);
        display.setCurrent(new Form("call"));
        until("the pause screen", () -> state()[9] == 6);
        assertNotEquals("the music stops", Player.STARTED, music.getState());
        display.setCurrent(canvas);
        until("shown again", () -> display.getCurrent() == canvas);
        // Waits after the canvas is back, so that any return from screen 6 triggered by showing it
        // would already have happened before the check.
        sleep(300);
        assertEquals("the pause picture stays", 6, state()[9]);
        press(RIGHT_SOFT);
        assertEquals("the screen before", 2, state()[9]);
        assertEquals(0, values()[1]);
    }
}
