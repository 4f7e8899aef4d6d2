/*
 * Provides one lazily created instance exposing DaoQueue's queue methods, including the
 * available-agent lookup used by campaign dialing.
 */
package phone2b.control;

import phone2b.dao.DaoQueue;

public class ControllerQueue extends DaoQueue {

    private static ControllerQueue instance;

    public static ControllerQueue instance() {
        if (instance == null) {
            instance = new ControllerQueue();
        }
        return instance;
    }

}
