/*
 * Background thread that asks ControllerCallUsers to reparse its data from the shell every 60
 * seconds. Exceptions, including interrupts, are logged and the loop continues, so the thread
 * never ends on its own.
 */
package phone2b.server;

import java.util.logging.Level;

import phone2b.control.ControllerCallUsers;
import phone2b.util.MyLogger;

public class SocketClientMonitor01Minutes extends Thread {

    @Override
    public void run() {

        while (true) {

            try {

                // The refresh runs before the first sleep, so it happens as soon as the thread
                // starts.
                SendRefresh();

                sleep(1000 * 60);

            } catch (InterruptedException ex) {

                MyLogger.getLogger(getClass().getName()).log(Level.SEVERE, "SocketClientMonitor01Minutes::run::InterruptedException : " + ex.getMessage(), ex);

            } catch (Exception ex) {

                MyLogger.getLogger(getClass().getName()).log(Level.SEVERE, "SocketClientMonitor01Minutes::run::Exception : " + ex.getMessage(), ex);

            }
        }

    }

    private void SendRefresh() {

        ControllerCallUsers.instance().parseFromShell();

    }

}
