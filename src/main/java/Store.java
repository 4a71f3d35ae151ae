/**
 * A plain holder with no logic; arrays stay null and numbers zero until assigned elsewhere.
 */
final class Store {
    byte[] bytesA;
    byte[] bytesB;
    byte[][] rowsA;
    byte[][] rowsB;
    byte[][] rowsC;
    byte mode;
    byte[][] rowsD;
    byte[][] rowsE;
    int countA;
    int countB;
    boolean ready;
    int offset;
    byte valueA;
    byte valueB;
    byte valueC;
    byte valueD;
    boolean flagA;
    boolean flagB;

    Store() {
    }
}
