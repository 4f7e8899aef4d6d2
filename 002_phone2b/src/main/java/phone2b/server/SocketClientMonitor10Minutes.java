/*
 * Background thread that reloads agents from the database and queue campaigns, then prints the
 * connected SUPERVISOR and AGENT clients, pausing 10,000 ms between passes. Any exception is
 * logged and the next pass starts, so the loop never exits.
 */
package phone2b.server;

import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Level;

import phone2b.control.ControllerAgent;
import phone2b.control.ControllerQueueCampaign;
import phone2b.types.ServerType;
import phone2b.util.MyLogger;

public class SocketClientMonitor10Minutes extends Thread {

    @Override
    public void run() {

        while (true) {

            try {

                ControllerAgent.instance().parseDb();
                ControllerQueueCampaign.instance().load();

                viewClients(ServerType.SUPERVISOR);
                viewClients(ServerType.AGENT);

                sleep(1000 * 10);

            } catch (InterruptedException ex) {

                MyLogger.getLogger(getClass().getName()).log(Level.SEVERE, "SocketClientMonitor10Minutes::run::InterruptedException : " + ex.getMessage(), ex);

            } catch (Exception ex) {

                MyLogger.getLogger(getClass().getName()).log(Level.SEVERE, "SocketClientMonitor10Minutes::run::Exception : " + ex.getMessage(), ex);

            }
        }

    }

    /**
     * With no clients it prints a single notice and returns. Otherwise it prints a header with the
     * type and local time, logs each client's username with its IP and port at info level, and
     * ends with a separator line.
     */
    private void viewClients(ServerType serverType) {

        ArrayList<SocketClient> listSocketClients = SocketServerFactory.get(serverType).getClients();

        if (0 == listSocketClients.size()) {

            System.out.println("Nenhum " + serverType.name() + " conectado.");
            return;
            
        }

        System.out.println("=======[" + serverType.name() + " " + new Date().toLocaleString() + "]=======");

        for (int i = 0; i < listSocketClients.size(); i++) {

            SocketClient socketClient = listSocketClients.get(i);
            MyLogger.getLogger(getClass().getName()).info("[" + socketClient.getUsername() + "] " + socketClient.toString());
        }

        System.out.println("========================================");

    }

}
