/*
 * Interprets the JSON actions an agent client sends, once SocketClientReceive has split them from
 * the stream. Every message passes through OnData, which applies a fixed sequence of gates. First
 * an init handshake matches the connection to its stored row and marks the client active. Then a
 * Login checks username and password, sends back a token and server settings, and marks the client
 * logged. Last, any agent named in the data must be the one logged in. Only then are queue, pause,
 * unpause, login and logoff requests handed to AgentAsterisk; a Ping is answered once the client
 * is active, even before Login.
 */
package phone2b.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Level;

import org.json.JSONObject;

import phone2b.asterisk.AgentAsterisk;
import phone2b.control.ControllerAgent;
import phone2b.control.ControllerQueue;
import phone2b.dao.DaoAgentPermissions;
import phone2b.dao.DaoContactCampaingPhone;
import phone2b.dao.DaoGlobals;
import phone2b.dao.DaoSocketConnection;
import phone2b.entity.Agent;
import phone2b.entity.AgentPermissions;
import phone2b.entity.Globals;
import phone2b.entity.Queue;
import phone2b.entity.SocketConnection;
import phone2b.types.ServerType;
import phone2b.util.MyLogger;
import phone2b.util.Util;

public class SocketClientReceiveAgent extends SocketClientReceive {

    // The exten of the agent whose secret this client gave at Login.
    private String loggedAgent;

    public SocketClientReceiveAgent(SocketClient socketClient) {
        super(socketClient);
    }

    /**
     * Example: after a good init but no Login, an agentPause passes checkInit and also checkLogin,
     * which lets non-login actions through, but is dropped by the isLogged test below.
     */
    @Override
    public void OnData(String action, JSONObject data) {
        System.out.print("[ GET  ][ AGENT ] " + this.getSocketClient().getUsername() + " - ");
        System.out.println(action + " " + shown(data));

        if (!checkInit(data, action)) {
            return;
        }

        // A successful init ends here, so init itself never reaches checkLogin from this method.
        if (action.equals("init")) {
            return;
        }

        // Its result is not used; whether to go on is read from isLogged just below, which a
        // successful Login has set.
        checkLogin(data, action);

        if ((!this.getSocketClient().isLogged())
                && (!action.equals("Ping"))) {
            return;
        }

        // An agent acts on itself alone: an action that names another agent is ignored.
        if ((data.has("agent")) && (!data.get("agent").toString().equals(this.loggedAgent))) {
            return;
        }

        // Actions not listed, Login among them, fall to default and do nothing more.
        switch (action) {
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
            default:
                break;
        }
    }

    /**
     * Returns true at once for a client already active; otherwise only an init message can make it
     * true, and any other action gives false and is dropped.
     */
    public boolean checkInit(JSONObject data, String action) {
        // check application
        // check exists socketconnection
        // update socketconnection

        if (this.getSocketClient().isActive()) { // Já foi identificado
            return true;
        }

        // verificar application 
        if (action.equals("init")) {
            // Compared without regard to case with the name of the server type, so an application
            // of Agent matches AGENT.
            if (!data.get("application").toString().toLowerCase().equals(this.getSocketClient().getSocketServer().getServerType().name().toLowerCase())) {
                MyLogger.getLogger(this.getClass().getName()).log(Level.WARNING, "Aplicação inválida");
                return false;
            }

            DaoSocketConnection daoSocketConnection = new DaoSocketConnection();

            try {
                // verificar cliente
                SocketConnection socketConnection = daoSocketConnection.findByPort(this.getSocketClient().getSocket().getPort());
                // The row was looked up by the client's remote port alone; with none the client
                // stays inactive and a later init is checked anew.
                if (socketConnection == null) {
                    return false;
                }

                // **************************************
                // ATUALIZAR CONEXAO
                // **************************************
                if (this.getSocketClient().getSocketServer() == null) {
                    throw new NullPointerException("SocketServer");
                }
                if (this.getSocketClient().getSocketServer().getServerType() == null) {
                    throw new NullPointerException("SocketServer.getServerType");
                }
                if (this.getSocketClient().getSocketServer().getServerType().name() == null) {
                    throw new NullPointerException("SocketServer.getServerType.name");
                }
                // JSONObject.get throws when a key is missing, so an init lacking version,
                // hostname, username or user ends in the general catch and returns false.
                socketConnection.setType(this.getSocketClient().getSocketServer().getServerType().name());
                socketConnection.setVersion(data.get("version").toString());
                socketConnection.setHostname(data.get("hostname").toString());
                socketConnection.setUsername(data.get("username").toString());

                this.getSocketClient().setUsername(data.get("username").toString());
                this.getSocketClient().setHostname(data.get("hostname").toString());
                this.getSocketClient().setWinUsername(data.get("user").toString());
                this.getSocketClient().setVersion(data.get("version").toString());

                daoSocketConnection.merge(socketConnection);
                // Set only after the merge has succeeded; if the merge throws, the client stays
                // inactive.
                this.getSocketClient().setActive(true);

                return true;
            } catch (NullPointerException ex) {
                MyLogger.getLogger(this.getClass().getSimpleName()).log(Level.WARNING, "SocketClientReceiveAgent::checkInit : NullPointerException : " + ex.getMessage(), ex);
                ex.printStackTrace();
                return false;
            } catch (Exception ex) {
                MyLogger.getLogger(SocketClientReceiveSupervisor.class.getName()).log(Level.SEVERE, "SocketClientReceiveAgent : checkInit : " + ex.getMessage(), ex);
                return false;
            }
        }

        return false;
    }

