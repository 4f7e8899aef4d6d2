/*
 * Lists the logging targets that MyLogger records in its static debug list.
 */
package br.com.miravia.type;

public enum MyLoggerType {
    SOCKET,
    FILE,
    STDOUT,
    NONE
    
}
