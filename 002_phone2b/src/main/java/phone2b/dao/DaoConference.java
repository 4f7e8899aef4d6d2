/*
 * Looks up a Conference by its exten through a Hibernate Criteria query, on a session of its own
 * that is closed in finally.
 */
package phone2b.dao;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

import phone2b.entity.Conference;
import phone2b.util.HibernateUtil;

public class DaoConference extends Dao<Conference> {

    public DaoConference() {
        super(Conference.class);
    }

    /**
     * Null when no conference has the exten, when several do, or on any error; errors are
     * printed.
     */
    public Conference findByExten(String exten) {
        // Opening the session is outside the try, so a failure there reaches the caller rather
        // than returning null.
        Session session = getSession();
        Conference conference = null;
        try {
            Criteria criteria = session.createCriteria(Conference.class);
            criteria.add(Restrictions.eq("exten", exten));
            conference = (Conference) criteria.uniqueResult();
        } catch (Exception e) {
            conference = null;
            e.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return conference;
    }
}
