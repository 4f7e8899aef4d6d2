/*
 * Reads and bulk-clears TicketJava rows through Hibernate, with one session per call that
 * getSession opens and HibernateUtil.closeSession closes in finally. The single-row finders filter
 * one property by equality and return uniqueResult, so no match and several matches both come back
 * as null. findAll returns an empty list on failure. truncate is the only writer, and it runs in a
 * transaction that is rolled back when Hibernate throws.
 */
package phone2b.dao;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;

import phone2b.entity.TicketJava;
import phone2b.util.HibernateUtil;

public class DaoTicketJava extends Dao<TicketJava> {

    public DaoTicketJava() {
        super(TicketJava.class);
    }

    public void truncate() {
        Session session = getSession();
        Transaction transaction = null;
        try {
            transaction = HibernateUtil.getInstance().beginTransaction(session);
            String truncate = "delete from TicketJava";
            // Deletes every TicketJava row in one HQL statement, without per-entity cascades; the
            // flush and commit follow within the same transaction.
            session.createQuery(truncate).executeUpdate();
            session.flush();
            HibernateUtil.getInstance().commit(transaction);
        } catch (HibernateException ex) {
            // Rollback runs before the stack trace is printed, and the exception is not rethrown,
            // so callers get a normal return whether or not the delete took effect.
            HibernateUtil.getInstance().rollback(transaction);
            ex.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
    }

    public TicketJava findByChannel(String channel) {
        Session session = getSession();
        TicketJava ticket = null;
        try {
            Criteria criteria = session.createCriteria(TicketJava.class);
            criteria.add(Restrictions.eq("channel", channel));
            ticket = (TicketJava) criteria.uniqueResult();
        } catch (Exception ex) {
            ticket = null;
            ex.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return ticket;
    }

    public List<TicketJava> findAll() {
        Session session = getSession();
        List<TicketJava> listTicketJavas = null;
        try {
            Criteria criteria = session.createCriteria(TicketJava.class);
            // When there are zero rows, list() gives an empty list; on an exception the catch
            // substitutes an empty ArrayList, so callers can iterate the result without a null
            // check.
            listTicketJavas = criteria.list();
        } catch (Exception ex) {
            listTicketJavas = new ArrayList<>();
            ex.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return listTicketJavas;
    }

    public TicketJava findByCallerIdNum(String exten) {
        Session session = getSession();
        TicketJava ticket = null;
        try {
            Criteria criteria = session.createCriteria(TicketJava.class);
            criteria.add(Restrictions.eq("callerid_num", exten));
            // uniqueResult throws if two tickets share this callerid_num; the catch turns that
            // into null, the same result as no match.
            ticket = (TicketJava) criteria.uniqueResult();
        } catch (Exception ex) {
            ticket = null;
            ex.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return ticket;
    }

    public TicketJava findByDst(String exten) {
        Session session = getSession();
        TicketJava ticket = null;
        try {
            Criteria criteria = session.createCriteria(TicketJava.class);
            criteria.add(Restrictions.eq("dst", exten));
            ticket = (TicketJava) criteria.uniqueResult();
        } catch (Exception ex) {
            ticket = null;
            ex.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return ticket;
    }

    public TicketJava findByUniqueid(String uniqueId) {
        Session session = getSession();
        TicketJava ticket = null;
        try {
            Criteria criteria = session.createCriteria(TicketJava.class);
            criteria.add(Restrictions.eq("uniqueid", uniqueId));
            // If no row or more than one row carries this uniqueid, the result is null; an
            // exception here is dropped without printing anything, so it looks the same as a miss.
            ticket = (TicketJava) criteria.uniqueResult();
        } catch (Exception ex) {
            ticket = null;
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return ticket;
    }

}
