/**
 * Only holds data; all fields keep default values until set elsewhere.
 */
final class Entry {
    int start;
    int end;
    int[] values;

    Entry() {
    }
}
