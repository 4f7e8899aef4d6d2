/*
 * Selects which Hibernate write Dao.execute performs. It is visible only inside the package.
 */
package br.com.miravia.dao;

enum DaoType {
	INSERT, UPDATE, DELETE, MERGE;
}
