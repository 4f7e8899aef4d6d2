/*
 * Reads a bounded batch of SpoolChat rows whose status is not 1, oldest dateCreate first, in a
 * per-call session, and returns an empty list on error.
 */
package phone2b.dao;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

import phone2b.entity.SpoolChat;
import phone2b.util.HibernateUtil;

public class DaoSpoolChat extends Dao<SpoolChat> {

    public DaoSpoolChat() {
        super(SpoolChat.class);
    }

    /**
     * Uses a default batch size of 10.
     */
    public List<SpoolChat> findLast() {
        return findLast(10);
    }

    /**
     * NOT (status = 1) also excludes rows whose status is NULL, following SQL's three-valued
     * logic. setMaxResults caps the batch after the ascending sort, so the oldest rows are taken
     * first.
     */
    public List<SpoolChat> findLast(int maxResult) {
        Session session = this.getSession();
        List<SpoolChat> spoolChats = new ArrayList<>();
        try {
            Criteria criteria = session.createCriteria(SpoolChat.class);
            criteria.addOrder(Order.asc("dateCreate"));
            criteria.add(Restrictions.not(Restrictions.eq("status", 1)));
            criteria.setMaxResults(maxResult);
            spoolChats = criteria.list();
        } catch (Exception e) {
            spoolChats = new ArrayList<>();
            e.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return spoolChats;
    }
}
