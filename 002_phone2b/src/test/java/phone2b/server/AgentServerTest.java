/*
 * Drives the agent socket server from end to end, as a desktop client would. Setup seeds agent
 * 6001 with permissions on queues 6601 (autologin) and 6602 (no autologin), a campaign holding one
 * pending preview phone, and a second agent 6009. It then starts the servers and the manager,
 * opens a peer on 5039 that receives the manager commands the application sends, and sends the
 * init frame from the agent peer. The tests run in name order and share both connections and all
 * database state: a_ logs in, b_ checks framing and a refused action, c_ logs the agent in, d_
 * adds and removes a queue, e_ pauses and f_ logs off. Database columns are polled with waitUntil
 * because they are written some time after the frames arrive.
 */
package phone2b.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static phone2b.TestSupport.sql;
import static phone2b.TestSupport.value;
import static phone2b.TestSupport.waitUntil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import phone2b.TestSupport;
import phone2b.TestSupport.Peer;
import phone2b.asterisk.AgentAsterisk;
import phone2b.control.ControllerAgent;
import phone2b.control.ControllerQueue;
import phone2b.entity.Queue;

/** The agent server (4043) as a desktop client uses it: one agent, 6001 on interface 6101. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AgentServerTest {

    /**
     * Static so that every ordered test uses the same two connections. agent is the client socket;
     * control sees the commands sent to the PBX.
     */
    static Peer agent, control;

    @BeforeClass
    public static void setUp() throws Exception {
        sql("INSERT INTO users (exten) VALUES ('6101')");
        // login 0 and an empty interface mean the agent starts logged off. idqueue_campaign 6001
        // points at the campaign inserted below.
        sql("INSERT INTO agent (exten, email, secret, paused, login, active, interface, idqueue_campaign) VALUES ('6001', 'a6001', 's6001', '0', 0, '1', '', 6001)");
        // Used only by b_noActionOnAnotherAgent, which expects its login to stay 0.
        sql("INSERT INTO agent (exten, secret, paused, login, active, interface) VALUES ('6009', 's6009', '0', 0, '1', '')");
        Object id = value("SELECT idagent FROM agent WHERE exten = '6001'");
        sql("INSERT INTO queue (idqueue, exten) VALUES (6601, '6601'), (6602, '6602')");
        // Both rows use the same agent id for their two placeholders. The penalties 2 and 1 drive
        // the order checked in d_, and autologin '1' on 6601 alone makes c_ join only that queue.
        sql("INSERT INTO agent_permissions (idagent, idqueue, penalty, autologin) VALUES (?, 6601, 2, '1'), (?, 6602, 1, '0')", id, id);
        // a pending preview call of the agent's campaign
        sql("INSERT INTO queue_campaign (idqueue_campaign, name, idtype_dialer, categorization_time) VALUES (6001, 'camp6001', 3, 30)");
        sql("INSERT INTO contact_campaign (id, name) VALUES (6001, 'Contact 6001')");
        // This row, assigned to agent '6001' with status_preview 1, is the phone that the login
        // test expects to receive in UpdateCamp.
        sql("INSERT INTO contact_campaing_phone (id, campaign_id, agent, contact_campaign_id, phone, status, status_preview, synk_date) VALUES (6001, 6001, '6001', 6001, '5511960010001', 3, 1, '2024-01-01 10:00:00')");
        sql("INSERT INTO dialer_log (callerid, phoneId, sent, synk_date) VALUES ('6001.1', 6001, '2024-01-01 10:00:01', '2024-01-01 10:00:00')");
        TestSupport.startServers();
        TestSupport.startManager();
        control = new Peer(5039);
        agent = new Peer(TestSupport.AGENT);
        // Init is sent once, for the whole class; every later test assumes it has already been
        // handled.
        agent.send("init", new JSONObject().put("application", "agent").put("version", "1").put("hostname", "pc6001")
                .put("username", "6001").put("user", "win6001"));
    }

    /**
     * The column name is spliced into the SQL, so it is only ever called with fixed names.
     */
    static Object agentColumn(String column) throws Exception {
        return value("SELECT " + column + " FROM agent WHERE exten = '6001'");
    }

    /** The exten of the agent's online queues, in this order. */
    static String queues(String order) {
        List<String> extens = new ArrayList<>();
        // The order argument is handed on as a sort expression on the alias ag. For example,
        // "ag.penalty ASC" with penalties 6601=2 and 6602=1 yields "6602 6601".
        for (Queue queue : ControllerQueue.instance().getQueueOnline(ControllerAgent.instance().findByExten("6001"), order)) {
            extens.add(queue.getExten());
        }
        return String.join(" ", extens);
    }

    static Object permissionLogin(int queue) throws Exception {
        return value("SELECT ap.login FROM agent_permissions ap JOIN agent a ON a.idagent = ap.idagent WHERE a.exten = '6001' AND ap.idqueue = ?", queue);
    }

    /** Whether a receiver thread of an agent client is running. */
    static boolean receiving() {
        // Matches by thread name, which is the receiver class name followed by "Thread". b_ waits
        // on this so that each piece it writes is handled before the next one is sent.
        return Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getName().equals(SocketClientReceiveAgent.class.getName() + "Thread"));
    }

    @Test
    public void a_loginRefusesAWrongSecretThenGivesTokenAndPendingCall() throws Exception {
        // Swaps System.out so the test can check that the rejected password is never printed. The
        // finally block restores the stream even when the assertion or await fails.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            agent.send("Login", new JSONObject().put("username", "6001").put("password", "wrong"));
            assertEquals(103, agent.await("erro").getJSONObject("data").getInt("code"));
        } finally {
            System.setOut(out);
        }
        // The captured output doubles as the failure message, so a leak shows what was printed.
        assertFalse(printed.toString("UTF-8"), printed.toString("UTF-8").contains("wrong"));

        agent.send("Login", new JSONObject().put("username", "6001").put("password", "s6001"));
        JSONObject token = agent.await("token").getJSONObject("data");
        assertEquals(agentColumn("idagent"), token.getInt("idagent"));
        // The token has the form exten#email; here that is 6001 and a6001.
        assertEquals("6001#a6001", token.getString("token"));
        assertEquals("127.0.0.1", token.getString("database_mirror"));
        // After the token, the pending preview call seeded in setup is expected as UpdateCamp,
        // with the event HangupCamp.
        JSONObject camp = agent.await("UpdateCamp").getJSONObject("data");
        assertEquals("5511960010001", camp.getString("phone"));
        assertEquals("HangupCamp", camp.getString("event"));
    }

    @Test
    public void b_pingAfterTextThatIsNoWholeFrame() throws Exception {
        // Text without the framing characters must be dropped without closing the connection,
        // which the pong at the end proves.
        agent.write("no frame\r\n");
        TestSupport.waitUntil(() -> !receiving());
        // A frame opens with char 2 and closes with char 3. Here it is split over two writes, so
        // the pong may only come once the closing part arrives.
        agent.write((char) 2 + "{\"action\":\"Ping\",\r\n");
        TestSupport.waitUntil(() -> !receiving());
        agent.write("\"data\":{}}" + (char) 3 + "\r\n");
        agent.await("pong");
    }

    @Test
    public void b_noActionOnAnotherAgent() throws Exception {
        // An agentLogin that names another agent is expected to do nothing. Waiting for the pong
        // puts the database check after the server has handled that frame.
        agent.send("agentLogin", new JSONObject().put("agent", "6009").put("exten", "6101"));
        agent.send("Ping", new JSONObject());
        agent.await("pong");
        assertEquals(0, value("SELECT login FROM agent WHERE exten = '6009'"));
    }

    @Test
    public void c_agentLoginJoinsTheAutologinQueues() throws Exception {
        agent.send("agentLogin", new JSONObject().put("agent", "6001").put("exten", "6101"));
        // The login is expected to go to the PBX as this command, naming the agent and the exten
        // in the members context.
        control.awaitBlock("Command: agent login Agent/6001 in 6101@pbxip-ext-members");
        assertEquals("6101", agent.await("AgentLogin").getJSONObject("data").getString("interface"));
        assertEquals("6601", agent.await("QueueMemberAdded").getJSONObject("data").getString("queue"));
        // Only the autologin queue 6601 is joined. Its permission flag is written some time later,
        // so it is polled.
        waitUntil(() -> Integer.valueOf(1).equals(permissionLogin(6601)));
        assertEquals(1, agentColumn("login"));
        assertEquals("6101", agentColumn("interface"));
        // 6602 has autologin '0', so its flag stays 0.
        assertEquals(0, permissionLogin(6602));

        // among several online agents, the one asked for
        sql("INSERT INTO agent (exten, login) VALUES ('6008', 1)");
        assertEquals("6008", new AgentAsterisk().getAgent("6008").getExten());
    }

    @Test
    public void d_addQueueAndRemoveQueue() throws Exception {
        agent.send("addQueue", new JSONObject().put("agent", "6001").put("queue", "6602").put("penalty", "3"));
        // The penalty from the request, the name Agente_6001 and the SIP interface set in c_ all
        // go into one command.
        control.awaitBlock("Command: queue add member Agent/6001 to 6602 penalty 3 as \"Agente_6001\" state_interface SIP/6101");
        assertEquals("6602", agent.await("QueueMemberAdded").getJSONObject("data").getString("queue"));
        waitUntil(() -> Integer.valueOf(1).equals(permissionLogin(6602)));
        // penalties: 6601 has 2, 6602 has 1
        assertEquals("6602 6601", queues("ag.penalty ASC"));
        assertEquals("6601 6602", queues("ag.penalty DESC"));

        agent.send("removeQueue", new JSONObject().put("agent", "6001").put("queue", "6602"));
        assertEquals("6602", agent.await("QueueMemberRemoved").getJSONObject("data").getString("queue"));
        waitUntil(() -> Integer.valueOf(0).equals(permissionLogin(6602)));
    }

    @Test
    public void e_pauseAndUnpause() throws Exception {
        agent.send("agentPause", new JSONObject().put("agent", "6001").put("reason", "5"));
        control.awaitBlock("Command: queue pause member Agent/6001 queue all reason 5");
        // The event reports paused as 1, while the agent row keeps paused as the string "1" and
        // the reason 5 as id_pause.
        assertEquals(1, agent.await("AgentPause").getJSONObject("data").getInt("paused"));
        waitUntil(() -> "1".equals(agentColumn("paused")));
        assertEquals(5, agentColumn("id_pause"));

        agent.send("agentUnpause", new JSONObject().put("agent", "6001"));
        control.awaitBlock("Command: queue unpause member Agent/6001 queue all");
        assertEquals(0, agent.await("AgentPause").getJSONObject("data").getInt("paused"));
        waitUntil(() -> "0".equals(agentColumn("paused")));
        // Unpausing is expected to clear id_pause back to null.
        assertNull(agentColumn("id_pause"));
    }

    @Test
    public void f_agentLogoffLeavesEveryQueue() throws Exception {
        agent.send("agentLogoff", new JSONObject().put("agent", "6001"));
        // Logoff first removes the agent from each queue it is still in, which is only 6601 here
        // since d_ removed 6602, and then logs it off.
        control.awaitBlock("Command: queue remove member Agent/6001 from 6601");
        control.awaitBlock("Command: agent logoff Agent/6001");
        agent.await("AgentLogoff");
        waitUntil(() -> Integer.valueOf(0).equals(agentColumn("login")));
        assertEquals(0, permissionLogin(6601));
    }
}
