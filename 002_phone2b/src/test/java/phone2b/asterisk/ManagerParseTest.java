/*
 * Sends AMI events written to port 5039 through the application and checks the database rows and
 * the JSON frames that reach desktop clients. A single class-level setup starts the servers and
 * the manager, seeds users 7101-7108, agents 7001-7008 and queue 7200, and opens one supervisor
 * peer and one port-5039 peer. Every test shares those two peers. Each test writes events as
 * header blocks ended by a blank line, then uses await to skip frames until one with the wanted
 * action and data values arrives, so frames caused by other tests on the shared supervisor stream
 * are passed over.
 */
package phone2b.asterisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static phone2b.TestSupport.sql;
import static phone2b.TestSupport.value;
import static phone2b.TestSupport.waitUntil;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import phone2b.TestSupport;
import phone2b.TestSupport.Peer;
import phone2b.control.ControllerCallUsers;
import phone2b.server.SocketServerFactory;
import phone2b.types.ServerType;

/**
 * AMI events as the stand-in sends them, through ManagerEvents' filter, ManagerReceive and
 * ManagerParse, to the database and the desktop clients. Agent 700n has interface 710n.
 */
public class ManagerParseTest {

    static Peer supervisor, asterisk;

    @BeforeClass
    public static void start() throws Exception {
        TestSupport.startServers();
        TestSupport.startManager();
        // Set before any event is sent; the call tests below check call_users rows.
        ControllerCallUsers.enabled = true;
        // Agent 700n gets interface 710n, matching user 710n: n=3 gives agent 7003 with interface
        // and user 7103. All agents start logged out, unpaused and active.
        for (int n = 1; n <= 8; n++) {
            sql("INSERT INTO users (exten, fullname) VALUES (?, ?)", "710" + n, "User 710" + n);
            sql("INSERT INTO agent (exten, fullname, interface, login, paused, active) VALUES (?, ?, ?, 0, '0', '1')",
                    "700" + n, "Agent 700" + n, "710" + n);
        }
        sql("INSERT INTO queue (exten, fullname) VALUES ('7200', 'Queue 7200')");
        sql("INSERT INTO app_queue (name, servicelevel) VALUES ('7200', 20)");
        supervisor = new Peer(TestSupport.SUPERVISOR);
        // Waits until the supervisor server lists a client, so frames produced by later events
        // have a connected supervisor to reach.
        waitUntil(() -> !SocketServerFactory.get(ServerType.SUPERVISOR).getClients().isEmpty());
        asterisk = new Peer(5039);
    }

    /** A desktop agent client identified as the agent exten. */
    static Peer agent(String exten) throws Exception {
        // Sends the init frame as an agent application with the exten as username. The wait for
        // getCliente(exten) makes sure the server has registered that agent before events aimed at
        // it are written.
        Peer peer = new Peer(TestSupport.AGENT).send("init", new JSONObject().put("application", "agent")
                .put("username", exten).put("hostname", "h").put("user", "u").put("version", "1"));
        waitUntil(() -> SocketServerFactory.get(ServerType.AGENT).getCliente(exten) != null);
        return peer;
    }

    static void event(String... lines) throws Exception {
        // Header lines are joined by LF and followed by an empty line, which ends one event block.
        asterisk.write(String.join("\n", lines) + "\n\n");
    }

    /** The data of the next frame with this action whose data has these keys and values. */
    static JSONObject await(Peer peer, String action, Object... keyValues) throws Exception {
        // The label lets the inner loop move on to the next frame as soon as one key differs.
        next:
        while (true) {
            JSONObject data = peer.await(action).getJSONObject("data");
            for (int i = 0; i < keyValues.length; i += 2) {
                // Both sides go through String.valueOf, so an expected 1 matches a data value of 1
                // or "1". A missing key, for which opt gives null, matches only an expected null,
                // both becoming "null".
                if (!String.valueOf(keyValues[i + 1]).equals(String.valueOf(data.opt((String) keyValues[i])))) {
                    continue next;
                }
            }
            return data;
        }
    }

