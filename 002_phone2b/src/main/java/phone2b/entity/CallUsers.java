/*
 * Maps one row of the call_users table to a JPA entity keyed by the channel string. The call's
 * timestamp, queue and user ids, phone, caller id, position and direction are plain nullable
 * columns. Identity comes only from channel: equals and hashCode read that field alone, and the
 * named query CallUsers.findAll returns every row. Nothing generates channel, so a caller must set
 * it, through the one-argument constructor or setChannel, before the entity is persisted.
 */
package phone2b.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "call_users")
@NamedQueries({
    @NamedQuery(name = "CallUsers.findAll", query = "SELECT c FROM CallUsers c")})
public class CallUsers implements Serializable {

    private static final long serialVersionUID = 1L;
    // Primary key supplied by the caller rather than generated by the database, so no two rows can
    // share a channel.
    @Id
    @Column(name = "channel")
    private String channel;
    // Stored with both date and time of day because of TemporalType.TIMESTAMP.
    @Column(name = "date")
    @Temporal(TemporalType.TIMESTAMP)
    private Date date;
    @Column(name = "idqueue")
    private Integer idqueue;
    @Column(name = "idusers")
    private Integer idusers;
    @Column(name = "phone")
    private String phone;
    @Column(name = "callerid")
    private String callerid;
    @Column(name = "position")
    private Integer position;
    @Column(name = "direction")
    private Integer direction;

    public CallUsers() {
    }

    // Sets only the key; every other field stays null until its setter is called.
    public CallUsers(String channel){
        this.channel = channel;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Integer getIdqueue() {
        return idqueue;
    }

    public void setIdqueue(Integer idqueue) {
        this.idqueue = idqueue;
    }

    public Integer getIdusers() {
        return idusers;
    }

    public void setIdusers(Integer idusers) {
        this.idusers = idusers;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCallerid() {
        return callerid;
    }

    public void setCallerid(String callerid) {
        this.callerid = callerid;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public Integer getDirection() {
        return direction;
    }

    public void setDirection(Integer direction) {
        this.direction = direction;
    }

    @Override
    public int hashCode() {
        // The hash is 0 when channel is null and the channel's own String hash otherwise, so it
        // agrees with equals.
        int hash = 0;
        hash += (channel != null ? channel.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof CallUsers)) {
            return false;
        }
        CallUsers other = (CallUsers) object;
        // Rejects when exactly one side has a null channel or when both are set and differ, so two
        // instances whose channels are both null compare equal.
        if ((this.channel == null && other.channel != null) || (this.channel != null && !this.channel.equals(other.channel))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "phone2b.entity.CallUsers[ channel=" + channel + " ]";
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

}
