/*
 * Handles JSON commands arriving on a supervisor client connection. OnData first requires an init
 * handshake whose application matches the server type; init records client details on the stored
 * connection row. A login with username and password must come next, and only then is the action
 * name dispatched to a handler. Most handlers look up an agent or queue by extension and hand the
 * work to AgentAsterisk, or build an Asterisk manager action (originate, redirect, hangup) sent
 * with a 30000 ms wait. Replies to this client go through its sender queue. Agent and queue
 * updates are sent through the server that SocketServerFactory returns for the same server type.
 */
package phone2b.server;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;

import org.asteriskjava.manager.ManagerConnection;
import org.asteriskjava.manager.TimeoutException;
import org.asteriskjava.manager.action.HangupAction;
import org.asteriskjava.manager.action.OriginateAction;
import org.asteriskjava.manager.action.RedirectAction;
import org.json.JSONObject;

import phone2b.asterisk.AgentAsterisk;
import phone2b.asterisk.ManagerAsterisk;
import phone2b.control.ControllerAgent;
import phone2b.control.ControllerCallUsers;
import phone2b.control.ControllerQueue;
import phone2b.control.ControllerUsers;
import phone2b.dao.DaoAgentPermissions;
import phone2b.dao.DaoGlobals;
import phone2b.dao.DaoSocketConnection;
import phone2b.dao.DaoUseraccount;
import phone2b.entity.Agent;
import phone2b.entity.AgentPermissions;
import phone2b.entity.CallUsers;
import phone2b.entity.Globals;
import phone2b.entity.Queue;
import phone2b.entity.SocketConnection;
import phone2b.entity.Useraccount;
import phone2b.entity.Users;
import phone2b.util.HibernateUtil;
import phone2b.util.MyLogger;
import phone2b.util.Util;

/**
 * Receive side for one supervisor connection; the wrapped SocketClient holds the session state
 * (active, logged, username) and the sender queue used for replies.
 */
public class SocketClientReceiveSupervisor extends SocketClientReceive {
    
    public SocketClientReceiveSupervisor(SocketClient socketClient){
        super(socketClient);
    }

    /**
     * Gating order matters: a client that is not yet active may only send init, and a successful
     * init returns without dispatch. After that, every action except Login needs a logged session.
     * A Login that succeeds falls through into the switch, where it matches no case, and unknown
     * action names are ignored with no reply.
     */
    @Override
    public void OnData(String action, JSONObject data) {
        System.out.print("[ GET  ][ SUPERVISOR ] " + getSocketClient().getUsername() + " - ");
        System.out.println(action + " " + shown(data));
        
        // A false result here is silent: the message is dropped and nothing is queued for the
        // client.
        if(!checkInit(data, action)){
            return;
        } else if(action.equals("init")){
            return;
        }
        
        if (!checkLogin(data, action)){
            return;
        }
        switch(action){
            case "Ping":
                checkPing(data, action);
                break;
            case "agentLogin":
                checkAgentLogin(data, action);
                break;
            case "addQueue":
                checkAddQueue(data, action);
                break;
            case "removeQueue":
                checkRemoveQueue(data, action);
                break;
            case "agentLogoff":
                checkAgentLogoff(data, action);
                break;
            case "agentPause":
                checkAgentPause(data, action);
                break;
            case "agentUnpause":
                checkAgentUnPause(data, action);
                break;
            case "listenCall":
                // listenCall and dialCall share one originate handler and differ only in the
                // dialplan context the supervisor's phone is sent into.
                checkDialCall(data, action, "pbxip-ext-queue-memberspy");
                break;
            case "dialCall":
                checkDialCall(data, action, "pbxip");
                break;
            case "transferCall":
                checkTransferCall(data, action);
                break;
            case "hangupCall":
                checkHangupCall(data, action);
                break;
            case "refreshQueue":
                refreshQueue(data, action);
                break;
            case "refreshAgent":
                refreshAgent(data, action);
                break;
        }
    }
    
