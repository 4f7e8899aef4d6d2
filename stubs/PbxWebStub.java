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
 *
 * Run: java -cp <org.json jar> stubs/PbxWebStub.java   (stubs/start does this; every call is printed
 * to stdout)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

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
}
