/*
 * Handles requests from an agent's socket client: logging the client in, marking it active on
 * "init", and driving the agent's telephony state and queue membership. The client object shared
 * through getSocketClient() carries the logged and active flags, identity fields and the sender
 * queue that every reply is added to. checkLogin and checkInit persist client details into the
 * SocketConnection row found by the socket's remote port. The agent and queue handlers look
 * records up by extension and silently do nothing when a lookup misses.
 */
package phone2b.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;

import org.json.JSONObject;

import phone2b.asterisk.AgentAsterisk;
import phone2b.control.ControllerAgent;
import phone2b.control.ControllerQueue;
import phone2b.dao.DaoGlobals;
import phone2b.dao.DaoSocketConnection;
import phone2b.entity.Agent;
import phone2b.entity.Globals;
import phone2b.entity.Queue;
import phone2b.entity.SocketConnection;
import phone2b.util.MyLogger;
import phone2b.util.Util;

public class SocketClientReceiveAgent_old extends SocketClientReceive {

    public SocketClientReceiveAgent_old(SocketClient socketClient) {
        super(socketClient);
    }

    /**
     * The body is empty, so incoming data is not passed on to the handlers below from here.
     */
    @Override
    public void OnData(String action, JSONObject data) {
    }

    /**
     * Returns true at once for an already logged client, so only the first successful call sends a
     * token. A logged-out client may send only "Login" or "init"; anything else gets error 102.
     * Missing or blank credentials skip the lookup and give error 103, the same reply as a wrong
     * password.
     */
    private boolean checkLogin(JSONObject data, String action) {
        if (getSocketClient().isLogged()) {
            return true;
        }

        // action válido para usuário não logado
        if (!action.equals("Login") && !action.equals("init")) {
            JSONObject envio = new JSONObject();
            envio.put("action", "erro");
            JSONObject dados = new JSONObject();
            dados.put("code", 102);
            dados.put("msg", "Necessário logar no sistema");
            envio.put("data", dados);
            getSocketClient().getSender().add(envio.toString());
            return false;
        }

        Agent agent = null;

        String password = null;
        // Both values are trimmed before lookup, so " joe " and "joe" find the same agent.
        if (data.has("password")) {
            password = data.get("password").toString().trim();
        }

        String username = null;
        if (data.has("username")) {
            username = data.get("username").toString().trim();
        }

        if (username != null && !username.isEmpty() && password != null && !password.isEmpty()) {
            agent = ControllerAgent.instance().findByPassword(username, password);
        }

        if (agent == null) {
            JSONObject envio = new JSONObject();
            envio.put("action", "erro");
            JSONObject dados = new JSONObject();
            dados.put("code", 103);
            dados.put("msg", "Usuário ou senha inválida");
            envio.put("data", dados);
            getSocketClient().getSender().add(envio.toString());
            return false;
        }

        getSocketClient().setLogged(true);
        // Stores the raw username from the request, not the trimmed value used for the lookup.
        getSocketClient().setUsername(data.getString("username"));

        // The token joins extension and email with "#", so an agent with extension 2001 gets a
        // token starting "2001#".
        String token = agent.getExten() + "#" + agent.getEmail();

        JSONObject envio = new JSONObject();
        envio.put("action", "token");

        // Built from the Agent bean, so the reply carries the agent's getter values alongside the
        // token.
        JSONObject dados = new JSONObject(agent);

        dados.put("token", token);

        SimpleDateFormat formatador = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String atual = formatador.format(new Date());

        DaoGlobals daoGlobals = new DaoGlobals();
        Globals globals = daoGlobals.findByVar("CALLCENTER_SERVER");
        // A missing or empty CALLCENTER_SERVER falls back to SIP_HOST for the "database" value.
        if (globals == null || globals.getValue().isEmpty()) {
            globals = daoGlobals.findByVar("SIP_HOST");
        }

        dados.put("date", atual);
        dados.put("database", globals.getValue());

        globals = daoGlobals.findByVar("CALLCENTER_SERVER_MIRROR");

        // With no mirror setting, the mirror repeats the "database" value.
        if (globals == null) {
            dados.put("database_mirror", dados.get("database"));
        } else {
            dados.put("database_mirror", globals.getValue());
        }

        envio.put("data", dados);

        // The token is queued before the connection row is updated, so the client receives it even
        // when the method then returns false.
        getSocketClient().getSender().add(envio.toString());

        try {
            DaoSocketConnection daoSocketConnection = new DaoSocketConnection();
            // The connection row is keyed by the client's remote port; with no row the login still
            // counts as done but the method reports false.
            SocketConnection socketConnection = daoSocketConnection.findByPort(getSocketClient().getSocket().getPort());

            if (socketConnection == null) {
                return false;
            }

            socketConnection.setFullname(data.getString("username"));
            daoSocketConnection.merge(socketConnection);

            return true;

        } catch (Exception ex) {
            MyLogger.getLogger(SocketClientReceiveSupervisor.class.getName()).log(Level.SEVERE, "SocketClientReceiveAgent_old : checkLogin : " + ex.getMessage(), ex);
        }

        return false;
    }

    /**
     * Logs the request, then resolves the agent from the "agent" extension and logs it in on the
     * extension given in "exten".
     */
    private void checkAgentLogin(JSONObject data, String action) {
        Util.sendLog("LOGIN", getSocketClient(), data.toString());

        AgentAsterisk agentAsterisk = new AgentAsterisk();

        Agent agent = ControllerAgent.instance().findByExten(data.getString("agent"));

        if (agent == null) {
            return;
        }

        agentAsterisk.login(agent, data.getString("exten"), null);
    }

