/*
 * Turns Asterisk manager events into JSON messages for supervisor and agent socket clients, and
 * into calls on the controllers that store agents, tickets, call records and campaign dials.
 * execute(ManagerEvent) picks a typed handler from the event's class name. Most handlers resolve
 * an Agent through Util.extractAgent, build a JSONObject and push it with Send, which targets one
 * extension, or SendAll, which broadcasts. Three static maps are shared across handlers. listaLong
 * throttles agent broadcasts per extension. queueNow keeps each channel's Join data until its
 * Leave. agentCalled carries the AgentCalled payload forward to the matching AgentConnect.
 */
package phone2b.asterisk;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.asteriskjava.manager.event.AgentCallbackLoginEvent;
import org.asteriskjava.manager.event.AgentCallbackLogoffEvent;
import org.asteriskjava.manager.event.AgentCalledEvent;
import org.asteriskjava.manager.event.AgentCompleteEvent;
import org.asteriskjava.manager.event.AgentConnectEvent;
import org.asteriskjava.manager.event.CdrEvent;
import org.asteriskjava.manager.event.DialEvent;
import org.asteriskjava.manager.event.ExtensionStatusEvent;
import org.asteriskjava.manager.event.HangupEvent;
import org.asteriskjava.manager.event.JoinEvent;
import org.asteriskjava.manager.event.LeaveEvent;
import org.asteriskjava.manager.event.LinkEvent;
import org.asteriskjava.manager.event.ManagerEvent;
import org.asteriskjava.manager.event.MusicOnHoldEvent;
import org.asteriskjava.manager.event.NewChannelEvent;
import org.asteriskjava.manager.event.NewExtenEvent;
import org.asteriskjava.manager.event.PeerStatusEvent;
import org.asteriskjava.manager.event.QueueMemberAddedEvent;
import org.asteriskjava.manager.event.QueueMemberRemovedEvent;
import org.asteriskjava.manager.event.QueueMemberStatusEvent;
import org.asteriskjava.manager.event.RenameEvent;
import org.json.JSONObject;

import phone2b.asterisk.manager.event.MusicOnHoldCTVoicerEvent;
import phone2b.asterisk.manager.event.QueueMemberPausedEvent;
import phone2b.asterisk.manager.event.StopMusicOnHoldCTVoicerEvent;
import phone2b.control.ControllerAgent;
import phone2b.control.ControllerCallUsers;
import phone2b.control.ControllerCdr;
import phone2b.control.ControllerContactCampaignPhone;
import phone2b.control.ControllerQueue;
import phone2b.control.ControllerQueueCampaign;
import phone2b.control.ControllerTicket;
import phone2b.control.ControllerTicketJava;
import phone2b.control.ControllerUsers;
import phone2b.dao.DaoQueueLogNew;
import phone2b.entity.Agent;
import phone2b.entity.CallUsers;
import phone2b.entity.ContactCampaingPhone;
import phone2b.entity.Queue;
import phone2b.entity.QueueLogNew;
import phone2b.entity.Ticket;
import phone2b.entity.Users;
import phone2b.model.DumpLog;
import phone2b.model.LogType;
import phone2b.model.WSDLApp166;
import phone2b.server.SocketServerFactory;
import phone2b.types.ServerType;
import phone2b.util.MyLogger;
import phone2b.util.Util;

/**
 * Apart from controllerTicket, all state is static, so every instance shares the same throttle
 * map, queue map, called-agent map and message counter.
 */
public class ManagerParse {

	/**
	 * Holds the System.currentTimeMillis() of the last Agent UpdateQuery broadcast for each
	 * extension. SendAll writes it, and SendAll and the QueueMemberStatus handler both read it.
	 */
	private static final Map<String, Long> listaLong = new HashMap<>();
	/**
	 * Maps a channel name to the JSON of its JoinEvent. Join fills it, Leave removes it and
	 * AgentCalled reads it by calling channel.
	 */
	private static final HashMap<String, JSONObject> queueNow = new HashMap<>();
	/**
	 * Sequence number stamped on each broadcast. SendAll resets it to 1 when it exceeds 9999
	 * before using it, so sent ids run from 1 to 9999 and then repeat.
	 */
	public static int id = 1;

	/**
	 * Receives NewChannel, Rename and Hangup events directly.
	 */
	public ControllerTicketJava controllerTicket = ControllerTicketJava.Instance();

