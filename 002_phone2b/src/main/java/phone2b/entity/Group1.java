/*
 * Maps one row of the phone2b "group" table to a JPA entity whose idgroup key the database fills
 * in on insert. The other columns are plain strings with getter and setter pairs. Identity rests
 * on the key alone: hashCode and equals read only idgroup, so two instances for the same row
 * compare equal whatever their other fields hold. It implements InterfaceCallerid, a marker with
 * no members, so a group can be passed wherever that type is taken.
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
@Table (name = "group", catalog = "phone2b", schema = "")
public class Group1 implements Serializable, InterfaceCallerid
{
	private static final long serialVersionUID = 1L;
			
    // Starts as null on new instances; with IDENTITY the database assigns it during the insert, so
    // it is known only after the row is written.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic ( optional = false )
    @Column( name = "idgroup")
	private Integer idgroup;
    @Column( name = "name")
	private String name;
    @Column( name = "exten")
	private String exten;
    @Column( name = "strategy")
	private String strategy;
    @Column( name = "monitor")
	private String monitor;
    @Column( name = "lastexten")
	private String lastexten;
    @Column( name = "ringtime")
	private String ringtime;
    @Column( name = "options")
	private String options;
    @Column( name = "url")
	private String url;
    @Column( name = "cff")
	private String cff;
	
	/** Default constructor */
	public Group1()
	{			
	}
	/** Constructor */
	public Group1(Integer _idgroup)
	{
		this.idgroup = _idgroup;
	}
	/** Standard methods */
	public Integer getIdgroup()
	{
		return idgroup;
	}
	// hashCode reads only this field, so changing it on an instance already stored in a HashSet or
	// used as a HashMap key leaves it filed under its old hash.
	public void setIdgroup(Integer _idgroup)
	{
		this.idgroup = _idgroup;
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
	public String getStrategy()
	{
		return strategy;
	}
	public void setStrategy(String _strategy)
	{
		this.strategy = _strategy;
	}
	public String getMonitor()
	{
		return monitor;
	}
	public void setMonitor(String _monitor)
	{
		this.monitor = _monitor;
	}
	public String getLastexten()
	{
		return lastexten;
	}
	public void setLastexten(String _lastexten)
	{
		this.lastexten = _lastexten;
	}
	public String getRingtime()
	{
		return ringtime;
	}
	public void setRingtime(String _ringtime)
	{
		this.ringtime = _ringtime;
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

	@Override
	public int hashCode()
	{
		int hash = 0;
		// Integer hashes to its own value, so idgroup 42 gives 42 and a null id gives 0.
		hash += (idgroup != null ? idgroup.hashCode() : 0);
		return hash;
	}
	@Override
	public boolean equals(Object object)
	{
		// TODO: Warning - this method won't work in the case the id fields are not set
		if (!(object instanceof Group1))
		{
			return false;
		}
		Group1 other = (Group1) object;
		// Returns false when exactly one id is null or both are set but differ; two null ids fall
		// through as equal.
		if ((this.idgroup == null && other.idgroup != null) || (this.idgroup != null && !this.idgroup.equals(other.idgroup)))
		{
			return false;
		}
		return true;
	}
	@Override
	public String toString()
	{
		// Only the key is printed, so an unsaved group shows idgroup=null.
		return "phone2b.entity.Group1[ idgroup=" + idgroup + " ]";
	}
}
