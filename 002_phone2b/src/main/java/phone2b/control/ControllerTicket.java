/*
 * Keeps a store of tickets for live calls in step with the channels Asterisk reports, and adds
 * readable names to them. parseFromShell empties the store and rebuilds it from the "show
 * channels" listing. getTicketByChannel returns the stored ticket, or builds one from "show
 * channel" output through getTicketFromShell and saves it. checkRelation fills in destinations,
 * names and call labels, using getCallerid to turn numbers into names. deleteTicketByChannel and
 * process act when a channel ends, and checkCallLock starts calls for call-lock users whom onCall
 * finds idle.
 */
package phone2b.control;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.asteriskjava.manager.ManagerConnection;
import org.asteriskjava.manager.TimeoutException;
import org.asteriskjava.manager.action.OriginateAction;

import phone2b.asterisk.ManagerAsterisk;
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
import phone2b.dao.DaoTicket;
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
import phone2b.entity.Ticket;
import phone2b.entity.Users;
import phone2b.util.AsteriskUtil;
import phone2b.util.MyLogger;

/**
 * The Class ControllerTicket.
 */
public class ControllerTicket {

    /**
     * Shared instance, created on the first instance() call and reused after that; the public
     * constructor can still make separate instances, each with its own DAOs.
     */
    private static ControllerTicket controllerTicket;

    /** The enabled. */
    public static boolean enabled = false;

    /** The dao ticket. */
    private final DaoTicket daoTicket;

    /** The dao globals. */
    private final DaoGlobals daoGlobals;

    /**
     * Instantiates a new controller ticket.
     */
    public ControllerTicket() {
        // Each instance owns its own ticket and globals DAOs; the other lookups create DAOs per
        // call or go through other controllers' shared instances.
        this.daoTicket = new DaoTicket();
        this.daoGlobals = new DaoGlobals();
    }

    /**
     * Instance.
     *
     * @return the controller ticket
     */
    public static ControllerTicket instance() {
        // Lazy creation: the first caller builds the instance and later callers get the same
        // object.
        if (controllerTicket == null) {
            controllerTicket = new ControllerTicket();
        }
        return controllerTicket;
    }

    /**
     * Parses the ticket from shell.
     */
    public void parseFromShell() {
        if (!enabled) {
            return;
        }
        // The store is emptied first so tickets for channels that have ended do not survive the
        // rebuild; after this, getTicketByChannel finds nothing stored and reads each channel from
        // the shell.
        daoTicket.truncate();

        // Each element of the returned list is one output line; the loop keeps only the lines that
        // match the pattern below.
        List<String> showChannels = AsteriskUtil.execute("show channels");

        for (String channel : showChannels) {
            // Takes the leading channel name when it is followed by '!', so header and summary
            // lines are skipped; e.g. "SIP/100-0000001a!pbxip-ext-users!..." yields
            // "SIP/100-0000001a".
            Pattern pattern = Pattern.compile("([A-Za-z0-9\\/\\-\\_@]+)!.*");
            Matcher matcher = pattern.matcher(channel);
            if (matcher.matches()) {
                Ticket ticket = this.getTicketByChannel(matcher.group(1));
                // getTicketByChannel has already saved a ticket built from the shell, so this
                // second save merges the same ticket again.
                this.save(ticket);
            }
        }
    }

