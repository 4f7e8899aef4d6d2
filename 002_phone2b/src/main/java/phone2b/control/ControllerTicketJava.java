/*
 * Keeps a table of tickets in step with Asterisk manager events, one ticket per channel unique id:
 * a new channel inserts a ticket, a rename updates its channel name, and a hangup deletes it. On
 * insert, getCallerid resolves both the caller number and the dialed extension to a matching
 * record (phonebook contact, user, group, queue, IVR and so on). The record's table name, id and
 * label are stored on the ticket, and its internal flag feeds the direction code. Link and Unlink
 * events are tagged with a bridge state and routed into the shared BridgeEvent handler. The
 * constructor empties the ticket table, so tickets stored before this controller was built are
 * dropped.
 */
package phone2b.control;

import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.asteriskjava.manager.event.BridgeEvent;
import org.asteriskjava.manager.event.HangupEvent;
import org.asteriskjava.manager.event.LinkEvent;
import org.asteriskjava.manager.event.NewChannelEvent;
import org.asteriskjava.manager.event.RenameEvent;
import org.asteriskjava.manager.event.UnlinkEvent;

import phone2b.dao.DaoConference;
import phone2b.dao.DaoCustom;
import phone2b.dao.DaoFax;
import phone2b.dao.DaoGlobals;
import phone2b.dao.DaoGroup;
import phone2b.dao.DaoIncomingRoutes;
import phone2b.dao.DaoInterExchange;
import phone2b.dao.DaoIvr;
import phone2b.dao.DaoPhonebook;
import phone2b.dao.DaoServices;
import phone2b.dao.DaoTicketJava;
import phone2b.entity.Agent;
import phone2b.entity.Callerid;
import phone2b.entity.Conference;
import phone2b.entity.Custom;
import phone2b.entity.Fax;
import phone2b.entity.Globals;
import phone2b.entity.Group1;
import phone2b.entity.IncomingRoutes;
import phone2b.entity.InterExchange;
import phone2b.entity.Ivr;
import phone2b.entity.Phonebook;
import phone2b.entity.Queue;
import phone2b.entity.Services;
import phone2b.entity.TicketJava;
import phone2b.entity.Users;
import phone2b.util.MyLogger;

public class ControllerTicketJava {

    /**
     * Ticket DAO used by every event handler below.
     */
    private DaoTicketJava daoTicket = new DaoTicketJava();
    /**
     * Read on each getCallerid call to fetch the LOCAL_STRLEN threshold.
     */
    private DaoGlobals daoGlobals = new DaoGlobals();

    private static ControllerTicketJava instance = null;

    /**
     * Lazily creates the shared instance on the first call, which is therefore also when the
     * ticket table gets truncated.
     */
    public static ControllerTicketJava Instance() {
        if ( null == instance ) {
            instance = new ControllerTicketJava();
        }
        return instance;
    }

    /**
     * Public, so every extra instance built directly empties the ticket table again.
     */
    public ControllerTicketJava()
    {
        // Clears stored tickets so the table only reflects channels seen since this controller was
        // created.
        daoTicket.truncate();
    }

