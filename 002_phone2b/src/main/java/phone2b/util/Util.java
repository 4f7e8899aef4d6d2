/*
 * Small helpers: a URL-friendly Base64 encoder, an HTTP GET that returns the body as one string
 * and logs the request through DumpLog, and a parser that turns a member or interface string into
 * an Agent found through ControllerAgent.
 */
package phone2b.util;

import com.sun.org.apache.xerces.internal.impl.dv.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Level;

import phone2b.control.ControllerAgent;
import phone2b.entity.Agent;
import phone2b.model.DumpLog;
import phone2b.model.LogType;
import phone2b.server.SocketClient;

public class Util {

    /**
     * Base64 of the platform-default bytes, with +, / and = swapped for -, _ and . so the result
     * fits in URLs. For example, 'hi' encodes to 'aGk=' and comes back as 'aGk.'. Undoing the
     * swaps and decoding gives the text back.
     */
    public static String encrypt(String text) {
        text = (Base64.encode(text.getBytes()));
        text = text.replace('+', '-');
        text = text.replace('/', '_');
        text = text.replace('=', '.');

        return text;
    }

    public static void sendLog(String event, SocketClient socketClient, String message) {
    }

    /**
     * Reads the whole response body, joining lines without their line breaks, and returns it. On a
     * malformed URL, an I/O error or a runtime error it logs and returns null. DumpLog is finished
     * and logged on both paths.
     */
    public static String openUrl(String uri) {
        DumpLog dl = new DumpLog(LogType.HTTP, uri);
        try {
            URL url = new URL(uri);
            URLConnection conn = url.openConnection();
            StringBuffer ret = new StringBuffer();
            try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                String inputLine;
                while ((inputLine = br.readLine()) != null) {
                    ret.append(inputLine);
                }
            }
            dl.finish();
            dl.log();

            return ret.toString();
        } catch (MalformedURLException e) {
            MyLogger.getLogger("Util.openUrl").log(Level.WARNING, "openUrl : MalformedURLException : " + e.getMessage(), e);
            e.printStackTrace();
        } catch (IOException e) {
            MyLogger.getLogger("Util.openUrl").log(Level.WARNING, "openUrl : IOException : " + e.getMessage(), e);
            e.printStackTrace();
        } catch (RuntimeException e) {
            MyLogger.getLogger("Util.openUrl").log(Level.WARNING, "openUrl : Exception : " + e.getMessage(), e);
            e.printStackTrace();
        }
        dl.finish();
        dl.log();
        return null;
    }

    public static Agent extractAgent(String text) {
        return Util.extractAgent(text, false);
    }

    public static Agent extractAgent(String text, Boolean isInterface) {
        String agent_exten = null;
        Agent agent = null;

        String member = text != null && !text.trim().isEmpty() ? text.trim() : null;

        if (member == null || text.equals("") || text.equals("")) {
            return agent;
        }

        // Examples: Agent/1001 becomes 1001 and is looked up as isInterface says; Ramal_2001
        // becomes 2001 and is always looked up by interface; a bare 3001 is used as given. Agente
        // is removed before Agent so its trailing e is not left behind.
        if (member.contains("Agent")) {
            agent_exten = member.replace("Agente", "").replace("Agent", "").replace("_", "").replace("/", "").trim();
        } else if (member.contains("Ramal")) {
            agent_exten = member.replace("Ramal", "").replace("_", "").trim();
            isInterface = true;
        } else if (member.matches("^[0-9]*$")) {
            agent_exten = member;
        } else {
            if (member.matches("")) {
                return agent;
            }

            // Local/ strings starting with a digit return null without logging; any other
            // unrecognised form is logged as SEVERE and returns null.
            if (member.matches("^Local/[0-9]..*")) {
                return agent;
            }

            MyLogger.getLogger(Util.class.getName()).log(Level.SEVERE, "extractAgent->1 : " + text);
            return agent;
        }

        // The lookup happens only when what remains is all digits, so a string like Agent/abc
        // returns null.
        if (agent_exten != null && agent_exten.matches("^[0-9]*$")) {
            if (isInterface) {
                agent = ControllerAgent.instance().findByInterface(agent_exten);
            } else {
                agent = ControllerAgent.instance().findByExtenSql(agent_exten);
            }
        }
        return agent;
    }
}
