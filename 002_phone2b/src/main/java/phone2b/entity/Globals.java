/*
 * Maps the globals table in the phone2b catalog to a JPA entity that stores one value per string
 * key var, with an optional onextensions column. The named queries list all rows or look rows up
 * by var or by onextensions, and @XmlRootElement lets JAXB marshal an instance. Because var is the
 * key, equality and hashing read it alone. Nothing generates var, so the caller must set it before
 * persisting.
 */
package phone2b.entity;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "globals", catalog = "phone2b", schema = "")
@XmlRootElement
@NamedQueries({
    // findByVar matches the primary key and so returns at most one row; findByOnextensions can
    // return several.
    @NamedQuery(name = "Globals.findAll", query = "SELECT g FROM Globals g"),
    @NamedQuery(name = "Globals.findByVar", query = "SELECT g FROM Globals g WHERE g.var = :var"),
    @NamedQuery(name = "Globals.findByOnextensions", query = "SELECT g FROM Globals g WHERE g.onextensions = :onextensions")})
public class Globals implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "var")
    private String var;
    // Mapped as a large object column rather than a plain string column.
    @Lob
    @Column(name = "value")
    private String value;
    @Column(name = "onextensions")
    private String onextensions;

    public Globals() {
    }

    public Globals(String var) {
        this.var = var;
    }

    public String getVar() {
        return var;
    }

    public void setVar(String var) {
        this.var = var;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getOnextensions() {
        return onextensions;
    }

    public void setOnextensions(String onextensions) {
        this.onextensions = onextensions;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // 0 for a null var, otherwise the String's hash, consistent with equals comparing var.
        hash += (var != null ? var.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Globals)) {
            return false;
        }
        Globals other = (Globals) object;
        if ((this.var == null && other.var != null) || (this.var != null && !this.var.equals(other.var))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "phone2b.entity.Globals[ var=" + var + " ]";
    }

}
