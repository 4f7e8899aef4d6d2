/*
 * Talks to Asterisk through its local control socket. execute sends one command over the Unix
 * socket and returns the reply lines. checkQueueNow runs the queue listing through execute and
 * parses each line. For each channel line it stores one QueueNow row with the current queue, the
 * caller id from the matching Ticket and the computed start time.
 */
package phone2b.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.newsclub.net.unix.AFUNIXSocket;
import org.newsclub.net.unix.AFUNIXSocketAddress;

import phone2b.Main;
import phone2b.dao.DaoQueueNow;
import phone2b.dao.DaoTicket;
import phone2b.entity.QueueNow;
import phone2b.entity.Ticket;

public class AsteriskUtil {

    public static List<String> execute(String cmd) {
        cmd = cmd.trim() + "";
        List<String> retorno = new ArrayList<>();
        File file = new File("/var/run/asterisk.ctl");
        AFUNIXSocket af = null;
        try {
            af = AFUNIXSocket.newInstance();
            af.connect(new AFUNIXSocketAddress(file));
            af.getOutputStream().write(cmd.getBytes());
            InputStream input = af.getInputStream();
            BufferedReader buffer = new BufferedReader(new InputStreamReader(input));
            String line;
            // Reads until a line containing SOCKET_END or the end of the stream; the marker line
            // itself is not kept.
            while ((line = buffer.readLine()) != null) {
                if (line.indexOf("SOCKET_END") != -1) {
                    break;
                }
                retorno.add(line);
            }
            // Drops the first reply line. On an empty reply this throws IndexOutOfBoundsException,
            // which the generic catch logs, so the caller gets an empty list; the method never
            // returns null.
            retorno.remove(0);
        } catch (IOException e) {
            MyLogger.getLogger(AsteriskUtil.class.getName()).log(Level.WARNING, "execute : " + cmd + " : " + e.getMessage(), e);
        } catch (Exception e) {
            MyLogger.getLogger(AsteriskUtil.class.getName()).log(Level.WARNING, "execute : " + cmd + " : " + e.getMessage(), e);
        } finally {
            try {
                if (af != null) {
                    af.close();
                }
            } catch (IOException e) {
            }
        }
        return retorno;
    }

    public static void checkQueueNow(boolean truncate) {
        DaoQueueNow daoQueueNow = new DaoQueueNow();
        // With truncate true the table is emptied first; otherwise rows from earlier runs stay
        // alongside the merged ones.
        if (truncate) {
            daoQueueNow.truncate();
        }

        DaoTicket daoTicket = new DaoTicket();
        List<String> queues = AsteriskUtil.execute("show queues");

        Pattern pattern = Pattern.compile("");
        // Holds the most recent queue name seen. Channel lines after it are attributed to that
        // queue until another queue line sets a new name.
        String queue = null;
        ArrayList<Ticket> listTickets = new ArrayList<>();
        for (String str : queues) {
            Matcher matcher = pattern.matcher(str);

            if (matcher.matches()) {
                if (matcher.group(3) != null) {
                    queue = matcher.group(3);
                }

                if (matcher.group(1) != null) {
                    String start = matcher.group(2);
                    // Elapsed time arrives as mm:ss or hh:mm:ss, and each part is negated and
                    // added to now to get the start time. For example, 05:30 gives hour 0, minute
                    // -5 and second -30, so the stored time is 5 min 30 s ago; 1:02:03 moves back
                    // 1 h 2 min 3 s.
                    String[] time = start.split(":");

                    Calendar calendar = Calendar.getInstance();
                    int hour =  Integer.parseInt(time.length == 2 ? "0" : time[0]) * -1;
                    int minute = Integer.parseInt(time[(time.length == 2 ? 0 : 1)]) * -1;
                    int second = Integer.parseInt(time[(time.length == 2 ? 1 : 2)]) * -1;
                    calendar.add(Calendar.HOUR, hour);
                    calendar.add(Calendar.MINUTE, minute);
                    calendar.add(Calendar.SECOND, second);

                    Ticket ticket = daoTicket.findByChannel(matcher.group(1));
                    QueueNow queueNow = new QueueNow(matcher.group(1));
                    queueNow.setDac(queue);
                    queueNow.setCallerid(ticket.getCalleridNum());
                    queueNow.setTime(calendar.getTime());

                    // A failed merge is logged and skipped, so the remaining lines are still
                    // stored.
                    try {
                        daoQueueNow.merge(queueNow);
                    } catch (Exception ex) {
                        MyLogger.getLogger(Main.class.getName()).log(Level.SEVERE, "checkQueueNow : " + ex.getMessage(), ex);
                    }

                }
            }
        }
    }
}
