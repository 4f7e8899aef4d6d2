/*
 * Maps a row of the phone2b.queue_now table, keyed by channel name, holding the dac string, caller
 * id and a timestamp for that channel. The key is not generated, so a caller must set channel
 * before persisting. equals and hashCode compare that string alone.
 */
package phone2b.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "queue_now", catalog = "phone2b", schema = "")
public class QueueNow implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The channel string itself is the primary key, so two rows never share a channel, and the
     * one-argument constructor is enough to build a lookup instance.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "channel")
    private String channel;
    @Column(name = "dac")
    private String dac;
    @Column(name = "callerid")
    private String callerid;
    /**
     * Kept as a full timestamp with date and time of day.
     */
    @Column(name = "time")
    @Temporal(TemporalType.TIMESTAMP)
    private Date time;

    public QueueNow() {
    }

    public QueueNow(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getDac() {
        return dac;
    }

    public void setDac(String dac) {
        this.dac = dac;
    }

    public String getCallerid() {
        return callerid;
    }

    public void setCallerid(String callerid) {
        this.callerid = callerid;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    @Override
    public int hashCode() {
        // Hash and equality use only channel, so two QueueNow objects for the same channel fall
        // into one entry of a HashSet.
        int hash = 0;
        hash += (channel != null ? channel.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof QueueNow)) {
            return false;
        }
        QueueNow other = (QueueNow) object;
        if ((this.channel == null && other.channel != null) || (this.channel != null && !this.channel.equals(other.channel))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "phone2b.entity.QueueNow[ channel=" + channel + " ]";
    }
    
}
