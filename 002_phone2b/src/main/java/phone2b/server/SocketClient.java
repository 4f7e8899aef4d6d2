/*
 * Wraps one accepted TCP connection of a socket server and keeps a static, synchronized map from
 * username to client so other code can look clients up. setSocketServer must be called before run
 * or send, because both read socketServer and that call creates the sender. run records the
 * connection through DaoSocketConnection and picks a receiver by server type. It then feeds each
 * non-empty input line to that receiver until the stream ends or removal is triggered, and finally
 * calls removeClient. send frames a message and writes it directly to the socket, and close shuts
 * the socket down and deletes the stored connection row.
 */
package phone2b.server;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.logging.Level;

import org.json.JSONObject;

import phone2b.dao.DaoSocketConnection;
import phone2b.entity.SocketConnection;
import phone2b.model.DumpLog;
import phone2b.model.LogType;
import phone2b.types.ServerType;
import phone2b.util.MyLogger;

public class SocketClient implements Runnable {

    /**
     * Shared across all server types, so a username registered by one server replaces any earlier
     * client stored under the same name.
     */
    private static Map<String, SocketClient> hash = Collections.synchronizedMap(new HashMap<String, SocketClient>());

    public static ArrayList<SocketClient> getAll(String username, ServerType serverType) {
        return SocketServerFactory.get(serverType).getClientes(username);
    }

    /**
     * Cache-first lookup. On a miss it asks the server of the given type for the client and caches
     * it under that client's own username; it returns null when the server returns none.
     */
    public static SocketClient get(String username, ServerType serverType) {

        if (false == hash.containsKey(username)) {

            SocketClient socketClient = SocketServerFactory.get(serverType).getCliente(username);
            if (socketClient != null) {

                hash.put(socketClient.getUsername(), socketClient);
                return hash.get(username);
            } else {

                return null;
            }
        } else {

            return hash.get(username);
        }
    }

    // Last event
    private Date lastEvent = new Date();
    // Default socket connection
    private Socket socket;
    // Receive from client
    private SocketClientReceive receive;
    // Send to client
    private SocketClientSend sender;
    // Username for connection
    private String username;
    private String hostname;
    private String winUsername;
    private String version;

    public String getUsername() {
        return username;
    }

    /**
     * A null username is ignored; otherwise the client registers itself in the shared map,
     * replacing any entry for that name.
     */
    public void setUsername(String username) {
        if (username != null) {
            this.username = username;
            hash.put(username, this);
        }
    }