    /**
     * Adds a queue_log_new row for queue 7200 stamped now, with callid x and agent NONE; the
     * counters sent on Join and Leave are expected to reflect these rows.
     */
    static void queueLog(String event, String var1) throws Exception {
        sql("INSERT INTO queue_log_new (time, callid, queuename, agent, event, var_1) VALUES (UNIX_TIMESTAMP(), 'x', '7200', 'NONE', ?, ?)", event, var1);
    }

    @Test
    public void agentStateGoesToSupervisorsAndAgent() throws Exception {
        Peer agent = agent("7001");
        // Loginchan 7101@... is agent 7001's own user extension, so the supervisor update is
        // expected to carry interface 7101.
        event("Event: Agentcallbacklogin", "Agent: 7001", "Loginchan: 7101@pbxip-ext-members");
        assertEquals("7101", await(supervisor, "UpdateQuery", "mmm", "Agentcallbacklogin").get("interface"));
        assertEquals("Agent", await(agent, "AgentLogin", "exten", "7001").get("reference"));
        event("Event: QueueMemberAdded", "Queue: 7200", "Location: Agent/7001", "MemberName: Agente_7001", "Paused: 0");
        assertEquals(1, await(supervisor, "QueueMemberAdded", "agent", "7001").get("status"));
        await(agent, "QueueMemberAdded", "queue", "7200");
        // Reason 3 is expected to reach the agent as idPause "3" in an AgentPause frame with
        // paused 1.
        event("Event: QueueMemberPaused", "Queue: 7200", "Location: Agent/7001", "MemberName: Agente_7001", "Paused: 1", "Reason: 3");
        assertEquals("3", await(agent, "AgentPause", "paused", 1).get("idPause"));
        Thread.sleep(600);
        event("Event: QueueMemberStatus", "Queue: 7200", "Location: Agent/7001", "MemberName: Agente_7001", "Status: 2");
        await(agent, "UpdateQuery", "mmm", "QueueMemberStatus");
        event("Event: QueueMemberRemoved", "Queue: 7200", "Location: Agent/7001", "MemberName: Agente_7001");
        // Removal is expected to report status 0, where the add reported 1.
        assertEquals(0, await(supervisor, "QueueMemberRemoved", "agent", "7001").get("status"));
        event("Event: Agentcallbacklogoff", "Agent: 7001");
        assertEquals(0, await(agent, "AgentLogoff", "exten", "7001").get("login"));
        // a login channel that is no user's extension
        Thread.sleep(600);
        // 7999 is no user's extension, so the supervisor's update text is expected to set
        // Interface_Id to null.
        event("Event: Agentcallbacklogin", "Agent: 7001", "Loginchan: 7999@pbxip-ext-members");
        assertTrue(await(supervisor, "UpdateQuery", "interface", "7999").getString("update").contains("Interface_Id = null"));
    }

    @Test
    public void joinAndLeaveSendTheQueueCounters() throws Exception {
        // One ENTERQUEUE and one CONNECT before Join make ans 1. A second ENTERQUEUE before Leave
        // raises tot to 2, and the queue row is expected to hold the same 2.
        queueLog("ENTERQUEUE", null);
        queueLog("CONNECT", "10");
        event("Event: Join", "Queue: 7200", "Channel: SIP/7102-01", "CallerIDNum: 7002", "Position: 1", "Count: 1");
        assertEquals(1, await(supervisor, "UpdateQuery", "mmm", "Join", "reference", "Queue").get("ans"));
        queueLog("ENTERQUEUE", null);
        event("Event: Leave", "Queue: 7200", "Channel: SIP/7102-01", "CallerIDNum: 7002", "Count: 0");
        assertEquals(2, await(supervisor, "UpdateQuery", "mmm", "Leave", "reference", "Queue").get("tot"));
        assertEquals(2, value("SELECT tot FROM queue WHERE exten = '7200'"));
    }

