import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** J6: a pick-up is granted once; a key opens its door; the stage moves the story and its dialogue. */
public class StoryTest extends Play {

    @Test
    public void pickUpsKeysAndDialogueMoveTheStory() throws Exception {
        toRoom0();
        closeDialogue();
        int[] v = values();
        int[] counts = (int[]) field("counts");

        // A dialogue line of two whole pages types its second page from the first line not yet shown.
        // Its sizes are set once it is open, so its typing time does not hang on the machine's font.
        int[] text = (int[]) field("extraData");
        int perPage = 3, perLine = 4;
        String line = "aaaaaaaaaaaaaaaaaaaaaaaa";
        call("startMessages", new Class<?>[] {String.class}, "^" + line + "^");
        call("setText", new Class<?>[] {String.class, int.class, int.class}, line, perPage + 1, perLine);
        until("the line typed out", () -> text[1] == 1);
        assertEquals("the second page starts after the first", perPage, text[2]);
        assertEquals("and shows a whole page", perPage, text[6]);
        closeDialogue();

        // Stage 6's object belongs to room 6 and stays out of the shared picture slot elsewhere.
        v[43] = 6;
        nextFrame();
        nextFrame();
        assertNull(((Image[]) field("images"))[56]);
        v[43] = 0;

        takeRoom0PickUp();
        assertTrue(((String[]) field("lines"))[0].startsWith("获得"));
        assertEquals(1, counts[0]);
        closeDialogue();
        press(FIRE);
        assertFalse("granted once", flags()[4]);
        assertEquals(1, counts[0]);

        walkBy(203 - 160, 254 - 442);
        press(FIRE);
        until("room 1", () -> v[1] == 6 && v[13] == 1);
        walk(UP, 11);
        assertEquals("at the key", 1, v[32]);
        press(FIRE);
        assertEquals("获得会议室钥匙", ((String[]) field("texts"))[50]);
        assertEquals(1, v[43]);
        closeDialogue();
        walk(DOWN, 8);
        press(FIRE);
        until("room 0", () -> v[1] == 6 && v[13] == 0);

        walkBy(113 - 215, 214 - 270);
        press(FIRE);
        until("room 15", () -> v[1] == 6 && v[13] == 15);
        assertTrue("its dialogue opens", flags()[3]);
        assertEquals("杰  克 speaks first", 1, v[33]);
        until("his portrait", () -> ((javax.microedition.lcdui.Image[]) field("images"))[49] != null);
        press(FIRE);
        assertEquals("the heroine answers", 0, v[33]);
        closeDialogue();
        assertEquals("the story moves on", 3, v[43]);
        assertEquals("the vest among the rewards", 1, counts[4]);
    }
}
