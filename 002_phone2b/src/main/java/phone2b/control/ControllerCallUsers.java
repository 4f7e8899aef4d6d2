/*
 * Keeps a table of live calls per local user (CallUsers rows) in step with the Asterisk PBX, and
 * pushes every change to the supervisor socket server. One path polls the CLI. parseFromShell
 * lists the channels and builds a Ticket for each one from "show channel". It collects them into
 * mapTicket, then turns each Ticket into an agent row or a call row. The other path, the create*
 * and delete methods, updates single rows as call events arrive. Each method that stores or
 * deletes a row then calls sendCallUsers, which also re-sends the queue's state when the row
 * belongs to a queue.
 */
package phone2b.control;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import phone2b.dao.DaoCallUsers;
import phone2b.dao.DaoGlobals;
import phone2b.dao.DaoTicket;
import phone2b.entity.Agent;
import phone2b.entity.CallUsers;
import phone2b.entity.Globals;
import phone2b.entity.Queue;
import phone2b.entity.Ticket;
import phone2b.entity.Users;
import phone2b.server.SocketServerFactory;
import phone2b.types.ServerType;
import phone2b.util.AsteriskUtil;
import phone2b.util.MyLogger;
import phone2b.util.Util;

/**
 * Extends DaoCallUsers, so the unqualified findByChannel, merge, update, delete and truncate calls
 * act on the call-users table. instance() creates the single shared object on its first call.
 */
public class ControllerCallUsers extends DaoCallUsers {

    private static ControllerCallUsers controllerCallUsers;
    /**
     * While false, parseFromShell and getTicketFromShell return at once; the event methods
     * (createBilhete, createDial, createLink, createHangup, deleteCallUsers) do not check it.
     */
    public static boolean enabled = false;

    private final DaoTicket daoTicket = new DaoTicket();
    /**
     * Maps a channel name to its Ticket during one parseFromShell pass; parseAgent and parseCall
     * find bridge peers and the ",1"/",2" halves of transfer channels here, so they only see peers
     * during a poll.
     */
    private Map<String, Ticket> mapTicket = new HashMap<>();
    private static String pickupCode = null;

    /**
     * Reads the PICKUP_CODE global on the first call and caches it in the static field; nothing
     * shown resets it, so later edits to that global are not picked up by this process.
     */
    private static String getPickupCode() {
        if (pickupCode == null) {
            DaoGlobals daoGlobals = new DaoGlobals();
            Globals globals = daoGlobals.findByVar("PICKUP_CODE");
            pickupCode = globals.getValue();
        }

        return pickupCode;
    }

    public static ControllerCallUsers instance() {
        if (controllerCallUsers == null) {
            controllerCallUsers = new ControllerCallUsers();
        }
        return controllerCallUsers;
    }

    public void parseFromShell() {
        if (!enabled) {
            return;
        }
        // Each line of the concise listing is one channel, with its fields separated by '!'.
        List<String> showChannels = AsteriskUtil.execute("show channels concise");
        // Empties the stored rows before rebuilding them, so a channel that no longer appears in
        // the listing loses its row; rows come back only through merge in parseAgent or parseCall.
        this.truncate();
        for (String channel : showChannels) {
            // pjsip/@pbx03-000008b8!Stasis!predial-member-origination-1!1!0!Down!1!(None)!
            Pattern pattern = Pattern.compile("([A-Za-z0-9\\/\\-\\_@,]+)\\!.*");
            // find() takes the first run of letters, digits and / - _ @ , that is directly
            // followed by '!'. For the sample line above, group 1 is "pjsip/@pbx03-000008b8". If
            // the name holds another character, such as ';', only the part after it is captured.
            Matcher matcher = pattern.matcher(channel);
            if (matcher.find()) {
                try {
                    Ticket ticket;

                    // Costs one more CLI call per channel; a failure here is logged and only that
                    // channel is skipped.
                    ticket = getTicketByChannel(matcher.group(1));

                    // Tickets with no channel are dropped. Two lines with the same channel keep
                    // the later Ticket.
                    if (ticket != null && this.mapTicket != null && ticket.getChannel() != null) {
                        this.mapTicket.put(ticket.getChannel(), ticket);
                    }
                } catch (Exception ex) {
                    MyLogger.getLogger(this.getClass().getName()).log(Level.SEVERE, "parseFromShell : " + ex.getMessage(), ex);
                }

            }

        }
        // Rows are classified only after every Ticket is in the map, because classifying one
        // Ticket may look up another channel's Ticket.
        if (this.mapTicket != null) {
            for (Ticket ticket : this.mapTicket.values()) {
                checkCallUsers(ticket);
            }
        }

        // Starts the next poll with an empty map, so event-driven calls never see stale peers.
        this.mapTicket = new HashMap<>();
    }

