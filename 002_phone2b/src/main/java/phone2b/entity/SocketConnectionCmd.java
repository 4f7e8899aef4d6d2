/*
 * Maps one row of phone2b.socket_connection_cmd: a command text with an integer status, optionally
 * tied to a SocketConnection row. The named queries let callers list all commands, fetch one by
 * its generated key, or select those in a given status, e.g. findByStatus with :status bound to an
 * int. Equality and hashing use the generated key only.
 */
package phone2b.entity;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "socket_connection_cmd", catalog = "phone2b", schema = "")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "SocketConnectionCmd.findAll", query = "SELECT s FROM SocketConnectionCmd s"),
    @NamedQuery(name = "SocketConnectionCmd.findByIdsocketConnectionCmd", query = "SELECT s FROM SocketConnectionCmd s WHERE s.idsocketConnectionCmd = :idsocketConnectionCmd"),
    @NamedQuery(name = "SocketConnectionCmd.findByStatus", query = "SELECT s FROM SocketConnectionCmd s WHERE s.status = :status")})
public class SocketConnectionCmd implements Serializable {
    private static final long serialVersionUID = 1L;
    // Generated by the database on insert, so it is null on a new command until the first flush.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idsocket_connection_cmd")
    private Integer idsocketConnectionCmd;
    // Mapped as a large object, so the command text is not held to a short column length.
    @Lob
    @Column(name = "cmd")
    private String cmd;
    // Required primitive: a command built with the no-argument or one-argument constructor is
    // stored with status 0 unless setStatus is called.
    @Basic(optional = false)
    @Column(name = "status")
    private int status;
    // Nullable link, since ManyToOne here lacks optional = false: the foreign key
    // id_socket_connection refers to idsocket_connection, and a command may exist with no
    // connection at all.
    @JoinColumn(name = "id_socket_connection", referencedColumnName = "idsocket_connection")
    @ManyToOne
    private SocketConnection idSocketConnection;

    public SocketConnectionCmd() {
    }

    public SocketConnectionCmd(Integer idsocketConnectionCmd) {
        this.idsocketConnectionCmd = idsocketConnectionCmd;
    }

    // Sets the key and the required status. cmd and the connection stay null until their setters
    // run.
    public SocketConnectionCmd(Integer idsocketConnectionCmd, int status) {
        this.idsocketConnectionCmd = idsocketConnectionCmd;
        this.status = status;
    }

    public Integer getIdsocketConnectionCmd() {
        return idsocketConnectionCmd;
    }

    public void setIdsocketConnectionCmd(Integer idsocketConnectionCmd) {
        this.idsocketConnectionCmd = idsocketConnectionCmd;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public SocketConnection getIdSocketConnection() {
        return idSocketConnection;
    }

    public void setIdSocketConnection(SocketConnection idSocketConnection) {
        this.idSocketConnection = idSocketConnection;
    }

    @Override
    public int hashCode() {
        // Hashes only the key, matching equals, so every unsaved command hashes to 0.
        int hash = 0;
        hash += (idsocketConnectionCmd != null ? idsocketConnectionCmd.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof SocketConnectionCmd)) {
            return false;
        }
        SocketConnectionCmd other = (SocketConnectionCmd) object;
        // Commands are compared by key alone, so two instances loaded for id 12 are equal whatever
        // their cmd text or status holds.
        if ((this.idsocketConnectionCmd == null && other.idsocketConnectionCmd != null) || (this.idsocketConnectionCmd != null && !this.idsocketConnectionCmd.equals(other.idsocketConnectionCmd))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "phone2b.entity.SocketConnectionCmd[ idsocketConnectionCmd=" + idsocketConnectionCmd + " ]";
    }
    
}
