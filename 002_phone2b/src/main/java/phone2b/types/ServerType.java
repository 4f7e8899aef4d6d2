/*
 * Server kinds; SocketServerFactory keys one SocketServer by each.
 */
package phone2b.types;

public enum ServerType {
    CALLCENTER,
    SUPERVISOR,
    AGENT,
    CONSOLE;
}
