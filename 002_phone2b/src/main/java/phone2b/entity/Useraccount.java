/*
 * JPA entity for useraccount with a generated id and two string columns, username and password,
 * compared by id only.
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
 * A supervisor login. username and password are stored as Util.encrypt gives them, which is how
 * DaoUseraccount.findByPassword compares them.
 */
@Entity
@Table(name = "useraccount", catalog = "phone2b", schema = "")
@XmlRootElement
public class Useraccount implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "iduseraccount")
    private Integer iduseraccount;
    /**
     * Holds the encrypted form, so a lookup by a plain name has to encrypt the name first.
     */
    @Column(name = "username")
    private String username;
    /**
     * Also encrypted text. The setter stores whatever it receives, so a plain password passed in
     * is saved unencrypted unless the caller encrypts it first.
     */
    @Column(name = "password")
    private String password;

    public Useraccount() {
    }

    public Integer getIduseraccount() {
        return iduseraccount;
    }

    public void setIduseraccount(Integer iduseraccount) {
        this.iduseraccount = iduseraccount;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0; a saved account hashes by its id.
        return (iduseraccount != null ? iduseraccount.hashCode() : 0);
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Useraccount)) {
            return false;
        }
        Useraccount other = (Useraccount) object;
        // Two beans with the same username but different ids are unequal, and equal ids match
        // whatever the passwords hold.
        return this.iduseraccount == null ? other.iduseraccount == null : this.iduseraccount.equals(other.iduseraccount);
    }

    @Override
    public String toString() {
        // Only the id is printed, so credentials never appear in this output.
        return "phone2b.entity.Useraccount[ iduseraccount=" + iduseraccount + " ]";
    }

}
