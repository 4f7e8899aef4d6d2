/*
 * Dial states, each carrying a fixed integer code from 0 to 3 that getValue returns.
 */
package phone2b.types;

public enum DialStatus {
    NODIAL (0),
    TRY (1),
    FAILURE (2),
    SUCCESS (3);

    private final int levelCode;

    private DialStatus(int levelCode) {
        this.levelCode = levelCode;
    }

    public int getValue() {
        return levelCode;
    }
}
