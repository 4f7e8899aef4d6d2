package phone2b.asterisk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.asteriskjava.manager.event.ManagerEvent;

public class ManagerReceive implements Runnable{
    
    private final List<ManagerEvent> buffer = Collections.synchronizedList(new ArrayList<ManagerEvent>());    
    
    Thread thread = new Thread(this);        
    
    public ManagerReceive(){
        
    }
    
    /**
     * Queues the event and makes sure a worker is running to drain the buffer.
     */
    public synchronized void add(ManagerEvent object){                
        // add item to the "waiting list"
        buffer.add(object);        
        
        // start the thread if it isn't already alive
        if(!thread.isAlive()){
            // The worker ends once the buffer is empty, and a finished Thread cannot be restarted,
            // so a new one is made here.
            thread = new Thread(this);
            thread.setName(this.getClass().getName() + "Thread");
            thread.start();
        }        
    }

    @Override
    public void run(){
        // Events are parsed one at a time in arrival order, each by a fresh ManagerParse.
        while(true){
            // Checked and left under the lock of add(): the unstarted thread left in its place
            // makes add() start the next one for an event added meanwhile.
            synchronized(this){
                if(buffer.size() == 0){
                    thread = new Thread(this);
                    return;
                }
            }
            ManagerEvent object = buffer.remove(0);
            ManagerParse managerParser = new ManagerParse();
            managerParser.execute(object);
            managerParser = null;
        }
    }
}
