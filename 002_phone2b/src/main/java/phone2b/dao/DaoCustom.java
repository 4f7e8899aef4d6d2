/*
 * Looks up a single Custom entity by its exten property with a Hibernate Criteria query, closing
 * the session whether or not the lookup succeeds.
 */
package phone2b.dao;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

import phone2b.entity.Custom;
import phone2b.util.HibernateUtil;

public class DaoCustom extends Dao<Custom> {

    public DaoCustom() {
        super(Custom.class);
    }

    /**
     * Returns null when no row matches. It also returns null when uniqueResult throws, as it does
     * if more than one row shares the exten; the exception is printed, not propagated.
     */
    public Custom findByExten(String exten) {
        Session session = getSession();
        Custom custom = null;
        try {
            Criteria criteria = session.createCriteria(Custom.class);
            criteria.add(Restrictions.eq("exten", exten));
            custom = (Custom) criteria.uniqueResult();
        } catch (Exception e) {
            custom = null;
            e.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return custom;
    }
}
