/*
 * Boots the server: it sets up the database layer, loads agents and queues, clears stored socket
 * connections, opens the agent and supervisor socket servers, and starts the Asterisk manager
 * connection. It then starts the monitor threads and loads shell state for queues, tickets, hints
 * and pauses. Last it starts both dialers, runs the dialer log check, and calls the external app
 * hook. main returns after a ten-second pause, leaving the started threads to do the work.
 */
package phone2b;

import java.util.logging.Level;

import phone2b.asterisk.ManagerAsterisk;
import phone2b.asterisk.ManagerMonitor;
import phone2b.control.ControllerAgent;
import phone2b.control.ControllerCallUsers;
import phone2b.control.ControllerDialerLog;
import phone2b.control.ControllerQueue;
import phone2b.control.ControllerQueueNow;
import phone2b.control.ControllerTicket;
import phone2b.control.dialer.ControllerDialerPredictive;
import phone2b.control.dialer.ControllerDialerPreview;
import phone2b.dao.DaoSocketConnection;
import phone2b.model.WSDLApp166;
import phone2b.server.SocketClientMonitor01Minutes;
import phone2b.server.SocketClientMonitor05Second;
import phone2b.server.SocketClientMonitor10Minutes;
import phone2b.server.SocketClientMonitor10Second;
import phone2b.server.SocketClientMonitor30Second;
import phone2b.server.SocketServer;
import phone2b.server.SocketServerFactory;
import phone2b.types.ServerType;
import phone2b.util.HibernateUtil;
import phone2b.util.MyLogger;

public class Main {
    public static Thread threadMonitor;
    public static Thread socketClientMonitor10Second;
    public static Thread socketClientMonitor05Second;
    public static Thread socketClientMonitor01Minutes;
    public static Thread socketClientMonitor30Second;
    public static Thread socketClientMonitor10Minutes;
    
    /**
     * Set once at startup. It is true only when the first command-line argument is exactly
     * "debug".
     */
    public static Boolean debug;
    public static void main(String[] args) {
        debug = args.length > 0 && args[0].equals("debug") ? true : false;
        
        // Runs before the parseDb calls and the DAO truncate below.
        HibernateUtil.getInstance().init();
        
        ControllerAgent.instance().parseDb(true);
        
        ControllerQueue.instance().parseDb();
        
        DaoSocketConnection daoSocketConnection = new DaoSocketConnection();
        daoSocketConnection.truncate();
        
        
        // add returns the server it is given, so init is chained onto the same instance. Agents
        // connect on 4043 and supervisors on 4042.
        SocketServerFactory.add( new SocketServer(ServerType.AGENT, 4043) ).init();
        SocketServerFactory.add( new SocketServer(ServerType.SUPERVISOR, 4042) ).init();

        // init starts the manager's own thread, which does the login, so main carries on without
        // waiting for the connection.
        ManagerAsterisk.instance().init();
        
        ControllerCallUsers.enabled = true;
        
        threadMonitor = new ManagerMonitor();
        
        socketClientMonitor10Second     = new SocketClientMonitor10Second();
        socketClientMonitor05Second     = new SocketClientMonitor05Second();
        socketClientMonitor30Second     = new SocketClientMonitor30Second();
        socketClientMonitor01Minutes    = new SocketClientMonitor01Minutes();
        socketClientMonitor10Minutes    = new SocketClientMonitor10Minutes();
        
        // Every monitor is constructed first and only then started, so all static fields are set
        // before any of them runs.
        threadMonitor.start();
        socketClientMonitor10Second.start();
        socketClientMonitor05Second.start();
        socketClientMonitor30Second.start();
        socketClientMonitor01Minutes.start();
        socketClientMonitor10Minutes.start();
        
        ControllerQueueNow.enabled = false;
        ControllerQueueNow.instance().parseFromShell();
        
        ControllerTicket.enabled = false;
        ControllerTicket.instance().parseFromShell();
        
        ControllerAgent.instance().parseHintsFromShell();
        ControllerAgent.instance().parsePauseAgent();
        
        ControllerDialerPredictive.getInstance().start();
        ControllerDialerPreview.getInstance().start();
        
        ControllerDialerLog.instance().checkDialer();
        
        WSDLApp166.app166Enabled();
        
        // An interruption during the wait is only logged, and main returns either way.
        try {
            Thread.sleep(10000);
        } catch (InterruptedException ex) {
            MyLogger.getLogger(Main.class.getName()).log(Level.SEVERE, "main : "+ex.getMessage(), ex);
        }

        
    }
}
