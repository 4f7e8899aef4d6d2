/*
 * Maps one row of the users table onto a JPA entity whose state is a long list of configuration
 * columns, each held in a private field and reached only through its own getter and setter. The
 * class has no behaviour beyond identity. The provider builds instances through the no-argument
 * constructor when it loads rows. The id-only and 27-argument constructors let other code build an
 * instance by key, or a new row with every required column filled. equals, hashCode and toString
 * all rest on idusers alone, and the database assigns that key on insert, so their results for a
 * new instance change once it is persisted.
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

@Entity
@Table(name = "users")
@NamedQueries({
	// The JPQL selects from the entity name Users, not the table, and has no WHERE or ORDER BY, so
	// it returns every row in an order the database decides. Callers look the query up by the
	// string Users.findAll, which must not be reused by another named query in the same
	// persistence unit.
	@NamedQuery(name = "Users.findAll", query = "SELECT u FROM Users u")
})
public class Users implements InterfaceCallerid, Serializable{
    
	// Fixed at 1 so that a serialized Users stays readable by a recompiled class with the same
	// value. Changing it makes the serialized form that was stored earlier fail to deserialize.
	private static final long serialVersionUID = 1L;
	// The key comes from the database's identity column when the row is inserted. idusers
	// therefore stays null on a new instance until the provider persists and flushes it, and only
	// then are equals and hashCode based on a real value.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "idusers")
	private Integer idusers;
	// iddepartament is a plain Integer column, not a mapped relationship. The provider neither
	// loads a related row for it nor keeps the departament text in step with it, so code that
	// changes one has to set the other itself.
	@Column(name = "iddepartament")
	private Integer iddepartament;
	@Column(name = "departament")
	private String departament;
	// optional = false marks exten as a required column. The 27-argument constructor takes exactly
	// the required columns plus the key, so it is the way to build a new row that has all of them
	// set.
	@Basic(optional = false)
	@Column(name = "exten")
	private String exten;
	// Integer rather than int, so a NULL skill column reads back as null instead of being turned
	// into 0. The same holds for the other wrapper-typed numeric fields.
	@Column(name = "skill")
	private Integer skill;
	@Column(name = "fullname")
	private String fullname;
	@Column(name = "email")
	private String email;
	// The Java field is cidNumber while the column is cid_number. JPQL must use cidNumber and
	// native SQL must use cid_number, and the same split applies to every underscored column
	// mapped below.
	@Basic(optional = false)
	@Column(name = "cid_number")
	private String cidNumber;
	@Column(name = "secret")
	private String secret;
	@Basic(optional = false)
	@Column(name = "hasagent")
	private String hasagent;
	@Basic(optional = false)
	@Column(name = "hasmanager")
	private String hasmanager;
	@Column(name = "hasexternalusers")
	private String hasexternalusers;
	@Column(name = "send_phonebook")
	private String sendPhonebook;
	@Column(name = "enable_incalls")
	private String enableIncalls;
	@Column(name = "enable_outcalls")
	private String enableOutcalls;
	@Column(name = "externalusersdisa")
	private String externalusersdisa;
	@Column(name = "operator")
	private String operator;
	@Basic(optional = false)
	@Column(name = "hasdirectory")
	private String hasdirectory;
	@Basic(optional = false)
	@Column(name = "hasphonebook")
	private String hasphonebook;
	@Basic(optional = false)
	@Column(name = "hash323")
	private String hash323;
	@Basic(optional = false)
	@Column(name = "hasiax")
	private String hasiax;
	@Basic(optional = false)
	@Column(name = "registeriax")
	private String registeriax;
	@Basic(optional = false)
	@Column(name = "hassip")
	private String hassip;
	@Basic(optional = false)
	@Column(name = "registersip")
	private String registersip;
	// The required has-columns are matched by nullable channel or detail columns: hasdahdi with
	// dahdichan, hasdgv with dgvchan, hasother with otherchan, and hasvoicemail with mailbox.
	// Nothing in the entity requires the detail to be set when its flag is.
	@Basic(optional = false)
	@Column(name = "hasdahdi")
	private String hasdahdi;
	@Column(name = "dahdichan")
	private String dahdichan;
	@Basic(optional = false)
	@Column(name = "hasdgv")
	private String hasdgv;
	@Column(name = "dgvchan")
	private String dgvchan;
	@Basic(optional = false)
	@Column(name = "hasother")
	private String hasother;
	@Column(name = "otherchan")
	private String otherchan;
	@Basic(optional = false)
	@Column(name = "hasvoicemail")
	private String hasvoicemail;
	@Column(name = "mailbox")
	private String mailbox;
	@Column(name = "vmsecret")
	private String vmsecret;
	@Column(name = "vmsecret_token")
	private String vmsecretToken;
	@Basic(optional = false)
	@Column(name = "attach")
	private String attach;
	@Column(name = "deletevoicemail")
	private String deletevoicemail;
	@Column(name = "emailvoicemail")
	private String emailvoicemail;
	@Basic(optional = false)
	@Column(name = "threewaycalling")
	private String threewaycalling;
	@Basic(optional = false)
	@Column(name = "autoprov")
	private String autoprov;
	@Basic(optional = false)
	@Column(name = "callwaiting")
	private String callwaiting;
	@Column(name = "canreinvite")
	private String canreinvite;
	@Column(name = "host")
	private String host;
	@Basic(optional = false)
	@Column(name = "context")
	private String context;
	// group is an SQL keyword, so the backticks ask the provider to quote the column name. Without
	// them a generated statement would read GROUP as the start of a clause.
	@Column(name = "`group`")
	private String group;
	@Basic(optional = false)
	@Column(name = "nat")
	private String nat;
	@Basic(optional = false)
	@Column(name = "dtmfmode")
	private String dtmfmode;
	@Basic(optional = false)
	@Column(name = "disallow")
	private String disallow;
	@Basic(optional = false)
	@Column(name = "allow")
	private String allow;
	// is_fax is required but typed as a single boxed Character, and the entity never checks which
	// character is stored in it.
	@Basic(optional = false)
	@Column(name = "is_fax")
	private Character isFax;
	@Column(name = "pickupgroup")
	private String pickupgroup;
	@Column(name = "callgroup")
	private String callgroup;
	@Column(name = "dnd")
	private String dnd;
	@Column(name = "doorman")
	private String doorman;
	@Column(name = "monitor")
	private String monitor;
	@Column(name = "ringtime")
	private String ringtime;
	
	// The call-forward columns come in two numbered sets, _1 and _2. Each column maps to its own
	// field with the underscore dropped, so cf_1 is cf1 in JPQL and cfb_2 is cfb2.
	@Column(name = "cf_1")
	private String cf1;
	@Column(name = "cfb_1")
	private String cfb1;
	@Column(name = "cfu_1")
	private String cfu1;
	
	@Column(name = "cf_2")
	private String cf2;
	@Column(name = "cfb_2")
	private String cfb2;
	@Column(name = "cfu_2")
	private String cfu2;
	@Column(name = "return_cf")
	private String returnCf;
	@Column(name = "return_cfu")
	private String returnCfu;
	@Column(name = "return_cfb")
	private String returnCfb;
	@Column(name = "lockdial")
	private String lockdial;
	@Column(name = "lockpass")
	private String lockpass;
	@Column(name = "ecallerid")
	private String ecallerid;
	@Column(name = "call_lock")
	private String callLock;
	@Column(name = "call_assistant")
	private String callAssistant;
	@Column(name = "spy")
	private String spy;
	@Column(name = "spypass")
	private String spypass;
	@Column(name = "spyaccess")
	private String spyaccess;
	@Column(name = "url")
	private String url;
	@Column(name = "options")
	private String options;
	
	// TemporalType.DATE keeps only the calendar date. A Date set with a time of day reads back
	// from the database with that time cleared, so comparisons across a reload should use only the
	// day.
	@Column(name = "last_update")
	@Temporal(TemporalType.DATE)
	private Date lastUpdate;
	@Column(name = "calltrace")
	private Integer calltrace;
	@Column(name = "notifyringing")
	private String notifyringing;
	// call-limit contains a hyphen, which an unquoted column name cannot hold, so the backticks
	// quote it. The field is a primitive int and required, so a fresh instance holds 0 until it is
	// set, and it can never hold null.
	@Basic(optional = false)
	@Column(name = "`call-limit`")
	private int callLimit;
	@Column(name = "send_sms")
	private String sendSms;
	@Column(name = "send_fax")
	private String sendFax;
	@Column(name = "notifyhold")
	private String notifyhold;
	@Column(name = "accountcode")
	private String accountcode;
	@Column(name = "notify_lost_call")
	private String notifyLostCall;
	// Each phone number column below is followed by an enabled_ column mapped to its own String
	// field. The entity does not link a number to its enabled flag, so updating one leaves the
	// other as it was.
	@Column(name = "nextelphone")
	private String nextelphone;
	@Column(name = "enabled_nextelphone")
	private String enabledNextelphone;
	@Column(name = "idnextelphone")
	private String idnextelphone;
	@Column(name = "enabled_idnextelphone")
	private String enabledIdnextelphone;
	@Column(name = "comercialphone")
	private String comercialphone;
	@Column(name = "enabled_comercialphone")
	private String enabledComercialphone;
	@Column(name = "homephone")
	private String homephone;
	@Column(name = "enabled_homephone")
	private String enabledHomephone;
	@Column(name = "cellphone")
	private String cellphone;
	@Column(name = "enabled_cellphone")
	private String enabledCellphone;
	@Column(name = "externalphone")
	private String externalphone;
	@Column(name = "enabled_externalphone")
	private String enabledExternalphone;
	// blockStatus is a nullable Character, unlike isFax, so rows without a value load as null here
	// rather than breaking the not-null marking.
	@Column(name = "block_status")
	private Character blockStatus;
	@Column(name = "activation")
	private Integer activation;
	// Both money columns are held as Double, which is binary floating point. For example, 0.1 +
	// 0.2 evaluates to 0.30000000000000004, so arithmetic on these values carries that rounding.
	@Column(name = "money_block")
	private Double moneyBlock;
	@Column(name = "money_balance")
	private Double moneyBalance;
	@Column(name = "minute_block")
	private Integer minuteBlock;
	@Column(name = "minute_balance")
	private Integer minuteBalance;
	@Column(name = "alert_sms")
	private String alertSms;
	@Column(name = "alert_mail")
	private String alertMail;
	@Column(name = "alert_sent")
	private String alertSent;
	@Column(name = "block_user")
	private String blockUser;
	@Column(name = "trunk_direct_access")
	private String trunkDirectAccess;
	@Column(name = "status")
	private String status;
	@Column(name = "status_locked")
	private String statusLocked;
	@Column(name = "monitor_in")
	private String monitorIn;
	@Column(name = "monitor_out")
	private String monitorOut;
	@Column(name = "monitor_never")
	private String monitorNever;
	@Column(name = "report_monitor")
	private String reportMonitor;
	@Column(name = "cp_access")
	private String cpAccess;
	@Column(name = "cp_last_calls")
	private String cpLastCalls;
	@Column(name = "cp_configure")
	private String cpConfigure;
	@Column(name = "cp_audio")
	private String cpAudio;
	@Column(name = "cp_report")
	private String cpReport;
	@Column(name = "cp_sms")
	private String cpSms;
	@Column(name = "cp_meeting")
	private String cpMeeting;
	@Column(name = "cp_fax")
	private String cpFax;
	@Column(name = "cp_phonebook")
	private String cpPhonebook;
	@Column(name = "cp_management")
	private String cpManagement;
	@Column(name = "customring")
	private String customring;
	@Column(name = "cp_management1")
	private String cpManagement1;
    
   
	// The persistence provider calls this constructor when it materialises rows, so it must remain
	// public or protected. Every reference field starts null and callLimit starts at 0.
	public Users() {
    }

    // Builds an instance that carries only the key, so equals and hashCode already treat it as the
    // row with that id. Every other column, including the required ones, stays null, and the
    // instance is therefore only good for comparison or lookup by key.
    public Users(Integer idusers) {
        this.idusers = idusers;
    }

    // Sets the key and every column marked optional = false, 27 values in all, and leaves the
    // nullable columns null. Passing null as idusers leaves the key for the database to assign on
    // insert. The parameters follow the order the fields are declared in, and many neighbours are
    // Strings, such as hasiax and registeriax, so two swapped arguments still compile.
    public Users(Integer idusers, String exten, String cidNumber, String hasagent, String hasmanager, String hasdirectory, String hasphonebook, String hash323, String hasiax, String registeriax, String hassip, String registersip, String hasdahdi, String hasdgv, String hasother, String hasvoicemail, String attach, String threewaycalling, String autoprov, String callwaiting, String context, String nat, String dtmfmode, String disallow, String allow, Character isFax, int callLimit) {
        this.idusers = idusers;
        this.exten = exten;
        this.cidNumber = cidNumber;
        this.hasagent = hasagent;
        this.hasmanager = hasmanager;
        this.hasdirectory = hasdirectory;
        this.hasphonebook = hasphonebook;
        this.hash323 = hash323;
        this.hasiax = hasiax;
        this.registeriax = registeriax;
        this.hassip = hassip;
        this.registersip = registersip;
        this.hasdahdi = hasdahdi;
        this.hasdgv = hasdgv;
        this.hasother = hasother;
        this.hasvoicemail = hasvoicemail;
        this.attach = attach;
        this.threewaycalling = threewaycalling;
        this.autoprov = autoprov;
        this.callwaiting = callwaiting;
        this.context = context;
        this.nat = nat;
        this.dtmfmode = dtmfmode;
        this.disallow = disallow;
        this.allow = allow;
        this.isFax = isFax;
        this.callLimit = callLimit;
    }

    // Returns null until the row has been inserted and the generated key written back into the
    // instance.
    public Integer getIdusers() {
        return idusers;
    }

    // Changing the key changes what equals and hashCode return. An instance already held in a
    // HashSet, or used as a HashMap key, can no longer be found there after this call.
    public void setIdusers(Integer idusers) {
        this.idusers = idusers;
    }

    public Integer getIddepartament() {
        return iddepartament;
    }

    public void setIddepartament(Integer iddepartament) {
        this.iddepartament = iddepartament;
    }

    public String getDepartament() {
        return departament;
    }

    public void setDepartament(String departament) {
        this.departament = departament;
    }

    public String getExten() {
        return exten;
    }

    public void setExten(String exten) {
        this.exten = exten;
    }

    public Integer getSkill() {
        return skill;
    }

    public void setSkill(Integer skill) {
        this.skill = skill;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCidNumber() {
        return cidNumber;
    }

    public void setCidNumber(String cidNumber) {
        this.cidNumber = cidNumber;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getHasagent() {
        return hasagent;
    }

    public void setHasagent(String hasagent) {
        this.hasagent = hasagent;
    }

    public String getHasmanager() {
        return hasmanager;
    }

    public void setHasmanager(String hasmanager) {
        this.hasmanager = hasmanager;
    }

    public String getHasexternalusers() {
        return hasexternalusers;
    }

    public void setHasexternalusers(String hasexternalusers) {
        this.hasexternalusers = hasexternalusers;
    }

    public String getSendPhonebook() {
        return sendPhonebook;
    }

    public void setSendPhonebook(String sendPhonebook) {
        this.sendPhonebook = sendPhonebook;
    }

    public String getEnableIncalls() {
        return enableIncalls;
    }

    public void setEnableIncalls(String enableIncalls) {
        this.enableIncalls = enableIncalls;
    }

    public String getEnableOutcalls() {
        return enableOutcalls;
    }

    public void setEnableOutcalls(String enableOutcalls) {
        this.enableOutcalls = enableOutcalls;
    }

    public String getExternalusersdisa() {
        return externalusersdisa;
    }

    public void setExternalusersdisa(String externalusersdisa) {
        this.externalusersdisa = externalusersdisa;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getHasdirectory() {
        return hasdirectory;
    }

    public void setHasdirectory(String hasdirectory) {
        this.hasdirectory = hasdirectory;
    }

    public String getHasphonebook() {
        return hasphonebook;
    }

    public void setHasphonebook(String hasphonebook) {
        this.hasphonebook = hasphonebook;
    }

    public String getHash323() {
        return hash323;
    }

    public void setHash323(String hash323) {
        this.hash323 = hash323;
    }

    public String getHasiax() {
        return hasiax;
    }

    public void setHasiax(String hasiax) {
        this.hasiax = hasiax;
    }

    public String getRegisteriax() {
        return registeriax;
    }

    public void setRegisteriax(String registeriax) {
        this.registeriax = registeriax;
    }

    public String getHassip() {
        return hassip;
    }

    public void setHassip(String hassip) {
        this.hassip = hassip;
    }

    public String getRegistersip() {
        return registersip;
    }

    public void setRegistersip(String registersip) {
        this.registersip = registersip;
    }

    public String getHasdahdi() {
        return hasdahdi;
    }

    public void setHasdahdi(String hasdahdi) {
        this.hasdahdi = hasdahdi;
    }

    public String getDahdichan() {
        return dahdichan;
    }

    public void setDahdichan(String dahdichan) {
        this.dahdichan = dahdichan;
    }

    public String getHasdgv() {
        return hasdgv;
    }

    public void setHasdgv(String hasdgv) {
        this.hasdgv = hasdgv;
    }

    public String getDgvchan() {
        return dgvchan;
    }

    public void setDgvchan(String dgvchan) {
        this.dgvchan = dgvchan;
    }

    public String getHasother() {
        return hasother;
    }

    public void setHasother(String hasother) {
        this.hasother = hasother;
    }

    public String getOtherchan() {
        return otherchan;
    }

    public void setOtherchan(String otherchan) {
        this.otherchan = otherchan;
    }

    public String getHasvoicemail() {
        return hasvoicemail;
    }

    public void setHasvoicemail(String hasvoicemail) {
        this.hasvoicemail = hasvoicemail;
    }

    public String getMailbox() {
        return mailbox;
    }

    public void setMailbox(String mailbox) {
        this.mailbox = mailbox;
    }

    public String getVmsecret() {
        return vmsecret;
    }

    public void setVmsecret(String vmsecret) {
        this.vmsecret = vmsecret;
    }

    public String getVmsecretToken() {
        return vmsecretToken;
    }

    public void setVmsecretToken(String vmsecretToken) {
        this.vmsecretToken = vmsecretToken;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public String getDeletevoicemail() {
        return deletevoicemail;
    }

    public void setDeletevoicemail(String deletevoicemail) {
        this.deletevoicemail = deletevoicemail;
    }

    public String getEmailvoicemail() {
        return emailvoicemail;
    }

    public void setEmailvoicemail(String emailvoicemail) {
        this.emailvoicemail = emailvoicemail;
    }

    public String getThreewaycalling() {
        return threewaycalling;
    }

    public void setThreewaycalling(String threewaycalling) {
        this.threewaycalling = threewaycalling;
    }

    public String getAutoprov() {
        return autoprov;
    }

    public void setAutoprov(String autoprov) {
        this.autoprov = autoprov;
    }

    public String getCallwaiting() {
        return callwaiting;
    }

    public void setCallwaiting(String callwaiting) {
        this.callwaiting = callwaiting;
    }

    public String getCanreinvite() {
        return canreinvite;
    }

    public void setCanreinvite(String canreinvite) {
        this.canreinvite = canreinvite;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getNat() {
        return nat;
    }

    public void setNat(String nat) {
        this.nat = nat;
    }

    public String getDtmfmode() {
        return dtmfmode;
    }

    public void setDtmfmode(String dtmfmode) {
        this.dtmfmode = dtmfmode;
    }

    public String getDisallow() {
        return disallow;
    }

    public void setDisallow(String disallow) {
        this.disallow = disallow;
    }

    public String getAllow() {
        return allow;
    }

    public void setAllow(String allow) {
        this.allow = allow;
    }

    // Returns the boxed value, which is null on an instance from the no-argument or id-only
    // constructor until it is set. Unboxing it to char at that point throws NullPointerException.
    public Character getIsFax() {
        return isFax;
    }

    public void setIsFax(Character isFax) {
        this.isFax = isFax;
    }

    public String getPickupgroup() {
        return pickupgroup;
    }

    public void setPickupgroup(String pickupgroup) {
        this.pickupgroup = pickupgroup;
    }

    public String getCallgroup() {
        return callgroup;
    }

    public void setCallgroup(String callgroup) {
        this.callgroup = callgroup;
    }

    public String getDnd() {
        return dnd;
    }

    public void setDnd(String dnd) {
        this.dnd = dnd;
    }

    public String getDoorman() {
        return doorman;
    }

    public void setDoorman(String doorman) {
        this.doorman = doorman;
    }

    public String getMonitor() {
        return monitor;
    }

    public void setMonitor(String monitor) {
        this.monitor = monitor;
    }

    public String getRingtime() {
        return ringtime;
    }

    public void setRingtime(String ringtime) {
        this.ringtime = ringtime;
    }

    public String getCf1() {
        return cf1;
    }

    public void setCf1(String cf1) {
        this.cf1 = cf1;
    }

    public String getCfb1() {
        return cfb1;
    }

    public void setCfb1(String cfb1) {
        this.cfb1 = cfb1;
    }

    public String getCfu1() {
        return cfu1;
    }

    public void setCfu1(String cfu1) {
        this.cfu1 = cfu1;
    }

    public String getCf2() {
        return cf2;
    }

    public void setCf2(String cf2) {
        this.cf2 = cf2;
    }

    public String getCfb2() {
        return cfb2;
    }

    public void setCfb2(String cfb2) {
        this.cfb2 = cfb2;
    }

    public String getCfu2() {
        return cfu2;
    }

    public void setCfu2(String cfu2) {
        this.cfu2 = cfu2;
    }

    public String getReturnCf() {
        return returnCf;
    }

    public void setReturnCf(String returnCf) {
        this.returnCf = returnCf;
    }

    public String getReturnCfu() {
        return returnCfu;
    }

    public void setReturnCfu(String returnCfu) {
        this.returnCfu = returnCfu;
    }

    public String getReturnCfb() {
        return returnCfb;
    }

    public void setReturnCfb(String returnCfb) {
        this.returnCfb = returnCfb;
    }

    public String getLockdial() {
        return lockdial;
    }

    public void setLockdial(String lockdial) {
        this.lockdial = lockdial;
    }

    public String getLockpass() {
        return lockpass;
    }

    public void setLockpass(String lockpass) {
        this.lockpass = lockpass;
    }

    public String getEcallerid() {
        return ecallerid;
    }

    public void setEcallerid(String ecallerid) {
        this.ecallerid = ecallerid;
    }

    public String getCallLock() {
        return callLock;
    }

    public void setCallLock(String callLock) {
        this.callLock = callLock;
    }

    public String getCallAssistant() {
        return callAssistant;
    }

    public void setCallAssistant(String callAssistant) {
        this.callAssistant = callAssistant;
    }

    public String getSpy() {
        return spy;
    }

    public void setSpy(String spy) {
        this.spy = spy;
    }

    public String getSpypass() {
        return spypass;
    }

    public void setSpypass(String spypass) {
        this.spypass = spypass;
    }

    public String getSpyaccess() {
        return spyaccess;
    }

    public void setSpyaccess(String spyaccess) {
        this.spyaccess = spyaccess;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    // Returns the stored Date object itself, not a copy, so calling setTime on the result changes
    // this entity's field directly.
    public Date getLastUpdate() {
        return lastUpdate;
    }

    // Keeps the caller's Date reference as it is, so later changes the caller makes to that object
    // show up in this entity too.
    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public Integer getCalltrace() {
        return calltrace;
    }

    public void setCalltrace(Integer calltrace) {
        this.calltrace = calltrace;
    }

    public String getNotifyringing() {
        return notifyringing;
    }

    public void setNotifyringing(String notifyringing) {
        this.notifyringing = notifyringing;
    }

    // Because the field is a primitive int, this never returns null. An instance whose limit was
    // never set reports 0.
    public int getCallLimit() {
        return callLimit;
    }

    public void setCallLimit(int callLimit) {
        this.callLimit = callLimit;
    }

    public String getSendSms() {
        return sendSms;
    }

    public void setSendSms(String sendSms) {
        this.sendSms = sendSms;
    }

    public String getSendFax() {
        return sendFax;
    }

    public void setSendFax(String sendFax) {
        this.sendFax = sendFax;
    }

    public String getNotifyhold() {
        return notifyhold;
    }

    public void setNotifyhold(String notifyhold) {
        this.notifyhold = notifyhold;
    }

    public String getAccountcode() {
        return accountcode;
    }

    public void setAccountcode(String accountcode) {
        this.accountcode = accountcode;
    }

    public String getNotifyLostCall() {
        return notifyLostCall;
    }

    public void setNotifyLostCall(String notifyLostCall) {
        this.notifyLostCall = notifyLostCall;
    }

    public String getNextelphone() {
        return nextelphone;
    }

    public void setNextelphone(String nextelphone) {
        this.nextelphone = nextelphone;
    }

    public String getEnabledNextelphone() {
        return enabledNextelphone;
    }

    public void setEnabledNextelphone(String enabledNextelphone) {
        this.enabledNextelphone = enabledNextelphone;
    }

    public String getIdnextelphone() {
        return idnextelphone;
    }

    public void setIdnextelphone(String idnextelphone) {
        this.idnextelphone = idnextelphone;
    }

    public String getEnabledIdnextelphone() {
        return enabledIdnextelphone;
    }

    public void setEnabledIdnextelphone(String enabledIdnextelphone) {
        this.enabledIdnextelphone = enabledIdnextelphone;
    }

    public String getComercialphone() {
        return comercialphone;
    }

    public void setComercialphone(String comercialphone) {
        this.comercialphone = comercialphone;
    }

    public String getEnabledComercialphone() {
        return enabledComercialphone;
    }

    public void setEnabledComercialphone(String enabledComercialphone) {
        this.enabledComercialphone = enabledComercialphone;
    }

    public String getHomephone() {
        return homephone;
    }

    public void setHomephone(String homephone) {
        this.homephone = homephone;
    }

    public String getEnabledHomephone() {
        return enabledHomephone;
    }

    public void setEnabledHomephone(String enabledHomephone) {
        this.enabledHomephone = enabledHomephone;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getEnabledCellphone() {
        return enabledCellphone;
    }

    public void setEnabledCellphone(String enabledCellphone) {
        this.enabledCellphone = enabledCellphone;
    }

    public String getExternalphone() {
        return externalphone;
    }

    public void setExternalphone(String externalphone) {
        this.externalphone = externalphone;
    }

    public String getEnabledExternalphone() {
        return enabledExternalphone;
    }

    public void setEnabledExternalphone(String enabledExternalphone) {
        this.enabledExternalphone = enabledExternalphone;
    }

    // May return null, unlike getCallLimit. A switch or comparison that unboxes it to char without
    // a null check throws NullPointerException.
    public Character getBlockStatus() {
        return blockStatus;
    }

    public void setBlockStatus(Character blockStatus) {
        this.blockStatus = blockStatus;
    }

    public Integer getActivation() {
        return activation;
    }

    public void setActivation(Integer activation) {
        this.activation = activation;
    }

    // May return null when the column is NULL, so an expression such as getMoneyBlock() -
    // getMoneyBalance() throws NullPointerException while unboxing unless both values are checked
    // first.
    public Double getMoneyBlock() {
        return moneyBlock;
    }

    public void setMoneyBlock(Double moneyBlock) {
        this.moneyBlock = moneyBlock;
    }

    public Double getMoneyBalance() {
        return moneyBalance;
    }

    public void setMoneyBalance(Double moneyBalance) {
        this.moneyBalance = moneyBalance;
    }

    public Integer getMinuteBlock() {
        return minuteBlock;
    }

    public void setMinuteBlock(Integer minuteBlock) {
        this.minuteBlock = minuteBlock;
    }

    public Integer getMinuteBalance() {
        return minuteBalance;
    }

    public void setMinuteBalance(Integer minuteBalance) {
        this.minuteBalance = minuteBalance;
    }

    public String getAlertSms() {
        return alertSms;
    }

    public void setAlertSms(String alertSms) {
        this.alertSms = alertSms;
    }

    public String getAlertMail() {
        return alertMail;
    }

    public void setAlertMail(String alertMail) {
        this.alertMail = alertMail;
    }

    public String getAlertSent() {
        return alertSent;
    }

    public void setAlertSent(String alertSent) {
        this.alertSent = alertSent;
    }

    public String getBlockUser() {
        return blockUser;
    }

    public void setBlockUser(String blockUser) {
        this.blockUser = blockUser;
    }

    public String getTrunkDirectAccess() {
        return trunkDirectAccess;
    }

    public void setTrunkDirectAccess(String trunkDirectAccess) {
        this.trunkDirectAccess = trunkDirectAccess;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusLocked() {
        return statusLocked;
    }

    public void setStatusLocked(String statusLocked) {
        this.statusLocked = statusLocked;
    }

    public String getMonitorIn() {
        return monitorIn;
    }

    public void setMonitorIn(String monitorIn) {
        this.monitorIn = monitorIn;
    }

    public String getMonitorOut() {
        return monitorOut;
    }

    public void setMonitorOut(String monitorOut) {
        this.monitorOut = monitorOut;
    }

    public String getMonitorNever() {
        return monitorNever;
    }

    public void setMonitorNever(String monitorNever) {
        this.monitorNever = monitorNever;
    }

    public String getReportMonitor() {
        return reportMonitor;
    }

    public void setReportMonitor(String reportMonitor) {
        this.reportMonitor = reportMonitor;
    }

    public String getCpAccess() {
        return cpAccess;
    }

    public void setCpAccess(String cpAccess) {
        this.cpAccess = cpAccess;
    }

    public String getCpLastCalls() {
        return cpLastCalls;
    }

    public void setCpLastCalls(String cpLastCalls) {
        this.cpLastCalls = cpLastCalls;
    }

    public String getCpConfigure() {
        return cpConfigure;
    }

    public void setCpConfigure(String cpConfigure) {
        this.cpConfigure = cpConfigure;
    }

    public String getCpAudio() {
        return cpAudio;
    }

    public void setCpAudio(String cpAudio) {
        this.cpAudio = cpAudio;
    }

    public String getCpReport() {
        return cpReport;
    }

    public void setCpReport(String cpReport) {
        this.cpReport = cpReport;
    }

    public String getCpSms() {
        return cpSms;
    }

    public void setCpSms(String cpSms) {
        this.cpSms = cpSms;
    }

    public String getCpMeeting() {
        return cpMeeting;
    }

    public void setCpMeeting(String cpMeeting) {
        this.cpMeeting = cpMeeting;
    }

    public String getCpFax() {
        return cpFax;
    }

    public void setCpFax(String cpFax) {
        this.cpFax = cpFax;
    }

    public String getCpPhonebook() {
        return cpPhonebook;
    }

    public void setCpPhonebook(String cpPhonebook) {
        this.cpPhonebook = cpPhonebook;
    }

    public String getCpManagement() {
        return cpManagement;
    }

    public void setCpManagement(String cpManagement) {
        this.cpManagement = cpManagement;
    }

    public String getCustomring() {
        return customring;
    }

    public void setCustomring(String customring) {
        this.customring = customring;
    }

    public String getCpManagement1() {
        return cpManagement1;
    }

    public void setCpManagement1(String cpManagement1) {
        this.cpManagement1 = cpManagement1;
    }

    // Built only from idusers, the same field equals compares, so two instances that are equal
    // always share a hash as the hashCode contract requires.
    @Override
    public int hashCode() {
        // Starts at 0 and adds one term, so the result is just the id's hash. Integer's hash is
        // the int value itself, so id 42 gives 42, while a null id gives 0 and puts every unsaved
        // instance in the same bucket.
        int hash = 0;
        hash += (idusers != null ? idusers.hashCode() : 0);
        return hash;
    }

    // Two Users are equal when their idusers values are equal. Every other column is ignored, so
    // two copies of the same row with different edits still compare equal.
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Users)) {
            // instanceof is false for null, so equals(null) returns false without a separate null
            // check. Instances of a subclass pass the test and are compared by id as well.
            return false;
        }
        Users other = (Users) object;
        // Returns false when exactly this id is null while the other's is set, or when this id is
        // set and differs. With this.idusers = 5 and other.idusers = 5 neither clause holds and
        // the method returns true. With 5 and null the second clause fires, and with both ids null
        // the method also returns true.
        if ((this.idusers == null && other.idusers != null) || (this.idusers != null && !this.idusers.equals(other.idusers))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints only the key, for example phone2b.entity.Users[ idusers=7 ], or idusers=null
        // before insert. No other column, such as secret or lockpass, appears in the output.
        return "phone2b.entity.Users[ idusers=" + idusers + " ]";
    }
    
}
