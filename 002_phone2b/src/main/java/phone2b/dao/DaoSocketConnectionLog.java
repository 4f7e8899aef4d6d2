/*
 * Looks up one SocketConnectionLog row by port in a per-call session.
 */
package phone2b.dao;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

import phone2b.entity.SocketConnectionLog;
import phone2b.util.HibernateUtil;

public class DaoSocketConnectionLog extends Dao<SocketConnectionLog> {

    public DaoSocketConnectionLog() {
        super(SocketConnectionLog.class);
    }

    /**
     * It returns null when no row or several rows match the port, and also on any error. Unlike
     * the sibling lookups, the exception is neither logged nor printed.
     */
    public SocketConnectionLog findByPort(int port) {
        Session session = this.getSession();
        SocketConnectionLog socketConnection = null;

        try {
            Criteria criteria = session.createCriteria(SocketConnectionLog.class);
            criteria.add(Restrictions.eq("port", port));
            socketConnection = ((SocketConnectionLog) criteria.uniqueResult());
        } catch (Exception e) {
            socketConnection = null;
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }

        return socketConnection;
    }
}
