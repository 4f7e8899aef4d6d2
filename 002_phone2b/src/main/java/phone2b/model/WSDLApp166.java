/*
 * Reports call events to a SOAP service through Apache Axis, gated by a license check.
 * app166Enabled() must run first: it reads the LICENSE_KEY global as a JSON object keyed by host
 * id, picks the key for this machine, asks the service whether the license is enabled, and sets
 * the shared static active flag and licenseKey. answerCall, queueConnectCall, queueCompleteCall
 * and hangupCall each return at once while active is false. Otherwise they send licenseKey, the
 * call's unique id and the date formatted as yyyy-MM-dd HH:mm:ss, and print any reply lacking the
 * text 202. Remote failures are logged, not thrown.
 */
package phone2b.model;

import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.rpc.encoding.XMLType;

import org.apache.axis.client.Call;
import org.json.JSONObject;

import phone2b.dao.DaoGlobals;
import phone2b.entity.Globals;
import phone2b.util.CommandUtil;
import phone2b.util.HibernateUtil;

public class WSDLApp166 {

    /**
     * Shared switch read by every event method; only app166Enabled() sets it to true.
     */
    public static Boolean active = false;
    public static String sServico = "http://127.0.0.1/pbxip/wsdl/wsKCor.php";
    /**
     * Set by app166Enabled() from the license JSON and sent as the first parameter of every remote
     * call.
     */
    public static String licenseKey;

    public static void app166Enabled() {

        DaoGlobals daoGlobals = new DaoGlobals();

        Globals license = daoGlobals.findByVar("LICENSE_KEY");

        // Cleared before any check, so a failed host-id lookup or remote call leaves reporting
        // off.
        active = false;
        String hostid = null;

        try {

            // Runs an external program and takes its first output line as this machine's host id;
            // if the command throws, the method returns with active still false.
            List<String> asthostid = CommandUtil.execute("/var/www/html/pbxip/core/plugins/asthostid");
            hostid = asthostid.get(0);

        } catch (Exception ex) {

            hostid = null;
            return;
        }

        JSONObject json = new JSONObject(license.getValue());

        // Each top-level name in the license JSON is a host id. The value under the name equal to
        // this machine's host id becomes licenseKey; e.g. names A and B with hostid B give the
        // value stored under B.
        for (int i = 0; i < json.names().length(); i++) {

            if (hostid.equals(json.names().getString(i))) {

                licenseKey = json.getString(json.names().getString(i));
                break;
            }
        }

        // When licenseKey is still null here, the method returns before any remote check, leaving
        // active false.
        if (licenseKey == null) {
            return;
        }

        try {
            // Each invocation builds a fresh Axis Call with endpoint, operation name, one string
            // parameter and a string return type.
            Call call = (Call) new org.apache.axis.client.Service().createCall();
            call.setTargetEndpointAddress(sServico);
            call.setOperationName("app166Enabled");
            call.addParameter("license", XMLType.XSD_STRING, javax.xml.rpc.ParameterMode.IN);
            call.setReturnType(org.apache.axis.encoding.XMLType.XSD_STRING);
            Object[] Parametros = new Object[]{licenseKey};
            Object ret = call.invoke(Parametros);
            // Only a reply whose text contains :true} turns reporting on; any other reply or an
            // exception leaves active false.
            if (ret.toString().contains(":true}")) {
                active = true;
            }

        } catch (Exception e) {
            Logger.getLogger("app166Enabled:").log(Level.SEVERE, "RemoteException : " + e + " URL : " + sServico);
        }
    }

    public static void answerCall(String uniqueId, Date date) {

        if (!active) {
            return;
        }

        System.out.println("ANSWER");

        DaoGlobals daoGlobals = new DaoGlobals();
        // The formatter is built per call, so concurrent event reports never share one
        // SimpleDateFormat instance.
        java.text.SimpleDateFormat dt1 = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {

            Call call = (Call) new org.apache.axis.client.Service().createCall();
            call.setTargetEndpointAddress(sServico);
            call.setOperationName("answerCall");
            call.addParameter("license", XMLType.XSD_STRING, javax.xml.rpc.ParameterMode.IN);
            call.addParameter("uniqueId", XMLType.XSD_STRING, javax.xml.rpc.ParameterMode.IN);
            call.addParameter("dateAnswer", XMLType.XSD_STRING, javax.xml.rpc.ParameterMode.IN);
            call.setReturnType(org.apache.axis.encoding.XMLType.XSD_STRING);
            // The array order must match the addParameter order above: license, uniqueId,
            // dateAnswer.
            Object[] Parametros = new Object[]{licenseKey, uniqueId, dt1.format(date)};

            Object ret = call.invoke(Parametros);

            // Replies containing 202 are not printed; any other reply text is echoed to standard
            // output.
            if (!ret.toString().contains("202")) {
                System.out.println("answerCall->Resultado : " + ret);
            }

        } catch (Exception e) {
            Logger.getLogger("app166Enabled:").log(Level.SEVERE, "RemoteException : " + e + " URL : " + sServico);
        }

    }

