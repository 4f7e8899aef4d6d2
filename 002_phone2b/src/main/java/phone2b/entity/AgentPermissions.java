/*
 * Maps a row of the agent_permissions table, which ties an agent id to a queue id together with a
 * penalty, an autologin string, and login and paused values. The links are plain Integer columns,
 * not mapped associations, so loading a permission never loads the Agent it names; callers resolve
 * idagent themselves. Identity, hashing and toString use only idagentPermissions.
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
@Table(name = "agent_permissions", catalog = "phone2b", schema = "")
public class AgentPermissions implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The database assigns this id on insert, so it is null on a new object until Hibernate saves
     * it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idagent_permissions")
    private Integer idagentPermissions;
    @Column(name = "idagent")
    private Integer idagent;
    @Column(name = "idqueue")
    private Integer idqueue;
    @Column(name = "penalty")
    private Integer penalty;
    @Column(name = "autologin")
    private String autologin;
    /**
     * login and paused are primitive ints, so a new object starts with both at 0 rather than null.
     * The other numeric columns are boxed and can be null.
     */
    @Basic(optional = false)
    @Column(name = "login")
    private int login;
    @Column(name = "paused")
    private int paused;
    @Column(name = "last_user")
    private String lastUser;
    @Column(name = "last_app")
    private String lastApp;

    public AgentPermissions() {
    }

    public AgentPermissions(Integer idagentPermissions) {
        this.idagentPermissions = idagentPermissions;
    }

    /**
     * Sets the id and login, the two columns marked non-optional.
     */
    public AgentPermissions(Integer idagentPermissions, int login) {
        this.idagentPermissions = idagentPermissions;
        this.login = login;
    }

    public Integer getIdagentPermissions() {
        return idagentPermissions;
    }

    public void setIdagentPermissions(Integer idagentPermissions) {
        this.idagentPermissions = idagentPermissions;
    }

    public Integer getIdagent() {
        return idagent;
    }

    public void setIdagent(Integer idagent) {
        this.idagent = idagent;
    }

    public Integer getIdqueue() {
        return idqueue;
    }

    public void setIdqueue(Integer idqueue) {
        this.idqueue = idqueue;
    }

    public Integer getPenalty() {
        return penalty;
    }

    public void setPenalty(Integer penalty) {
        this.penalty = penalty;
    }

    public String getAutologin() {
        return autologin;
    }

    public void setAutologin(String autologin) {
        this.autologin = autologin;
    }

    public int getLogin() {
        return login;
    }

    public void setLogin(int login) {
        this.login = login;
    }

    public int getPaused() {
        return paused;
    }

    public void setPaused(int paused) {
        this.paused = paused;
    }

    public String getLastUser() {
        return lastUser;
    }

    public void setLastUser(String lastUser) {
        this.lastUser = lastUser;
    }

    public String getLastApp() {
        return lastApp;
    }

    public void setLastApp(String lastApp) {
        this.lastApp = lastApp;
    }

    /**
     * The hash equals the id's int value, so id 15 hashes to 15 and a null id hashes to 0. The
     * hash therefore changes when an unsaved object receives its id.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idagentPermissions != null ? idagentPermissions.hashCode() : 0);
        return hash;
    }

    /**
     * Follows the same id-only rule as hashCode: two unsaved permissions with null ids are equal,
     * and any two with the same id are equal whatever their queue or agent.
     */
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof AgentPermissions)) {
            return false;
        }
        AgentPermissions other = (AgentPermissions) object;
        if ((this.idagentPermissions == null && other.idagentPermissions != null) || (this.idagentPermissions != null && !this.idagentPermissions.equals(other.idagentPermissions))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "phone2b.entity.AgentPermissions[ idagentPermissions=" + idagentPermissions + " ]";
    }

}
