/*
 * Binds the generic Dao operations to QueueLogNew and adds no queries.
 */
package phone2b.dao;

import phone2b.entity.QueueLogNew;

public class DaoQueueLogNew extends Dao<QueueLogNew> {
    
    public DaoQueueLogNew() {
        super(QueueLogNew.class);
    }
}
