/*
 * Drives agent login, logoff, queue membership and pauses by sending Asterisk CLI commands through
 * AsteriskUtil.execute. Each command counts as done only when the first output line holds an
 * expected phrase; otherwise the method returns and stores nothing. On success the Agent goes to
 * ControllerAgent.merge and each per-queue AgentPermissions row is merged through its DAO. The
 * chain runs login to addAgent to addAgentInQueue, and logoff to removeAgent to
 * removeAgentInQueue. A "virtual" unpause only writes queue log rows and sends no command.
 */
package phone2b.asterisk;

import java.util.Date;
import java.util.List;
import java.util.logging.Level;

import phone2b.control.ControllerAgent;
import phone2b.control.ControllerQueue;
import phone2b.dao.DaoAgentPermissions;
import phone2b.dao.DaoGlobals;
import phone2b.dao.DaoQueueLogNew;
import phone2b.entity.Agent;
import phone2b.entity.AgentPermissions;
import phone2b.entity.Globals;
import phone2b.entity.Queue;
import phone2b.entity.QueueLogNew;
import phone2b.util.AsteriskUtil;
import phone2b.util.MyLogger;

public class AgentAsterisk {
    
    /**
     * Returns without action when the agent is paused ("1") or already logged in (1).
     */
    public void login(Agent agent, String ramal, String penalidade)
    {
        if ( agent.getPaused().equals("1") )
            return;
        
        if ( agent.getLogin() == 1 )
            return;
        
        // An empty extension falls back to the stored interface. For example, "" with interface1
        // "2001" logs in on 2001.
        ramal = ramal.length() == 0 ? agent.getInterface1() : ramal;
        
        // Logs off any agent already bound to this interface, so that interface ends up with only
        // the agent being logged in.
        disconectInterface(ramal);
        
        List<String> cmd = AsteriskUtil.execute("agent login Agent/"+agent.getExten()+" in "+ramal+"@pbxip-ext-members");
        
        // Agent state is changed and saved only when Asterisk answers with "Log in".
        if ( cmd.isEmpty() || cmd.get(0).indexOf("Log in") == -1 )
            return;

        agent.setLogin(1);
        agent.setInterface1(ramal);
        agent.setLastLogin(new Date());

        try {
            ControllerAgent.instance().merge(agent);
        } catch (Exception ex) {
            MyLogger.getLogger(AgentAsterisk.class.getName()).log(Level.SEVERE, "login : "+ex.getMessage(), ex);
        }
        
        // Null penalty and null queues make addAgent use the agent's permission rows, with each
        // row's own penalty.
        addAgent(agent, null, null);
        
    }
    
    /**
     * Returns when the agent is not logged in. A given queue list is joined as-is with one penalty
     * and skips the permission table. Otherwise each permission row whose autologin is not "0"
     * decides a queue.
     */
    public void addAgent(Agent agent, Integer penalty, List<Queue> queues)
    {
        if ( agent.getLogin() == 0)
            return;
        
        Queue queue;
        
        if ( queues != null )
        {
            for (Queue queue1 : queues) {
                addAgentInQueue(agent, queue1, penalty);
            }
            
            return;
        }
        
        DaoAgentPermissions daoAgentPermissions = new DaoAgentPermissions();
        List<AgentPermissions> listAgentPermissions = daoAgentPermissions.findByIdagent(agent.getIdagent(), true);
        
        for( AgentPermissions agentPermissions : listAgentPermissions )
        {
            if ( agentPermissions.getAutologin().equals("0") )
                continue;
            
            queue = ControllerQueue.instance().findByIdqueue(agentPermissions.getIdqueue());
            
            addAgentInQueue(agent, queue, penalty);
            
        }
    }
    
