/*
 * Lazily created singleton on top of DaoAgent that keeps agent rows in step with Asterisk and
 * finds agents for queues and dialer campaigns. parseHintsFromShell turns each "show hints" line
 * into a numeric interface status on the matching agent, and parsePauseAgent unpauses logged-in
 * agents who have no queue login left. Each query method takes a session from getSession, runs
 * Criteria or native SQL and closes the session in finally. On failure getAgents yields an empty
 * list, while the find methods yield null.
 */
package phone2b.control;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;

import phone2b.dao.DaoAgent;
import phone2b.entity.Agent;
import phone2b.entity.QueueCampaign;
import phone2b.util.AsteriskUtil;
import phone2b.util.HibernateUtil;
import phone2b.util.MyLogger;

public class ControllerAgent extends DaoAgent {

    private static ControllerAgent instance;

    public static ControllerAgent instance() {
        // The object is created on the first call and returned again on every later call.
        if (instance == null) {
            instance = new ControllerAgent();
        }
        return instance;
    }

    /**
     * Atualiza os estados dos habilitadores a partir do "show hints" do asterisk
     */
    public void parseHintsFromShell() {
        updateHints();

        /*Recupera os status dos habilitadores de acordo com os "hints" do asterisk*/
        List<String> showHints = AsteriskUtil.execute("show hints");
        
        for (String hint : showHints) {
            // Matches hint lines such as "  201@default : SIP/201  State:Idle  Watchers 0",
            // capturing "201" as the interface and "Idle" as the state. The state word must be
            // followed by a space, and lines that do not match are ignored.
            Pattern pattern = Pattern.compile(" *([0-9]+)@default.*State:([A-Za-z]+) .*");
            Matcher matcher = pattern.matcher(hint);
            if (matcher.matches()) {
                try {
                    Agent agent = findByInterface(matcher.group(1));
                    // Hints for extensions that have no agent are skipped.
                    if (agent == null) {
                        continue;
                    }
                    agent.setInterfaceStatus(getStatus(matcher.group(2)));
                    merge(agent);
                } catch (Exception ex) {
                    MyLogger.getLogger(ControllerAgent.class.getName()).log(Level.SEVERE, "parseHintsFromShell : " + ex.getMessage(), ex);
                }
            }
        }    
    }

    /*efetua o parse do status de saida do console do asterisk*/
    private String getStatus(String status) {

        // Turns the state word into its numeric code as a string; for example, "Busy" becomes "2"
        // and "OnHold" becomes "16". Any word not listed, such as "Unknown" or one with different
        // casing, gives "-1".
        switch (status) {
            case "Idle":
                return "0";
            case "InUse":
                return "1";
            case "Busy":
                return "2";
            case "Unavailable":
                return "4";
            case "Ringing":
                return "8";
            case "OnHold":
                return "16";
        }
        return "-1";
    }

