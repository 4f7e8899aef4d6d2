/*
 * Asks ControllerDialerPreview to dial for one campaign every five seconds, without end, since
 * active is never set to false.
 */
package phone2b.control.dialer.thread;

import java.util.logging.Level;

import phone2b.control.dialer.ControllerDialerPreview;
import phone2b.entity.QueueCampaign;
import phone2b.server.SocketClientMonitor05Second;
import phone2b.util.MyLogger;

public class PreviewThread implements Runnable {

    private QueueCampaign queueCampaign;

    public PreviewThread(QueueCampaign queueCampaign) {
        this.queueCampaign = queueCampaign;
    }

    @SuppressWarnings("SleepWhileInLoop")
    @Override
    public void run() {
        Boolean active = true;
        do {
            try {
                ControllerDialerPreview.getInstance().dial(queueCampaign, "127.0.0.1");
            } catch (Exception ex) {
                MyLogger.getLogger(SocketClientMonitor05Second.class.getName()).log(Level.SEVERE, "run : Exception : " + ex.getMessage(), ex);
            } finally {
                // The wait sits in finally, so a failed dial still pauses five seconds before the
                // next attempt; an interrupt during the wait is logged and the loop goes on.
                try {
                    Thread.sleep(5000L);
                } catch (InterruptedException ex) {
                    MyLogger.getLogger(SocketClientMonitor05Second.class.getName()).log(Level.SEVERE, "run : InterruptedException : " + ex.getMessage(), ex);
                }
            }
        } while (active);
    }

}