    /**
     * Returns true for a client already logged and for any action other than Login or init. For
     * those two it authenticates, refuses a second session, marks the client logged, queues the
     * token reply, sends campaign data and records the login on the connection row.
     */
    public boolean checkLogin(JSONObject data, String action) {
        // verifica se já fez login
        // verifica login
        // criar um token
        // atualiza informações no banco (apenas user)

        if (this.getSocketClient().isLogged()) {
            return true;
        }

        if ((!action.equals("Login"))
                && (!action.equals("init"))) {
            return true;
        }

        ControllerAgent controllerAgent = new ControllerAgent();
        Agent agent = null;
        // Values are trimmed and a blank one counts as missing; with either missing no lookup is
        // made and the reply is error 103.
        String username = ((data.has("username")) && (data.get("username") != null) && (!data.get("username").toString().trim().isEmpty()) ? data.get("username").toString().trim() : null);
        String password = ((data.has("password")) && (data.get("password") != null) && (!data.get("password").toString().trim().isEmpty()) ? data.get("password").toString().trim() : null);

        if ((username != null) && (password != null)) {
            agent = ControllerAgent.instance().findByPassword(username, password);
        }
        JSONObject envio = new JSONObject();
        JSONObject dados = new JSONObject();

        if (agent == null) {
            envio.put("action", "erro");
            envio.put("priority", 1);
            dados.put("code", 103);
            dados.put("msg", "Usuário ou senha inválida");
            envio.put("data", dados);
            this.getSocketClient().getSender().add(envio.toString());
            return false;
        }

        SocketConnection socketConnection = null;
        DaoSocketConnection daoSocketConnection = new DaoSocketConnection();
        // Any row for this username from the same remote address means a session already exists,
        // answered with error 104; unlike 103 that reply carries no priority.
        socketConnection = daoSocketConnection.findUserConnect(username, this.getSocketClient().getSocket().getInetAddress().getHostAddress());
        if (socketConnection != null) {
            envio.put("action", "erro");
            dados.put("code", 104);
            dados.put("msg", "Já possui uma sessão logada com esse usuário");
            envio.put("data", dados);
            this.getSocketClient().getSender().add(envio.toString());
            return false;
        }

        // The login takes effect here; the steps below may still return false, but they never
        // clear it.
        this.getSocketClient().setLogged(true);
        // Setting loggedAgent is what lets OnData accept actions whose agent key names this exten.
        this.loggedAgent = agent.getExten();
        // A username given at init is kept; only when none is set does the exten take its place.
        if (this.getSocketClient().getUsername() == null) {
            this.getSocketClient().setUsername(agent.getExten());
        }

        String token = agent.getExten() + "#" + agent.getEmail();

        // envia o token para o client
        envio.put("action", "token");
        envio.put("priority", 1);
        dados.put("idagent", agent.getIdagent());
        dados.put("token", token);
        SimpleDateFormat formatador = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String atual = formatador.format(new Date());

        DaoGlobals daoGlobals = new DaoGlobals();
        // The database address is CALLCENTER_SERVER, or SIP_HOST when that row is missing or its
        // value is null or empty.
        Globals globals = daoGlobals.findByVar("CALLCENTER_SERVER");
        if ((globals == null)
                || (globals.getValue() == null)
                || (globals.getValue().isEmpty())) {
            globals = daoGlobals.findByVar("SIP_HOST");
        }
        dados.put("date", atual);
        dados.put("database", globals.getValue());

        // With no mirror row the mirror repeats the database value; a row that exists is used
        // whatever its value.
        globals = daoGlobals.findByVar("CALLCENTER_SERVER_MIRROR");
        if (globals == null) {
            dados.put("database_mirror", dados.get("database"));
        } else {
            dados.put("database_mirror", globals.getValue());
        }

        envio.put("data", dados);
        this.getSocketClient().getSender().add(envio.toString());

        // Campaign data is pushed only after the token reply has been queued to this client.
        afterLogin(agent.getExten());

        // The connection row is found again by port so the login name can be stored as its
        // fullname.
        try {
            // atualizar a conexão
            socketConnection = daoSocketConnection.findByPort(this.getSocketClient().getSocket().getPort());
            if (socketConnection == null) {
                return false;
            }

            socketConnection.setFullname(username);

            if (this.getSocketClient() == null) {
                this.getSocketClient().setUsername(username);
            }

            daoSocketConnection.merge(socketConnection);

            return true;
        } catch (NullPointerException ex) {
            MyLogger.getLogger(this.getClass().getSimpleName()).log(Level.WARNING, "SocketClientReceiveAgent::checkLogin : NullPointerException : " + ex.getMessage(), ex);
            ex.printStackTrace();
            return false;
        } catch (Exception ex) {
            MyLogger.getLogger(this.getClass().getSimpleName()).log(Level.SEVERE, "SocketClientReceiveAgent::checkLogin : " + ex.getMessage(), ex);
            return false;
        }
    }

