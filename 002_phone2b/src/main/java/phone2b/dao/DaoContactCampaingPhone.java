/*
 * Reads campaign and contact-phone data for an agent from the phone2b schema with native SQL
 * through Hibernate, and shapes it into JSON objects for callers. Every method here takes a
 * session from the inherited getSession, runs one query, and closes the session through
 * HibernateUtil in a finally block, so results are read from plain lists after the session is
 * gone. A failed query is printed or logged rather than thrown, and the caller gets null, or an
 * empty or partial object for the extra-data lookup. getByCallidAndQueue works in two steps: a
 * dialer_log query for the phone id, then the inherited findById to load the entity.
 */
package phone2b.dao;

import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.type.IntegerType;
import org.hibernate.type.StringType;
import org.json.JSONObject;

import phone2b.entity.Agent;
import phone2b.entity.ContactCampaingPhone;
import phone2b.util.HibernateUtil;

/**
 * Data access for ContactCampaingPhone; the constructor hands the entity class to the generic
 * base, and the JSON methods build their output from native query rows rather than mapped
 * entities.
 */
public class DaoContactCampaingPhone extends Dao<ContactCampaingPhone> {

    public DaoContactCampaingPhone() {
        super(ContactCampaingPhone.class);
    }

    /**
     * Finds one contact phone for the given agent extension with status '3', status_preview '1'
     * and a null reason, matched to its dialer_log row by phone id and synk_date. It returns that
     * phone as JSON whose event is 'HangupCamp' when the left-joined row on callerid is absent and
     * 'UpdateCamp' when it exists. Returns null when nothing matches or the query throws.
     */
    public JSONObject getCampaignPhoneInfoWithEvent(String agent) {
        Session session = getSession();
        // Stays null if the query throws, so the single check after the finally block covers both
        // failure and an empty result.
        List<Map<String, Object>> data = null;

        try {
            // The WHERE clause pins a.exten to one value, so GROUP BY a.exten with LIMIT 1 yields
            // at most one row. reason and description are constant empty strings, which gives the
            // JSON the same keys as getCampaignPhoneInfo.
            String query = " SELECT "
                    + "      qc.idqueue_campaign AS `id`, "
                    + "      qc.name, "
                    + "      SEC_TO_TIME(qc.categorization_time) AS `waittime`, "
                    + "      qc.idtype_dialer AS `dialerId`, "
                    + "      cp.id as phoneId, "
                    + "      cp.phone, "
                    + "      cc.name as reference, "
                    + "      cc.document, "
                    + "      a.exten as agent, "
                    + "      cc.optional, "
                    + "      d.callerid AS uniqueid, "
                    + "      '' as reason, "
                    + "      '' as description, "
                    + "      d.sent as date, "
                    + "      cc.id AS idContactCampaign, "
                    + "      qc.idqueue_campaign as campaign_id, "
                    + "      CASE WHEN t.idtrunk IS NULL THEN 'HangupCamp' ELSE 'UpdateCamp' END as `event` "
                    + "FROM "
                    + "      phone2b.queue_campaign qc "
                    + "      INNER JOIN phone2b.agent a ON a.idqueue_campaign = qc.idqueue_campaign "
                    + "      INNER JOIN phone2b.contact_campaing_phone cp ON cp.agent = a.exten AND qc.idqueue_campaign = cp.campaign_id "
                    + "      INNER JOIN phone2b.contact_campaign cc ON cc.id = cp.contact_campaign_id "
                    + "      INNER JOIN phone2b.dialer_log d ON d.phoneId = cp.id AND d.synk_date = cp.synk_date "
                    + "      LEFT JOIN ticket t ON t.uniqueid = d.callerid "
                    + "WHERE "
                    + "     cp.`status` = '3' "
                    + "     AND cp.status_preview = '1' "
                    + "     AND cp.reason IS NULL "
                    + "     AND a.exten = :agent "
                    + "GROUP BY "
                    + "      a.exten LIMIT 1";

            // These untyped scalars take their Java types from the JDBC result; each name must
            // match a column alias in the SELECT above.
            SQLQuery ds = session.createSQLQuery(query)
                    .addScalar("id")
                    .addScalar("name")
                    .addScalar("waittime")
                    .addScalar("dialerId")
                    .addScalar("phoneId")
                    .addScalar("phone")
                    .addScalar("reference")
                    .addScalar("document")
                    .addScalar("optional")
                    .addScalar("uniqueid")
                    .addScalar("reason")
                    .addScalar("description")
                    .addScalar("date")
                    .addScalar("agent")
                    .addScalar("idContactCampaign")
                    .addScalar("campaign_id")
                    .addScalar("event");
            ds.setString("agent", agent);
            // ALIAS_TO_ENTITY_MAP turns each row into a Map keyed by column alias, which is why
            // the JSON below reads values by name rather than by position.
            ds.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
            data = ds.list();

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }

        if (data == null || data.size() == 0) {
            return null;
        }

        JSONObject jObj = new JSONObject();
        // Only the first row is used.
        Map<String, Object> row = data.get(0);
        jObj.put("id", row.get("id"));
        jObj.put("nameCamp", row.get("name"));
        jObj.put("waittime", row.get("waittime"));
        jObj.put("dialerId", row.get("dialerId"));
        jObj.put("phoneId", row.get("phoneId"));
        jObj.put("phone", row.get("phone"));
        // The contact name from contact_campaign is written under both name and reference, while
        // nameCamp carries the campaign name.
        jObj.put("name", row.get("reference"));
        jObj.put("reference", row.get("reference"));
        jObj.put("document", row.get("document"));
        jObj.put("optional", row.get("optional"));
        jObj.put("uniqueid", row.get("uniqueid"));
        jObj.put("reason", row.get("reason"));
        jObj.put("comments", row.get("description"));
        jObj.put("date", row.get("date").toString().replace(".0", ""));
        // Both values are constants here: reason is always '' from the SQL, so ranked is fixed at
        // "false" instead of being derived as in getCampaignPhoneInfo.
        jObj.put("ranked", "false");
        jObj.put("type", "START");
        jObj.put("idContactCampaign", row.get("idContactCampaign"));
        jObj.put("campaign_id", row.get("campaign_id"));
        jObj.put("event", row.get("event"));

        return jObj;
    }

