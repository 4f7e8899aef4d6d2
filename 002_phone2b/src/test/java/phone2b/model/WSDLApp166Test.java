/*
 * Checks that call reports from WSDLApp166 reach the web service only after the licence check has
 * switched them on. Setup starts the servers and the manager, and stores a licence JSON whose only
 * key is a host id of this machine's form that does not belong to it; teardown deletes that row
 * again. Each test first records the log file's size and then reads only the bytes added after it,
 * so output from earlier tests cannot satisfy its checks. Both tests set the shared static fields
 * licenseKey and active themselves before relying on them.
 */
package phone2b.model;

import static org.junit.Assert.assertFalse;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import phone2b.TestSupport;

public class WSDLApp166Test {

    static final Path LOG = Paths.get("/var/log/p2b-stubs/pbxweb.log");
    /**
     * A timestamp pattern of the form yyyy-MM-dd HH:mm:ss, placed inside the larger patterns of
     * the second test.
     */
    static final String DATE = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d";

    @BeforeClass
    public static void start() throws Exception {
        TestSupport.startServers();
        TestSupport.startManager();
        // A licence, but none for this host (host ids are 8 hex digits).
        TestSupport.sql("INSERT INTO globals (var, value) VALUES ('LICENSE_KEY', ?) ON DUPLICATE KEY UPDATE value = VALUES(value)",
                "{\"1000\":\"key-1000\"}");
    }

    @AfterClass
    public static void removeLicence() throws Exception {
        TestSupport.sql("DELETE FROM globals WHERE var = 'LICENSE_KEY'");
    }

    /** What the PBX web stand-in printed after the first `from` bytes of its log. */
    static String log(long from) throws Exception {
        byte[] all = Files.readAllBytes(LOG);
        // Decodes only the tail that starts at the byte offset `from`, so content written before
        // the offset was taken is never seen.
        return new String(all, (int) from, all.length - (int) from, StandardCharsets.UTF_8);
    }

    @Test
    public void licenceCheckKeepsReportsOff() throws Exception {
        // The size must be taken before anything is triggered, or lines from this test could fall
        // before the offset.
        long from = Files.size(LOG);
        // With no key, the check is expected to return without making any request, so no
        // app166Enabled line may appear.
        WSDLApp166.licenseKey = null;
        WSDLApp166.app166Enabled();
        assertFalse(WSDLApp166.active);
        assertFalse(log(from).contains("app166Enabled"));

        // With a key, a request carrying it is logged, but reports stay off; the log is polled
        // because the line appears some time after the call returns.
        WSDLApp166.licenseKey = "key-1001";
        WSDLApp166.app166Enabled();
        assertFalse(WSDLApp166.active);
        TestSupport.waitUntil(() -> log(from).contains("app166Enabled {license=key-1001}"));

        // While active is false, none of the four report calls may log anything that carries this
        // uniqueId.
        WSDLApp166.answerCall("1001.1", new Date());
        WSDLApp166.queueConnectCall("1001.1", new Date(), "1101");
        WSDLApp166.queueCompleteCall("1001.1", new Date());
        WSDLApp166.hangupCall("1001.1", new Date());
        assertFalse(log(from).contains("1001.1"));
    }

    @Test
    public void callReportsReachTheService() throws Exception {
        TestSupport.sql("INSERT INTO agent (fullname, exten, interface) VALUES ('Agent 1002', '1002', '1102')");
        long from = Files.size(LOG);
        // Sets the flags directly, which skips the licence check, so the reports are sent.
        WSDLApp166.active = true;
        WSDLApp166.licenseKey = "key-1002";
        // The peer on 5039 plays the manager connection, and the application reads these events
        // from it. Each expected report below takes its id from a different event: answerCall from
        // Uniqueid1 of Link, connect from AgentConnect, complete from AgentComplete and hangup
        // from Hangup. The branch 1102 comes from the interface of agent 1002 inserted above.
        try (TestSupport.Peer asterisk = new TestSupport.Peer(5039)) {
            asterisk.write("Event: AgentCalled\nQueue: 1003\nAgentCalled: Agent/1002\nChannelCalling: SIP/1900-01\nUniqueid: 1002.2\n\n"
                    + "Event: AgentConnect\nQueue: 1003\nMember: Agent/1002\nChannel: SIP/1900-01\nUniqueid: 1002.2\n\n"
                    + "Event: Link\nChannel1: SIP/1900-01\nChannel2: SIP/1102-02\nUniqueid1: 1002.1\nUniqueid2: 1002.5\n\n"
                    + "Event: AgentComplete\nQueue: 1003\nMember: Agent/1002\nChannel: SIP/1900-01\nUniqueid: 1002.3\n\n"
                    + "Event: Hangup\nChannel: SIP/1900-01\nUniqueid: 1002.4\n\n");
        }
        // The escaped brace plus the trailing comma and space form the prefix that every logged
        // report shares.
        String license = " \\{license=key-1002, ";
        // (?s) lets .* cross line breaks. All four reports must be present in the same poll before
        // the wait ends.
        TestSupport.waitUntil(() -> log(from).matches("(?s).*answerCall" + license + "uniqueId=1002.1, dateAnswer=" + DATE + "}.*")
                && log(from).matches("(?s).*queueConnectCall" + license + "queueUniqueId=1002.2, dateAnswer=" + DATE + ", branch=1102}.*")
                && log(from).matches("(?s).*queueCompleteCall" + license + "queueUniqueId=1002.3, dateCompleted=" + DATE + "}.*")
                && log(from).matches("(?s).*hangupCall" + license + "uniqueId=1002.4, dateAnswer=" + DATE + "}.*"));
    }
}