    public void addAgentInQueue(Agent agent, Queue queue, Integer penalty)
    {
        // A null penalty is read from the agent's row for this queue, or is 1 when there is no
        // row. So penalty is never null by the time the command is built.
        if ( penalty == null )
        {
            AgentPermissions agentPermissions = new DaoAgentPermissions().findByIdqueueAndIdagent(queue.getIdqueue(), agent.getIdagent());
            penalty = agentPermissions != null ? agentPermissions.getPenalty().intValue() : 1;
        }
        
        // Example: exten 300, queue 5000, penalty 2, interface 2001 gives: queue add member
        // Agent/300 to 5000 penalty 2 as "Agente_300" state_interface SIP/2001.
        List<String> cmd = AsteriskUtil.execute("queue add member Agent/"+agent.getExten()+" to "+queue.getExten()+
                        (penalty != null ? " penalty "+penalty+" as \"Agente_"+agent.getExten()+"\""+
                         (agent.getInterface1().length() > 0 ? " state_interface SIP/"+agent.getInterface1() : "") 
                         : ""));
        
        // "Already there" counts as success, so re-adding a member still sets login=1 on its row.
        if ( cmd.isEmpty() || (cmd.get(0).indexOf("Added interface") == -1 && cmd.get(0).indexOf("Already there") == -1) )
            return;
        
        DaoAgentPermissions daoAgentPermissions = new DaoAgentPermissions();
        AgentPermissions agentPermissions = daoAgentPermissions.findByIdqueueAndIdagent(queue.getIdqueue(), agent.getIdagent());
        
        // With no permission row, the agent stays a member in Asterisk but no login flag is
        // stored.
        if ( agentPermissions == null )
            return;
        
        try {
            agentPermissions.setLogin(1);
            daoAgentPermissions.merge(agentPermissions);
        } catch (Exception ex) {
            MyLogger.getLogger(AgentAsterisk.class.getName()).log(Level.SEVERE, "addAgentInQueue : "+ex.getMessage(), ex);
        }
    }
    
    /**
     * Removes queue memberships before the agent logoff. On "Logging out", login, pause and
     * interface are cleared and the logoff time is stored.
     */
    public void logoff(Agent agent)
    {
        if ( agent.getPaused().equals("1") );
            //pausar agente primeiro
        
        if ( agent.getLogin() == 0 )
            return;
        
        removeAgent(agent);
        
        List<String> cmd = AsteriskUtil.execute("agent logoff Agent/"+agent.getExten());
        
        if ( cmd.isEmpty() || cmd.get(0).indexOf("Logging out") == -1 )
            return;

        try {
            agent.setLogin(0);
            agent.setPaused("0");
            agent.setInterface1("");
            agent.setLastLogoff(new Date());
            ControllerAgent.instance().merge(agent);
        } catch (Exception ex) {
            MyLogger.getLogger(AgentAsterisk.class.getName()).log(Level.SEVERE, "logoff : "+ex.getMessage(), ex);
        }
    }

    public void removeAgent(Agent agent)
    {
        if ( agent.getLogin() != 1 )
            return;
            
        // Visits the agent's online queues from highest penalty to lowest.
        List<Queue> queues = ControllerQueue.instance().getQueueOnline(agent, "ag.penalty DESC");

        for( Queue queue : queues )
        {
            removeAgentInQueue(agent, queue);
        }
    }
    
    public void removeAgentInQueue(Agent agent, Queue queue)
    {
        // A paused agent gets a virtual unpause for this queue first. That writes an UNPAUSE log
        // row and sends no command.
        if ( agent.getPaused().equals("1") )
            unPauseAgentInQueue(agent, queue, true);

        List<String> cmd = AsteriskUtil.execute("queue remove member Agent/"+agent.getExten()+" from "+queue.getExten());
                
        if ( cmd.isEmpty() || cmd.get(0).indexOf("Removed interface") == -1 )
            return;
        
        DaoAgentPermissions daoAgentPermissions = new DaoAgentPermissions();
        
        try {

            AgentPermissions agentPermissions = daoAgentPermissions.findByIdqueueAndIdagent(queue.getIdqueue(), agent.getIdagent());
            agentPermissions.setLogin(0);
            agentPermissions.setPaused(0);
            daoAgentPermissions.merge(agentPermissions);

        } catch (Exception ex) {
                        
            MyLogger.getLogger(AgentAsterisk.class.getName()).log(Level.SEVERE, "removeAgentInQueue : "+ex.getMessage(), ex);
            
        }
    }
    
