/*
 * Stand-in for Asterisk, the PBX that phone2b drives. It is not a PBX: it places no calls and has
 * no dialplan. It speaks the two interfaces phone2b uses, keeps the agent logins and queue
 * memberships it is told about, and passes on whatever a run gives it.
 *
 * AMI, TCP 127.0.0.1:5038 (lines end in CRLF, a packet ends with an empty line, ActionID echoed):
 *   banner "Asterisk Call Manager/1.1"; Challenge -> Success + Challenge: <nonce>;
 *   Login (Username p2bsuper, MD5 key or Secret) -> Success, and the connection then receives events;
 *   CoreSettings -> Success + AsteriskVersion: 13.x; Ping -> Response: Pong;
 *   Originate, Redirect, Hangup -> Success, the action reported (see below); any other -> Error.
 *
 * Control port, TCP 127.0.0.1:5039, for a run or a test:
 *   in:  every block a client writes ("Key: value" lines, LF or CRLF, ended by an empty line or by
 *        closing) is sent as-is to every logged-in AMI manager, e.g. "Event: Join\nQueue: 200\n...\n\n".
 *   out: every action the stand-in answers and every CLI command it receives is written to every
 *        connected control client (and to stdout) as a block ended by an empty line, CRLF lines:
 *          the AMI action exactly as received:  "Action: Originate", "ActionID: ...", "Channel: ...", ...
 *                                               (asterisk-java writes the keys in lower case: "action: Originate")
 *          a CLI command:                       "Command: <the command>"
 *
 * CLI, unix socket /var/run/asterisk.ctl: one connection per command. The command is one read (up to a
 * NUL if one comes); the answer is a banner line, the output lines and a "SOCKET_END" line, then close.
 *   agent login Agent/<a> in <chan>           -> "Log in ..."          + event Agentcallbacklogin
 *   agent logoff Agent/<a>                    -> "Logging out ..."     + event Agentcallbacklogoff
 *   queue add member <m> to <q> [penalty <p>] [as "<name>"] [state_interface <i>]
 *                                             -> "Added interface ..." + event QueueMemberAdded
 *   queue remove member <m> from <q>          -> "Removed interface ..." + event QueueMemberRemoved
 *   queue pause|unpause member <m> [in|queue <q>|all] [[reason] <r>]
 *                                             -> "paused interface ..." / "unpaused interface ..."
 *                                                + event QueueMemberPaused for each queue of the member
 *   show ...   -> the lines of the file /var/lib/asterisk-stub/cli/<command>, where <command> is the
 *              command with every run of characters other than [A-Za-z0-9.-] replaced by "_"
 *              (e.g. show_hints, show_channels_concise, show_channel_SIP_100-00000001); none if missing.
 *   anything else -> no output lines. Failures answer Asterisk's "Unable to ..." texts.
 *
 * Run: java stubs/AsteriskStub.java   (stubs/start does this; what it is asked is printed to stdout)
 */

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.net.StandardProtocolFamily.UNIX;

public class AsteriskStub {

    static final String CRLF = "\r\n";
    static final Path CTL = Paths.get(System.getProperty("cli.socket", "/var/run/asterisk.ctl"));
    static final Path CLI_DIR = Paths.get(System.getProperty("cli.dir", "/var/lib/asterisk-stub/cli"));

    /** A connected peer (AMI manager or control client) that blocks are written to. */
    static class Peer {
        final Socket socket;
        final OutputStream out;

