/**
 * Plain data holder with no logic; its empty constructor leaves the byte tables null and the
 * position and playback fields zero or false.
 */
final class Actor {
    byte[] clips;
    byte[] pointCounts;
    byte[][] startPoints;
    byte[][] endPoints;
    byte[][] points;
    byte animationCount;
    byte[][] frameIndices;
    byte[][] frameDurations;
    int x;
    int y;
    boolean looping;
    int tick;
    byte dir;
    byte frameCount;
    byte frameIndex;
    byte frame;
    boolean finished;
    boolean mirrored;
    boolean active;

    Actor() {
    }
}
