import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J1: the logo, the sound question, then the loading bar and the title menu. */
public class StartTest extends Play {

    @Test
    public void startReachesTheTitleMenuThroughTheSoundQuestion() {
        start();
        assertEquals("the logo comes first", 0, state()[9]);
        until("the sound question", () -> state()[9] == 1 && flags()[43]);
        press(LEFT_SOFT);
        assertEquals("yes turns music on", 1, values()[41]);
        until("the title menu", () -> state()[9] == 2);
        assertEquals(0, values()[1]);
        assertTrue("text set up", ((String[]) field("texts"))[1].length() > 0);
    }
}
