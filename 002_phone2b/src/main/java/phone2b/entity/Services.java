/*
 * Maps the services table to a bean with a database-generated idservices and an exten; identity
 * and hash depend on the id only.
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

/**
 * A service code, resolved by its exten when a number is given a caller id.
 */
@Entity
@Table(name = "services", catalog = "phone2b", schema = "")
public class Services implements Serializable, InterfaceCallerid {

    private static final long serialVersionUID = 1L;
    /**
     * IDENTITY means the database assigns the id on insert, so it is null before that.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idservices")
    private Integer idservices;
    @Column(name = "exten")
    private String exten;

    public Services() {
    }

    public Integer getIdservices() {
        return idservices;
    }

    public void setIdservices(Integer idservices) {
        this.idservices = idservices;
    }

    public String getExten() {
        return exten;
    }

    public void setExten(String exten) {
        this.exten = exten;
    }

    @Override
    public int hashCode() {
        // Unsaved beans all hash to 0 and equal one another, so they collapse into one entry if
        // put in a hash set before saving.
        return (idservices != null ? idservices.hashCode() : 0);
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Services)) {
            return false;
        }
        Services other = (Services) object;
        // For example, ids 2 and 2 are equal, while id 2 and a null id are not.
        return this.idservices == null ? other.idservices == null : this.idservices.equals(other.idservices);
    }

    @Override
    public String toString() {
        return "phone2b.entity.Services[ idservices=" + idservices + " ]";
    }

}