    /**
     * Builds a Ticket by reading the CLI output line by line. It removes "level 1:", turns '='
     * into ':', then splits on the first ':'. For example, "level 1: dst=1002" gives the key "dst"
     * and the value "1002". Some cases use fields set earlier (status, bridge, type, direction,
     * dst), so the result depends on the order of the output lines. Returns null when the output
     * is empty or when any line throws.
     */
    public Ticket getTicketFromShell(String channel) {
        if (!enabled) {
            return null;
        }
        Ticket ticket = new Ticket(channel);
        List<String> showChannel = AsteriskUtil.execute("show channel " + channel);
        String code = null;
        // Becomes true once a pickup dial has been resolved; after that, later "dst" lines do not
        // overwrite the destination taken from the picked-up call.
        boolean pickup = false;
        try {
            for (String valor : showChannel) {
                valor = valor.replace("level 1:", "");
                valor = valor.replace("=", ":");
                String[] aux = valor.split(":", 2);
                String key = aux[0].trim();
                String value = aux.length > 1 ? aux[1].trim() : "";

                switch (key) {
                    case "Name":
                        // A channel name containing "@pbxip-ext-transfer" marks the channel as
                        // type 3; a later channels_type_id line can still change it.
                        if (valor.contains("@pbxip-ext-transfer")) {
                            ticket.setChannelsTypeId(3);
                        }
                        break;
                    case "Direct Bridge":
                        ticket.setChannelBridge(value);
                        // The "Em uso" or "Tocando" label is set only if a State line has already
                        // set status 1; otherwise no label is written.
                        if (ticket.getStatus() == 1) {
                            ticket.setStatusLabel(ticket.getChannelBridge().length() > 0 ? "Em uso" : "Tocando");
                        }
                        break;
                    case "UniqueID":
                        ticket.setUniqueid(value);
                        break;
                    case "Caller ID":
                    case "callerid_num":
                        ticket.setCalleridNum(value);
                        // Falls back to the number as the name only while no name is set; a later
                        // callerid_name line replaces it.
                        ticket.setCalleridName((ticket.getCalleridName() == null || ticket.getCalleridName().length() == 0) ? value : ticket.getCalleridName());
                        break;
                    case "callerid_name":
                        ticket.setCalleridName(value);
                        break;
                    case "dst":
                        // A dst of "s" is skipped, as is any dst after a pickup was resolved.
                        if (!"s".equals(value) && !pickup) {
                            ticket.setDst(value);
                            ticket.setDstCallerid(value);
                        }
                        break;
                    case "DNID Digits":
                        ticket.setDst(value);
                        ticket.setDstCallerid(value);

                        code = getPickupCode();

                        if (code != null) {
                            // With a code of, say, 8, a DNID line holding "*81001" matches. The
                            // bridged channel's Ticket is then loaded from the database, and its
                            // caller becomes this call's destination. This needs the Direct Bridge
                            // line to have come first. Without a stored Ticket for the bridge, the
                            // DNID digits stay as dst.
                            if (valor.matches(".*(\\*" + code + "[0-9]+).*")) {
                                Ticket auxTicket = this.daoTicket.findByChannel(ticket.getChannelBridge());
                                if (auxTicket != null) {
                                    ticket.setDst(auxTicket.getCalleridNum());
                                    ticket.setDstCallerid(auxTicket.getCalleridName());
                                    pickup = true;
                                }
                            }
                        }
                        break;
                    case "start":
                        try {
                            // When the start time cannot be parsed, the error is logged and
                            // calldate stays unset; parsing goes on.
                            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            ticket.setCalldate(formatter.parse(value));
                        } catch (ParseException ex) {
                            MyLogger.getLogger(ControllerCallUsers.class.getName()).log(Level.SEVERE, "getTicketFromShell : " + ex.getMessage(), ex);
                        }
                        break;
                    case "answer":

                        try {
                            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            // Keeps the first answer time parsed; later answer lines are ignored.
                            ticket.setAnswer(ticket.getAnswer() == null ? formatter.parse(value) : ticket.getAnswer());
                        } catch (ParseException ex) {
                            MyLogger.getLogger(ControllerCallUsers.class.getName()).log(Level.SEVERE, "getTicketFromShell : " + ex.getMessage(), ex);
                        }
                        break;
                    case "callerid_table":
                        ticket.setCalleridTable(value);
                        break;
                    case "callerid_table_id":
                        // Blank values are skipped. A non-numeric value throws, and the outer
                        // catch then discards the whole Ticket.
                        if (value.trim().length() > 0) {
                            ticket.setCalleridTableId(Integer.parseInt(value));
                        }
                        break;
                    case "channels_direction_id":
                        if (value.trim().length() > 0) {
                            ticket.setChannelsDirectionId(Integer.parseInt(value));
                        }
                        break;
                    case "channels_type_id":
                        if (value.trim().length() > 0) {
                            ticket.setChannelsTypeId(Integer.parseInt(value));
                        }
                        break;
                    case "userfield":
                        // The raw value is stored as is. For example, "IDTRUNK:5|IDROUTE:2" sets
                        // idtrunk to 5; if the direction id read so far is 3, it also sets the
                        // destination to table "trunk" with id 5. Segments without ':' are passed
                        // over.
                        String[] userfields = value.split("\\|");
                        ticket.setUserfield(value);

                        for (String userfield : userfields) {
                            String[] auxUserField = userfield.split(":", 2);

                            if (auxUserField.length > 1) {
                                String userfieldKey = auxUserField[0].trim();
                                String userFieldValue = auxUserField[1].trim();
                                switch (userfieldKey) {
                                    case "IDTRUNK":
                                        ticket.setIdtrunk(Integer.parseInt(userFieldValue));
                                        // This relies on channels_direction_id having been read
                                        // earlier in the output.
                                        if (ticket.getChannelsDirectionId() == 3) {
                                            ticket.setDstTable("trunk");
                                            ticket.setDstTableId(Integer.parseInt(userFieldValue));
                                        }
                                        break;
                                    case "IDROUTE":
                                        ticket.setIdroute(Integer.parseInt(userFieldValue));
                                        break;
                                    case "MONITOR":
                                        ticket.setMonitor(1);
                                        break;
                                }
                                // only the first key:value pair is used
                                break;
                            }
                        }
                        break;
                    case "Context":
                        ticket.setContext(value);
                        // For example, "from-pbxip-ext-users-1" sets the destination table to
                        // "users"; the trailing number is captured but not used.
                        Pattern pattern = Pattern.compile(".*pbxip-ext-([A-Za-z0-9]+)-([0-9]+).*");
                        Matcher matcher = pattern.matcher(value);
                        if (matcher.matches()) {
                            ticket.setDstTable(matcher.group(1));
                            // Uses the type and dst read so far; if no user has that extension,
                            // the destination id is left unset.
                            if ((ticket.getChannelsTypeId() == 1 || ticket.getChannelsTypeId() == 3)) {
                                Users users = ControllerUsers.instance().findByExten(ticket.getDst());
                                if (users != null) {
                                    ticket.setDstTableId(users.getIdusers());
                                }
                            }
                        }
                        break;
                    case "Data":
                        // For example, "Local/1002@pbxip-ext-transfer,..." sets transferSrc to
                        // "1002": the lazy prefix stops at the first run of digits that is
                        // directly followed by '@'.
                        if (value.contains("Outgoing Line")) {
                            ticket.setChannelsTypeId(2);
                        } else {
                            pattern = Pattern.compile(".*?([0-9]+)@.*transfer.*");
                            matcher = pattern.matcher(value);
                            if (matcher.matches()) {
                                ticket.setTransferSrc(matcher.group(1));
                            }
                        }
                        break;
                    case "Pickup Group":
                        ticket.setPickupGroup(value);
                        break;
                    case "accountcode":
                        // An empty or non-numeric account code throws, and the outer catch then
                        // discards the whole Ticket.
                        ticket.setAccountcode(Integer.parseInt(value));
                        break;
                    case "Extension":
                        ticket.setExtension(value);
                        break;
                    case "Application":
                        ticket.setApplication(value);
                        break;
                    case "State":
                        // Maps the state: Rsrvd/Down → 0, Dialing/OffHook/Up → 1, Busy → 2, and
                        // Ring/Ringing/Dialing Offhook → 8. Any other state leaves 0.
                        ticket.setStatus(0);
                        switch (value) {
                            case "Rsrvd":
                            case "Down":
                                ticket.setStatus(0);
                                break;
                            case "Dialing":
                            case "OffHook":
                            case "Up":
                                ticket.setStatus(1);
                                break;
                            case "Busy":
                                ticket.setStatus(2);
                                break;
                            case "Ring":
                            case "Ringing":
                            case "Dialing Offhook":
                                ticket.setStatus(8);
                                break;
                            default:
                                break;
                        }
                        break;
                }
            }
        } catch (Exception ex) {
            // A parse error on any line loses the whole Ticket, not just that field.
            MyLogger.getLogger(ControllerCallUsers.class.getName()).log(Level.SEVERE, "getTicketFromShell : " + channel + " : " + ex.getMessage(), ex);
            return null;
        }

        // No output means the channel no longer exists, so null is returned even though the Ticket
        // was created.
        if (showChannel.size() > 0) {
            return ticket;
        }
        return null;
    }

