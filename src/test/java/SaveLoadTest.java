/*
 * Continue from the title with no record must show the no-record text. The test then starts a
 * game, walks five steps up and saves from the system tab. It changes the ammo and goes to room 1;
 * loading from the system tab must bring back room 0, the saved position and ten bullets. Three
 * ups from the load entry leave for the title, where continue must restore the same position.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J9: continue with no record says so; save keeps one record; load, in game or from the title, restores it. */
public class SaveLoadTest extends Play {

    @Test
    public void savedGameIsRestoredInGameAndFromTheTitle() {
        toTitle();
        int[] v = values();
        press(RIGHT);
        press(FIRE);
        assertTrue(flags()[26]);
        assertEquals("暂无记录!", ((String[]) field("texts"))[50]);
        press(FIRE);
        press(LEFT);
        press(FIRE);
        until("the intro", () -> v[1] == 4);
        press(RIGHT_SOFT);
        until("room 0", () -> v[1] == 6);
        closeDialogue();
        walk(UP, 5);
        int x = v[22], y = v[23];

        openSystemTab();
        press(DOWN);
        press(FIRE);
        assertTrue(((String[]) field("lines"))[0].startsWith("保存成功"));
        closeDialogue();
        press(RIGHT_SOFT);
        int[] ammo = (int[]) field("ammo");
        ammo[0] = 3;

        walkBy(203 - x, 254 - y);
        press(FIRE);
        until("room 1", () -> v[1] == 6 && v[13] == 1);
        openSystemTab();
        press(DOWN);
        press(DOWN);
        press(FIRE);
        until("room 0 again", () -> v[1] == 6 && v[13] == 0);
        assertEquals(x, v[22]);
        assertEquals(y, v[23]);
        assertEquals("the saved ammunition", 10, ammo[0]);

        assertTrue("the menu stays open on the load entry", flags()[0]);
        // From the load entry, two steps below the first, three steps up reach the entry that
        // returns to the title.
        press(UP);
        press(UP);
        press(UP);
        press(FIRE);
        until("the title", () -> v[1] == 0);
        press(RIGHT);
        press(FIRE);
        until("room 0 from the title", () -> v[1] == 6 && v[13] == 0);
        assertEquals(x, v[22]);
        assertEquals(y, v[23]);
    }

    /**
     * Left from the status tab wraps to the system tab, 3.
     */
    static void openSystemTab() {
        press(LEFT_SOFT);
        press(LEFT);
        assertEquals("system tab", 3, values()[29]);
    }
}
