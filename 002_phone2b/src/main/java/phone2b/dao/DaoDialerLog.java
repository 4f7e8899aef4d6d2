/*
 * Reads DialerLog entries either by number and campaign or by channel, using Hibernate Criteria
 * queries. Each method opens its own session, closes it in finally, and turns any failure into a
 * null result.
 */
package phone2b.dao;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

import phone2b.entity.DialerLog;
import phone2b.util.HibernateUtil;

public class DaoDialerLog extends Dao<DialerLog> {

    public DaoDialerLog() {
        super(DialerLog.class);
    }

    /**
     * Sorting by iddialerLog descending and taking element 0 returns the entry with the highest id
     * for that number and campaign. When nothing matches, get(0) throws IndexOutOfBoundsException,
     * and the catch turns that into null.
     */
    public DialerLog findByNumber(String number, int campaignId) {
        Session session = getSession();
        DialerLog dialerLog = null;
        try {
            Criteria criteria = session.createCriteria(DialerLog.class);
            criteria.add(Restrictions.eq("number", number));
            criteria.add(Restrictions.eq("campaignId", campaignId));
            criteria.addOrder(Order.desc("iddialerLog"));
            dialerLog = (DialerLog) criteria.list().get(0);
        } catch (Exception e) {
            dialerLog = null;
            e.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return dialerLog;
    }

    /**
     * uniqueResult gives null when no row has the channel, and throws when several do; the catch
     * maps that case to null too.
     */
    public DialerLog findByChannel(String channel) {
        Session session = getSession();
        DialerLog dialerLog = null;
        try {
            Criteria criteria = session.createCriteria(DialerLog.class);
            criteria.add(Restrictions.eq("channel", channel));
            dialerLog = (DialerLog) criteria.uniqueResult();
        } catch (Exception e) {
            dialerLog = null;
            e.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return dialerLog;
    }
}
