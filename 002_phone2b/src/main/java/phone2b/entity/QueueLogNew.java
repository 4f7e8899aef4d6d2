/*
 * JPA entity over queue_log_new. It holds a generated id and the fields of one queue log line:
 * time, call id, queue, agent, event and data. It also carries agent details, var_1 and a status.
 * Equality and hash rest on the id alone.
 */
package phone2b.entity;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One queue log line written by the server itself (UNPAUSEALL, PEERSTATUS). time holds epoch
 * seconds. The counters read var_2 to var_4 by native SQL only, so they are not mapped here.
 */
@Entity
@Table(name = "queue_log_new", catalog = "phone2b", schema = "")
@XmlRootElement
public class QueueLogNew implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    /**
     * An Integer holds epoch seconds up to 2147483647. A value from System.currentTimeMillis()
     * must first be divided by 1000 and cast to int before it fits.
     */
    @Column(name = "time")
    private Integer time;
    @Column(name = "callid")
    private String callid;
    @Column(name = "queuename")
    private String queuename;
    @Column(name = "agent")
    private String agent;
    @Column(name = "event")
    private String event;
    /**
     * Stored as plain text; this class neither parses nor checks it.
     */
    @Column(name = "data")
    private String data;
    @Column(name = "agentfullname")
    private String agentfullname;
    /**
     * agentid is numeric while agent is text. They are kept as separate columns and nothing here
     * checks one against the other.
     */
    @Column(name = "agentid")
    private Integer agentid;
    /**
     * Stored as given; no set of allowed values is enforced here.
     */
    @Column(name = "agenttype")
    private String agenttype;
    /**
     * The property var1 maps to the column var_1, so HQL uses var1 while native SQL uses var_1.
     */
    @Column(name = "var_1")
    private String var1;
    /**
     * A free string column with no enum limiting its values.
     */
    @Column(name = "status")
    private String status;

    public QueueLogNew() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getTime() {
        return time;
    }

    public void setTime(Integer time) {
        this.time = time;
    }

    public String getCallid() {
        return callid;
    }

    public void setCallid(String callid) {
        this.callid = callid;
    }

    public String getQueuename() {
        return queuename;
    }

    public void setQueuename(String queuename) {
        this.queuename = queuename;
    }

    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getAgentfullname() {
        return agentfullname;
    }

    public void setAgentfullname(String agentfullname) {
        this.agentfullname = agentfullname;
    }

    public Integer getAgentid() {
        return agentid;
    }

    public void setAgentid(Integer agentid) {
        this.agentid = agentid;
    }

    public String getAgenttype() {
        return agenttype;
    }

    public void setAgenttype(String agenttype) {
        this.agenttype = agenttype;
    }

    public String getVar1() {
        return var1;
    }

    public void setVar1(String var1) {
        this.var1 = var1;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int hashCode() {
        // Because identity is the id, two unsaved lines with different events compare equal, both
        // having a null id.
        return (id != null ? id.hashCode() : 0);
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof QueueLogNew)) {
            return false;
        }
        QueueLogNew other = (QueueLogNew) object;
        return this.id == null ? other.id == null : this.id.equals(other.id);
    }

    @Override
    public String toString() {
        return "phone2b.entity.QueueLogNew[ id=" + id + " ]";
    }

}
