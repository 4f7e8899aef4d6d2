/*
 * Thin wrapper over java.util.logging. getLogger makes a new wrapper holding a logger name, and
 * each log call looks up the JUL logger by that name and passes on the level, message and one
 * parameter. A static list records the MyLoggerType values added by setDebug and dropped by
 * removeDebug.
 */
package phone2b.util;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import phone2b.types.MyLoggerType;

public class MyLogger {

    private static List<MyLoggerType> debug;
    private String classe;

    public static void setDebug(MyLoggerType deb) {
        if (debug == null) {
            debug = new ArrayList<>();
        }
        // A list, so adding the same type twice stores it twice and removeDebug drops one
        // occurrence at a time.
        debug.add(deb);
    }

    public static void removeDebug(MyLoggerType deb) {
        if (debug == null) {
            debug = new ArrayList<>();
        }
        debug.remove(deb);
    }

    public MyLogger(String classe) {
        this.classe = classe;
    }

    public static MyLogger getLogger(String classe) {
        return new MyLogger(classe);
    }

    public void info(String message) {
        this.log(Level.INFO, message, null);
    }

    public void log(Level level, String message) {
        this.log(level, message, null);
    }

    public void log(Level level, String message, Object param1) {
        Logger logger = Logger.getLogger(classe);
        logger.log(level, message, param1);
    }

    public void fine(String message) {
        this.log(Level.FINE, message, null);
    }
}
