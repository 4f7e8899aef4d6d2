/*
 * Progressive dialer that, when enabled, sends exactly the requested number of campaign dial
 * requests through the base loop; when disabled it sends nothing.
 */
package phone2b.control.dialer;

import phone2b.entity.QueueCampaign;

public class ControllerDialerProgressive extends ControllerDialer implements IDialer {

    private static ControllerDialerProgressive instance = null;

    public static ControllerDialerProgressive getInstance() {

        if (instance == null) {
            instance = new ControllerDialerProgressive();
        }

        return instance;
    }

    /**
     * Public, so instances built besides the getInstance singleton each reread QUEUE_DIALER.
     */
    public ControllerDialerProgressive() {
    }

    @Override
    public void dial(QueueCampaign queueCampaign, String host, int quantity) {
        if (!this.isEnable()) {
            return;
        }

        super.dial(queueCampaign, host, quantity);
    }
}