    /**
     * Returns for a logged-out agent. An already-paused agent is first virtually unpaused, which
     * writes log rows but leaves the Agent record alone, and is then paused in every queue with
     * the new reason.
     */
    public void pauseAgent(Agent agent, int reason)
    {
        if ( agent.getLogin() == 0 )
            return;
        
        if ( agent.getPaused().equals("1") )
            unPauseAgent(agent, true);
        
        DaoGlobals daoGlobals = new DaoGlobals();
        Globals globals = daoGlobals.findByVar("SYSTEM_VERSION");
        
        String auxCmd = "queue pause member Agent/"+agent.getExten()+" in all "+reason;
        
        // SYSTEM_VERSION "2" selects the newer syntax. For exten 300 and reason 3 this gives
        // "queue pause member Agent/300 queue all reason 3"; otherwise it is "queue pause member
        // Agent/300 in all 3".
        if ( globals != null && globals.getValue().equals("2") )
            auxCmd = "queue pause member Agent/"+agent.getExten()+" queue all reason "+reason;
        
        List<String> cmd = AsteriskUtil.execute(auxCmd);
                
        // Either phrase counts as success, covering the output of both command syntaxes.
        if ( cmd.isEmpty() || (!cmd.get(0).contains("Pausing Queue Member") && !cmd.get(0).contains("paused interface") ) )
            return;
        
        try {
            
        
            DaoAgentPermissions daoAgentPermissions = new DaoAgentPermissions();
            List<AgentPermissions> listAgentPermission = daoAgentPermissions.findOnline(agent.getIdagent());
            
            // A failed merge on one row is logged, and the loop goes on to the next row.
            for( AgentPermissions agentPermission : listAgentPermission )
            {
                agentPermission.setPaused(1);

                try {
                    daoAgentPermissions.merge(agentPermission);
                } catch (Exception ex) {
                    MyLogger.getLogger(AgentAsterisk.class.getName()).log(Level.SEVERE, "pauseAgent->1 : "+ex.getMessage(), ex);
                }
            }
            
                        
            // The Agent is marked paused only after the permission rows, storing the reason id and
            // the pause time.
            agent.setPaused("1");
            agent.setIdPause(reason);
            agent.setLastPause(new Date());
            
            ControllerAgent.instance().merge(agent);
                        
        } catch (Exception ex) {
            MyLogger.getLogger(AgentAsterisk.class.getName()).log(Level.SEVERE, "pauseAgent->2 : "+ex.getMessage(), ex);
        }
    }
    
    /**
     * Pauses one queue only. It returns early when there is no permission row or the row is
     * already paused, and the command syntax follows SYSTEM_VERSION as in pauseAgent.
     */
    public void pauseAgentInQueue(Agent agent, Queue queue, int reason)
    {
        DaoAgentPermissions daoAgentPermissions = new DaoAgentPermissions();
        AgentPermissions agentPermissions = daoAgentPermissions.findByIdqueueAndIdagent(queue.getIdqueue(), agent.getIdagent());
        
        if ( agentPermissions == null || agentPermissions.getPaused() == 1 )
            return;
        
        DaoGlobals daoGlobals = new DaoGlobals();
        Globals globals = daoGlobals.findByVar("SYSTEM_VERSION");
        
        String auxCmd = "queue pause member Agent/"+agent.getExten()+" in "+queue.getExten()+" "+reason;
        
        if ( globals != null && globals.getValue().equals("2") )
            auxCmd = "queue pause member Agent/"+agent.getExten()+" queue "+queue.getExten()+" reason "+reason;
        
        List<String> cmd = AsteriskUtil.execute(auxCmd);

        if ( cmd.isEmpty() || (!cmd.get(0).contains("Pausing Queue Member") && !cmd.get(0).contains("paused interface") ) )
            return;
        
        try {

        
            agentPermissions.setPaused(1);

            try {
                daoAgentPermissions.merge(agentPermissions);
            } catch (Exception ex) {
                MyLogger.getLogger(AgentAsterisk.class.getName()).log(Level.SEVERE, "pauseAgentInQueue->1 : "+ex.getMessage(), ex);
            }

            agent.setPaused("1");
            agent.setIdPause(reason);
            agent.setLastPause(new Date());

            ControllerAgent.instance().merge(agent);
                        
        } catch (Exception ex) {
            MyLogger.getLogger(AgentAsterisk.class.getName()).log(Level.SEVERE, "pauseAgentInQueue->2 : "+ex.getMessage(), ex);
        }
    }
    
