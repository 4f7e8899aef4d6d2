/*
 * Maintains SocketConnection rows, each call in its own session. It clears the table in a
 * transaction, finds a row by port, finds the same fullname connected from a different ip, and
 * lists all rows newest id first. The single-row lookups use uniqueResult, so several matches are
 * treated like none and yield null.
 */
package phone2b.dao;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

import phone2b.entity.SocketConnection;
import phone2b.util.HibernateUtil;

public class DaoSocketConnection extends Dao<SocketConnection> {

    public DaoSocketConnection() {
        super(SocketConnection.class);
    }

    /**
     * Bulk HQL DELETE in a transaction. Any exception is caught, rolled back and not reported, so
     * callers get no sign of failure.
     */
    public void truncate() {
        Session session = this.getSession();
        String truncate;
        Transaction transaction = null;
        try {
            transaction = HibernateUtil.getInstance().beginTransaction(session);
            truncate = "DELETE FROM SocketConnection";
            session.createQuery(truncate).executeUpdate();
            session.flush();
            HibernateUtil.getInstance().commit(transaction);
        } catch (Exception e) {
            HibernateUtil.getInstance().rollback(transaction);
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
    }

    public SocketConnection findByPort(int port) {
        Session session = this.getSession();
        SocketConnection socketConnection = null;

        try {
            Criteria criteria = session.createCriteria(SocketConnection.class);
            criteria.add(Restrictions.eq("port", port));
            socketConnection = ((SocketConnection) criteria.uniqueResult());
        } catch (Exception e) {
            socketConnection = null;
            e.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }

        return socketConnection;
    }

    /**
     * Finds the row with this fullname but a different ip. Because NOT (ip = ?) is unknown for
     * NULL in SQL, rows with a null ip never match.
     */
    public SocketConnection findUserConnect(String fullname, String ip) {
        Session session = this.getSession();
        SocketConnection socketConnection = null;

        try {
            Criteria criteria = session.createCriteria(SocketConnection.class);
            criteria.add(Restrictions.eq("fullname", fullname));
            criteria.add(Restrictions.not(Restrictions.eq("ip", ip)));
            socketConnection = ((SocketConnection) criteria.uniqueResult());
        } catch (Exception e) {
            socketConnection = null;
            e.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }

        return socketConnection;
    }

    /**
     * Ordered by idsocketConnection descending, so the highest id comes first.
     */
    public List<SocketConnection> findAll() {
        Session session = this.getSession();
        List<SocketConnection> socketConnection = new ArrayList<>();
        try {
            Criteria criteria = session.createCriteria(SocketConnection.class);
            criteria.addOrder(Order.desc("idsocketConnection"));
            socketConnection = criteria.list();
        } catch (Exception ex) {
            socketConnection = new ArrayList<>();
            ex.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return socketConnection;
    }
}
