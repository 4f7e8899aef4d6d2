/*
 * Maps one row of the phone2b incoming_routes table to a JPA entity keyed by a database-generated
 * idincomingRoutes. Text columns are strings and numeric columns are Integer wrappers, with plain
 * getter and setter pairs. Identity depends only on the key: hashCode and equals ignore every
 * other column. Through InterfaceCallerid, a marker with no members, a route can be passed
 * wherever that type is accepted. Serializable lets it be written out with the fixed version
 * below.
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
@Table (name = "incoming_routes", catalog = "phone2b", schema = "")
public class IncomingRoutes implements Serializable, InterfaceCallerid
{
	private static final long serialVersionUID = 1L;
		
    // Null until the insert, when IDENTITY lets the database assign it; the @Basic flag marks the
    // column as required.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic ( optional = false )
    @Column( name = "idincoming_routes")
	private Integer idincomingRoutes;
    @Column( name = "name")
	private String name;
    @Column( name = "exten")
	private String exten;
    @Column( name = "clid")
	private String clid;
    @Column( name = "directto")
	private String directto;
    @Column( name = "monitor")
	private String monitor;
    @Column( name = "callback")
	private String callback;
    // callFor and callFrom are Integer wrappers rather than int, so a SQL NULL loads as null
    // instead of failing; callers must check for null before unboxing.
    @Column( name = "call_for")
	private Integer callFor;
    @Column( name = "call_from")
	private Integer callFrom;
    // A bare key value, not a mapped relation, so loading a route does not load any trunk; any
    // trunk lookup is made separately with this number.
    @Column( name = "idtrunk")
	private Integer idtrunk;
    @Column( name = "status")
	private String status;
	
	/** Default constructor */
	public IncomingRoutes()
	{		
	}
	/** Constructor */
	public IncomingRoutes(Integer _idincomingRoutes)
	{
		this.idincomingRoutes = _idincomingRoutes;
	}
	/** Standard methods */
	public Integer getIdincomingRoutes()
	{
		return idincomingRoutes;
	}
	public void setIdincomingRoutes(Integer _idincomingRoutes)
	{
		this.idincomingRoutes = _idincomingRoutes;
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
	public String getClid()
	{
		return clid;
	}
	public void setClid(String _clid)
	{
		this.clid = _clid;
	}
	public String getDirectto()
	{
		return directto;
	}
	public void setDirectto(String _directto)
	{
		this.directto = _directto;
	}
	public String getMonitor()
	{
		return monitor;
	}
	public void setMonitor(String _monitor)
	{
		this.monitor = _monitor;
	}
	public String getCallback()
	{
		return callback;
	}
	public void setCallback(String _callback)
	{
		this.callback = _callback;
	}
	public Integer getCallFor()
	{
		return callFor;
	}
	public void setCallFor(Integer _callFor)
	{
		this.callFor = _callFor;
	}
	public Integer getCallFrom()
	{
		return callFrom;
	}
	public void setCallFrom(Integer _callFrom)
	{
		this.callFrom = _callFrom;
	}
	public Integer getIdtrunk()
	{
		return idtrunk;
	}
	public void setIdtrunk(Integer _idtrunk)
	{
		this.idtrunk = _idtrunk;
	}
	public String getStatus()
	{
		return status;
	}
	public void setStatus(String _status)
	{
		this.status = _status;
	}

	@Override
	public int hashCode()
	{
		int hash = 0;
		// With no key set the hash is 0; with key 5 it is 5, since Integer hashes to its value.
		hash += (idincomingRoutes != null ? idincomingRoutes.hashCode() : 0);
		return hash;
	}
	@Override
	public boolean equals(Object object)
	{
		// TODO: Warning - this method won't work in the case the id fields are not set
		if (!(object instanceof IncomingRoutes))
		{
			return false;
		}
		IncomingRoutes other = (IncomingRoutes) object;
		// Unequal when one key is null and the other is not, or when both are set and differ; two
		// null keys count as equal.
		if ((this.idincomingRoutes == null && other.idincomingRoutes != null) || (this.idincomingRoutes != null && !this.idincomingRoutes.equals(other.idincomingRoutes)))
		{
			return false;
		}
		return true;
	}
	@Override
	public String toString()
	{
		// Prints the key only, e.g. idincomingRoutes=12, so the other columns never show in logs.
		return "phone2b.entity.IncomingRoutes[ idincomingRoutes=" + idincomingRoutes + " ]";
	}
}
