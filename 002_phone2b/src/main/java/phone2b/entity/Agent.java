/*
 * Maps one row of the agent table in the phone2b catalog to a JPA entity holding an agent's
 * extension, status strings, timestamps and numeric columns. The mapping annotations sit on the
 * fields, so Hibernate reads and writes the fields directly, and the getters and setters only
 * expose them. Identity rests on idagent alone, because hashCode, equals and toString read no
 * other field. Two instances with the same id therefore behave as the same key in sets and maps.
 */
package phone2b.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "agent", catalog = "phone2b", schema = "")
public class Agent implements Serializable, InterfaceCallerid {

     /**
      * Fixed serialization id, so a serialized Agent stays readable while the class's fields
      * remain compatible.
      */
     private static final long serialVersionUID = 1L;
     /**
      * The database assigns idagent on insert (IDENTITY), so a new Agent has a null id until it is
      * saved, and Hibernate issues the INSERT at persist time to learn the id.
      */
     @Id
     @GeneratedValue(strategy = GenerationType.IDENTITY)
     @Basic(optional = false)
     @Column(name = "idagent")
     private Integer idagent;
     @Column(name = "iddepartament")
     private Integer iddepartament;
     @Column(name = "fullname")
     private String fullname;
     /**
      * exten, active and paused are the non-optional columns besides the id.
      */
     @Basic(optional = false)
     @Column(name = "exten")
     private String exten;
     @Column(name = "email")
     private String email;
     /**
      * These timestamp columns keep both date and time; each is a mutable java.util.Date that the
      * getters and setters hand out and store by reference.
      */
     @Column(name = "last_login")
     @Temporal(TemporalType.TIMESTAMP)
     private Date lastLogin;
     @Column(name = "first_login")
     @Temporal(TemporalType.TIMESTAMP)
     private Date firstLogin;
     @Column(name = "last_logoff")
     @Temporal(TemporalType.TIMESTAMP)
     private Date lastLogoff;
     @Column(name = "last_update")
     @Temporal(TemporalType.TIMESTAMP)
     private Date lastUpdate;
     @Column(name = "last_sync")
     @Temporal(TemporalType.TIMESTAMP)
     private Date lastSync;
     @Column(name = "secret")
     private String secret;
     /**
      * idusers is a Short, so it can only hold values from -32768 to 32767.
      */
     @Column(name = "idusers")
     private Short idusers;
     @Column(name = "idaccounts")
     private Integer idaccounts;
     /**
      * active and paused are strings in this table, unlike the int paused column of
      * AgentPermissions, so checks against them compare string values.
      */
     @Basic(optional = false)
     @Column(name = "active")
     private String active;
     @Basic(optional = false)
     @Column(name = "paused")
     private String paused;
     @Column(name = "idqueue_campaign")
     private Integer idqueueCampaign;
     @Column(name = "login")
     private Integer login;
     @Column(name = "id_pause")
     private Integer idPause;
     @Column(name = "last_pause")
     @Temporal(TemporalType.TIMESTAMP)
     private Date lastPause;
     @Column(name = "last_unpause")
     @Temporal(TemporalType.TIMESTAMP)
     private Date lastUnpause;
     /**
      * The numeric columns from here on are boxed Integers without optional=false, so a NULL
      * column leaves them null. Unboxing one, as in int n = agent.getConnect(), then throws
      * NullPointerException.
      */
     @Column(name = "connect")
     private Integer connect;
     @Column(name = "connect_time")
     private Integer connectTime;
     @Column(name = "dialnumber")
     private Integer dialnumber;
     @Column(name = "waiting_time")
     private Integer waitingTime;
     @Column(name = "transfer")
     private Integer transfer;
     @Column(name = "ringnoanswer")
     private Integer ringnoanswer;
     @Column(name = "last_statistic")
     private Integer lastStatistic;
     /**
      * The field is named interface1 because interface is a reserved word in Java; the column is
      * still mapped as interface.
      */
     @Column(name = "interface")
     private String interface1;
     @Column(name = "auto_logoff_chanunavail")
     private Integer autoLogoffChanunavail;
     @Column(name = "auto_logoff_timeout")
     private Integer autoLogoffTimeout;
     @Column(name = "auto_logoff_timeout_time")
     private Integer autoLogoffTimeoutTime;
     @Column(name = "last_user")
     private String lastUser;
     @Column(name = "last_app")
     private String lastApp;
     @Column(name = "interface_status")
     private String interfaceStatus;

     /**
      * No-argument constructor that JPA uses to create instances reflectively before filling their
      * fields.
      */
     public Agent() {
     }

     /**
      * Sets only the id, giving an instance that equals any other Agent with the same idagent even
      * though all its other fields are null.
      */
     public Agent(Integer idagent) {
          this.idagent = idagent;
     }

     /**
      * Fills the id and the three non-optional columns; every other column stays null until set.
      */
     public Agent(Integer idagent, String exten, String active, String paused) {
          this.idagent = idagent;
          this.exten = exten;
          this.active = active;
          this.paused = paused;
     }

     public Integer getIdagent() {
          return idagent;
     }

     public void setIdagent(Integer idagent) {
          this.idagent = idagent;
     }

     public Integer getIddepartament() {
          return iddepartament;
     }

     public void setIddepartament(Integer iddepartament) {
          this.iddepartament = iddepartament;
     }

     public String getFullname() {
          return fullname;
     }

     public void setFullname(String fullname) {
          this.fullname = fullname;
     }

     public String getExten() {
          return exten;
     }

     public void setExten(String exten) {
          this.exten = exten;
     }

     public String getEmail() {
          return email;
     }

     public void setEmail(String email) {
          this.email = email;
     }

     public Date getLastLogin() {
          return lastLogin;
     }

