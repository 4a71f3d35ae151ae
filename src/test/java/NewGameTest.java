import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** J3: a new game types out the intro, the right soft key skips it, and room 0 opens with s0.dat. */
public class NewGameTest extends Play {

    @Test
    public void newGameTypesTheIntroThenOpensRoom0WithItsDialogue() {
        toTitle();
        press(FIRE);
        until("the intro", () -> values()[1] == 4);
        int[] text = (int[]) field("extraData");
        until("the intro typing", () -> text[6] > 0);
        press(RIGHT_SOFT);
        until("the loading labels", () -> values()[1] == 5);
        until("room 0", () -> values()[1] == 6);
        assertEquals(0, values()[13]);
        assertEquals(420, values()[22]);
        assertEquals(400, values()[23]);
        assertTrue("the opening dialogue is open", flags()[3]);
        assertEquals("its first line is the heroine's", 0, values()[33]);
        until("her portrait", () -> ((Image[]) field("images"))[48] != null);
    }
}
