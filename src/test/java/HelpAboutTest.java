import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** J11: help scrolls its text over the title background; about shows its picture; the right soft key goes back. */
public class HelpAboutTest extends Play {

    @Test
    public void helpAndAboutOpenAndClose() {
        toTitle();
        press(RIGHT);
        press(RIGHT);
        press(FIRE);
        assertEquals("help", 3, state()[9]);
        int[] text = (int[]) field("extraData");
        until("the text scrolls", () -> text[5] > 20);
        press(RIGHT_SOFT);
        assertEquals(2, state()[9]);

        press(RIGHT);
        press(RIGHT);
        press(FIRE);
        assertEquals("about", 5, state()[9]);
        until("its picture", () -> field("backImage") != null);
        press(RIGHT_SOFT);
        assertEquals(2, state()[9]);
        assertEquals(0, values()[1]);
    }
}