    /**
     * Builds a ticket from the new channel's unique id, state, caller id, dialed extension and
     * receive time. It then resolves both ends to caller-id records to fill the table references
     * and the direction code, and merges the ticket into the store.
     */
    public void process(NewChannelEvent evt){
        TicketJava ticketJava = new TicketJava(evt.getUniqueId());

        ticketJava.setChannel(evt.getChannel());
        ticketJava.setStatus(evt.getChannelState());// por enquanto continua aqui
        ticketJava.setStatusLabel(evt.getChannelState());
        ticketJava.setCalleridName(evt.getCallerIdName());
        ticketJava.setCalleridNum(evt.getCallerIdNum());
        ticketJava.setCalldate(evt.getDateReceived());
        ticketJava.setDst(evt.getExten());
        // Channel type defaults to 1; only a Local/ channel in the pbxip-ext-transfer context
        // becomes 3.
        ticketJava.setChannelsTypeId(1);

        if( evt.getContext().equals("pbxip-ext-transfer") && evt.getChannel().contains("Local/")){
          ticketJava.setChannelsTypeId(3);
        }

        // Direction starts at 1 and is overwritten in order: a non-internal source gives 3, then a
        // non-internal destination gives 2, then the name or context rules below. Example: an
        // internal source dialing a phonebook contact (internal false) ends at 2 unless a later
        // rule fires.
        int direction = 1;

        // Passing the channel lets an Agent/<digits> channel be resolved by the agent number
        // instead of the caller id number.
        Callerid calleridSrc = this.getCallerid(ticketJava.getCalleridNum(), evt.getChannel());

        // With no match the source table fields stay unset and the source leaves direction alone.
        if( calleridSrc != null ) { // SRC

            ticketJava.setCalleridTable(calleridSrc.getTableName()); //gravar tabela
            ticketJava.setCalleridTableId(calleridSrc.getId()); //gravar tableid

            // se for um ramal
            direction = calleridSrc.isInternal() ? direction : 3;
        }

        // The number-only overload applies no channel rewrite; the match's label is also kept as
        // the destination caller id.
        Callerid calleridDst = this.getCallerid(ticketJava.getDst());

        if( calleridDst != null ) { // DST

            ticketJava.setDstTable(calleridDst.getTableName()); //gravar tabela
            ticketJava.setDstTableId(calleridDst.getId()); //gravar tableid
            ticketJava.setDstCallerid(calleridDst.getCallerId());

            // se apontar para um interno / ramal
            direction = calleridDst.isInternal() ? direction : 2;
        }

        // These checks override the lookup results; the caller name is tested first, so a CAMPANHA
        // call in a callback context still gets 3.
        if( evt.getCallerIdName().contains("CAMPANHA")) {

            direction=3;

        } else if(evt.getContext().contains("callback") ) {

            direction=4;
        }

        ticketJava.setChannelsDirectionId(direction);

        ticketJava.setCallStatus("Desconhecido");// por enquanto continua aqui

        // A merge failure is logged with the unique id and not rethrown, so the exception does not
        // reach the event source.
        try {
        	daoTicket.merge(ticketJava);
        }
        catch( Exception e )
        {
        		MyLogger.getLogger(this.getClass().toString()).log(Level.WARNING, "Nao foi possivel gravar o uniqueid" + evt.getUniqueId(), e);
        }
    }

    /**
     * Removes the ticket when its channel hangs up; an unknown unique id is ignored, and delete
     * errors are logged and printed.
     */
    public void process(HangupEvent evt){
    	TicketJava ticketJava = daoTicket.findByUniqueid(evt.getUniqueId());
		if( ticketJava == null )
			return;
        try {
            daoTicket.delete(ticketJava);
        } catch (Exception ex) {
            MyLogger.getLogger(this.getClass().getSimpleName()).log(Level.WARNING, "process : Exception : " + ex.getMessage(), ex);
            ex.printStackTrace();
        }
    }

    /**
     * Keeps the stored channel name current when Asterisk renames a channel; only the channel
     * field changes, and a missing ticket is logged with a null throwable.
     */
    public void process(RenameEvent evt) {
    	TicketJava ticketJava = daoTicket.findByUniqueid(evt.getUniqueId());

        if( ticketJava == null )
        {
        	MyLogger.getLogger(this.getClass().toString()).log(Level.WARNING, "Nao foi possivel gravar o uniqueid" + evt.getUniqueId(), null);
        	return;
        }

        ticketJava.setChannel(evt.getNewname());

        try {
        	daoTicket.update(ticketJava);
        }
        catch( Exception e )
        {
        	MyLogger.getLogger(this.getClass().toString()).log(Level.WARNING, "Nao foi possivel gravar o uniqueid" + evt.getUniqueId(), e);
        }
    }

