/*
 * Drives the supervisor socket server as a desktop client would. Setup seeds an encrypted
 * supervisor account, agent 6002 with an autologin permission on queue 6603, and agent 6003 with a
 * NULL interface. It then starts the servers and the manager, opens a peer on 5039 that receives
 * manager commands and actions, and sends init from the supervisor peer. The tests run in name
 * order over that one connection: a_ logs in, and later tests act on agents on their behalf. Other
 * tests check the PBX actions sent for call control and the queue and agent refreshes. e_ checks
 * that failed writes surface as an exception or a SEVERE log record.
 */
package phone2b.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static phone2b.TestSupport.sql;
import static phone2b.TestSupport.value;
import static phone2b.TestSupport.waitUntil;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.hibernate.Session;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import phone2b.TestSupport;
import phone2b.TestSupport.Peer;
import phone2b.dao.DaoGlobals;
import phone2b.entity.Globals;
import phone2b.util.HibernateUtil;
import phone2b.util.Util;

/** The supervisor server (4042) as a desktop client uses it; agent 6002 on interface 6102. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SupervisorServerTest {

    static Peer supervisor, control;

    @BeforeClass
    public static void setUp() throws Exception {
        sql("INSERT INTO useraccount (username, password) VALUES (?, ?)", Util.encrypt("sup6000"), Util.encrypt("pw6000"));
        sql("INSERT INTO users (exten) VALUES ('6102')");
        // 6002 has an empty interface and 6003 a NULL one. d_ expects the refresh of 6003 to
        // report a null interface.
        sql("INSERT INTO agent (exten, paused, login, active, interface) VALUES ('6002', '0', 0, '1', ''), ('6003', '0', 0, '1', NULL)");
        sql("INSERT INTO queue (idqueue, exten) VALUES (6603, '6603')");
        // INSERT … SELECT picks up the id generated for 6002 without reading it first.
        sql("INSERT INTO agent_permissions (idagent, idqueue, penalty, autologin) SELECT idagent, 6603, 1, '1' FROM agent WHERE exten = '6002'");
        TestSupport.startServers();
        TestSupport.startManager();
        control = new Peer(5039);
        supervisor = new Peer(TestSupport.SUPERVISOR);
        supervisor.send("init", new JSONObject().put("application", "supervisor").put("version", "1")
                .put("hostname", "pc6000").put("user", "win6000"));
    }

    /** The next frame with this action whose data names this exten. */
    static JSONObject await(String action, String exten) throws Exception {
        // Frames with this action for other extens are taken and thrown away. A frame with no
        // exten gives "" from optString and is skipped too. The loop waits as long as
        // supervisor.await does.
        JSONObject data;
        do {
            data = supervisor.await(action).getJSONObject("data");
        } while (!exten.equals(data.optString("exten")));
        return data;
    }

    static Object agent6002(String column) throws Exception {
        return value("SELECT " + column + " FROM agent WHERE exten = '6002'");
    }

    @Test
    public void a_loginIsRequiredAndChecked() throws Exception {
        // Before login, any action is expected to be refused with code 102. A wrong password then
        // gets 103.
        supervisor.send("Ping", new JSONObject());
        assertEquals(102, supervisor.await("erro").getJSONObject("data").getInt("code"));
        supervisor.send("Login", new JSONObject().put("username", "sup6000").put("password", "wrong"));
        assertEquals(103, supervisor.await("erro").getJSONObject("data").getInt("code"));
        supervisor.send("Login", new JSONObject().put("username", "sup6000").put("password", "pw6000"));
        JSONObject token = supervisor.await("token").getJSONObject("data");
        // The iduseraccount in the token must match the row found by the encrypted username.
        assertEquals(value("SELECT iduseraccount FROM useraccount WHERE username = ?", Util.encrypt("sup6000")), token.getInt("iduseraccount"));
        assertEquals("127.0.0.1", token.getString("database"));
        // not made of the username alone
        assertNotEquals(Util.encrypt("sup6000") + "#" + Util.encrypt("sup6000"), token.getString("token"));
    }

    @Test
    public void b_agentActionsOnTheAgentsBehalf() throws Exception {
        supervisor.send("agentLogin", new JSONObject().put("agent", "6002").put("exten", "6102"));
        // The update text carries the changed columns in the form "login = 1".
        assertTrue(await("UpdateQuery", "6002").getString("update").contains("login = 1"));
        assertEquals("6603", supervisor.await("QueueMemberAdded").getJSONObject("data").getString("queue"));

        supervisor.send("removeQueue", new JSONObject().put("agent", "6002").put("queue", "6603"));
        supervisor.await("QueueMemberRemoved");
        supervisor.send("addQueue", new JSONObject().put("agent", "6002").put("queue", "6603").put("penalty", "2"));
        supervisor.await("QueueMemberAdded");

        // Reason 7 is expected to be stored as id_pause.
        supervisor.send("agentPause", new JSONObject().put("agent", "6002").put("reason", "7"));
        waitUntil(() -> Integer.valueOf(7).equals(agent6002("id_pause")));
        // a virtual unpause only writes the queue log
        supervisor.send("agentUnpause", new JSONObject().put("agent", "6002").put("virtual", true));
        waitUntil(() -> "0".equals(agent6002("paused")));
        // Exactly one UNPAUSEALL row under the queue name Agente_6002 is expected.
        assertEquals(1L, value("SELECT COUNT(*) FROM queue_log_new WHERE agent = 'Agente_6002' AND event = 'UNPAUSEALL'"));

        supervisor.send("agentLogoff", new JSONObject().put("agent", "6002"));
        control.awaitBlock("Command: agent logoff Agent/6002");
        waitUntil(() -> Integer.valueOf(0).equals(agent6002("login")));
    }

    @Test
    public void c_callControlReachesTheAmi() throws Exception {
        supervisor.send("dialCall", new JSONObject().put("supervisor", "6102").put("exten", "6103"));
        // awaitBlock waits for one block that holds all of the given lines. Dialing originates
        // from the supervisor's SIP channel to the exten in context pbxip, while listening uses
        // the memberspy context.
        control.awaitBlock("action: Originate", "channel: SIP/6102", "context: pbxip", "exten: 6103");
        supervisor.send("listenCall", new JSONObject().put("supervisor", "6102").put("exten", "6104"));
        control.awaitBlock("action: Originate", "context: pbxip-ext-queue-memberspy", "exten: 6104");
        // For a transfer, the exten field carries a full channel name, which becomes the Redirect
        // channel.
        supervisor.send("transferCall", new JSONObject().put("exten", "SIP/6105-00000001").put("target", "6106").put("context", "pbxip"));
        control.awaitBlock("action: Redirect", "channel: SIP/6105-00000001", "context: pbxip", "exten: 6106");
        supervisor.send("hangupCall", new JSONObject().put("channel", "SIP/6105-00000001"));
        control.awaitBlock("action: Hangup", "channel: SIP/6105-00000001");
    }

    @Test
    public void d_refreshQueueAndAgent() throws Exception {
        sql("INSERT INTO app_queue (name, servicelevel) VALUES ('6603', 20)");
        // Two log rows for one call, ENTERQUEUE and then CONNECT. The refresh is expected to count
        // them as tot 1 and ans 1.
        sql("INSERT INTO queue_log_new (time, callid, queuename, agent, event, var_1) VALUES"
                + " (UNIX_TIMESTAMP(), '6603.1', '6603', 'NONE', 'ENTERQUEUE', NULL), (UNIX_TIMESTAMP(), '6603.1', '6603', 'Agente_6002', 'CONNECT', '5')");
        supervisor.send("refreshQueue", new JSONObject().put("queue", "6603"));
        assertEquals("6603", supervisor.await("ActionQueue").getJSONObject("data").getString("queue"));
        assertEquals(1, value("SELECT tot FROM queue WHERE exten = '6603'"));
        assertEquals(1, value("SELECT ans FROM queue WHERE exten = '6603'"));

        // an agent that is logged off, with no pause and no interface
        supervisor.send("refreshAgent", new JSONObject().put("data", "6003"));
        JSONObject agent = await("UpdateQuery", "6003");
        assertTrue(agent.getString("update"), agent.getString("update").contains("Pause_id = null, Interface_Id = null"));
        // A logged-off agent is expected to have no entries in callUsers.
        assertEquals(0, agent.getJSONArray("callUsers").length());
    }

    @Test
    public void e_failedWritesAreReported() throws Exception {
        // The save of a Globals row with this key is expected to throw, and the exception reaches
        // the caller.
        Globals duplicate = new Globals("QUEUE_DIALER");
        duplicate.setValue("0");
        assertThrows(Exception.class, () -> new DaoGlobals().save(duplicate));

        List<LogRecord> logged = new ArrayList<>();
        // The handler is never removed, so it stays attached for the rest of the JVM.
        Logger.getLogger("HibernateUtil").addHandler(new Handler() {
            public void publish(LogRecord record) {
                logged.add(record);
            }
            public void flush() {
            }
            public void close() {
            }
        });
        // The caller opens and closes the session. executeUpdateQuery on a missing table is
        // expected to return without throwing and to log a SEVERE record instead.
        Session session = HibernateUtil.getInstance().getSessionFactory().openSession();
        HibernateUtil.getInstance().executeUpdateQuery("UPDATE no_such_table SET a = 1", session);
        session.close();
        assertEquals(Level.SEVERE, logged.get(0).getLevel());
    }
}