    /**
     * Returns true at once for an active client. Otherwise only init can activate it, and only
     * when its application field equals the server type name ignoring case and a SocketConnection
     * row already exists for the remote port. Any other action before init, a missing row or an
     * exception returns false.
     */
    public boolean checkInit(JSONObject data, String action){
        if(getSocketClient().isActive()){
            return true;
            
        } else if(action.equals("init")){
            // This comparison sits outside the try, so a JSONException from get for a missing
            // application key propagates out of OnData.
            if(!data.get("application").toString().toLowerCase().equals(getSocketClient().getSocketServer().getServerType().name().toLowerCase()))
            {
                MyLogger.getLogger(getClass().getName()).log(Level.WARNING, "Aplicação inválida");
                return false;
            }
                
            DaoSocketConnection daoSocketConnection = new DaoSocketConnection();
            try {

                // The row is keyed by the client's remote port; init only updates an existing row
                // and never inserts one.
                SocketConnection socketConnection = daoSocketConnection.findByPort(getSocketClient().getSocket().getPort());

                if(socketConnection == null)
                    return false;

                // These checks turn a missing server part into a NullPointerException with a
                // label, which the first catch logs.
                if (getSocketClient().getSocketServer() == null)
                    throw new NullPointerException("SocketServer");
                if (getSocketClient().getSocketServer().getServerType() == null)
                    throw new NullPointerException("SocketServer.getServerType");
                if (getSocketClient().getSocketServer().getServerType().name() == null)
                    throw new NullPointerException("SocketServer.getServerType.name");

                socketConnection.setType(getSocketClient().getSocketServer().getServerType().name());
                socketConnection.setVersion(data.get("version").toString());
                socketConnection.setHostname(data.get("hostname").toString());
                socketConnection.setUsername(data.get("user").toString());

                getSocketClient().setHostname(data.get("hostname").toString());
                getSocketClient().setWinUsername(data.get("user").toString());
                getSocketClient().setVersion(data.get("version").toString());

                daoSocketConnection.merge(socketConnection);
                // Set only after the merge returns, so a failed database write leaves the client
                // inactive and it must send init again.
                getSocketClient().setActive(true);
                
                return true;

            } catch (NullPointerException ex) {
                MyLogger.getLogger(getClass().getSimpleName()).log(Level.WARNING, "SocketClientReceiveSupervisor : checkInit : NullPointerException : " + ex.getMessage(), ex);
                ex.printStackTrace();

            } catch (Exception ex) {
                MyLogger.getLogger(SocketClientReceiveSupervisor.class.getName()).log(Level.SEVERE, "SocketClientReceiveSupervisor : checkInit : " + ex.getMessage(), ex);
            }
        }
        
        return false;
    }
    