        Peer(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        synchronized boolean send(String text) {
            try {
                out.write(text.getBytes(StandardCharsets.UTF_8));
                out.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    static final List<Peer> managers = new CopyOnWriteArrayList<>();
    static final List<Peer> controls = new CopyOnWriteArrayList<>();

    /** Logged-in agents: agent number -> login channel and login time (seconds). */
    static final Map<String, String[]> agents = new LinkedHashMap<>();

    /** Queue members: queue -> (location -> member). */
    static final Map<String, Map<String, Member>> queues = new LinkedHashMap<>();

    static class Member {
        String name;
        String penalty;
    }

    public static void main(String[] args) throws Exception {
        ServerSocket ami = new ServerSocket(Integer.getInteger("ami.port", 5038), 50, InetAddress.getLoopbackAddress());
        ServerSocket control = new ServerSocket(Integer.getInteger("control.port", 5039), 50, InetAddress.getLoopbackAddress());
        Files.deleteIfExists(CTL);
        ServerSocketChannel cli = ServerSocketChannel.open(UNIX);
        cli.bind(UnixDomainSocketAddress.of(CTL));
        CTL.toFile().setWritable(true, false);

        thread(() -> accept(ami, AsteriskStub::manager));
        thread(() -> accept(control, AsteriskStub::control));
        log("Asterisk stand-in: AMI 127.0.0.1:" + ami.getLocalPort() + ", control 127.0.0.1:" + control.getLocalPort()
                + ", CLI " + CTL + ", show files in " + CLI_DIR);
        while (true) {
            SocketChannel channel = cli.accept();
            thread(() -> cli(channel));
        }
    }

    interface Handler {
        void handle(Socket socket) throws IOException;
    }

    static void accept(ServerSocket server, Handler handler) {
        while (true) {
            try {
                Socket socket = server.accept();
                thread(() -> {
                    try (socket) {
                        handler.handle(socket);
                    } catch (IOException e) {
                        // the peer went away
                    }
                });
            } catch (IOException e) {
                log("accept: " + e.getMessage());
            }
        }
    }

    static void thread(Runnable runnable) {
        new Thread(runnable).start();
    }

    static synchronized void log(String text) {
        System.out.println(text);
        System.out.flush();
    }

    /** Writes a block to stdout and to every control client. */
    static void report(String block) {
        log(block.replace(CRLF, "\n").trim() + "\n");
        for (Peer peer : controls) {
            if (!peer.send(block)) {
                controls.remove(peer);
            }
        }
    }

    /** Sends an event block to every logged-in manager. */
    static void event(String block) {
        for (Peer peer : managers) {
            if (!peer.send(block)) {
                managers.remove(peer);
            }
        }
    }

    static String block(String... lines) {
        StringBuilder sb = new StringBuilder();
        for (String line : lines) {
            if (line != null) {
                sb.append(line).append(CRLF);
            }
        }
        return sb.append(CRLF).toString();
    }

    // ---------------------------------------------------------------- AMI

    static void manager(Socket socket) throws IOException {
        Peer peer = new Peer(socket);
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        peer.send("Asterisk Call Manager/1.1" + CRLF);
        String challenge = null;
        List<String> lines = new ArrayList<>();
        Map<String, String> fields = new LinkedHashMap<>();
        try {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.length() > 0) {
                    lines.add(line);
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        fields.putIfAbsent(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
                    }
                    continue;
                }
                if (lines.isEmpty()) {
                    continue;
                }
                String action = fields.getOrDefault("action", "");
                String id = fields.containsKey("actionid") ? "ActionID: " + fields.get("actionid") : null;
                switch (action.toLowerCase()) {
                    case "challenge":
                        challenge = String.valueOf(100000000 + new Random().nextInt(900000000));
                        peer.send(block("Response: Success", id, "Challenge: " + challenge));
                        break;
                    case "login":
                        if ("p2bsuper".equals(fields.get("username"))
                                && (fields.containsKey("key") ? challenge != null : fields.containsKey("secret"))) {
                            peer.send(block("Response: Success", id, "Message: Authentication accepted"));
                            managers.add(peer);
                            log("AMI: manager logged in from " + socket.getRemoteSocketAddress());
                        } else {
                            peer.send(block("Response: Error", id, "Message: Authentication failed"));
                        }
                        break;
                    case "coresettings":
                        peer.send(block("Response: Success", id, "AMIversion: 1.1", "AsteriskVersion: 13.38.3",
                                "SystemName: ", "CoreMaxCalls: 0", "CoreRunUser: asterisk", "CoreRunGroup: asterisk"));
                        break;
                    case "ping":
                        peer.send(block("Response: Pong", id));
                        break;
                    case "originate":
                    case "redirect":
                    case "hangup":
                        report(block(lines.toArray(new String[0])));
                        peer.send(block("Response: Success", id, "Message: " + action + " accepted"));
                        break;
                    default:
                        peer.send(block("Response: Error", id, "Message: Invalid/unknown command"));
                        break;
                }
                lines.clear();
                fields.clear();
            }
        } finally {
            managers.remove(peer);
        }
    }

    // ---------------------------------------------------------------- control port

    static void control(Socket socket) throws IOException {
        Peer peer = new Peer(socket);
        controls.add(peer);
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        List<String> lines = new ArrayList<>();
        try {
            String line;
            do {
                line = in.readLine();
                if (line != null && line.length() > 0) {
                    lines.add(line);
                } else if (!lines.isEmpty()) {
                    String block = block(lines.toArray(new String[0]));
                    log("relayed:\n" + block.replace(CRLF, "\n").trim() + "\n");
                    event(block);
                    lines.clear();
                }
            } while (line != null);
        } finally {
            controls.remove(peer);
        }
    }

    // ---------------------------------------------------------------- CLI

    static void cli(SocketChannel channel) {
        try (channel) {
            ByteBuffer buffer = ByteBuffer.allocate(8192);
            channel.read(buffer);
            String command = new String(buffer.array(), 0, buffer.position(), StandardCharsets.UTF_8);
            if (command.indexOf('\0') >= 0) {
                command = command.substring(0, command.indexOf('\0'));
            }
            command = command.trim();
            report(block("Command: " + command));
            OutputStream out = Channels.newOutputStream(channel);
            out.write(("Asterisk stand-in CLI" + "\n").getBytes(StandardCharsets.UTF_8));
            out.write(command(command));
            out.write("SOCKET_END\n".getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (IOException e) {
            log("CLI: " + e.getMessage());
        }
    }

    static final Pattern AGENT_LOGIN = Pattern.compile("agent login Agent/(\\S+) in (\\S+)");
    static final Pattern AGENT_LOGOFF = Pattern.compile("agent logoff Agent/(\\S+)( soft)?");
    static final Pattern QUEUE_ADD = Pattern.compile(
            "queue add member (\\S+) to (\\S+)(?: penalty (\\d+))?(?: as (\"[^\"]*\"|\\S+))?(?: state_interface (\\S+))?");
    static final Pattern QUEUE_REMOVE = Pattern.compile("queue remove member (\\S+) from (\\S+)");
    static final Pattern QUEUE_PAUSE = Pattern.compile(
            "queue (pause|unpause) member (\\S+)(?: (?:in|queue) (\\S+))?(?: (?:reason )?(.+))?");

    /** Runs a CLI command and gives its output lines. */
    static byte[] command(String command) throws IOException {
        Matcher m;
        if (command.startsWith("show ")) {
            Path file = CLI_DIR.resolve(command.replaceAll("[^A-Za-z0-9.-]+", "_"));
            if (!Files.isRegularFile(file)) {
                return new byte[0];
            }
            byte[] content = Files.readAllBytes(file);
            if (content.length == 0 || content[content.length - 1] == '\n') {
                return content;
            }
            byte[] ended = java.util.Arrays.copyOf(content, content.length + 1);
            ended[content.length] = '\n';
            return ended;
        }
        String output = "";
        synchronized (agents) {
            if ((m = AGENT_LOGIN.matcher(command)).matches()) {
                output = agentLogin(m.group(1), m.group(2));
            } else if ((m = AGENT_LOGOFF.matcher(command)).matches()) {
                output = agentLogoff(m.group(1));
            } else if ((m = QUEUE_ADD.matcher(command)).matches()) {
                output = queueAdd(m.group(1), m.group(2), m.group(3), m.group(4));
            } else if ((m = QUEUE_REMOVE.matcher(command)).matches()) {
                output = queueRemove(m.group(1), m.group(2));
            } else if ((m = QUEUE_PAUSE.matcher(command)).matches()) {
                output = queuePause(m.group(1).equals("pause"), m.group(2), m.group(3), m.group(4));
            }
        }
        return output.getBytes(StandardCharsets.UTF_8);
    }

    static String agentLogin(String agent, String chan) {
        agents.put(agent, new String[] {chan, String.valueOf(System.currentTimeMillis() / 1000)});
        event(block("Event: Agentcallbacklogin", "Privilege: agent,all", "Agent: " + agent, "Loginchan: " + chan));
        return "Agent " + agent + " Log in at " + chan + "\n";
    }

    static String agentLogoff(String agent) {
        String[] login = agents.remove(agent);
        if (login == null) {
            return "Agent " + agent + " is not logged in\n";
        }
        long logintime = System.currentTimeMillis() / 1000 - Long.parseLong(login[1]);
        event(block("Event: Agentcallbacklogoff", "Privilege: agent,all", "Agent: " + agent, "Loginchan: " + login[0],
                "Logintime: " + logintime, "Reason: CommandLogoff"));
        return "Logging out " + agent + "\n";
    }

    static String queueAdd(String location, String queue, String penalty, String name) {
        Map<String, Member> members = queues.computeIfAbsent(queue, q -> new LinkedHashMap<>());
        if (members.containsKey(location)) {
            return "Unable to add interface '" + location + "' to queue '" + queue + "': Already there\n";
        }
        Member member = new Member();
        member.name = name != null ? name.replace("\"", "") : location;
        member.penalty = penalty != null ? penalty : "0";
        members.put(location, member);
        event(block("Event: QueueMemberAdded", "Privilege: agent,all", "Queue: " + queue, "Location: " + location,
                "MemberName: " + member.name, "Membership: dynamic", "Penalty: " + member.penalty, "CallsTaken: 0",
                "LastCall: 0", "Status: 1", "Paused: 0"));
        return "Added interface '" + location + "' to queue '" + queue + "'\n";
    }

    static String queueRemove(String location, String queue) {
        Map<String, Member> members = queues.get(queue);
        Member member = members != null ? members.remove(location) : null;
        if (member == null) {
            return "Unable to remove interface '" + location + "' from queue '" + queue + "': Not there\n";
        }
        event(block("Event: QueueMemberRemoved", "Privilege: agent,all", "Queue: " + queue, "Location: " + location,
                "MemberName: " + member.name));
        return "Removed interface '" + location + "' from queue '" + queue + "'\n";
    }

    static String queuePause(boolean pause, String location, String queue, String reason) {
        boolean all = queue == null || queue.equals("all");
        reason = reason != null ? reason.trim() : null;
        String text = (pause ? "paused" : "unpaused") + " interface '" + location + "'"
                + (all ? "" : " in queue '" + queue + "'") + (reason != null ? " for reason '" + reason + "'" : "");
        boolean found = false;
        for (Map.Entry<String, Map<String, Member>> entry : queues.entrySet()) {
            Member member = entry.getValue().get(location);
            if (member == null || (!all && !entry.getKey().equals(queue))) {
                continue;
            }
            found = true;
            event(block("Event: QueueMemberPaused", "Privilege: agent,all", "Queue: " + entry.getKey(),
                    "Location: " + location, "MemberName: " + member.name, "Paused: " + (pause ? 1 : 0),
                    reason != null ? "Reason: " + reason : null));
        }
        return (found ? text : "Unable to " + (pause ? "pause" : "unpause") + text.substring(text.indexOf(" interface")))
                + "\n";
    }
}
