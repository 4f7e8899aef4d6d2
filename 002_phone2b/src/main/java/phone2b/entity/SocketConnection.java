/*
 * JPA entity for socket_connection. It holds a generated id, a connection timestamp, the client's
 * address and port, and text fields for type, version, host name, user name and full name. Rows
 * are compared by id only.
 */
package phone2b.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One row per connected socket client. SocketClient saves it on connect, the receivers fill in the
 * client's details after login, and it is found again by the client's remote port.
 */
@Entity
@Table(name = "socket_connection", catalog = "phone2b", schema = "")
@XmlRootElement
public class SocketConnection implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idsocket_connection")
    private Integer idsocketConnection;
    /**
     * TemporalType.TIMESTAMP stores the date and the time of day together, whereas DATE would drop
     * the time.
     */
    @Column(name = "date_connection")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dateConnection;
    /**
     * Kept as text, so both IPv4 and IPv6 forms fit without conversion.
     */
    @Column(name = "ip")
    private String ip;
    /**
     * The client's remote port, null until set. Used as a lookup key, it picks out a single row
     * only while no other stored connection has the same number.
     */
    @Column(name = "port")
    private Integer port;
    /**
     * Plain text; nothing here restricts it to a fixed set of values.
     */
    @Column(name = "type")
    private String type;
    /**
     * Stored as text, so values such as 2.10 and 2.9 compare as strings, not as numbers.
     */
    @Column(name = "version")
    private String version;
    /**
     * These three columns are null on a freshly saved row. They get their values through a later
     * update of that same row.
     */
    @Column(name = "hostname")
    private String hostname;
    @Column(name = "username")
    private String username;
    @Column(name = "fullname")
    private String fullname;

    public SocketConnection() {
    }

    public Integer getIdsocketConnection() {
        return idsocketConnection;
    }

    public void setIdsocketConnection(Integer idsocketConnection) {
        this.idsocketConnection = idsocketConnection;
    }

    public Date getDateConnection() {
        return dateConnection;
    }

    public void setDateConnection(Date dateConnection) {
        this.dateConnection = dateConnection;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    @Override
    public int hashCode() {
        // The id is null before the first save, so the hash is 0 then and changes once the id is
        // assigned.
        return (idsocketConnection != null ? idsocketConnection.hashCode() : 0);
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof SocketConnection)) {
            return false;
        }
        SocketConnection other = (SocketConnection) object;
        // Two rows with the same port but different ids are unequal.
        return this.idsocketConnection == null ? other.idsocketConnection == null : this.idsocketConnection.equals(other.idsocketConnection);
    }

    @Override
    public String toString() {
        return "phone2b.entity.SocketConnection[ idsocketConnection=" + idsocketConnection + " ]";
    }

}