    /**
     * Already-logged sessions pass straight through. An unlogged client sending anything other
     * than Login or init gets error 102 and is refused. For Login, a failed credential match gives
     * error 103, and an existing connection row for the same username and remote IP gives error
     * 104. On success the session is marked logged, a token reply is queued, and the port's
     * connection row gets the username as fullname.
     */
    public boolean checkLogin(JSONObject data, String action){
        if(getSocketClient().isLogged() == true){
            return true;
        } else if(action.equals("Login") || action.equals("init")){
        } else {
            JSONObject envio = new JSONObject();
            JSONObject dados = new JSONObject();
            
            envio.put("action", "erro");
            envio.put("priority", 1);
            dados.put("code", 102);
            dados.put("msg", "Necessário logar no sistema");
            envio.put("data", dados);
            
            getSocketClient().getSender().add(envio.toString());
            
            return false;
        }

        DaoUseraccount daoUseraccount = new DaoUseraccount();
        Useraccount useraccount = null;
        
        // Missing or blank fields stay null, and either one null skips the lookup so the request
        // ends in error 103 below.
        String password = null;
        if (data.has("password") && data.get("password") != null && !data.get("password").toString().trim().isEmpty())
            password = data.get("password").toString().trim();
        
        String username = null;
        if (data.has("username") && data.get("username") != null && !data.get("username").toString().trim().isEmpty())
            username = data.get("username").toString().trim();

        if(username != null && password != null)
            useraccount = daoUseraccount.findByPassword(username, password);

        if(useraccount == null){
            JSONObject envio = new JSONObject();
            JSONObject dados = new JSONObject();
            
            envio.put("action", "erro");
            envio.put("priority", 1);
            dados.put("code", 103);
            dados.put("msg", "Usuário ou senha inválida");
            envio.put("data", dados);

            getSocketClient().getSender().add(envio.toString());

            return false;
        }
        

        SocketConnection socketConnection = null;
        DaoSocketConnection daoSocketConnection = new DaoSocketConnection();
        
        // A row for this username from the same host address counts as another open session;
        // unlike errors 102 and 103, this reply carries no priority field.
        socketConnection = daoSocketConnection.findUserConnect(username, getSocketClient().getSocket().getInetAddress().getHostAddress());
        if(socketConnection != null){
            JSONObject envio = new JSONObject();
            JSONObject dados = new JSONObject();
            
            envio.put("action", "erro");
            dados.put("code", 104);
            dados.put("msg", "Já possui uma sessão logada com esse usuário");
            envio.put("data", dados);

            getSocketClient().getSender().add(envio.toString());

            return false;
        }

        // Once set, later calls return true at the first test without checking credentials again.
        getSocketClient().setLogged(true);
        
        // The token is the account's username, a hash sign and a random UUID, e.g. ops1#<uuid> for
        // user ops1; this method does not store it.
        String token = useraccount.getUsername() + "#" + UUID.randomUUID();
        
        JSONObject envio = new JSONObject();
        JSONObject dados = new JSONObject();
        
        envio.put("action", "token");
        envio.put("priority", 1);
        dados.put("iduseraccount", useraccount.getIduseraccount());
        dados.put("token", token);
        
        SimpleDateFormat formatador = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String atual = formatador.format(new Date());     
        String dbHost = HibernateUtil.server;
        
        DaoGlobals daoGlobals = new DaoGlobals();
        
        Globals globals = daoGlobals.findByVar("CALLCENTER_SERVER");
        
        // A loopback database host would point at the client's own machine, so the SIP_HOST global
        // is sent in its place; e.g. a server value of localhost is replaced by the SIP_HOST
        // value.
        if(dbHost.equals("127.0.0.1") || dbHost.toLowerCase().equals("localhost"))
            dbHost = daoGlobals.findByVar("SIP_HOST").getValue();
        
        // The reply also carries the current server time in yyyy-MM-dd HH:mm:ss form and the
        // supervisor database account from HibernateUtil.
        dados.put("date", atual);
        dados.put("database", dbHost);
        dados.put("supervisorUsername", HibernateUtil.dbSupervisorUser);
        dados.put("supervisorSecret", HibernateUtil.dbSupervisorPass);
            
        // Without a CALLCENTER_SERVER_MIRROR global, the mirror falls back to the same host chosen
        // for database above.
        globals = daoGlobals.findByVar("CALLCENTER_SERVER_MIRROR");
        if(globals == null) dados.put("database_mirror", dados.get("database"));
        else dados.put("database_mirror", globals.getValue());
        
        envio.put("data", dados);

        // The token reply is queued before the connection row is updated, so the client receives
        // it even if the update below fails.
        getSocketClient().getSender().add(envio.toString());
        
        try {
            
            getSocketClient().setUsername(username);
            
            // Looked up by remote port, separately from the username and host lookup above, which
            // returned null to reach this point.
            socketConnection = daoSocketConnection.findByPort(getSocketClient().getSocket().getPort());
            
            if(socketConnection == null)
                return false;
            
            socketConnection.setFullname(username);
            
            daoSocketConnection.merge(socketConnection);
            
            return true;

        } catch (NullPointerException ex) {
            MyLogger.getLogger(getClass().getSimpleName()).log(Level.WARNING, "SocketClientReceiveSupervisor::checkLogin : NullPointerException : " + ex.getMessage(), ex);
            ex.printStackTrace();

        } catch (Exception ex) {
            MyLogger.getLogger(getClass().getSimpleName()).log(Level.SEVERE, "SocketClientReceiveSupervisor::checkLogin : " + ex.getMessage(), ex);
        }
        
        return false;
    } 
    
    /**
     * Each agent handler logs the raw payload with Util.sendLog first, then resolves the agent
     * from the agent field's extension and returns with no reply if none is found; here the exten
     * field is passed to login as given.
     */
    public void checkAgentLogin(JSONObject data, String action){
        
        Util.sendLog("LOGIN", getSocketClient(), data.toString());
        
        AgentAsterisk agentAsterisk = new AgentAsterisk();
        
        Agent agent = ControllerAgent.instance().findByExten(data.get("agent").toString());
        
        if(agent == null)
            return;
        
        agentAsterisk.login(agent, data.get("exten").toString(), null);
    }
    