    /**
     * Returns getTicketFromShell's result unchanged, including null.
     */
    public Ticket getTicketByChannel(String channel) {
        Ticket ticket = getTicketFromShell(channel);

        if (ticket == null) {
            return null;
        }
        return ticket;
    }

    /**
     * Sends the row as an "update" message before deleting it, unlike createHangup, which sends
     * "delete". A failure to send or delete is logged and the ZOMBIE step below still runs.
     */
    public void deleteCallUsers(String channel) {
        CallUsers callUsers = this.findByChannel(channel);
        if (callUsers != null) {
            try {
                this.sendCallUsers(callUsers);
                int idusers = callUsers.getIdusers();
                this.delete(callUsers);
            } catch (Exception ex) {
                MyLogger.getLogger(ControllerCallUsers.class.getName()).log(Level.SEVERE, "deleteCallUsers : " + ex.getMessage(), ex);
            }
        }

        // For example, "SIP/100-01<ZOMBIE>" first removes its own row, then calls itself with
        // "SIP/100-01" to remove the row of the channel it replaced.
        if (channel.contains("ZOMBIE")) {
            channel = channel.replace("<ZOMBIE>", "");
            deleteCallUsers(channel);
        }
    }

    /**
     * Sorts a polled Ticket. Agent channels go to parseAgent. Local channels are ignored, and so
     * are member channels in context pbxip-ext-members whose application is "(N/A)". Everything
     * else goes to parseCall. The Agent test comes first, so a name containing both "Agent" and
     * "Local" is treated as an agent. A NullPointerException, for example from a null channel or
     * application, is logged as a warning and the Ticket is skipped.
     */
    private void checkCallUsers(Ticket ticket) {
        try {

            if (ticket.getChannel().contains("Agent")) {
                parseAgent(ticket);
                return;
            } else if (ticket.getChannel().contains("Local")) {
                return;
            } else if (ticket.getContext() != null && ticket.getContext().equals("pbxip-ext-members")
                    && ticket.getApplication() != null && ticket.getApplication().equals("(N/A)")) {
                return;
            }

            parseCall(ticket);

        } catch (NullPointerException ex) {
            MyLogger.getLogger(this.getClass().getSimpleName()).log(Level.WARNING, "checkCallUsers : NullPointerException : " + ex.getMessage(), ex);
            ex.printStackTrace();
        } catch (Exception ex) {
            MyLogger.getLogger(this.getClass().getName()).log(Level.SEVERE, "checkCallUsers : Exception : " + ex.getMessage(), ex);
        }

    }

