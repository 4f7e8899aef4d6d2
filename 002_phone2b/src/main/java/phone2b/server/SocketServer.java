/*
 * Runs a TCP listener on its own thread for one ServerType. init creates the shared client list
 * and starts the thread. run binds the port and then loops accepting connections, wrapping each in
 * a SocketClient that gets its own thread and a back-reference to this server. The clients list is
 * the state shared by the broadcast, lookup and removal methods. It is a CopyOnWriteArrayList, so
 * iteration elsewhere sees a snapshot while the accept loop keeps adding entries.
 */
package phone2b.server;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import org.json.JSONObject;

import phone2b.types.ServerType;
import phone2b.util.MyLogger;

public class SocketServer extends Thread {

    private ServerSocket server;
    /**
     * Null until init runs, and it must exist before the accept loop adds to it, which is why init
     * rather than start is the entry point.
     */
    private CopyOnWriteArrayList<SocketClient> clients;
    @SuppressWarnings("unused")
    private ConcurrentHashMap<String, SocketClient> hashClients;
    private final int port;
    private final ServerType serverType;

    public SocketServer(ServerType serverType, int port) {
        this.port = port;
        this.serverType = serverType;
        // Names the thread after the class so thread dumps show which listener it is.
        super.setName(this.getClass().getName());
    }

    public ServerType getServerType() {
        return serverType;
    }

    /**
     * Returns a detached copy, so callers may iterate or modify it without touching the live list.
     */
    public ArrayList<SocketClient> getClients() {
        ArrayList<SocketClient> ret = new ArrayList<>();
        ret.addAll(clients);
        return ret;
    }

    public void init() {
        clients = new CopyOnWriteArrayList<>();
        // start must come after the list is created, because the new thread immediately begins
        // accepting connections and appending to it.
        start();
    }

    @Override
    public void run() {
        try {
            // A bind failure, such as the port being in use, is caught below and only logged. The
            // thread then ends and this server never accepts connections; there is no retry.
            server = new ServerSocket(port);
            MyLogger.getLogger(this.getClass().getName()).log(Level.INFO, String.format("Socket iniciado na porta %d", port));
            acceptClients();
        } catch (IOException ex) {
            MyLogger.getLogger(this.getClass().getName()).log(Level.SEVERE, String.format("Falha ao iniciar socket na porta %d", port));
        }
    }

    private void acceptClients() {
        // Each iteration handles one connection. Any exception is logged and the loop goes back to
        // accept, so one failing client does not stop the listener.
        while (true) {
            Socket client = null;
            try {
                client = server.accept();
                MyLogger.getLogger(this.getClass().getName()).log(Level.INFO, String.format("[%s] Solicitou uma conexao", client.getInetAddress().getHostAddress()));

                this.checkThread();
                // The client is linked to this server and registered before its thread starts, so
                // send and getCliente can already reach it when it begins processing.
                SocketClient socketClient = new SocketClient(client);
                socketClient.setSocketServer(this);
                this.clients.add(socketClient);
                new Thread(socketClient).start();
            } catch (SocketException ex) {
                MyLogger.getLogger(this.getClass().getName()).log(Level.SEVERE, "acceptClients : SocketException : " + ex.getMessage(), ex);
            } catch (IOException ex) {
                MyLogger.getLogger(this.getClass().getName()).log(Level.SEVERE, "acceptClients : IOException : " + ex.getMessage(), ex);
            } catch (Exception ex) {
                MyLogger.getLogger(SocketServer.class.getName()).log(Level.SEVERE, "acceptClients : Exception : " + ex.getMessage(), ex);
            }
        }
    }

    private void checkDuplicate(SocketClient client) throws IOException {
        synchronized (this.clients) {
            String host = client.getSocket().getInetAddress().getHostAddress();
            int count = this.clients.size();
            ArrayList<SocketClient> aux = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                SocketClient socketClient = this.clients.get(i);

                if (socketClient == null || socketClient.getSocket() == null || socketClient.getSocket().getInetAddress() == null) {
                    continue;
                }
                JSONObject dados = client.validate(socketClient);
                if (!dados.getBoolean("retorno")) {
                    JSONObject envio = new JSONObject();
                    envio.put("action", "erro");
                    envio.put("priority", 1);
                    envio.put("data", dados);
                    client.send(envio.toString());
                    socketClient.close();
                    aux.add(socketClient);
                }
            }
            this.clients.removeAll(aux);
        }
    }

    /**
     * Finds the entry whose socket has the same remote port and address as the given client, the
     * pair that identifies one TCP connection. Without force, a match that still reports
     * isConnected is left in place and false is returned. Otherwise the match is closed, its
     * username cleared and it is removed, returning true. Only the first match is handled, and
     * false also means nothing matched.
     */
    public boolean removeClient(SocketClient socketClient, boolean force) {
        // The index-based scan and removal run under a lock on the list, so concurrent
        // removeClient calls cannot shift indexes under each other.
        synchronized (this.clients) {
            for (int i = 0; i < this.clients.size(); i++) {
                SocketClient aux = this.clients.get(i);
                if (aux.getSocket().getPort() == socketClient.getSocket().getPort()
                        && aux.getSocket().getInetAddress().equals(socketClient.getSocket().getInetAddress())) {
                    if (!force && aux.getSocket().isConnected()) {
                        return false;
                    }

                    aux.close();
                    aux.removeUsername();
                    this.clients.remove(i);
                    i--;
                    return true;
                }
            }
        }

        return false;
    }

    private void checkClose(SocketClient client) throws Exception {
        if (!client.getSocket().isClosed()) {
            return;
        }
        throw new Exception(String.format("Cliente fechou a conexão antes de iniciar %s", client.getSocket().getInetAddress().getHostAddress()));
    }

    /**
     * Queues the message on every registered client's sender. Iterating the copy-on-write list
     * walks a fixed snapshot, so clients added or removed meanwhile cause no exception.
     */
    public void send(String message) {
        for (SocketClient socketClient : this.clients) {
            socketClient.getSender().add(message);
        }
    }

    /**
     * Picks targets through the static SocketClient.getAll lookup, filtered by this server's type,
     * not through this server's own list. The exten is trimmed first, and null entries are
     * skipped.
     */
    public void send(String message, String exten) {
        ArrayList<SocketClient> socketClients = SocketClient.getAll(exten.trim(), this.getServerType());
        for (SocketClient socketClient : socketClients) {
            if (socketClient == null) {
                continue;
            }
            socketClient.getSender().add(message);
        }
    }

    public void close() {
    }

    private void checkThread() {
    }

    /**
     * Returns the first client whose username equals the argument, or null; clients with no
     * username yet are skipped. getClientes returns every such match, or an empty list when there
     * is none.
     */
    public SocketClient getCliente(String username) {
        for (SocketClient socketClient : this.clients) {
            if (socketClient.getUsername() != null && socketClient.getUsername().equals(username)) {
                return socketClient;
            }
        }
        return null;
    }

    public ArrayList<SocketClient> getClientes(String username) {
        ArrayList<SocketClient> lista = new ArrayList<>();
        for (SocketClient socketClient : this.clients) {
            if (socketClient.getUsername() != null && socketClient.getUsername().equals(username)) {
                lista.add(socketClient);
            }
        }
        return lista;
    }
}
