/*
 * Runs as a background thread that every thirty seconds deletes each stored socket-connection row
 * for which neither the supervisor nor the agent server has a connected client on the same remote
 * port. A failed delete is logged and the remaining rows are still checked; any other exception or
 * an interrupt is logged and the loop goes on.
 */
package phone2b.server;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import phone2b.dao.DaoSocketConnection;
import phone2b.entity.SocketConnection;
import phone2b.types.ServerType;
import phone2b.util.MyLogger;

public class SocketClientMonitor30Second extends Thread {

    @Override
    public void run() {
        while (true) {
            try {
                checkNotAssocDB();

                Thread.sleep(30000);
            } catch (InterruptedException ex) {
                MyLogger.getLogger(getClass().getName()).log(Level.SEVERE, "SocketClientMonitor30Second::run::InterruptedException : " + ex.getMessage(), ex);
            } catch (Exception ex) {
                MyLogger.getLogger(getClass().getName()).log(Level.SEVERE, "SocketClientMonitor30Second::run::Exception : " + ex.getMessage(), ex);
            }
        }
    }

    private void checkNotAssocDB() {
        DaoSocketConnection daoSocketConnection = new DaoSocketConnection();
        List<SocketConnection> listSocketConnections = daoSocketConnection.findAll();
        ArrayList<SocketClient> listSocketClients = SocketServerFactory.get(ServerType.SUPERVISOR).getClients();
        ArrayList<SocketClient> listSocketClientsAgent = SocketServerFactory.get(ServerType.AGENT).getClients();
        // The agent clients are appended so that one scan covers both servers.
        listSocketClients.addAll(listSocketClientsAgent);
        for (SocketConnection socketConnection : listSocketConnections) {
            // remove do banco as conexões sem cliente conectado na mesma porta
            boolean find = false;
            for (SocketClient socketClient : listSocketClients) {
                // Only the port is compared, not the address: a row is kept if any client of
                // either server uses that port.
                if (socketClient.getSocket().getPort() == socketConnection.getPort()) {
                    find = true;
                    break;
                }
            }

            if (!find) {
                try {
                    daoSocketConnection.delete(socketConnection);
                } catch (Exception ex) {
                    MyLogger.getLogger(SocketClientMonitor30Second.class.getName()).log(Level.SEVERE, "checkNotAssocDB : " + ex.getMessage(), ex);
                }
            }
        }
    }
}
