/*
 * Walks from room 0's spawn at 420,400 to the door at 203,254 and takes it to room 1, landing at
 * its spawn 50,110. Three steps up reach the door back, which lands at 215,270 in room 0. From
 * there the heroine walks to the door at 113,214, whose FIRE opens a message instead and leaves
 * the room unchanged.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J5: FIRE at a door loads the room it leads to, at that door's spawn point; a locked door says so. */
public class DoorTest extends Play {

    @Test
    public void doorsLeadToTheirRoomsAndALockedDoorShowsItsMessage() {
        toRoom0();
        closeDialogue();
        int[] v = values();
        walkBy(203 - 420, 254 - 400);
        assertEquals("touching the door to room 1", 3, v[32]);
        press(FIRE);
        until("room 1", () -> v[1] == 6 && v[13] == 1);
        assertEquals(50, v[22]);
        assertEquals(110, v[23]);

        walk(UP, 3);
        assertEquals("touching the door back", 0, v[32]);
        press(FIRE);
        until("room 0", () -> v[1] == 6 && v[13] == 0);
        assertEquals(215, v[22]);
        assertEquals(270, v[23]);

        walkBy(113 - 215, 214 - 270);
        assertEquals("touching the locked door to room 15", 4, v[32]);
        press(FIRE);
        assertTrue(flags()[4]);
        assertTrue(((String[]) field("lines"))[0].startsWith("需要会议室钥匙"));
        assertEquals("still in room 0", 0, v[13]);
    }
}