    /**
     * Gets the ticket from shell.
     *
     * @param channel
     *            the channel
     * @return the ticket from shell
     */
    public Ticket getTicketFromShell(String channel) {
        if (!enabled) {
            return null;
        }
        // The ticket starts with only its channel name; each output line of "show channel" then
        // sets at most one group of fields, so the result depends on which lines appear and in
        // what order.
        Ticket ticket = new Ticket(channel);

        List<String> showChannel = AsteriskUtil.execute("show channel " + channel);

        // Set once a pickup code is found under DNID Digits; any later dst line is then ignored so
        // the picked-up party stays as the destination.
        boolean pickup = false;

        for (String valor : showChannel) {
            // Normalises both "Key: value" lines and "name=value" variable lines to one form, then
            // splits at the first colon only; e.g. "  dst=200" gives key "dst" and value "200",
            // and a start time keeps its own colons in the value.
            valor = valor.replace("level 1:", "");
            valor = valor.replace("=", ":");
            String[] aux = valor.split(":", 2);
            String key = aux[0].trim();
            // A line with no colon yields an empty value, which the numeric cases below cannot
            // parse.
            String value = aux.length > 1 ? aux[1].trim() : "";
            switch (key) {
            case "Name": {
                // Checks the whole line, not just the value; a channel in the transfer context is
                // marked as type 3.
                if (valor.contains("@pbxip-ext-transfer")) {
                    ticket.setChannelsTypeId(3);
                }
                break;
            }
            case "Direct Bridge": {
                ticket.setChannelBridge(value);
                // The label is set only if a State line earlier in the output has already set
                // status 1: with a bridge the call is treated as in use, without one as ringing.
                if (ticket.getStatus() == 1) {
                    ticket.setStatusLabel(ticket.getChannelBridge().length() > 0 ? "Em uso" : "Tocando");
                }
                break;
            }
            case "UniqueID": {
                ticket.setUniqueid(value);
                break;
            }
            case "Caller ID":
            case "callerid_num": {
                ticket.setCalleridNum(value);
                // The number also stands in as the name until a name is known; a callerid_name
                // line that comes later replaces it.
                ticket.setCalleridName((ticket.getCalleridName() == null || ticket.getCalleridName().length() == 0) ? value : ticket.getCalleridName());
                break;
            }
            case "callerid_name": {
                ticket.setCalleridName(value);
                break;
            }
            case "dst": {
                // The value "s" is never used as a destination, and no dst line changes the
                // destination once pickup is set.
                if (!value.equals("s") && pickup == false) {
                    ticket.setDst(value);
                    ticket.setDstCallerid(value);
                }
                break;
            }
            case "DNID Digits": {
                ticket.setDst(value);
                ticket.setDstCallerid(value);
                // A pickup dial is detected when the line holds "*" followed by the PICKUP_CODE
                // value and digits; e.g. with code 8, "*8201" matches. The destination then comes
                // from the stored ticket of the bridge read earlier in the output.
                Globals globals = daoGlobals.findByVar("PICKUP_CODE");
                if (globals != null && valor.matches(".*(\\*" + globals.getValue() + "[0-9]+).*")) {
                    Ticket auxTicket = daoTicket.findByChannel(ticket.getChannelBridge());
                    if (auxTicket != null) {
                        ticket.setDst(auxTicket.getCalleridNum());
                        ticket.setDstCallerid(auxTicket.getCalleridName());
                        pickup = true;
                    }
                }
                break;
            }
            case "start": {
                try {
                    // A new formatter is built on each use; when parsing fails the error is logged
                    // and calldate keeps its earlier value.
                    DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    ticket.setCalldate(formatter.parse(value));
                } catch (ParseException ex) {
                    MyLogger.getLogger(ControllerTicket.class.getName()).log(Level.SEVERE,
                            "getTicketFromShell : " + ex.getMessage(), ex);
                }
                break;
            }
            case "answer": {
                try {
                    DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // Only the first answer time parsed is kept; later answer lines leave it
                    // unchanged.
                    ticket.setAnswer(ticket.getAnswer() == null ? formatter.parse(value) : ticket.getAnswer());
                } catch (ParseException ex) {
                    MyLogger.getLogger(ControllerTicket.class.getName()).log(Level.SEVERE,
                            "getTicketFromShell : " + ex.getMessage(), ex);
                }
                break;
            }
            case "callerid_table": {
                ticket.setCalleridTable(value);
                break;
            }
            case "callerid_table_id": {
                // Integer.parseInt throws NumberFormatException on an empty or non-numeric value;
                // it is not caught here, so it leaves getTicketFromShell. The same holds for the
                // other numeric fields.
                ticket.setCalleridTableId(Integer.parseInt(value));
                break;
            }
            case "channels_direction_id": {
                ticket.setChannelsDirectionId(Integer.parseInt(value));
                break;
            }
            case "channels_type_id": {
                ticket.setChannelsTypeId(Integer.parseInt(value));
                break;
            }
            case "userfield": {
                // fields are separated by a literal pipe: KEY:VALUE|KEY:VALUE
                String[] userfields = value.split("\\|");

                // The raw string is stored as it is, then each piece is parsed; e.g.
                // "IDROUTE:5|IDTRUNK:2|MONITOR:1" sets idroute 5, idtrunk 2 and monitor 1. Pieces
                // with no colon and unknown keys are ignored.
                ticket.setUserfield(value);

                for (String userfield : userfields) {
                    String[] auxUserField = userfield.split(":", 2);
                    if (auxUserField.length > 1) {
                        String _key = auxUserField[0].trim();
                        String _value = auxUserField[1].trim();
                        switch (_key) {
                        case "IDROUTE": {
                            ticket.setIdroute(Integer.parseInt(_value));
                            break;
                        }
                        case "IDTRUNK": {
                            ticket.setIdtrunk(Integer.parseInt(_value));
                            // The trunk becomes the destination only if a channels_direction_id
                            // line with value 3 came before this userfield line.
                            if (ticket.getChannelsDirectionId() == 3) {
                                ticket.setDstTable("trunk");
                                ticket.setDstTableId(Integer.parseInt(_value));
                            }
                            break;
                        }
                        case "MONITOR": {
                            ticket.setMonitor(1);
                            break;
                        }
                        }

                    }

                }

                break;
            }
            case "Context": {
                ticket.setContext(value);

                // A context such as "pbxip-ext-users-1" gives dstTable "users"; for types 1 and 3
                // the user whose extension equals the destination parsed so far supplies
                // dstTableId.
                Pattern pattern = Pattern.compile(".*pbxip-ext-([A-Za-z0-9]+)-([0-9]+).*");
                Matcher matcher = pattern.matcher(value);
                if (matcher.matches()) {
                    ticket.setDstTable(matcher.group(1));
                    if (ticket.getChannelsTypeId() == 1 || ticket.getChannelsTypeId() == 3) {
                        Users users = ControllerUsers.instance().findByExten(ticket.getDst());
                        if (users != null) {
                            ticket.setDstTableId(users.getIdusers());
                        }
                    }
                }

                break;
            }
            case "Data": {
                // "Outgoing Line" marks type 2; otherwise the digits just before '@' in a transfer
                // target are kept, e.g. "Local/205@pbxip-ext-transfer" gives "205".
                if (value.contains("Outgoing Line")) {
                    ticket.setChannelsTypeId(2);
                } else {
                    Pattern pattern = Pattern.compile(".*?([0-9]+)@.*transfer.*");
                    Matcher matcher = pattern.matcher(value);
                    if (matcher.matches()) {
                        ticket.setTransferSrc(matcher.group(1));
                    }
                }
                break;
            }
            case "Pickup Group": {
                ticket.setPickupGroup(value);
                break;
            }
            case "accountcode": {
                ticket.setAccountcode(Integer.parseInt(value));
                break;
            }
            case "Extension": {
                ticket.setExtension(value);
                break;
            }
            case "Application": {
                ticket.setApplication(value);
                break;
            }
            case "State": {
                // Starts at 0, so any state not listed below leaves status 0; Up, OffHook and
                // Dialing map to 1, Busy to 2, and the ringing states to 8.
                ticket.setStatus(0);
                switch (value) {
                case "Down":
                case "Rsrvd": {
                    ticket.setStatus(0);
                    break;
                }
                case "Up":
                case "OffHook":
                case "Dialing": {
                    ticket.setStatus(1);
                    break;
                }
                case "Busy": {
                    ticket.setStatus(2);
                    break;
                }
                case "Ringing":
                case "Ring":
                case "Dialing Offhook": {
                    ticket.setStatus(8);
                    break;
                }
                }
                break;
            }
            }
        }

        // Empty shell output, such as for an unknown channel, gives null instead of a ticket with
        // only its name set.
        return showChannel.size() > 0 ? ticket : null;
    }

