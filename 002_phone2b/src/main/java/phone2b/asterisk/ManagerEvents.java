/*
 * Receives every manager event from the connection and keeps only a fixed set of event types,
 * queuing them on the shared ManagerReceive. The event type is worked out from the class name. run
 * only registers this object as a listener, so the thread ends at once while the callbacks still
 * arrive on the connection's side.
 */
package phone2b.asterisk;

import org.asteriskjava.manager.ManagerEventListener;
import org.asteriskjava.manager.event.ManagerEvent;

public class ManagerEvents extends Thread implements ManagerEventListener {
    private ManagerAsterisk managerAsterisk;
    
    public ManagerEvents(ManagerAsterisk managerAsterisk)
    {
        this.managerAsterisk = managerAsterisk;
        setName( this.getClass().getName() );
    }
    
    public void onManagerEvent(ManagerEvent event)
    {
        // Resets the monitor's ping counter on every event, including those filtered out below.
        ManagerMonitor.pingCount = 0;
        
        // Strips "Event" from the simple class name; for example, QueueMemberPausedEvent becomes
        // "QueueMemberPaused".
        String action = event.getClass().getSimpleName().replaceAll("Event", "");
        
        switch (action) {
            case "AgentCallbackLogin":
            case "AgentCallbackLogoff":
            case "QueueMemberPaused":
            case "Join":
            case "Leave":
            case "QueueMemberRemoved":
            case "QueueMemberAdded":
            case "QueueCallerAbandon":
            case "Link":
            case "Dial":
            case "Cdr":
            case "NewChannel":
            case "Hangup":
            case "StopMusicOnHoldCTVoicer":
            case "MusicOnHoldCTVoicer":
            case "NewExten":
            case "ExtensionStatus":
            case "PeerStatus":
            case "AgentConnect":
            case "AgentComplete":
            case "AgentDump":
            case "AgentCalled":
            case "QueueMemberStatus":
            case "Rename":
            case "AgentConnectEvent":
                managerAsterisk.getManagerReceive().add(event);
                break;
            // Any other event type is dropped.
            default:
                break;
        }
    }
    
    @Override
    public void run()
    {
        managerAsterisk.getManagerConnection().addEventListener(this);
    }
}