	/**
	 * Dispatches on the event class name with every "Event" removed. For example, HangupEvent
	 * becomes "Hangup" and goes to execute(HangupEvent). Names with no case fall through and are
	 * only logged.
	 */
	public void execute(ManagerEvent evt) {
		String action = evt.getClass().getSimpleName().replaceAll("Event", "");
		new JSONObject(evt);
		// The DumpLog is opened before the switch so that finish() measures the handler's run. A
		// handler that throws skips finish() and log().
		DumpLog dl = new DumpLog(LogType.ASTERISK, evt.toString());
		switch (action) {
			case "ExtensionStatus":
				execute((ExtensionStatusEvent) evt);
				break;
			case "PeerStatus":
				execute((PeerStatusEvent) evt);
				break;
			case "Join":
				execute((JoinEvent) evt);
				break;
			case "Leave":
				execute((LeaveEvent) evt);
				break;
			case "NewExten":
				execute((NewExtenEvent) evt);
				break;
			case "MusicOnHoldCTVoicer":
				execute((MusicOnHoldCTVoicerEvent) evt);
				break;
			case "StopMusicOnHoldCTVoicer":
				execute((StopMusicOnHoldCTVoicerEvent) evt);
				break;
			case "Hangup":
				execute((HangupEvent) evt);
				break;
			case "Cdr":
				execute((CdrEvent) evt);
				break;
			case "Link":
				execute((LinkEvent) evt);
				break;
			case "QueueMemberAdded":
				execute((QueueMemberAddedEvent) evt);
				break;
			case "QueueMemberRemoved":
				execute((QueueMemberRemovedEvent) evt);
				break;
			case "QueueMemberPaused":
				execute((QueueMemberPausedEvent) evt);
				break;
			case "QueueMemberStatus":
				execute((QueueMemberStatusEvent) evt);
				break;
			case "AgentCallbackLogin":
				execute((AgentCallbackLoginEvent) evt);
				break;
			case "AgentCallbackLogoff":
				execute((AgentCallbackLogoffEvent) evt);
				break;
			case "AgentConnect":
				execute((AgentConnectEvent) evt);
				break;
			case "AgentCalled":
				execute((AgentCalledEvent) evt);
				break;
			case "AgentComplete":
				execute((AgentCompleteEvent) evt);
				break;
			case "Rename":
				execute((RenameEvent) evt);
				break;
			// NewChannel has no typed overload here and goes straight to the ticket controller.
			case "NewChannel":
				controllerTicket.process((NewChannelEvent) evt);
				break;
			case "Dial":
				execute((DialEvent) evt);
				break;
		}
		dl.finish();
		dl.log();
	}

	public void execute(RenameEvent evt) {
		controllerTicket.process(evt);
	}

	public void execute(AgentCallbackLoginEvent evt) {
		Agent agent = Util.extractAgent(evt.getAgent());
		if (agent == null) {
			return;
		}
		agent.setLogin(1);
		agent.setPaused("0");
		agent.setIdPause(0);
		agent.setInterface1(null);

		JSONObject retorno = new JSONObject(agent);
		retorno.put("login", 1);
		retorno.put("paused", 0);
		retorno.put("idPause", 0);
		String ramal = evt.getLoginChan().replace("@pbxip-ext-members", "");
		retorno.put("ramal", ramal);

		// aux is built after the setters above, so its fields already show login 1 and paused "0".
		JSONObject aux = new JSONObject(agent);
		aux.put("reference", "Agent");
		aux.put("priority", 4);
		aux.put("exten", agent.getExten());
		Users users = ControllerUsers.instance().findByExten(ramal);
		aux.put("method", "update");
		// The SQL text travels inside the supervisor payload. Interface_Id becomes the literal
		// null when no user owns the extension.
		aux.put("update", String.format("UPDATE agent SET login = %s, paused = %s, Pause_id = %s, Interface_Id = %s WHERE exten = '%s'", "1", "0", "null", (users == null ? "null" : users.getIdusers()), agent.getExten()));
		aux.put("interface_id", users == null ? 0 : users.getIdusers());
		aux.put("interface", ramal);
		aux.put("mmm", "Agentcallbacklogin");
		SendAll("UpdateQuery", aux, ServerType.SUPERVISOR);
		// SendAll has already serialised the message, so removing "update" here affects only the
		// agent's AgentLogin message, which is sent without the SQL.
		aux.remove("update");
		Send("AgentLogin", aux, ServerType.AGENT, agent.getExten());
	}

	/**
	 * Builds an unpause payload by default. Its update repeats the agent's stored login, paused
	 * and pause id, with 0 or null written as SQL null. When the event says paused, it switches to
	 * paused 1 and uses the reason as the pause id. For example, a reason of "7" gives Pause_id =
	 * 7.
	 */
	public void execute(QueueMemberPausedEvent evt) {
		Agent agent = Util.extractAgent(evt.getMemberName());
		if (agent == null) {
			return;
		}

		JSONObject aux = new JSONObject(agent);
		aux.put("reference", "Agent");
		aux.put("priority", 4);
		aux.put("exten", agent.getExten());
		aux.put("method", "update");
		aux.put("update", String.format("UPDATE agent SET login = %s, paused = %s, Pause_id = %s WHERE exten = '%s'", agent.getLogin(), agent.getPaused(), (agent.getIdPause() != null && agent.getIdPause() != 0 ? agent.getIdPause() : "null"), agent.getExten()));

		aux.put("login", 1);
		aux.put("paused", 0);
		aux.put("id_pause", "");
		aux.put("idPause", 0);

		String event = "UnPause";
		if (evt.getPaused()) {
			aux.put("paused", 1);
			aux.put("id_pause", evt.getReason());
			aux.put("idPause", evt.getReason());
			event = "Pause";
			// sqlInteger keeps a reason that is not numeric out of the SQL as a number by writing
			// null instead.
			aux.put("update", String.format("UPDATE agent SET login = %s, paused = %s, Pause_id = %s WHERE exten = '%s'", "1", "1", sqlInteger(evt.getReason()), agent.getExten()));
		}

		ControllerUsers.instance().findByExten(agent.getInterface1());

		aux.put("mmm", "QueueMemberPaused");
		SendAll("UpdateQuery", aux, ServerType.SUPERVISOR);
		aux.remove("update");
		Send("AgentPause", aux, ServerType.AGENT, agent.getExten());
	}

