/*
 * Starts from a title reached with music off. Three lefts wrap the cursor from entry 0 to the
 * sound entry, where FIRE sets v[41] and starts the music, and FIRE again clears both. Three
 * rights wrap back to new game. In room 0, the system tab's entry three up from its first toggles
 * the music the same way.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** J12: music on and off from the title menu and from the pause menu's system tab. */
public class SoundTest extends Play {

    @Test
    public void titleAndSystemTabToggleTheMusic() {
        toTitle();
        assertNull("no was chosen at the start", field("music"));
        press(LEFT);
        press(LEFT);
        press(LEFT);
        press(FIRE);
        assertEquals(1, values()[41]);
        until("/0.mid plays", () -> field("music") != null);
        press(FIRE);
        assertEquals(0, values()[41]);
        assertNull(field("music"));

        press(RIGHT);
        press(RIGHT);
        press(RIGHT);
        press(FIRE);
        until("the intro", () -> values()[1] == 4);
        press(RIGHT_SOFT);
        until("room 0", () -> values()[1] == 6);
        closeDialogue();
        press(LEFT_SOFT);
        press(LEFT);
        press(UP);
        press(UP);
        press(UP);
        press(FIRE);
        assertEquals(1, values()[41]);
        until("/1.mid plays", () -> field("music") != null);
        press(FIRE);
        assertNull(field("music"));
    }
}
