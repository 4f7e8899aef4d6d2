/*
 * Reads Globals entries by their var name, with getValue layered on findByVar to return just the
 * stored value text.
 */
package phone2b.dao;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

import phone2b.entity.Globals;
import phone2b.util.HibernateUtil;

public class DaoGlobals extends Dao<Globals> {

    public DaoGlobals() {
        super(Globals.class);
    }

    /**
     * uniqueResult throws if two entries share the var; the catch turns that, like any other
     * error, into null.
     */
    public Globals findByVar(String var) {
        Session session = getSession();
        Globals globals = null;
        try {
            Criteria criteria = session.createCriteria(Globals.class);
            criteria.add(Restrictions.eq("var", var));
            globals = (Globals) criteria.uniqueResult();
        } catch (Exception e) {
            globals = null;
            e.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
        return globals;
    }
    
    /**
     * Null here means the variable is missing or the lookup failed, and callers cannot tell the
     * two apart.
     */
    public String getValue(String var) {
        Globals gb=findByVar(var);
        if (gb==null) return null;
        return gb.getValue();
    }
}
