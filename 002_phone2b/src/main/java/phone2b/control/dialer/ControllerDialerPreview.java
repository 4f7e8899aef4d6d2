/*
 * Preview dialer. For a campaign it asks the PBX API to dial once per active agent, then sends an
 * EndCamp message over the agent socket server to agents of the closed campaign. start pushes each
 * agent's current campaign call data as UpdateCamp and launches a PreviewThread per preview
 * campaign once.
 */
package phone2b.control.dialer;

import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;

import org.json.JSONObject;

import phone2b.control.ControllerAgent;
import phone2b.control.ControllerContactCampaignPhone;
import phone2b.control.ControllerDialerLog;
import phone2b.control.ControllerQueueCampaign;
import phone2b.control.dialer.thread.PreviewThread;
import phone2b.dao.DaoContactCampaingPhone;
import phone2b.entity.Agent;
import phone2b.entity.DialerLog;
import phone2b.entity.QueueCampaign;
import phone2b.json.JsonObject;
import phone2b.server.SocketServerFactory;
import phone2b.types.ServerType;
import phone2b.util.MyLogger;
import phone2b.util.Util;

public class ControllerDialerPreview extends ControllerDialer implements IDialer {

	private HashMap<QueueCampaign, Thread> cronDialer = new HashMap<>();
	private static ControllerDialerPreview instance = null;

	public static ControllerDialerPreview getInstance() {

		if( instance == null )
			instance = new ControllerDialerPreview();

		return instance;
	}

	private ControllerDialerPreview() {

	}

	/**
	 * Quantity is ignored; each call dials once for every active agent of the campaign.
	 */
	@Override
	public void dial( QueueCampaign queueCampaign, String host, int quantity ) {
		this.dial(queueCampaign, host);
	}

	/**
	 * Agent-specific request addressed by extension, parsed and merged like the base campaign
	 * dial.
	 */
	public void dial( Agent agent, String host )
	{

		if( !this.isEnable() )
			return;

		String uri = String.format("http://%s/pbxip/api/index.php?action=dial&request=agent&agent=%s", host, agent.getExten());

		try {
			DialerLog dialerLog = this.getFromJson(Util.openUrl( uri ));
			if( dialerLog != null )
				ControllerDialerLog.instance().merge(dialerLog);
		}
		catch ( Exception ex ) {
			MyLogger.getLogger(ControllerDialerProgressive.class.getName())
			.log(Level.SEVERE, "dial : " + ex.getMessage(), ex);
		}
	}

	@Override
	public void dial( QueueCampaign queueCampaign, String host ) {

		if( !this.isEnable() )
			return;

		ControllerAgent controllerAgent = new ControllerAgent();

		List<Agent> listagent = controllerAgent.findByActiveQueueCampaign( queueCampaign );
		for(Agent agent : listagent )
		{
			this.dial(agent, host);
		}

		// Agents returned for the closed campaign get an EndCamp message whose data is a newly
		// constructed JsonObject, addressed by their extension.
		listagent = controllerAgent.findByCloseQueueCampaign( queueCampaign );
		JSONObject send = new JSONObject().put("action", "EndCamp").put("data", new JsonObject());
		for (Agent agent : listagent) {
			SocketServerFactory.get(ServerType.AGENT).send(send.toString(),agent.getExten());
		}
	}

	public void start() {

		if( !this.isEnable() )
			return;

		List<QueueCampaign> listQueueCampaigns = ControllerQueueCampaign.instance().findAllPreview();

		for(QueueCampaign queueCampaign : listQueueCampaigns )
		{
			// Runs before the duplicate check, so agents of campaigns whose thread already runs
			// still get refreshed data on each start.
			this.sendActualCall(queueCampaign);

			if( cronDialer.containsKey( queueCampaign ) )
				continue;

			Thread thread = new Thread(new PreviewThread(queueCampaign));
			cronDialer.put(queueCampaign, thread);
			thread.start();
		}
	}
	/**
	 * For each agent of the campaign, loads its current contact info and adds the extra data
	 * looked up from its campaign_id and idContactCampaign. It then sends the result as
	 * UpdateCamp; the info must contain both integer keys or getInt throws.
	 */
	public void sendActualCall(QueueCampaign queueCampaign) {
		ControllerAgent controllerAgent = new ControllerAgent();
		List<Agent> listagent = controllerAgent.findByQueueCampaign(queueCampaign);

		DaoContactCampaingPhone daoContactCampaingPhone = new DaoContactCampaingPhone();

		for (Agent agent : listagent) {
			JSONObject data = daoContactCampaingPhone.getCampaignPhoneInfo(agent);

			data.put("extra", ControllerContactCampaignPhone.instance().getCampaignExtraData(data.getInt("campaign_id"), data.getInt("idContactCampaign")));

			JSONObject send = new JSONObject();
			send.put("action", "UpdateCamp");
			send.put("data", data);
			SocketServerFactory.get(ServerType.AGENT).send(send.toString(), agent.getExten());
		}
	}

}
