/*
 * The contract for Dao's four write operations and its lookup by id.
 */
package br.com.miravia.dao;

public interface IDao<T> {
	void save(T object) throws Exception;
	
	void update(T entity) throws Exception;
	
	void delete(T object) throws Exception;
	
	void merge(T object) throws Exception;
	
	T findById(Object id) throws Exception;
}
