/*
 * JPA entity for phonebook: a generated idphonebook, a name and three separate phone columns, with
 * identity based on the id alone.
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
 * A contact with up to three phone numbers; an external number matching any of them is shown as
 * "Contato " plus the name.
 */
@Entity
@Table(name = "phonebook", catalog = "phone2b", schema = "")
public class Phonebook implements Serializable, InterfaceCallerid {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idphonebook")
    private Integer idphonebook;
    @Column(name = "name")
    private String name;
    /**
     * Each phone is its own nullable column. Nothing here requires phone1 to be filled before
     * phone2 or phone3, so any of them may hold the only number.
     */
    @Column(name = "phone1")
    private String phone1;
    @Column(name = "phone2")
    private String phone2;
    @Column(name = "phone3")
    private String phone3;

    public Phonebook() {
    }

    public Integer getIdphonebook() {
        return idphonebook;
    }

    public void setIdphonebook(Integer idphonebook) {
        this.idphonebook = idphonebook;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone1() {
        return phone1;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public String getPhone2() {
        return phone2;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public String getPhone3() {
        return phone3;
    }

    public void setPhone3(String phone3) {
        this.phone3 = phone3;
    }

    @Override
    public int hashCode() {
        // Until insertion idphonebook is null, so every new contact hashes to 0.
        return (idphonebook != null ? idphonebook.hashCode() : 0);
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Phonebook)) {
            return false;
        }
        Phonebook other = (Phonebook) object;
        // For example, two beans with idphonebook 12 are equal even if their phones differ, so an
        // edited copy compares equal to the stored row.
        return this.idphonebook == null ? other.idphonebook == null : this.idphonebook.equals(other.idphonebook);
    }

    @Override
    public String toString() {
        // Only the id is printed, so names and numbers stay out of this output.
        return "phone2b.entity.Phonebook[ idphonebook=" + idphonebook + " ]";
    }

}
