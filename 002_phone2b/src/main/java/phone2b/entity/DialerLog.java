/*
 * Maps the dialer_log table to a JPA entity keyed by an identity-generated integer. For one dial
 * attempt it records the caller id, context, dial string, routing ids, queue, number, area code,
 * timestamps, status, pool, channel and log text. Instances come either from the persistence
 * provider through the no-argument constructor or from the JSONObject constructor. That
 * constructor copies each key into the matching setter, parsing numbers and timestamps from their
 * text form. Named queries cover lookup by each column, @XmlRootElement lets JAXB marshal an
 * instance as XML, and equality and hashing depend only on iddialerLog.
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
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.xml.bind.annotation.XmlRootElement;

import org.json.JSONObject;

@Entity
@Table(name = "dialer_log")
@XmlRootElement
@NamedQueries({
    // Each query binds one named parameter compared for equality with the field of the same name;
    // findByIddialerLog matches the primary key and so returns at most one row, while the others
    // can return many.
    @NamedQuery(name = "DialerLog.findAll", query = "SELECT d FROM DialerLog d"),
    @NamedQuery(name = "DialerLog.findByIddialerLog", query = "SELECT d FROM DialerLog d WHERE d.iddialerLog = :iddialerLog"),
    @NamedQuery(name = "DialerLog.findByCallerid", query = "SELECT d FROM DialerLog d WHERE d.callerid = :callerid"),
    @NamedQuery(name = "DialerLog.findByContext", query = "SELECT d FROM DialerLog d WHERE d.context = :context"),
    @NamedQuery(name = "DialerLog.findByDialstring", query = "SELECT d FROM DialerLog d WHERE d.dialstring = :dialstring"),
    @NamedQuery(name = "DialerLog.findByPlanRouteId", query = "SELECT d FROM DialerLog d WHERE d.planRouteId = :planRouteId"),
    @NamedQuery(name = "DialerLog.findByCampaignId", query = "SELECT d FROM DialerLog d WHERE d.campaignId = :campaignId"),
    @NamedQuery(name = "DialerLog.findByContactId", query = "SELECT d FROM DialerLog d WHERE d.contactId = :contactId"),
    @NamedQuery(name = "DialerLog.findBySpoolId", query = "SELECT d FROM DialerLog d WHERE d.spoolId = :spoolId"),
    @NamedQuery(name = "DialerLog.findByGuestId", query = "SELECT d FROM DialerLog d WHERE d.guestId = :guestId"),
    @NamedQuery(name = "DialerLog.findByQueueId", query = "SELECT d FROM DialerLog d WHERE d.queueId = :queueId"),
    @NamedQuery(name = "DialerLog.findByQueue", query = "SELECT d FROM DialerLog d WHERE d.queue = :queue"),
    @NamedQuery(name = "DialerLog.findByNumber", query = "SELECT d FROM DialerLog d WHERE d.number = :number"),
    @NamedQuery(name = "DialerLog.findByPhoneId", query = "SELECT d FROM DialerLog d WHERE d.phoneId = :phoneId"),
    @NamedQuery(name = "DialerLog.findByTypeNumber", query = "SELECT d FROM DialerLog d WHERE d.typeNumber = :typeNumber"),
    @NamedQuery(name = "DialerLog.findByAreaCodeLength", query = "SELECT d FROM DialerLog d WHERE d.areaCodeLength = :areaCodeLength"),
    @NamedQuery(name = "DialerLog.findByAreaCode", query = "SELECT d FROM DialerLog d WHERE d.areaCode = :areaCode"),
    @NamedQuery(name = "DialerLog.findByRouteId", query = "SELECT d FROM DialerLog d WHERE d.routeId = :routeId"),
    @NamedQuery(name = "DialerLog.findByTrunkId", query = "SELECT d FROM DialerLog d WHERE d.trunkId = :trunkId"),
    @NamedQuery(name = "DialerLog.findBySent", query = "SELECT d FROM DialerLog d WHERE d.sent = :sent"),
    @NamedQuery(name = "DialerLog.findByConnect", query = "SELECT d FROM DialerLog d WHERE d.connect = :connect"),
    @NamedQuery(name = "DialerLog.findByStatus", query = "SELECT d FROM DialerLog d WHERE d.status = :status"),
    @NamedQuery(name = "DialerLog.findByPool", query = "SELECT d FROM DialerLog d WHERE d.pool = :pool"),
    @NamedQuery(name = "DialerLog.findByChannel", query = "SELECT d FROM DialerLog d WHERE d.channel = :channel"),
    @NamedQuery(name = "DialerLog.findByLog", query = "SELECT d FROM DialerLog d WHERE d.log = :log")})
public class DialerLog implements Serializable {

    private static final long serialVersionUID = 1L;
    // The JSON constructor fills this from the "id" key; otherwise a new instance gets it from the
    // database identity column on insert.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "iddialer_log")
    private Integer iddialerLog;
    @Column(name = "callerid")
    private String callerid;
    @Column(name = "context")
    private String context;
    @Column(name = "dialstring")
    private String dialstring;
    @Column(name = "planRouteId")
    private Integer planRouteId;
    @Column(name = "campaignId")
    private Integer campaignId;
    @Column(name = "contactId")
    private Integer contactId;
    @Column(name = "spoolId")
    private Integer spoolId;
    @Column(name = "guestId")
    private Integer guestId;
    @Column(name = "queueId")
    private Integer queueId;
    @Column(name = "queue")
    private String queue;
    @Column(name = "number")
    private String number;
    @Column(name = "phoneId")
    private Integer phoneId;
    @Column(name = "typeNumber")
    private String typeNumber;
    @Column(name = "areaCodeLength")
    private Integer areaCodeLength;
    @Column(name = "areaCode")
    private String areaCode;
    @Column(name = "routeId")
    private Integer routeId;
    @Column(name = "trunkId")
    private Integer trunkId;
    // sent and connect keep both date and time; the JSON constructor reads them with the pattern
    // yyyy-MM-dd HH:mm:ss.
    @Column(name = "sent")
    @Temporal(TemporalType.TIMESTAMP)
    private Date sent;
    @Column(name = "connect")
    @Temporal(TemporalType.TIMESTAMP)
    private Date connect;
    // Primitive int, so an instance never given a status holds 0 rather than null.
    @Basic(optional = false)
    @Column(name = "status")
    private int status;
    @Column(name = "log")
    private String log;
    // Also a primitive int defaulting to 0, but unlike status it is not marked non-optional.
    @Column(name = "pool")
    private int pool;
    @Column(name = "channel")
    private String channel;

    public DialerLog() {
    }

    // Every key read here must be present, because org.json's get and getInt throw JSONException
    // for a missing key, and getInt also throws when "id" is not a number. Keys whose value may be
    // JSON null are compared with JSONObject.NULL and skipped when null, which leaves the field
    // null, or 0 for status and pool.
    public DialerLog(JSONObject data) throws java.text.ParseException {
        setIddialerLog(data.getInt("id"));
        // There is no JSONObject.NULL check here, so a JSON null becomes the text "null"; the same
        // holds for context, dialstring, queue, number, typeNumber, areaCode and log.
        setCallerid(data.get("callerid").toString());
        setContext(data.get("context").toString());
        setDialstring(data.get("dialstring").toString());
        if (data.get("planRouteId") != JSONObject.NULL) {
            // Parsing the value's text accepts both a JSON number and a numeric string: 7 and "7"
            // both give 7, while 7.5 or "abc" throws NumberFormatException.
            setPlanRouteId(Integer.parseInt(data.get("planRouteId").toString()));
        }
        if (data.get("campaignId")!= JSONObject.NULL) {
            setCampaignId(Integer.parseInt(data.get("campaignId").toString()));
        }
        if (data.get("contactId") != JSONObject.NULL) {
            setContactId(Integer.parseInt(data.get("contactId").toString()));
        }
        if (data.get("spoolId") != JSONObject.NULL) {
            setSpoolId(Integer.parseInt(data.get("spoolId").toString()));
        }
        if (data.get("guestId") != JSONObject.NULL) {
            setGuestId(Integer.parseInt(data.get("guestId").toString()));
        }
        if (data.get("queueId") != JSONObject.NULL) {
            setQueueId(Integer.parseInt(data.get("queueId").toString()));
        }
        setQueue(data.get("queue").toString());
        setNumber(data.get("number").toString());
        if (data.get("phoneId") != JSONObject.NULL) {
            setPhoneId(Integer.parseInt(data.get("phoneId").toString()));
        }
        setTypeNumber(data.get("typeNumber").toString());
        if (data.get("areaCodeLength") != JSONObject.NULL) {
            setAreaCodeLength(Integer.parseInt(data.get("areaCodeLength").toString()));
        }
        setAreaCode(data.get("areaCode").toString());
        if (data.get("routeId") != JSONObject.NULL) {
             setRouteId(Integer.parseInt(data.get("routeId").toString()));
        }
        if (data.get("trunkId") != JSONObject.NULL) {
            setTrunkId(Integer.parseInt(data.get("trunkId").toString()));
        }
        // One formatter serves both timestamps. It parses in the JVM's default time zone and is
        // lenient by default, so out-of-range fields roll over instead of failing. Text that does
        // not begin with the pattern throws ParseException, which this constructor declares.
        java.text.DateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (data.get("sent") != JSONObject.NULL) {
            setSent(format.parse(data.get("sent").toString()));
        }
        if (data.get("connect") != JSONObject.NULL) {
            setConnect(format.parse(data.get("connect").toString()));
        }
        // If this key holds JSON null, the primitive status keeps its default 0.
        if (data.get("status") != JSONObject.NULL) {
            setStatus(Integer.parseInt(data.get("status").toString()));
        }
        if (data.get("pool") != JSONObject.NULL) {
            setPool(Integer.parseInt(data.get("pool").toString()));
        }
        if (data.get("channel") != JSONObject.NULL) {
            setChannel(data.get("channel").toString());
        }
        // Called last and without a null check; the value's toString is never null, so setLog
        // always stores it.
        setLog(data.get("log").toString());
    }



    public DialerLog(Integer iddialerLog) {
        this.iddialerLog = iddialerLog;
    }

    // Sets the key and the non-optional status; every reference field stays null and pool stays 0.
    public DialerLog(Integer iddialerLog, int status) {
        this.iddialerLog = iddialerLog;
        this.status = status;
    }

    public Integer getIddialerLog() {
        return iddialerLog;
    }

    public void setIddialerLog(Integer iddialerLog) {
        this.iddialerLog = iddialerLog;
    }

    public String getCallerid() {
        return callerid;
    }

    public void setCallerid(String callerid) {
        this.callerid = callerid;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getDialstring() {
        return dialstring;
    }

    public void setDialstring(String dialstring) {
        this.dialstring = dialstring;
    }

    public Integer getPlanRouteId() {
        return planRouteId;
    }

    public void setPlanRouteId(Integer planRouteId) {
        this.planRouteId = planRouteId;
    }

    public Integer getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(Integer campaignId) {
        this.campaignId = campaignId;
    }

    public Integer getContactId() {
        return contactId;
    }

    public void setContactId(Integer contactId) {
        this.contactId = contactId;
    }

    public Integer getSpoolId() {
        return spoolId;
    }

    public void setSpoolId(Integer spoolId) {
        this.spoolId = spoolId;
    }

    public Integer getGuestId() {
        return guestId;
    }

    public void setGuestId(Integer guestId) {
        this.guestId = guestId;
    }

    public Integer getQueueId() {
        return queueId;
    }

    public void setQueueId(Integer queueId) {
        this.queueId = queueId;
    }

    public String getQueue() {
        return queue;
    }

    public void setQueue(String queue) {
        this.queue = queue;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Integer getPhoneId() {
        return phoneId;
    }

    public void setPhoneId(Integer phoneId) {
        this.phoneId = phoneId;
    }

    public String getTypeNumber() {
        return typeNumber;
    }

    public void setTypeNumber(String typeNumber) {
        this.typeNumber = typeNumber;
    }

    public Integer getAreaCodeLength() {
        return areaCodeLength;
    }

    public void setAreaCodeLength(Integer areaCodeLength) {
        this.areaCodeLength = areaCodeLength;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public Integer getRouteId() {
        return routeId;
    }

    public void setRouteId(Integer routeId) {
        this.routeId = routeId;
    }

    public Integer getTrunkId() {
        return trunkId;
    }

    public void setTrunkId(Integer trunkId) {
        this.trunkId = trunkId;
    }

    public Date getSent() {
        return sent;
    }

    public void setSent(Date sent) {
        this.sent = sent;
    }

    public Date getConnect() {
        return connect;
    }

    public void setConnect(Date connect) {
        this.connect = connect;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        // A null argument leaves the current log unchanged instead of clearing it, so this setter
        // can replace the log but never reset it to null.
        if (log == null){
            return;
        }
        this.log = log;
    }

    public int getPool() {
        return pool;
    }

    public void setPool(int pool) {
        this.pool = pool;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    @Override
    public int hashCode() {
        // 0 while iddialerLog is null, otherwise the Integer's own value; for example id 15 hashes
        // to 15.
        int hash = 0;
        hash += (iddialerLog != null ? iddialerLog.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof DialerLog)) {
            return false;
        }
        DialerLog other = (DialerLog) object;
        // Follows the same rule as the hash: when both ids are null or both are equal, the two
        // logs are equal, whatever their other fields hold.
        if ((this.iddialerLog == null && other.iddialerLog != null) || (this.iddialerLog != null && !this.iddialerLog.equals(other.iddialerLog))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows only the key, so two instances with different contents but the same id print
        // alike.
        return "phone2b.entity.DialerLog[ iddialerLog=" + iddialerLog + " ]";
    }


}
