/*
 * Maps one row of the phone2b.ticket_java table to a Java object keyed by the caller-supplied
 * string uniqueid, and exposes every column through the TicketInterface getters and setters. Most
 * setters only store their argument, but setStatus also derives the persisted status_label text
 * from the numeric status. For status 1 that text also depends on the current channelBridge, so
 * channelBridge has to be set first. Because the mapping annotations sit on fields, JPA reads and
 * writes the fields directly, and loaded rows keep their stored label without passing through
 * setStatus. Equality and hashing use channel rather than the primary key.
 */
package phone2b.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * JPA entity of the Ticket
 *
 */
@Entity
@Table(name = "ticket_java", catalog = "phone2b", schema = "")
public class TicketJava implements TicketInterface, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primary key with no generator: the caller must assign uniqueid before persisting, which the
	 * single-argument and full constructors allow.
	 */
	@Id
	@Basic(optional = false)
	@Column(name = "uniqueid")
	private String uniqueid;

	//
	// Channel
	////////////////////////////////////////////////////////////////////////////////////////////////
	@Basic(optional = false)
	@Column(name = "channel")
	private String channel;

	@Column(name = "channel_bridge")
	private String channelBridge;

	@Column(name = "channel_start")
	private String channelStart;

	/**
	 * Mapped as a large object column so the trace text is not held to an ordinary string column
	 * length.
	 */
	@Lob
	@Column(name = "channel_trace")
	private String channelTrace;

	/**
	 * Nullable columns use wrapper types so a SQL NULL stays null, while the non-optional int
	 * columns below default to 0 when never set.
	 */
	@Column(name = "accountcode")
	private Integer accountcode;

	@Basic(optional = false)
	@Column(name = "callerid_num")
	private String calleridNum;

	@Basic(optional = false)
	@Column(name = "callerid_name")
	private String calleridName;

	@Basic(optional = false)
	@Column(name = "dst")
	private String dst;

	@Basic(optional = false)
	@Column(name = "dst_callerid")
	private String dstCallerid;

	@Basic(optional = false)
	@Column(name = "calldate")
	@Temporal(TemporalType.TIMESTAMP)
	private Date calldate;

	@Column(name = "endtime")
	@Temporal(TemporalType.TIMESTAMP)
	private Date endtime;

	@Column(name = "idtrunk")
	private Integer idtrunk;

	@Column(name = "idroute")
	private Integer idroute;

	/**
	 * Raw numeric state. setStatus translates it into statusLabel, but the full constructor
	 * assigns it directly and leaves the label null.
	 */
	@Basic(optional = false)
	@Column(name = "status")
	private int status;

	/**
	 * Persisted copy of the text computed by setStatus; it is not recomputed when channelBridge
	 * changes later.
	 */
	@Column(name = "status_label")
	private String statusLabel;

	@Column(name = "context")
	private String context;

	@Column(name = "transfer_src")
	private String transferSrc;

	@Column(name = "pickup_group")
	private String pickupGroup;

	@Basic(optional = false)
	@Column(name = "monitor")
	private int monitor;

	@Column(name = "application")
	private String application;

	@Column(name = "userfield")
	private String userfield;

	@Basic(optional = false)
	@Column(name = "call_status")
	private String callStatus;

	@Column(name = "extension")
	private String extension;

	@Column(name = "answer")
	@Temporal(TemporalType.TIMESTAMP)
	private Date answer;

	@Column(name = "callerid_table")
	private String calleridTable;

	@Column(name = "callerid_table_id")
	private Integer calleridTableId;

	@Column(name = "dst_table")
	private String dstTable;

	@Column(name = "dst_table_id")
	private Integer dstTableId;

	@Basic(optional = false)
	@Column(name = "channels_type_id")
	private int channelsTypeId;

	@Basic(optional = false)
	@Column(name = "channels_direction_id")
	private int channelsDirectionId;

	@Basic(optional = false)
	@Column(name = "tratar")
	private int tratar;

	public TicketJava() {
	}

	public TicketJava(String uniqueid) {
		this.uniqueid = uniqueid;
	}

	/**
	 * Fills exactly the thirteen columns marked optional=false, so an instance built here has
	 * every NOT NULL mapping populated. It calls no setter, so statusLabel and the other nullable
	 * fields stay null.
	 */
	public TicketJava(String uniqueid, String channel, String calleridNum, String calleridName, String dst,
			String dstCallerid, Date calldate, int status, int monitor, String callStatus, int channelsTypeId,
			int channelsDirectionId, int tratar ) {

		this.channel = channel;

		this.uniqueid = uniqueid;

		this.calleridNum = calleridNum;

		this.calleridName = calleridName;

		this.dst = dst;

		this.dstCallerid = dstCallerid;

		this.calldate = calldate;

		this.status = status;

		this.monitor = monitor;

		this.callStatus = callStatus;

		this.channelsTypeId = channelsTypeId;

		this.channelsDirectionId = channelsDirectionId;

		this.tratar = tratar;
	}

	@Override
	public String getChannel() {
		return channel;
	}

	@Override
	public void setChannel(String channel) {
		this.channel = channel;
	}

	@Override
	public String getChannelBridge() {
		return channelBridge;
	}

	@Override
	public void setChannelBridge(String channelBridge) {
		this.channelBridge = channelBridge;
	}

	@Override
	public String getChannelStart() {
		return channelStart;
	}

	@Override
	public void setChannelStart(String channelStart) {
		this.channelStart = channelStart;
	}

	@Override
	public String getChannelTrace() {
		return channelTrace;
	}

	@Override
	public void setChannelTrace(String channelTrace) {
		this.channelTrace = channelTrace;
	}

	@Override
	public String getUniqueid() {
		return uniqueid;
	}

	@Override
	public void setUniqueid(String uniqueid) {
		this.uniqueid = uniqueid;
	}

	@Override
	public Integer getAccountcode() {
		return accountcode;
	}

	@Override
	public void setAccountcode(Integer accountcode) {
		this.accountcode = accountcode;
	}

	@Override
	public String getCalleridNum() {
		return calleridNum;
	}

	@Override
	public void setCalleridNum(String calleridNum) {
		this.calleridNum = calleridNum;
	}

	@Override
	public String getCalleridName() {
		return calleridName;
	}

	@Override
	public void setCalleridName(String calleridName) {
		this.calleridName = calleridName;
	}

	@Override
	public String getDst() {
		return dst;
	}

	@Override
	public void setDst(String dst) {
		this.dst = dst;
	}

	@Override
	public String getDstCallerid() {
		return dstCallerid;
	}

	@Override
	public void setDstCallerid(String dstCallerid) {
		this.dstCallerid = dstCallerid;
	}

	@Override
	public Date getCalldate() {
		return calldate;
	}

	@Override
	public void setCalldate(Date calldate) {
		this.calldate = calldate;
	}

	@Override
	public Date getEndtime() {
		return endtime;
	}

	@Override
	public void setEndtime(Date endtime) {
		this.endtime = endtime;
	}

	@Override
	public Integer getIdtrunk() {
		return idtrunk;
	}

	@Override
	public void setIdtrunk(Integer idtrunk) {
		this.idtrunk = idtrunk;
	}

	@Override
	public Integer getIdroute() {
		return idroute;
	}

	@Override
	public void setIdroute(Integer idroute) {
		this.idroute = idroute;
	}

	@Override
	public int getStatus() {
		return status;
	}

	/**
	 * Stores the code and picks a label by exact match: 0 gives "Reservador", 2 "Ocupado", 8
	 * "Tocando" and 16 "Em espera". Any other value, such as 3 or a combined 24, falls to
	 * "Desconhecido".
	 */
	@Override
	public void setStatus(int status) {
		this.status = status;

		switch (status) {
		case 0:
			this.setStatusLabel("Reservador");

			break;

		case 1:
			// Code 1 depends on the bridge as read at this moment: a non-empty channelBridge such
			// as "abc" gives "Em uso", while null or "" gives "Tocando". For that reason
			// setChannelBridge must run before setStatus.
			this.setStatusLabel(this.getChannelBridge() != null && this.getChannelBridge().length() > 0 ? "Em uso"
					: "Tocando");

			break;

		case 2:
			this.setStatusLabel("Ocupado");

			break;

		case 8:
			this.setStatusLabel("Tocando");

			break;

		case 16:
			this.setStatusLabel("Em espera");

			break;
		default:
			this.setStatusLabel("Desconhecido");
		}
	}

	@Override
	public String getStatusLabel() {
		return statusLabel;
	}

	@Override
	public void setStatusLabel(Integer status) {
		this.setStatusLabel("default");
	}

	@Override
	public void setStatusLabel(String statusLabel) {
		this.statusLabel = statusLabel;
	}

	@Override
	public String getContext() {
		return context;
	}

	@Override
	public void setContext(String context) {
		this.context = context;
	}

	@Override
	public String getTransferSrc() {
		return transferSrc;
	}

	@Override
	public void setTransferSrc(String transferSrc) {
		this.transferSrc = transferSrc;
	}

	@Override
	public String getPickupGroup() {
		return pickupGroup;
	}

	@Override
	public void setPickupGroup(String pickupGroup) {
		this.pickupGroup = pickupGroup;
	}

	@Override
	public int getMonitor() {
		return monitor;
	}

	@Override
	public void setMonitor(int monitor) {
		this.monitor = monitor;
	}

	@Override
	public String getApplication() {
		return application;
	}

	@Override
	public void setApplication(String application) {
		this.application = application;
	}

	@Override
	public String getUserfield() {
		return userfield;
	}

	@Override
	public void setUserfield(String userfield) {
		this.userfield = userfield;
	}

	@Override
	public String getCallStatus() {
		return callStatus;
	}

	@Override
	public void setCallStatus(String callStatus) {
		this.callStatus = callStatus;
	}

	@Override
	public String getExtension() {
		return extension;
	}

	@Override
	public void setExtension(String extension) {
		this.extension = extension;
	}

	@Override
	public Date getAnswer() {
		return answer;
	}

	@Override
	public void setAnswer(Date answer) {
		this.answer = answer;
	}

	@Override
	public String getCalleridTable() {
		return calleridTable;
	}

	@Override
	public void setCalleridTable(String calleridTable) {
		this.calleridTable = calleridTable;
	}

	@Override
	public Integer getCalleridTableId() {
		return calleridTableId;
	}

	@Override
	public void setCalleridTableId(Integer calleridTableId) {
		this.calleridTableId = calleridTableId;
	}

	@Override
	public String getDstTable() {
		return dstTable;
	}

	@Override
	public void setDstTable(String dstTable) {
		this.dstTable = dstTable;
	}

	@Override
	public Integer getDstTableId() {
		return dstTableId;
	}

	@Override
	public void setDstTableId(Integer dstTableId) {
		this.dstTableId = dstTableId;
	}

	@Override
	public int getChannelsTypeId() {
		return channelsTypeId;
	}

	@Override
	public void setChannelsTypeId(int channelsTypeId) {
		this.channelsTypeId = channelsTypeId;
	}

	@Override
	public int getChannelsDirectionId() {
		return channelsDirectionId;
	}

	@Override
	public void setChannelsDirectionId(int channelsDirectionId) {
		this.channelsDirectionId = channelsDirectionId;
	}

	@Override
	public int getTratar() {
		return tratar;
	}

	@Override
	public void setTratar(int tratar) {
		this.tratar = tratar;
	}

	/**
	 * Hash is built from channel alone so that tickets equal under equals share a hash, and a null
	 * channel hashes to 0. A ticket whose channel changes while it sits in a hash-based collection
	 * stays filed under its old hash.
	 */
	@Override
	public int hashCode() {
		int hash = 0;

		hash += (channel != null ? channel.hashCode() : 0);

		return hash;
	}

	@Override
	public boolean equals(Object object) {
		// Tickets are compared by channel, matching hashCode
		if (!(object instanceof TicketJava)) {
			return false;
		}

		TicketJava other = (TicketJava) object;

		// Two null channels compare equal, and a null on only one side does not. Since uniqueid is
		// not consulted, two rows with different keys but the same channel are equal.
		if ((this.channel == null && other.channel != null) || (this.channel != null && !this.channel.equals(other.channel))) {
			return false;
		}

		return true;
	}

	@Override
	public String toString() {
		// Shows only the key, so two tickets that print differently may still be equal by channel.
		return "phone2b.entity.TicketJava[ uniqueid=" + uniqueid + " ]";
	}

}