    private void parseAgent(Ticket ticket) {

        // The agent is taken from the channel name, and the local user from the agent's interface.
        // If either is missing, no row is written.
        Agent agent = Util.extractAgent(ticket.getChannel());

        if (agent == null) {
            return;
        }

        Users users = ControllerUsers.instance().findByExten(agent.getInterface1());

        if (users == null) {
            return;
        }

        DaoCallUsers daoCallUsers = new DaoCallUsers();

        // Reuses the stored row for this channel so that merge updates it, or starts a new row
        // keyed by the channel.
        CallUsers callUsers = daoCallUsers.findByChannel(ticket.getChannel());

        if (callUsers == null) {
            callUsers = new CallUsers();
            callUsers.setChannel(ticket.getChannel());

        }

        // When the agent is bridged to a transfer channel, the other party comes from the polled
        // map instead of this Ticket. For example, a bridge "...transfer...,2" with no entry in
        // the map is retried as "...,1".
        if (ticket.getChannelBridge() != null && ticket.getChannelBridge().contains("transfer")) {
            Ticket tb = this.mapTicket.get(ticket.getChannelBridge());
            if (tb == null && ticket.getChannelBridge().contains(",2")) {
                tb = this.mapTicket.get(ticket.getChannelBridge().replace(",2", ",1"));
            }
            
            if (tb != null) {
                String chan = tb.getChannel().trim();

                if (chan != null) {
                    // For the ",1" half, the party is the peer's dialled destination. For the ",2"
                    // half, the code moves to its ",1" partner. If that partner shows "Transferred
                    // Call", it follows that partner's bridge, and the caller of the Ticket it
                    // lands on is used.
                    if (chan.contains(",1")) {
                        ticket.setApplication("Dial");
                        callUsers.setPhone(tb.getDst());
                        callUsers.setCallerid(tb.getDstCallerid());
                    } else if (chan.contains(",2")) {
                        tb = this.mapTicket.get(chan.replace(",2", ",1"));
                        if (tb != null) {
                            if (tb.getApplication() != null && tb.getApplication().equals("Transferred Call")) {
                                tb = this.mapTicket.get(tb.getChannelBridge());
                            }
                            if (tb != null) {
                                callUsers.setPhone(tb.getCalleridNum());
                                callUsers.setCallerid(tb.getCalleridName());
                            }
                        }
                    } else {
                        MyLogger.getLogger(ControllerCallUsers.class.getName()).log(Level.SEVERE, "ControllerChat::parseAgent::tb.getChannel().trim() : " + chan);
                    }
                }
            } else {
                MyLogger.getLogger(ControllerCallUsers.class.getName()).log(Level.SEVERE, "ControllerChat::parseAgent::mapTicket.get : " + ticket.getChannelBridge());
            }
        } else {
            // With no transfer bridge, the agent's own caller is the party shown.
            callUsers.setPhone(ticket.getCalleridNum());
            callUsers.setCallerid(ticket.getCalleridName());
        }

        callUsers.setDate(ticket.getCalldate());
        // Agent rows always get position 1 and direction 1, and a queue id when the Ticket's
        // extension matches a queue.
        callUsers.setPosition(1);
        callUsers.setDirection(1);
        Queue queue = ControllerQueue.instance().findByExten(ticket.getExtension());

        if (queue != null) {
            callUsers.setIdqueue(queue.getIdqueue());
        }

        callUsers.setIdusers(users.getIdusers());

        try {
            daoCallUsers.merge(callUsers);
            sendCallUsers(callUsers);
        } catch (Exception ex) {
            MyLogger.getLogger(ControllerCallUsers.class.getName()).log(Level.SEVERE, "parseAgent : " + ex.getMessage(), ex);
        }

    }