	/**
	 * Returns the decimal text of the trimmed value parsed as a long, or the literal "null". For
	 * example, " 05 " gives "5". A null input, "2a", or a number too large for a long all give
	 * "null".
	 */
	private static String sqlInteger(String value) {
		if (value == null) {
			return "null";
		}
		try {
			return String.valueOf(Long.parseLong(value.trim()));
		} catch (NumberFormatException ex) {
			return "null";
		}
	}

	/**
	 * Resets login, pause and interface both in the SQL and in the payload. The payload then goes
	 * to supervisors, and, without the SQL, to the agent as AgentLogoff.
	 */
	public void execute(AgentCallbackLogoffEvent evt) {
		Agent agent = Util.extractAgent(evt.getAgent());
		if (agent == null) {
			return;
		}
		JSONObject retorno = new JSONObject(agent);
		retorno.put("login", 0);
		retorno.put("paused", 0);
		retorno.put("id_pause", "");
		retorno.put("idPause", 0);
		retorno.put("ramal", "");

		JSONObject aux = new JSONObject(agent);
		aux.put("reference", "Agent");
		aux.put("priority", 4);
		aux.put("exten", agent.getExten());
		aux.put("method", "update");
		aux.put("update", String.format("UPDATE agent SET login = %s, paused = %s, Pause_id = %s, Interface_Id = %s WHERE exten = '%s'", "0", "0", "null", "null", agent.getExten()));
		aux.put("login", 0);
		aux.put("paused", 0);
		aux.put("idPause", 0);
		aux.put("interface_id", 0);
		ControllerUsers.instance().findByExten(agent.getInterface1());
		aux.put("mmm", "AgentCallbackLogoff");
		SendAll("UpdateQuery", aux, ServerType.SUPERVISOR);
		aux.remove("update");
		Send("AgentLogoff", aux, ServerType.AGENT, agent.getExten());

	}

	/**
	 * Records the dial only while call-user tracking is enabled. Failures from createDial are
	 * logged and not rethrown, so dispatch carries on.
	 */
	public void execute(DialEvent evt) {
		if (!ControllerCallUsers.enabled) {
			return;
		}
		try {
			ControllerCallUsers.instance().createDial(evt.getChannel(), evt.getCallerIdNum(), evt.getCallerIdName(),
					evt.getDialString(), evt.getDestination(), evt.getDateReceived().toString());
		} catch (Exception ex) {
			MyLogger.getLogger(getClass().getName()).log(Level.SEVERE, "execute->Dial : " + ex.getMessage(), ex);
		}
	}

	public void execute(LinkEvent evt) {
		// The answer notice runs before the enabled check, so it is sent even when call-user
		// tracking is off.
		WSDLApp166.answerCall(evt.getUniqueId1(), evt.getDateReceived());
		if (!ControllerCallUsers.enabled) {
			return;
		}
		try {
			ControllerCallUsers.instance().createLink(evt.getChannel2().toString(), evt.getDateReceived().toString());
		} catch (Exception ex) {
			MyLogger.getLogger(getClass().getName()).log(Level.SEVERE, "execute->1 : "+ex.getMessage(), ex);
		}
	}

	/**
	 * Has two independent steps: a protocol notification for monitored calls, then parsing of the
	 * CDR user field.
	 */
	public void execute(CdrEvent evt) {
		ControllerCdr ctrl = ControllerCdr.instance();
		JSONObject jsonProtocol = ctrl.getProtocolFromMonitoredCall(evt);
		if (jsonProtocol != null) {
			List<Agent> agents = ctrl.getAgentsToNotification(evt);
			for (Agent a : agents) {
				Send("ProtocolNotification", jsonProtocol, ServerType.AGENT, a.getExten());
			}
			SendAll("ProtocolNotification", jsonProtocol, ServerType.SUPERVISOR);
		}
		
		// A user field such as "CFQM=500|CFAGENT=2001" gives queue "500" plus its queueid and
		// agent "2001". The broadcast happens only once a CFQM value resolves to a queue.
		String userField = evt.getUserField();
		if (userField != null && userField.contains("CFQM")) {
			// The '|' is escaped because split takes a regular expression.
			String[] userFieldArray = userField.split("\\|");
			JSONObject retorno = new JSONObject();
			Queue queue = null;
			Boolean send = false;
			for (String str : userFieldArray) {
				// The limit of 2 keeps any further '=' inside the value. Parts with no '=' match
				// no case and are skipped.
				String[] aux = str.split("=", 2);
				switch (aux[0]) {
					case "CFQM":
						retorno.put("queue", aux[1]);
						queue = ControllerQueue.instance().findByExten(aux[1]);
						if (queue != null) {
							retorno.put("queueid", queue.getIdqueue());
							send = true;
						}
						break;
					case "CFAGENT":
						retorno.put("agent", aux[1]);
						break;
				}
			}
			if (send) {
				// The supervisors receive the Queue entity's JSON, not the retorno object built
				// above.
				JSONObject aux = new JSONObject(queue);
				aux.put("reference", "Queue");
				aux.put("mmm", "Cdr");
				SendAll("UpdateQuery", aux, ServerType.SUPERVISOR);
			}
		}
	}

