/*
 * Fetches the Fax entity whose exten equals the given value with a Criteria query, and closes the
 * session in finally.
 */
package phone2b.dao;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

import phone2b.entity.Fax;
import phone2b.util.HibernateUtil;

public class DaoFax extends Dao<Fax> {

    public DaoFax() {
        super(Fax.class);
    }

    /**
     * Null covers both no match and a failed query, including the case where more than one row has
     * the same exten.
     */
    public Fax findByExten(String exten) {
        Session session = getSession();
        Fax fax = null;
        try {
            Criteria criteria = session.createCriteria(Fax.class);
            criteria.add(Restrictions.eq("exten", exten));
            fax = (Fax) criteria.uniqueResult();
        } catch (Exception e) {
            fax = null;
            e.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return fax;
    }
}
