/*
 * Maps the custom table in the phone2b catalog to a JPA entity whose integer key idcustom is
 * assigned by the database identity column on insert. The columns name, exten, context,
 * onextensions and app are exposed through plain getters and setters. Of these, exten is marked
 * non-optional and context is stored as a large object. Equality and hashing depend on idcustom
 * only.
 */
package phone2b.entity;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

@Entity
@Table(name = "custom", catalog = "phone2b", schema = "")
public class Custom implements Serializable, InterfaceCallerid {

    private static final long serialVersionUID = 1L;
    /**
     * Stays null on a new instance until the provider inserts the row and reads back the identity
     * value, unless a constructor or setIdcustom sets it first.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idcustom")
    private Integer idcustom;
    @Column(name = "name")
    private String name;
    /**
     * Marked non-optional for the persistence provider, unlike name, context, onextensions and
     * app.
     */
    @Basic(optional = false)
    @Column(name = "exten")
    private String exten;
    /**
     * Mapped as a large object column rather than a plain string column.
     */
    @Lob
    @Column(name = "context")
    private String context;
    @Column(name = "onextensions")
    private String onextensions;
    @Column(name = "app")
    private String app;

    public Custom(){}

    public Custom(Integer idcustom){
        this.idcustom = idcustom;
    }

    /**
     * Sets both the key and the non-optional exten; the other fields stay null.
     */
    public Custom(Integer idcustom, String exten){
        this.idcustom = idcustom;
        this.exten = exten;
    }

    public Integer getIdcustom() {
        return idcustom;
    }

    public void setIdcustom(Integer idcustom) {
        this.idcustom = idcustom;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExten() {
        return exten;
    }

    public void setExten(String exten) {
        this.exten = exten;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getOnextensions() {
        return onextensions;
    }

    public void setOnextensions(String onextensions) {
        this.onextensions = onextensions;
    }

    public String getApp() {
        return this.app;
    }

    public void setApp(String app){
        this.app = app;
    }

    @Override
    public int hashCode() {
        // 0 while idcustom is null, otherwise the Integer's hash, which is its int value; for
        // example idcustom 42 hashes to 42, so equal ids always give equal hashes.
        int hash = 0;
        hash += (idcustom != null ? idcustom.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Custom)) {
            return false;
        }
        Custom other = (Custom) object;
        // Two instances match when both ids are null or both are equal Integers; any object that
        // is not a Custom, including null, was already rejected by the instanceof check.
        if ((this.idcustom == null && other.idcustom != null) || (this.idcustom != null && !this.idcustom.equals(other.idcustom))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "phone2b.entity.Custom[ idcustom=" + idcustom + " ]";
    }

}
