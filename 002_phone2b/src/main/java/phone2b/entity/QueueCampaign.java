/*
 * Maps one row of the queue_campaign table as a JPA entity that can also be bound to XML through
 * JAXB. Columns are read and written through the annotated fields, and each row links to one
 * TypeDialer through the idtype_dialer column. The named queries give callers an exact-match
 * lookup on every scalar column except quantity. Identity for equals and hashCode is the
 * database-generated key alone, so other columns never affect comparisons.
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
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "queue_campaign")
@XmlRootElement
@NamedQueries({
    // Each query's parameter name matches the field it filters on, e.g. findByStatus binds :status
    // against the status field. Callers run these by their name string, so renaming a field means
    // editing the query text as well.
    @NamedQuery(name = "QueueCampaign.findAll", query = "SELECT q FROM QueueCampaign q"),
    @NamedQuery(name = "QueueCampaign.findByIdqueueCampaign", query = "SELECT q FROM QueueCampaign q WHERE q.idqueueCampaign = :idqueueCampaign"),
    @NamedQuery(name = "QueueCampaign.findByDate", query = "SELECT q FROM QueueCampaign q WHERE q.date = :date"),
    @NamedQuery(name = "QueueCampaign.findByIdqueue", query = "SELECT q FROM QueueCampaign q WHERE q.idqueue = :idqueue"),
    @NamedQuery(name = "QueueCampaign.findByName", query = "SELECT q FROM QueueCampaign q WHERE q.name = :name"),
    @NamedQuery(name = "QueueCampaign.findByDescription", query = "SELECT q FROM QueueCampaign q WHERE q.description = :description"),
    @NamedQuery(name = "QueueCampaign.findByStatus", query = "SELECT q FROM QueueCampaign q WHERE q.status = :status"),
    @NamedQuery(name = "QueueCampaign.findByTypeInput", query = "SELECT q FROM QueueCampaign q WHERE q.typeInput = :typeInput"),
    @NamedQuery(name = "QueueCampaign.findByAmd", query = "SELECT q FROM QueueCampaign q WHERE q.amd = :amd"),
    @NamedQuery(name = "QueueCampaign.findByIdplanRoute", query = "SELECT q FROM QueueCampaign q WHERE q.idplanRoute = :idplanRoute")})
public class QueueCampaign implements Serializable {
    private static final long serialVersionUID = 1L;
    // The database assigns this key on insert (IDENTITY strategy), so on a new instance it stays
    // null until the entity is persisted and flushed.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idqueue_campaign")
    private Integer idqueueCampaign;
    // Stored as a full timestamp, date and time of day, not a date only.
    @Column(name = "date")
    @Temporal(TemporalType.TIMESTAMP)
    private Date date;
    @Column(name = "idqueue")
    private Integer idqueue;
    @Column(name = "name")
    private String name;
    @Column(name = "description")
    private String description;
    @Column(name = "status")
    private String status;
    // Holds a single character, and findByTypeInput matches it exactly.
    @Column(name = "type_input")
    private Character typeInput;
    // amd and idplanRoute are required primitive columns, so an unset value is written as 0 rather
    // than null. The three-argument constructor is the one that supplies both.
    @Basic(optional = false)
    @Column(name = "amd")
    private int amd;
    @Basic(optional = false)
    @Column(name = "idplan_route")
    private int idplanRoute;
    // Also a primitive, so a null in this column cannot be held here, and new instances start at
    // 0.
    @Column(name = "quantity")
    private int quantity;
    // Required many-to-one link: idtype_dialer refers to the key of TypeDialer, and optional =
    // false tells the provider that a campaign may not be stored without one.
    @JoinColumn(name = "idtype_dialer", referencedColumnName = "idtype_dialer")
    @ManyToOne(optional = false)
    private TypeDialer typeDialer;

    public QueueCampaign() {
    }

    // Builds an instance holding only the key, for example to compare by id. Every other field
    // keeps its default.
    public QueueCampaign(Integer idqueueCampaign) {
        this.idqueueCampaign = idqueueCampaign;
    }

    // Fills the key and the two required primitive columns. typeDialer still has to be set before
    // the row can be stored.
    public QueueCampaign(Integer idqueueCampaign, int amd, int idplanRoute) {
        this.idqueueCampaign = idqueueCampaign;
        this.amd = amd;
        this.idplanRoute = idplanRoute;
    }

    public Integer getIdqueueCampaign() {
        return idqueueCampaign;
    }

    public void setIdqueueCampaign(Integer idqueueCampaign) {
        this.idqueueCampaign = idqueueCampaign;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Character getTypeInput() {
        return typeInput;
    }

    public void setTypeInput(Character typeInput) {
        this.typeInput = typeInput;
    }

    public int getAmd() {
        return amd;
    }

    public void setAmd(int amd) {
        this.amd = amd;
    }

    public int getIdplanRoute() {
        return idplanRoute;
    }

    public void setIdplanRoute(int idplanRoute) {
        this.idplanRoute = idplanRoute;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    @Override
    public int hashCode() {
        // Hashes the key alone, which keeps it consistent with equals. An instance without a key
        // hashes to 0.
        int hash = 0;
        hash += (idqueueCampaign != null ? idqueueCampaign.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof QueueCampaign)) {
            return false;
        }
        QueueCampaign other = (QueueCampaign) object;
        // Only the key is compared, so two campaigns with id 7 are equal even when their names or
        // statuses differ.
        if ((this.idqueueCampaign == null && other.idqueueCampaign != null) || (this.idqueueCampaign != null && !this.idqueueCampaign.equals(other.idqueueCampaign))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows only the key, e.g. phone2b.entity.QueueCampaign[ idqueueCampaign=7 ].
        return "phone2b.entity.QueueCampaign[ idqueueCampaign=" + idqueueCampaign + " ]";
    }

    public TypeDialer getTypeDialer() {
        return typeDialer;
    }

    public void setTypeDialer(TypeDialer typeDialer) {
        this.typeDialer = typeDialer;
    }
    
}
