/*
 * Starts outbound dialing for queue campaigns by handing each one to the dialer that matches its
 * dialer type. For progressive and overdialing, the number of free agents in the campaign's queue
 * decides whether and how much to dial. Campaigns can be given directly, looked up by id, or found
 * for an agent's exten through its queue permissions. The class also parses campaign and phone ids
 * out of caller ids and user fields. Only one instance exists, since the constructor is private
 * and instance() creates it on first use.
 */
package phone2b.control;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hibernate.Query;
import org.hibernate.Session;

import phone2b.control.dialer.ControllerDialerOverdialing;
import phone2b.control.dialer.ControllerDialerPredictive;
import phone2b.control.dialer.ControllerDialerPreview;
import phone2b.control.dialer.ControllerDialerProgressive;
import phone2b.dao.DaoQueueCampaing;
import phone2b.entity.Agent;
import phone2b.entity.QueueAvailableAgents;
import phone2b.entity.QueueCampaign;
import phone2b.types.ETypeDialer;
import phone2b.util.HibernateUtil;

public class ControllerQueueCampaign extends DaoQueueCampaing {

    private static ControllerQueueCampaign instance;

    /**
     * Keeps the first campaign per queue id in findAll order and skips later ones for the same
     * queue. For example, campaigns 1 (queue 5), 2 (queue 5) and 3 (queue 7) give {5: campaign 1,
     * 7: campaign 3}.
     */
    public Map<Integer, QueueCampaign> load() {
        List<QueueCampaign> campaigns = findAll();
        Map<Integer, QueueCampaign> temp = new HashMap<Integer, QueueCampaign>();
        for (QueueCampaign campaign : campaigns) {
            if (temp.containsKey(campaign.getIdqueue())) {
                continue;
            }
            temp.put(campaign.getIdqueue(), campaign);
        }
        return temp;
    }

    /**
     * Values stay as digit strings, so leading zeros survive and long numbers cannot overflow.
     * Because the PHONE_ID pattern needs ':' right after IDCAMPAIGNCONTACTPHONE, a field holding
     * only "IDCAMPAIGNCONTACTPHONE_NUMBER:99" gives PHONE_ID null and PHONE_NUMBER "99". On null
     * input, only the first two keys are put.
     */
    private HashMap<CALLERID_VAR, String> getUserfieldVar(String userfield) {
        HashMap<CALLERID_VAR, String> retorno = new HashMap<CALLERID_VAR, String>();

        if (userfield == null) {
            retorno.put(CALLERID_VAR.CAMPAING_ID, null);
            retorno.put(CALLERID_VAR.PHONE_ID, null);
            return retorno;
        }

        if (userfield.indexOf(";") != -1) {
            userfield = userfield.replace(';', '|');
        }

        if (userfield.indexOf("CAMPANHA") == -1) {
            retorno.put(CALLERID_VAR.CAMPAING_ID, null);
        } else {
            Pattern pattern = Pattern.compile(".*CAMPANHA:([0-9]+).*");
            Matcher matcher = pattern.matcher(userfield);

            if (!matcher.matches()) {
                retorno.put(CALLERID_VAR.CAMPAING_ID, null);
            } else {
                retorno.put(CALLERID_VAR.CAMPAING_ID, matcher.group(1));
            }
        }

        if (userfield.indexOf("IDCAMPAIGNCONTACTPHONE") == -1) {
            retorno.put(CALLERID_VAR.PHONE_ID, null);
        } else {
            Pattern pattern = Pattern.compile(".*IDCAMPAIGNCONTACTPHONE:([0-9]+).*");
            Matcher matcher = pattern.matcher(userfield);

            if (!matcher.matches()) {
                retorno.put(CALLERID_VAR.PHONE_ID, null);
            } else {
                retorno.put(CALLERID_VAR.PHONE_ID, matcher.group(1));
            }
        }

        if (userfield.indexOf("IDCAMPAIGNCONTACTPHONE_NUMBER") == -1) {
            retorno.put(CALLERID_VAR.PHONE_NUMBER, null);
        } else {
            Pattern pattern = Pattern.compile(".*IDCAMPAIGNCONTACTPHONE_NUMBER:([0-9]+).*");
            Matcher matcher = pattern.matcher(userfield);

            if (!matcher.matches()) {
                retorno.put(CALLERID_VAR.PHONE_NUMBER, null);
            } else {
                retorno.put(CALLERID_VAR.PHONE_NUMBER, matcher.group(1));
            }
        }
        return retorno;
    }

