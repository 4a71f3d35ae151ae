import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** J2: the title menu's cursor moves over its six entries and wraps. */
public class TitleMenuTest extends Play {

    @Test
    public void cursorMovesAndWrapsOverSixEntries() {
        toTitle();
        int[] menu = (int[]) field("menuState");
        assertEquals(6, menu[0]);
        press(RIGHT);
        assertEquals(1, menu[1]);
        press(LEFT);
        press(LEFT);
        assertEquals("wraps to the last entry", 5, menu[1]);
        press(RIGHT);
        assertEquals("wraps to the first entry", 0, menu[1]);
    }
}