    /**
     * Gets the ticket by channel.
     *
     * @param channel
     *            the channel
     * @return the ticket by channel
     */
    public Ticket getTicketByChannel(String channel) {
        // The store is read first; the shell is read only on a miss, and that ticket is saved so
        // the next lookup finds it stored.
        Ticket ticket = daoTicket.findByChannel(channel);
        if (ticket == null) {
            ticket = this.getTicketFromShell(channel);
            if (ticket == null) {
                return null;
            }
            this.save(ticket);
        }
        return ticket;
    }

    /**
     * Delete ticket by channel.
     *
     * @param channel
     *            the channel
     */
    public void deleteTicketByChannel(String channel) {
        // Goes through getTicketByChannel, so a channel not yet stored is first read from the
        // shell and saved before it is deleted; delete errors are logged and do not stop the rest
        // of the method.
        Ticket ticket = getTicketByChannel(channel);
        if (ticket != null) {
            try {
                daoTicket.delete(ticket);
            } catch (Exception ex) {
                MyLogger.getLogger(ControllerTicket.class.getName()).log(Level.SEVERE,
                        "deleteTicketByChannel : " + ex.getMessage(), ex);
            }
        }

        // For a zombie name the ticket under the plain name is deleted as well; e.g.
        // "SIP/100-1a<ZOMBIE>" leads to a call with "SIP/100-1a". checkCallLock runs only on the
        // plain-name path.
        if (channel.contains("ZOMBIE")) {
            channel = channel.replace("<ZOMBIE>", "");
            this.deleteTicketByChannel(channel);
        } else {
            checkCallLock();
        }
    }