    private void parseCall(Ticket ticket) {

        // Only calls whose caller number is a local user's extension get a row, owned by that
        // user.
        Users users = ControllerUsers.instance().findByExten(ticket.getCalleridNum());

        if (users == null) {
            return;
        }

        DaoCallUsers daoCallUsers = new DaoCallUsers();

        CallUsers callUsers = daoCallUsers.findByChannel(ticket.getChannel());

        if (callUsers == null) {
            callUsers = new CallUsers();
            callUsers.setChannel(ticket.getChannel());

        }

        Boolean isTransfer = false;

        // With no bridge, or when the bridged Ticket is not in the map, the Ticket's own
        // destination is used; otherwise the bridged caller is shown, refined below for transfer
        // and Agent peers.
        if (ticket.getChannelBridge() != null) {
            Ticket tb = this.mapTicket.get(ticket.getChannelBridge());
            if (tb == null) {
                callUsers.setPhone(ticket.getDst());
                callUsers.setCallerid(ticket.getDstCallerid());

            } else {
                callUsers.setPhone(tb.getCalleridNum());
                callUsers.setCallerid(tb.getCalleridName());

                if (tb.getChannel().contains("transfer")) {
                    if (tb.getChannel().contains(",1")) {
                        ticket.setApplication("Dial");
                        callUsers.setPhone(tb.getDst());
                        callUsers.setCallerid(tb.getDstCallerid());
                    } else {
                        // Moves from the ",2" half to its ",1" partner. If that partner shows
                        // "Transferred Call", it follows that partner's bridge, and uses its
                        // caller. If that caller is bridged to an Agent channel, the agent's
                        // interface and "Agente <exten>" are shown.
                        tb = this.mapTicket.get(tb.getChannel().replace(",2", ",1"));
                        if (tb != null) {
                            if (tb.getApplication() != null && tb.getApplication().equals("Transferred Call")) {
                                tb = this.mapTicket.get(tb.getChannelBridge());
                            }

                            if (tb != null) {
                                callUsers.setPhone(tb.getCalleridNum());
                                callUsers.setCallerid(tb.getCalleridName());

                                if (tb.getChannelBridge() != null && tb.getChannelBridge().contains("Agent")) {
                                    Agent agent = Util.extractAgent(tb.getChannelBridge());
                                    if (agent != null) {
                                        callUsers.setPhone(agent.getInterface1());
                                        callUsers.setCallerid("Agente " + agent.getExten());
                                    }
                                }
                            }
                        }
                    }
                } else if (tb.getChannel().contains("Agent")) {
                    callUsers.setPhone(tb.getDst());
                    callUsers.setCallerid(tb.getDstCallerid());
                }
            }
        } else {
            callUsers.setPhone(ticket.getDst());
            callUsers.setCallerid(ticket.getDstCallerid());

        }

        callUsers.setDate(ticket.getCalldate());
        // "AppDial" means this channel is the dialled leg: position 2, direction 1. Otherwise it
        // is position 3, with direction 2, or 3 when the userfield mentions TRANSFER. A null
        // application throws, and checkCallUsers logs it.
        if (ticket.getApplication().equals("AppDial")) {
            callUsers.setPosition(2);
            callUsers.setDirection(1);
        } else {
            callUsers.setPosition(3);
            callUsers.setDirection((ticket.getUserfield() != null && ticket.getUserfield().contains("TRANSFER")) ? 3 : 2);
        }

        callUsers.setIdusers(users.getIdusers());

        try {
            daoCallUsers.merge(callUsers);
            sendCallUsers(callUsers);
        } catch (Exception ex) {
            MyLogger.getLogger(ControllerCallUsers.class.getName()).log(Level.SEVERE, "parseCall : " + ex.getMessage(), ex);
        }

    }

