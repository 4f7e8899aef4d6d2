/*
 * Dialer contract: dial a campaign in batch or once, and report whether dialing is enabled.
 */
package phone2b.control.dialer;

import phone2b.entity.QueueCampaign;

public interface IDialer {

	public void dial( QueueCampaign queueCampaign, String host, int quantity );
	public void dial( QueueCampaign queueCampaign, String host );
	public boolean isEnable();
}
