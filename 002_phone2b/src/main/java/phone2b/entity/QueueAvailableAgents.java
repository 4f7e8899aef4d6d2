package phone2b.entity;

/**
 * Not mapped. Filled by DaoQueue.getAgentsAvailable from native SQL through aliasToBean: the
 * logged-in unpaused agents of a queue, how many are on a call, and the queue's waiting calls.
 */
public class QueueAvailableAgents {

    private Integer id;
    private String queue;
    private Integer available;
    private Integer busy;
    private Integer dacBusy;

    public void setId(Integer id) {
        this.id = id;
    }

    public void setQueue(String queue) {
        this.queue = queue;
    }

    public void setAvailable(Integer available) {
        this.available = available;
    }

    public void setBusy(Integer busy) {
        this.busy = busy;
    }

    public void setDacBusy(Integer dacBusy) {
        this.dacBusy = dacBusy;
    }

    /**
     * Agents left to dial for: available less busy less dacBusy, never below 0.
     */
    public int countFree() {
        return Math.max(0, available - busy - dacBusy);
    }

}
