package phone2b.dao;

import java.io.Serializable;
import java.util.logging.Level;

import org.hibernate.FlushMode;
import org.hibernate.Session;
import org.hibernate.Transaction;

import phone2b.util.HibernateUtil;
import phone2b.util.MyLogger;

/**
 * Implementação da interface Dao
 *
 * @param <T>
 */
public class Dao<T> implements IDao<T> {

    private Class<T> objectClass;

    /**
     * Construtor
     *
     * @param objectClass
     */
    public Dao(Class<T> objectClass) {
        this.objectClass = objectClass;
    }

    /**
     * Obtém a session hibernate
     *
     * @return
     */
    public Session getSession() {
        // Every call opens a new session; the caller owns it and must close it through
        // HibernateUtil.closeSession.
        Session session = HibernateUtil.getInstance().getSessionFactory().openSession();
        session.setFlushMode(FlushMode.COMMIT);
        // Desabilitar o flush automatico
        return session;
    }

    /**
     * Salvar se a identidade não existe
     *
     * @param object
     * @throws Exception
     */
    @Override
    public void save(T object) throws Exception {
        execute(object, DaoType.INSERT);
    }

    /**
     * Atualizar
     *
     * @param object
     * @throws Exception
     */
    @Override
    public void update(T object) throws Exception {
        execute(object, DaoType.UPDATE);
    }

    /**
     * Excluir
     *
     * @param object
     * @throws Exception
     */
    @Override
    public void delete(T object) throws Exception {
        execute(object, DaoType.DELETE);
    }

    /**
     * Merge
     *
     * @param object
     * @throws Exception
     */
    @Override
    public void merge(T object) throws Exception {
        execute(object, DaoType.MERGE);
    }

    /**
     * Executar operação
     *
     * @param object
     * @throws Exception
     */
    private void execute(T object, DaoType type) throws Exception {
        Session session = null;
        Transaction transaction = null;

        // A null object is ignored: no session is opened and nothing is thrown.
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
                    // The object is reattached with saveOrUpdate before delete so a detached
                    // instance can be deleted; a transient one is inserted and deleted in the same
                    // transaction.
                    session.saveOrUpdate(object);
                    session.delete(object);
                    break;
                case MERGE:
                    // MERGE uses saveOrUpdate, not session.merge: it inserts when the object has
                    // no identifier and updates otherwise.
                    session.saveOrUpdate(object);
                    break;
            }
            session.flush(); // sincronizar o estado da sessão actual para o banco de dados
            HibernateUtil.getInstance().commit(transaction);
        } catch (Exception e) {
            // Failures are logged, rolled back and rethrown to the callers of save, update, delete
            // and merge.
            MyLogger.getLogger(this.getClass().getName()).log(Level.WARNING, "Dao : execute : Exception : " + e.getMessage() + " Object : " + object.toString(), e);
            e.printStackTrace();
            HibernateUtil.getInstance().rollback(transaction);
            throw e;
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }
    }

    /**
     * Buscar por chave primária
     *
     * @param id valor númerico ou valor caracteres
     * @return
     */
    @Override
    @SuppressWarnings("unchecked")
    public T findById(Object id) throws Exception {
        Session session = null;
        Object object;
        try {
            session = getSession();
            // id must be Serializable; get returns null when no row has that key.
            object = session.get(objectClass, (Serializable) id);
        } catch (Exception e) {
            throw new Exception("Erro no metodo: public T buscarPorId(Object id)", e);
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }

        // The session is already closed, so any lazy association not loaded yet can no longer be
        // initialized on the returned entity.
        return (T) object;
    }
}
