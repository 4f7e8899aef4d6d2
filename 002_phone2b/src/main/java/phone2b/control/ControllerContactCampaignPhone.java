/*
 * Gives access to the data methods inherited from DaoContactCampaingPhone through one instance.
 * instance() creates that instance on its first call and returns the same one afterwards.
 */
package phone2b.control;

import java.util.List;

import phone2b.dao.DaoContactCampaingPhone;
import phone2b.entity.ContactCampaingPhone;

public class ControllerContactCampaignPhone extends DaoContactCampaingPhone {

    private static ControllerContactCampaignPhone instance;

    public static ControllerContactCampaignPhone instance() {
        if (instance == null) {
            instance = new ControllerContactCampaignPhone();
        }
        return instance;
    }

    public List<ContactCampaingPhone> findByCampaignId(Integer idqueueCampaign) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