    /**
     * Logs the request, then logs the agent named in agent into the PBX at the extension given in
     * exten. An unknown agent is ignored, and a missing key throws a JSONException that parseData
     * catches and logs.
     */
    public void checkAgentLogin(JSONObject data, String action) {
        Util.sendLog("LOGIN", this.getSocketClient(), data.toString());

        AgentAsterisk agentAsterisk = new AgentAsterisk();
        Agent agent = ControllerAgent.instance().findByExten(data.get("agent").toString());

        if (agent == null) {
            return;
        }

        agentAsterisk.login(agent, data.get("exten").toString(), null);
    }

    /**
     * Looks up the agent's campaign phone information and, when there is any, sends it as
     * UpdateCamp through the agent server addressed by this exten.
     */
    public void afterLogin(String agent) {
        DaoContactCampaingPhone daoContactCampaingPhone = new DaoContactCampaingPhone();
        JSONObject data = daoContactCampaingPhone.getCampaignPhoneInfoWithEvent(agent);
        if (data == null) {
            return;
        }

        String event = data.get("event").toString();

        JSONObject envio = new JSONObject();
        envio.put("action", "UpdateCamp");
        envio.put("data", data);
        SocketServerFactory.get(ServerType.AGENT).send(envio.toString(), agent);
    }

    /**
     * Both agent and queue must be found by exten or nothing is done; penalty must parse as an
     * int, or the NumberFormatException ends up logged by parseData.
     */
    public void checkAddQueue(JSONObject data, String action) {
        Util.sendLog("ADDINQUEUE", this.getSocketClient(), data.toString());

        AgentAsterisk agentAsterisk = new AgentAsterisk();
        Agent agent = ControllerAgent.instance().findByExten(data.get("agent").toString());

        if (agent == null) {
            return;
        }

        Queue queue = ControllerQueue.instance().findByExten(data.get("queue").toString());

        if (queue == null) {
            return;
        }

        agentAsterisk.addAgentInQueue(agent, queue, Integer.parseInt(data.get("penalty").toString()));
    }

