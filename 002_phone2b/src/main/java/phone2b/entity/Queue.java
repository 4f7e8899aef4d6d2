/*
 * Maps one row of the phone2b queue table to a JPA entity keyed by a database-generated idqueue.
 * The fields hold the queue settings as strings, a level-of-service integer, an IVR key, and
 * statistics columns (tma, tme and ns as Double, ans, aba, tra and tot as Integer). A required
 * timestamp, last_update, sits beside last_app and last_user. Nothing here computes the
 * statistics; they are loaded and saved as stored. Identity comes from idqueue alone through
 * hashCode and equals.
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
@Table (name = "queue", catalog = "phone2b", schema = "")
public class Queue implements Serializable, InterfaceCallerid
{
	private static final long serialVersionUID = 1L;
		
    // Null on new instances; IDENTITY has the database assign it when the row is inserted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic ( optional = false )
    @Column( name = "idqueue")
	private Integer idqueue;
    @Column( name = "fullname")
	private String fullname;
    @Column( name = "exten")
	private String exten;
    @Column( name = "monitor")
	private String monitor;
    @Column( name = "options")
	private String options;
    @Column( name = "url")
	private String url;
    @Column( name = "cff")
	private String cff;
    @Column( name = "ringtime")
	private String ringtime;
    // Held as Integer so a NULL column loads as null; unboxing it without a check throws a
    // NullPointerException.
    @Column( name = "level_service")
	private Integer levelService;
    // Stores an ivr key as a plain number, not a mapped relation, so no Ivr entity is loaded with
    // the queue.
    @Column( name = "idivr")
	private Integer idivr;
    @Column( name = "hangup")
	private String hangup;
    @Column( name = "cfu")
	private String cfu;
    @Column( name = "audio_input")
	private String audioInput;
    // The statistic columns use wrapper types, so a NULL in any of them loads as null rather than
    // as zero.
    @Column( name = "tma")
	private Double tma;
    @Column( name = "tme")
	private Double tme;
    @Column( name = "ans")
	private Integer ans;
    @Column( name = "aba")
	private Integer aba;
    @Column( name = "tra")
	private Integer tra;
    @Column( name = "tot")
	private Integer tot;
    @Column( name = "ns")
	private Double ns;
    // Required and mapped as TIMESTAMP, so both date and time are kept; the four-argument
    // constructor sets it.
    @Basic ( optional = false )
    @Column( name = "last_update")
    @Temporal(TemporalType.TIMESTAMP)
	private Date lastUpdate;
    @Column( name = "last_app")
	private String lastApp;
    @Column( name = "last_user")
	private String lastUser;
	
	/** Default constructor */
	public Queue()
	{		
	}
	/** Constructor */
	public Queue(Integer _idqueue)
	{
		this.idqueue = _idqueue;
	}
	// Fills the key, the required lastUpdate, and last_app and last_user; the settings and
	// statistics stay null.
	public Queue(Integer _idqueue, Date _lastUpdate, String _lastApp, String _lastUser)
	{
		this.idqueue = _idqueue;
		this.lastUpdate = _lastUpdate;
		this.lastApp = _lastApp;
		this.lastUser = _lastUser;
	}
	/** Standard methods */
	public Integer getIdqueue()
	{
		return idqueue;
	}
	public void setIdqueue(Integer _idqueue)
	{
		this.idqueue = _idqueue;
	}
	public String getFullname()
	{
		return fullname;
	}
	public void setFullname(String _fullname)
	{
		this.fullname = _fullname;
	}
	public String getExten()
	{
		return exten;
	}
	public void setExten(String _exten)
	{
		this.exten = _exten;
	}
	public String getMonitor()
	{
		return monitor;
	}
	public void setMonitor(String _monitor)
	{
		this.monitor = _monitor;
	}
	public String getOptions()
	{
		return options;
	}
	public void setOptions(String _options)
	{
		this.options = _options;
	}
	public String getUrl()
	{
		return url;
	}
	public void setUrl(String _url)
	{
		this.url = _url;
	}
	public String getCff()
	{
		return cff;
	}
	public void setCff(String _cff)
	{
		this.cff = _cff;
	}
	public String getRingtime()
	{
		return ringtime;
	}
	public void setRingtime(String _ringtime)
	{
		this.ringtime = _ringtime;
	}
	public Integer getLevelService()
	{
		return levelService;
	}
	public void setLevelService(Integer _levelService)
	{
		this.levelService = _levelService;
	}
	public Integer getIdivr()
	{
		return idivr;
	}
	public void setIdivr(Integer _idivr)
	{
		this.idivr = _idivr;
	}
	public String getHangup()
	{
		return hangup;
	}
	public void setHangup(String _hangup)
	{
		this.hangup = _hangup;
	}
	public String getCfu()
	{
		return cfu;
	}
	public void setCfu(String _cfu)
	{
		this.cfu = _cfu;
	}
	public String getAudioInput()
	{
		return audioInput;
	}
	public void setAudioInput(String _audioInput)
	{
		this.audioInput = _audioInput;
	}
	public Double getTma()
	{
		return tma;
	}
	public void setTma(Double _tma)
	{
		this.tma = _tma;
	}
	public Double getTme()
	{
		return tme;
	}
	public void setTme(Double _tme)
	{
		this.tme = _tme;
	}
	public Integer getAns()
	{
		return ans;
	}
	public void setAns(Integer _ans)
	{
		this.ans = _ans;
	}
	public Integer getAba()
	{
		return aba;
	}
	public void setAba(Integer _aba)
	{
		this.aba = _aba;
	}
	public Integer getTra()
	{
		return tra;
	}
	public void setTra(Integer _tra)
	{
		this.tra = _tra;
	}
	public Integer getTot()
	{
		return tot;
	}
	public void setTot(Integer _tot)
	{
		this.tot = _tot;
	}
	public Double getNs()
	{
		return ns;
	}
	public void setNs(Double _ns)
	{
		this.ns = _ns;
	}
	public Date getLastUpdate()
	{
		return lastUpdate;
	}
	public void setLastUpdate(Date _lastUpdate)
	{
		this.lastUpdate = _lastUpdate;
	}
	public String getLastApp()
	{
		return lastApp;
	}
	public void setLastApp(String _lastApp)
	{
		this.lastApp = _lastApp;
	}
	public String getLastUser()
	{
		return lastUser;
	}
	public void setLastUser(String _lastUser)
	{
		this.lastUser = _lastUser;
	}

	@Override
	public int hashCode()
	{
		int hash = 0;
		// Key 8 gives hash 8 and a null key gives 0, because Integer hashes to its own value.
		hash += (idqueue != null ? idqueue.hashCode() : 0);
		return hash;
	}
	@Override
	public boolean equals(Object object)
	{
		// TODO: Warning - this method won't work in the case the id fields are not set
		if (!(object instanceof Queue))
		{
			return false;
		}
		Queue other = (Queue) object;
		// Returns false when exactly one key is null or both are set and differ; two null keys
		// compare as equal.
		if ((this.idqueue == null && other.idqueue != null) || (this.idqueue != null && !this.idqueue.equals(other.idqueue)))
		{
			return false;
		}
		return true;
	}
	@Override
	public String toString()
	{
		// Prints the key alone, e.g. idqueue=8, so the name and statistics do not appear.
		return "phone2b.entity.Queue[ idqueue=" + idqueue + " ]";
	}
}