    /**
     * Builds a row for a dial event. In context macro-dial-member, destino must name both an agent
     * and a local user. The row is then saved under "Agent/<exten>" rather than the channel it was
     * looked up by, and gets position 1, direction 1 and origem as the party. Other non-Local
     * channels belong to the user whose extension is origem, with destino as the party. Local
     * channels return null. The transfer flag must not be null, because unboxing it would throw.
     */
    public CallUsers createBilhete(String channel, String context, String origem, String origemName, String destino, String queueExten, Boolean transfer) {

        Queue queue;

        CallUsers callUsers = instance().findByChannel(channel);
        if (callUsers == null) {
            callUsers = new CallUsers();
            callUsers.setChannel(channel);
        }

        Users users = null;
        Agent agent = null;
        // Defaults that the member branch overrides to 1 and 1; the member branch does not set a
        // date.
        callUsers.setPosition(2);
        callUsers.setDirection(2);

        if (context.equals("macro-dial-member")) {
            agent = Util.extractAgent(destino, true);

            if (agent == null) {
                return null;
            }

            users = ControllerUsers.instance().findByExten(destino);

            if (users == null) {
                return null;
            }

            callUsers.setIdusers(users.getIdusers());
            callUsers.setChannel("Agent/" + agent.getExten());

            queue = ControllerQueue.instance().findByExten(queueExten);

            if (queue != null) {
                callUsers.setIdqueue(queue.getIdqueue());
            }

            callUsers.setPosition(1);
            callUsers.setDirection(1);

            callUsers.setPhone(origem);
            callUsers.setCallerid(origemName);
        } else if (!channel.contains("Local")) {

            users = ControllerUsers.instance().findByExten(origem);
            if (users == null) {
                return null;
            }

            callUsers.setIdusers(users.getIdusers());
            callUsers.setPhone(destino);
            callUsers.setCallerid(destino);
            // In macro-stdexten the caller id becomes the destination user's full name when
            // destino is a local extension; otherwise it stays the dialled number.
            if (context.equals("macro-stdexten")) {
                if ((users = ControllerUsers.instance().findByExten(destino)) != null) {
                    callUsers.setCallerid(users.getFullname());
                }
            }
            callUsers.setDate(new Date());
        } else {
            return null;
        }

        if (transfer) {
            callUsers.setDirection(3);
        }

        try {
            instance().merge(callUsers);
            sendCallUsers(callUsers);
            return callUsers;
        } catch (Exception ex) {
            MyLogger.getLogger(ControllerCallUsers.class.getName()).log(Level.SEVERE, "createBilhete : " + ex.getMessage(), ex);
            return null;
        }
    }

