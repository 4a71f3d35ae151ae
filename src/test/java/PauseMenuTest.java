/*
 * Takes room 0's pick-up and lowers life to 40, then opens the pause menu with the left soft key
 * and steps its tabs with right. On the weapons tab, down and the left soft key equip the second
 * weapon. On the items tab, FIRE uses the first item, restoring life to 100 and its count to 0.
 * Two more rights go past the last tab and wrap to the status tab.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J8: the pause menu's tabs; the left soft key equips a weapon; using an item applies it. */
public class PauseMenuTest extends Play {

    @Test
    public void equipsAWeaponAndUsesAnItem() {
        toRoom0();
        closeDialogue();
        int[] v = values();
        int[] counts = (int[]) field("counts");
        takeRoom0PickUp();
        closeDialogue();
        v[2] = 40;

        press(LEFT_SOFT);
        assertTrue("the pause menu", flags()[0]);
        assertEquals("status tab", 0, v[29]);
        press(RIGHT);
        assertEquals("weapons tab", 1, v[29]);
        int[] menu = (int[]) field("menuState");
        assertEquals("two weapons owned", 2, menu[0]);
        press(DOWN);
        press(LEFT_SOFT);
        assertEquals("the pistol is equipped", 1, v[4]);

        press(RIGHT);
        assertEquals("items tab", 2, v[29]);
        press(FIRE);
        assertEquals("life restored", 100, v[2]);
        assertEquals("one used", 0, counts[0]);
        closeDialogue();
        press(RIGHT);
        press(RIGHT);
        assertEquals("wraps to the status tab", 0, v[29]);
        press(RIGHT_SOFT);
        assertFalse(flags()[0]);
    }
}
