/*
 * Maps the conference table to a bean whose identity rests only on its database-generated
 * idconference; exten is the only other column.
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
 * A conference room, resolved by its exten when a number is given a caller id.
 */
@Entity
@Table(name = "conference", catalog = "phone2b", schema = "")
public class Conference implements Serializable, InterfaceCallerid {

    private static final long serialVersionUID = 1L;
    /**
     * IDENTITY leaves the id null until the row is inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idconference")
    private Integer idconference;
    @Column(name = "exten")
    private String exten;

    public Conference() {
    }

    public Integer getIdconference() {
        return idconference;
    }

    public void setIdconference(Integer idconference) {
        this.idconference = idconference;
    }

    public String getExten() {
        return exten;
    }

    public void setExten(String exten) {
        this.exten = exten;
    }

    @Override
    public int hashCode() {
        // Two unsaved rooms both hash to 0 and also compare equal, because both ids are null.
        return (idconference != null ? idconference.hashCode() : 0);
    }

    @Override
    public boolean equals(Object object) {
        // instanceof is false for null, so equals(null) returns false.
        if (!(object instanceof Conference)) {
            return false;
        }
        Conference other = (Conference) object;
        return this.idconference == null ? other.idconference == null : this.idconference.equals(other.idconference);
    }

    @Override
    public String toString() {
        // Only the id is printed, so exten never appears in this output.
        return "phone2b.entity.Conference[ idconference=" + idconference + " ]";
    }

}
