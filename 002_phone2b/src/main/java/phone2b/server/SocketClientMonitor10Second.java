/*
 * Runs as a background thread. Every ten seconds it first drops supervisor clients that have been
 * silent for more than a minute. It then hands commands stored in the database to the matching
 * connected supervisor clients. Both steps read the live supervisor client list from
 * SocketServerFactory, so stale clients are gone before commands are matched in the same pass. Any
 * exception, an interrupt included, is logged and the loop carries on.
 */
package phone2b.server;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import org.json.JSONObject;

import phone2b.dao.DaoSocketConnection;
import phone2b.dao.DaoSocketConnectionCmd;
import phone2b.entity.SocketConnection;
import phone2b.entity.SocketConnectionCmd;
import phone2b.types.ServerType;
import phone2b.util.MyLogger;

public class SocketClientMonitor10Second extends Thread {

    private Iterator iAgent;

    @Override
    public void run() {
        while (true) {
            try {
                checkLastEvent(ServerType.SUPERVISOR);

                sendMessage(ServerType.SUPERVISOR);

                // The pause counts from the end of both steps, so passes are ten seconds apart
                // plus the time the work took.
                Thread.sleep(10000);
            } catch (InterruptedException ex) {
                MyLogger.getLogger(getClass().getName()).log(Level.SEVERE, "SocketClientMonitor10Second::run::InterruptedException : " + ex.getMessage(), ex);
            } catch (Exception ex) {
                MyLogger.getLogger(getClass().getName()).log(Level.SEVERE, "SocketClientMonitor10Second::run::Exception : " + ex.getMessage(), ex);
            }
        }
    }

    private void checkLastEvent(ServerType serverType) {
        try {
            List<SocketClient> listSocketClient = SocketServerFactory.get(serverType).getClients();
            Date date = new Date();

            // Walking from the last index down keeps the indices still to visit valid if a removal
            // shrinks this list.
            for (int i = listSocketClient.size() - 1; i >= 0; i--) {
                SocketClient socketClient = listSocketClient.get(i);
                // Compares the milliseconds since the client's last parsed message: a client last
                // heard 61000 ms ago is removed, while one at exactly 60000 ms stays.
                if ((date.getTime() - socketClient.getLastEvent().getTime()) > 60000) { // 60 segundos
                    socketClient.getSocketServer().removeClient(socketClient, false);
                }
            }
        } catch (Exception ex) {
            MyLogger.getLogger(getClass().getSimpleName()).log(Level.WARNING, "SocketClientMonitor10Second::checkLastEvent::Exception : " + ex.getMessage(), ex);
            ex.printStackTrace();
        }
    }

    /**
     * Gives the index of the last client in the list whose remote address and port equal those of
     * the stored connection, or -1 when none does.
     */
    private int checkExists(SocketConnection socketConnection, ServerType serverType) {
        DaoSocketConnection daoSocketConnection = new DaoSocketConnection();
        List<SocketClient> list = SocketServerFactory.get(serverType).getClients();
        int find = -1;
        for (int i = (list.size() - 1); i >= 0; i--) {
            if ((list.get(i).getSocket().getInetAddress().getHostAddress().equals(socketConnection.getIp()))
                    && (list.get(i).getSocket().getPort() == socketConnection.getPort())) {
                find = i;
                break;
            }
        }
        return find;
    }

    private void sendMessage(ServerType serverType) {
        DaoSocketConnectionCmd daoSocketConnectionCmd = new DaoSocketConnectionCmd();
        // Only commands still at status 0 are read; one whose client is not connected stays at 0
        // and is tried again on the next pass.
        List<SocketConnectionCmd> listSocketConnectionCmd = daoSocketConnectionCmd.findByStatus(0);
        ArrayList<SocketClient> listSocketClients = SocketServerFactory.get(serverType).getClients();
        for (SocketConnectionCmd socketConnectionCmd : listSocketConnectionCmd) {
            System.out.println("=======[" + serverType.name() + " " + new Date().toLocaleString() + "]=======");
            for (int i = 0; i < listSocketClients.size(); i++) {
                SocketClient socketClient = listSocketClients.get(i);
                // A command goes to the client whose remote port and IP equal those of its stored
                // connection.
                if ((socketClient.getSocket().getPort() == socketConnectionCmd.getIdSocketConnection().getPort())
                        && (socketClient.getSocket().getInetAddress().getHostAddress().equals(socketConnectionCmd.getIdSocketConnection().getIp()))) {
                    // The status is stored before the command is queued, so a command whose status
                    // can't be stored is not sent, nor sent again every pass; one that is no JSON is
                    // left as it is.
                    socketConnectionCmd.setStatus(1);
                    try {
                        JSONObject object = new JSONObject(socketConnectionCmd.getCmd());
                        daoSocketConnectionCmd.merge(socketConnectionCmd);
                        socketClient.getSender().add(object.toString());
                    } catch (Exception ex) {
                        MyLogger.getLogger(SocketClientMonitor10Second.class.getName()).log(Level.SEVERE, "sendMessage : " + ex.getMessage(), ex);
                    }
                    // Stops at the first match, so each command is queued to one client at most.
                    break;
                }
            }
        }
    }
}
