/**
 * Plain holder of a width, height and int table, starting at zero or null.
 */
final class Controller {
    int width;
    int height;
    int[] table;

    Controller() {
    }
}