    /**
     * Parse a tabela e verifique se caso o agente possua pausa porém não possua
     * nenhuma pausa associada, caso seja verdade, retira a apuse do agente
     */
    public void parsePauseAgent() {
        Session session = getSession();
        try {
            /*query Retira a pausa dos agente que não tem pausa permitida*/
            String query = ""
                    + " SELECT a.exten FROM agent a "
                    + " LEFT JOIN agent_permissions ap ON a.idagent = ap.idagent "
                    + " WHERE a.paused = '1' and a.login = '1' "
                    + " GROUP BY a.exten "
                    + " HAVING sum(ap.login) = 0";

            // The HAVING keeps paused, logged-in agents whose permission rows all have login 0. An
            // agent with no permission rows gets a NULL sum, which does not equal 0, so it is not
            // returned.
            List<String> records = session.createSQLQuery(query).addScalar("exten").list();
            ArrayList<String> queryList = new ArrayList<>();

            for (String exten : records) {
                // Null or blank extensions are logged and skipped, so no UPDATE targets an empty
                // extension.
                if (exten == null || exten.trim().length() == 0) {
                    MyLogger.getLogger(getClass().getName()).log(Level.SEVERE, "Agent nulo ou vazio");
                    continue;
                }
                /*escapa o valor antes de inseri-lo no literal SQL*/
                String safeExten = exten.replace("\\", "\\\\").replace("'", "''");
                // Quotes and backslashes were doubled above, so an extension like "20'1" stays
                // inside the literal. Each UPDATE clears both the pause flag and the pause id.
                String executeQuery = String.format(Locale.ENGLISH, "UPDATE `phone2b`.`agent` SET `paused`='0',`id_pause`=null WHERE exten = '%s'", safeExten);
                queryList.add(executeQuery);
            }
            // All statements are passed together on the same session; when no agent matched, the
            // list is empty.
            HibernateUtil.getInstance().executeUpdateQuery(queryList, session);

        } catch (Exception ex) {
            MyLogger.getLogger(getClass().getName()).log(Level.SEVERE, "parsePauseAgent : " + ex.getMessage(), ex);
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
    }

    public List<Agent> getAgents() {
        Session session = getSession();
        List<Agent> listAgents;
        try {
            // Loads every Agent row without filters. An error prints the stack trace and yields an
            // empty list rather than null.
            Criteria criteria = session.createCriteria(Agent.class);

            listAgents = criteria.list();
        } catch (Exception ex) {
            listAgents = new ArrayList<Agent>();
            ex.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }

        return listAgents;
    }

    /**
     * Retorna os agentes envolvidos com a queue campaign passada
     */
    public List<Agent> findByQueueCampaign(QueueCampaign queueCampaign) {

        Session session = getSession();
        List<Agent> listaAgents = null;
        try {
            String sql = "SELECT "
                    + " a.*  "
                    + " FROM "
                    + " agent a  "
                    + " INNER JOIN queue_campaign qc ON qc.idqueue_campaign = a.idqueue_campaign "
                    + " WHERE "
                    + " a.on_campaign = '1' "
                    + " AND a.idqueue_campaign = :id "
                    + " AND qc.`status` = '1' "
                    + " GROUP BY "
                    + " a.exten ";

            // Returns agents flagged on_campaign '1' for this campaign id, but only while the
            // campaign's status is '1'. Grouping by exten gives one row per extension, and an
            // error leaves null.
            Query query = session.createSQLQuery(sql)
                    .addEntity(Agent.class)
                    .setParameter("id", queueCampaign.getIdqueueCampaign());

            listaAgents = query.list();

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return listaAgents;
    }

    /**
     * Retorna os agentes envolvidos com a especifica queue
     */
    public List<Agent> findByQueueExten(String queueExten) {

        Session session = getSession();
        List<Agent> listaAgents = null;
        try {
            String sql = "SELECT "
                    + " a.*  "
                    + " FROM "
                    + " agent a  "
                    + " INNER JOIN agent_permissions ap ON ap.idagent = a.idagent "
                    + " INNER JOIN queue q ON q.idqueue = ap.idqueue"
                    + " WHERE   "
                    + " q.exten= :queueExten  "
                    + " AND ap.login = '1'";

            // Selects agents holding a permission with login '1' on the queue whose extension
            // equals queueExten; an error leaves null.
            Query query = session.createSQLQuery(sql)
                    .addEntity(Agent.class)
                    .setParameter("queueExten", queueExten);

            listaAgents = query.list();

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return listaAgents;
    }

    /**
     * Retorna todos os agentes que não estão com processos ativos na queue campaign passada (status = 1), caso seja discadora preditva
     * considera também os registros com status "3" porém sem discagem(campo `reason` é null).
     *
     * @return null em caso de erro
     */
    public List<Agent> findByActiveQueueCampaign(QueueCampaign queueCampaign) {

        Session session = getSession();
        List<Agent> listaAgents = null;
        try {
            String sql = "SELECT"
                    + " a.* "
                    + " FROM"
                    + " agent a "
                    + " INNER JOIN queue_campaign qc ON qc.idqueue_campaign = a.idqueue_campaign"
                    + " LEFT JOIN contact_campaing_phone ccp ON ccp.campaign_id = qc.idqueue_campaign AND ccp.agent = a.exten"
                    + " WHERE a.on_campaign = '1' AND a.idqueue_campaign = :id  "
                    + " GROUP BY a.exten "
                    + " HAVING SUM(IF( ccp.status = '1' OR (ccp.status = '3' AND qc.idtype_dialer = '3' AND ccp.reason IS NULL), 1, 0)) = 0";
            // An agent is returned only when the sum is 0. The sum counts its phones being dialed
            // (status '1'), plus status '3' phones with a null reason when the campaign's dialer
            // type is '3'. The LEFT JOIN keeps agents with no phones, and their sum is 0. For
            // example, one status '3' phone with a null reason gives 0 under dialer type '1'
            // (returned) and 1 under type '3' (excluded).
            Query query = session.createSQLQuery(sql)
                    .addEntity(Agent.class)
                    .setParameter("id", queueCampaign.getIdqueueCampaign());

            listaAgents = query.list();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return listaAgents;
    }

    /**
     * Recupera os agentes que não estão mais em uma campanha fechada 
     */
    public List<Agent> findByCloseQueueCampaign(QueueCampaign queueCampaign) {
        Session session = getSession();
        List<Agent> listaAgents = null;
        // Both occurrences of :id, inside the subquery and in the outer WHERE, are bound by the
        // one setParameter call.
        try {
            /*Sum com IF Apenas para verificar se o total = sucesso + falha*/
            String sql = "SELECT"
                    + "   a.*,"
                    + "   SUM(IF(`nodial` > 0 , 1, 0)) AS `nodial` , "
                    + "   SUM(IF(`success` > 0 , 1, 0)) AS `success`, "
                    + "   SUM(IF(`dialing` > 0 , 1, 0)) AS `dialing`, "
                    + "   SUM(IF(`failure` = `total` , 1, 0)) AS `failure`, "
                    + "   SUM(IF(`total` > 0 , 1, 0)) AS `total`"
                    + " FROM ("
                    + "SELECT "
                    + "  SUM(IF(ccp.`status` = '0', 1, 0)) AS `nodial`, "
                    + "  SUM(IF(ccp.`status` = '1', 1, 0)) AS `dialing`, "
                    + "  SUM(IF(ccp.`status` = '2' AND ccp.status_preview = '0' , 1, 0)) AS `failure`, "
                    + "  SUM(IF((ccp.`status` = '3' or (ccp.`status` = IF(ccp.status_preview = '1', '2', NULL))) AND `reason` IS NOT NULL, 1, 0)) AS `success`, "
                    + "  COUNT(ccp.id) AS `total`, "
                    + "  ccp.campaign_id"
                    + " FROM "
                    + "  phone2b.contact_campaing_phone ccp"
                    + " WHERE "
                    + "  ccp.campaign_id = :id"
                    + " GROUP BY "
                    + "  ccp.contact_campaign_id,"
                    + "   ccp.campaign_id )"
                    + "\tb INNER JOIN phone2b.agent a ON a.idqueue_campaign = campaign_id AND a.on_campaign = '1'"
                    + " WHERE "
                    + "  a.idqueue_campaign = :id"
                    + " GROUP BY "
                    + "  b.campaign_id,"
                    + "   a.exten"
                    + " HAVING "
                    + "  `failure` + `success` = `total`  ";

            // The inner query groups the campaign's phones per contact. A phone counts as a
            // failure with status '2' and status_preview '0', and as a success with status '3', or
            // '2' under preview '1', plus a reason. Per agent, the outer query counts fully failed
            // contacts (failure = total), contacts with any success, and all contacts, and keeps
            // the agent when the first two add up to the third. For example, contact A with two
            // failed phones and contact B with one success give 1 + 1 = 2, so the agent is
            // returned; a third contact with an undialed phone makes the totals 2 and 3, so it is
            // not.
            Query query = session.createSQLQuery(sql)
                    .addEntity(Agent.class)
                    .setParameter("id", queueCampaign.getIdqueueCampaign());

            listaAgents = query.list();

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        // Null when the query failed; otherwise the matching agents, possibly none.
        return listaAgents;
    }
}
