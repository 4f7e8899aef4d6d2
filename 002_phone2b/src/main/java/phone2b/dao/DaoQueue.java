/*
 * Reads queues and rewrites their daily statistics. Each method opens its own Hibernate session
 * and closes it in a finally block through HibernateUtil. Lookups return null or an empty list
 * when the query throws, so callers cannot tell a failure from a missing row. getAgentsAvailable
 * combines a native aggregate over agents, permissions, users and calls with a count of QueueNow
 * rows whose dac equals the queue's exten. parseDb aggregates today's queue_log_new events per
 * queue name, builds one UPDATE per queue and passes the batch to HibernateUtil in the same
 * session. When parseDb is given no exten, it first resets the counters of every queue.
 */
package phone2b.dao;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.Transformers;
import org.hibernate.type.DoubleType;
import org.hibernate.type.IntegerType;
import org.json.JSONObject;

import phone2b.entity.Agent;
import phone2b.entity.Queue;
import phone2b.entity.QueueAvailableAgents;
import phone2b.entity.QueueNow;
import phone2b.util.HibernateUtil;
import phone2b.util.MyLogger;

/**
 * Abstract, so it is used through subclasses; the base Dao is bound to the Queue entity, which
 * supplies getSession and findById.
 */
public abstract class DaoQueue extends Dao<Queue> {

    public DaoQueue() {
        super(Queue.class);
    }

