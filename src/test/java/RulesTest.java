/*
 * Starts the game once, then calls its private helpers by reflection. The tests pin down
 * distances, the edges of a spot's rectangle, how scripts split at marks or into fixed-size
 * pieces, and UTF-8 decoding.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules that walking, doors, pick-ups and scripts rest on. */
public class RulesTest extends Play {

    /**
     * Parameter lists for getDeclaredMethod: four ints for approxDistance, six for rectContains.
     */
    static final Class<?>[] FOUR = {int.class, int.class, int.class, int.class};
    static final Class<?>[] SIX = {int.class, int.class, int.class, int.class, int.class, int.class};

    @BeforeClass
    public static void game() {
        start();
    }

    @Test
    public void distancesAreFlooredRoots() throws Exception {
        // Each expected value is the true distance rounded down. 10,10 to 0,0 is about 14.14 and
        // gives 14; 7,7 to 8,8 is about 1.41 and gives 1.
        assertEquals(5, call("approxDistance", FOUR, 0, 0, 3, 4));
        assertEquals(1, call("approxDistance", FOUR, 7, 7, 8, 8));
        assertEquals(14, call("approxDistance", FOUR, 10, 10, 0, 0));
        assertEquals(0, call("approxDistance", FOUR, 5, 5, 5, 5));
        assertEquals(1000, call("approxDistance", FOUR, 0, 0, 600, 800));
    }

    @Test
    public void spotsHoldTheirTopLeftEdgesOnly() throws Exception {
        // The spot at 145,435, 30 wide and 15 high, holds x 145 to 174 and y 435 to 449. So x 175,
        // y 450 and x 144 all fall outside.
        assertEquals(true, call("rectContains", SIX, 145, 435, 30, 15, 145, 435));
        assertEquals(true, call("rectContains", SIX, 145, 435, 30, 15, 174, 449));
        assertEquals(false, call("rectContains", SIX, 145, 435, 30, 15, 175, 440));
        assertEquals(false, call("rectContains", SIX, 145, 435, 30, 15, 150, 450));
        assertEquals(false, call("rectContains", SIX, 145, 435, 30, 15, 144, 440));
    }

    @Test
    public void scriptsSplitAtTheirMarksAndDecode() throws Exception {
        Class<?>[] two = {String.class, String.class};
        // A leading mark gives an empty first piece, and text after the last mark is dropped, so
        // ^a^b^c yields "", a and b.
        assertArrayEquals(new String[] {"", "a", "b"}, (String[]) call("splitByDelimiter", two, "^a^b^c", "^"));
        // The last piece keeps whatever is left, here two characters.
        assertArrayEquals(new String[] {"abcd", "efgh", "ij"}, (String[]) call("splitFixed", new Class<?>[] {String.class, int.class}, "abcdefghij", 4));
        String line = "洁西卡：Go é!";
        assertEquals(line, call("decodeUtf8", new Class<?>[] {byte[].class}, (Object) line.getBytes("UTF-8")));
        // An empty byte array decodes to null.
        assertEquals(null, call("decodeUtf8", new Class<?>[] {byte[].class}, (Object) new byte[0]));
    }
}
