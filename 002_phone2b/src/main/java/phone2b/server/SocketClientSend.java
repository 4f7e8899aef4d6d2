/*
 * Queues outgoing text messages for one socket client and writes them from a background thread, so
 * callers of add do not wait on the socket. add appends under the object lock and starts a fresh
 * worker whenever the current one is not alive. run takes messages front to back, removing each
 * under the lock but sending it outside, and exits when the list is empty.
 */
package phone2b.server;

import java.util.ArrayList;
import java.util.logging.Level;

import phone2b.util.MyLogger;

public class SocketClientSend implements Runnable {
    
    private SocketClient socketClient;
    private ArrayList<String> events = new ArrayList<>();
    private Thread thread = new Thread(this);
    
    public SocketClientSend(SocketClient socketClient) {
        this.socketClient = socketClient;
    }
    
    /**
     * A null message is logged but still queued, and is later passed to send like any other.
     */
    public synchronized void add(String object) {
        
        if (object == null)
            MyLogger.getLogger(getClass().getName()).log(Level.SEVERE, "add : object : is null");
        
        events.add(object);
        
        if (!thread.isAlive()) {
            thread = new Thread(this);
            thread.setName(getClass().getName() + "Thread");
            
            try {
                thread.start();
                
            } catch (NullPointerException ex) {
                MyLogger.getLogger(getClass().getName()).log(Level.SEVERE, "add : NullPointerException : " + ex.getMessage(), ex);
                ex.printStackTrace();
            } catch (Exception ex) {
                MyLogger.getLogger(getClass().getName()).log(Level.SEVERE, "add : Exception : " + ex.getMessage(), ex);
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void run() {
        while(true){
            String message;
            // Taken and left under the lock of add(): the unstarted thread left in its place makes
            // add() start the next one for a message added meanwhile.
            synchronized(this){
                if(events.size() == 0){
                    thread = new Thread(this);
                    return;
                }
                message = events.remove(0);
            }
            
            socketClient.send(message);
        }
    }
}