    public CallUsers createDial(String channel, String origem, String origemName, String destino, String destination, String dateReceived) {
        // Member and Local channels are ignored unless they are transfer channels.
        if (channel.contains("member") || channel.contains("Local")) {
            if (!channel.contains("transfer")) {
                return null;
            }
        }

        // The row belongs to the called local user (destino) and is keyed by the destination
        // channel, not the dialling channel.
        Users users = ControllerUsers.instance().findByExten(destino);

        if (users == null) {
            return null;
        }

        CallUsers callUsers = instance().findByChannel(destination);
        if (callUsers == null) {
            callUsers = new CallUsers();
            callUsers.setChannel(destination);
        }

        callUsers.setIdusers(users.getIdusers());
        callUsers.setPhone(origem);
        callUsers.setCallerid(origemName);
        callUsers.setDate(new Date());
        callUsers.setDirection(1);
        callUsers.setPosition(3);

        // Transfer channels are marked with direction 3 and position 4, instead of 1 and 3.
        if (channel.contains("transfer")) {
            callUsers.setDirection(3);
            callUsers.setPosition(4);
        }
        try {
            instance().merge(callUsers);
            sendCallUsers(callUsers);
            return callUsers;
        } catch (Exception ex) {
            MyLogger.getLogger(ControllerCallUsers.class.getName()).log(Level.SEVERE, "createDial : " + ex.getMessage(), ex);
            return null;
        }
    }

