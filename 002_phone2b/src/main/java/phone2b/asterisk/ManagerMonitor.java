/*
 * Runs an endless background loop that pings the Asterisk manager connection every ten seconds.
 * The public pingCount is the number of consecutive cycles without a "Pong" reply: it is raised at
 * the start of each cycle and reset to zero only when the reply is "Pong".
 */
package phone2b.asterisk;

import java.io.IOException;
import java.util.logging.Level;

import org.asteriskjava.manager.ManagerConnectionState;
import org.asteriskjava.manager.TimeoutException;
import org.asteriskjava.manager.action.PingAction;
import org.asteriskjava.manager.response.ManagerResponse;

import phone2b.util.MyLogger;

public class ManagerMonitor extends Thread{
    
    public static volatile int pingCount = 0;
        
    private void managerPing(){
        
        pingCount++;
        
        PingAction pingAction = new PingAction();        
        ManagerResponse pingResponse = null;
        
        // While the connection is not CONNECTED, the method returns after the increment, so the
        // count keeps growing; for example, three disconnected cycles leave it at 3.
        if (!ManagerAsterisk.instance().getManagerConnection().getState().equals(ManagerConnectionState.CONNECTED)){
            return;
        }
        
        try{
            pingResponse = ManagerAsterisk.instance().getManagerConnection().sendAction(pingAction);            
            if(pingResponse.getResponse().equals("Pong")){
                pingCount = 0;
            }
        }catch (IOException | TimeoutException | IllegalArgumentException | IllegalStateException ex){
            
        }                
    }    
    
    @Override
    public void run(){
        while(true){
            
            managerPing();
                        
            try {
                // An interruption is only logged, and the loop carries on with the next ping.
                Thread.sleep(10000);
            } catch (InterruptedException ex) {
                MyLogger.getLogger(ManagerMonitor.class.getName()).log(Level.SEVERE, "run : " + ex.getMessage(), ex);
            }
        }
    }
}