    /**
     * Returns silently if either the agent or the queue extension is unknown. The penalty field
     * must parse as an integer, e.g. "2" gives 2; otherwise NumberFormatException escapes to the
     * caller.
     */
    public void checkAddQueue(JSONObject data, String action){
        
        Util.sendLog("ADDINQUEUE", getSocketClient(), data.toString());
        
        AgentAsterisk agentAsterisk = new AgentAsterisk();
        
        Agent agent = ControllerAgent.instance().findByExten(data.get("agent").toString());
        
        if(agent == null)
            return;
        
        Queue queue = ControllerQueue.instance().findByExten(data.get("queue").toString());
        
        if(queue == null)
            return;
        
        agentAsterisk.addAgentInQueue(agent, queue, Integer.parseInt(data.get("penalty").toString()));
    }
    
    /**
     * After the agent leaves the queue, a paused agent with no online permission rows is unpaused
     * with both flags true. The updated agent is then sent as an UpdateQuery through the server
     * for this server type.
     */
    public void checkRemoveQueue(JSONObject data, String action){
        
        Util.sendLog("REMOVEINQUEUE", getSocketClient(), data.toString());
        
        AgentAsterisk agentAsterisk = new AgentAsterisk();
        
        Agent agent = ControllerAgent.instance().findByExten(data.get("agent").toString());
        
        if(agent == null)
            return;
        
        Queue queue = ControllerQueue.instance().findByExten(data.get("queue").toString());
        
        if(queue == null)
            return;
        
        agentAsterisk.removeAgentInQueue(agent, queue);
        
        // The paused flag is a string; only "1" counts as paused, so an agent that is not paused
        // skips the unpause and the update message.
        if(agent.getPaused().equals("1")){
            
        
            ArrayList<AgentPermissions> listAP = new DaoAgentPermissions().findOnline(agent.getIdagent());

            if(listAP.size() == 0){

                agentAsterisk.unPauseAgent(agent, true, true);

                JSONObject envio = new JSONObject();
                
                envio.put("action", "UpdateQuery");
                envio.put("data", new JSONObject(agent).put("reference", "Agent").put("method", "update"));

                SocketServerFactory.get(getSocketClient().getSocketServer().getServerType()).send(envio.toString());

            }
        }
    }
    
    /**
     * Resolves the agent by extension and asks AgentAsterisk to log it off; an unknown extension
     * ends silently.
     */
    public void checkAgentLogoff(JSONObject data, String action){
        
        Util.sendLog("LOGOFF", getSocketClient(), data.toString());
        
        AgentAsterisk agentAsterisk = new AgentAsterisk();
        
        Agent agent = ControllerAgent.instance().findByExten(data.get("agent").toString());
        
        if(agent == null)
            return;
        
        agentAsterisk.logoff(agent);
    }
    
    /**
     * The reason field is parsed as an integer and passed as the pause reason; a non-numeric value
     * throws NumberFormatException.
     */
    public void checkAgentPause(JSONObject data, String action){
        
        Util.sendLog("PAUSEALL", getSocketClient(), data.toString());
        
        AgentAsterisk agentAsterisk = new AgentAsterisk();
        
        Agent agent = ControllerAgent.instance().findByExten(data.get("agent").toString());
        
        if(agent == null)
            return;
        
        agentAsterisk.pauseAgent(agent, Integer.parseInt(data.get("reason").toString()));
    }
    