    /**
     * Tags the event with bridge state Link so the shared handler can branch on it.
     */
    public void process(LinkEvent evt){
        evt.setBridgeState("Link");
        // The cast selects the BridgeEvent overload; without it the call would resolve back to
        // process(LinkEvent) and recurse.
        process((BridgeEvent)evt);
    }

    public void process(UnlinkEvent evt){
        evt.setBridgeState("Unlink");
        process((BridgeEvent)evt);
    }

    /**
     * Loads the tickets of both bridged channels by their unique ids and branches on the state
     * string set by the Link and Unlink handlers.
     */
    public void process(BridgeEvent evt){
        TicketJava ticketJava0 = daoTicket.findByUniqueid(evt.getUniqueId1());
        TicketJava ticketJava1 = daoTicket.findByUniqueid(evt.getUniqueId2());

        switch(evt.getBridgeState()){
            case "Link":

                break;
            case "Unlink":

                break;
        }
    }

    /**
     * Number-only lookup; a null channel skips the Agent/ rewrite.
     */
    public Callerid getCallerid( String number ) {
        return this.getCallerid(number, null);
    }

    /**
     * Resolves a number to the first matching record. It searches external stores when the number
     * is at least LOCAL_STRLEN characters long and extension stores otherwise, and returns null
     * when nothing matches.
     */
    public Callerid getCallerid( String number, String channel ) {
        // canal Agent/<numero> usa o numero do agente
        if( channel != null ) {
            // The digit group may be empty: Agent/1001-x gives number 1001, but Agent/x gives the
            // empty string, which then takes the extension branch.
            Pattern p = Pattern.compile("Agent/([0-9]*)");
            Matcher m = p.matcher(channel);
            if( m.find() ) {
                number = m.group(1);
            }
        }

        // LOCAL_STRLEN must exist and hold an integer, or the length check below throws; a null
        // number also throws there.
        Globals globals = daoGlobals.findByVar("LOCAL_STRLEN");

        Callerid callerid = null;

        // Example: with LOCAL_STRLEN 8, a 10-digit number searches the phonebook and users'
        // phones, while a 4-digit one searches extensions.
        if( number.length() >= Integer.parseInt(globals.getValue()) ) {

            // A phonebook contact wins over a user with the same phone; both external matches are
            // flagged not internal.
            Phonebook phonebook = new DaoPhonebook().findByPhone( number );
            if ( phonebook != null ) {
                callerid = new Callerid();
                callerid.setInterfaceInternal(phonebook);
                callerid.setId(phonebook.getIdphonebook());
                callerid.setCallerId("Contato " + phonebook.getName() );
                callerid.setInternal(false);
                return callerid;
            }

            Users users = ControllerUsers.instance().findByPhone( number );
            if ( users != null ) {
                // The label prefix comes from the first user phone field equal to the number, in
                // the order home, cell, commercial, Nextel, Nextel ID, external. If none is equal,
                // the prefix stays empty and only the full name is used.
                String callId = "";
                if ( users.getHomephone().equals(number) ) {
                    callId = "Fixo ";
                } else if ( users.getCellphone().equals(number) ) {
                    callId = "Celular ";
                } else if ( users.getComercialphone().equals(number) ) {
                    callId = "Comercial ";
                } else if( users.getNextelphone().equals(number) ) {
                    callId = "Nextel ";
                } else if( users.getIdnextelphone().equals(number) ) {
                    callId = "ID Nextel ";
                } else if( users.getExternalphone().equals(number) ) {
                    callId = "Particular ";
                }

                callerid = new Callerid();
                callerid.setInterfaceInternal(users);
                callerid.setId(users.getIdusers());
                callerid.setCallerId(callId + users.getFullname() );
                callerid.setInternal(false);
                return callerid;
            }
        } else {

            // Extension stores are tried in a fixed order and the first hit wins: group, user
            // extension, voicemail, fax, queue, agent, IVR, conference, incoming route,
            // inter-exchange, service, custom. None of these set the internal flag, so it keeps
            // the Callerid default.
            Group1 group = new DaoGroup().findByExten( number );
            if ( group != null ) {
                callerid = new Callerid();
                callerid.setInterfaceInternal(group);
                callerid.setId(group.getIdgroup());
                callerid.setCallerId("Grupo " + group.getName() );
                return callerid;
            }

            Users users = ControllerUsers.instance().findByExten( number );
            if ( users != null) {
                callerid = new Callerid();
                callerid.setInterfaceInternal(users);
                callerid.setId(users.getIdusers());
                callerid.setCallerId("Ramal " + users.getFullname() );
                return callerid;
            }

            users = ControllerUsers.instance().findByVoicemail( number );
            if ( users != null) {
                callerid = new Callerid();
                callerid.setInterfaceInternal(users);
                callerid.setId(users.getIdusers());
                callerid.setCallerId("Correio de voz " + users.getFullname() );
                return callerid;
            }

            Fax fax = new DaoFax().findByExten( number );
            if ( fax != null) {
                callerid = new Callerid();
                callerid.setInterfaceInternal(fax);
                callerid.setId(fax.getIdfax());
                callerid.setCallerId("Fax " + fax.getFullname() );
                return callerid;
            }

            Queue queue = ControllerQueue.instance().findByExten( number );
            if ( queue != null) {
                callerid = new Callerid();
                callerid.setInterfaceInternal(queue);
                callerid.setId(queue.getIdqueue());
                callerid.setCallerId("Queue " + queue.getFullname() );
                return callerid;
            }

			Agent agent = ControllerAgent.instance().findByExten( number );
            if ( agent != null) {
                callerid = new Callerid();
                callerid.setInterfaceInternal(agent);
                callerid.setId(agent.getIdagent());
                callerid.setCallerId("Agente " + agent.getFullname() );
                return callerid;
            }

            Ivr ivr = new DaoIvr().findByExten( number );
            if ( ivr != null) {
                callerid = new Callerid();
                callerid.setInterfaceInternal(ivr);
                callerid.setId(ivr.getIdivr());
                callerid.setCallerId("Ura " + ivr.getName() );
                return callerid;
            }

            Conference conference = new DaoConference().findByExten( number );
            if ( conference != null) {
                callerid = new Callerid();
                callerid.setInterfaceInternal(conference);
                callerid.setId(conference.getIdconference());
                callerid.setCallerId("Confer\u00eacia " + conference.getExten() );
                return callerid;
            }

            IncomingRoutes incomingRoutes = new DaoIncomingRoutes().findByExten( number );
            if ( incomingRoutes != null) {
                callerid = new Callerid();
                callerid.setInterfaceInternal(incomingRoutes);
                callerid.setId(incomingRoutes.getIdincomingRoutes());
                callerid.setCallerId("Rota de entrada " + incomingRoutes.getExten() );
                return callerid;
            }

            InterExchange interExchange = new DaoInterExchange().findByExten( number );
            if ( interExchange != null) {
                callerid = new Callerid();
                callerid.setInterfaceInternal(interExchange);
                callerid.setId(interExchange.getIdinterExchange());
                callerid.setCallerId("Interliga\u00e7\u00e3o " + interExchange.getExten() );
                return callerid;
            }

            Services services = new DaoServices().findByExten( number );
            if ( services != null) {
                callerid = new Callerid();
                callerid.setInterfaceInternal(services);
                callerid.setId(services.getIdservices());
                callerid.setCallerId("Funcionalidade " + services.getExten() );
                return callerid;
            }

            Custom custom = new DaoCustom().findByExten(number);
            if( custom != null) {
                callerid = new Callerid();
                callerid.setInterfaceInternal(custom);
                callerid.setId(custom.getIdcustom());
                callerid.setCallerId("Funcionalidade " + custom.getExten() );
                return callerid;
            }
        }

        // Reached when no store in the chosen branch matched; callers then leave the ticket's
        // table fields unset.
        return null;
    }

}
