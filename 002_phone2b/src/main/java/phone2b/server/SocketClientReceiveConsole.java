/*
 * Handles console clients, whose one recognized action is "Command". The command text is matched
 * ignoring case and either answers a ping or turns one of MyLogger's SOCKET, FILE or STDOUT debug
 * outputs on or off. Each reply carries MyLogger's class name as its action and a message. It is
 * broadcast through the server of this socket's type, not queued for this client alone. Other
 * actions are ignored.
 */
package phone2b.server;

import org.json.JSONObject;

import phone2b.types.MyLoggerType;

public class SocketClientReceiveConsole extends SocketClientReceive {

    /**
     * @param socketClient (SocketClient) instancia do socket cliente conectado com o server.
     */
    public SocketClientReceiveConsole(SocketClient socketClient) {
        super(socketClient);
    }


    /**
     * Com base na ação recebida do cliente executa o comando correspondente.
     * @param action (Ex: Command)
     * @param data JSONOBJECT com todas as variaveis necessarias para a ação.
     */
    @Override
    public void OnData(String action, JSONObject data) {

        switch(action) {
            case "Command":
                checkCommand(data, action);
                break;
        }
    }

    /**
     * Realizar a ação desejada pelo usuário no servidor
     * @param data DATA
     * @param action ACTION
     */
    private void checkCommand(JSONObject data, String action) {

        // A missing "command" key makes data.get throw a JSONException before any reply is built.
        String command = data.get("command").toString();
        JSONObject envio = new JSONObject();
        // Every reply, including the one for an unknown command, uses the fully qualified MyLogger
        // class name as its action field.
        envio.put("action", phone2b.util.MyLogger.class.getName());

        JSONObject dt = new JSONObject();

        // Only letter case is normalized, so the spacing must match exactly. "Debug Socket On"
        // matches, but "debug  socket on" with two spaces falls to the default.
        switch(command.toLowerCase()){
            case "ping":
                dt.put("message", "Pong");
                envio.put("data", dt);
                SocketServerFactory.get(this.getSocketClient().getSocketServer().getServerType()).send(envio.toString());
                break;
            case "debug socket on":
                // Each on/off pair calls setDebug or removeDebug with a single MyLoggerType, then
                // broadcasts a fixed confirmation text.
                phone2b.util.MyLogger.setDebug(MyLoggerType.SOCKET);
                dt.put("message", "Debug socket is enabled!");
                envio.put("data", dt);
                SocketServerFactory.get(this.getSocketClient().getSocketServer().getServerType()).send(envio.toString());
                break;
            case "debug file on":
                phone2b.util.MyLogger.setDebug(MyLoggerType.FILE);
                dt.put("message", "Debug file is enabled!");
                envio.put("data", dt);
                SocketServerFactory.get(this.getSocketClient().getSocketServer().getServerType()).send(envio.toString());
                break;
            case "debug stdout on":
                phone2b.util.MyLogger.setDebug(MyLoggerType.STDOUT);
                dt.put("message", "Debug stdout is enabled!");
                envio.put("data", dt);
                SocketServerFactory.get(this.getSocketClient().getSocketServer().getServerType()).send(envio.toString());
                break;
            case "debug socket off":
                phone2b.util.MyLogger.removeDebug(MyLoggerType.SOCKET);
                dt.put("message", "Debug socket is disabled!");
                envio.put("data", dt);
                SocketServerFactory.get(this.getSocketClient().getSocketServer().getServerType()).send(envio.toString());
                break;
            case "debug file off":
                phone2b.util.MyLogger.removeDebug(MyLoggerType.FILE);
                dt.put("message", "Debug file is disabled!");
                envio.put("data", dt);
                SocketServerFactory.get(this.getSocketClient().getSocketServer().getServerType()).send(envio.toString());
                break;
            case "debug stdout off":
                phone2b.util.MyLogger.removeDebug(MyLoggerType.STDOUT);
                dt.put("message", "Debug stdout is disabled!");
                envio.put("data", dt);
                SocketServerFactory.get(this.getSocketClient().getSocketServer().getServerType()).send(envio.toString());
                break;
            default:
                // An unrecognized command still gets a reply, "Command not found", through the
                // same broadcast.
                dt.put("message", "Command not found");
                envio.put("data", dt);
                SocketServerFactory.get(this.getSocketClient().getSocketServer().getServerType()).send(envio.toString());
        }

        return;
    }


}
