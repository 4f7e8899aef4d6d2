/*
 * Holds one Asterisk Manager connection, built through asterisk-java's ManagerConnectionFactory.
 * init registers the custom user event classes and sets timeouts before starting this thread. The
 * thread's run logs in and then starts ManagerEvents, which attaches itself as the event listener.
 * ManagerReceive gets the events passed on by ManagerEvents.
 */
package phone2b.asterisk;

import java.io.IOException;
import java.util.logging.Level;

import org.asteriskjava.manager.AuthenticationFailedException;
import org.asteriskjava.manager.ManagerConnection;
import org.asteriskjava.manager.ManagerConnectionFactory;
import org.asteriskjava.manager.TimeoutException;

import phone2b.asterisk.manager.event.MusicOnHoldCTVoicerEvent;
import phone2b.asterisk.manager.event.QueueMemberPausedEvent;
import phone2b.asterisk.manager.event.StartMusicOnHoldCTVoicerEvent;
import phone2b.asterisk.manager.event.StopMusicOnHoldCTVoicerEvent;
import phone2b.util.MyLogger;

public class ManagerAsterisk extends Thread{
    private static ManagerAsterisk managerAsterisk;
    private ManagerConnectionFactory managerConnectionFactory;
    private ManagerConnection managerConnection;
    private ManagerEvents managerEvents;
    private ManagerReceive managerReceive;
    
    /**
     * The first call builds the instance with the default constructor; later calls return that
     * same object.
     */
    public static ManagerAsterisk instance()
    {
        if ( managerAsterisk == null)
        {
            managerAsterisk = new ManagerAsterisk();
        }
        
        return managerAsterisk;
    }

    /**
     * Connects to the local host on port 5038 with fixed credentials, and names the thread after
     * the class.
     */
    public ManagerAsterisk()
    {
        String hostname = "127.0.0.1";
        
        managerConnectionFactory = new ManagerConnectionFactory(
                hostname,
                5038,
                "p2bsuper",
                "PASSWORD_PLACEHOLDER"
        );
        
        setName( this.getClass().getName() );
    }
    
    /**
     * Unlike the default constructor, this one leaves the thread name unset.
     */
    public ManagerAsterisk(String ip, String username, String password){
        this.managerConnectionFactory = new ManagerConnectionFactory(
                ip,
                5038,
                username,
                password
        );
    }

    /**
     * Must run once, because a Thread can only be started once; a second start throws
     * IllegalThreadStateException. The event classes and both 15-second timeouts are set before
     * start, and so before login.
     */
    public void init()
    {
        managerConnection = managerConnectionFactory.createManagerConnection();
        managerConnection.registerUserEventClass(QueueMemberPausedEvent.class);
        managerConnection.registerUserEventClass(MusicOnHoldCTVoicerEvent.class);
        managerConnection.registerUserEventClass(StartMusicOnHoldCTVoicerEvent.class);
        managerConnection.registerUserEventClass(StopMusicOnHoldCTVoicerEvent.class);
        managerEvents = new ManagerEvents(this);
        managerReceive = new ManagerReceive();
        
        managerConnection.setSocketReadTimeout(15000);
        managerConnection.setSocketTimeout(15000);
        
        start();
    }
    
    /**
     * Failures are only logged, so run goes on to start ManagerEvents even when login fails.
     */
    public void login()
    {
        try {

            managerConnection.login();
            
        } catch (IllegalStateException | IOException | AuthenticationFailedException | TimeoutException ex) {
            MyLogger.getLogger(ManagerAsterisk.class.getName()).log(Level.SEVERE, "login : "+ex.getMessage(), ex);
        } 
    }
    
    public ManagerConnection getManagerConnection()
    {
        return managerConnection;
    }
    
    public ManagerEvents getManagerEvents()
    {
        return managerEvents;
    }
    
    public ManagerReceive getManagerReceive()
    {
        return managerReceive;
    }
    
    @Override
    public void run()
    {
        login();
        
        managerEvents.start();
    }
}
