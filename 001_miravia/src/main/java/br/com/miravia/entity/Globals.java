/*
 * Maps one row of the globals table to an object keyed by the var column, with value stored as a
 * large text object and onextensions as an ordinary column. Equality and hash code depend only on
 * var, so two instances with the same key compare equal whatever their other fields hold.
 */
package br.com.miravia.entity;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

@Entity
@Table(name = "globals")
public class Globals implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "var")
    private String var;
    @Lob
    @Column(name = "value")
    private String value;
    @Column(name = "onextensions")
    private String onextensions;

    /**
     * JPA needs this no-argument constructor to build instances when loading rows.
     */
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
        // A null key hashes to 0, which matches equals treating two null keys as equal.
        hash += (var != null ? var.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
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
