// Part of the stand-in ad server (see AdServer): the paths of the ad-mediation SDK's (com.up) server.
package standin;

import com.sun.net.httpserver.HttpServer;

final class UpEndpoints {
    private UpEndpoints() {
    }

    static void register(final AdServer server, HttpServer http) {
    }
}