	/**
	 * Schedules the delayed hangup notice, hands the event to the ticket controller and, when
	 * tracking is enabled, closes the call-user record and rebroadcasts the owning agent's full
	 * state.
	 */
	public void execute(HangupEvent evt) {
		Thread thread = new Thread() {
			public void run() {
				try {
					// The notice runs on its own thread after 2000 ms, so execute returns without
					// waiting for it. Its exceptions are only printed.
					Thread.sleep(2000);
					WSDLApp166.hangupCall(evt.getUniqueId(), evt.getDateReceived());
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		thread.start();
		controllerTicket.process(evt);

		if (!ControllerCallUsers.enabled) {
			return;
		}
		try {
			CallUsers callUsers = ControllerCallUsers.instance().createHangup(evt.getChannel());
			if (callUsers == null) {
				return;
			}
			// If the call's phone does not resolve to an agent, the handler falls back to the
			// extension of the user who owns the record. If that also fails, nothing is sent.
			Agent agent = Util.extractAgent(callUsers.getPhone(), true);
			if (agent == null) {
				Users users = ControllerUsers.instance().find(callUsers.getIdusers());
				if (users == null) {
					return;
				}
				agent = Util.extractAgent(users.getExten(), true);
				if (agent == null) {
					return;
				}
			}
			// parseDb supplies the agent's stored state, so supervisors and the agent receive a
			// complete row rather than only the fields of this event.
			JSONObject retorno = ControllerAgent.instance().parseDb(agent);
			retorno.put("reference", "Agent");
			retorno.put("exten", agent.getExten());
			retorno.put("method", "update");
			retorno.put("mmm", "QueueMemberStatus");

			SendAll("UpdateQuery", retorno, ServerType.SUPERVISOR);
			Send("UpdateQuery", retorno, ServerType.AGENT, agent.getExten());

		} catch (NullPointerException ex) {
			MyLogger.getLogger(ManagerParse.class.getName()).log(Level.WARNING, "ManagerParse : execute : NullPointerException : "+ex.getMessage(), ex);
			ex.printStackTrace();
		} catch (Exception ex) {
			MyLogger.getLogger(getClass().getName()).log(Level.SEVERE, "ManagerParse : execute : Exception : "+ex.getMessage(), ex);
		}
	}

	public void execute(StopMusicOnHoldCTVoicerEvent evt) {
		MusicOnHold(evt, "StopMusicOnHoldCTVoicer", 1);
	}

	public void execute(MusicOnHoldCTVoicerEvent evt) {
		MusicOnHold(evt, "MusicOnHoldCTVoicer", 16);
	}

	/**
	 * Broadcasts the event's bean JSON to supervisors under the given action name.
	 */
	private void MusicOnHold(MusicOnHoldEvent evt, String action, int status) {
		JSONObject data = new JSONObject(evt);
		SendAll(action, data, ServerType.SUPERVISOR);
	}

	/**
	 * Runs three independent checks on each NewExten event: campaign redial on a trunk hangup,
	 * ticket fields from a "Bilhete" NoOp, and campaign notices for trunk contexts. One event can
	 * trigger more than one of them.
	 */
	public void execute(NewExtenEvent evt) {
		if (evt.getAppData() != null && evt.getAppData().contains("TRUNK-HANGUP-CAMP|unknown")) {
			// At least 9 '|' fields are needed. Field 8 carries the campaign label and field 4
			// carries the dial state.
			String[] hang = evt.getAppData().split("[|]");
			if (hang.length < 9) {
				return;
			}
			String ax = hang[8];

			if (ax == null) {
				return;
			}
			// For "CAMPANHA 12 - 345" the group is "12". If the group is empty, parseInt throws
			// and the inner catch logs the error.
			Pattern p = Pattern.compile("CAMPANHA ([0-9]*) -*");
			Matcher m = p.matcher(ax);
			if (m.find()) {
				try {
					Boolean redial = true;
					// hang[4] holds the dial state of the campaign call
					switch (hang[4]) {
						// Failed dial states call dial with redial set to true. ANSWER uses the
						// one-argument form. Any other state does nothing.
						case "CHANUNAVAIL":
						case "CANCEL":
						case "CONGESTION":
						case "BUSY":
						case "NOANSWER":
							try {
								ControllerQueueCampaign.instance().dial(Integer.parseInt(m.group(1)), redial);
							} catch (Exception ex) {
								MyLogger.getLogger(ManagerParse.class.getName()).log(Level.SEVERE, "execute->1 : "+ex.getMessage(), ex);
							}
							break;
						case "ANSWER":
							try {
								ControllerQueueCampaign.instance().dial(Integer.parseInt(m.group(1)));
							} catch (Exception ex) {
								MyLogger.getLogger(ManagerParse.class.getName()).log(Level.SEVERE, "execute->2 : "+ex.getMessage(), ex);
							}
							break;

					}
				} catch (Exception ex) {
					MyLogger.getLogger(ManagerParse.class.getName()).log(Level.SEVERE, "execute->3 : "+ex.getMessage(), ex);
				}
			}
		}

		if (evt.getApplication() != null && evt.getApplication().toLowerCase().equals("noop") && evt.getAppData() != null && evt.getAppData().contains("Bilhete")) {
			// The first group cannot contain '-', so the context "pbxip-ext-queue-42" gives table
			// "queue" and id 42.
			Pattern p = Pattern.compile("pbxip-ext-([A-Za-z0-9]*)-([0-9]+)");
			Matcher m = p.matcher(evt.getContext());
			if (m.find()) {
				if (ControllerTicket.enabled) {
					Ticket ticket = ControllerTicket.instance().getTicketByChannel(evt.getChannel().toString());
					// The ticket is saved only when the ticket controller is enabled, a ticket
					// exists for the channel and its channel type is not 2.
					if (ticket != null && ticket.getChannelsTypeId() != 2) {
						ticket.setDstTable(m.group(1));
						ticket.setDstTableId(Integer.parseInt(m.group(2)));
						ControllerTicket.instance().save(ticket);
					}
				}
			}
			// Ticket fields come as "key:value" pairs separated by '|'
			String[] bilhetes = evt.getAppData().replace("Bilhete<->", "").split(Pattern.quote("|"));
			JSONObject retorno = new JSONObject();
			for (String bilhete : bilhetes) {
				// The limit of 2 keeps colons inside values, so "Canal:SIP/100:x" gives Canal =
				// "SIP/100:x". Quotes are removed from keys only.
				String[] aux = bilhete.split(":", 2);
				if (aux.length == 2) {
					retorno.put(aux[0].replace("\"", ""), aux[1]);
				}
			}

			// This is added after the parsed pairs, so it replaces any pair that uses the same
			// key.
			retorno.put("dateReceived", evt.getDateReceived().toString());
			if (ControllerCallUsers.enabled) {
				try {
					// Canal, Context, Origem, Name and Destino must all be present. A missing key
					// makes get throw, and the exception is logged.
					ControllerCallUsers.instance().createBilhete(
							retorno.get("Canal").toString(),
							retorno.get("Context").toString(),
							retorno.get("Origem").toString(),
							retorno.get("Name").toString(),
							retorno.get("Destino").toString(),
							retorno.has("Queue") ? retorno.get("Queue").toString() : null,
							retorno.has("Transfer") && retorno.get("Transfer").toString().equals("YES")
					);
				} catch (Exception ex) {
					MyLogger.getLogger(ManagerParse.class.getName()).log(Level.SEVERE, "execute->Bilhete : "+ex.getMessage(), ex);
				}
			}
		}

		// Applies only to trunk contexts whose data mentions CAMPANHA, on either a Bilhete NoOp or
		// a DeadAGI TRUNK-HANGUP-CAMP.
		if (evt.getApplication() != null && ((evt.getApplication().toLowerCase().equals("noop") && evt.getAppData() != null && evt.getAppData().contains("Bilhete")) || (evt.getApplication().toLowerCase().equals("deadagi") && evt.getAppData() != null && evt.getAppData().contains("TRUNK-HANGUP-CAMP"))) && evt.getAppData().contains("CAMPANHA") && evt.getContext().contains("-trunk")) {
			// In "CAMPANHA 12 - 345", group 2 ("345") is the id of the contact campaign phone that
			// is looked up.
			Pattern p = Pattern.compile("CAMPANHA ([0-9]*) - ([0-9]*)");
			Matcher m = p.matcher(evt.getAppData());
			if (m.find()) {
				try {
					ContactCampaingPhone contactCampaingPhone = ControllerContactCampaignPhone.instance().findById(Integer.parseInt(m.group(2)));
					JSONObject auxRet = new JSONObject(contactCampaingPhone);
					// Formats the date with the JVM's default locale and time zone.
					auxRet.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(evt.getDateReceived()));
					auxRet.put("uniqueid", evt.getUniqueId());
					auxRet.put("channel", evt.getChannel());
					auxRet.put("document", contactCampaingPhone.getContactCampaignId().getDocument());
					auxRet.put("name", contactCampaingPhone.getContactCampaignId().getName());
					auxRet.put("optional", contactCampaingPhone.getContactCampaignId().getOptional());
					auxRet.put("extra", ControllerContactCampaignPhone.instance().getCampaignExtraData(contactCampaingPhone.getCampaignId(), contactCampaingPhone.getContactCampaignId().getId()));
					// The nested contact is removed because its document, name and optional fields
					// were already copied to the top level.
					auxRet.remove("contactCampaignId");

					String act = "DialCamp";
					if (evt.getAppData().contains("TRUNK-HANGUP-CAMP")) {
						act = "HangupCamp";
						String st[] = evt.getAppData().split("[|]");
						auxRet.put("state", st[4]);
						auxRet.put("stateid", st[5]);
						System.out.println("HangupCamp:StateId:: " + st[5]);
						// A hangup notice goes out only when field 5 is 16. If field 5 is not
						// numeric, the exception is caught below and logged.
						if (Integer.valueOf(st[5]) != 16) {
							return;
						}
					}
					Send(act, auxRet, ServerType.AGENT, contactCampaingPhone.getAgent());
				} catch (Exception ex) {
					MyLogger.getLogger(ManagerParse.class.getName()).log(Level.SEVERE, "execute->5 : "+ex.getMessage(), ex);
				}
			}
		}
	}

	/**
	 * Stores the join for every channel before the agent check, so AgentCalled can find it even
	 * when the caller is not an agent.
	 */
	public void execute(JoinEvent evt) {

		queueNow.put(evt.getChannel(), new JSONObject(evt));

		Agent agent = Util.extractAgent(evt.getCallerIdNum());
		if (agent == null) {
			return;
		}
		if (agent != null) {
			JSONObject aux = new JSONObject(agent);
			aux.put("reference", "Agent");
			aux.put("method", "update");
			aux.put("mmm", "Join");
			SendAll("UpdateQuery", aux, ServerType.SUPERVISOR);
			Send("UpdateQuery", aux, ServerType.AGENT, agent.getExten());

			// The queue update has reference "Queue", so SendAll's per-extension throttle does not
			// apply to it.
			aux = ControllerQueue.instance().parseDb(evt.getQueue().toString());
			aux.put("reference", "Queue");
			aux.put("mmm", "Join");
			SendAll("UpdateQuery", aux, ServerType.SUPERVISOR);
		}
	}

	/**
	 * Removes the channel's Join entry. When the caller id resolves to an agent, it sends the
	 * agent update to supervisors and the agent, then the queue update to supervisors.
	 */
	public void execute(LeaveEvent evt) {
		if (queueNow.containsKey(evt.getChannel())) {
			queueNow.remove(evt.getChannel());
		}

		ControllerQueue.instance().parseDb(evt.getQueue());
		if (evt.getCallerIdNum() != null) {
			String usersExten = evt.getCallerIdNum();
			Agent agent = Util.extractAgent(usersExten);
			if (agent == null) {
				return;
			}
			JSONObject aux = new JSONObject(agent);
			aux.put("reference", "Agent");
			Users users = null;
			if (agent.getInterface1() != null) {
				users = ControllerUsers.instance().findByExten(agent.getInterface1());
			}
			aux.put("method", "update");
			aux.put("mmm", "Leave");
			SendAll("UpdateQuery", aux, ServerType.SUPERVISOR);
			Send("UpdateQuery", aux, ServerType.AGENT, agent.getExten());

			aux = ControllerQueue.instance().parseDb(evt.getQueue());
			aux.put("reference", "Queue");
			aux.put("mmm", "Leave");
			SendAll("UpdateQuery", aux, ServerType.SUPERVISOR);
		}
	}

	/**
	 * Logs a PEERSTATUS row for the agent named after the '/' in the peer. For example, "SIP/2001"
	 * gives "2001". Peers with no '/' are ignored.
	 */
	public void execute(PeerStatusEvent evt) {
		String exten = evt.getPeer();
		String[] aux = exten.split("\\/", 2);
		if (aux.length < 2) {
			return;
		}

		Agent agent = Util.extractAgent(aux[1], true);
		if (agent == null)
		{
			return;
		}

		DaoQueueLogNew daoQueueLogNew = new DaoQueueLogNew();
		QueueLogNew queueLogNew = new QueueLogNew();
		queueLogNew.setAgent(agent.getExten());
		queueLogNew.setAgentfullname(agent.getFullname());
		queueLogNew.setAgentid(agent.getIdagent());
		queueLogNew.setAgenttype("agent");
		queueLogNew.setCallid("NONE");
		queueLogNew.setData(evt.getPeerStatus());
		queueLogNew.setVar1(evt.getPeerStatus());
		queueLogNew.setEvent("PEERSTATUS");
		queueLogNew.setQueuename("NONE");
		queueLogNew.setStatus("0");

		Date date;
		try {
			// Parses the Date.toString() text back into a Date. If parsing fails, for example on
			// an unknown zone abbreviation, the current time is used.
			date = new SimpleDateFormat("E MMM dd HH:mm:ss z yyyy", Locale.ENGLISH).parse(evt.getDateReceived().toString());
		} catch (ParseException ex) {
			date = new Date();
		}
		// The time is stored in whole seconds, so 12345 ms becomes 12.
		queueLogNew.setTime((int) (date.getTime() / 1000L));
		
		try {
			daoQueueLogNew.save(queueLogNew);
		} catch (NullPointerException ex) {
			MyLogger.getLogger(ManagerParse.class.getName()).log(Level.WARNING, "ManagerParse : execute : NullPointerException : "+ex.getMessage(), ex);
			ex.printStackTrace();
		} catch (Exception ex) {
			MyLogger.getLogger(ManagerParse.class.getName()).log(Level.SEVERE, "ManagerParse : execute : Exception : "+ex.getMessage(), ex);
		}
	}

	/**
	 * Broadcasts the removal under the action "QueueMemberRemoved" with status 0, and sends the
	 * same payload to the agent.
	 */
	public void execute(QueueMemberRemovedEvent evt) {
		Agent agent = Util.extractAgent(evt.getMemberName());
		if (agent == null) {
			return;
		}
		String action = evt.getClass().getSimpleName().replaceAll("Event", "");
		JSONObject data = new JSONObject(evt);
		data.put("agent", agent.getExten());
		data.put("status", 0);
		SendAll(action, data, ServerType.SUPERVISOR);
		Send(action, data, ServerType.AGENT, agent.getExten());
	}

	/**
	 * Mirrors the removal handler, using the action "QueueMemberAdded" and status 1.
	 */
	public void execute(QueueMemberAddedEvent evt) {
		Agent agent = Util.extractAgent(evt.getMemberName());
		if (agent == null) {
			return;
		}
		String action = evt.getClass().getSimpleName().replaceAll("Event", "");
		JSONObject data = new JSONObject(evt);
		data.put("agent", agent.getExten());
		data.put("status", 1);
		SendAll(action, data, ServerType.SUPERVISOR);
		Send(action, data, ServerType.AGENT, agent.getExten());
	}

	/**
	 * Stores the extension's status text on the agent, then broadcasts the raw event as
	 * "ExtensionStatus". The broadcast goes out even if the update failed, because those errors
	 * are only logged.
	 */
	public void execute(ExtensionStatusEvent evt) {
		Agent agent = Util.extractAgent(evt.getExten(), true);
		if (agent == null) {
			return;
		}

		agent.setInterfaceStatus(evt.getStatus().toString());
		
		try {
			ControllerAgent.instance().update(agent);
		} catch (NullPointerException ex) {
			MyLogger.getLogger(ManagerParse.class.getName()).log(Level.WARNING, "ManagerParse : execute : NullPointerException : "+ex.getMessage(), ex);
			ex.printStackTrace();
		} catch (Exception ex) {
			MyLogger.getLogger(ManagerParse.class.getName()).log(Level.SEVERE, "ManagerParse : execute : Exception : "+ex.getMessage(), ex);
		}

		String action = evt.getClass().getSimpleName().replaceAll("Event", "");
		JSONObject data = new JSONObject(evt);
		SendAll(action, data, ServerType.SUPERVISOR);

	}

	public void execute(QueueMemberStatusEvent evt) {
		Agent agent = Util.extractAgent(evt.getName());
		if (agent == null) {
			return;
		}

		// This is the same 500 ms test that SendAll applies. Checking it here also skips the
		// parseDb read for updates that would be dropped.
		if (listaLong.containsKey(agent.getExten()) && (System.currentTimeMillis() - listaLong.get(agent.getExten())) <= 500) {
			return;
		}

		JSONObject retorno = ControllerAgent.instance().parseDb(agent);
		retorno.put("reference", "Agent");
		retorno.put("exten", agent.getExten());
		retorno.put("method", "update");
		retorno.put("mmm", "QueueMemberStatus");

		SendAll("UpdateQuery", retorno, ServerType.SUPERVISOR);
		Send("UpdateQuery", retorno, ServerType.AGENT, agent.getExten());
	}

	/**
	 * Nothing happens until some AgentCalled event has created agentCalled.
	 */
	public void execute(AgentConnectEvent evt) {
		if (agentCalled == null) {
			return;
		}
		Agent agent = Util.extractAgent(evt.getMember());
		if (agent == null) {
			return;
		}

		try {
			// The stored payload is changed in place, so the map's entry stays at CONNECT until
			// the next AgentCalled for this extension replaces it.
			JSONObject retorno = agentCalled.get(agent.getExten());
			if (retorno != null) {
				retorno.put("status", "CONNECT");
				retorno.put("uniqueid", evt.getUniqueId());
				Send("AgentCall", retorno, ServerType.AGENT, agent.getExten());
				// "branch" is missing when the agent had no interface at AgentCalled time. get
				// then throws, and the generic catch logs it after the AgentCall message has gone.
				WSDLApp166.queueConnectCall(evt.getUniqueId(), evt.getDateReceived(),retorno.get("branch").toString());
			}
		} catch (NullPointerException ex) {
			MyLogger.getLogger(ManagerParse.class.getName()).log(Level.WARNING, "ManagerParse : execute : NullPointerException : "+ex.getMessage(), ex);
			ex.printStackTrace();
		} catch (Exception ex) {
			MyLogger.getLogger(ManagerParse.class.getName()).log(Level.SEVERE, "ManagerParse : execute : Exception : "+ex.getMessage(), ex);
		}

		try {
			// Runs even if the step above failed. When the call belongs to a campaign, the agent
			// also receives DialCamp with the contact data.
			ContactCampaingPhone contactCampaingPhone = ControllerContactCampaignPhone.instance().getByCallidAndQueue(evt.getUniqueId(), evt.getQueue());
			if (contactCampaingPhone != null) {
				JSONObject auxRet = new JSONObject(contactCampaingPhone);
				auxRet.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(evt.getDateReceived()));
				auxRet.put("uniqueid", evt.getUniqueId());
				auxRet.put("channel", evt.getChannel());
				auxRet.put("document", contactCampaingPhone.getContactCampaignId().getDocument());
				auxRet.put("name", contactCampaingPhone.getContactCampaignId().getName());
				auxRet.put("optional", contactCampaingPhone.getContactCampaignId().getOptional());

				auxRet.put("extra", ControllerContactCampaignPhone.instance().getCampaignExtraData(contactCampaingPhone.getCampaignId(), contactCampaingPhone.getContactCampaignId().getId()));
				auxRet.remove("contactCampaignId");

				Send("DialCamp", auxRet, ServerType.AGENT, agent.getExten());

			}

		} catch (Exception ex) {
			MyLogger.getLogger(ManagerParse.class.getName()).log(Level.SEVERE, "ManagerParse : execute : Exception : "+ex.getMessage(), ex);
		}

	}

	/**
	 * Created lazily by the first AgentCalled and keyed by agent extension. Each new call replaces
	 * the previous entry.
	 */
	private static Map<String, JSONObject> agentCalled = null;

	/**
	 * Only forwards the completion to WSDLApp166.queueCompleteCall; no socket message is sent.
	 */
	public void execute(AgentCompleteEvent evt) {
		WSDLApp166.queueCompleteCall(evt.getUniqueId(), evt.getDateReceived());
	}

	public void execute(AgentCalledEvent evt) {

		if (agentCalled == null) {
			agentCalled = new HashMap<>();
		}

		JSONObject jsonObject = queueNow.get(evt.getChannelCalling());
		Agent agent = Util.extractAgent(evt.getAgentCalled());
		if (agent == null) {
			return;
		}

		JSONObject retorno = new JSONObject();
		retorno.put("uniqueid", evt.getUniqueId());
		retorno.put("callerid", evt.getCallerIdName());
		retorno.put("phone", evt.getCallerIdNum());
		// When the event has no queue, the dialled extension takes its place.
		retorno.put("queue", evt.getQueue() == null ? evt.getExten() : evt.getQueue());
		retorno.put("branch", agent.getInterface1());
		retorno.put("status", "CALLED");
		agentCalled.put(agent.getExten(), retorno);
		Send("AgentCall", retorno, ServerType.AGENT, agent.getExten());

	}

	/**
	 * Sends {action, data} to a single extension. It is not throttled and carries no id or
	 * priority, unlike SendAll.
	 */
	public void Send(String action, JSONObject data, ServerType serverType, String exten) {
		JSONObject send = new JSONObject();
		send.put("action", action);
		send.put("data", data);
		SocketServerFactory.get(serverType).send(send.toString(), exten);

	}

	/**
	 * The timestamp is stored only when a message passes. Sends at 0, 300 and 600 ms therefore
	 * give sent, dropped, sent, because 600 − 0 > 500. If the payload lacks "reference" or
	 * "exten", getString throws, the error is logged, and the message is still broadcast.
	 */
	public void SendAll(String action, JSONObject data, ServerType serverType) {
		try {
			// Drop repeated agent updates sent within 500 ms of each other
			if (data != null && action.equals("UpdateQuery") && data.getString("reference").equals("Agent")) {
				String exten = data.getString("exten");
				if (listaLong.containsKey(exten) && (System.currentTimeMillis() - listaLong.get(exten)) <= 500) {
					return;
				}
				listaLong.put(exten, System.currentTimeMillis());
			}
		} catch (Exception ex) {
			MyLogger.getLogger(getClass().getName()).log(Level.SEVERE, "SendAll : "+ex.getMessage(), ex);
		}
		SendAll(action, data, serverType, false);
	}

	/**
	 * Wraps the data with the action, the next id and the priority as the text "true" or "false".
	 * A NullPointerException from the send is logged with the action and data instead of being
	 * thrown.
	 */
	public void SendAll(String action, JSONObject data, ServerType serverType, boolean priority) {
		if (id > 9999) {
			id = 1;
		}
		JSONObject send = new JSONObject();
		send.put("action", action);
		send.put("id", id++);
		send.put("data", data);
		send.put("priority", priority ? "true" : "false");
		try {
			SocketServerFactory.get(serverType).send(send.toString());
		} catch(NullPointerException ex) {
			Logger.getLogger("SendAll:").log(Level.SEVERE, action+" -> "+data.toString());
		}
	}

}