    public void checkRemoveQueue(JSONObject data, String action) {
        Util.sendLog("REMOVEINQUEUE", this.getSocketClient(), data.toString());

        AgentAsterisk agentAsterisk = new AgentAsterisk();

        Agent agent = ControllerAgent.instance().findByExten(data.get("agent").toString());

        if (agent == null) {
            return;
        }

        Queue queue = ControllerQueue.instance().findByExten(data.get("queue").toString());

        if (queue == null) {
            return;
        }

        agentAsterisk.removeAgentInQueue(agent, queue);

        // After leaving the queue, a paused agent with no online permission rows left is unpaused.
        // An UpdateQuery with the agent's fields, tagged reference Agent and method update, is
        // then passed to the one-argument send of this server type.
        if (agent.getPaused().equals("1")) {
            DaoAgentPermissions daoAgentPermissions = new DaoAgentPermissions();
            ArrayList<AgentPermissions> listAP = daoAgentPermissions.findOnline(agent.getIdagent());
            if (listAP.size() == 0) {
                agentAsterisk.unPauseAgent(agent, true, true);

                JSONObject envio = new JSONObject();
                envio.put("action", "UpdateQuery");
                envio.put("data", new JSONObject(agent).put("reference", "Agent").put("method", "update"));
                SocketServerFactory.get(this.getSocketClient().getSocketServer().getServerType()).send(envio.toString());
            }
        }
    }

    /**
     * An unknown exten is ignored; otherwise the agent is logged off in the PBX.
     */
    public void checkAgentLogoff(JSONObject data, String action) {
        Util.sendLog("LOGOFF", this.getSocketClient(), data.toString());
        AgentAsterisk agentAsterisk = new AgentAsterisk();
        Agent agent = ControllerAgent.instance().findByExten(data.get("agent").toString());

        if (agent == null) {
            return;
        }

        agentAsterisk.logoff(agent);
    }

    public void checkAgentPause(JSONObject data, String action) {
        Util.sendLog("PAUSEALL", this.getSocketClient(), data.toString());

        AgentAsterisk agentAsterisk = new AgentAsterisk();
        Agent agent = ControllerAgent.instance().findByExten(data.get("agent").toString());

        if (agent == null) {
            return;
        }

        // The reason must parse as an int; otherwise the NumberFormatException is caught and
        // logged by parseData.
        agentAsterisk.pauseAgent(agent, Integer.parseInt(data.get("reason").toString()));
    }

    public void checkAgentUnPause(JSONObject data, String action) {
        Util.sendLog("UNPAUSEALL", this.getSocketClient(), data.toString());

        AgentAsterisk agentAsterisk = new AgentAsterisk();
        Agent agent = ControllerAgent.instance().findByExten(data.get("agent").toString());

        if (agent == null) {
            return;
        }

        // Uses the opposite test to removeQueue: a paused agent is unpaused with the
        // three-argument call, and the update sent, only while it still has online permission
        // rows. A paused agent with none gets no call, and an agent not paused gets the
        // two-argument call.
        if (agent.getPaused().equals("1")) {
            DaoAgentPermissions daoAgentPermissions = new DaoAgentPermissions();
            ArrayList<AgentPermissions> listAP = daoAgentPermissions.findOnline(agent.getIdagent());
            if (listAP.size() > 0) {
                agentAsterisk.unPauseAgent(agent, false, true);

                JSONObject envio = new JSONObject();
                envio.put("action", "UpdateQuery");
                envio.put("data", new JSONObject(agent).put("reference", "Agent").put("method", "update"));
                SocketServerFactory.get(this.getSocketClient().getSocketServer().getServerType()).send(envio.toString());
            }
        } else {
            agentAsterisk.unPauseAgent(agent, false);
        }
    }

    /**
     * Answers only this client, with pong at priority 2 and an empty data object.
     */
    public void checkPing(JSONObject data, String action) {
        JSONObject envio = new JSONObject();
        envio.put("action", "pong");
        envio.put("priority", 2);
        envio.put("data", new JSONObject());

        this.getSocketClient().getSender().add(envio.toString());
    }

}
