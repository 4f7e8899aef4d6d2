package br.com.miravia.type;

/**
 * Enumerates three status values for a port: CREATE, STOP and START.
 */
public enum StatusPort {

    CREATE,
    STOP,
    START
}
