/*
 * JPA entity for contact_campaign with a generated id and three text columns. XmlRootElement lets
 * JAXB marshal it as a root element. Identity and hash rest on the id alone.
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
 * A campaign contact; its name, document and optional text are sent to the agent with each call
 * to one of its phones.
 */
@Entity
@Table(name = "contact_campaign", catalog = "phone2b", schema = "")
@XmlRootElement
public class ContactCampaign implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Assigned by the database on insert, so it is null on a new bean.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    @Column(name = "name")
    private String name;
    @Column(name = "document")
    private String document;
    /**
     * Free text that this class does not check; it is null when the column holds NULL.
     */
    @Column(name = "optional")
    private String optional;

    public ContactCampaign() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDocument() {
        return document;
    }

    public void setDocument(String document) {
        this.document = document;
    }

    public String getOptional() {
        return optional;
    }

    public void setOptional(String optional) {
        this.optional = optional;
    }

    @Override
    public int hashCode() {
        // The hash moves from 0 to the id's hash once the row is saved, so a bean added to a
        // HashSet before persisting is not found there afterwards.
        return (id != null ? id.hashCode() : 0);
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof ContactCampaign)) {
            return false;
        }
        ContactCampaign other = (ContactCampaign) object;
        // For example, two beans with id 5 are equal whatever their names differ in, and a null id
        // equals only another null id.
        return this.id == null ? other.id == null : this.id.equals(other.id);
    }

    @Override
    public String toString() {
        return "phone2b.entity.ContactCampaign[ id=" + id + " ]";
    }

}
