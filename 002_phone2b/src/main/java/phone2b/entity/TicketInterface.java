/*
 * Declares a getter and setter pair for each persisted call field, so handling code can read and
 * write a ticket without depending on the entity class behind it. Ticket, a concrete class,
 * implements every abstract method here. One default method adds an Integer overload of
 * setStatusLabel that ignores its argument and stores a fixed string through the String setter.
 */
package phone2b.entity;

import java.util.Date;

/**
 * The accessors Ticket and TicketJava share, so a call can be handled through either table's
 * entity.
 */
public interface TicketInterface {

    String getChannel();
    void setChannel(String channel);
    String getChannelBridge();
    void setChannelBridge(String channelBridge);
    String getChannelStart();
    void setChannelStart(String channelStart);
    String getChannelTrace();
    void setChannelTrace(String channelTrace);
    String getUniqueid();
    void setUniqueid(String uniqueid);
    Integer getAccountcode();
    void setAccountcode(Integer accountcode);
    String getCalleridNum();
    void setCalleridNum(String calleridNum);
    String getCalleridName();
    void setCalleridName(String calleridName);
    String getDst();
    void setDst(String dst);
    String getDstCallerid();
    void setDstCallerid(String dstCallerid);
    Date getCalldate();
    void setCalldate(Date calldate);
    Date getEndtime();
    void setEndtime(Date endtime);
    Integer getIdtrunk();
    void setIdtrunk(Integer idtrunk);
    Integer getIdroute();
    void setIdroute(Integer idroute);
    /**
     * An implementation may do more than store the value. In Ticket, setStatus also rewrites the
     * status label from the code and the bridge channel.
     */
    int getStatus();
    void setStatus(int status);
    String getStatusLabel();
    /**
     * Overloaded by the default method at the end of the interface, and the static argument type
     * decides which one runs.
     */
    void setStatusLabel(String statusLabel);
    String getContext();
    void setContext(String context);
    String getTransferSrc();
    void setTransferSrc(String transferSrc);
    String getPickupGroup();
    void setPickupGroup(String pickupGroup);
    int getMonitor();
    void setMonitor(int monitor);
    String getApplication();
    void setApplication(String application);
    String getUserfield();
    void setUserfield(String userfield);
    String getCallStatus();
    void setCallStatus(String callStatus);
    String getExtension();
    void setExtension(String extension);
    Date getAnswer();
    void setAnswer(Date answer);
    String getCalleridTable();
    void setCalleridTable(String calleridTable);
    Integer getCalleridTableId();
    void setCalleridTableId(Integer calleridTableId);
    String getDstTable();
    void setDstTable(String dstTable);
    Integer getDstTableId();
    void setDstTableId(Integer dstTableId);
    int getChannelsTypeId();
    void setChannelsTypeId(int channelsTypeId);
    int getChannelsDirectionId();
    void setChannelsDirectionId(int channelsDirectionId);
    int getTratar();
    void setTratar(int tratar);

    /**
     * The code is not translated here: the label becomes "default". setStatus sets the real label.
     */
    default void setStatusLabel(Integer status) {
        // Java picks this overload for any int or Integer argument. For example, setStatusLabel(1)
        // boxes 1 to Integer, lands here and stores "default" through the String setter. Only a
        // String argument reaches the implementing class's own setter.
        this.setStatusLabel("default");
    }

}