    /**
     * Builds the JSON for an agent from the agent's campaign row and attaches at most one matching
     * contact phone through a LEFT JOIN on a subquery. Because of that join, the campaign fields
     * come back even when no phone qualifies; the phone fields are then null and become "" or -1
     * below.
     */
    public JSONObject getCampaignPhoneInfo(Agent agent) {
        Session session = getSession();
        List<Object[]> records = null;

        try {
            // The subquery accepts status '3', or status '2' only when status_preview is '1';
            // otherwise the IF yields NULL, which never compares equal. After the filters on
            // agent, campaign and reason IS NULL, ordering by cp.reason has no effect, so
            // last_update desc with LIMIT 1 picks the most recently updated phone. Here uniqueid
            // comes from d.callid, not d.callerid.
            String query = ""
                    + "             SELECT "
                    + "               qc.idqueue_campaign AS `id`, "
                    + "               qc.name, "
                    + "               SEC_TO_TIME(qc.categorization_time) AS `waittime`, "
                    + "               qc.idtype_dialer AS `dialerId`, "
                    + "               ccp.id as phoneId, "
                    + "               ccp.phone, "
                    + "               ccp.name as reference, "
                    + "               ccp.document, "
                    + "               ccp.optional, "
                    + "               ccp.uniqueid, "
                    + "               ccp.reason, "
                    + "               ccp.description, "
                    + "               ccp.date, "
                    + "               ccp.idContactCampaign, "
                    + "               ccp.campaign_id "
                    + "            FROM "
                    + "               phone2b.queue_campaign qc "
                    + "               INNER JOIN phone2b.agent a ON a.idqueue_campaign = qc.idqueue_campaign "
                    + "               LEFT JOIN "
                    + "                (SELECT "
                    + "                    cp.id, "
                    + "                    cc.id as idContactCampaign, "
                    + "                    cp.campaign_id, "
                    + "                    concat('Agent/', cp.agent) as channel, "
                    + "                    d.callid as  uniqueid, "
                    + "                    cc.document, "
                    + "                    cc.name, "
                    + "                    cc.optional, "
                    + "                    d.sent as date, "
                    + "                    cp.agent, "
                    + "                    '' as reason, "
                    + "                    '' as description, "
                    + "                    cp.phone "
                    + "                FROM "
                    + "                    phone2b.contact_campaing_phone cp "
                    + "                    INNER JOIN contact_campaign cc ON cc.id = cp.contact_campaign_id "
                    + "                    INNER JOIN phone2b.dialer_log d ON d.phoneId = cp.id AND d.synk_date = cp.synk_date "
                    + "                 WHERE "
                    + "                    (cp.`status` = '3' or (cp.`status` = IF(cp.status_preview = '1', '2', NULL))) "
                    + "                    AND cp.agent = :exten "
                    + "                    AND cp.campaign_id = :campaignId "
                    + "                    AND cp.reason IS NULL "
                    + "                ORDER BY cp.reason, cp.last_update desc LIMIT 1) ccp ON a.exten = ccp.agent "
                    + "            WHERE "
                    + "                a.exten = :exten";

            // With typed scalars and no result transformer, each row is an Object[] in the order
            // declared here, so the indexes below run from 0 for id to 14 for campaign_id. The
            // :exten parameter appears twice in the query, and this single binding fills both
            // places.
            records = session.createSQLQuery(query)
                    .addScalar("id", IntegerType.INSTANCE)
                    .addScalar("name", StringType.INSTANCE)
                    .addScalar("waittime", StringType.INSTANCE)
                    .addScalar("dialerId", IntegerType.INSTANCE)
                    .addScalar("phoneId", IntegerType.INSTANCE)
                    .addScalar("phone", StringType.INSTANCE)
                    .addScalar("reference", StringType.INSTANCE)
                    .addScalar("document", StringType.INSTANCE)
                    .addScalar("optional", StringType.INSTANCE)
                    .addScalar("uniqueid", StringType.INSTANCE)
                    .addScalar("reason", StringType.INSTANCE)
                    .addScalar("description", StringType.INSTANCE)
                    .addScalar("date", StringType.INSTANCE)
                    .addScalar("idContactCampaign", IntegerType.INSTANCE)
                    .addScalar("campaign_id", IntegerType.INSTANCE)
                    .setString("exten", String.valueOf(agent.getExten()))
                    .setString("campaignId", String.valueOf(agent.getIdqueueCampaign()))
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }

        if (records == null || records.size() == 0) {
            return null;
        }

        Object[] record = records.get(0);

        JSONObject auxRet = new JSONObject();
        // id gets no default; with org.json, putting a null value leaves the key out of the
        // object.
        auxRet.put("id", record[0]);
        // Null columns, typically from an unmatched LEFT JOIN, become "" so that each of these
        // keys is still present.
        auxRet.put("nameCamp", record[1] == null ? "" : record[1]);
        auxRet.put("waittime", record[2] == null ? "" : record[2]);
        auxRet.put("dialerId", record[3] == null ? "" : record[3]);
        auxRet.put("phoneId", record[4] == null ? "" : record[4]);
        auxRet.put("phone", record[5] == null ? "" : record[5]);
        auxRet.put("name", record[6] == null ? "" : record[6]);
        auxRet.put("reference", record[6] == null ? "" : record[6]);
        auxRet.put("document", record[7] == null ? "" : record[7]);
        auxRet.put("optional", record[8] == null ? "" : record[8]);
        auxRet.put("uniqueid", record[9] == null ? "" : record[9]);
        auxRet.put("reason", record[10] == null ? "" : record[10]);
        auxRet.put("comments", record[11] == null ? "" : record[11]);
        auxRet.put("date", record[12] == null ? "" : record[12].toString().replace(".0", ""));
        // ranked is "true" only when reason holds non-blank text; for example, "  " gives "false".
        // Because the subquery selects reason as '', this comes out "false" whether or not a phone
        // was matched.
        auxRet.put("ranked", (record[10] == null || record[10].toString().trim().isEmpty()) ? "false" : "true");
        // -1 marks a missing contact or campaign id, as when the subquery found no phone.
        auxRet.put("idContactCampaign", record[13] == null ? -1 : record[13]);
        auxRet.put("campaign_id", record[14] == null ? -1 : record[14]);
        return auxRet;
    }

