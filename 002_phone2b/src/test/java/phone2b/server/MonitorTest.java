/*
 * Runs the work of each periodic monitor once. For most monitors a private method is called by
 * reflection on a fresh instance instead of starting the thread; the ten-minute monitor is started
 * as a thread. Each test seeds rows with its own extens and hostnames in the 8000 range, so tests
 * that share the database do not see each other's data. Where a monitor must send to desktop
 * clients, the test connects them as peers first. Shell output is preset with TestSupport.cli for
 * the call snapshot tests. The test then checks the frames received and the rows left behind.
 */
package phone2b.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static phone2b.TestSupport.sql;
import static phone2b.TestSupport.value;
import static phone2b.TestSupport.waitUntil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import phone2b.TestSupport;
import phone2b.TestSupport.Peer;
import phone2b.control.ControllerCallUsers;
import phone2b.types.ServerType;
import phone2b.util.Util;

/** The monitor threads Main starts, each through the method its thread calls. */
public class MonitorTest {

    @BeforeClass
    public static void start() throws Exception {
        TestSupport.startServers();
    }

    /**
     * The parameter types are taken from the runtime classes of the arguments, so the method must
     * be declared with exactly those types. getDeclaredMethod searches only the monitor's own
     * class, and setAccessible allows private methods to be called.
     */
    private static void call(Thread monitor, String method, Object... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = args[i].getClass();
        }
        Method m = monitor.getClass().getDeclaredMethod(method, types);
        m.setAccessible(true);
        m.invoke(monitor, args);
    }

    /** A desktop client that has sent its init frame; returns once its connection row names it. */
    private static Peer client(int port, String hostname, String username) throws Exception {
        Peer peer = new Peer(port);
        // The application name follows the port. For a supervisor, username is passed as null, and
        // org.json's put drops the key in that case.
        peer.send("init", new JSONObject().put("application", port == TestSupport.AGENT ? "agent" : "supervisor")
                .put("username", username).put("user", "u").put("hostname", hostname).put("version", "1"));
        // Returns only once the server has stored the connection row, so a monitor run later
        // cannot miss this client.
        waitUntil(() -> value("SELECT hostname FROM socket_connection WHERE hostname = ?", hostname) != null);
        return peer;
    }

    /** Inserts a row; returns the newest key of its table. */
    private static int insert(String key, String sql, Object... values) throws Exception {
        sql(sql, values);
        // The table name is the third word of the SQL, so the statement must begin "INSERT INTO
        // table". For example, "INSERT INTO queue (exten) …" gives queue, and MAX(idqueue) is then
        // the row just added.
        return ((Number) value("SELECT MAX(" + key + ") FROM " + sql.split(" ")[2])).intValue();
    }

    @Test
    public void chatGoesToQueueAgentAndSupervisor() throws Exception {
        int idqueue = insert("idqueue", "INSERT INTO queue (exten) VALUES ('8100')");
        int idagent = insert("idagent", "INSERT INTO agent (exten, secret) VALUES ('8001', 's')");
        sql("INSERT INTO agent_permissions (idagent, idqueue, login) VALUES (?, ?, 1)", idagent, idqueue);
        // Account rows hold the username and password encrypted with Util.encrypt, while the login
        // frame sends them in plain text.
        sql("INSERT INTO useraccount (username, password) VALUES (?, ?)", Util.encrypt("sup8001"), Util.encrypt("p"));
        try (Peer agent = client(TestSupport.AGENT, "h8001a", "8001");
                Peer supervisor = client(TestSupport.SUPERVISOR, "h8001s", null)) {
            supervisor.send("Login", new JSONObject().put("username", "sup8001").put("password", "p")).await("token");
            // The chat addressed to SUPERVISOR can only be delivered once the supervisor server
            // knows this client under its username.
            waitUntil(() -> SocketServerFactory.get(ServerType.SUPERVISOR).getCliente("sup8001") != null);
            // One spooled message per target type, each named after its type so the receiver can
            // tell them apart.
            for (String[] chat : new String[][]{{"QUEUE", "8100"}, {"AGENT", "8001"}, {"SUPERVISOR", "sup8001"}}) {
                sql("INSERT INTO spool_chat (date_create, `from`, type_to, `to`, message, status) VALUES (NOW(), 'x', ?, ?, ?, 0)",
                        chat[0], chat[1], "m" + chat[0]);
            }

            call(new SocketClientMonitor05Second(), "checkChat");

            // The agent receives two chats, one through its queue 8100 and one addressed to it
            // directly. They are compared as a set because their order is not fixed.
            assertEquals(new HashSet<>(Arrays.asList("mQUEUE", "mAGENT")), new HashSet<>(Arrays.asList(
                    agent.await("chat").getJSONObject("data").getString("message"),
                    agent.await("chat").getJSONObject("data").getString("message"))));
            assertEquals("mSUPERVISOR", supervisor.await("chat").getJSONObject("data").getString("message"));
            // Every spooled row is expected to be marked status 1 once it has been handled.
            assertEquals(0L, value("SELECT COUNT(*) FROM spool_chat WHERE status <> 1"));
        }
    }

    @Test
    public void commandGoesToItsSupervisor() throws Exception {
        try (Peer supervisor = client(TestSupport.SUPERVISOR, "h8002", null)) {
            Object id = value("SELECT idsocket_connection FROM socket_connection WHERE hostname = 'h8002'");
            // A command that is not JSON goes in first. It is expected to keep status 0, while the
            // valid command after it is still delivered and marked 1.
            int bad = insert("idsocket_connection_cmd", "INSERT INTO socket_connection_cmd (cmd, status, id_socket_connection) VALUES ('no json', 0, ?)", id);
            int cmd = insert("idsocket_connection_cmd", "INSERT INTO socket_connection_cmd (cmd, status, id_socket_connection) VALUES (?, 0, ?)",
                    "{\"action\":\"cmd8002\",\"data\":{\"a\":1}}", id);

            call(new SocketClientMonitor10Second(), "sendMessage", ServerType.SUPERVISOR);

            assertEquals(1, supervisor.await("cmd8002").getJSONObject("data").getInt("a"));
            assertEquals(1, value("SELECT status FROM socket_connection_cmd WHERE idsocket_connection_cmd = ?", cmd));
            assertEquals(0, value("SELECT status FROM socket_connection_cmd WHERE idsocket_connection_cmd = ?", bad));
        }
    }

    @Test
    public void staleConnectionsAreDeleted() throws Exception {
        // A connection row with no live client behind it. checkNotAssocDB is expected to delete it
        // and keep the row of the connected client h8003.
        sql("INSERT INTO socket_connection (ip, port, hostname) VALUES ('127.0.0.1', 8003, 'h8003old')");
        try (Peer agent = client(TestSupport.AGENT, "h8003", "8003")) {

            call(new SocketClientMonitor30Second(), "checkNotAssocDB");

            assertNull(value("SELECT port FROM socket_connection WHERE hostname = 'h8003old'"));
            assertEquals("h8003", value("SELECT hostname FROM socket_connection WHERE hostname = 'h8003'"));
        }
    }

    @Test
    public void callSnapshotIsRebuiltFromTheShell() throws Exception {
        int idusers = insert("idusers", "INSERT INTO users (exten, fullname) VALUES ('8004', 'u8004')");
        sql("INSERT INTO agent (exten, interface) VALUES ('8005', '8004')");
        int idqueue = insert("idqueue", "INSERT INTO queue (exten) VALUES ('8104')");
        // A call_users row for a channel that the shell no longer lists. After the refresh, only
        // the rebuilt row may remain.
        sql("INSERT INTO call_users (channel, idusers) VALUES ('SIP/8999-stale', ?)", idusers);
        // A concise channel line with fields split by '!': the channel, context, queue exten,
        // state, application and caller number. The detail output supplies the caller name through
        // the callerid_name variable.
        TestSupport.cli("show channels concise", "Agent/8005!pbxip-ext-queue!8104!1!Up!AppQueue!8104!11999990000!!3!10!(None)\n");
        TestSupport.cli("show channel Agent/8005", " -- General --\n           Name: Agent/8005\n"
                + "      Caller ID: 11999990000\n      Extension: 8104\n    Application: AppQueue\n"
                + "          State: Up (6)\nlevel 1: callerid_name=Cliente\nlevel 1: start=2024-05-02 10:00:00\n");
        // A static flag for the whole JVM; it is set before the refresh and left on afterwards.
        ControllerCallUsers.enabled = true;
        try (Peer supervisor = client(TestSupport.SUPERVISOR, "h8004", null)) {

            call(new SocketClientMonitor01Minutes(), "SendRefresh");

            // The single row is rebuilt from the shell: idusers is found through agent 8005's
            // interface 8004, idqueue through exten 8104, phone comes from the caller id and
            // callerid from callerid_name. Position and direction are both 1.
            assertEquals(Arrays.asList("Agent/8005", idusers, idqueue, "11999990000", "Cliente", 1, 1), new ArrayList<>(sql(
                    "SELECT channel, idusers, idqueue, phone, callerid, position, direction FROM call_users").get(0).values()));
            assertEquals(1L, value("SELECT COUNT(*) FROM call_users"));
            // The supervisor is told of the new CallUsers row first and of the queue after it.
            JSONObject callUsers = supervisor.await("UpdateQuery").getJSONObject("data");
            assertEquals("CallUsers", callUsers.getString("reference"));
            assertEquals("Agent/8005", callUsers.getString("channel"));
            assertEquals("Queue", supervisor.await("UpdateQuery").getJSONObject("data").getString("reference"));
        }
    }

    @Test
    public void transferredAgentCallKeepsItsRow() throws Exception {
        sql("INSERT INTO users (exten) VALUES ('8008')");
        sql("INSERT INTO agent (exten, interface) VALUES ('8009', '8008')");
        // Two local legs of one transfer, ,1 and ,2. The agent's channel is bridged to ,2, and ,1
        // is a "Transferred Call" whose Data names exten 8300.
        String leg = "Local/8300@pbxip-ext-transfer-0001,";
        TestSupport.cli("show channels concise", "Agent/8009!pbxip-ext-queue!8104!1!Up!AppQueue!!!!3!10!(None)\n"
                + leg + "1!pbxip-ext-transfer!8300!1!Up!AppDial!!!!3!10!(None)\n" + leg + "2!pbxip-ext-transfer!8300!1!Up!Dial!!!!3!10!(None)\n");
        TestSupport.cli("show channel Agent/8009", "           Name: Agent/8009\n  Direct Bridge: " + leg + "2\n");
        TestSupport.cli("show channel " + leg + "2", "           Name: " + leg + "2\n");
        TestSupport.cli("show channel " + leg + "1", "           Name: " + leg + "1\n    Application: Transferred Call\n"
                + "  Direct Bridge: SIP/8999-gone\n           Data: Local/8300@pbxip-ext-transfer-0001\n");
        ControllerCallUsers.enabled = true;

        // No client is connected here; the test checks only what is stored.
        call(new SocketClientMonitor01Minutes(), "SendRefresh");

        // The agent's channel keeps its row even though the other side of its call is a transfer
        // leg.
        assertEquals("Agent/8009", value("SELECT channel FROM call_users"));
        // The ticket for leg ,1 takes its transfer source from the exten in its Data line, which
        // is 8300.
        assertEquals("8300", ControllerCallUsers.instance().getTicketFromShell(leg + "1").getTransferSrc());
    }

    @Test
    public void agentCountersComeFromTodaysQueueLog() throws Exception {
        // Counters start at 9, so the expected value 1 shows that they are replaced from the log
        // and not added to.
        sql("INSERT INTO agent (exten, connect, ringnoanswer) VALUES ('8006', 9, 9)");
        // Three events logged now: CONNECT with a 5 second wait in var_1, COMPLETECALLER with 30
        // seconds of talk in var_2, and RINGNOANSWER. Expected result: connect 1, waiting_time 5,
        // connect_time 30, ringnoanswer 1, and 0 for transfer and dialnumber.
        for (String[] row : new String[][]{{"CONNECT", "5", null}, {"COMPLETECALLER", null, "30"}, {"RINGNOANSWER", null, null}}) {
            sql("INSERT INTO queue_log_new (time, queuename, agent, event, var_1, var_2) VALUES (UNIX_TIMESTAMP(), '8106', 'Agent/8006', ?, ?, ?)",
                    row[0], row[1], row[2]);
        }

        // Started as a thread, so the result is polled until connect reaches 1.
        new SocketClientMonitor10Minutes().start();

        waitUntil(() -> Integer.valueOf(1).equals(value("SELECT connect FROM agent WHERE exten = '8006'")));
        assertEquals(Arrays.asList(1, 5, 30, 1, 0, 0), new ArrayList<>(sql(
                "SELECT connect, waiting_time, connect_time, ringnoanswer, transfer, dialnumber FROM agent WHERE exten = '8006'")
                .get(0).values()));
    }
}
