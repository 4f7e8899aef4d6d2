/*
 * Holds one lazily created instance of an empty controller, returned by instance().
 */
package phone2b.control;

public class ControllerChat {
    private static ControllerChat controllerChat;

    public static ControllerChat instance() {
        if (controllerChat == null) {
            controllerChat = new ControllerChat();
        }
        return controllerChat;
    }

}
