/*
 * Categories a DumpLog is tagged with; SocketClient maps its server types onto the last four.
 */
package phone2b.model;

public enum LogType {

    WSDL,
    MySQL,
    HTTP,
    ASTERISK,
    SOCKET,
    AGENT,
    CALLCENTER,
    SUPERVISOR,
    CONSOLE
}
