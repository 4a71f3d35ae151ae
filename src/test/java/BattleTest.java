/*
 * Plays a battle from room 0 by keys. Setting stage 4 brings a chaser, whose catch opens the
 * battle; the test hits with the knife, switches to the pistol, and checks bullet use and
 * auto-fire. Ten points of armour absorb the monster's hits before life drops. A second catch with
 * no keys pressed lets the monster win, and the dead screen leads to the title.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J10: a chaser's catch opens a battle; weapons switch and use ammo; a win goes back, a loss to the title. */
public class BattleTest extends Play {

    @Test
    public void battleIsWonByAttacksAndLostToTheMonstersHits() {
        toRoom0();
        closeDialogue();
        int[] v = values();
        int[] ammo = (int[]) field("ammo");
        v[43] = 4;
        canvas.keyPressed(UP);
        until("the master catches her", () -> v[1] == 7);
        canvas.keyReleased(UP);
        until("the battle", () -> v[1] == 8);
        assertEquals(3, v[5]);
        assertEquals(400, v[30]);
        // With armour at 10, the first hits lower v[3]; v[2] must stay 100 until the armour
        // reaches 0.
        v[3] = 10;
        press(FIRE);
        until("the knife hits", () -> v[30] < 400);
        press(RIGHT);
        assertEquals("the pistol", 1, v[4]);
        until("ready to attack", () -> v[8] == 0);
        int life = v[30];
        press(FIRE);
        assertEquals("a bullet used", 9, ammo[0]);
        until("the pistol hits", () -> v[30] < life);
        press(STAR);
        until("auto-fire", () -> ammo[0] <= 6);
        press(STAR);
        until("the armour is hit first", () -> v[3] == 0);
        assertEquals(100, v[2]);
        until("then her life", () -> v[2] < 100);

        // With no bullets, FIRE must leave the monster's life alone. The check waits for the
        // attack delay in v[8] to return to 0, so a refused shot is not mistaken for a shot still
        // cooling down.
        ammo[0] = 0;
        until("ready to attack", () -> v[8] == 0);
        int left = v[30];
        press(FIRE);
        assertEquals("no bullets, no shot", left, v[30]);
        press(LEFT);
        assertEquals("the knife needs none", 0, v[4]);
        v[30] = 3;
        press(FIRE);
        until("back in room 0", () -> v[1] == 6);
        assertEquals("the story moves on", 5, v[43]);
        assertTrue("the door to room 6 opens", flags()[14]);

        v[43] = 4;
        until("caught again", () -> v[1] == 8);
        until("she dies", () -> v[1] == 9);
        until("the dead screen", () -> ((javax.microedition.lcdui.Image[]) field("images"))[59] != null);
        press(RIGHT_SOFT);
        until("the title", () -> v[1] == 0);
    }
}
