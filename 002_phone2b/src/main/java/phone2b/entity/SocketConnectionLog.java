/*
 * Minimal JPA mapping of socket_connection_log. It exposes only the generated id and the port
 * column, supports JAXB as a root element and uses id-based equality.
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
 * A logged socket connection, looked up by the client's remote port.
 */
@Entity
@Table(name = "socket_connection_log", catalog = "phone2b", schema = "")
@XmlRootElement
public class SocketConnectionLog implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The database assigns the id on insert; it is null until then.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idsocket_connection_log")
    private Integer idsocketConnectionLog;
    /**
     * Only port is mapped besides the id, so any other columns of the table are neither read nor
     * written through this class. As an Integer, a missing port reads as null rather than 0.
     */
    @Column(name = "port")
    private Integer port;

    public SocketConnectionLog() {
    }

    public Integer getIdsocketConnectionLog() {
        return idsocketConnectionLog;
    }

    public void setIdsocketConnectionLog(Integer idsocketConnectionLog) {
        this.idsocketConnectionLog = idsocketConnectionLog;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    @Override
    public int hashCode() {
        // The hash is 0 for unsaved logs and the id's hash afterwards.
        return (idsocketConnectionLog != null ? idsocketConnectionLog.hashCode() : 0);
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof SocketConnectionLog)) {
            return false;
        }
        SocketConnectionLog other = (SocketConnectionLog) object;
        // For example, two logs with port 5060 but ids 1 and 2 are unequal.
        return this.idsocketConnectionLog == null ? other.idsocketConnectionLog == null : this.idsocketConnectionLog.equals(other.idsocketConnectionLog);
    }

    @Override
    public String toString() {
        return "phone2b.entity.SocketConnectionLog[ idsocketConnectionLog=" + idsocketConnectionLog + " ]";
    }

}
