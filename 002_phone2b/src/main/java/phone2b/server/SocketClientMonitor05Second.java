/*
 * Polling thread that delivers spooled chat messages to connected socket clients. Each pass waits
 * 5 s and reads pending SpoolChat rows from DaoSpoolChat.findLast. It resolves recipients by
 * typeTo, sends each one a JSON chat action through the matching socket server and marks the row
 * with status 1. It then waits another 5 s, so checks are roughly 10 s apart. Errors are logged
 * per pass or per recipient and never stop the loop.
 */
package phone2b.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import org.json.JSONObject;

import phone2b.control.ControllerAgent;
import phone2b.dao.DaoSpoolChat;
import phone2b.entity.Agent;
import phone2b.entity.SpoolChat;
import phone2b.types.ServerType;
import phone2b.util.MyLogger;

public class SocketClientMonitor05Second extends Thread {

    /**
     * Cursor kept across SendAgent calls, so successive calls walk the agent list one agent at a
     * time.
     */
    private Iterator<Agent> iAgent;

    @Override
    public void run() {

        while (true) {

            try {

                sleep(1000 * 5);

                checkChat();

                sleep(1000 * 5);

            } catch (InterruptedException ex) {

                MyLogger.getLogger(getClass().getName()).log(Level.SEVERE, "SocketClientMonitor05Second::run::InterruptedException : " + ex.getMessage(), ex);

            } catch (Exception ex) {

                MyLogger.getLogger(getClass().getName()).log(Level.SEVERE, "SocketClientMonitor05Second::run::Exception : " + ex.getMessage(), ex);

            }
        }

    }

    private void checkChat() {

        DaoSpoolChat dao = new DaoSpoolChat();

        List<SpoolChat> spoolChatList = dao.findLast();

        for (SpoolChat spoolChat : spoolChatList) {

            // Local class pairing a target server type with the address passed to
            // SocketServer.send.
            class Recipient {

                public ServerType serverType;
                public String to;

                public Recipient(ServerType serverType, String to) {
                    this.serverType = serverType;
                    this.to = to;
                }
            }

            ArrayList<Recipient> sendTo = new ArrayList<>();

            // QUEUE fans out to every agent of that queue by exten. SUPERVISOR goes to the
            // SUPERVISOR server. Any other typeTo leaves the list empty.
            switch (spoolChat.getTypeTo()) {

                case "QUEUE": {

                    List<Agent> agents = ControllerAgent.instance().findByQueueExten(spoolChat.getTo());

                    for (Agent agent : agents) {

                        // Agents are addressed by exten on the AGENT server; e.g. a queue with
                        // three agents produces three sends and three status updates for one row.
                        sendTo.add(new Recipient(ServerType.AGENT, agent.getExten()));
                    }
                    break;
                }

                case "AGENT": {
                    sendTo.add(new Recipient(ServerType.AGENT, spoolChat.getTo()));
                    break;
                }

                case "SUPERVISOR": {
                    sendTo.add(new Recipient(ServerType.SUPERVISOR, spoolChat.getTo()));
                    break;
                }
            }

            if (sendTo.isEmpty()) {
                continue;
            }

            JSONObject send = new JSONObject();
            send.put("action", "chat");
            // org.json serializes the whole SpoolChat bean through its getters as the data
            // payload.
            send.put("data", new JSONObject(spoolChat));

            for (Recipient recipient : sendTo) {

                // Each recipient has its own try, so a failure for one does not stop delivery to
                // the rest.
                try {

                    SocketServer srv = SocketServerFactory.get(recipient.serverType);

                    // With no server for the type nothing is sent, and the chat stays to be tried again.
                    if (srv == null) {
                        continue;
                    }
                    srv.send(send.toString(), recipient.to);

                    // Runs per recipient. One completed recipient is enough to set status 1.
                    spoolChat.setStatus(1);
                    dao.update(spoolChat);

                } catch (InterruptedException ex) {

                    MyLogger.getLogger(getClass().getName()).log(Level.SEVERE, "SocketClientMonitor05Second::checkChat::InterruptedException : " + ex.getMessage(), ex);

                } catch (Exception ex) {

                    MyLogger.getLogger(getClass().getName()).log(Level.SEVERE, "SocketClientMonitor05Second::checkChat::Exception : " + ex.getMessage(), ex);

                }

            }

        }

    }

    /**
     * Sends one agent per call, round-robin, rebuilding the iterator when it is null or exhausted.
     * With an empty agent list, next() throws NoSuchElementException.
     */
    private void SendAgent() {

        if (iAgent == null) {
            iAgent = ControllerAgent.instance().getAgents().iterator();
        }

        if (!iAgent.hasNext()) {
            iAgent = ControllerAgent.instance().getAgents().iterator();
        }

        Agent agent = iAgent.next();

        JSONObject aux = new JSONObject(agent);
        aux.put("reference", "Agent");
        aux.put("exten", agent.getExten());
        aux.put("method", "update");
        // Builds SQL text for the supervisor side. Pause_id becomes null when idPause is null or 0
        // and otherwise its number, e.g. idPause 4 gives Pause_id = 4; exten is quoted.
        aux.put("update", String.format("UPDATE agent SET login = %s, paused = %s, Pause_id = %s WHERE exten = '%s'",
                agent.getLogin().toString(),
                agent.getPaused().toString(),
                agent.getIdPause() != null && agent.getIdPause() != 0 ? agent.getIdPause().toString() : "null",
                agent.getExten()));
        aux.put("mmm", "5 second");

        JSONObject envio = new JSONObject();
        envio.put("action", "UpdateQuery");
        envio.put("data", aux);

        // Uses the one-argument send, with no target username.
        SocketServerFactory.get(ServerType.SUPERVISOR).send(envio.toString());

    }

}
