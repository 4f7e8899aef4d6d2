/*
 * Reads Asterisk CDR events in two ways. For answered calls whose user field carries a MONITOR
 * entry, it builds a JSON record with the call's unique id, source and destination. For any call,
 * it resolves the agents at both ends so they can be notified. Both public methods rely on two
 * private parsers: one reads pipe-separated name=value pairs, the other reduces a channel to its
 * branch.
 */
package phone2b.control;

import java.util.LinkedList;
import java.util.List;

import org.asteriskjava.manager.event.CdrEvent;
import org.json.JSONObject;

import phone2b.entity.Agent;

public class ControllerCdr {
    private static ControllerCdr controllerCdr;

    public static ControllerCdr instance() {
        if (controllerCdr == null) {
            controllerCdr = new ControllerCdr();
        }
        return controllerCdr;
    }

    /**
     * Splits on '|', then splits each entry on the first '=' only, and returns the value of the
     * first entry whose name equals fieldName exactly. For example, "A=1|MONITOR=x=y" with MONITOR
     * gives "x=y". The contains check only skips the loop when the name cannot be present. Entries
     * without '=' are ignored, and no match yields null.
     */
    private String getValueFromUserField(String userFieldContent, String fieldName) {
        if (userFieldContent == null || fieldName == null) {
            return null;
        }
        if (!userFieldContent.contains(fieldName)) {
            return null;
        }
        String fieldValues[] = userFieldContent.split("\\|");
        for (String rows : fieldValues) {
            String data[] = rows.split("=", 2);
            if (data.length != 2) {
                continue;
            }
            String dataField = data[0];
            String dataValue = data[1];
            if (dataField.equals(fieldName)) {
                return dataValue;
            }
        }
        return null;
    }

    public JSONObject getProtocolFromMonitoredCall(CdrEvent evt) {
        if (evt.getDisposition().equals("ANSWERED") == false) {
            return null;// status da liga significa que nao teve monitoramento
        }
        final String audioMonitor = getValueFromUserField(evt.getUserField(), "MONITOR");
        if (audioMonitor == null) {
            return null;// a variavel de monitoramento nao existe
        }
        JSONObject output = new JSONObject();
        output.put("protocol", evt.getUniqueId());
        output.put("source", evt.getSrc());
        output.put("destination", evt.getDestination());
        return output;
    }

    /**
     * Source is resolved before destination, so the list holds zero to two agents in that order.
     * Each side is first matched by interface against the CDR number. Failing that, the branch
     * taken from the channel is looked up by exten for Agent/ channels and by interface for all
     * others.
     */
    public List<Agent> getAgentsToNotification(CdrEvent evt) {
        List<Agent> list = new LinkedList<>();
        final ControllerAgent ctrlAgent = ControllerAgent.instance();
        Agent agentSource = ctrlAgent.findByInterface(evt.getSrc());
        if (agentSource != null) {
            list.add(agentSource);
        } else {
            final String channel = getBranchFromChannel(evt.getChannel());
            agentSource = evt.getChannel().startsWith("Agent/") ? ctrlAgent.findByExten(channel) : ctrlAgent.findByInterface(channel);
            if (agentSource != null) {
                list.add(agentSource);
            }
        }
        Agent agentDestination = ctrlAgent.findByInterface(evt.getDestination());
        if (agentDestination != null) {
            list.add(agentDestination);
        } else {
            final String channel = getBranchFromChannel(evt.getDestinationChannel());
            // With no usable destination channel, only the source result is returned.
            if (channel == null) {
                return list;
            }
            agentDestination = evt.getDestinationChannel().startsWith("Agent/") ? ctrlAgent.findByExten(channel) : ctrlAgent.findByInterface(channel);
            if (agentDestination != null) {
                list.add(agentDestination);
            }
        }
        return list;
    }

    /**
     * The part after the first '/' is cut at the first '@' and then at the first '-'. For example,
     * "Local/100@ctx-1" gives "100". A string without '/' yields null.
     */
    private String getBranchFromChannel(String channelString) {
        /**
         * exemplo: Agent/a0001 -> a0001 Sip/ramal-0000073b ->
         * ramal
         */
        if (channelString == null) {
            return null;
        }
        final String contexts[] = channelString.split("/", 2);
        if (contexts.length != 2) {
            return null;
        }
        final String devices[] = contexts[1].split("@");
        final String temp[] = devices[0].split("-");
        return temp[0];
    }
}