    /**
     * Removes whatever entry is stored under the current username, even if that entry now points
     * to another client.
     */
    public void removeUsername() {
        hash.remove(username);
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getWinUsername() {
        return winUsername;
    }

    public void setWinUsername(String winUsername) {
        this.winUsername = winUsername;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public SocketClient(Socket socket) {
        this.socket = socket;
    }

    /**
     * Server
     */
    private SocketServer socketServer;

    /**
     * Each call creates a new sender and resets active to false.
     */
    public void setSocketServer(SocketServer socketServer) {
        this.socketServer = socketServer;
        sender = new SocketClientSend(this);
        active = false;
    }

    public Socket getSocket() {
        return socket;
    }

    public SocketServer getSocketServer() {
        return socketServer;
    }

    private boolean active;
    private boolean logged;

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isLogged() {
        return logged;
    }

    public void setLogged(boolean logged) {
        this.logged = logged;
    }

    public void setReceive(SocketClientReceive receive) {
        this.receive = receive;
    }

    public SocketClientSend getSender() {
        return sender;
    }

    public Date getLastEvent() {
        return lastEvent;
    }

    public void setLastEvent(Date lastEvent) {
        this.lastEvent = lastEvent;
    }

    public void send(String message) {

        // When the socket is already closed, the client is removed instead of written to.
        if (getSocket().isClosed()) {

            socketServer.removeClient(this, true);

        } else {

            // The message is framed as char 2 + message + char 3 + CRLF, so "ping" becomes 8
            // characters on the wire.
            try {

// STX - Start of Text
// ETX - End of Text
// \r\n - Carriage Return and Line Feed

                String send = (char) 2 + message + (char) 3 + "\r\n";

                LogType logType = null;
                String tp = null;

                // Only AGENT, CALLCENTER, SUPERVISOR and CONSOLE servers get a log type and a
                // console line; for any other type logType stays null and nothing is printed
                // before the write.
                switch (getSocketServer().getServerType()) {
                    case AGENT:
                        logType = LogType.AGENT;
                        tp = "AGENT";
                        break;

                    case CALLCENTER:
                        logType = LogType.CALLCENTER;
                        tp = "CALLCENTER";
                        break;

                    case SUPERVISOR:
                        logType = LogType.SUPERVISOR;
                        tp = "SUPERVISOR";
                        break;

                    case CONSOLE:
                        logType = LogType.CONSOLE;
                        tp = "CONSOLE";
                        break;

                }

                DumpLog dl = new DumpLog(logType, message);

                if (tp != null) {
                    System.out.println("[ SEND ][ " + tp + " ] " + getUsername() + " - " + message);
                }

                // getBytes() uses the platform default charset and is evaluated twice, once for
                // the data and once for its length.
                getSocket().getOutputStream().write(send.getBytes(), 0, send.getBytes().length);
                getSocket().getOutputStream().flush();

                // The DumpLog timing covers only the write and flush, and it is printed only in
                // debug mode.
                dl.finish();
                dl.log();

            } catch (SocketException ex) {
                MyLogger.getLogger(SocketClient.class.getName()).log(Level.SEVERE, "Removendo por falta de conexão [" + socket.getInetAddress().getHostAddress() + "] [" + socket.getPort() + "]", ex);
                socketServer.removeClient(this, false);
            } catch (NullPointerException ex) {
                MyLogger.getLogger(getClass().getSimpleName()).log(Level.WARNING, "send : NullPointerException : " + ex.getMessage(), ex);
                ex.printStackTrace();
            } catch (IOException ex) {
                MyLogger.getLogger(SocketClient.class.getName()).log(Level.SEVERE, "send : " + ex.getMessage(), ex);
            }
        }
    }

    public void run() {

        DaoSocketConnection daoSocketConnection = new DaoSocketConnection();
        SocketConnection socketConnection = new SocketConnection();
        socketConnection.setDateConnection(new Date());
        socketConnection.setIp(getSocket().getInetAddress().getHostAddress());
        socketConnection.setPort(getSocket().getPort());
        socketConnection.setType(socketServer.getServerType().toString());

        // CALLCENTER and SUPERVISOR connections share the supervisor receiver; an unlisted type
        // leaves receive null, which the read loop treats like an empty line.
        switch (socketServer.getServerType()) {
            case AGENT:
                receive = new SocketClientReceiveAgent(this);
                break;

            case CALLCENTER:
                receive = new SocketClientReceiveSupervisor(this);
                break;

            case CONSOLE:
                receive = new SocketClientReceiveConsole(this);
                break;

            case SUPERVISOR:
                receive = new SocketClientReceiveSupervisor(this);
                break;
        }

        try {

            // If the connection row cannot be saved, the client is removed and no input is read.
            daoSocketConnection.save(socketConnection);

        } catch (Exception ex) {

            MyLogger.getLogger(getClass().getName()).log(Level.SEVERE, "run->1 : " + ex.getMessage(), ex);
            socketServer.removeClient(this, true);
            return;

        }

        try {

            // Scanner splits the input on line breaks, so each line becomes one receive.add call.
            Scanner scanner = new Scanner(getSocket().getInputStream());
            int cont = 0;

            while (scanner.hasNextLine()) {

                String nextLine = scanner.nextLine();

                // For a null receiver or an empty line, the loop ends if removeClient(this, false)
                // reports success; otherwise the counter advances. cont++ > 5 compares before
                // incrementing, so the seventh empty line in a row (cont 6) forces
                // removeClient(this, true). A non-empty line resets the count.
                if (null == receive || null == nextLine || 0 == nextLine.length()) {

                    if (socketServer.removeClient(this, false)) {
                        break;
                    }

                    if (cont++ > 5) {

                        socketServer.removeClient(this, true);
                        break;
                    }

                } else {

                    cont = 0;
                    receive.add(nextLine);
                }
            }

        } catch (IOException ex) {
            MyLogger.getLogger(getClass().getName()).log(Level.SEVERE, "run->2 : " + ex.getMessage(), ex);
        }

        // Reached after end of stream, an IOException or a break, so removeClient(this, true) can
        // run after an earlier removal inside the loop.
        getSocketServer().removeClient(this, true);

    }

    public void close() {

        // Input shutdown, output shutdown and close each have their own try, so a failure in one
        // step does not skip the others or the database cleanup.
        try {
            if (!getSocket().isInputShutdown()) {
                getSocket().shutdownInput();
            }
        } catch (Exception ex) {
            MyLogger.getLogger(SocketClient.class.getName()).log(Level.SEVERE, "run->3 : " + ex.getMessage(), ex);
        }

        try {
            if (!getSocket().isOutputShutdown()) {
                getSocket().shutdownOutput();
            }
        } catch (Exception ex) {
            MyLogger.getLogger(SocketClient.class.getName()).log(Level.SEVERE, "run->4 : " + ex.getMessage(), ex);
        }

        try {
            getSocket().close();
        } catch (Exception ex) {
            MyLogger.getLogger(SocketClient.class.getName()).log(Level.SEVERE, "run->5 : " + ex.getMessage(), ex);
        }

        DaoSocketConnection daoSocketConnection = new DaoSocketConnection();

        // The stored row is matched by remote port only; Socket.getPort keeps returning the
        // connected port after close.
        SocketConnection socketConnection = daoSocketConnection.findByPort(this.socket.getPort());

        try {

            if (socketConnection != null) {
                daoSocketConnection.delete(socketConnection);
            }

        } catch (Exception ex) {
            MyLogger.getLogger(SocketClient.class.getName()).log(Level.SEVERE, "run->6 : " + ex.getMessage(), ex);
        }
    }

    @Override
    public String toString() {
        return "SocketClient{" + "ip=" + socket.getInetAddress().getHostAddress() + ", port=" + socket.getPort() + '}';
    }

    /**
     * Returns retorno true unless both clients share a remote IP address. In that case retorno is
     * false, with code 110 and a message naming the IP, so two sessions from one machine yield
     * false.
     */
    public JSONObject validate(SocketClient socketClient) {

        String checkIp = this.getSocket().getInetAddress().getHostAddress();
        String ip = socketClient.getSocket().getInetAddress().getHostAddress();

        JSONObject dados = new JSONObject();
        dados.put("retorno", true);

        if (checkIp.equals(ip)) {
            dados.put("retorno", false);
            dados.put("code", 110);
            dados.put("msg", "Sessão ativa (" + ip + ")");
        }

        return dados;
    }
}
