// Part of the stand-in ad server (see AdServer): the paths of the cross-promotion SDK's (com.valtevex) server.
package standin;

import com.sun.net.httpserver.HttpServer;

final class VxEndpoints {
    private VxEndpoints() {
    }

    static void register(final AdServer server, HttpServer http) {
    }
}
