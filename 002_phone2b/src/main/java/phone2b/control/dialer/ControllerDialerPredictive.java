/*
 * Starts one PredictiveThread per predictive campaign when dialing is enabled, recording each
 * started thread so that repeated start calls only launch threads for campaigns not seen before.
 */
package phone2b.control.dialer;

import java.util.HashMap;
import java.util.List;

import phone2b.control.ControllerQueueCampaign;
import phone2b.control.dialer.thread.PredictiveThread;
import phone2b.entity.QueueCampaign;

public class ControllerDialerPredictive extends ControllerDialer {

	/**
	 * Keyed through QueueCampaign's equals and hashCode; no code here removes entries, so each
	 * campaign's thread is started once per instance.
	 */
	private HashMap<QueueCampaign, Thread> cronDialer = new HashMap<>();
	private static ControllerDialerPredictive instance = null;

	public static ControllerDialerPredictive getInstance() {

		if( instance == null )
			instance = new ControllerDialerPredictive();

		return instance;
	}

	private ControllerDialerPredictive() {

	}

	public void start() {

		if( !this.isEnable() )
			return;

		List<QueueCampaign> listQueueCampaigns = ControllerQueueCampaign.instance().findAllPredictive();

		for(QueueCampaign queueCampaign : listQueueCampaigns )
		{
			if( cronDialer.containsKey( queueCampaign ) )
				continue;

			Thread thread = new Thread( new PredictiveThread(queueCampaign));
			cronDialer.put(queueCampaign, thread);
			thread.start();
		}
	}

}
