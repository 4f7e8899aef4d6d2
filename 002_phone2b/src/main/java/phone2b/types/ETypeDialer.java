/*
 * Dialer modes, each mapped to a fixed integer code from 1 to 4 that getValue returns.
 */
package phone2b.types;

public enum ETypeDialer {
    PROGRESSIVE ( 1 ), 
    PREDICTIVE  ( 2 ), 
    PREVIEW     ( 3 ), 
    OVERDIALING ( 4 );

    private final int levelCode;

    private ETypeDialer(int levelCode) {
        this.levelCode = levelCode;
    }

    public int getValue() {
        return levelCode;
    }
}
