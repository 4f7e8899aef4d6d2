/*
 * Exercises the campaign dialers (predictive, preview, progressive, overdialing) and the campaign
 * call events, reading dialer_log rows and the frames agents receive. Setup turns the QUEUE_DIALER
 * global on for the class, turns it off afterwards, and starts the servers and the manager.
 * campaign(n, ...) seeds one queue, campaign, agent, user, contact and set of phones per n. dials
 * counts the dialer_log rows that have a number, so each test waits for or asserts a count of
 * placed calls.
 */
package phone2b.control.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static phone2b.TestSupport.sql;
import static phone2b.TestSupport.value;
import static phone2b.TestSupport.waitUntil;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import phone2b.TestSupport;
import phone2b.TestSupport.Peer;
import phone2b.control.ControllerAgent;
import phone2b.control.ControllerDialerLog;
import phone2b.control.ControllerQueueCampaign;
import phone2b.control.dialer.thread.PredictiveThread;
import phone2b.server.SocketServerFactory;
import phone2b.types.ServerType;

/**
 * The campaign dialers against the PBX web stand-in's dial API. Campaign 900n dials for queue
 * 900n, where agent 900n (interface 910n) is free; its contact 900n has phones 90n0, 90n1, ...
 */
public class DialerTest {

    @BeforeClass
    public static void start() throws Exception {
        // Set before startup and reset in stop, so later test classes see it off again.
        sql("UPDATE globals SET value = '1' WHERE var = 'QUEUE_DIALER'");
        TestSupport.startServers();
        TestSupport.startManager();
    }

    @AfterClass
    public static void stop() throws Exception {
        sql("UPDATE globals SET value = '0' WHERE var = 'QUEUE_DIALER'");
    }

    static void campaign(int n, int type, int quantity, int phones) throws Exception {
        // Every id derives from n. With n=3 the queue, campaign, agent and contact are 9003, the
        // user and interface are 9103, and the phone ids are 9030, 9031, 9032 with numbers
        // 5511900009030 and so on.
        int id = 9000 + n;
        sql("INSERT INTO queue (idqueue, exten, tma, tme) VALUES (?, ?, 0, 0)", id, "" + id);
        sql("INSERT INTO queue_campaign (idqueue_campaign, idqueue, name, status, idtype_dialer, quantity) VALUES (?, ?, ?, '1', ?, ?)",
                id, id, "camp" + id, type, quantity);
        sql("INSERT INTO users (exten) VALUES (?)", "" + (id + 100));
        // The agent is logged in, unpaused, on the campaign and permitted on its queue, so it is
        // the free agent that the dialers count.
        sql("INSERT INTO agent (exten, interface, login, paused, idqueue_campaign, on_campaign) VALUES (?, ?, 1, '0', ?, '1')",
                "" + id, "" + (id + 100), id);
        sql("INSERT INTO agent_permissions (idagent, idqueue, login) SELECT idagent, ?, 1 FROM agent WHERE exten = ?", id, "" + id);
        sql("INSERT INTO contact_campaign (id, name, document) VALUES (?, ?, ?)", id, "Contact " + id, "doc" + id);
        for (int p = 0; p < phones; p++) {
            sql("INSERT INTO contact_campaing_phone (id, campaign_id, contact_campaign_id, phone) VALUES (?, ?, ?, ?)",
                    9000 + n * 10 + p, id, id, "551190000" + (9000 + n * 10 + p));
        }
    }

    static long dials(int campaign) throws Exception {
        // MySQL returns COUNT(*) as Long, and rows without a number are not counted.
        return (Long) value("SELECT COUNT(*) FROM dialer_log WHERE campaignId = ? AND number IS NOT NULL", campaign);
    }

    static Peer agent(String exten) throws Exception {
        Peer peer = new Peer(TestSupport.AGENT).send("init", new JSONObject().put("application", "agent")
                .put("username", exten).put("hostname", "h").put("user", "u").put("version", "1"));
        waitUntil(() -> SocketServerFactory.get(ServerType.AGENT).getCliente(exten) != null);
        return peer;
    }

    @Test
    public void predictiveDialsForTheFreeAgentAndMergesTheHistory() throws Exception {
        // Type 2, quantity 1, two phones. One dial is expected, for the first phone 9010, with
        // callerid CAMPANHA 9001 - 9010 built from the campaign id and the phone id.
        campaign(1, 2, 1, 2);
        ControllerDialerPredictive.getInstance().start();
        waitUntil(() -> dials(9001) == 1);
        assertEquals("9010 5511900009010 9001 CAMPANHA 9001 - 9010",
                value("SELECT CONCAT_WS(' ', phoneId, number, queue, callerid) FROM dialer_log WHERE campaignId = 9001"));
    }

