/*
 * Maps one row of the phone2b.ticket table describing a call channel: its bridged and starting
 * channels, caller and destination numbers, timestamps, trunk and route ids, and the table and id
 * each side is linked to. It implements TicketInterface, so code can work with it through the
 * shared accessor set. The channel name is the primary key and the only input to equals and
 * hashCode. setStatus is the one method with logic: it stores the numeric code and derives
 * statusLabel from it, reading channelBridge along the way.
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

@Entity
@Table(name = "ticket", catalog = "phone2b", schema = "")
public class Ticket implements TicketInterface, Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The channel name is the key and is not generated, so it must be set before persist. A ticket
     * made with the no-argument constructor has none.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "channel")
    private String channel;
    @Column(name = "channel_bridge")
    private String channelBridge;
    @Column(name = "channel_start")
    private String channelStart;
    /**
     * Stored as a large object, so the trace text has no short column length limit.
     */
    @Lob
    @Column(name = "channel_trace")
    private String channelTrace;
    /**
     * uniqueid and the other fields marked optional = false are required columns. The long
     * constructor takes each of them, so a new row can be built in one call.
     */
    @Basic(optional = false)
    @Column(name = "uniqueid")
    private String uniqueid;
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
    /**
     * calldate is required, while endtime and answer are nullable. All three keep both date and
     * time of day.
     */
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
     * Write the numeric status through setStatus rather than the field, because only that setter
     * keeps statusLabel in step with it.
     */
    @Basic(optional = false)
    @Column(name = "status")
    private int status;
    /**
     * Persisted as its own column, so a loaded ticket carries whatever label was stored, not one
     * recomputed from status.
     */
    @Column(name = "status_label")
    private String statusLabel;
    @Column(name = "context")
    private String context;
    @Column(name = "transfer_src")
    private String transferSrc;
    @Column(name = "pickup_group")
    private String pickupGroup;
    /**
     * Required primitive, so a new instance starts at 0.
     */
    @Basic(optional = false)
    @Column(name = "monitor")
    private int monitor;
    @Column(name = "application")
    private String application;
    @Column(name = "userfield")
    private String userfield;
    // Empty until checkRelation sets it, after a ticket read from the shell is first stored.
    @Basic(optional = true)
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
    /**
     * These three required columns are primitives, so each defaults to 0 when never set, since an
     * int cannot hold null.
     */
    @Basic(optional = false)
    @Column(name = "channels_type_id")
    private int channelsTypeId;
    @Basic(optional = false)
    @Column(name = "channels_direction_id")
    private int channelsDirectionId;
    @Basic(optional = false)
    @Column(name = "tratar")
    private int tratar;

    public Ticket() {
    }

    public Ticket(String channel) {
        this.channel = channel;
    }

    /**
     * Assigns status straight to the field rather than through setStatus, so statusLabel is still
     * null after this constructor until setStatus or setStatusLabel runs.
     */
    public Ticket(String channel, String uniqueid, String calleridNum, String calleridName, String dst, String dstCallerid, Date calldate, int status, int monitor, String callStatus, int channelsTypeId, int channelsDirectionId, int tratar) {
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

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannelBridge() {
        return channelBridge;
    }

    public void setChannelBridge(String channelBridge) {
        this.channelBridge = channelBridge;
    }

    public String getChannelStart() {
        return channelStart;
    }

    public void setChannelStart(String channelStart) {
        this.channelStart = channelStart;
    }

    public String getChannelTrace() {
        return channelTrace;
    }

    public void setChannelTrace(String channelTrace) {
        this.channelTrace = channelTrace;
    }

    public String getUniqueid() {
        return uniqueid;
    }

    public void setUniqueid(String uniqueid) {
        this.uniqueid = uniqueid;
    }

    public Integer getAccountcode() {
        return accountcode;
    }

    public void setAccountcode(Integer accountcode) {
        this.accountcode = accountcode;
    }

    public String getCalleridNum() {
        return calleridNum;
    }

    public void setCalleridNum(String calleridNum) {
        this.calleridNum = calleridNum;
    }

    public String getCalleridName() {
        return calleridName;
    }

    public void setCalleridName(String calleridName) {
        this.calleridName = calleridName;
    }

    public String getDst() {
        return dst;
    }

    public void setDst(String dst) {
        this.dst = dst;
    }

    public String getDstCallerid() {
        return dstCallerid;
    }

    public void setDstCallerid(String dstCallerid) {
        this.dstCallerid = dstCallerid;
    }

    public Date getCalldate() {
        return calldate;
    }

    public void setCalldate(Date calldate) {
        this.calldate = calldate;
    }

    public Date getEndtime() {
        return endtime;
    }

    public void setEndtime(Date endtime) {
        this.endtime = endtime;
    }

    public Integer getIdtrunk() {
        return idtrunk;
    }

    public void setIdtrunk(Integer idtrunk) {
        this.idtrunk = idtrunk;
    }

    public Integer getIdroute() {
        return idroute;
    }

    public void setIdroute(Integer idroute) {
        this.idroute = idroute;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Stores the code, then maps it to a label. Codes 0, 2, 8 and 16 each give a fixed label, code
     * 1 depends on the bridge, and any other code gives the fallback. Because case 1 reads
     * channelBridge, set the bridge before the status, or the label reflects the old bridge value.
     */
    public void setStatus(int status) {
        this.status = status;
        switch (status) {
            case 0:
                setStatusLabel("Reservador");
            break;
            case 1:
                // Null and empty bridge both give "Tocando", and only a non-empty one gives "Em
                // uso". For example, status 1 with channelBridge "SIP/200-0001" yields "Em uso",
                // while status 1 with "" yields "Tocando".
                setStatusLabel( this.getChannelBridge() == null ? "Tocando" : this.getChannelBridge().length() > 0 ? "Em uso" : "Tocando"  );
            break;
            case 2:
                setStatusLabel("Ocupado");
            break;
            // Code 8 gets the same label as case 1 with no bridge, without looking at
            // channelBridge.
            case 8:
                setStatusLabel("Tocando");
            break;
            case 16:
                setStatusLabel("Em espera");
            break;
            // Codes 3 to 7, 9 to 15, 17 and up, and any negative code all land here.
            default:
                setStatusLabel("Desconhecido");
        }
        
    }

    public String getStatusLabel() {
        return statusLabel;
    }

    /**
     * This String overload is what setStatus reaches with its literals. An int or Integer argument
     * resolves instead to the interface's default overload.
     */
    public void setStatusLabel(String statusLabel) {
        this.statusLabel = statusLabel;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getTransferSrc() {
        return transferSrc;
    }

    public void setTransferSrc(String transferSrc) {
        this.transferSrc = transferSrc;
    }

    public String getPickupGroup() {
        return pickupGroup;
    }

    public void setPickupGroup(String pickupGroup) {
        this.pickupGroup = pickupGroup;
    }

    public int getMonitor() {
        return monitor;
    }

    public void setMonitor(int monitor) {
        this.monitor = monitor;
    }

    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public String getUserfield() {
        return userfield;
    }

    public void setUserfield(String userfield) {
        this.userfield = userfield;
    }

    public String getCallStatus() {
        return callStatus;
    }

    public void setCallStatus(String callStatus) {
        this.callStatus = callStatus;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public Date getAnswer() {
        return answer;
    }

    public void setAnswer(Date answer) {
        this.answer = answer;
    }

    public String getCalleridTable() {
        return calleridTable;
    }

    public void setCalleridTable(String calleridTable) {
        this.calleridTable = calleridTable;
    }

    public Integer getCalleridTableId() {
        return calleridTableId;
    }

    public void setCalleridTableId(Integer calleridTableId) {
        this.calleridTableId = calleridTableId;
    }

    public String getDstTable() {
        return dstTable;
    }

    public void setDstTable(String dstTable) {
        this.dstTable = dstTable;
    }

    public Integer getDstTableId() {
        return dstTableId;
    }

    public void setDstTableId(Integer dstTableId) {
        this.dstTableId = dstTableId;
    }

    public int getChannelsTypeId() {
        return channelsTypeId;
    }

    public void setChannelsTypeId(int channelsTypeId) {
        this.channelsTypeId = channelsTypeId;
    }

    public int getChannelsDirectionId() {
        return channelsDirectionId;
    }

    public void setChannelsDirectionId(int channelsDirectionId) {
        this.channelsDirectionId = channelsDirectionId;
    }

    public int getTratar() {
        return tratar;
    }

    public void setTratar(int tratar) {
        this.tratar = tratar;
    }

    

    @Override
    public int hashCode() {
        // Hashes the channel only, matching equals, so a ticket with no channel hashes to 0.
        int hash = 0;
        hash += (channel != null ? channel.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Ticket)) {
            return false;
        }
        Ticket other = (Ticket) object;
        // Only channel is compared, so two tickets for the same channel with different status,
        // times or numbers count as equal.
        if ((this.channel == null && other.channel != null) || (this.channel != null && !this.channel.equals(other.channel))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints only the channel, e.g. phone2b.entity.Ticket[ channel=SIP/200-0001 ].
        return "phone2b.entity.Ticket[ channel=" + channel + " ]";
    }

    
}