    /**
     * Only refreshes the date of an existing row when the call links, using update, so a channel
     * without a row returns null and nothing is sent.
     */
    public CallUsers createLink(String channel, String dateReceived) {

        CallUsers callUsers = instance().findByChannel(channel);
        if (callUsers == null) {
            return null;
        }

        callUsers.setDate(new Date());

        try {
            instance().update(callUsers);
            sendCallUsers(callUsers);
            return callUsers;
        } catch (Exception ex) {
            MyLogger.getLogger(ControllerCallUsers.class.getName()).log(Level.SEVERE, "createLink : " + ex.getMessage(), ex);
            return null;
        }

    }

    /**
     * Tells the supervisor to drop the row ("delete") before removing it, and returns the removed
     * row, or null if none existed or a step failed.
     */
    public CallUsers createHangup(String channel) {
        CallUsers callUsers = instance().findByChannel(channel);
        if (callUsers == null) {
            return null;
        }

        try {
            sendCallUsers(callUsers, "delete");
            int idusers = callUsers.getIdusers();
            instance().delete(callUsers);
            return callUsers;
        } catch (Exception ex) {
            MyLogger.getLogger(ControllerCallUsers.class.getName()).log(Level.SEVERE, "createHangup : " + ex.getMessage(), ex);
            return null;
        }

    }

    /**
     * The default message method is "update".
     */
    public void sendCallUsers(CallUsers callUsers) {
        sendCallUsers(callUsers, "update");
    }

    /**
     * Serializes the row's getters into "data" and adds "reference" CallUsers and the method. This
     * is wrapped in an UpdateQuery with priority 5. When the row has a queue, a second UpdateQuery
     * carries the queue's current state from ControllerQueue.parseDb, with "reference" Queue and
     * no method.
     */
    public void sendCallUsers(CallUsers callUsers, String method) {

        JSONObject aux = new JSONObject(callUsers);
        aux.put("reference", "CallUsers");
        aux.put("method", method);

        JSONObject envio = new JSONObject();
        envio.put("action", "UpdateQuery");
        envio.put("priority", 5);
        envio.put("data", aux);

        SocketServerFactory.get(ServerType.SUPERVISOR).send(envio.toString());

        if (callUsers.getIdqueue() != null) {
            Queue queue = ControllerQueue.instance().findByIdqueue(callUsers.getIdqueue());
            aux = ControllerQueue.instance().parseDb(queue.getExten());
            aux.put("reference", "Queue");

            envio = new JSONObject();
            envio.put("action", "UpdateQuery");
            envio.put("priority", 5);
            envio.put("data", aux);

            SocketServerFactory.get(ServerType.SUPERVISOR).send(envio.toString());
        }

    }
}
