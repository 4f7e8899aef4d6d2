/*
 * Reads and bulk-clears Ticket rows through Hibernate. Each method takes a session from
 * getSession, runs one Criteria query or HQL statement, and passes the session to
 * HibernateUtil.closeSession in finally, so the calls can run in any order. Lookups turn any
 * exception into null, or into an empty list for findAll; only truncate writes, and it does so
 * inside a transaction.
 */
package phone2b.dao;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;

import phone2b.entity.Ticket;
import phone2b.util.HibernateUtil;
import phone2b.util.MyLogger;

public class DaoTicket extends Dao<Ticket> {

    public DaoTicket() {
        super(Ticket.class);
    }

    /**
     * Removes every ticket in one bulk delete inside a transaction. On HibernateException it logs,
     * rolls back and returns normally.
     */
    public void truncate() {
        Session session = getSession();
        Transaction transaction = null;
        try {
            transaction = HibernateUtil.getInstance().beginTransaction(session);
            String truncate = "delete from Ticket";
            // An HQL bulk delete runs as one database statement, so Ticket objects already loaded
            // elsewhere keep their state and no per-entity cascades fire.
            session.createQuery(truncate).executeUpdate();
            session.flush();
            HibernateUtil.getInstance().commit(transaction);
        } catch (HibernateException ex) {
            MyLogger.getLogger(DaoTicket.class.getName()).log(Level.SEVERE, "truncate : " + ex.getMessage(), ex);
            HibernateUtil.getInstance().rollback(transaction);
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
    }

    public Ticket findByChannel(String channel) {
        Session session = getSession();
        Ticket ticket = null;
        try {
            Criteria criteria = session.createCriteria(Ticket.class);
            criteria.add(Restrictions.eq("channel", channel));
            // uniqueResult yields null when no ticket has this channel and throws when two or more
            // do; the catch maps that second case to null too, so null means either missing or
            // ambiguous.
            ticket = (Ticket) criteria.uniqueResult();
        } catch (Exception ex) {
            ticket = null;
            ex.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return ticket;
    }

    public List<Ticket> findAll() {
        Session session = getSession();
        List<Ticket> listTickets = null;
        try {
            Criteria criteria = session.createCriteria(Ticket.class);
            // list() returns a raw List cast unchecked to List<Ticket>; zero rows give an empty
            // list and an exception gives a fresh empty ArrayList, so the result is not null.
            listTickets = criteria.list();
        } catch (Exception ex) {
            listTickets = new ArrayList<>();
            ex.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return listTickets;
    }

    public Ticket findByCallerIdNum(String exten) {
        Session session = getSession();
        Ticket ticket = null;
        try {
            Criteria criteria = session.createCriteria(Ticket.class);
            // Criteria matches entity property names, so callerid_num must be a mapped property of
            // Ticket; a name Hibernate cannot resolve throws, and the catch returns null.
            criteria.add(Restrictions.eq("callerid_num", exten));
            ticket = (Ticket) criteria.uniqueResult();
        } catch (Exception ex) {
            ticket = null;
            ex.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return ticket;
    }

    public Ticket findByDst(String exten) {
        Session session = getSession();
        Ticket ticket = null;
        try {
            Criteria criteria = session.createCriteria(Ticket.class);
            criteria.add(Restrictions.eq("dst", exten));
            ticket = (Ticket) criteria.uniqueResult();
        } catch (Exception ex) {
            ticket = null;
            ex.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return ticket;
    }

}
