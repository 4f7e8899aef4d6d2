/*
 * Maps the fax table in the phone2b catalog to a JPA entity whose integer key idfax comes from the
 * database identity column. Its other columns hold an extension, names and e-mail addresses,
 * onextensions, ecallerid and ddd values, sender settings and a check_ecallerid column kept as
 * text. Each of those columns is a nullable String with a plain getter and setter, and no named
 * queries are declared here. Equality and hashing depend on idfax alone, so two instances with
 * different column values but the same id are equal.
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

@Entity
@Table(name = "fax", catalog = "phone2b", schema = "")
public class Fax implements Serializable, InterfaceCallerid {

    private static final long serialVersionUID = 1L;
    /**
     * Assigned by the database on insert; before that it is null unless set through the
     * one-argument constructor or setIdfax.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idfax")
    private Integer idfax;
    @Column(name = "exten")
    private String exten;
    @Column(name = "fullname")
    private String fullname;
    @Column(name = "useremail")
    private String useremail;
    @Column(name = "email")
    private String email;
    @Column(name = "onextensions")
    private String onextensions;
    @Column(name = "ecallerid")
    private String ecallerid;
    @Column(name = "ddd")
    private String ddd;
    /**
     * The Java fields use camel case while the mapped columns keep their underscore names, so JPQL
     * must refer to senderExten, senderPassword, senderUser and checkEcallerid, not to the column
     * names.
     */
    @Column(name = "sender_exten")
    private String senderExten;
    @Column(name = "sender_password")
    private String senderPassword;
    @Column(name = "sender_user")
    private String senderUser;
    @Column(name = "check_ecallerid")
    private String checkEcallerid;

    public Fax() {
    }

    /**
     * Sets only the key; every other field stays null.
     */
    public Fax(Integer idfax) {
        this.idfax = idfax;
    }

    public Integer getIdfax() {
        return idfax;
    }

    public void setIdfax(Integer idfax) {
        this.idfax = idfax;
    }

    public String getExten() {
        return exten;
    }

    public void setExten(String exten) {
        this.exten = exten;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getUseremail() {
        return useremail;
    }

    public void setUseremail(String useremail) {
        this.useremail = useremail;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getOnextensions() {
        return onextensions;
    }

    public void setOnextensions(String onextensions) {
        this.onextensions = onextensions;
    }

    public String getEcallerid() {
        return ecallerid;
    }

    public void setEcallerid(String ecallerid) {
        this.ecallerid = ecallerid;
    }

    public String getDdd() {
        return ddd;
    }

    public void setDdd(String ddd) {
        this.ddd = ddd;
    }

    public String getSenderExten() {
        return senderExten;
    }

    public void setSenderExten(String senderExten) {
        this.senderExten = senderExten;
    }

    public String getSenderPassword() {
        return senderPassword;
    }

    public void setSenderPassword(String senderPassword) {
        this.senderPassword = senderPassword;
    }

    public String getSenderUser() {
        return senderUser;
    }

    public void setSenderUser(String senderUser) {
        this.senderUser = senderUser;
    }

    public String getCheckEcallerid() {
        return checkEcallerid;
    }

    public void setCheckEcallerid(String checkEcallerid) {
        this.checkEcallerid = checkEcallerid;
    }

    @Override
    public int hashCode() {
        // 0 when idfax is null, otherwise the Integer's value, so idfax 3 hashes to 3, in line
        // with equals.
        int hash = 0;
        hash += (idfax != null ? idfax.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Fax)) {
            return false;
        }
        Fax other = (Fax) object;
        // Returns false when exactly one id is null or when both are set and differ; a non-Fax
        // argument, including null, already failed the instanceof check.
        if ((this.idfax == null && other.idfax != null) || (this.idfax != null && !this.idfax.equals(other.idfax))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Only the key is printed; none of the other columns appear.
        return "phone2b.entity.Fax[ idfax=" + idfax + " ]";
    }

}