    /**
     * Maps each column label defined for the campaign in contact_column_description to this
     * contact's value from contact_extra_data. The LEFT JOIN keeps labels the contact has no data
     * for, and those become "". On an exception a warning is logged, and the method returns
     * whatever entries were added before the failure, which is an empty object if the query itself
     * failed.
     */
    public JSONObject getCampaignExtraData(int idCampaign, int idContactCampaign) {
        Session session = getSession();
        JSONObject auxRet = new JSONObject();

        try {
            // The first %d is the contact id in the join condition and the second is the campaign
            // id in the WHERE, matching the argument order idContactCampaign, idCampaign.
            String query = String.format("SELECT ccd.label, ced.data "
                    + " FROM   contact_column_description AS ccd "
                    + " LEFT JOIN contact_extra_data ced ON ced.contact_column_description_id = ccd.id AND ced.contact_campaign_id = %d "
                    + " WHERE   ccd.queue_campaign_id = %d ",
                    idContactCampaign, idCampaign
            );
            List<Object[]> records = session.createSQLQuery(query)
                    .addScalar("label", StringType.INSTANCE)
                    .addScalar("data", StringType.INSTANCE)
                    .list();

            for (Object[] record : records) {
                // Rows with a null label are skipped because a JSON key needs a string. If two
                // rows share a label, the later put overwrites the earlier value.
                if (record[0] == null) {
                    continue;
                }
                auxRet.put(record[0].toString(), record[1] == null ? "" : record[1]);
            }

        } catch (Exception ex) {
            Logger.getLogger(this.getClass().getSimpleName()).warning(ex.getMessage());
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }

        return auxRet;
    }