    @Test
    public void callRowIsCreatedLinkedAndDeleted() throws Exception {
        // A NoOp whose AppData starts with Bilhete<-> carries pipe-separated fields. The asserts
        // expect Destino to become the phone of the SIP/7103-01 row, and Origem 7103 to pick user
        // 7103's id.
        event("Event: Newexten", "Channel: SIP/7103-01", "Context: macro-stdexten", "Extension: s", "Priority: 1",
                "Application: NoOp", "AppData: Bilhete<->Canal:SIP/7103-01|Context:from-internal|Origem:7103|Name:User|Destino:5511988887777",
                "Uniqueid: 7003.1");
        assertEquals("5511988887777", await(supervisor, "UpdateQuery", "channel", "SIP/7103-01").get("phone"));
        assertEquals(value("SELECT idusers FROM users WHERE exten = '7103'"),
                value("SELECT idusers FROM call_users WHERE channel = 'SIP/7103-01'"));
        // Backdates the row so that the wait below can tell Link rewrote its date to a time after
        // 2001.
        sql("UPDATE call_users SET date = '2000-01-01' WHERE channel = 'SIP/7103-01'");
        event("Event: Link", "Channel1: SIP/5511988887777-01", "Channel2: SIP/7103-01", "Uniqueid1: 7003.2", "Uniqueid2: 7003.1");
        await(supervisor, "UpdateQuery", "channel", "SIP/7103-01");
        waitUntil(() -> value("SELECT 1 FROM call_users WHERE channel = 'SIP/7103-01' AND date > '2001-01-01'") != null);
        // Hangup is expected to delete the row, announce a delete, and then send an Agent update
        // for 7003, the agent whose interface is 7103.
        event("Event: Hangup", "Channel: SIP/7103-01", "Uniqueid: 7003.1", "Cause: 16");
        await(supervisor, "UpdateQuery", "method", "delete");
        assertEquals("Agent", await(supervisor, "UpdateQuery", "exten", "7003").get("reference"));
        assertEquals(null, value("SELECT 1 FROM call_users WHERE channel = 'SIP/7103-01'"));
    }

    @Test
    public void dialCreatesTheDialledExtensionsRow() throws Exception {
        // The row is expected for the destination channel SIP/7108-02, with caller 7109 as its
        // phone and user 7108's id.
        event("Event: Dial", "Source: SIP/7109-01", "Destination: SIP/7108-02", "CallerID: 7109", "CallerIDName: Caller",
                "Dialstring: 7108", "SrcUniqueID: 7009.1", "DestUniqueID: 7008.1");
        assertEquals("7109", await(supervisor, "UpdateQuery", "channel", "SIP/7108-02").get("phone"));
        assertEquals(value("SELECT idusers FROM users WHERE exten = '7108'"),
                value("SELECT idusers FROM call_users WHERE channel = 'SIP/7108-02'"));
    }

    @Test
    public void extensionAndPeerStatusAreStored() throws Exception {
        // Exten 7104 is agent 7004's interface, so status 1 is expected both in the frame and in
        // that agent's interface_status.
        event("Event: ExtensionStatus", "Exten: 7104", "Context: default", "Status: 1");
        assertEquals(1, await(supervisor, "ExtensionStatus", "exten", "7104").get("status"));
        assertEquals("1", value("SELECT interface_status FROM agent WHERE exten = '7004'"));
        // The peer status is expected as a PEERSTATUS row under agent 7004 with the status text as
        // data; the test polls because no frame is awaited for it.
        event("Event: PeerStatus", "Peer: SIP/7104", "PeerStatus: Registered");
        waitUntil(() -> "Registered".equals(value("SELECT data FROM queue_log_new WHERE event = 'PEERSTATUS' AND agent = '7004'")));
    }

