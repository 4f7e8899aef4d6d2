/*
 * Finds the Useraccount row matching a username and password pair, comparing both against values
 * passed through Util.encrypt.
 */
package phone2b.dao;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

import phone2b.entity.Useraccount;
import phone2b.util.HibernateUtil;
import phone2b.util.Util;

public class DaoUseraccount extends Dao<Useraccount> {

    // Construtor que chama o construtor da classe Abstrata passando a classe corrente
    public DaoUseraccount() {
        super(Useraccount.class);
    }

    public Useraccount findByPassword(String username, String password) {
        Session session = getSession();
        Useraccount useraccount = null;
        try {
            Criteria criteria = session.createCriteria(Useraccount.class);
            // Both values are encrypted before the equality test, so the columns must hold that
            // encrypted form and the same input must encrypt to the same output. A wrong pair, two
            // matching rows or an exception from encrypt all give null.
            criteria.add(Restrictions.eq("username", Util.encrypt(username)));
            criteria.add(Restrictions.eq("password", Util.encrypt(password)));
            useraccount = (Useraccount)criteria.uniqueResult();
        } catch (Exception ex) {
            useraccount = null;
            ex.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return useraccount;
    }

}