    /**
     * Check call lock.
     */
    public void checkCallLock() {
        // For each user with a call-lock number, a call is started only when neither the user's
        // extension nor that number appears in any stored ticket as caller or destination.
        List<Users> listUsers = ControllerUsers.instance().findAllCalllock();
        for (Users users : listUsers) {
            if (!onCall(users.getExten()) && !onCall(users.getCallLock())) {
                ManagerConnection managerConnection = ManagerAsterisk.instance().getManagerConnection();
                OriginateAction originateAction = new OriginateAction();
                // A Local channel to the call-lock number is connected to the user's extension in
                // pbxip-ext-users at priority 1; e.g. extension 200 with lock 300 dials
                // "Local/300@default" to exten "200".
                originateAction.setChannel("Local/" + users.getCallLock().trim() + "@default");
                originateAction.setCallerId("\"CALL LOCK " + users.getCallLock().trim() + "\" <*02>");
                // The CDR userfield is tagged with the lock number, so these calls can be told
                // apart from others.
                originateAction.setVariable("CDR(userfield)=\"CALLLOCK=" + users.getCallLock().trim() + "\"");
                originateAction.setExten(users.getExten().trim());
                originateAction.setContext("pbxip-ext-users");
                originateAction.setPriority(1);
                // The origination is async with a 30 second timeout. Send failures are logged, and
                // the loop continues with the next user.
                originateAction.setAsync(true);
                try {
                    managerConnection.sendAction(originateAction, 30000L);
                } catch (IllegalStateException | IOException | TimeoutException | IllegalArgumentException e) {
                    MyLogger.getLogger(ControllerTicket.class.getName()).log(Level.SEVERE, "checkCallLock : " + e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Check relation.
     */
    public void checkRelation() {
        // Runs the list version over every stored ticket.
        List<Ticket> listTickets = daoTicket.findAll();
        this.checkRelation(listTickets);
    }

    /**
     * Check relation.
     *
     * @param ticket
     *            the ticket
     */
    public void checkRelation(Ticket ticket) {
        // Wraps one ticket in a list so that the same loop handles it.
        List<Ticket> listTickets = new ArrayList<>();
        listTickets.add(ticket);
        this.checkRelation(listTickets);
    }

    /**
     * Check relation.
     *
     * @param listTickets
     *            the list tickets
     */
    public void checkRelation(List<Ticket> listTickets) {
        for (Ticket ticket : listTickets) {
            boolean save = false;

            // The bridged partner's stored ticket is looked up once and used both to fill an empty
            // destination and for incoming "<N/A>" destinations below.
            Ticket ticketChannelBridge = daoTicket.findByChannel(ticket.getChannelBridge());
            if (ticketChannelBridge != null && ticket.getDst().length() == 0) {
                ticket.setDst(ticketChannelBridge.getCalleridNum());
                save = true;
            }

            // A destination name is looked up only when it is empty or still equal to the raw
            // number, so a name already resolved is kept; when no match is found the number stays
            // as the name. Either way save is set.
            if (ticket.getDstCallerid().length() == 0 || ticket.getDstCallerid().equals(ticket.getDst())) {
                String dstName = ticket.getDst();
                Callerid callerid = this.getCallerid(ticket.getDst());
                ticket.setDstCallerid(callerid == null ? dstName : callerid.getCallerId());
                save = true;
            }

            // Same rule for the caller side: the name is looked up only while it is empty or equal
            // to the caller number.
            if (ticket.getCalleridName().length() == 0 || ticket.getCalleridName().equals(ticket.getCalleridNum())) {
                String calleridName = ticket.getCalleridNum();
                Callerid callerid = this.getCallerid(ticket.getCalleridNum());
                ticket.setCalleridName(callerid == null ? calleridName : callerid.getCallerId());
                save = true;
            }

            // In member-dialling contexts the destination name is replaced by the agent from an
            // "Agent/<digits>" bridge, e.g. "Agent/1001", or by the user from a "Local/<digits>"
            // channel; the Local check runs second, so it wins when both match.
            if (ticket.getContext().matches(".*(pbxip-ext-members|macro-dial-member).*")) {
                Pattern pattern = Pattern.compile(".*Agent\\/([0-9]+).*");
                Matcher matcher = pattern.matcher(ticket.getChannelBridge());
                if (matcher.matches()) {
                    Agent agent = ControllerAgent.instance().findByExten(matcher.group(1));
                    if (agent != null) {
                        ticket.setDstCallerid("Agente " + agent.getFullname());
                        save = true;
                    }
                }

                pattern = Pattern.compile(".*Local\\/([0-9]+).*");
                matcher = pattern.matcher(ticket.getChannel());
                if (matcher.matches()) {
                    Users users = ControllerUsers.instance().findByExten(matcher.group(1));
                    if (users != null) {
                        ticket.setDstCallerid("Ramal " + users.getFullname());
                        save = true;
                    }
                }
            }

            // The call label follows the direction id, with any other id getting the fallback
            // label. These assignments do not set save, so they reach the store only when an
            // earlier step set it.
            switch (ticket.getChannelsDirectionId()) {
            case 1:
                ticket.setCallStatus("Interna");
                break;
            case 2:
                ticket.setCallStatus("Entrante");
                // An incoming call with no known destination takes the bridged partner's number
                // and name, if that partner is stored.
                if (ticket.getDst().equals("<N/A>")) {
                    if (ticketChannelBridge != null) {
                        ticket.setDst(ticketChannelBridge.getCalleridNum());
                        ticket.setDstCallerid(ticketChannelBridge.getCalleridName());
                    }
                }

                break;
            case 3:
                ticket.setCallStatus("Saínte");
                break;
            case 4:
                ticket.setCallStatus("Callback");
                break;
            default:
                ticket.setCallStatus("Desconhecido");
                break;
            }

            // An empty channelStart is filled with the bridge; like the labels above, this is kept
            // only when save was already set.
            if (ticket.getChannelStart().length() == 0) {
                ticket.setChannelStart(ticket.getChannelBridge());
            }

            if (save) {
                this.save(ticket);
            }
        }
    }

    /**
     * Gets the callerid.
     *
     * @param number
     *            the number
     * @return the callerid
     */
    public Callerid getCallerid(String number) {
        // LEN_LOCAL sets the split: a number longer than its value is looked up as an external
        // phone, any other number as an internal extension; e.g. with 4, "1234" is internal and
        // "12345" is external.
        Globals globals = daoGlobals.findByVar("LEN_LOCAL");

        Callerid callerid = null;

        if (number.length() > Integer.parseInt(globals.getValue())) {
            // External numbers: a phonebook contact wins over a user whose personal phones include
            // the number.
            Phonebook phonebook = new DaoPhonebook().findByPhone(number);
            if (phonebook != null) {
                callerid = new Callerid();
                callerid.setInterfaceInternal(phonebook);
                callerid.setId(phonebook.getIdphonebook());
                callerid.setCallerId("Contato " + phonebook.getName());
                return callerid;
            }

            Users users = ControllerUsers.instance().findByPhone(number);
            if (users != null) {
                String callId = "";

                // The prefix names which of the user's phones matched; when none of these fields
                // equals the number, the prefix is empty and only the user's name is used.
                if (users.getHomephone().equals(number)) {
                    callId = "Fixo ";
                } else if (users.getCellphone().equals(number)) {
                    callId = "Celular ";
                } else if (users.getComercialphone().equals(number)) {
                    callId = "Comercial ";
                } else if (users.getNextelphone().equals(number)) {
                    callId = "Nextel ";
                } else if (users.getIdnextelphone().equals(number)) {
                    callId = "ID Nextel ";
                } else if (users.getExternalphone().equals(number)) {
                    callId = "Particular ";
                }

                callerid = new Callerid();
                callerid.setId(users.getIdusers());
                callerid.setCallerId(callId + users.getFullname());
                return callerid;
            }
        } else {
            // Internal numbers are checked in a fixed order (group, extension, voicemail, fax,
            // queue, agent, IVR, conference, incoming route, interconnection, service, custom),
            // and the first match returns.
            Group1 group = new DaoGroup().findByExten(number);
            if (group != null) {
                callerid = new Callerid();
                callerid.setInterfaceInternal(group);
                callerid.setId(group.getIdgroup());
                callerid.setCallerId("Grupo " + group.getName());
                return callerid;
            }

            Users users = ControllerUsers.instance().findByExten(number);
            if (users != null) {
                callerid = new Callerid();
                callerid.setId(users.getIdusers());
                callerid.setCallerId("Ramal " + users.getFullname());
                return callerid;
            }

            users = ControllerUsers.instance().findByVoicemail(number);
            if (users != null) {
                callerid = new Callerid();
                callerid.setId(users.getIdusers());
                callerid.setCallerId("Correio de voz " + users.getFullname());
                return callerid;
            }

            Fax fax = new DaoFax().findByExten(number);
            if (fax != null) {
                callerid = new Callerid();
                callerid.setInterfaceInternal(fax);
                callerid.setId(fax.getIdfax());
                callerid.setCallerId("Fax " + fax.getFullname());
                return callerid;
            }

            Queue queue = ControllerQueue.instance().findByExten(number);
            if (queue != null) {
                callerid = new Callerid();
                callerid.setInterfaceInternal(queue);
                callerid.setId(queue.getIdqueue());
                callerid.setCallerId("Queue " + queue.getFullname());
                return callerid;
            }

            Agent agent = ControllerAgent.instance().findByExten(number);
            if (agent != null) {
                callerid = new Callerid();
                callerid.setInterfaceInternal(agent);
                callerid.setId(agent.getIdagent());
                callerid.setCallerId("Agente " + agent.getFullname());
                return callerid;
            }

            Ivr ivr = new DaoIvr().findByExten(number);
            if (ivr != null) {
                callerid = new Callerid();
                callerid.setInterfaceInternal(ivr);
                callerid.setId(ivr.getIdivr());
                callerid.setCallerId("Ura " + ivr.getName());
                return callerid;
            }

            Conference conference = new DaoConference().findByExten(number);
            if (conference != null) {
                callerid = new Callerid();
                callerid.setInterfaceInternal(conference);
                callerid.setId(conference.getIdconference());
                callerid.setCallerId("Conferêcia " + conference.getExten());
                return callerid;
            }

            IncomingRoutes incomingRoutes = new DaoIncomingRoutes().findByExten(number);
            if (incomingRoutes != null) {
                callerid = new Callerid();
                callerid.setInterfaceInternal(incomingRoutes);
                callerid.setId(incomingRoutes.getIdincomingRoutes());
                callerid.setCallerId("Rota de entrada " + incomingRoutes.getExten());
                return callerid;
            }

            InterExchange interExchange = new DaoInterExchange().findByExten(number);
            if (interExchange != null) {
                callerid = new Callerid();
                callerid.setInterfaceInternal(interExchange);
                callerid.setId(interExchange.getIdinterExchange());
                callerid.setCallerId("Interligação " + interExchange.getExten());
                return callerid;
            }

            Services services = new DaoServices().findByExten(number);
            if (services != null) {
                callerid = new Callerid();
                callerid.setInterfaceInternal(services);
                callerid.setId(services.getIdservices());
                callerid.setCallerId("Funcionalidade " + services.getExten());
                return callerid;
            }

            Custom custom = new DaoCustom().findByExten(number);
            if (custom != null) {
                callerid = new Callerid();
                callerid.setInterfaceInternal(custom);
                callerid.setId(custom.getIdcustom());
                callerid.setCallerId("Funcionalidade " + custom.getExten());
                return callerid;
            }
        }

        // Null when nothing matched, which callers handle by keeping the raw number.
        return callerid;
    }

    /**
     * Process.
     *
     * @param channel
     *            the channel
     */
    public void process(String channel) {
        // Marks the stored ticket with tratar 1 and saves it; unlike deleteTicketByChannel, a
        // channel that is not stored is not read from the shell.
        Ticket ticket = daoTicket.findByChannel(channel);
        if (ticket != null) {
            ticket.setTratar(1);
            this.save(ticket);
        }

        // A zombie name also marks the ticket stored under the plain name.
        if (channel.contains("<ZOMBIE>")) {
            channel = channel.replace("<ZOMBIE>", "");
            this.process(channel);
        }
    }

    /**
     * On call.
     *
     * @param exten
     *            the exten
     * @return true, if successful
     */
    public boolean onCall(String exten) {
        // A number counts as on a call when any stored ticket has it as the caller number or as
        // the destination.
        Ticket ticket = daoTicket.findByCallerIdNum(exten);
        if (ticket != null) {
            return true;
        }
        ticket = daoTicket.findByDst(exten);
        return ticket != null;
    }

    /**
     * Save.
     *
     * @param ticket
     *            the ticket
     */
    public void save(Ticket ticket) {
        // Every write in this class goes through here; exceptions from merge are logged and
        // swallowed, so callers continue as if the save had worked.
        try {
            daoTicket.merge(ticket);
        } catch (Exception ex) {
            MyLogger.getLogger(ControllerTicket.class.getName()).log(Level.SEVERE,
                    "save : " + ex.getMessage(), ex);
        }
    }
}
