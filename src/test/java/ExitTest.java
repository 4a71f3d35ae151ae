/*
 * Left from the first title entry wraps to entry 5. FIRE there must end the game loop, setting
 * state[0] to 1, and the emulator must then drop the MIDlet's context.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** J15: the title's last entry ends the MIDlet. */
public class ExitTest extends Play {

    @Test
    public void lastTitleEntryEndsTheMidlet() {
        toTitle();
        press(LEFT);
        assertEquals(5, ((int[]) field("menuState"))[1]);
        press(FIRE);
        until("the game loop ends", () -> state()[0] == 1);
        until("the MIDlet is gone", () -> MIDletBridge.getMIDletContext(Main.instance) == null);
    }
}
