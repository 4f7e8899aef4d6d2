/*
 * Runs an endless dialing loop for one campaign, pacing predictive calls by how many agents of the
 * campaign's queue are free. Each pass reads the free-agent count. With none free it waits five
 * seconds. Otherwise it reloads the queue, feeds its tma and tme with the agent count into Erlang
 * to get a rate, and asks ControllerDialerPredictive to dial that many calls. It then sleeps for
 * the gap derived from the same rate. An exception is logged and the next pass starts.
 */
package phone2b.control.dialer.thread;

import java.util.logging.Level;

import phone2b.control.ControllerQueue;
import phone2b.control.dialer.ControllerDialerPredictive;
import phone2b.entity.Queue;
import phone2b.entity.QueueAvailableAgents;
import phone2b.entity.QueueCampaign;
import phone2b.server.SocketClientMonitor05Second;
import phone2b.util.Erlang;
import phone2b.util.MyLogger;

public class PredictiveThread implements Runnable {

    private QueueCampaign queueCampaign;
    private Queue queue;

    public PredictiveThread(QueueCampaign queueCampaign) {
        this.queueCampaign = queueCampaign;

        // A failed lookup is only logged here; the loop reads the queue again by the campaign's id.
        try {
            queue = ControllerQueue.instance().findById(this.queueCampaign.getIdqueue());
        } catch (Exception ex) {
            MyLogger.getLogger(PredictiveThread.class.getName()).log(Level.SEVERE, "PredictiveThread : " + ex.getMessage(), ex);
        }

    }

    @Override
    public void run() {
        for (;;) {

            try {
                // A null QueueAvailableAgents counts as zero free agents, so that case also takes
                // the five-second wait.
                QueueAvailableAgents qaa = ControllerQueue.instance().getAgentsAvailable(this.queueCampaign.getIdqueue());
                Integer agentAvailable = 0;
                if (qaa != null) {
                    agentAvailable = qaa.countFree();
                }
                if (agentAvailable == 0) {
                    Thread.sleep(5000L);
                } else {
                    queue = ControllerQueue.instance().findById(this.queueCampaign.getIdqueue());
                    // A queue that cannot be read is polled again after 5 seconds, like one with no
                    // free agent.
                    if (queue == null) {
                        Thread.sleep(5000L);
                        continue;
                    }

                    double tma = queue.getTma();
                    double tme = queue.getTme();

                    // Valores padrão quando a fila ainda não tem estatísticas
                    tma = (tma == 0 ? 280d : tma);
                    tme = (tme == 0 ? 8d : tme);
                    // The call volume, rounded to a whole number, goes back into Erlang with the
                    // same inputs to give the single value that sets both batch size and delay.
                    Long callVolume = Math.round(Erlang.getLimitCallsOffered(agentAvailable, tma, tme, 0.9));
                    Double erlang = Erlang.getCallByHertz(agentAvailable, callVolume, tme, tma);
                    // The wait and the call count both round up: erlang 0.25 gives a 4 s wait and
                    // 1 call, and erlang 2.3 gives a 1 s wait and 3 calls.
                    Long sleep = Math.round(Math.ceil(1D / erlang));
                    Long quantity = Math.round(Math.ceil(erlang));
                    ControllerDialerPredictive.getInstance().dial(queueCampaign, "127.0.0.1", quantity.intValue());
                    Thread.sleep(sleep * 1000L);
                }

            } catch (InterruptedException ex) {
                MyLogger.getLogger(SocketClientMonitor05Second.class.getName()).log(Level.SEVERE, "run : InterruptedException : " + ex.getMessage(), ex);
            } catch (Exception ex) {
                MyLogger.getLogger(SocketClientMonitor05Second.class.getName()).log(Level.SEVERE, "run : Exception : " + ex.getMessage(), ex);

            }
        }
    }

}