    /**
     * Looks up the phone id of one dialer_log row with the given queue and callid, then loads the
     * ContactCampaingPhone by that id through findById after the query session is closed. Returns
     * null when no row matches, when the query throws, or when the load throws.
     */
    public ContactCampaingPhone getByCallidAndQueue(String callid, String queue) {
        Session session = getSession();
        List<Integer> records = null;
        // ct stays 0 if the query throws, so the check below also returns null in that case.
        int ct = 0;

        try {
            String query = ""
                    + "SELECT "
                    + "     dl.phoneId "
                    + "FROM "
                    + "     phone2b.dialer_log dl "
                    + "WHERE "
                    + "    dl.queue = :queue "
                    + "    AND dl.callid = :callid LIMIT 1";
            // LIMIT 1 has no ORDER BY, so when several rows match, the database chooses which
            // phoneId is returned.
            records = session.createSQLQuery(query)
                    .addScalar("phoneId", IntegerType.INSTANCE)
                    .setString("queue", queue)
                    .setString("callid", callid)
                    .list();

            ct = records.size();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            HibernateUtil.getInstance().closeSession(session);
        }

        if (ct == 0 || records == null) {
            return null;
        }

        ContactCampaingPhone contactCampaingPhone = null;
        try {
            // findById runs after the first session is closed; its exceptions are caught here
            // separately and leave the result null.
            contactCampaingPhone = findById(records.get(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contactCampaingPhone;
    }
}
