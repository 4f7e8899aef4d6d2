/*
 * Loads the Ivr entity for an exten through a Criteria query and closes the session in finally.
 */
package phone2b.dao;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

import phone2b.entity.Ivr;
import phone2b.util.HibernateUtil;

public class DaoIvr extends Dao<Ivr> {

    public DaoIvr() {
        super(Ivr.class);
    }

    /**
     * Null results cover no match, more than one match, and any printed exception.
     */
    public Ivr findByExten(String exten) {
        Session session = getSession();
        Ivr ivr = null;
        try {
            Criteria criteria = session.createCriteria(Ivr.class);
            criteria.add(Restrictions.eq("exten", exten));
            ivr = (Ivr) criteria.uniqueResult();
        } catch (Exception e) {
            ivr = null;
            e.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return ivr;
    }
}