    /**
     * Uses the opposite test to removeQueue: a paused agent is unpaused only when at least one
     * online permission row exists, and the change is then sent as an UpdateQuery. A paused agent
     * with no such row stays paused with no reply. An agent that is not paused takes the
     * two-argument unPauseAgent with false and nothing is sent.
     */
    public void checkAgentUnPause(JSONObject data, String action){
       
        Util.sendLog("UNPAUSEALL", getSocketClient(), data.toString());
        
        AgentAsterisk agentAsterisk = new AgentAsterisk();
        
        Agent agent = ControllerAgent.instance().findByExten(data.get("agent").toString());
        
        if(agent == null)
            return;
        
        if(agent.getPaused().equals("1")){
        
        
            ArrayList<AgentPermissions> listAP = new DaoAgentPermissions().findOnline(agent.getIdagent());

            if(listAP.size() > 0){

                // virtual is optional and defaults to false when the payload omits it.
                boolean virtual = data.has("virtual") && data.getBoolean("virtual");

                agentAsterisk.unPauseAgent(agent, virtual, true);

                JSONObject envio = new JSONObject();

                envio.put("action", "UpdateQuery");
                envio.put("data", new JSONObject(agent).put("reference", "Agent").put("method", "update"));

                SocketServerFactory.get(getSocketClient().getSocketServer().getServerType()).send(envio.toString());
            }
            
        } else
            agentAsterisk.unPauseAgent(agent, false);
    }
   
    
    /**
     * Echoes the client's own payload back as pong, adding the server's local time under Servidor
     * in dd/MM/yyyy HH:mm:ss form; the incoming data object itself is modified.
     */
    public void checkPing(JSONObject data, String action){
        JSONObject envio = new JSONObject();
        
        envio.put("action", "pong");
        envio.put("priority", 2);
        
        SimpleDateFormat dt = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        data.put("Servidor", dt.format(new Date()));
        
        envio.put("data", data);
        
        getSocketClient().getSender().add(envio.toString());
    }
    
    /**
     * Asterisk rings SIP/<supervisor> with the supervisor as caller id and, once answered, sends
     * the call to exten at priority 1 in the given context. The originate timeout and the wait for
     * the manager response are both 30000 ms. Errors are only logged, and the client gets no reply
     * either way.
     */
    public void checkDialCall(JSONObject data, String action, String context){
        
        Util.sendLog("DIALCALL", getSocketClient(), data.toString());
        
        String supervisor = data.get("supervisor").toString();
        String exten = data.get("exten").toString();
        
        ManagerConnection managerConnection = 
                ManagerAsterisk.instance().getManagerConnection();

        OriginateAction originateAction;

        originateAction = new OriginateAction();
        originateAction.setChannel("SIP/" + supervisor);
        originateAction.setCallerId(supervisor);
        originateAction.setContext(context);
        originateAction.setExten(exten);
        originateAction.setPriority(new Integer(1));
        originateAction.setTimeout(new Integer(30000));

        try {
            managerConnection.sendAction(originateAction,30000);
        } catch (IOException ex) {
            MyLogger.getLogger(SocketClientReceiveSupervisor.class.getName()).log(Level.SEVERE, "checkDialCall : IOException : " + ex.getMessage(), ex);
        } catch (IllegalArgumentException ex) {
            MyLogger.getLogger(SocketClientReceiveSupervisor.class.getName()).log(Level.SEVERE, "checkDialCall : IllegalArgumentException : " + ex.getMessage(), ex);
        } catch (IllegalStateException ex) {
           MyLogger.getLogger(SocketClientReceiveSupervisor.class.getName()).log(Level.SEVERE, "checkDialCall : IllegalStateException : " + ex.getMessage(), ex);
        } catch (TimeoutException ex) {
            MyLogger.getLogger(SocketClientReceiveSupervisor.class.getName()).log(Level.SEVERE, "checkDialCall : TimeoutException : " + ex.getMessage(), ex);
        }
    }
    
    /**
     * The exten field must hold a full channel name, since it is passed as the channel to
     * redirect; target becomes the extension at priority 1. context defaults to pbxip-ext-members
     * when the payload omits it, and failures are only logged.
     */
    public void checkTransferCall(JSONObject data, String action){
        
        Util.sendLog("TRANSFERCALL", getSocketClient(), data.toString());
        
        String origem = data.get("exten").toString();
        String destino = data.get("target").toString();
        String context = data.has("context") ? data.get("context").toString() : "pbxip-ext-members";
        
        ManagerConnection managerConnection = ManagerAsterisk.instance().getManagerConnection();

        RedirectAction redirectAction;

        redirectAction = new RedirectAction();
        redirectAction.setChannel(origem);
        redirectAction.setContext(context);
        redirectAction.setExten(destino);
        redirectAction.setPriority(new Integer(1));

        try {
            managerConnection.sendAction(redirectAction,30000);
        } catch (IllegalStateException ex) {
            MyLogger.getLogger(SocketClientReceiveSupervisor.class.getName()).log(Level.SEVERE, "checkTransferCall : IllegalStateException : " + ex.getMessage(), ex);
        } catch (IOException ex) {
            MyLogger.getLogger(SocketClientReceiveSupervisor.class.getName()).log(Level.SEVERE, "checkTransferCall : IOException : " + ex.getMessage(), ex);
        } catch (IllegalArgumentException ex) {
            MyLogger.getLogger(SocketClientReceiveSupervisor.class.getName()).log(Level.SEVERE, "checkTransferCall : IllegalArgumentException : " + ex.getMessage(), ex);
        } catch (TimeoutException ex) {
            MyLogger.getLogger(SocketClientReceiveSupervisor.class.getName()).log(Level.SEVERE, "checkTransferCall : TimeoutException : " + ex.getMessage(), ex);
        }
    }
    
