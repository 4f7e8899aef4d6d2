/*
 * Maps contact_campaing_phone. Each row ties a campaign id and an agent to one ContactCampaign
 * through the contact_campaign_id foreign key. Hibernate loads the referenced contact together
 * with the phone, so getContactCampaignId returns a filled bean. Equality and hash use only the
 * row's own id.
 */
package phone2b.entity;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One phone of a campaign contact and the agent it is dialled for. Despite its name,
 * contactCampaignId holds the ContactCampaign entity; it is fetched eagerly because the bean is
 * read after its session has closed.
 */
@Entity
@Table(name = "contact_campaing_phone", catalog = "phone2b", schema = "")
@XmlRootElement
public class ContactCampaingPhone implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    /**
     * campaign_id is a bare integer column rather than a relation, so nothing is joined or loaded
     * for it.
     */
    @Column(name = "campaign_id")
    private Integer campaignId;
    @Column(name = "agent")
    private String agent;
    /**
     * referencedColumnName names ContactCampaign's primary key. A row whose contact_campaign_id is
     * NULL leaves this field null.
     */
    @JoinColumn(name = "contact_campaign_id", referencedColumnName = "id")
    @ManyToOne(fetch = FetchType.EAGER)
    private ContactCampaign contactCampaignId;

    public ContactCampaingPhone() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(Integer campaignId) {
        this.campaignId = campaignId;
    }

    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public ContactCampaign getContactCampaignId() {
        return contactCampaignId;
    }

    public void setContactCampaignId(ContactCampaign contactCampaignId) {
        this.contactCampaignId = contactCampaignId;
    }

    @Override
    public int hashCode() {
        // Only the phone's own id counts. For example, rows 3 and 4 pointing at the same contact
        // are unequal and hash differently.
        return (id != null ? id.hashCode() : 0);
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof ContactCampaingPhone)) {
            return false;
        }
        ContactCampaingPhone other = (ContactCampaingPhone) object;
        // Before either row is saved, both ids are null and the two beans compare equal.
        return this.id == null ? other.id == null : this.id.equals(other.id);
    }

    @Override
    public String toString() {
        return "phone2b.entity.ContactCampaingPhone[ id=" + id + " ]";
    }

}
