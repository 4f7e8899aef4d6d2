/*
 * Maps rows of the type_dialer table, each a named dialer kind with a database-generated integer
 * id and the QueueCampaign rows that refer to it. The named queries list all types or look one up
 * by id or by name. Equality and hashing rest on the id alone, so they depend on the row having
 * been persisted and its id filled in.
 */
package phone2b.entity;

import java.io.Serializable;
import java.util.Collection;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * This class contains informations about the types of dialers.
 * @see QueueCampaign
 *
 */
@Entity
@Table(name = "type_dialer")
@XmlRootElement
@NamedQueries({
	// Callers must bind parameters under the names idtypeDialer and name, exactly as written in
	// these queries.
	@NamedQuery(name = "TypeDialer.findAll", query = "SELECT t FROM TypeDialer t"),
	@NamedQuery(name = "TypeDialer.findByIdtypeDialer", query = "SELECT t FROM TypeDialer t WHERE t.idtypeDialer = :idtypeDialer"),
	@NamedQuery(name = "TypeDialer.findByName", query = "SELECT t FROM TypeDialer t WHERE t.name = :name") })
public class TypeDialer implements Serializable {

	private static final long serialVersionUID = 1L;

	// Filled by the database identity column on insert, so a new instance holds null here until it
	// is persisted and flushed.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "idtype_dialer")
	private Integer idtypeDialer;

	@Basic(optional = false)
	@Column(name = "name")
	private String name;

	// QueueCampaign owns the foreign key through its typeDialer field, so adding a campaign to
	// this collection alone does not link it. CascadeType.ALL carries persist, merge and remove
	// from a type to its campaigns.
	@OneToMany(cascade = CascadeType.ALL, mappedBy = "typeDialer")
	private Collection<QueueCampaign> queueCampaignCollection;

	public TypeDialer() {
	}

	public TypeDialer(Integer idtypeDialer) {
		this.idtypeDialer = idtypeDialer;
	}

	public TypeDialer(Integer idtypeDialer, String name) {
		this.idtypeDialer = idtypeDialer;
		this.name = name;
	}

	public Integer getIdtypeDialer() {
		return idtypeDialer;
	}

	public void setIdtypeDialer(Integer idtypeDialer) {
		this.idtypeDialer = idtypeDialer;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	// Excluded from JAXB output, so XML views of a type carry no campaign list.
	@XmlTransient
	public Collection<QueueCampaign> getQueueCampaignCollection() {
		return queueCampaignCollection;
	}

	public void setQueueCampaignCollection(Collection<QueueCampaign> queueCampaignCollection) {
		this.queueCampaignCollection = queueCampaignCollection;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		// Hash follows the id only, which gives 0 before the id is assigned.
		hash += (idtypeDialer != null ? idtypeDialer.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are not set
		if (!(object instanceof TypeDialer)) {
			return false;
		}
		TypeDialer other = (TypeDialer) object;
		if ((this.idtypeDialer == null && other.idtypeDialer != null)
				|| (this.idtypeDialer != null && !this.idtypeDialer.equals(other.idtypeDialer))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "phone2b.entity.TypeDialer[ idtypeDialer=" + idtypeDialer + " ]";
	}

}
