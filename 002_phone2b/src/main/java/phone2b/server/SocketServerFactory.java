/*
 * Keeps one SocketServer per ServerType in a static map. add registers a server, replacing any
 * earlier one of the same type, and returns its argument; get returns the registered server or
 * null.
 */
package phone2b.server;

import java.util.HashMap;

import phone2b.types.ServerType;

public class SocketServerFactory {
    private static final HashMap<ServerType, SocketServer> serverSockHashMap = new HashMap<>();

    public static SocketServer get(ServerType serverType) {
        if(!serverSockHashMap.containsKey(serverType))
            return null;
        return serverSockHashMap.get(serverType);
    }

    public static SocketServer add(SocketServer socketServer) {
        serverSockHashMap.put(socketServer.getServerType(), socketServer);
        return socketServer;
    }
}
