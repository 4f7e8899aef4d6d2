/*
 * A generic Hibernate data-access object. Every operation opens its own session and closes it
 * before returning. The four write methods go through execute, which runs one transaction, picks
 * the Hibernate call by DaoType, commits, and on failure logs, rolls back and rethrows. findById
 * loads a row of the class given to the constructor.
 */
package br.com.miravia.dao;

import br.com.miravia.util.HibernateUtil;
import br.com.miravia.util.MyLogger;

import java.io.Serializable;
import java.util.logging.Level;

import org.hibernate.FlushMode;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class Dao<T> implements IDao<T> {

	/**
	 * The entity class used by findById to load rows.
	 */
	private Class<T> objectClass;

	public Dao(Class<T> objectClass) {
		this.objectClass = objectClass;
	}

	public Session getSession() {
		Session session = HibernateUtil.getInstance().getSessionFactory().openSession();
		// With COMMIT mode, changes are flushed only at commit or by an explicit flush.
		session.setFlushMode(FlushMode.COMMIT);
		return session;
	}

	public void save(T object) throws Exception {
		this.execute(object, DaoType.INSERT);
	}

	public void update(T object) throws Exception {
		this.execute(object, DaoType.UPDATE);
	}

	public void delete(T object) throws Exception {
		this.execute(object, DaoType.DELETE);
	}

	public void merge(T object) throws Exception {
		this.execute(object, DaoType.MERGE);
	}

	/**
	 * A null object is ignored. Failures are logged, rolled back and rethrown to the caller.
	 */
	private void execute(T object, DaoType type) throws Exception {

		Session session = null;
		Transaction transaction = null;

		if (object == null) {
			return;
		}

		try {
			session = getSession();
			transaction = HibernateUtil.getInstance().beginTransaction(session);

			switch (type) {
			case INSERT:
				session.save(object);
				break;
			case UPDATE:
				session.update(object);
				break;
			case DELETE:
				// saveOrUpdate attaches the object to this new session before it is deleted.
				session.saveOrUpdate(object);
				session.delete(object);
				break;
			case MERGE:
				// MERGE is carried out with saveOrUpdate rather than with session.merge.
				session.saveOrUpdate(object);
				break;
			}

			session.flush();
			HibernateUtil.getInstance().commit(transaction);
		} catch (Exception e) {
			MyLogger.getLogger(this.getClass().getName()).log(Level.WARNING,
					"Dao : execute : Exception : " + e.getMessage() + " Object : " + object.toString(), e);
			e.printStackTrace();
			HibernateUtil.getInstance().rollback(transaction);
			throw e;
		} finally {
			HibernateUtil.getInstance().closeSession(session);
		}
	}

	public T findById(Object id) throws Exception {

		Session session = null;

		T object = null;
		try {

			session = getSession();
			// Returns null when no row has this id.
			object = (T) session.get(objectClass, (Serializable) id);
			HibernateUtil.getInstance().closeSession(session);

		} catch (Exception e) {
			// The exception is wrapped, with the original kept as its cause.
			throw new Exception("Erro no metodo: public T buscarPorId(Object id)", e);
		} finally {
			HibernateUtil.getInstance().closeSession(session);
		}
		return object;
	}
}
