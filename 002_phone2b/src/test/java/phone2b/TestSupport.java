package phone2b;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import phone2b.asterisk.ManagerAsterisk;
import phone2b.asterisk.ManagerMonitor;
import phone2b.server.SocketServer;
import phone2b.server.SocketServerFactory;
import phone2b.types.ServerType;
import phone2b.util.HibernateUtil;

/**
 * What the tests of phone2b share: the database (as stubs/start left it), the servers as Main
 * joins them, a desktop client, and the Asterisk stand-in's control port and CLI files.
 */
public class TestSupport {

    public static final int AGENT = 4043;
    public static final int SUPERVISOR = 4042;

    /** Runs one statement with its values as parameters; returns the rows of a query. */
    public static List<Map<String, Object>> sql(String sql, Object... values) throws SQLException {
        try (Connection connection = DriverManager.getConnection(
                "jdbc:mysql://127.0.0.1:3306/phone2b?zeroDateTimeBehavior=convertToNull", "phone2b", "phone2b");
                PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                statement.setObject(i + 1, values[i]);
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            if (statement.execute()) {
                ResultSet result = statement.getResultSet();
                while (result.next()) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (int c = 1; c <= result.getMetaData().getColumnCount(); c++) {
                        row.put(result.getMetaData().getColumnLabel(c), result.getObject(c));
                    }
                    rows.add(row);
                }
            }
            return rows;
        }
    }

    /** The first column of the first row, or null. */
    public static Object value(String sql, Object... values) throws SQLException {
        List<Map<String, Object>> rows = sql(sql, values);
        return rows.isEmpty() ? null : rows.get(0).values().iterator().next();
    }

    /** Hibernate and the two desktop-client servers, as Main starts them. */
    public static void startServers() throws Exception {
        Main.debug = false;
        HibernateUtil.getInstance().init();
        SocketServerFactory.add(new SocketServer(ServerType.AGENT, AGENT)).init();
        SocketServerFactory.add(new SocketServer(ServerType.SUPERVISOR, SUPERVISOR)).init();
        for (int port : new int[]{AGENT, SUPERVISOR}) {
            waitUntil(() -> {
                try (Socket probe = new Socket("127.0.0.1", port)) {
                    return true;
                } catch (IOException ex) {
                    return false;
                }
            });
        }
    }

    /** The AMI connection and the ManagerMonitor that pings it, as Main starts them, logged in to the stand-in. */
    public static void startManager() throws Exception {
        ManagerAsterisk.instance().init();
        new ManagerMonitor().start();
        waitUntil(() -> ManagerAsterisk.instance().getManagerConnection().getState().name().equals("CONNECTED"));
    }

    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(100);
        }
    }

    /** What the Asterisk stand-in answers to a "show ..." CLI command. */
    public static void cli(String command, String output) throws IOException {
        Files.write(Paths.get("/var/lib/asterisk-stub/cli", command.replaceAll("[^A-Za-z0-9.-]+", "_")),
                output.getBytes(StandardCharsets.UTF_8));
    }

    /** A line-based peer: a desktop client on 4042/4043, or the Asterisk stand-in's control port. */
    public static class Peer implements AutoCloseable {
        private final Socket socket;
        private final BufferedReader in;
        private final OutputStream out;

        public Peer(int port) throws IOException {
            socket = new Socket("127.0.0.1", port);
            socket.setSoTimeout(20000);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            out = socket.getOutputStream();
        }

        public void write(String text) throws IOException {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.flush();
        }

        /** Sends one desktop-client frame: STX + {"action","data"} + ETX + CRLF. */
        public Peer send(String action, Object data) throws IOException {
            write((char) 2 + new JSONObject().put("action", action).put("data", data).toString() + (char) 3 + "\r\n");
            return this;
        }

        /** Reads frames until one with this action comes; returns it whole. */
        public JSONObject await(String action) throws IOException {
            String line;
            while ((line = in.readLine()) != null) {
                int start = line.indexOf(2), end = line.lastIndexOf(3);
                if (start >= 0 && end > start) {
                    JSONObject frame = new JSONObject(line.substring(start + 1, end));
                    if (action.equals(frame.optString("action"))) {
                        return frame;
                    }
                }
            }
            throw new AssertionError("connection closed before " + action);
        }

        /** Control port: reads the reported blocks until one contains every given line. */
        public String awaitBlock(String... lines) throws IOException {
            StringBuilder block = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                if (!line.isEmpty()) {
                    block.append(line).append('\n');
                    continue;
                }
                String text = block.toString();
                block.setLength(0);
                boolean all = true;
                for (String wanted : lines) {
                    all &= text.toLowerCase().contains(wanted.toLowerCase() + "\n");
                }
                if (all) {
                    return text;
                }
            }
            throw new AssertionError("connection closed before " + String.join(", ", lines));
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }
}
