/*
 * Maps one row of the phone2b ivr table to a JPA entity keyed by a database-generated idivr. Most
 * columns are strings held as-is: the greeting, the routing targets, the check flags and the
 * timeout and loop settings. The start and end columns are mapped as time-of-day values. Each
 * column has a plain getter and setter, with no logic between them. hashCode and equals use only
 * idivr, so identity ignores every configuration column.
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
@Table (name = "ivr", catalog = "phone2b", schema = "")
public class Ivr implements Serializable, InterfaceCallerid
{
	private static final long serialVersionUID = 1L;
		
    // Null until the row is inserted, when the database assigns it under IDENTITY.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic ( optional = false )
    @Column( name = "idivr")
	private Integer idivr;
    @Column( name = "name")
	private String name;
    @Column( name = "exten")
	private String exten;
    @Column( name = "monitor")
	private String monitor;
    @Column( name = "greeting")
	private String greeting;
    @Column( name = "cff")
	private String cff;
    @Column( name = "cfot")
	private String cfot;
    // The check columns (timecheck, worktimecheck, hollydaycheck, faxcheck) are strings, not
    // booleans, so callers compare them by text.
    @Column( name = "timecheck")
	private String timecheck;
    @Column( name = "morning")
	private String morning;
    @Column( name = "afternoon")
	private String afternoon;
    @Column( name = "night")
	private String night;
    @Column( name = "worktimecheck")
	private String worktimecheck;
    // The weekday range is stored as free text; nothing here parses or validates it.
    @Column( name = "weekday_range")
	private String weekdayRange;
    // Only the time of day is kept, because TemporalType.TIME maps to a SQL TIME; any date part in
    // the Date set here is not stored.
    @Column( name = "start")
	@Temporal(TemporalType.TIME)
	private Date start;
    // Same TIME mapping as start; nothing here checks that end falls after start.
    @Column( name = "end")
	@Temporal(TemporalType.TIME)
	private Date end;
    // The backticks make the name reach the generated SQL as a quoted identifier rather than the
    // bare word loop.
    @Column( name = "`loop`")
	private String loop;
    // The timeout values are strings, so any numeric use has to parse them and handle a null
    // column.
    @Column( name = "timeout_digit")
	private String timeoutDigit;
    @Column( name = "timeout_response")
	private String timeoutResponse;
    @Column( name = "onextensions")
	private String onextensions;
    @Column( name = "ondefault")
	private String ondefault;
    @Column( name = "hollydaycheck")
	private String hollydaycheck;
    @Column( name = "faxcheck")
	private String faxcheck;
    @Column( name = "cffax")
	private String cffax;
    @Column( name = "greeting_play")
	private String greetingPlay;
    @Column( name = "cfhdy")
	private String cfhdy;
	
	/** Default constructor */
	public Ivr()
	{		
	}
	/** Constructor */
	public Ivr(Integer _idivr)
	{
		// Sets only the key; the other columns stay null until set, as they would for a row whose
		// columns are all NULL.
		this.idivr = _idivr;
	}
	/** Standard methods */
	public Integer getIdivr()
	{
		return idivr;
	}
	public void setIdivr(Integer _idivr)
	{
		this.idivr = _idivr;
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
	public String getMonitor()
	{
		return monitor;
	}
	public void setMonitor(String _monitor)
	{
		this.monitor = _monitor;
	}
	public String getGreeting()
	{
		return greeting;
	}
	public void setGreeting(String _greeting)
	{
		this.greeting = _greeting;
	}
	public String getCff()
	{
		return cff;
	}
	public void setCff(String _cff)
	{
		this.cff = _cff;
	}
	public String getCfot()
	{
		return cfot;
	}
	public void setCfot(String _cfot)
	{
		this.cfot = _cfot;
	}
	public String getTimecheck()
	{
		return timecheck;
	}
	public void setTimecheck(String _timecheck)
	{
		this.timecheck = _timecheck;
	}
	public String getMorning()
	{
		return morning;
	}
	public void setMorning(String _morning)
	{
		this.morning = _morning;
	}
	public String getAfternoon()
	{
		return afternoon;
	}
	public void setAfternoon(String _afternoon)
	{
		this.afternoon = _afternoon;
	}
	public String getNight()
	{
		return night;
	}
	public void setNight(String _night)
	{
		this.night = _night;
	}
	public String getWorktimecheck()
	{
		return worktimecheck;
	}
	public void setWorktimecheck(String _worktimecheck)
	{
		this.worktimecheck = _worktimecheck;
	}
	public String getWeekdayRange()
	{
		return weekdayRange;
	}
	public void setWeekdayRange(String _weekdayRange)
	{
		this.weekdayRange = _weekdayRange;
	}
	public Date getStart()
	{
		return start;
	}
	public void setStart(Date _start)
	{
		this.start = _start;
	}
	public Date getEnd()
	{
		return end;
	}
	public void setEnd(Date _end)
	{
		this.end = _end;
	}
	public String getLoop()
	{
		return loop;
	}
	public void setLoop(String _loop)
	{
		this.loop = _loop;
	}
	public String getTimeoutDigit()
	{
		return timeoutDigit;
	}
	public void setTimeoutDigit(String _timeoutDigit)
	{
		this.timeoutDigit = _timeoutDigit;
	}
	public String getTimeoutResponse()
	{
		return timeoutResponse;
	}
	public void setTimeoutResponse(String _timeoutResponse)
	{
		this.timeoutResponse = _timeoutResponse;
	}
	public String getOnextensions()
	{
		return onextensions;
	}
	public void setOnextensions(String _onextensions)
	{
		this.onextensions = _onextensions;
	}
	public String getOndefault()
	{
		return ondefault;
	}
	public void setOndefault(String _ondefault)
	{
		this.ondefault = _ondefault;
	}
	public String getHollydaycheck()
	{
		return hollydaycheck;
	}
	public void setHollydaycheck(String _hollydaycheck)
	{
		this.hollydaycheck = _hollydaycheck;
	}
	public String getFaxcheck()
	{
		return faxcheck;
	}
	public void setFaxcheck(String _faxcheck)
	{
		this.faxcheck = _faxcheck;
	}
	public String getCffax()
	{
		return cffax;
	}
	public void setCffax(String _cffax)
	{
		this.cffax = _cffax;
	}
	public String getGreetingPlay()
	{
		return greetingPlay;
	}
	public void setGreetingPlay(String _greetingPlay)
	{
		this.greetingPlay = _greetingPlay;
	}
	public String getCfhdy()
	{
		return cfhdy;
	}
	public void setCfhdy(String _cfhdy)
	{
		this.cfhdy = _cfhdy;
	}

	@Override
	public int hashCode()
	{
		int hash = 0;
		// Integer hashes to its value, so idivr 3 gives 3 and a null id gives 0.
		hash += (idivr != null ? idivr.hashCode() : 0);
		return hash;
	}
	@Override
	public boolean equals(Object object)
	{
		// TODO: Warning - this method won't work in the case the id fields are not set
		if (!(object instanceof Ivr))
		{
			return false;
		}
		Ivr other = (Ivr) object;
		// Fails when one id is null and the other is not, or when both are set and differ; two
		// null ids are treated as equal.
		if ((this.idivr == null && other.idivr != null) || (this.idivr != null && !this.idivr.equals(other.idivr)))
		{
			return false;
		}
		return true;
	}
	@Override
	public String toString()
	{
		// Only the key appears in the text, e.g. idivr=3.
		return "phone2b.entity.Ivr[ idivr=" + idivr + " ]";
	}
}
