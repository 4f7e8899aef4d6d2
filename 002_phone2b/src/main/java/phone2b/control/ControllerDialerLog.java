/*
 * Runs the periodic dialing check over campaigns and holds a parser for campaign and contact-phone
 * ids in CDR user fields. checkDialer asks the campaign controller for the campaigns to check and
 * dials each one by id. The controller itself is a lazily created single instance.
 */
package phone2b.control;

import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import phone2b.dao.DaoDialerLog;
import phone2b.entity.QueueCampaign;
import phone2b.server.SocketClientMonitor01Minutes;
import phone2b.util.MyLogger;

public class ControllerDialerLog extends DaoDialerLog {

    private static ControllerDialerLog instance;

    public static ControllerDialerLog instance() {
        if (instance == null) {
            instance = new ControllerDialerLog();
        }
        return instance;
    }

    /**
     * Always returns a map with both keys, each null when its tag is absent or unmatched.
     * Semicolons become pipes first, and the patterns must match the whole string, so with several
     * tags the greedy prefix makes the last one win. For example,
     * "CAMPANHA:12;IDCAMPAIGNCONTACTPHONE:345" gives CAMPAING_ID 12 and PHONE_ID 345. A digit run
     * too long for an int makes parseInt throw NumberFormatException.
     */
    private HashMap<ControllerQueueCampaign.CALLERID_VAR, Integer> getUserfieldVar(String userfield) {
        HashMap<ControllerQueueCampaign.CALLERID_VAR, Integer> retorno = new HashMap<ControllerQueueCampaign.CALLERID_VAR, Integer>();

        if (userfield == null) {
            retorno.put(ControllerQueueCampaign.CALLERID_VAR.CAMPAING_ID, null);
            retorno.put(ControllerQueueCampaign.CALLERID_VAR.PHONE_ID, null);
            return retorno;
        }

        if (userfield.indexOf(";") != -1) {
            userfield = userfield.replace(';', '|');
        }

        if (userfield.indexOf("CAMPANHA") == -1) {
            retorno.put(ControllerQueueCampaign.CALLERID_VAR.CAMPAING_ID, null);
        } else {
            Pattern pattern = Pattern.compile(".*CAMPANHA:([0-9]+).*");
            Matcher matcher = pattern.matcher(userfield);

            if (!matcher.matches()) {
                retorno.put(ControllerQueueCampaign.CALLERID_VAR.CAMPAING_ID, null);
            } else {
                retorno.put(ControllerQueueCampaign.CALLERID_VAR.CAMPAING_ID, Integer.parseInt(matcher.group(1)));
            }
        }

        if (userfield.indexOf("IDCAMPAIGNCONTACTPHONE") == -1) {
            retorno.put(ControllerQueueCampaign.CALLERID_VAR.PHONE_ID, null);
        } else {
            Pattern pattern = Pattern.compile(".*IDCAMPAIGNCONTACTPHONE:([0-9]+).*");
            Matcher matcher = pattern.matcher(userfield);

            if (!matcher.matches()) {
                retorno.put(ControllerQueueCampaign.CALLERID_VAR.PHONE_ID, null);
            } else {
                retorno.put(ControllerQueueCampaign.CALLERID_VAR.PHONE_ID, Integer.parseInt(matcher.group(1)));
            }
        }
        return retorno;
    }

    /**
     * Each campaign is dialed in its own try block, so a failure is logged and the loop moves on
     * to the next campaign.
     */
    public void checkDialer() {
        List<QueueCampaign> campaigns = ControllerQueueCampaign.instance().findAllCheck();
        for (QueueCampaign campaign : campaigns) {
            try {
                ControllerQueueCampaign.instance().dial(campaign.getIdqueueCampaign());
            } catch (Exception ex) {
                MyLogger.getLogger(SocketClientMonitor01Minutes.class.getName()).log(Level.SEVERE, "checkDialer : " + ex.getMessage(), ex);
            }
        }
    }

}
