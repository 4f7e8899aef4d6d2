/*
 * Log destination kinds that MyLogger.setDebug and removeDebug add to or drop from its static
 * list.
 */
package phone2b.types;

public enum MyLoggerType {
    SOCKET, FILE, STDOUT, NONE;
}
