/*
 * Runs phone2b.Main.main end to end on a seeded database and checks what it leaves behind. The
 * test inserts agents, a queue with its app_queue service level, a permission, four queue log rows
 * stamped now, a socket_connection row and a CLI answer for "show hints". It then runs main on its
 * own thread and waits up to a minute for it to end. Afterwards it reads the agent and queue rows
 * back to check the counters rebuilt from the log, checks that the connection row is gone,
 * connects to both desktop-client ports and waits for the AMI connection to report CONNECTED.
 */
package phone2b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static phone2b.TestSupport.sql;
import static phone2b.TestSupport.value;
import static phone2b.TestSupport.waitUntil;

import java.net.Socket;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

import phone2b.asterisk.ManagerAsterisk;
import phone2b.model.WSDLApp166;

/** The start job: phone2b.Main.main on a database with agents, a queue and today's queue log. */
public class MainTest {

    @Test
    public void startRecomputesCountersAndStartsServers() throws Exception {
        // Both agents start with connect 7 and logged in, 9101 paused and 9102 not, so the later
        // asserts show which columns main rewrites: 9101 is expected to end with connect 1 and
        // paused "0".
        sql("INSERT INTO agent (exten, active, paused, login, interface, connect) VALUES"
                + " ('9101', '1', '1', 1, '9201', 7), ('9102', '1', '0', 1, '9202', 7)");
        sql("INSERT INTO queue (exten, tot) VALUES ('9100', 7)");
        sql("INSERT INTO app_queue (name, servicelevel) VALUES ('9100', 20)");
        sql("INSERT INTO agent_permissions (idagent, idqueue, login) SELECT a.idagent, q.idqueue, 0"
                + " FROM agent a, queue q WHERE a.exten = '9101' AND q.exten = '9100'");
        // Call c1 enters, is connected to 9101 with var_1 5 and completes with var_1 5 and var_2
        // 60, and call c2 rings 9102 unanswered. The agent column uses three spellings
        // (Agente_9101, plain 9101, Agent/9102), and the asserts expect each to reach its agent:
        // 9101 gets connect_time 60 and waiting_time 5, and 9102 gets ringnoanswer 1.
        sql("INSERT INTO queue_log_new (time, callid, queuename, agent, event, var_1, var_2) VALUES"
                + " (UNIX_TIMESTAMP(), 'c1', '9100', 'NONE', 'ENTERQUEUE', NULL, NULL),"
                + " (UNIX_TIMESTAMP(), 'c1', '9100', 'Agente_9101', 'CONNECT', '5', NULL),"
                + " (UNIX_TIMESTAMP(), 'c1', '9100', '9101', 'COMPLETECALLER', '5', '60'),"
                + " (UNIX_TIMESTAMP(), 'c2', '9100', 'Agent/9102', 'RINGNOANSWER', NULL, NULL)");
        sql("INSERT INTO socket_connection (ip, port) VALUES ('127.0.0.1', 40000)");
        // Only interface 9201 has a hint, InUse, so 9101's interface_status is expected as "1",
        // while 9102, whose interface 9202 has no hint line, is expected as "-1".
        TestSupport.cli("show hints", "  9201@default  : SIP/9201  State:InUse  Watchers  0\n");

        // A one-slot array lets the lambda handler record the thread's uncaught exception for the
        // assert below.
        Throwable[] failure = new Throwable[1];
        Thread main = new Thread(() -> Main.main(new String[0]));
        main.setUncaughtExceptionHandler((thread, ex) -> failure[0] = ex);
        main.start();
        main.join(60000);

        // main runs to its end, or to the licence check, which fails with no LICENSE_KEY row.
        assertFalse(main.isAlive());
        // An exception passes only when its top stack frame is in WSDLApp166; any other failure
        // fails the test with the throwable's text as the message.
        assertTrue(String.valueOf(failure[0]), failure[0] == null
                || failure[0].getStackTrace()[0].getClassName().equals(WSDLApp166.class.getName()));
        Map<String, Object> ana = sql("SELECT * FROM agent WHERE exten = '9101'").get(0);
        assertEquals(Arrays.asList(1, 60, 5, 0, "0", "1"), Arrays.asList(ana.get("connect"), ana.get("connect_time"),
                ana.get("waiting_time"), ana.get("ringnoanswer"), ana.get("paused"), ana.get("interface_status")));
        Map<String, Object> bia = sql("SELECT * FROM agent WHERE exten = '9102'").get(0);
        assertEquals(Arrays.asList(0, 1, "-1"), Arrays.asList(bia.get("connect"), bia.get("ringnoanswer"),
                bia.get("interface_status")));
        // From the single c1 call, tot, ans and ans_ns of queue 9100 are each expected as 1.
        assertEquals(Arrays.asList(1, 1, 1), Arrays.asList(value("SELECT tot FROM queue WHERE exten = '9100'"),
                value("SELECT ans FROM queue WHERE exten = '9100'"), value("SELECT ans_ns FROM queue WHERE exten = '9100'")));
        // The row inserted at the start is expected to be cleared by main.
        assertEquals(0L, value("SELECT COUNT(*) FROM socket_connection"));
        // Opening and closing a socket proves each server is listening, because a refused
        // connection throws and fails the test.
        for (int port : new int[]{TestSupport.AGENT, TestSupport.SUPERVISOR}) {
            new Socket("127.0.0.1", port).close();
        }
        waitUntil(() -> ManagerAsterisk.instance().getManagerConnection().getState().name().equals("CONNECTED"));
    }
}