    /**
     * Leaves the Agent record untouched on the virtual path.
     */
    public void unPauseAgent(Agent agent, boolean virtual)
    {
        unPauseAgent(agent, virtual, false);
    }
    
    /**
     * Virtual mode writes one UNPAUSEALL log row and then one UNPAUSE row per online queue, in
     * ascending penalty order, and sends no command. If the UNPAUSEALL save fails, the method
     * returns at once. Non-virtual mode sends an unpause for all queues and clears paused on the
     * online permission rows.
     */
    public void unPauseAgent(Agent agent, boolean virtual, boolean updateAgentVirtual)
    {
        if ( virtual )
        {
            try {
                QueueLogNew queueLogNew = new QueueLogNew();
                // The queue log time is in epoch seconds, narrowed to int.
                queueLogNew.setTime( (int) (new Date().getTime() / 1000) );
                queueLogNew.setCallid("NONE");
                queueLogNew.setQueuename("NONE");
                queueLogNew.setAgent("Agente_"+agent.getExten());
                queueLogNew.setEvent("UNPAUSEALL");
                queueLogNew.setData("");
                
                DaoQueueLogNew daoQueueLogNew = new DaoQueueLogNew();
                daoQueueLogNew.save(queueLogNew);
            } catch (Exception ex) {
                MyLogger.getLogger(AgentAsterisk.class.getName()).log(Level.SEVERE, "unPauseAgent : "+ex.getMessage(), ex);
                return;
            }
            
            List<Queue> queues = ControllerQueue.instance().getQueueOnline(agent, "ag.penalty ASC");
            
            for (Queue queue : queues)
            {
                unPauseAgentInQueue(agent, queue, true);
            }
        }
        else {
            DaoGlobals daoGlobals = new DaoGlobals();
            Globals globals = daoGlobals.findByVar("SYSTEM_VERSION");
            
            String auxCmd = "queue unpause member Agent/"+agent.getExten()+" in all ";
        
            if ( globals != null && globals.getValue().equals("2") )
                auxCmd =  "queue unpause member Agent/"+agent.getExten()+" queue all";

            List<String> cmd = AsteriskUtil.execute(auxCmd);

            if ( cmd.isEmpty() || (cmd.get(0).indexOf("UnPausing Queue Member") == -1 && cmd.get(0).indexOf("unpaused interface") == -1) )
                return;

            DaoAgentPermissions daoAgentPermissions = new DaoAgentPermissions();
            List<AgentPermissions> listAgentPermission = daoAgentPermissions.findOnline(agent.getIdagent());

            for ( AgentPermissions agentPermission : listAgentPermission )
            {
                agentPermission.setPaused(0);

                try {
                    daoAgentPermissions.merge(agentPermission);
                } catch (Exception ex) {
                    MyLogger.getLogger(AgentAsterisk.class.getName()).log(Level.SEVERE, "unPauseAgent->1 : "+ex.getMessage(), ex);
                }
            }
        }
        
        // The Agent is cleared for a real unpause, or for a virtual one when updateAgentVirtual is
        // true. A real unpause whose command failed has already returned, so the agent stays
        // paused.
        if ( virtual == false || updateAgentVirtual )
        {
            try {
                agent.setPaused("0");
                agent.setIdPause(null);
                agent.setLastUnpause(new Date());

                ControllerAgent.instance().merge(agent);
            } catch (Exception ex) {
                MyLogger.getLogger(AgentAsterisk.class.getName()).log(Level.SEVERE, "unPauseAgent->2 : "+ex.getMessage(), ex);
            }
        }
    }
    /**
     * The virtual path only logs an UNPAUSE row for this queue and returns, whatever the agent's
     * state. The real path returns when the agent is not paused and only then sends the command.
     */
    public void unPauseAgentInQueue(Agent agent, Queue queue, boolean virtual)
    {
        if ( virtual )
        {

            try {
                QueueLogNew queueLogNew = new QueueLogNew();
                queueLogNew.setTime( (int) (new Date().getTime() / 1000) );
                queueLogNew.setCallid("NONE");
                queueLogNew.setQueuename(queue.getExten());
                queueLogNew.setAgent("Agente_"+agent.getExten());
                queueLogNew.setEvent("UNPAUSE");
                queueLogNew.setData("");
                
                DaoQueueLogNew daoQueueLogNew = new DaoQueueLogNew();
                daoQueueLogNew.save(queueLogNew);
            } catch (Exception ex) {
                MyLogger.getLogger(AgentAsterisk.class.getName()).log(Level.SEVERE, "unPauseAgentInQueue->1 : "+ex.getMessage(), ex);
            }
            
            return;
        }
        
        if ( agent.getPaused().equals("0") )
            return;
        
        DaoGlobals daoGlobals = new DaoGlobals();
        Globals globals = daoGlobals.findByVar("SYSTEM_VERSION");
        
        String auxCmd = "queue unpause member Agent/"+agent.getExten()+" in "+queue.getExten();
        
        if ( globals != null && globals.getValue().equals("2") )
            auxCmd = "queue unpause member Agent/"+agent.getExten()+" queue "+queue.getExten();
        
        List<String> cmd = AsteriskUtil.execute(auxCmd);

        if ( cmd.isEmpty() || (!cmd.get(0).contains("UnPausing Queue Member") && !cmd.get(0).contains("unpaused interface") ) )
            return;
        
        
        try {

            DaoAgentPermissions daoAgentPermissions = new DaoAgentPermissions();
            AgentPermissions agentPermission = daoAgentPermissions.findByIdqueueAndIdagent(queue.getIdqueue(), agent.getIdagent());
            agentPermission.setPaused(0);

            try {
                daoAgentPermissions.merge(agentPermission);
            } catch (Exception ex) {
                MyLogger.getLogger(AgentAsterisk.class.getName()).log(Level.SEVERE, "unPauseAgentInQueue->2 : "+ex.getMessage(), ex);
            }

            // After a queue unpause, the whole Agent record is marked unpaused, even though other
            // queue rows may still be paused.
            agent.setPaused("0");
            agent.setIdPause(null);
            agent.setLastUnpause(new Date());

            ControllerAgent.instance().merge(agent);
        } catch (Exception ex) {
            MyLogger.getLogger(AgentAsterisk.class.getName()).log(Level.SEVERE, "unPauseAgentInQueue->3 : "+ex.getMessage(), ex);
        }
    }

    
    
    public void setAgentAsteriskDb(String agent)
    {
    }
    
    public void setAgentAsteriskDb()
    {
    }
    
    public Agent getAgent(String agent)
    {
        return getAgent(agent, false);
    }
    
    /**
     * Searches the online agents linearly by extension and returns null when none matches.
     */
    public Agent getAgent(String agent, boolean force)
    {
        if ( force )
            setAgentAsteriskDb(agent);

        List<Agent> agents = ControllerAgent.instance().getAgentOnline();
        
        for (Agent online : agents)
        {
            if ( online.getExten().equals(agent) )
                return online;
        }
        
        return null;
    }
    
    public boolean hasLogin()
    {
        return true;
    }
    
    /**
     * Logs off every agent bound to the interface. logoff itself skips agents whose login is 0.
     */
    public void disconectInterface(String interface1)
    {
        List<Agent> agents = ControllerAgent.instance().findAllByInterface(interface1);
        
        for (Agent agent : agents)
        {
            logoff(agent);
        }
    }
    
}
