/*
 * Overdialing variant that multiplies the requested count by the campaign's own quantity: quantity
 * 2 with campaign quantity 3 sends six dial requests. A disabled dialer sends nothing.
 */
package phone2b.control.dialer;

import phone2b.entity.QueueCampaign;

public class ControllerDialerOverdialing extends ControllerDialer  {

	private static ControllerDialerOverdialing instance = null;

	public static ControllerDialerOverdialing getInstance() {

		if( instance == null )
			instance = new ControllerDialerOverdialing();

		return instance;
	}

	public ControllerDialerOverdialing() {

	}

	@Override
	public void dial(QueueCampaign queueCampaign, String host, int quantity) {

		if( !this.isEnable() )
			return;

		super.dial(queueCampaign, host, quantity * queueCampaign.getQuantity());
	}
}