    @Test
    public void monitoredCallNotifiesBothAgentsAndSupervisors() throws Exception {
        Peer source = agent("7005"), destination = agent("7006");
        // A CDR whose UserField holds MONITOR=1 is expected to send a ProtocolNotification, with
        // the UniqueID as protocol, to the source agent, the destination agent and the
        // supervisors. A Queue update is also expected for CFQM 7200.
        event("Event: Cdr", "Source: 7105", "Destination: 7106", "Channel: SIP/7105-01", "DestinationChannel: SIP/7106-01",
                "Disposition: ANSWERED", "UserField: MONITOR=1|CFQM=7200", "UniqueID: 7005.1");
        await(source, "ProtocolNotification", "protocol", "7005.1");
        assertEquals("7106", await(destination, "ProtocolNotification", "protocol", "7005.1").get("destination"));
        await(supervisor, "ProtocolNotification", "protocol", "7005.1");
        assertEquals("Queue", await(supervisor, "UpdateQuery", "mmm", "Cdr").get("reference"));
    }

    @Test
    public void agentCallPopUpIsCalledThenConnected() throws Exception {
        Peer agent = agent("7007");
        // The pop-up is expected to show interface 7107 as branch and the caller's number as
        // phone. AgentConnect with the same Uniqueid then sends a CONNECT frame for that call.
        event("Event: AgentCalled", "AgentCalled: Agent/7007", "ChannelCalling: SIP/trunk-01", "CallerIDNum: 5511977776666",
                "CallerIDName: Client", "Queue: 7200", "Uniqueid: 7007.1");
        JSONObject called = await(agent, "AgentCall", "status", "CALLED");
        assertEquals("7107", called.get("branch"));
        assertEquals("5511977776666", called.get("phone"));
        event("Event: AgentConnect", "Member: Agent/7007", "Queue: 7200", "Uniqueid: 7007.1", "Channel: SIP/trunk-01");
        assertEquals("7007.1", await(agent, "AgentCall", "status", "CONNECT").get("uniqueid"));
    }

    @Test
    public void musicOnHoldIsRelayedToSupervisors() throws Exception {
        // Each event is expected to be relayed under its own action name, with state Start or
        // Stop.
        event("Event: MusicOnHoldCTVoicer", "Channel: SIP/7108-01", "Uniqueid: 7008.1");
        assertEquals("Start", await(supervisor, "MusicOnHoldCTVoicer", "channel", "SIP/7108-01").get("state"));
        event("Event: StopMusicOnHoldCTVoicer", "Channel: SIP/7108-01", "Uniqueid: 7008.1");
        assertEquals("Stop", await(supervisor, "StopMusicOnHoldCTVoicer", "channel", "SIP/7108-01").get("state"));
    }

    @Test
    public void channelTicketIsCreatedRenamedAndDeleted() throws Exception {
        // User 7199 is outside the seeded eight. Its cf_1 names the voicemail context and 7109,
        // and a call to 7109 is expected to get the destination name "Correio de voz Mailbox" from
        // the users table.
        sql("INSERT INTO users (exten, fullname, cf_1) VALUES ('7199', 'Mailbox', 'pbxip-ext-voicemail|7109|1')");
        event("Event: Newchannel", "Channel: SIP/7108-02", "ChannelState: 4", "ChannelStateDesc: Ring", "CallerIDNum: 7108",
                "CallerIDName: User 7108", "Context: from-internal", "Exten: 7109", "Uniqueid: 7008.2");
        waitUntil(() -> value("SELECT channel FROM ticket_java WHERE uniqueid = '7008.2'") != null);
        assertEquals("Correio de voz Mailbox", value("SELECT dst_callerid FROM ticket_java WHERE uniqueid = '7008.2'"));
        assertEquals("users", value("SELECT callerid_table FROM ticket_java WHERE uniqueid = '7008.2'"));
        // Rename keeps the Uniqueid and swaps only the channel name, and the Hangup that follows
        // names the new channel to remove the row.
        event("Event: Rename", "Oldname: SIP/7108-02", "Newname: SIP/7108-03", "Uniqueid: 7008.2");
        waitUntil(() -> "SIP/7108-03".equals(value("SELECT channel FROM ticket_java WHERE uniqueid = '7008.2'")));
        event("Event: Hangup", "Channel: SIP/7108-03", "Uniqueid: 7008.2", "Cause: 16");
        waitUntil(() -> value("SELECT 1 FROM ticket_java WHERE uniqueid = '7008.2'") == null);
    }
}
