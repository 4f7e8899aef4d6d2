/*
 * Finds the IncomingRoutes entity matching an exten with a Hibernate Criteria query; the session
 * is closed in finally on success and failure alike.
 */
package phone2b.dao;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

import phone2b.entity.IncomingRoutes;
import phone2b.util.HibernateUtil;

public class DaoIncomingRoutes extends Dao<IncomingRoutes> {

    public DaoIncomingRoutes() {
        super(IncomingRoutes.class);
    }

    /**
     * Returns null if no route has the exten, and also if several do, because uniqueResult then
     * throws and the catch swallows it.
     */
    public IncomingRoutes findByExten(String exten) {
        Session session = getSession();
        IncomingRoutes incomingRoutes = null;
        try {
            Criteria criteria = session.createCriteria(IncomingRoutes.class);
            criteria.add(Restrictions.eq("exten", exten));
            incomingRoutes = (IncomingRoutes) criteria.uniqueResult();
        } catch (Exception e) {
            incomingRoutes = null;
            e.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return incomingRoutes;
    }
}
