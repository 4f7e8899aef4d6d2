package phone2b.asterisk.manager.event;

/**
 * Registered in place of asterisk-java's own class, so QueueMemberPaused events arrive as this
 * type, which ManagerParse casts to.
 */
public class QueueMemberPausedEvent extends org.asteriskjava.manager.event.QueueMemberPausedEvent {

    private static final long serialVersionUID = 1L;

    public QueueMemberPausedEvent(Object source) {

        super(source);
    }
}
