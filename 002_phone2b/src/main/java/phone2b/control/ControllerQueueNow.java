/*
 * When enabled, rebuilds the queue_now data as a snapshot of the callers waiting in Asterisk
 * queues, parsed from the "show queues" CLI output. Each waiting channel is stored with its queue,
 * the caller number from its ticket, and the moment it began waiting. That moment is derived from
 * the current time minus the reported wait. instance() fixes the choice between this class and the
 * no-op ControllerNull on its first call.
 */
package phone2b.control;

import java.util.Calendar;
import java.util.List;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import phone2b.Main;
import phone2b.dao.DaoQueueNow;
import phone2b.dao.DaoTicket;
import phone2b.entity.QueueNow;
import phone2b.entity.Ticket;
import phone2b.util.AsteriskUtil;
import phone2b.util.MyLogger;

public class ControllerQueueNow implements IConverter {

    private static IConverter controllerQueueNow;

    /**
     * Must be set before the first instance() call, because the converter chosen then is kept. It
     * is checked again on every parse.
     */
    public static boolean enabled = false;

    public static IConverter instance() {
        if (controllerQueueNow == null) {
            controllerQueueNow = enabled ? new ControllerQueueNow() : new ControllerNull();
        }
        return controllerQueueNow;
    }

    @Override
    public void parseFromShell() {
        if (enabled == false) {
            return;
        }
        final DaoQueueNow daoQueueNow = new DaoQueueNow();
        final DaoTicket daoTicket = new DaoTicket();
        // Clearing the table first means it holds only the current snapshot; if no line matches,
        // it ends up empty.
        daoQueueNow.truncate();
        final List<String> queues = AsteriskUtil.execute("show queues");
        // Lines starting with digits and a space are queue headers and fill group 3. Lines
        // starting with a space fill group 1 with the channel and group 2 with the wait. For
        // example, "  1. SIP/200-0a1 (wait: 1:05, prio: 0)" gives "SIP/200-0a1" and "1:05".
        final Pattern pattern = Pattern.compile(" .*?([\\w\\d]*/[\\w\\d\\-\\_]*).*?wait: ([\\d:]*),.*?|^([\\d]+) .*");
        // Carries the last header's queue over to the caller lines below it. Callers seen before
        // any header get a null queue.
        String queue = null;
        for (final String str : queues) {
            final Matcher matcher = pattern.matcher(str);
            if (matcher.matches()) {
                if (matcher.group(3) != null) {
                    queue = matcher.group(3);
                }
                if (matcher.group(1) != null) {
                    final String start = matcher.group(2);
                    // A two-part wait is minutes:seconds and a three-part wait is
                    // hours:minutes:seconds. The parts are negated and added to now. For example,
                    // a wait of 1:05 at 10:00:00 gives 09:58:55.
                    final String time[] = start.split(":");
                    final Calendar calendar = Calendar.getInstance();
                    final int hour = Integer.parseInt(time.length == 2 ? "0" : time[0]) * -1;
                    final int minute = Integer.parseInt(time[time.length == 2 ? 0 : 1]) * -1;
                    final int second = Integer.parseInt(time[time.length == 2 ? 1 : 2]) * -1;
                    calendar.add(Calendar.HOUR, hour);
                    calendar.add(Calendar.MINUTE, minute);
                    calendar.add(Calendar.SECOND, second);
                    final Ticket ticket = daoTicket.findByChannel(matcher.group(1));
                    final QueueNow queueNow = new QueueNow(matcher.group(1));
                    queueNow.setDac(queue);
                    // A channel without a ticket is stored with an empty caller id.
                    queueNow.setCallerid(ticket == null ? "" : ticket.getCalleridNum());
                    queueNow.setTime(calendar.getTime());
                    // A failed merge is logged, and the remaining lines are still processed.
                    try {
                        daoQueueNow.merge(queueNow);
                    } catch (Exception ex) {
                        MyLogger.getLogger(Main.class.getName()).log(Level.SEVERE, "parseFromShell : " + ex.getMessage(), ex);
                    }
                }
            }
        }
    }

}
