/*
 * Finds the Services row with a given exten in a short-lived session. It returns null when none
 * matches, when several match (uniqueResult throws and is caught), or on any error.
 */
package phone2b.dao;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

import phone2b.entity.Services;
import phone2b.util.HibernateUtil;

public class DaoServices extends Dao<Services> {

    public DaoServices() {
        super(Services.class);
    }

    public Services findByExten(String exten) {
        Session session = this.getSession();
        Services services = null;
        try {
            Criteria criteria = session.createCriteria(Services.class);
            criteria.add(Restrictions.eq("exten", exten));
            services = ((Services) criteria.uniqueResult());
        } catch (Exception e) {
            services = null;
            e.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }

        return services;
    }
}
