/*
 * Reads AgentPermissions rows by agent id, by queue and agent id, or by login state. Each call
 * uses its own session, and query errors become an empty list or null.
 */
package phone2b.dao;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

import phone2b.entity.AgentPermissions;
import phone2b.util.HibernateUtil;

/**
 * Busca a permissão do agente
 *
 */
public class DaoAgentPermissions extends Dao<AgentPermissions> {

    public DaoAgentPermissions() {
        super(AgentPermissions.class);
    }

    /**
     * Busca as filas de acordo com o agente
     *
     * @param idAgent
     * @param penaltyOrder
     * @return
     */
    public List<AgentPermissions> findByIdagent(int idAgent, Boolean penaltyOrder) {
        // getSession is outside the try, so failing to open a session throws to the caller.
        Session session = getSession();
        List<AgentPermissions> listAgentPermissionses = null;
        try {
            Criteria criteria = session.createCriteria(AgentPermissions.class);
            criteria.add(Restrictions.eq("idagent", idAgent));
            // true sorts by penalty ascending and false by penalty descending; a null penaltyOrder
            // fails to unbox here, and the catch then returns an empty list.
            criteria.addOrder(penaltyOrder ? Order.asc("penalty") : Order.desc("penalty"));
            listAgentPermissionses = criteria.list();

        } catch (Exception ex) {
            listAgentPermissionses = new ArrayList<>();
            ex.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return listAgentPermissionses;
    }

    /**
     * Busca a permissão de acordo com a fila e o agente
     *
     * @param idQueue
     * @param idAgent
     * @return
     */
    public AgentPermissions findByIdqueueAndIdagent(int idQueue, int idAgent) {
        Session session = getSession();
        AgentPermissions agentPermissions = null;
        try {
            Criteria criteria = session.createCriteria(AgentPermissions.class);
            criteria.add(Restrictions.eq("idqueue", idQueue));
            criteria.add(Restrictions.eq("idagent", idAgent));
            // Null when no row or more than one row matches the pair, or on any query error.
            agentPermissions = (AgentPermissions) criteria.uniqueResult();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return agentPermissions;
    }

    /**
     * Obtém todas as permissão onlines por um agente
     *
     * @param idAgent
     * @return
     */
    public ArrayList<AgentPermissions> findOnline(int idAgent) {
        Session session = getSession();
        ArrayList<AgentPermissions> agentPermissions = null;
        try {
            Criteria criteria = session.createCriteria(AgentPermissions.class);
            // Only rows with login equal to 1 for the given agent are returned.
            criteria.add(Restrictions.eq("login", 1));
            criteria.add(Restrictions.eq("idagent", idAgent));
            // If the List from Hibernate is not an ArrayList the cast throws, and the catch
            // returns an empty list instead.
            agentPermissions = (ArrayList<AgentPermissions>) criteria.list();
        } catch (Exception e) {
            agentPermissions = new ArrayList<>();
            e.printStackTrace();

        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return agentPermissions;
    }
}
