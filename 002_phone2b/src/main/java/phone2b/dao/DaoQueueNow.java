/*
 * Manages QueueNow rows, each call in its own session. It can clear the whole table, find a row by
 * channel, list all rows, or list rows whose dac equals a queue's exten; DaoQueue uses that count
 * as dacBusy.
 */
package phone2b.dao;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;

import phone2b.entity.Queue;
import phone2b.entity.QueueNow;
import phone2b.util.HibernateUtil;

public class DaoQueueNow extends Dao<QueueNow> {

    public DaoQueueNow() {
        super(QueueNow.class);
    }

    /**
     * Runs an HQL bulk DELETE inside a transaction. Bulk HQL bypasses entity cascades and the
     * session cache. Only HibernateException triggers a rollback; any other exception propagates
     * to the caller after the session is closed.
     */
    public void truncate() {
        Session session = this.getSession();
        String truncate;
        Transaction transaction = null;
        try {
            transaction = HibernateUtil.getInstance().beginTransaction(session);
            truncate = "DELETE FROM QueueNow";
            session.createQuery(truncate).executeUpdate();
            session.flush();
            HibernateUtil.getInstance().commit(transaction);
        } catch (HibernateException e) {
            HibernateUtil.getInstance().rollback(transaction);
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
    }

    /**
     * Returns null when no row has this channel, when several do, or when the query throws.
     */
    public QueueNow findByChannel(String channel) {
        Session session = this.getSession();
        QueueNow queueNow = null;
        try {
            Criteria criteria = session.createCriteria(QueueNow.class);
            criteria.add(Restrictions.eq("channel", channel));
            queueNow = ((QueueNow) criteria.uniqueResult());
        } catch (Exception e) {
            queueNow = null;
            e.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return queueNow;
    }

    public List<QueueNow> findAll() {
        Session session = this.getSession();
        List<QueueNow> listQueueNow = new ArrayList<>();
        try {
            Criteria criteria = session.createCriteria(QueueNow.class);
            listQueueNow = criteria.list();
        } catch (Exception e) {
            listQueueNow = new ArrayList<>();
            e.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return listQueueNow;
    }

    /**
     * Filters on dac equal to the queue's exten. A null queue throws inside the try, so the method
     * returns an empty list.
     */
    public List<QueueNow> findByQueue(Queue queue) {
        Session session = this.getSession();
        List<QueueNow> listQueueNow = new ArrayList<>();
        try {
            Criteria criteria = session.createCriteria(QueueNow.class);
            criteria.add(Restrictions.eq("dac", queue.getExten()));
            listQueueNow = criteria.list();
        } catch (Exception e) {
            listQueueNow = new ArrayList<>();
            e.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return listQueueNow;
    }
}
