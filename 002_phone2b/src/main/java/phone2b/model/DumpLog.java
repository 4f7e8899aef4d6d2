/*
 * Times one logged action: the constructor stamps the start, finish() stamps the end, and log()
 * prints the start time, type, command and elapsed milliseconds to standard output, but only while
 * Main.debug is true.
 */
package phone2b.model;

import java.util.Date;

import phone2b.Main;

public class DumpLog {

    private Date dateStart;
    private Date dateEnd;
    private String command;
    private LogType logType;

    private StackTraceElement[] elements;

    public DumpLog(LogType application, String command) {
        this.command = command;
        this.logType = application;
        this.dateStart = new Date();
    }

    public void finish() {
        this.dateEnd = new Date();
    }

    public void log() {
        if (Main.debug) {
            System.out.println(this.toString());
        }
    }

    @Override
    public String toString() {
        // finish() must be called before toString() or log(), because dateEnd stays null until
        // then.
        long timeDiff = dateEnd.getTime() - dateStart.getTime();
        return String.format("[%s][DumpLog][%s]: %s, duration %d", this.dateStart, logType.name(), command, timeDiff);
    }

}
