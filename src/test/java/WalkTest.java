/*
 * Holds left from room 0's spawn at 420,400 and checks that the heroine's actor shows the mirrored
 * walk animation, that the camera value v[16] falls, and that she stands again after release. Then
 * the test holds down against the room's bottom, which must stop her above y 468.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J4: a held direction walks the heroine with her walk animation; walls stop her; the camera follows. */
public class WalkTest extends Play {

    @Test
    public void heldDirectionWalksUntilAWallAndTheCameraFollows() {
        toRoom0();
        closeDialogue();
        int[] v = values();
        Actor heroine = (Actor) field("actors");
        int camera = v[16];
        canvas.keyPressed(LEFT);
        until("a few steps", () -> v[22] <= 420 - 4 * 3);
        assertEquals("the walk animation", 3, heroine.dir);
        assertTrue("facing left", heroine.mirrored);
        until("more steps", () -> v[22] <= 420 - 4 * 15);
        canvas.keyReleased(LEFT);
        sleep(200);
        // Each step moves 4 left and 2 down, so, for example, x going from 420 to 360 must put y
        // at 430.
        assertEquals("each step goes 4 left and 2 down", (420 - v[22]) / 2, v[23] - 400);
        until("the camera follows", () -> v[16] < camera);
        until("standing again", () -> heroine.dir == 1);

        walk(DOWN, 6);
        int y = v[23];
        hold(DOWN, 1500);
        assertTrue("the wall at the room's bottom stops her", v[23] < 468 && v[23] > y);
        int stopped = v[23];
        hold(DOWN, 500);
        assertEquals(stopped, v[23]);
    }
}
