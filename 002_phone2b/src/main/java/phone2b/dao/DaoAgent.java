/*
 * Gives data access for agents on top of Dao<Agent>: lookups by exten, interface or credentials,
 * and bulk updates of the agent table. Every method opens its own session through getSession and
 * closes it in finally. Query failures are printed and turned into null or an empty list rather
 * than thrown. parseDb rebuilds each agent's daily counters from queue_log_new and writes them in
 * a single transaction after all reading is done.
 */
package phone2b.dao;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.IntegerType;
import org.json.JSONObject;

import phone2b.entity.Agent;
import phone2b.util.HibernateUtil;
import phone2b.util.MyLogger;

/**
 * Declared abstract, so it is used only through subclasses; the constructor binds the inherited
 * Dao operations to the Agent entity.
 */
public abstract class DaoAgent extends Dao<Agent> {

    public DaoAgent() {
        super(Agent.class);
    }

    /**
     * Gives the same result as findByExten but through native SQL mapped onto Agent; the exten is
     * bound as a named parameter rather than joined into the text.
     */
    public Agent findByExtenSql(String exten) {
        Session session = getSession();
        Agent agent = null;
        try {
            String query = "SELECT * FROM agent WHERE exten = :exten";
            SQLQuery q = session.createSQLQuery(query).addEntity(Agent.class);
            q.setParameter("exten", exten);
            // uniqueResult throws when more than one row shares the exten; the catch then leaves
            // agent null.
            agent = (Agent) q.uniqueResult();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return agent;
    }

    /**
     * Busca o agente pela extensão
     *
     * @param exten
     * @return
     */
    public Agent findByExten(String exten) {
        // getSession is outside the try, so a failure opening the session reaches the caller
        // instead of becoming null.
        Session session = getSession();
        Agent agent = null;
        try {
            session.clear();
            Criteria criteria = session.createCriteria(Agent.class);
            criteria.add(Restrictions.eq("exten", exten));
            // Null when no agent, or more than one agent, has the exten.
            agent = (Agent) criteria.uniqueResult();

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return agent;
    }

    /**
     * Busca todos os agentes online
     *
     * @return
     */
    public List<Agent> getAgentOnline() {
        Session session = getSession();
        List<Agent> listAgents;
        try {
            //seta o criterio para consulta de agente
            Criteria criteria = session.createCriteria(Agent.class);
            // Online means login equal to 1; on a query error the result is an empty list.
            criteria.add(Restrictions.eq("login", 1));
            listAgents = criteria.list();

        } catch (Exception ex) {
            listAgents = new ArrayList<>();
            ex.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return listAgents;
    }

    /**
     * Busca todos os agentes pelo interface
     *
     * @param interface1
     * @return
     */
    public List<Agent> findAllByInterface(String interface1) {
        Session session = getSession();
        List<Agent> listAgents;
        try {
            //seta o criterio para consulta de agente
            Criteria criteria = session.createCriteria(Agent.class);
            criteria.add(Restrictions.eq("interface1", interface1));
            listAgents = criteria.list();
        } catch (Exception ex) {
            listAgents = new ArrayList<>();
            ex.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return listAgents;
    }

    /**
     * Busca o primeiro agente com a interface informada
     *
     * @param interface1
     * @return
     */
    public Agent findByInterface(String interface1) {
        Session session = getSession();
        Agent agent = null;
        try {
            Criteria criteria = session.createCriteria(Agent.class);
            criteria.add(Restrictions.eq("interface1", interface1));
            // Limiting the query to one row lets uniqueResult succeed when several agents share
            // the interface; which of them comes back is left to the database.
            criteria.setMaxResults(1);
            agent = (Agent) criteria.uniqueResult();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return agent;
    }

    /**
     * Busca o agente na base de dados
     *
     * @param username
     * @param password
     * @return
     */
    public Agent findByPassword(String username, String password) {
        Session session = getSession();
        Agent agent = null;
        try {
            Criteria criteria = session.createCriteria(Agent.class);
            criteria.add(Restrictions.eq("exten", username));
            criteria.add(Restrictions.eq("secret", password));

            // The inner catch makes a failed uniqueResult, such as two rows with the same exten
            // and secret, give null without printing anything.
            try {
                agent = (Agent) criteria.uniqueResult();
            } catch (Exception e) {
                agent = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return agent;
    }

    /**
     * Update hints
     */
    public void updateHints() {
        Session session = getSession();
        Transaction transaction = null;
        try {
            // Sets interface_status on every agent row, since there is no WHERE clause; a failure
            // is rolled back and printed, not rethrown.
            String query = "UPDATE `phone2b`.`agent` SET `interface_status`= '-1'";
            transaction = HibernateUtil.getInstance().beginTransaction(session);
            session.createSQLQuery(query).executeUpdate();
            session.flush(); // sincronizar o estado da sessão actual para o banco de dados
            HibernateUtil.getInstance().commit(transaction);
        } catch (Exception ex) {
            if (transaction != null) {
                HibernateUtil.getInstance().rollback(transaction);
            }
            ex.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
    }

    /**
     * Parse db
     */
    public void parseDb() {
        parseDb(false);
    }

    /**
     * Parse db
     *
     * @param force
     */
    public void parseDb(boolean force) {
        try {
            // A bare null cannot bind to the boolean overload, so this call resolves to
            // parseDb(Agent) and refreshes all agents; a failure opening that method's session
            // lands in this catch as a warning.
            parseDb(null);
        } catch (Exception ex) {
            MyLogger.getLogger(this.getClass().getName()).log(Level.WARNING, "parseDb : " + ex.getMessage(), ex);
        }
    }

    /**
     * Parse db do agent
     *
     * @param agent
     */
    public JSONObject parseDb(Agent agent) {
        // With null, first zeroes the counters of all agents and then recounts every agent with
        // log rows today. With an agent, recounts only that exten and returns its data as JSON.
        // Statements are queued in queryList and run in order in one transaction at the end, so
        // the reset precedes the per-agent updates and one failed statement undoes them all.
        Session session = getSession();
        ArrayList<SQLQuery> queryList = new ArrayList<>();
        Transaction transaction = null;
        JSONObject retorno = new JSONObject();
        try {
            //Zerar configurações do usuário
            if (agent == null) {
                // The reset makes agents with no events today end at zero, because only agents
                // found in the log get a per-agent update; first_login is left out of the reset.
                String query = "UPDATE `phone2b`.`agent` "
                        + "SET "
                        + "`transfer`=0,"
                        + "`connect`=0,"
                        + "`connect_time`=0,"
                        + "`waiting_time`=0,"
                        + "`ringnoanswer`=0, "
                        + "`dialnumber`=0";
                queryList.add(session.createSQLQuery(query));
            }

            // Today's rows, by the database clock from 00:00:00 to 23:59:59, are grouped by agent
            // name with Agent_, Agent/ and Agente_ removed, so Agent/1001 and Agent_1001 form one
            // group keyed 1001. waiting_time sums var_1 of CONNECT rows, and connect_time sums
            // var_2 of COMPLETECALLER and COMPLETEAGENT rows plus var_4 of TRANSFER rows.
            String query = "SELECT "
                    + "\tREPLACE(REPLACE(REPLACE(`q`.`agent`,'Agent_',''),'Agent/',''),'Agente_','') AS `agent`\t"
                    + ",sum(if((`q`.`event` = 'CONNECT'),1,0)) AS `connect`"
                    + "\t,sum(if((`q`.`event` = 'RINGNOANSWER'),1,0)) AS `ringnoanswer`"
                    + "\t,sum(if((`q`.`event` = 'CONNECT'),`q`.`var_1`,0)) AS `waiting_time`"
                    + "\t,sum(if((`q`.`event` = 'TRANSFER'),1,0)) AS `transfer`"
                    + "\t,sum(if(((`q`.`event` = 'COMPLETECALLER') or (`q`.`event` = 'COMPLETEAGENT')),`q`.`var_2` ,if((`q`.`event` = 'TRANSFER'),`q`.`var_4`,0))) AS `connect_time`"
                    + "\t,sum(if((`q`.`event` = 'DIALNUMBER'),1,0)) AS `dialnumber` "
                    + ",if((`q`.`event` = 'AGENTCALLBACKLOGIN'),from_unixtime(q.time),now()) AS first_login "
                    + "FROM ("
                    + "  SELECT * "
                    + "  FROM `queue_log_new` `q`"
                    + " WHERE "
                    + "\t`q`.`agent` <> 'NONE' AND"
                    + "\t`q`.`time` BETWEEN UNIX_TIMESTAMP( DATE_FORMAT(now(), '%Y-%m-%d 00:00:00')) AND UNIX_TIMESTAMP( DATE_FORMAT(now(), '%Y-%m-%d 23:59:59') ) "
                    + (agent != null ? " AND REPLACE(REPLACE(REPLACE(`q`.`agent`,'Agent_',''),'Agent/',''),'Agente_','') = :exten" : "")
                    + " ORDER BY field(q.`event`, 'AGENTCALLBACKLOGIN') desc ,time) as q "
                    + "GROUP BY  REPLACE(REPLACE(REPLACE(`q`.`agent`,'Agent_',''),'Agent/',''),'Agente_','') ";

            // first_login is not aggregated: it is the log time when the row the group yields is
            // AGENTCALLBACKLOGIN, and now() otherwise; the inner ORDER BY puts those login rows
            // first, oldest first.
            SQLQuery selectQuery = session.createSQLQuery(query);
            // The exten filter is in the text only when an agent is given, so the parameter is set
            // only then.
            if (agent != null) {
                selectQuery.setParameter("exten", String.valueOf(agent.getExten()));
            }
            // The addScalar order fixes the record indexes read below: 0 agent, 1 connect, 2
            // ringnoanswer, 3 waiting_time, 4 transfer, 5 connect_time, 6 dialnumber, 7
            // first_login.
            List<Object[]> records = selectQuery
                    .addScalar("agent")
                    .addScalar("connect", IntegerType.INSTANCE)
                    .addScalar("ringnoanswer", IntegerType.INSTANCE)
                    .addScalar("waiting_time", IntegerType.INSTANCE)
                    .addScalar("transfer", IntegerType.INSTANCE)
                    .addScalar("connect_time", IntegerType.INSTANCE)
                    .addScalar("dialnumber", IntegerType.INSTANCE)
                    .addScalar("first_login")
                    .list();
            for (Object record[] : records) {
                try {
                    // record[0] is the stripped group key, and it serves as exten in both the
                    // lookup and the UPDATE.
                    String agentExten = record[0] == null ? null : record[0].toString();

                    if (agentExten == null || agentExten.trim().length() == 0) {
                        MyLogger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Agent exten é nulo ou vazio");
                        continue;
                    }

                    // With no agent given, each row costs a findByExten lookup in a session of its
                    // own; log names without a matching agent are skipped.
                    Agent auxAgent = agent != null ? agent : findByExten(record[0].toString());
                    if (auxAgent == null) {
                        continue;
                    }
                    Integer connect = record[1] == null ? 0 : (Integer) record[1];
                    Integer ringNoAnswer = 0;
                    Integer waitingTime = 0;
                    Integer transfer = 0;
                    Integer connectTime = 0;
                    Integer dialnumber = record[6] == null ? 0 : (Integer) record[6];
                    String firstLogin = record[7] == null ? null : record[7].toString();

                    // Waiting time, transfers and talk time are kept only when there is at least
                    // one CONNECT, so connect 0 with transfer 2 stores transfer 0; ring-no-answer
                    // counts are kept either way.
                    if (connect > 0) {
                        waitingTime = record[3] == null ? 0 : (Integer) record[3];
                        transfer = record[4] == null ? 0 : (Integer) record[4];
                        connectTime = record[5] == null ? 0 : (Integer) record[5];
                    }

                    ringNoAnswer = record[2] == null ? 0 : (Integer) record[2];

                    SQLQuery executeQuery = session.createSQLQuery("UPDATE `phone2b`.`agent` "
                            + "SET "
                            + "`transfer`=:transfer,"
                            + "`connect`=:connect,"
                            + "`connect_time`=:connectTime,"
                            + "`waiting_time`=:waitingTime, "
                            + "`ringnoanswer`=:ringNoAnswer, "
                            + "`dialnumber`=:dialnumber, "
                            + "`first_login` = :firstLogin "
                            + "WHERE exten = :exten");
                    executeQuery.setParameter("transfer", transfer);
                    executeQuery.setParameter("connect", connect);
                    executeQuery.setParameter("connectTime", connectTime);
                    executeQuery.setParameter("waitingTime", waitingTime);
                    executeQuery.setParameter("ringNoAnswer", ringNoAnswer);
                    executeQuery.setParameter("dialnumber", dialnumber);
                    executeQuery.setParameter("firstLogin", String.valueOf(firstLogin));
                    executeQuery.setParameter("exten", agentExten);
                    // The update is only queued here; nothing is written until every record has
                    // been read.
                    queryList.add(executeQuery);
                    // The JSON is built from the Agent bean's properties and then overwritten with
                    // the fresh counters; with several matching rows the last one wins.
                    if (agent != null) {
                        retorno = new JSONObject(auxAgent);
                        retorno.put("exten", agentExten);
                        retorno.put("connect", connect);
                        retorno.put("ringnoanswer", ringNoAnswer);
                        retorno.put("waiting_time", waitingTime);
                        retorno.put("transfer", transfer);
                        retorno.put("connect_time", connectTime);
                        retorno.put("dialnumber", dialnumber);
                        retorno.put("first_login", firstLogin);

                    }

                } catch (Exception ex) {
                    // An error on one record drops only that record's update.
                    MyLogger.getLogger(this.getClass().getName()).log(Level.SEVERE, "parseDb->1 : " + ex.getMessage(), ex);
                    ex.printStackTrace();
                }
            }

            // The transaction begins only after the select, so it holds just the queued updates.
            transaction = HibernateUtil.getInstance().beginTransaction(session);
            for (SQLQuery updateQuery : queryList) {
                updateQuery.executeUpdate();
            }
            session.flush(); // sincronizar o estado da sessão actual para o banco de dados
            HibernateUtil.getInstance().commit(transaction);
        } catch (Exception ex) {
            // The JSON was filled before the updates ran, so it is still returned after a
            // rollback; the error is logged, not thrown.
            if (transaction != null) {
                HibernateUtil.getInstance().rollback(transaction);
            }
            MyLogger.getLogger(this.getClass().getName()).log(Level.SEVERE, "parseDb->2 : " + ex.getMessage(), ex);
            ex.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        // Empty JSON when agent is null, or when the agent has no log rows today.
        return retorno;
    }

}
