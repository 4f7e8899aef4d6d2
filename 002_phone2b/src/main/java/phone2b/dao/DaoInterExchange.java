/*
 * Finds the InterExchange entity matching an exten with a Criteria query; the session is closed in
 * finally on both paths.
 */
package phone2b.dao;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

import phone2b.entity.InterExchange;
import phone2b.util.HibernateUtil;

public class DaoInterExchange extends Dao<InterExchange> {

    public DaoInterExchange() {
        super(InterExchange.class);
    }

    /**
     * A missing exten and one shared by several rows both end in null, the latter through the
     * exception that uniqueResult throws.
     */
    public InterExchange findByExten(String exten) {
        Session session = getSession();
        InterExchange interExchange = null;
        try {
            Criteria criteria = session.createCriteria(InterExchange.class);
            criteria.add(Restrictions.eq("exten", exten));
            interExchange = (InterExchange) criteria.uniqueResult();
        } catch (Exception e) {
            interExchange = null;
            e.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return interExchange;
    }
}