    @Test
    public void noCampaignOrNoQueueDialsNothing() throws Exception {
        sql("INSERT INTO agent (exten) VALUES ('9006')");
        // Agent 9006 has no campaign, so dial is expected to return false.
        assertFalse(ControllerQueueCampaign.instance().dial(ControllerAgent.instance().findByExten("9006")));

        // a predictive campaign whose queue row is gone waits, it does not spin
        sql("INSERT INTO queue_campaign (idqueue_campaign, idqueue, name, status, idtype_dialer) VALUES (9007, 9907, 'camp9007', '0', 2)");
        // Campaign 9007 points at queue 9907, which has no row. The thread is a daemon so that it
        // cannot keep the JVM alive.
        Thread thread = new Thread(new PredictiveThread(ControllerQueueCampaign.instance().findById(9007)));
        thread.setDaemon(true);
        thread.start();
        Thread.sleep(1000);
        ThreadMXBean threads = ManagementFactory.getThreadMXBean();
        // Over two seconds of wall time, the thread's CPU time must grow by less than 0.3 s
        // (300,000,000 ns), which a busy loop would exceed.
        long cpu = threads.getThreadCpuTime(thread.getId());
        Thread.sleep(2000);
        assertTrue(threads.getThreadCpuTime(thread.getId()) - cpu < 300000000L);
    }

    @Test
    public void previewDialsPerAgentUpdatesAndEndsTheCampaign() throws Exception {
        // Type 3 with the single phone 9020. The extra column Plano, with value Ouro, is expected
        // in the contact sent to the agent.
        campaign(2, 3, 1, 1);
        sql("INSERT INTO contact_column_description (id, queue_campaign_id, label) VALUES (9002, 9002, 'Plano')");
        sql("INSERT INTO contact_extra_data (contact_campaign_id, contact_column_description_id, data) VALUES (9002, 9002, 'Ouro')");
        Peer agent = agent("9002");
        ControllerDialerPreview.getInstance().start();
        // The first start is expected to send the agent an UpdateCamp with campaign_id -1 and to
        // place one dial.
        assertEquals(-1, agent.await("UpdateCamp").getJSONObject("data").getInt("campaign_id"));
        waitUntil(() -> dials(9002) == 1);

        // the call is answered: the agent gets the contact with its extra data
        sql("UPDATE contact_campaing_phone SET status = 3 WHERE id = 9020");
        // With status 3 on the phone row, this second start is expected to send the contact's
        // phone, name and extra data.
        ControllerDialerPreview.getInstance().start();
        JSONObject camp = agent.await("UpdateCamp").getJSONObject("data");
        assertEquals("5511900009020 Contact 9002 Ouro", camp.get("phone") + " " + camp.get("name") + " "
                + camp.getJSONObject("extra").get("Plano"));

        // categorized: every contact is done
        sql("UPDATE contact_campaing_phone SET reason = 'Venda' WHERE id = 9020");
        agent.await("EndCamp");
    }

    @Test
    public void progressiveAndOverdialingDialPerFreeAgent() throws Exception {
        // Campaign 9003 (type 1, quantity 3) and campaign 9004 (type 4, quantity 2) each have one
        // free agent and three phones. One checkDialer pass is expected to place 1 and 2 calls
        // respectively.
        campaign(3, 1, 3, 3);
        campaign(4, 4, 2, 3);
        ControllerDialerLog.instance().checkDialer();
        assertEquals(1, dials(9003));
        assertEquals(2, dials(9004));
    }

    @Test
    public void campaignCallResultsReachTheAgentAndDialAgain() throws Exception {
        campaign(5, 1, 1, 2);
        // Phone 9050 is marked with status 1 and agent 9005, so the trunk events tagged CAMPANHA
        // 9005 - 9050 are expected to reach that agent.
        sql("UPDATE contact_campaing_phone SET status = 1, agent = '9005' WHERE id = 9050");
        Peer agent = agent("9005"), asterisk = new Peer(5039);
        // Headers shared by both trunk events; the Application and AppData lines decide which
        // campaign frame the agent gets.
        String call = "Event: Newexten\nChannel: SIP/trunk-1\nContext: from-trunk\nUniqueid: 9005.1\n";
        asterisk.write(call + "Application: NoOp\nAppData: Bilhete<->Canal:SIP/trunk-1|CAMPANHA 9005 - 9050\n\n");
        assertEquals("Contact 9005", agent.await("DialCamp").getJSONObject("data").get("name"));

        // A DeadAGI hangup with ANSWER is expected to send HangupCamp for phone 9050 and then
        // place one new dial, for the remaining phone 9051.
        asterisk.write(call + "Application: DeadAGI\nAppData: TRUNK-HANGUP-CAMP|unknown|9005|SIP/trunk-1|ANSWER|16|0|0|CAMPANHA 9005 - 9050\n\n");
        JSONObject hangup = agent.await("HangupCamp").getJSONObject("data");
        assertEquals("9050 ANSWER", hangup.get("id") + " " + hangup.get("state"));
        waitUntil(() -> dials(9005) == 1);

        // the next contact's call, placed by that dial, is connected to the agent by the queue
        sql("UPDATE dialer_log SET callid = '9005.2' WHERE phoneId = 9051");
        asterisk.write("Event: AgentCalled\nQueue: 9005\nAgentCalled: Agent/9005\nChannelCalling: SIP/trunk-2\nUniqueid: 9005.2\n\n"
                + "Event: AgentConnect\nQueue: 9005\nMember: Agent/9005\nChannel: SIP/trunk-2\nUniqueid: 9005.2\n\n");
        JSONObject dial = agent.await("DialCamp").getJSONObject("data");
        assertEquals("9051 9005.2", dial.get("id") + " " + dial.get("uniqueid"));
    }
}
