/*
 * Loads a Group1 entity by its exten through a Criteria query, closing the session in finally.
 */
package phone2b.dao;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

import phone2b.entity.Group1;
import phone2b.util.HibernateUtil;

public class DaoGroup extends Dao<Group1> {

    public DaoGroup() {
        super(Group1.class);
    }

    /**
     * Gives null for no match, for duplicate extens (uniqueResult throws), or for any other
     * failure, which is printed.
     */
    public Group1 findByExten(String exten) {
        Session session = getSession();
        Group1 group = null;
        try {
            Criteria criteria = session.createCriteria(Group1.class);
            criteria.add(Restrictions.eq("exten", exten));
            group = (Group1) criteria.uniqueResult();
        } catch (Exception e) {
            group = null;
            e.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return group;
    }
}