    /**
     * Keys of the maps returned by the caller-id and user-field parsers.
     */
    public enum CALLERID_VAR {

        CAMPAING_ID,
        PHONE_ID,
        PHONE_NUMBER
    }

    public static ControllerQueueCampaign instance() {
        if (instance == null) {
            instance = new ControllerQueueCampaign();
        }
        return instance;
    }

    /**
     * The whole caller id must match. For example, "CAMPANHA 12 - 345" gives CAMPAING_ID 12 and
     * PHONE_ID 345, and anything else gives two null values. Digit runs beyond int range make
     * parseInt throw.
     */
    public static HashMap<CALLERID_VAR, Integer> getCalleridVar(String callerid) {
        Pattern pattern = Pattern.compile(".*CAMPANHA ([0-9]+) - ([0-9]+).*");
        Matcher matcher = pattern.matcher(callerid);

        HashMap<CALLERID_VAR, Integer> retorno = new HashMap<CALLERID_VAR, Integer>();
        if (!matcher.matches()) {
            retorno.put(CALLERID_VAR.CAMPAING_ID, null);
            retorno.put(CALLERID_VAR.PHONE_ID, null);
        } else {
            retorno.put(CALLERID_VAR.CAMPAING_ID, Integer.parseInt(matcher.group(1)));
            retorno.put(CALLERID_VAR.PHONE_ID, Integer.parseInt(matcher.group(2)));
        }
        return retorno;
    }

    private ControllerQueueCampaign() {
    }

    /**
     * Dials at most one campaign per queue, as chosen by load(), and ignores the results.
     */
    public void dialAll() {
        Map<Integer, QueueCampaign> temp = load();
        for (QueueCampaign qc : temp.values()) {
            dial(qc);
        }
    }

    /**
     * Returns false without dialing when no campaign is linked to the agent's exten.
     */
    public boolean dial(Agent agent) {
        QueueCampaign qc = getQueueCampaign(agent);
        return qc != null && dial(qc);
    }

    /**
     * Integer and int overloads behave the same: look the campaign up, then dial with checkErr
     * false.
     */
    public boolean dial(Integer id) throws Exception {
        QueueCampaign campaign = findById(id);
        return dial(campaign);
    }

    public boolean dial(int id) throws Exception {
        QueueCampaign campaign = findById(id);
        return dial(campaign);
    }

    public boolean dial(int id, Boolean checkErr) throws Exception {
        QueueCampaign campaign = findById(id);
        return dial(campaign, checkErr);
    }

    public boolean dial(QueueCampaign qc) {
        return dial(qc, false);
    }

    public boolean dial(QueueCampaign qc, Boolean checkErr) {
        if (qc.getTypeDialer().getIdtypeDialer() == ETypeDialer.PREVIEW.getValue()) {
            ControllerDialerPreview.getInstance().dial(qc, "127.0.0.1");
            return false;
        }

        if (qc.getTypeDialer().getIdtypeDialer() == ETypeDialer.PREDICTIVE.getValue() && checkErr) {
            ControllerDialerPredictive.getInstance().dial(qc, "127.0.0.1");
            return true;
        }
        QueueAvailableAgents qaa = ControllerQueue.instance().getAgentsAvailable(qc.getIdqueue());

        if (qaa == null) {
            return false;
        }

        int free = qaa.countFree();
        if (free == 0) {
            return false;
        }

        if (qc.getTypeDialer().getIdtypeDialer() == ETypeDialer.PROGRESSIVE.getValue()) {
            ControllerDialerProgressive.getInstance().dial(qc, "127.0.0.1", free);
        } else {
            ControllerDialerOverdialing.getInstance().dial(qc, "127.0.0.1", free);
        }
        return true;
    }

    /**
     * Joins campaign, queue, agent permissions and agent on the agent's exten and takes the first
     * row. An empty result makes get(0) throw, which is caught, so null is returned. The session
     * is closed in every case.
     */
    private QueueCampaign getQueueCampaign(Agent agent) {
        Session session = this.getSession();
        QueueCampaign queueCampaign = null;
        try {
            Query query = session.createQuery("SELECT qc FROM QueueCampaign qc ,Queue q ,AgentPermissions ap ,Agent a WHERE qc.idqueue = q.idqueue AND ap.idqueue = q.idqueue AND a.idagent = ap.idagent AND a.exten = :exten");
            query.setParameter("exten", agent.getExten());
            queueCampaign = (QueueCampaign) query.list().get(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return queueCampaign;
    }
}
