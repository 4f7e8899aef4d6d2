/*
 * Gives data access for CallUsers: a bulk delete of all rows, lookups by user and by channel, and
 * a listing of every Ticket row. Lookups print errors and return an empty list or null. truncate
 * logs a warning and rolls back.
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

import phone2b.entity.CallUsers;
import phone2b.entity.Ticket;
import phone2b.util.HibernateUtil;
import phone2b.util.MyLogger;

public class DaoCallUsers extends Dao<CallUsers> {

    public DaoCallUsers() {
        super(CallUsers.class);
    }

    public void truncate() {
        Session session = null;
        Transaction transaction = null;
        try {
            // Unlike the finders, opening the session is inside the try here, so a failure to open
            // it is logged as well.
            session = getSession();
            // The transaction is taken straight from the session and given a 3-second timeout,
            // which has to be set before begin to apply.
            transaction = session.getTransaction();
            transaction.setTimeout(3);
            transaction.begin();

            // An HQL bulk delete on the entity name runs as one statement without loading rows,
            // emptying whatever table CallUsers maps to.
            String truncate = "delete from " + CallUsers.class.getSimpleName();
            session.createQuery(truncate).executeUpdate();

            session.flush(); // sincronizar o estado da sessão actual para o banco de dados
            HibernateUtil.getInstance().commit(transaction);
        } catch (HibernateException e) {
            // Both catches log a warning and roll back; the exception does not reach the caller.
            MyLogger.getLogger(this.getClass().getName()).log(Level.WARNING, "truncate : HibernateException : " + e.getMessage(), e);
            HibernateUtil.getInstance().rollback(transaction);
        } catch (Exception e) {
            MyLogger.getLogger(this.getClass().getName()).log(Level.WARNING, "truncate : Exception : " + e.getMessage(), e);
            HibernateUtil.getInstance().rollback(transaction);
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
    }

    /**
     * Busca a call de acordo com usuario
     *
     * @param idusers
     * @return
     */
    public List<CallUsers> findByIdusers(int idusers) {
        Session session = getSession();
        List<CallUsers> callUsers = null;
        try {
            Criteria criteria = session.createCriteria(CallUsers.class);
            criteria.add(Restrictions.eq("idusers", idusers));
            // Returns all CallUsers with this idusers, or an empty list on a query error.
            callUsers = criteria.list();
        } catch (Exception e) {
            callUsers = new ArrayList<>();
            e.printStackTrace();

        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return callUsers;
    }

    /**
     * Encontra o callusers pelo channel
     *
     * @param channel
     * @return
     */
    public CallUsers findByChannel(String channel) {
        Session session = getSession();
        CallUsers callUsers = null;
        try {
            Criteria criteria = session.createCriteria(CallUsers.class);
            criteria.add(Restrictions.eq("channel", channel));
            // Null when no row or several rows have the channel, or on any error.
            callUsers = (CallUsers) criteria.uniqueResult();
        } catch (Exception e) {
            callUsers = null;
            e.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return callUsers;
    }

    /**
     * Busca todos os dados de Ticket
     *
     * @return
     */
    public List<Ticket> findAll() {
        Session session = getSession();
        List<Ticket> listTickets = null;
        try {
            // Queries the Ticket entity, not CallUsers, and returns every Ticket row unfiltered.
            Criteria criteria = session.createCriteria(Ticket.class);
            listTickets = criteria.list();

        } catch (Exception e) {
            listTickets = new ArrayList<>();
            e.printStackTrace();

        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return listTickets;
    }
}
