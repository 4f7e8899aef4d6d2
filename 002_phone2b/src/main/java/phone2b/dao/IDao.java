package phone2b.dao;

// Definição da interface de metodos abstratos que devem ser computados pelo DAO
public interface IDao<T> {

    void save(T t) throws Exception;

    void update(T t) throws Exception;

    void delete(T t) throws Exception;

    void merge(T t) throws Exception;

    /**
     * The id is typed Object, so one signature serves entities whatever their identifier type.
     */
    T findById(Object id) throws Exception;

}
