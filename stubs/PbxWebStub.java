/*
 * Stand-in for the PBX web server that the two programs call on 127.0.0.1:80. It is not that
 * server: it answers only the calls the programs make, from what a run gives it.
 *
 * SOAP (as Apache Axis 1.4 sends it: RPC/encoded, the return an xsd:string holding JSON):
 *   /pbxip/wsdl/wsSmsSender.php  getPorts(license), send(license, port)
 *     Ports and their queued messages come from the file named by -Dsms.file (default
 *     /var/lib/pbxweb-stub/sms.json), re-read whenever it changes:
 *     {"ports":[{"id":1,"delay":0,"simultaneous":2,"messages":["5511900000001", ...]}, ...]}
 *     send takes the next queued message of the port; a port with nothing left answers code 500.
 *   /pbxip/wsdl/wsKCor.php  app166Enabled(license) always refuses, as a licence server's stand-in
 *     must; answerCall, queueConnectCall, queueCompleteCall, hangupCall answer 202 (what they got
 *     is printed).
 *
 * Dial API (where the PBX would command Asterisk to place a campaign call):
 *   GET /pbxip/api/index.php?action=dial&request=campaign&id=<idqueue_campaign>
 *   GET /pbxip/api/index.php?action=dial&request=agent&agent=<exten>  (the agent's campaign)
 *     Takes the campaign's next undialled contact phone (status 0; for an agent, one of its own or
 *     unassigned), marks it dialling (status 1, the agent, synk_date) and records the dial as a new
 *     dialer_log row (campaignId, sent, status 1, synk_date), in the database that
 *     /etc/asterisk/res_mysql.conf names; answers {"history":{"success":true,"id":<that row>,...}}
 *     with every key DialerLog reads (callerid "CAMPANHA <campaign> - <phone id>", number, phoneId,
 *     contactId, the campaign's queue; null what it does not know). With no such campaign or no
 *     phone left it records nothing and answers {"history":{"success":false,"message":...}}.
 *
 * Run: java -cp <org.json jar>:<MariaDB/MySQL JDBC driver jar> stubs/PbxWebStub.java   (stubs/start
 * does this; every call is printed to stdout)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PbxWebStub {

    static final Path SMS_FILE = Paths.get(System.getProperty("sms.file", "/var/lib/pbxweb-stub/sms.json"));

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("port", 80)), 50);
        server.createContext("/pbxip/wsdl/wsSmsSender.php", exchange -> soap(exchange, PbxWebStub::smsSender));
        server.createContext("/pbxip/wsdl/wsKCor.php", exchange -> soap(exchange, PbxWebStub::kCor));
        server.createContext("/pbxip/api/index.php", PbxWebStub::api);
        server.start();
        System.out.println("PBX web stand-in listening on 127.0.0.1:" + server.getAddress().getPort());
    }

    interface Operation {
        String call(String name, Map<String, String> params) throws Exception;
    }

    /** Reads the Axis RPC call, hands its operation and parameters on, and wraps the answer. */
    static void soap(HttpExchange exchange, Operation operation) throws IOException {
        String answer;
        int status = 200;
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
            Element soapBody = firstChild(doc.getDocumentElement(), "Body");
            Element call = firstChild(soapBody, null);
            Map<String, Element> refs = new LinkedHashMap<>();
            for (Node n = soapBody.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && ((Element) n).hasAttribute("id")) {
                    refs.put("#" + ((Element) n).getAttribute("id"), (Element) n);
                }
            }
            Map<String, String> params = new LinkedHashMap<>();
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    Element param = (Element) n;
                    Element value = param.hasAttribute("href") ? refs.get(param.getAttribute("href")) : param;
                    params.put(param.getLocalName(), value == null ? null : value.getTextContent());
                }
            }
            String name = call.getLocalName();
            System.out.println(exchange.getRequestURI().getPath() + " " + name + " " + params);
            String result = operation.call(name, params);
            System.out.println("  -> " + result);
            answer = "<" + name + "Response><" + name + "Return xsi:type=\"xsd:string\">" + escape(result)
                    + "</" + name + "Return></" + name + "Response>";
        } catch (Exception ex) {
            System.out.println("  fault: " + ex);
            status = 500;
            answer = "<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>" + escape(String.valueOf(ex))
                    + "</faultstring></soapenv:Fault>";
        }
        String envelope = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
                + "<soapenv:Body>" + answer + "</soapenv:Body></soapenv:Envelope>";
        send(exchange, status, "text/xml; charset=utf-8", envelope);
    }

    static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    static Element firstChild(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("no element " + localName + " in " + parent.getLocalName());
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- wsSmsSender.php ----

    static Object smsLoaded;
    static final Map<Integer, JSONObject> smsPorts = new LinkedHashMap<>();

    /** Re-reads the ports file when it changed since the last call. */
    static void loadSms() throws IOException {
        Object stamp = Files.exists(SMS_FILE) ? Files.getLastModifiedTime(SMS_FILE) + "/" + Files.size(SMS_FILE) : null;
        if (stamp == null ? smsLoaded == null : stamp.equals(smsLoaded)) {
            return;
        }
        smsLoaded = stamp;
        smsPorts.clear();
        if (stamp != null) {
            JSONArray ports = new JSONObject(new String(Files.readAllBytes(SMS_FILE), StandardCharsets.UTF_8)).getJSONArray("ports");
            for (int i = 0; i < ports.length(); i++) {
                smsPorts.put(ports.getJSONObject(i).getInt("id"), ports.getJSONObject(i));
            }
        }
    }

    static synchronized String smsSender(String operation, Map<String, String> params) throws Exception {
        loadSms();
        if (operation.equals("getPorts")) {
            JSONArray data = new JSONArray();
            for (JSONObject port : smsPorts.values()) {
                data.put(new JSONObject().put("id", port.getInt("id")).put("delay", port.optInt("delay"))
                        .put("simultaneous", port.optInt("simultaneous", 1)));
            }
            return new JSONObject().put("code", 200).put("data", data).toString();
        }
        if (operation.equals("send")) {
            String port = params.get("port").trim();
            JSONObject smsPort = smsPorts.get(Integer.valueOf(port));
            JSONArray messages = smsPort == null ? new JSONArray() : smsPort.optJSONArray("messages");
            if (messages == null || messages.isEmpty()) {
                return new JSONObject().put("code", 500).put("message", "Nenhuma mensagem na fila da porta " + port).toString();
            }
            return new JSONObject().put("code", 200).put("data", new JSONObject().put("destination", messages.remove(0))).toString();
        }
        throw new IllegalArgumentException("unknown operation " + operation);
    }

    // ---- wsKCor.php ----

    static String kCor(String operation, Map<String, String> params) {
        switch (operation) {
            case "app166Enabled":
                return new JSONObject().put("success", false).put("message", "Licença não reconhecida").toString();
            case "answerCall":
            case "queueConnectCall":
            case "queueCompleteCall":
            case "hangupCall":
                return new JSONObject().put("code", 202).toString();
            default:
                throw new IllegalArgumentException("unknown operation " + operation);
        }
    }

    // ---- api/index.php ----

    static void api(HttpExchange exchange) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        System.out.println(exchange.getRequestURI());
        JSONObject history;
        try {
            history = dial(query);
        } catch (Exception ex) {
            history = new JSONObject().put("success", false).put("message", String.valueOf(ex));
        }
        System.out.println("  -> " + history);
        send(exchange, 200, "application/json; charset=utf-8", new JSONObject().put("history", history).toString());
    }

    static synchronized JSONObject dial(Map<String, String> query) throws Exception {
        if (!"dial".equals(query.get("action"))) {
            throw new IllegalArgumentException("unknown action " + query.get("action"));
        }
        String agent = "agent".equals(query.get("request")) ? query.get("agent") : null;
        Properties conf = new Properties();
        try (InputStream in = Files.newInputStream(Paths.get("/etc/asterisk/res_mysql.conf"))) {
            conf.load(in);
        }
        try (Connection db = DriverManager.getConnection(String.format("jdbc:mysql://%s:%s/%s", conf.getProperty("dbhost"),
                conf.getProperty("dbport", "3306"), conf.getProperty("dbname", "phone2b")), conf.getProperty("dbuser"), conf.getProperty("dbpass"))) {
            Map<String, Object> campaign = row(db, "SELECT qc.idqueue_campaign, qc.idqueue, qc.idplan_route, q.exten FROM queue_campaign qc"
                    + " LEFT JOIN queue q ON q.idqueue = qc.idqueue WHERE qc.idqueue_campaign = "
                    + (agent == null ? "?" : "(SELECT idqueue_campaign FROM agent WHERE exten = ? LIMIT 1)"), agent == null ? query.get("id") : agent);
            Map<String, Object> phone = campaign == null ? null : row(db, "SELECT id, phone, contact_campaign_id FROM contact_campaing_phone"
                    + " WHERE campaign_id = ? AND status = 0 AND (? IS NULL OR agent = ? OR agent IS NULL) ORDER BY id LIMIT 1",
                    campaign.get("idqueue_campaign"), agent, agent);
            if (phone == null) {
                return new JSONObject().put("success", false).put("message", campaign == null ? "Campanha não encontrada" : "Nenhum contato a discar");
            }
            Timestamp now = new Timestamp(System.currentTimeMillis() / 1000 * 1000);
            Object campaignId = campaign.get("idqueue_campaign");
            row(db, "UPDATE contact_campaing_phone SET status = 1, agent = COALESCE(?, agent), synk_date = ?, last_update = ? WHERE id = ?",
                    agent, now, now, phone.get("id"));
            Object id = row(db, "INSERT INTO dialer_log (campaignId, sent, status, synk_date) VALUES (?, ?, 1, ?)", campaignId, now, now)
                    .values().iterator().next();
            Map<String, Object> dial = new LinkedHashMap<>();
            dial.put("success", true);
            dial.put("id", id);
            dial.put("callerid", "CAMPANHA " + campaignId + " - " + phone.get("id"));
            dial.put("context", "pbxip-ext-queue-" + campaign.get("idqueue"));
            dial.put("dialstring", phone.get("phone"));
            dial.put("planRouteId", campaign.get("idplan_route"));
            dial.put("campaignId", campaignId);
            dial.put("contactId", phone.get("contact_campaign_id"));
            dial.put("queueId", campaign.get("idqueue"));
            dial.put("queue", campaign.get("exten"));
            dial.put("number", phone.get("phone"));
            dial.put("phoneId", phone.get("id"));
            dial.put("sent", now.toString());
            dial.put("status", 1);
            dial.put("pool", 0);
            dial.put("log", "dial " + (agent == null ? "campaign " + campaignId : "agent " + agent));
            JSONObject history = new JSONObject();
            for (String key : "spoolId guestId typeNumber areaCodeLength areaCode routeId trunkId connect channel".split(" ")) {
                dial.put(key, null);
            }
            dial.forEach((key, value) -> history.put(key, value == null ? JSONObject.NULL : value));
            return history;
        }
    }

    /** Runs one statement with its values as parameters; answers the first row of a query, an insert's key, or null. */
    static Map<String, Object> row(Connection db, String sql, Object... values) throws SQLException {
        try (PreparedStatement statement = db.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            for (int i = 0; i < values.length; i++) {
                statement.setObject(i + 1, values[i]);
            }
            ResultSet result = statement.execute() ? statement.getResultSet() : statement.getGeneratedKeys();
            Map<String, Object> row = new LinkedHashMap<>();
            if (result.next()) {
                for (int c = 1; c <= result.getMetaData().getColumnCount(); c++) {
                    row.put(result.getMetaData().getColumnLabel(c), result.getObject(c));
                }
            }
            return row.isEmpty() ? null : row;
        }
    }
}