    private void checkAgentLogoff(JSONObject data, String action) {
        Util.sendLog("LOGOFF", getSocketClient(), data.toString());

        AgentAsterisk agentAsterisk = new AgentAsterisk();

        Agent agent = ControllerAgent.instance().findByExten(data.getString("agent"));

        if (agent == null) {
            return;
        }

        agentAsterisk.logoff(agent);
    }

    /**
     * "reason" is read through toString() and parsed, so both 3 and "3" work, while a non-numeric
     * value throws NumberFormatException.
     */
    private void checkAgentPause(JSONObject data, String action) {
        Util.sendLog("PAUSEALL", getSocketClient(), data.toString());

        AgentAsterisk agentAsterisk = new AgentAsterisk();

        Agent agent = ControllerAgent.instance().findByExten(data.getString("agent"));

        if (agent == null) {
            return;
        }

        agentAsterisk.pauseAgent(agent, Integer.parseInt(data.get("reason").toString()));
    }

    private void checkAgentUnPause(JSONObject data, String action) {
        Util.sendLog("UNPAUSEALL", getSocketClient(), data.toString());

        AgentAsterisk agentAsterisk = new AgentAsterisk();
        Agent agent = ControllerAgent.instance().findByExten(data.getString("agent"));

        if (agent == null) {
            return;
        }

        // Passes false as the second flag to unPauseAgent.
        agentAsterisk.unPauseAgent(agent, false);
    }

    /**
     * Both the agent and the queue must resolve by extension; if either is unknown, nothing is
     * done and nothing is sent back.
     */
    public void checkAddQueue(JSONObject data, String action) {
        Util.sendLog("ADDINQUEUE", getSocketClient(), data.toString());

        AgentAsterisk agentAsterisk = new AgentAsterisk();

        Agent agent = ControllerAgent.instance().findByExten(data.getString("agent"));
        if (agent == null) {
            return;
        }

        Queue queue = ControllerQueue.instance().findByExten(data.getString("queue"));
        if (queue == null) {
            return;
        }

        agentAsterisk.addAgentInQueue(agent, queue, null);
    }

    /**
     * Mirrors checkAddQueue with the same lookups, removing the agent from the queue instead.
     */
    public void checkRemoveQueue(JSONObject data, String action) {
        Util.sendLog("REMOVEINQUEUE", getSocketClient(), data.toString());

        AgentAsterisk agentAsterisk = new AgentAsterisk();

        Agent agent = ControllerAgent.instance().findByExten(data.getString("agent"));
        if (agent == null) {
            return;
        }

        Queue queue = ControllerQueue.instance().findByExten(data.getString("queue"));
        if (queue == null) {
            return;
        }

        agentAsterisk.removeAgentInQueue(agent, queue);
    }

    /**
     * Always returns true. Only the first "init" on an inactive client records client details;
     * later calls return at once.
     */
    private boolean checkInit(JSONObject data, String action) {
        if (this.getSocketClient().isActive()) {
            return true;
        }

        if (action.equals("init")) {
            // The client is marked active before the database work, so a failed lookup or merge
            // still leaves it active and a repeated "init" will not retry.
            this.getSocketClient().setActive(true);

            DaoSocketConnection daoSocketConnection = new DaoSocketConnection();

            try {
                SocketConnection socketConnection = daoSocketConnection.findByPort(getSocketClient().getSocket().getPort());

                if (socketConnection != null) {
                    // Each missing piece of the server chain throws a named NullPointerException,
                    // so the WARNING branch logs exactly which piece was null.
                    if (getSocketClient().getSocketServer() == null) {
                        throw new NullPointerException("SocketServer");
                    }
                    if (getSocketClient().getSocketServer().getServerType() == null) {
                        throw new NullPointerException("SocketServer.getServerType");
                    }
                    if (getSocketClient().getSocketServer().getServerType().name() == null) {
                        throw new NullPointerException("SocketServer.getServerType.name");
                    }
                    socketConnection.setType(getSocketClient().getSocketServer().getServerType().name());
                    // A missing "version", "hostname" or "user" key throws from getString and
                    // lands in the generic SEVERE branch, skipping the merge.
                    socketConnection.setVersion(data.getString("version"));
                    socketConnection.setHostname(data.getString("hostname"));
                    socketConnection.setUsername(data.getString("user"));

                    // The same values are copied onto the in-memory client so later code can read
                    // them without a database query.
                    getSocketClient().setHostname(data.getString("hostname"));
                    getSocketClient().setWinUsername(data.getString("user"));
                    getSocketClient().setVersion(data.getString("version"));
                    daoSocketConnection.merge(socketConnection);
                }
            } catch (NullPointerException ex) {
                MyLogger.getLogger(this.getClass().getSimpleName()).log(Level.WARNING, "SocketClientReceiveAgent_old : checkInit : NullPointerException : " + ex.getMessage(), ex);
                ex.printStackTrace();
            } catch (Exception ex) {
                MyLogger.getLogger(SocketClientReceiveSupervisor.class.getName()).log(Level.SEVERE, "SocketClientReceiveAgent_old : checkInit : " + ex.getMessage(), ex);
            }
        }

        return true;
    }

}