    /**
     * Hangs up the channel named in the payload with cause 0; unlike the other call actions it
     * writes no sendLog entry.
     */
    public void checkHangupCall(JSONObject data, String action){
        
        String channel = data.get("channel").toString();
        
        ManagerConnection managerConnection = ManagerAsterisk.instance().getManagerConnection();

        HangupAction hangupAction = new HangupAction();
        hangupAction.setChannel(channel);
        hangupAction.setCause(0);

        try {
            managerConnection.sendAction(hangupAction,30000);
        } catch (IllegalStateException ex) {
            MyLogger.getLogger(SocketClientReceiveSupervisor.class.getName()).log(Level.SEVERE, "checkHangupCall : IllegalStateException : " + ex.getMessage(), ex);
        } catch (IOException ex) {
            MyLogger.getLogger(SocketClientReceiveSupervisor.class.getName()).log(Level.SEVERE, "checkHangupCall : IOException : " + ex.getMessage(), ex);
        } catch (IllegalArgumentException ex) {
            MyLogger.getLogger(SocketClientReceiveSupervisor.class.getName()).log(Level.SEVERE, "checkHangupCall : IllegalArgumentException : " + ex.getMessage(), ex);
        } catch (TimeoutException ex) {
            MyLogger.getLogger(SocketClientReceiveSupervisor.class.getName()).log(Level.SEVERE, "checkHangupCall : TimeoutException : " + ex.getMessage(), ex);
        }
    }

    /**
     * ControllerQueue parses the queue value first; the whole request payload is then sent on
     * unchanged as an ActionQueue message.
     */
    private void refreshQueue(JSONObject data, String action) {
        
        ControllerQueue.instance().parseDb(data.get("queue").toString());
        
        JSONObject envio = new JSONObject();
        
        envio.put("action", "ActionQueue");
        envio.put("data", data);
        
        SocketServerFactory.get(getSocketClient().getSocketServer().getServerType()).send(envio.toString());
    }
    
    /**
     * The agent extension arrives under the key data; an unknown extension ends silently with
     * nothing sent.
     */
    private void refreshAgent(JSONObject data, String action) {
        
        Agent agent = ControllerAgent.instance().findByExten(data.get("data").toString());
        
        if(agent == null)
            return;
        
        JSONObject aux = new JSONObject(agent);
        
        aux.put("reference", "Agent");
        aux.put("exten", agent.getExten());
        // The user is found by the agent's interface1 value and may be null, which later turns
        // into a null Interface_Id and an empty call user list.
        Users users = ControllerUsers.instance().findByExten(agent.getInterface1());

        aux.put("method", "update");
        // Pause id 0 or missing becomes null. E.g. login 1, paused 0, pause id 0, no user and
        // exten 2001 give UPDATE agent SET login = 1, paused = 0, Pause_id = null, Interface_Id =
        // null WHERE exten = '2001'.
        aux.put("update", String.format("UPDATE agent SET login = %s, paused = %s, Pause_id = %s, Interface_Id = %s WHERE exten = '%s'", agent.getLogin().toString(), agent.getPaused().toString(), (agent.getIdPause() == null || agent.getIdPause().intValue() == 0 ? "null" : agent.getIdPause().toString()), (users == null ? "null" : users.getIdusers()), agent.getExten()));
        
        List<CallUsers> callUsers = users == null ? new ArrayList<CallUsers>() : ControllerCallUsers.instance().findByIdusers(users.getIdusers());
        aux.put("callUsers", callUsers);
        
        JSONObject envio = new JSONObject();
        
        envio.put("action", "UpdateQuery");
        envio.put("data", aux);
        
        SocketServerFactory.get(getSocketClient().getSocketServer().getServerType()).send(envio.toString());
    }
}
