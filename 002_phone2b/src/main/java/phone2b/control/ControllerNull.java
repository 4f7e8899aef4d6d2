/*
 * No-op IConverter that ControllerQueueNow.instance() returns when queue parsing is disabled.
 */
package phone2b.control;

public class ControllerNull implements IConverter {

    @Override
    public void parseFromShell() {
    }
}
