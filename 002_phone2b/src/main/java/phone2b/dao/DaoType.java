/*
 * Package-private enum of four write-operation kinds: insert, update, delete and merge.
 */
package phone2b.dao;

enum DaoType {

    INSERT,
    UPDATE,
    DELETE,
    MERGE,
}
