/*
 * Sets stage 20 and room 14 and loads that room, then walks right to the last event and fires it.
 * The stage must become 21 and a dialogue open. Closing the dialogue reaches the ending screen 11,
 * and once its text has started typing, the right soft key goes to the title.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J14: the stage-20 event in room 14 plays s13.dat, then the ending text, then the title. */
public class EndingTest extends Play {

    @Test
    public void lastEventLeadsThroughTheEndingToTheTitle() {
        toRoom0();
        closeDialogue();
        int[] v = values();
        v[43] = 20;
        v[13] = 12;
        v[24] = 14;
        v[1] = 5;
        until("room 14", () -> v[1] == 6 && v[13] == 14);
        walk(RIGHT, 30);
        assertEquals("at the last event", 1, v[32]);
        press(FIRE);
        assertEquals(21, v[43]);
        assertTrue("s13.dat", flags()[3]);
        closeDialogue();
        until("the ending", () -> v[1] == 11);
        int[] text = (int[]) field("extraData");
        until("the ending types out", () -> text[6] > 0);
        press(RIGHT_SOFT);
        until("the title", () -> v[1] == 0);
    }
}
