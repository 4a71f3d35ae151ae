/*
 * Loads room 6 by setting the target room in v[24] and the loading screen in v[1]. The heroine
 * walks to the document spot and opens it with FIRE. The test checks that down and up move the
 * first shown line in extraData[2] by one each, and that the right soft key closes the document.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J7: FIRE at a document spot opens its pages; up and down scroll; the right soft key closes. */
public class DocumentTest extends Play {

    @Test
    public void documentOpensScrollsAndCloses() {
        toRoom0();
        closeDialogue();
        int[] v = values();
        v[24] = 6;
        v[1] = 5;
        until("room 6", () -> v[1] == 6 && v[13] == 6);
        walkBy(194 - 20, 122 - 110);
        assertEquals("at the document", 3, v[32]);
        press(FIRE);
        assertTrue("the document is open", flags()[27]);
        String[] lines = (String[]) field("lines");
        int[] text = (int[]) field("extraData");
        // Only a text with more lines than fit a page, which is text[8], can scroll, so the scroll
        // checks below need this.
        assertTrue("longer than a page", lines.length > text[8]);
        press(DOWN);
        press(DOWN);
        assertEquals(2, text[2]);
        press(UP);
        assertEquals(1, text[2]);
        press(RIGHT_SOFT);
        assertFalse(flags()[27]);
    }
}