    /**
     * Matches on the idqueue property with uniqueResult, so it returns null when no row matches.
     * If several rows match, Hibernate throws a non-unique result exception, which is caught here
     * and also yields null.
     */
    public Queue findByIdqueue(int idQueue) {
        Session session = getSession();
        Queue queue = null;
        try {
            Criteria criteria = session.createCriteria(Queue.class);
            criteria.add(Restrictions.eq("idqueue", idQueue));
            queue = ((Queue) criteria.uniqueResult());
        } catch (Exception e) {
            queue = null;
            e.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return queue;
    }

    /**
     * Same pattern as findByIdqueue but keyed on exten: it returns null for no match, for more
     * than one match, or for any query error.
     */
    public Queue findByExten(String exten) {
        Session session = getSession();
        Queue queue = null;
        try {
            Criteria criteria = session.createCriteria(Queue.class);
            criteria.add(Restrictions.eq("exten", exten));
            queue = ((Queue) criteria.uniqueResult());
        } catch (Exception e) {
            queue = null;
            e.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return queue;
    }

    /**
     * Returns the queues the agent is logged into, joining Queue and AgentPermissions on idqueue
     * with login = 1. A null or non-matching order leaves the result unsorted instead of failing;
     * for example "q.exten ASC" is dropped because the pattern requires the ag. prefix. A null
     * agent makes getIdagent throw inside the try, so the method returns an empty list.
     */
    public List<Queue> getQueueOnline(Agent agent, String order) {
        Session session = getSession();
        List<Queue> listQueue = null;
        try {
            // An order can't be bound as a parameter: only a column of ag with ASC or DESC is taken.
            Query query = session.createQuery("SELECT q FROM Queue q, AgentPermissions ag WHERE q.idqueue = ag.idqueue AND ag.idagent = :idagent AND ag.login = 1"
                    + (order != null && order.matches("ag\\.[A-Za-z]+ (ASC|DESC)") ? " ORDER BY " + order : ""));
            query.setParameter("idagent", agent.getIdagent());
            listQueue = query.list();
        } catch (Exception ex) {
            listQueue = new ArrayList<>();
            ex.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return listQueue;
    }

    public QueueAvailableAgents getAgentsAvailable(int idQueue) {
        Session session = getSession();
        QueueAvailableAgents result = null;
        List<QueueAvailableAgents> agents;
        try {
            // Counts, for one queue, the logged-in and unpaused agents (SUM of ap.login) and how
            // many of those agents' users have a call_users row (busy). dacBusy is selected as 0
            // only so the bean has a value before it is overwritten below. The id reaches the SQL
            // through %d, so only an integer is spliced in.
            String query = String.format("SELECT\n"
                    + "	q.idqueue AS `id`,\n"
                    + "	q.exten AS `queue`,\n"
                    + "	SUM(ap.login) AS `available`,\n"
                    + "	SUM(IF(cr.callerid IS NOT NULL, 1, 0)) AS `busy`,\n"
                    + "	0 as `dacBusy`\n"
                    + "FROM \n"
                    + "	phone2b.agent a\n"
                    + "INNER JOIN phone2b.agent_permissions ap ON a.idagent = ap.idagent\n"
                    + "AND a.login = '1'\n"
                    + "AND a.paused = '0'\n"
                    + "INNER JOIN phone2b.queue q ON q.idqueue = ap.idqueue\n"
                    + "INNER JOIN phone2b.users u ON u.exten = a.interface\n"
                    + "LEFT JOIN phone2b.call_users cr ON cr.idusers = u.idusers\n"
                    + "WHERE\n"
                    + "	q.idqueue = '%d'\n"
                    + "GROUP BY\n"
                    + "	q.idqueue LIMIT 1", idQueue);

            // aliasToBean calls a setter on QueueAvailableAgents for each alias. Every numeric
            // column is forced to IntegerType because MySQL returns SUM as DECIMAL, which would
            // not match int setters.
            agents = session.createSQLQuery(query)
                    .addScalar("id", IntegerType.INSTANCE)
                    .addScalar("queue")
                    .addScalar("available", IntegerType.INSTANCE)
                    .addScalar("busy", IntegerType.INSTANCE)
                    .addScalar("dacBusy", IntegerType.INSTANCE)
                    .setResultTransformer(Transformers.aliasToBean(QueueAvailableAgents.class))
                    .list();

            // The inner joins produce no row when the queue has no logged-in, unpaused agent with
            // a matching user. This exception is then logged and the method returns null.
            if (agents == null || agents.size() == 0) {
                throw new Exception("QueueAvailableAgents não encontrado");
            }

            result = agents.get(0);

            // Both lookups use their own sessions. If findById yields null, findByQueue catches
            // the NullPointerException and returns an empty list, so dacBusy becomes 0.
            Queue queue = this.findById(idQueue);
            List<QueueNow> queueNows = new DaoQueueNow().findByQueue(queue);

            result.setDacBusy(queueNows.size());
            HibernateUtil.getInstance().closeSession(session);
        } catch (Exception ex) {
            MyLogger.getLogger(DaoQueue.class.getName()).log(Level.SEVERE, "getAgentsAvailable : " + ex.getMessage(), ex);
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return result;
    }

    /**
     * Adds one to the numeric column named by type on the queue with this exten, inside a
     * transaction that is rolled back on error. For example, type "ans" builds UPDATE queue SET
     * `ans` = `ans` + 1 WHERE exten = :exten. A null type becomes the column name "null", so the
     * statement fails and is rolled back. An exten with no row updates nothing and raises no
     * error.
     */
    public void incValueDb(String exten, String type) {

        Session session = getSession();
        Transaction transaction = null;
        try {
            String column = quoteIdentifier(String.valueOf(type));
            String query = String.format("UPDATE queue SET %s = %s + 1 WHERE exten = :exten", column, column);
            transaction = HibernateUtil.getInstance().beginTransaction(session);
            session.createSQLQuery(query).setParameter("exten", exten).executeUpdate();
            session.flush();
            HibernateUtil.getInstance().commit(transaction);
        } catch (Exception ex) {
            MyLogger.getLogger(DaoQueue.class.getName()).log(Level.SEVERE, "incValueDb : " + ex.getMessage(), ex);
            HibernateUtil.getInstance().rollback(transaction);
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
    }

    /**
     * Applies MySQL's identifier quoting: it wraps the name in backticks and doubles any backtick
     * inside it, so a`b becomes `a``b` and stays a single identifier.
     */
    private static String quoteIdentifier(String name) {
        return "`" + name.replace("`", "``") + "`";
    }

    /**
     * Recomputes the statistics of every queue and discards the returned JSON.
     */
    public void parseDb() {
        try {
            parseDb(null);
        } catch (Exception ex) {
            MyLogger.getLogger(this.getClass().getName()).log(Level.WARNING, "parseDb : " + ex.getMessage(), ex);
        }
    }

    /**
     * With a null exten, every queue is refreshed and an empty JSONObject is returned. With an
     * exten, only that queue name is aggregated, and its values are also returned as JSON. The
     * JSON is empty when the queue has no events today or the work fails.
     */
    public JSONObject parseDb(String exten) {
        Session session = getSession();
        ArrayList<String> queryList = new ArrayList<>();
        String queueExten, query = null;

        JSONObject retorno = new JSONObject();

        try {
            // The reset is added first so it runs ahead of the per-queue updates. Queues with no
            // events today therefore end up with zeros instead of yesterday's figures.
            if (exten == null) {
                query = "UPDATE `phone2b`.`queue` SET `tma`=0,`tme`=0,`ans`=0,`aba`=0,`tot`=0,`ns`=0,`tra`=0";
                queryList.add(query);
            }

            // The window runs from 00:00:00 to 23:59:59 of the database's current day. AVG skips
            // NULL, so tma averages only var_4 of TRANSFER rows and var_2 of COMPLETECALLER and
            // COMPLETEAGENT rows, and tme averages only var_1 of CONNECT rows and var_3 of ABANDON
            // rows. level counts CONNECT rows whose var_1 is at most app_queue.servicelevel. The
            // inner join drops queue names that have no app_queue row of the same name. The text
            // never goes through String.format, so '%Y' and 'EXIT%' stay literal.
            query = "select \n"
                    + "	q.queuename,"
                    + "ROUND(AVG(IF(q.`event` = 'TRANSFER', q.var_4, IF(q.`event` IN ('COMPLETECALLER','COMPLETEAGENT'), q.var_2, NULL))), 2) AS `tma`, "
                    + "ROUND(AVG(IF(q.`event` = 'CONNECT', q.var_1, IF(q.`event` = 'ABANDON', q.var_3, NULL))), 2) AS `tme`"
                    + "	,SUM(if(`q`.`event` = 'CONNECT',1,0)) AS `ans`"
                    + "	,SUM(if((`q`.`event` = 'ABANDON'),1,0)) AS `aba`"
                    + "	,SUM(if((`q`.`event` like 'EXIT%'),1,0)) AS `tra`"
                    + "	,SUM(if((`q`.`event` = 'ENTERQUEUE'),1,0)) AS `tot`"
                    + "	,SUM(IF(CONVERT(if(`q`.`event` = 'CONNECT',`q`.`var_1`,0), SIGNED) <= aq.servicelevel AND q.`event` = 'CONNECT' , 1, 0)) AS `level` "
                    + "from \n"
                    + "	`queue_log_new` `q` "
                    + "INNER JOIN `app_queue` aq ON aq.name = q.queuename "
                    + "WHERE \n"
                    + "	`q`.`queuename` IS NOT NULL AND"
                    + "	`q`.`queuename` <> 'NONE' AND"
                    + "	`q`.`time` BETWEEN UNIX_TIMESTAMP( DATE_FORMAT(now(), '%Y-%m-%d 00:00:00')) AND  UNIX_TIMESTAMP( DATE_FORMAT(now(), '%Y-%m-%d 23:59:59') ) "
                    + (exten != null ? " AND q.queuename = :exten" : "")
                    + " GROUP BY "
                    + " `q`.`queuename`";
            // The record[0]..record[7] indexes below follow this addScalar order. ROUND(AVG) comes
            // back as DECIMAL, so it is read as Double, and the SUMs are read as Integer.
            SQLQuery sqlQuery = session.createSQLQuery(query)
                    .addScalar("queuename")
                    .addScalar("tma", DoubleType.INSTANCE)
                    .addScalar("tme", DoubleType.INSTANCE)
                    .addScalar("ans", IntegerType.INSTANCE)
                    .addScalar("aba", IntegerType.INSTANCE)
                    .addScalar("tra", IntegerType.INSTANCE)
                    .addScalar("tot", IntegerType.INSTANCE)
                    .addScalar("level", IntegerType.INSTANCE);
            if (exten != null) {
                sqlQuery.setParameter("exten", exten);
            }
            List<Object[]> records = sqlQuery.list();

            Integer tot, ans, tra, aba, levelAgent;
            ans = tra = aba = 0;
            Double tma, tme, ns;
            tma = tme = ns = 0D;

            // The label on the try lets a blank queue name leave just this record. An exception in
            // one record is logged, and the remaining records are still processed.
            for (Object[] record : records) {
                acabou:
                try {
                    /*
                     * ZERANDO AS VARIÁVEIS
                     */

                    /*
                     * A linha atual que está sendo processada MySQL
                     */

                    queueExten = (record[0] == null) ? null : record[0].toString();
                    if (queueExten == null || queueExten.trim().length() == 0) {
                        break acabou;
                    }

                    /*
                     * Se o tot de chamada for nulo ou estiver vazio \ zero,
                     * então não continue esses cálculos
                     */

                    tot = (record[6] == null) ? 0 : (Integer) record[6];
                    // Every statistic is reset for each record, so a queue with tot = 0 still gets
                    // an UPDATE that writes zeros.
                    ans = 0;
                    tma = 0d;
                    tme = 0d;
                    aba = 0;
                    tra = 0;
                    ns = 0d;
                    levelAgent = 0;
                    if (tot > 0) {
                        /*
                         * Se o número de ans está vazio, então não continue o
                         * assunto
                         */

                        ans = (record[3] == null) ? 0 : (Integer) record[3];

                        // ns is the share of all queue entries answered within the service level,
                        // not the share of answered calls. For example, level 8 and tot 20 give
                        // 8.0 * 100 / 20 = 40.0.
                        if (ans > 0) {
                            levelAgent = (record[7] == null) ? 0 : (Integer) record[7];

                            tma = (record[1] == null) ? 0d : (Double) record[1];

                            tme = (record[2] == null) ? 0d : (Double) record[2];

                            ns = (levelAgent > 0) ? ((Double.parseDouble(levelAgent.toString())) * 100) / tot : 0d;
                        }

                        // aba and tra are read whenever tot is positive, even when nothing was
                        // answered.
                        aba = (record[4] == null) ? 0 : (Integer) record[4];

                        tra = (record[5] == null) ? 0 : (Integer) record[5];

                    }
                    // Locale.ENGLISH keeps a dot as the decimal separator in %f, so MySQL reads
                    // 12.5 as 12.500000 and not 12,500000. ans_ns receives the raw count of calls
                    // within the service level.
                    String executeQuery = String.format(Locale.ENGLISH,
                            "UPDATE `phone2b`.`queue` SET `tma`=%f,`tme`=%f,`ans`=%d,`aba`=%d,"
                                    + "`tot`=%d, `ans_ns`=%d, `ns`=%f, `tra`=%d WHERE exten = '%s'",
                            tma, tme, ans, aba, tot, levelAgent, ns, tra, queueExten);
                    queryList.add(executeQuery);

                    // GROUP BY queuename with the exten filter yields at most one row, so these
                    // keys are written once. ans_ns is written to the table but not returned.
                    if (exten != null) {
                        retorno.put("exten", queueExten);
                        retorno.put("tma", tma);
                        retorno.put("tme", tme);
                        retorno.put("ans", ans);
                        retorno.put("tot", tot);
                        retorno.put("ns", ns);
                        retorno.put("aba", aba);
                        retorno.put("tra", tra);
                    }
                } catch (Exception ex) {
                    MyLogger.getLogger(this.getClass().getName()).log(Level.SEVERE, "parseDb->1 : " + ex.getMessage(), ex);
                    ex.printStackTrace();
                }
            }
            // The reset, if any, and the per-queue updates are handed over in list order in this
            // session.
            HibernateUtil.getInstance().executeUpdateQuery(queryList, session);
        } catch (Exception ex) {
            MyLogger.getLogger(this.getClass().getName()).log(Level.SEVERE, "parseDb->2 : " + ex.getMessage(), ex);
            ex.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return retorno;
    }
}
