/*
 * Finds the Phonebook entry that holds a given number in any of its three phone fields, using a
 * Criteria query whose session is closed in finally.
 */
package phone2b.dao;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Restrictions;

import phone2b.entity.Phonebook;
import phone2b.util.HibernateUtil;

public class DaoPhonebook extends Dao<Phonebook> {

    public DaoPhonebook() {
        super(Phonebook.class);
    }

    public Phonebook findByPhone(String number) {
        Session session = getSession();
        Phonebook phonebook = null;
        try {
            Criteria criteria = session.createCriteria(Phonebook.class);
            
            // A match on phone1, phone2 or phone3 is enough. A number stored in two fields of the
            // same entry is still one row. If the number appears on two different entries,
            // uniqueResult throws and the method returns null.
            Disjunction restrictions = Restrictions.or(
                    Restrictions.eq("phone1", number),
                    Restrictions.eq("phone2", number),
                    Restrictions.eq("phone3", number)
                );
            
            criteria.add(restrictions);
            phonebook = (Phonebook) criteria.uniqueResult();
        } catch (Exception e) {
            phonebook = null;
            e.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return phonebook;
    }
}