    public static void queueConnectCall(String uniqueId, Date date, String branch) {

        if (!active) {
            return;
        }

        System.out.println("queueConnectCall");

        DaoGlobals daoGlobals = new DaoGlobals();
        java.text.SimpleDateFormat dt1 = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {

            Call call = (Call) new org.apache.axis.client.Service().createCall();
            call.setTargetEndpointAddress(sServico);
            call.setOperationName("queueConnectCall");
            call.addParameter("license", XMLType.XSD_STRING, javax.xml.rpc.ParameterMode.IN);
            call.addParameter("queueUniqueId", XMLType.XSD_STRING, javax.xml.rpc.ParameterMode.IN);
            call.addParameter("dateAnswer", XMLType.XSD_STRING, javax.xml.rpc.ParameterMode.IN);
            call.addParameter("branch", XMLType.XSD_STRING, javax.xml.rpc.ParameterMode.IN);
            call.setReturnType(org.apache.axis.encoding.XMLType.XSD_STRING);
            // The branch goes fourth, after the date, matching the four declared parameters.
            Object[] Parametros = new Object[]{licenseKey, uniqueId, dt1.format(date), branch};

            Object ret = call.invoke(Parametros);

            if (!ret.toString().contains("202")) {
                System.out.println("queueConnectCall->Resultado : " + ret);
            }

        } catch (Exception e) {
            Logger.getLogger("app166Enabled:").log(Level.SEVERE, "RemoteException : " + e + " URL : " + sServico);
        }

    }

    public static void queueCompleteCall(String uniqueId, Date date) {

        if (!active) {
            return;
        }

        System.out.println("queueCompleteCall");

        DaoGlobals daoGlobals = new DaoGlobals();
        java.text.SimpleDateFormat dt1 = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // This local endpoint shadows the static sServico, so completed-queue reports go to the
        // host named by HibernateUtil.server rather than to the fixed endpoint the other methods
        // use.
        String sServico = "http://" + HibernateUtil.server + "/pbxip/wsdl/wsKCor.php";

        try {

            Call call = (Call) new org.apache.axis.client.Service().createCall();
            call.setTargetEndpointAddress(sServico);
            call.setOperationName("queueCompleteCall");
            call.addParameter("license", XMLType.XSD_STRING, javax.xml.rpc.ParameterMode.IN);
            call.addParameter("queueUniqueId", XMLType.XSD_STRING, javax.xml.rpc.ParameterMode.IN);
            call.addParameter("dateCompleted", XMLType.XSD_STRING, javax.xml.rpc.ParameterMode.IN);
            call.setReturnType(org.apache.axis.encoding.XMLType.XSD_STRING);
            Object[] Parametros = new Object[]{licenseKey, uniqueId, dt1.format(date)};

            Object ret = call.invoke(Parametros);

            if (!ret.toString().contains("202")) {
                System.out.println("queueCompleteCall->Resultado : " + ret);
            }

        } catch (Exception e) {
            Logger.getLogger("queueCompleteCall:").log(Level.SEVERE, "RemoteException : " + e);
        }

    }

    public static void hangupCall(String uniqueId, Date date) {

        if (!active) {
            return;
        }

        System.out.println("hangupCall");

        DaoGlobals daoGlobals = new DaoGlobals();
        java.text.SimpleDateFormat dt1 = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {

            Call call = (Call) new org.apache.axis.client.Service().createCall();
            call.setTargetEndpointAddress(sServico);
            call.setOperationName("hangupCall");
            call.addParameter("license", XMLType.XSD_STRING, javax.xml.rpc.ParameterMode.IN);
            call.addParameter("uniqueId", XMLType.XSD_STRING, javax.xml.rpc.ParameterMode.IN);
            // The hangup date is sent under the parameter name dateAnswer, the same name
            // answerCall uses.
            call.addParameter("dateAnswer", XMLType.XSD_STRING, javax.xml.rpc.ParameterMode.IN);
            call.setReturnType(org.apache.axis.encoding.XMLType.XSD_STRING);
            Object[] Parametros = new Object[]{licenseKey, uniqueId, dt1.format(date)};

            Object ret = call.invoke(Parametros);

            if (!ret.toString().contains("202")) {
                System.out.println("hangupCall->Resultado : " + ret);
            }

        } catch (Exception e) {
            Logger.getLogger("app166Enabled:").log(Level.SEVERE, "RemoteException : " + e + " URL : " + sServico);
        }

    }

}