     public void setLastLogin(Date lastLogin) {
          this.lastLogin = lastLogin;
     }

     public Date getFirstLogin() {
          return firstLogin;
     }

     public Date getLastLogoff() {
          return lastLogoff;
     }

     public void setLastLogoff(Date lastLogoff) {
          this.lastLogoff = lastLogoff;
     }

     public Date getLastUpdate() {
          return lastUpdate;
     }

     public void setLastUpdate(Date lastUpdate) {
          this.lastUpdate = lastUpdate;
     }

     public Date getLastSync() {
          return lastSync;
     }

     public void setLastSync(Date lastSync) {
          this.lastSync = lastSync;
     }

     public String getSecret() {
          return secret;
     }

     public void setSecret(String secret) {
          this.secret = secret;
     }

     public Short getIdusers() {
          return idusers;
     }

     public void setIdusers(Short idusers) {
          this.idusers = idusers;
     }

     public Integer getIdaccounts() {
          return idaccounts;
     }

     public void setIdaccounts(Integer idaccounts) {
          this.idaccounts = idaccounts;
     }

     public String getActive() {
          return active;
     }

     public void setActive(String active) {
          this.active = active;
     }

     public String getPaused() {
          return paused;
     }

     public void setPaused(String paused) {
          this.paused = paused;
     }

     public Integer getIdqueueCampaign() {
          return idqueueCampaign;
     }

     public void setIdqueueCampaign(Integer idqueueCampaign) {
          this.idqueueCampaign = idqueueCampaign;
     }

     public Integer getLogin() {
          return login;
     }

     public void setLogin(Integer login) {
          this.login = login;
     }

     public Integer getIdPause() {
          return idPause;
     }

     public void setIdPause(Integer idPause) {
          this.idPause = idPause;
     }

     public Date getLastPause() {
          return lastPause;
     }

     public void setLastPause(Date lastPause) {
          this.lastPause = lastPause;
     }

     public Date getLastUnpause() {
          return lastUnpause;
     }

     public void setLastUnpause(Date lastUnpause) {
          this.lastUnpause = lastUnpause;
     }
     
    public Integer getConnect() {
		return connect;
	}

	public void setConnect(Integer connect) {
		this.connect = connect;
	}

	public Integer getConnectTime() {
		return connectTime;
	}

	public void setConnectTime(Integer connectTime) {
		this.connectTime = connectTime;
	}

	public Integer getRingnoanswer() {
          return ringnoanswer;
     }

     public void setRingnoanswer(Integer ringnoanswer) {
          this.ringnoanswer = ringnoanswer;
     }

     public Integer getLastStatistic() {
          return lastStatistic;
     }

     public void setLastStatistic(Integer lastStatistic) {
          this.lastStatistic = lastStatistic;
     }

     public String getInterface1() {
          return interface1;
     }

     public void setInterface1(String interface1) {
          this.interface1 = interface1;
     }

     public Integer getAutoLogoffChanunavail() {
          return autoLogoffChanunavail;
     }

     public void setAutoLogoffChanunavail(Integer autoLogoffChanunavail) {
          this.autoLogoffChanunavail = autoLogoffChanunavail;
     }

     public Integer getAutoLogoffTimeout() {
          return autoLogoffTimeout;
     }

     public void setAutoLogoffTimeout(Integer autoLogoffTimeout) {
          this.autoLogoffTimeout = autoLogoffTimeout;
     }

     public Integer getAutoLogoffTimeoutTime() {
          return autoLogoffTimeoutTime;
     }

     public void setAutoLogoffTimeoutTime(Integer autoLogoffTimeoutTime) {
          this.autoLogoffTimeoutTime = autoLogoffTimeoutTime;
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

	public Integer getWaitingTime() {
		return waitingTime;
	}

	public void setWaitingTime(Integer waitingTime) {
		this.waitingTime = waitingTime;
	}
	

	public Integer getTransfer() {
		return transfer;
	}

	public void setTransfer(Integer transfer) {
		this.transfer = transfer;
	}
	

	public Integer getDialnumber() {
		return dialnumber;
	}

	public void setDialnumber(Integer dialnumber) {
		this.dialnumber = dialnumber;
	}

	/**
	 * The hash is idagent's own hash, which for an Integer is its value: id 42 hashes to 42 and a
	 * null id hashes to 0. Because the id is assigned on insert, a new Agent's hash moves from 0
	 * to the id's value once it is saved. A HashSet that held it from before the save will then
	 * not find it.
	 */
	@Override
     public int hashCode() {
          int hash = 0;
          hash += (idagent != null ? idagent.hashCode() : 0);
          return hash;
     }

     /**
      * Equality is by idagent only: two null ids count as equal, one null and one set id count as
      * unequal, and otherwise Integer.equals decides. For example, new Agent(7) equals a loaded
      * Agent with id 7, and any two unsaved agents equal each other.
      */
     @Override
     public boolean equals(Object object) {
          // TODO: Warning - this method won't work in the case the id fields are not set
          if (!(object instanceof Agent)) {
               return false;
          }
          Agent other = (Agent) object;
          if ((this.idagent == null && other.idagent != null) || (this.idagent != null && !this.idagent.equals(other.idagent))) {
               return false;
          }
          return true;
     }

     /**
      * Prints only the id, as in phone2b.entity.Agent[ idagent=7 ], so logging an Agent reads no
      * other field.
      */
     @Override
     public String toString() {
          return "phone2b.entity.Agent[ idagent=" + idagent + " ]";
     }

	public String getInterfaceStatus() {
		return this.interfaceStatus;
	}
	
	public void setInterfaceStatus(String interfaceStatus) {
		this.interfaceStatus = interfaceStatus;
	}
}
