/*
 * Hands out a new logger on every call, tagged with a caller name, and routes info, fine and the
 * two-argument log to the three-argument log, which drops every message. A static list shared by
 * all instances records which MyLoggerType targets are switched on.
 */
package br.com.miravia.util;

import br.com.miravia.type.MyLoggerType;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class MyLogger {

    /**
     * Shared by every logger and created on first use; setDebug can add the same type twice, and
     * removeDebug removes only one occurrence.
     */
    private static List<MyLoggerType> debug;
    private String classe;

    public static void setDebug(MyLoggerType deb) {
        if (debug == null) {
            debug = new ArrayList<MyLoggerType>();
        }
        debug.add(deb);
    }

    public static void removeDebug(MyLoggerType deb) {
        if (debug == null) {
            debug = new ArrayList<MyLoggerType>();
        }
        debug.remove(deb);
    }

    public MyLogger(String classe) {
        this.classe = classe;
    }

    /**
     * No loggers are cached; each call builds a new instance.
     */
    public static MyLogger getLogger(String classe) {
        return new MyLogger(classe);
    }

    public void info(String message) {
        log(Level.INFO, message, null);
    }

    public void log(Level level, String message) {
        log(level, message, null);
    }

    public void log(Level level, String message, Object param) {
        // Logging output is disabled; messages are discarded.
    }

    public void fine(String message) {
        log(Level.FINE, message, null);
    }

}
