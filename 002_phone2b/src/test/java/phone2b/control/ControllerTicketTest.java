/*
 * Checks ControllerTicket against CLI answers for "show channels" and "show channel", and checks
 * that checkRelation fills an incoming ticket's destination from its bridged row. Only the servers
 * are started, and the controller's flag is turned on before either test calls it.
 */
package phone2b.control;

import static org.junit.Assert.assertEquals;
import static phone2b.TestSupport.sql;
import static phone2b.TestSupport.value;

import java.util.Arrays;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

import phone2b.TestSupport;
import phone2b.entity.Ticket;

/** The ticket table as ControllerTicket fills it from the CLI's channels and relates its rows. */
public class ControllerTicketTest {

    @BeforeClass
    public static void start() throws Exception {
        TestSupport.startServers();
        ControllerTicket.enabled = true;
    }

    @Test
    public void channelListReplacesTheTickets() throws Exception {
        // This row is absent from the channel list, so the count of 1 below shows that parsing
        // replaces the table rather than adding to it.
        sql("INSERT INTO ticket (channel) VALUES ('SIP/7399-stale')");
        // One channel line with !-separated fields is detailed by the second answer. Its level
        // lines and its Data of Local/7390@...transfer... are expected to give dst 7302, dst_table
        // users and transfer_src 7390.
        TestSupport.cli("show channels", "Channel              Location             State   Application(Data)\n"
                + "SIP/7301-01!pbxip-ext-users-1!7302!1!Up!Dial!SIP/7302!7301!!3!10!(None)\n");
        TestSupport.cli("show channel SIP/7301-01", " -- General --\n           Name: SIP/7301-01\n      Caller ID: 7301\n"
                + "       UniqueID: 7301.1\n          State: Up\n  Direct Bridge: \n\n"
                + "level 1: channels_type_id=1\nlevel 1: dst=7302\nlevel 1: start=2024-05-02 10:00:00\n"
                + "        Context: pbxip-ext-users-1\n           Data: Local/7390@pbxip-ext-transfer-0001\n");

        ControllerTicket.instance().parseFromShell();

        assertEquals(Arrays.asList("SIP/7301-01", "7301", "7302", "Tocando", "users", "7390"), Arrays.asList(sql(
                "SELECT channel, callerid_num, dst, status_label, dst_table, transfer_src FROM ticket").get(0).values().toArray()));
        assertEquals(1L, value("SELECT COUNT(*) FROM ticket"));
    }

    @Test
    public void relationFillsAnIncomingCallsDestination() throws Exception {
        // The bridged row: its caller number and name are expected to become the new ticket's dst
        // and dst_callerid.
        sql("INSERT INTO ticket (channel, callerid_num, callerid_name) VALUES ('Agent/7397', '5511911112222', 'Cliente')");
        // a member context: no agent 7397 and no user 7398
        Ticket ticket = new Ticket("Local/7398@pbxip-ext-members-01", "7398.1", "7398", "Local", "<N/A>", "", new Date(), 1, 0, "", 0, 2, 0);
        // A members context with bridge Agent/7397 leads checkRelation to that row, and the
        // ticket's call_status is expected as Entrante.
        ticket.setContext("pbxip-ext-members");
        ticket.setChannelBridge("Agent/7397");
        ticket.setChannelStart("");

        ControllerTicket.instance().checkRelation(ticket);

        assertEquals(Arrays.asList("5511911112222", "Cliente", "Entrante"), Arrays.asList(sql(
                "SELECT dst, dst_callerid, call_status FROM ticket WHERE channel = 'Local/7398@pbxip-ext-members-01'").get(0).values().toArray()));
    }
}
