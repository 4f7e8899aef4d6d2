/*
 * Finds a single Users row by matching one input value against a group of columns joined with an
 * OR disjunction: the exten and chan columns, six phone columns, or six cf/cfb/cfu columns. Every
 * lookup opens a session through getSession, closes it in finally and returns uniqueResult. As a
 * result, no match, several matching users and any exception all produce null. The class is
 * abstract, so these methods are reached through a subclass instance.
 */
package phone2b.dao;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Restrictions;

import phone2b.entity.Users;
import phone2b.util.HibernateUtil;

abstract public class DaoUsers extends Dao<Users> {

    // Construtor que chama o construtor da classe Abstrata passando a classe corrente
    public DaoUsers() {
        super(Users.class);
    }

    public List<Users> findAllCalllock() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Users findByExten(String exten) {
        Session session = getSession();
        Users users = null;
        try {
            Criteria criteria = session.createCriteria(Users.class);
            // O ramal pode estar em qualquer um dos canais do usuario
            Disjunction disjunction = Restrictions.or(new Criterion[]{
                    Restrictions.eq("exten", exten),
                    Restrictions.eq("dahdichan", exten),
                    Restrictions.eq("dgvchan", exten),
                    Restrictions.eq("otherchan", exten)
            });
            criteria.add(disjunction);
            // A user matches if any one of the four columns holds exten. A user whose exten and
            // dahdichan both equal it is still one row, but two users sharing the value make
            // uniqueResult throw, which gives null.
            users = (Users) criteria.uniqueResult();
        } catch (Exception ex) {
            users = null;
            ex.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return users;
    }

    public Users findByPhone(String number) {
        Session session = getSession();
        Users users = null;
        try {
            Criteria criteria = session.createCriteria(Users.class);
            Disjunction restrictions = Restrictions.or(new Criterion[]{
                    Restrictions.eq("homephone", number),
                    Restrictions.eq("cellphone", number),
                    Restrictions.eq("comercialphone", number),
                    Restrictions.eq("nextelphone", number),
                    Restrictions.eq("idnextelphone", number),
                    Restrictions.eq("externalphone", number)
            });
            criteria.add(restrictions);
            // Six phone columns are tried at once, so a number stored as one user's cellphone and
            // another user's homephone matches two rows, and the lookup returns null.
            users = (Users) criteria.uniqueResult();
        } catch (Exception ex) {
            users = null;
            ex.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return users;
    }

    public Users findByVoicemail(String number) {
        Session session = getSession();
        Users users = null;
        try {
            // The parameter is wrapped in a fixed prefix and suffix before matching: for number
            // 200 the compared value becomes pbxip-ext-voicemail|200|1, which is checked against
            // cf1, cfb1, cfu1, cf2, cfb2 and cfu2.
            number = "pbxip-ext-voicemail|" + number + "|1";
            Criteria criteria = session.createCriteria(Users.class);
            Disjunction restrictions = Restrictions.or(new Criterion[]{
                    Restrictions.eq("cf1", number),
                    Restrictions.eq("cfb1", number),
                    Restrictions.eq("cfu1", number),
                    Restrictions.eq("cf2", number),
                    Restrictions.eq("cfb2", number),
                    Restrictions.eq("cfu2", number)
            });
            criteria.add(restrictions);
            users = (Users) criteria.uniqueResult();
        } catch (Exception ex) {
            users = null;
            ex.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return users;
    }

    public Users find(int idusers) {
        Session session = getSession();
        Users users = null;
        try {
            Criteria criteria = session.createCriteria(Users.class);
            // idusers is compared as an int through a Criteria restriction rather than loaded by
            // identifier, so a missing id returns null instead of throwing.
            criteria.add(Restrictions.eq("idusers", idusers));
            users = (Users) criteria.uniqueResult();
        } catch (Exception ex) {
            users = null;
            ex.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return users;
    }

}
