/*
 * Maps one row of the phone2b inter_exchange table to a JPA entity keyed by a database-generated
 * idinterExchange. Its columns cover connection details (user, pass, host, mask), a trunk number,
 * an alternative-route block (route key, prefix, alert mail, force flag, interval start and end)
 * and two required monitor columns. Each column is a private field with a getter and setter.
 * Equality and hashing read only the key, so the other fields can change freely without altering
 * identity. The three-argument constructor fills the key together with both required monitor
 * columns.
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
@Table (name = "inter_exchange", catalog = "phone2b", schema = "")
public class InterExchange implements Serializable, InterfaceCallerid
{
	private static final long serialVersionUID = 1L;
			
    // Left null on new instances; the database assigns it under IDENTITY when the row is inserted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic ( optional = false )
    @Column( name = "idinter_exchange")
	private Integer idinterExchange;
    @Column( name = "name")
	private String name;
    @Column( name = "exten")
	private String exten;
    @Column( name = "connection")
	private String connection;
    // A raw key number rather than a mapped relation, so no trunk entity is loaded along with this
    // row.
    @Column( name = "idtrunk")
	private Integer idtrunk;
    @Column( name = "user")
	private String user;
    @Column( name = "pass")
	private String pass;
    @Column( name = "host")
	private String host;
    @Column( name = "mask")
	private String mask;
    @Column( name = "verify")
	private String verify;
    @Column( name = "no_extencode")
	private String noExtencode;
    // Also a plain Integer with no mapped relation; null means the column holds no alternative
    // route.
    @Column( name = "alternative_idroute")
	private Integer alternativeIdroute;
    @Column( name = "alternative_prefix")
	private String alternativePrefix;
    @Column( name = "alternative_alert_mail")
	private String alternativeAlertMail;
    @Column( name = "alternative_force")
	private String alternativeForce;
    // The interval start and end are held as text, not as temporal types, so any time comparison
    // has to parse them first.
    @Column( name = "alternative_interval_start")
	private String alternativeIntervalStart;
    @Column( name = "alternative_interval_end")
	private String alternativeIntervalEnd;
    @Column( name = "status")
	private String status;
    @Column( name = "pre")
	private String pre;
    // Marked not optional, so the persistence provider expects a value before insert; the
    // three-argument constructor sets it together with getMonitor.
    @Basic ( optional = false )
    @Column( name = "send_monitor")
	private String sendMonitor;
    // The field is named getMonitor, so its accessors are getGetMonitor and setGetMonitor.
    @Basic ( optional = false )
    @Column( name = "get_monitor")
	private String getMonitor;
	
	/** Default constructor */
	public InterExchange()
	{		
	}
	/** Constructor */
	public InterExchange(Integer _idinterExchange)
	{
		this.idinterExchange = _idinterExchange;
	}
	// Sets only the key and the two required monitor columns; every other field stays null until
	// its setter is called.
	public InterExchange(Integer _idinterExchange, String _sendMonitor, String _getMonitor)
	{
		this.idinterExchange = _idinterExchange;
		this.sendMonitor = _sendMonitor;
		this.getMonitor = _getMonitor;
	}
	/** Standard methods */
	public Integer getIdinterExchange()
	{
		return idinterExchange;
	}
	public void setIdinterExchange(Integer _idinterExchange)
	{
		this.idinterExchange = _idinterExchange;
	}
	public String getName()
	{
		return name;
	}
	public void setName(String _name)
	{
		this.name = _name;
	}
	public String getExten()
	{
		return exten;
	}
	public void setExten(String _exten)
	{
		this.exten = _exten;
	}
	public String getConnection()
	{
		return connection;
	}
	public void setConnection(String _connection)
	{
		this.connection = _connection;
	}
	public Integer getIdtrunk()
	{
		return idtrunk;
	}
	public void setIdtrunk(Integer _idtrunk)
	{
		this.idtrunk = _idtrunk;
	}
	public String getUser()
	{
		return user;
	}
	public void setUser(String _user)
	{
		this.user = _user;
	}
	public String getPass()
	{
		return pass;
	}
	public void setPass(String _pass)
	{
		this.pass = _pass;
	}
	public String getHost()
	{
		return host;
	}
	public void setHost(String _host)
	{
		this.host = _host;
	}
	public String getMask()
	{
		return mask;
	}
	public void setMask(String _mask)
	{
		this.mask = _mask;
	}
	public String getVerify()
	{
		return verify;
	}
	public void setVerify(String _verify)
	{
		this.verify = _verify;
	}
	public String getNoExtencode()
	{
		return noExtencode;
	}
	public void setNoExtencode(String _noExtencode)
	{
		this.noExtencode = _noExtencode;
	}
	public Integer getAlternativeIdroute()
	{
		return alternativeIdroute;
	}
	public void setAlternativeIdroute(Integer _alternativeIdroute)
	{
		this.alternativeIdroute = _alternativeIdroute;
	}
	public String getAlternativePrefix()
	{
		return alternativePrefix;
	}
	public void setAlternativePrefix(String _alternativePrefix)
	{
		this.alternativePrefix = _alternativePrefix;
	}
	public String getAlternativeAlertMail()
	{
		return alternativeAlertMail;
	}
	public void setAlternativeAlertMail(String _alternativeAlertMail)
	{
		this.alternativeAlertMail = _alternativeAlertMail;
	}
	public String getAlternativeForce()
	{
		return alternativeForce;
	}
	public void setAlternativeForce(String _alternativeForce)
	{
		this.alternativeForce = _alternativeForce;
	}
	public String getAlternativeIntervalStart()
	{
		return alternativeIntervalStart;
	}
	public void setAlternativeIntervalStart(String _alternativeIntervalStart)
	{
		this.alternativeIntervalStart = _alternativeIntervalStart;
	}
	public String getAlternativeIntervalEnd()
	{
		return alternativeIntervalEnd;
	}
	public void setAlternativeIntervalEnd(String _alternativeIntervalEnd)
	{
		this.alternativeIntervalEnd = _alternativeIntervalEnd;
	}
	public String getStatus()
	{
		return status;
	}
	public void setStatus(String _status)
	{
		this.status = _status;
	}
	public String getPre()
	{
		return pre;
	}
	public void setPre(String _pre)
	{
		this.pre = _pre;
	}
	public String getSendMonitor()
	{
		return sendMonitor;
	}
	public void setSendMonitor(String _sendMonitor)
	{
		this.sendMonitor = _sendMonitor;
	}
	public String getGetMonitor()
	{
		return getMonitor;
	}
	public void setGetMonitor(String _getMonitor)
	{
		this.getMonitor = _getMonitor;
	}

	@Override
	public int hashCode()
	{
		int hash = 0;
		// Key 9 yields hash 9; a null key yields 0.
		hash += (idinterExchange != null ? idinterExchange.hashCode() : 0);
		return hash;
	}
	@Override
	public boolean equals(Object object)
	{
		// TODO: Warning - this method won't work in the case the id fields are not set
		if (!(object instanceof InterExchange))
		{
			return false;
		}
		InterExchange other = (InterExchange) object;
		// Unequal when exactly one key is null or both are set and differ; two null keys pass as
		// equal.
		if ((this.idinterExchange == null && other.idinterExchange != null) || (this.idinterExchange != null && !this.idinterExchange.equals(other.idinterExchange)))
		{
			return false;
		}
		return true;
	}
	@Override
	public String toString()
	{
		// Shows only the key, so two instances that differ in every other column print the same
		// text.
		return "phone2b.entity.InterExchange[ idinterExchange=" + idinterExchange + " ]";
	}
}
