/*
 * Lazily created singleton that exposes the inherited DaoUsers lookups to other controllers.
 */
package phone2b.control;

import phone2b.dao.DaoUsers;

public class ControllerUsers extends DaoUsers {

    private static ControllerUsers instance = null;

    public static ControllerUsers instance() {
        if( null == instance )
            instance = new ControllerUsers();
        return instance;
    }

}
