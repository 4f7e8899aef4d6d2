/*
 * Checks that the AMI connection logs in and keeps being pinged, then that hint states from the
 * "show hints" CLI answer are written to the agents' interface_status.
 */
package phone2b.asterisk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import phone2b.TestSupport;
import phone2b.control.ControllerAgent;

public class AsteriskStandInTest {

    @Test
    public void logsInKeepsPingingAndTakesHintStates() throws Exception {
        TestSupport.startServers();
        TestSupport.startManager();
        // The wait passes only once something has counted pingCount down from 3 to 0 while the
        // connection stays up.
        ManagerMonitor.pingCount = 3;
        TestSupport.waitUntil(() -> ManagerMonitor.pingCount == 0);

        for (String exten : new String[]{"5001", "5002", "5003"}) {
            TestSupport.sql("INSERT INTO agent (exten, fullname, interface, interface_status, active, paused) VALUES (?, ?, ?, '0', '1', '0')",
                    exten, "Agent " + exten, exten);
        }
        TestSupport.cli("show hints", "-= Registered Asterisk Dial Plan Hints =-\n"
                + "            5001@default            : SIP/5001              State:InUse           Watchers  0\n"
                + "            5002@default            : SIP/5002              State:Ringing         Watchers  1\n"
                + "- 2 hints registered\n");

        ControllerAgent.instance().parseHintsFromShell();

        // InUse is expected as "1" and Ringing as "8"; 5003, which has no hint line, is expected
        // as "-1".
        assertEquals("1", TestSupport.value("SELECT interface_status FROM agent WHERE exten = '5001'"));
        assertEquals("8", TestSupport.value("SELECT interface_status FROM agent WHERE exten = '5002'"));
        assertEquals("-1", TestSupport.value("SELECT interface_status FROM agent WHERE exten = '5003'"));
    }
}
