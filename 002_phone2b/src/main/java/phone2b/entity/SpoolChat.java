/*
 * JPA entity for spool_chat. It holds a generated id, a creation timestamp, the sender, the target
 * type and target, a large-object message body and a numeric status. Rows are compared and hashed
 * by id only.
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
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A chat message waiting to be delivered. typeTo is QUEUE, AGENT or SUPERVISOR and to names the
 * queue exten, agent exten or supervisor; status 1 marks it sent. The whole bean is sent to the
 * clients as JSON. to and from are reserved words in SQL, so their column names are quoted.
 */
@Entity
@Table(name = "spool_chat", catalog = "phone2b", schema = "")
@XmlRootElement
public class SpoolChat implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idspool_chat")
    private Integer idspoolChat;
    /**
     * Holds date and time. This class never fills it, so a caller saving a new message has to set
     * it.
     */
    @Column(name = "date_create")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dateCreate;
    /**
     * Backtick quoting is MySQL syntax; a different database dialect would need its own quoting in
     * these column names.
     */
    @Column(name = "`from`")
    private String from;
    /**
     * A plain string, so a value outside QUEUE, AGENT and SUPERVISOR is stored without complaint.
     */
    @Column(name = "type_to")
    private String typeTo;
    @Column(name = "`to`")
    private String to;
    @Lob
    @Column(name = "message")
    private String message;
    /**
     * A nullable Integer. Test it with Integer.valueOf(1).equals(status), because status == 1
     * unboxes and throws on null.
     */
    @Column(name = "status")
    private Integer status;

    public SpoolChat() {
    }

    public Integer getIdspoolChat() {
        return idspoolChat;
    }

    public void setIdspoolChat(Integer idspoolChat) {
        this.idspoolChat = idspoolChat;
    }

    public Date getDateCreate() {
        return dateCreate;
    }

    public void setDateCreate(Date dateCreate) {
        this.dateCreate = dateCreate;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTypeTo() {
        return typeTo;
    }

    public void setTypeTo(String typeTo) {
        this.typeTo = typeTo;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    @Override
    public int hashCode() {
        // Unsaved messages all share hash 0 until insertion gives them an id.
        return (idspoolChat != null ? idspoolChat.hashCode() : 0);
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof SpoolChat)) {
            return false;
        }
        SpoolChat other = (SpoolChat) object;
        return this.idspoolChat == null ? other.idspoolChat == null : this.idspoolChat.equals(other.idspoolChat);
    }

    @Override
    public String toString() {
        return "phone2b.entity.SpoolChat[ idspoolChat=" + idspoolChat + " ]";
    }

}
