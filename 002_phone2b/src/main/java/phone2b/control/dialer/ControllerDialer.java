/*
 * Shared base for campaign dialers. A dial request is an HTTP call to the PBX API on the given
 * host; the JSON reply is turned into a DialerLog and merged through ControllerDialerLog. Whether
 * dialing is enabled is read once from the QUEUE_DIALER global at construction, and the
 * subclasses' entry points check isEnable before delegating here.
 */
package phone2b.control.dialer;

import java.util.logging.Level;

import org.json.JSONObject;

import phone2b.control.ControllerDialerLog;
import phone2b.dao.DaoContactCampaingPhone;
import phone2b.dao.DaoDialerLog;
import phone2b.dao.DaoGlobals;
import phone2b.entity.DialerLog;
import phone2b.entity.QueueCampaign;
import phone2b.util.MyLogger;
import phone2b.util.Util;

public abstract class ControllerDialer extends DaoDialerLog {

	/**
	 * True only when QUEUE_DIALER is exactly "1"; a null or any other value leaves it false.
	 */
	private boolean enabled = false;
	protected DaoContactCampaingPhone daoContactCampaingPhone;
	protected DaoDialerLog daoDialerLog;

	protected ControllerDialer()
	{
		String glob = new DaoGlobals().getValue("QUEUE_DIALER");

		if( glob != null )
		{
			this.enabled = glob.equals("1");

			// The two DAOs are created only when enabled, so they stay null otherwise.
			if( this.isEnable() )
			{
				daoContactCampaingPhone = new DaoContactCampaingPhone();
				daoDialerLog = new DaoDialerLog();
			}
			else
			{
				MyLogger.getLogger(ControllerDialer.class.getName()).log(Level.INFO, "ControllerDialer::globals::QUEUE_DIALER 0");
			}
		}
		else
		{
			MyLogger.getLogger(ControllerDialer.class.getName()).log(Level.INFO, "ControllerDialer::globals::QUEUE_DIALER is null or unset");
		}
	}

	public void dial( QueueCampaign queueCampaign, String host, int quantity )
	{
		// One request per iteration: quantity 3 sends three and 0 sends none. The quantity must
		// not be negative.
		for( int i = 0 ; i != quantity ; i++)
		{
			this.dial(queueCampaign, host);
		}
	}

	/**
	 * This base method does not check isEnable itself.
	 */
	public void dial( QueueCampaign queueCampaign, String host )
	{
		String uri = String.format("http://%s/pbxip/api/index.php?action=dial&request=campaign&id=%d", host, queueCampaign.getIdqueueCampaign());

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

	/**
	 * Wraps fromJson so any parse error is logged and yields null, which makes dial skip the
	 * merge.
	 */
	public DialerLog getFromJson( String data ) throws Exception
	{
		DialerLog dialerLog = null;

		try {
			dialerLog = this.fromJson( data );
		} catch (Exception ex) {
			MyLogger.getLogger(ControllerDialerProgressive.class.getName())
					.log(Level.SEVERE, "getFromJson : " + ex.getMessage(), ex);
		}

		return dialerLog;
	}

	/**
	 * Returns null for an empty reply, a null history, or a history whose success is false;
	 * otherwise it builds the DialerLog from the history object. Example:
	 * {"history":{"success":true,...}} gives a log and {"history":null} gives null. A missing
	 * history key makes json.get throw, which getFromJson catches.
	 */
	public DialerLog fromJson( String data ) throws Exception
	{
		if( data.isEmpty() )
			return null;

		JSONObject json = new JSONObject(data);

		DialerLog dialerLog = null;

		if( json.get("history") == JSONObject.NULL )
		{
			return null;
		}

		try
		{
			JSONObject history = (JSONObject) json.get("history");

			if( !history.getBoolean("success") )
			{
				return null;
			}

			dialerLog = new DialerLog(history);
		}
		catch ( Exception ex ) {
			MyLogger.getLogger(ControllerDialerProgressive.class.getName()).log(Level.SEVERE, "fromJson : " + ex.getMessage(), ex);
		}

		return dialerLog;
	}

	public boolean isEnable()
	{
		return this.enabled;
	}
}
