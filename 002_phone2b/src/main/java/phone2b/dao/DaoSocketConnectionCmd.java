/*
 * Lists SocketConnectionCmd rows with a given numeric status in a per-call session, and returns an
 * empty list instead of null when the query fails.
 */
package phone2b.dao;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

import phone2b.entity.SocketConnectionCmd;
import phone2b.util.HibernateUtil;

public class DaoSocketConnectionCmd extends Dao<SocketConnectionCmd> {

    public DaoSocketConnectionCmd() {
        super(SocketConnectionCmd.class);
    }

    /**
     * status is matched exactly. No ordering is applied, so the order of the rows is whatever the
     * database returns.
     */
    public List<SocketConnectionCmd> findByStatus(int status) {
        Session session = this.getSession();
        List<SocketConnectionCmd> socketConnectionCmd = new ArrayList<>();

        try {
            Criteria criteria = session.createCriteria(SocketConnectionCmd.class);
            criteria.add(Restrictions.eq("status", status));
            socketConnectionCmd = criteria.list();
        } catch (Exception ex) {
            socketConnectionCmd = new ArrayList<>();
            ex.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }

        return socketConnectionCmd;
    }
}
