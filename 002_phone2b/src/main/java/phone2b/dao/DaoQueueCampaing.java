/*
 * Reads QueueCampaign rows in a fresh session per call. All lists are limited to active campaigns
 * (status "1"), optionally narrowed by dialer type, and are empty rather than null on error.
 */
package phone2b.dao;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

import phone2b.entity.QueueCampaign;
import phone2b.entity.TypeDialer;
import phone2b.types.ETypeDialer;
import phone2b.util.HibernateUtil;

/**
 * Bound to QueueCampaign through the base Dao.
 */
public class DaoQueueCampaing extends Dao<QueueCampaign> {

    public DaoQueueCampaing() {
        super(QueueCampaign.class);
    }

    /**
     * Returns every active campaign whatever its dialer type. status is compared as the string
     * "1", not as a number.
     */
    public List<QueueCampaign> findAll() {
        Session session = getSession();
        List<QueueCampaign> campaigns = null;
        try {
            Criteria criteria = session.createCriteria(QueueCampaign.class);
            criteria.add(Restrictions.eq("status", "1"));
            campaigns = criteria.list();
        } catch (Exception ex) {
            campaigns = new ArrayList<>();
            ex.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return campaigns;
    }

    /**
     * Takes the first row of the list rather than using uniqueResult, so duplicate ids do not
     * fail. When no row matches, get(0) throws IndexOutOfBoundsException, which is caught and the
     * method returns null. A null id also ends in null.
     */
    public QueueCampaign find(Integer id) {
        Session session = getSession();
        QueueCampaign campaign = null;
        try {
            Criteria criteria = session.createCriteria(QueueCampaign.class);
            criteria.add(Restrictions.eq("idqueueCampaign", id));
            campaign = ((QueueCampaign) criteria.list().get(0));

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return campaign;
    }

    /**
     * Selects active campaigns whose dialer is PROGRESSIVE or OVERDIALING. Each comparison is
     * against a TypeDialer constructed from the ETypeDialer value rather than one loaded in this
     * session.
     */
    public List<QueueCampaign> findAllCheck() {
        Session session = getSession();
        List<QueueCampaign> campaigns = new ArrayList<>();
        try {
            Criteria criteria = session.createCriteria(QueueCampaign.class);
            criteria.add(Restrictions.eq("status", "1"));
            criteria.add(Restrictions.or(Restrictions.eq("typeDialer", new TypeDialer(ETypeDialer.PROGRESSIVE.getValue())), Restrictions.eq("typeDialer", new TypeDialer(ETypeDialer.OVERDIALING.getValue()))));
            campaigns = criteria.list();
        } catch (Exception ex) {
            campaigns = new ArrayList<>();
            ex.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return campaigns;
    }

    /**
     * Selects active campaigns with the PREDICTIVE dialer type, compared the same way as in
     * findAllCheck.
     */
    public List<QueueCampaign> findAllPredictive() {
        Session session = getSession();
        List<QueueCampaign> campaigns = new ArrayList<>();
        try {
            Criteria criteria = session.createCriteria(QueueCampaign.class);
            criteria.add(Restrictions.eq("status", "1"));
            criteria.add(Restrictions.eq("typeDialer", new TypeDialer(ETypeDialer.PREDICTIVE.getValue())));//Dialler Preditivo
            campaigns = criteria.list();
        } catch (Exception ex) {
            campaigns = new ArrayList<>();
            ex.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return campaigns;
    }

    /**
     * Selects active campaigns with the PREVIEW dialer type.
     */
    public List<QueueCampaign> findAllPreview() {
        Session session = getSession();
        List<QueueCampaign> campaigns = new ArrayList<>();
        try {
            Criteria criteria = session.createCriteria(QueueCampaign.class);
            criteria.add(Restrictions.eq("status", "1"));
            criteria.add(Restrictions.eq("typeDialer", new TypeDialer(ETypeDialer.PREVIEW.getValue())));//Dialler Preview
            campaigns = criteria.list();
        } catch (Exception ex) {
            campaigns = new ArrayList<>();
            ex.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return campaigns;
    }
}
