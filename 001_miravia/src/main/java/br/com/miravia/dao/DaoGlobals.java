/*
 * Reads Globals rows by their "var" property. findByVar returns the matching entity, or null when
 * none matches or the query fails. getValue returns that row's value, or null when there is no
 * row.
 */
package br.com.miravia.dao;

import br.com.miravia.entity.Globals;
import br.com.miravia.util.HibernateUtil;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

public class DaoGlobals extends Dao<Globals> {

	public DaoGlobals() {
		super(Globals.class);
	}

	public Globals findByVar(String var) {
		Session session = this.getSession();
		Criteria criteria = session.createCriteria(Globals.class);
		criteria.add(Restrictions.eq("var", var));

		Globals globals = null;

		try {
			// uniqueResult returns null when no row matches. An exception, for example when more
			// than one row matches, also gives null.
			globals = (Globals) criteria.uniqueResult();
		} catch (Exception e) {
			globals = null;
		}

		HibernateUtil.getInstance().closeSession(session);
		return globals;
	}

	public String getValue(String var) {
		Globals gb = this.findByVar(var);
		if (gb == null) {
			return null;
		}
		return gb.getValue();
	}
}
