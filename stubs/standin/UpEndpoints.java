// Part of the stand-in ad server (see AdServer): the paths of the ad-mediation SDK's (com.up) server.
// Data in data/up: config/<app>.json (the config per app), zones.json (home countries),
// eu.json (EU countries), abt.json (A/B groups), bids.json (auction bids per network).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class UpEndpoints {
    /** The privacy status each user reported, by user id. */
    static final Map<String, Integer> PRIVACY = new ConcurrentHashMap<>();

    private UpEndpoints() {
    }

    static void register(final AdServer server, HttpServer http) {
        // Zone: abroad unless the request's country is a home country.
        http.createContext("/up/ip_location", handle(ex -> {
            server.take(ex);
            String country = AdServer.query(ex).getOrDefault("country", "");
            boolean home = contains(new JSONObject(AdServer.readData("up/zones.json")).getJSONArray("domestic"), country);
            AdServer.send(ex, 200, new JSONObject().put("country", country).put("foreign", !home).toString());
        }));
        // The config of the app named in the request.
        http.createContext("/up/config", handle(ex -> {
            server.take(ex);
            String app = AdServer.query(ex).getOrDefault("app", "");
            File file = new File(AdServer.DATA, "up/config/" + app + ".json");
            if (app.isEmpty() || app.contains("/") || !file.isFile()) {
                AdServer.send(ex, 404, "{\"error\":\"no config for app\"}");
            } else {
                AdServer.send(ex, 200, AdServer.readData("up/config/" + app + ".json"));
            }
        }));
        // A/B config per user: the user's group (by the hash of the id), its placements, only the
        // asked ones when the request names some.
        http.createContext("/up/abt", handle(ex -> {
            Map<String, String> form = AdServer.form(server.take(ex));
            String user = form.getOrDefault("user", "");
            if (user.isEmpty()) {
                AdServer.send(ex, 400, "{\"error\":\"no user\"}");
                return;
            }
            JSONArray groups = new JSONObject(AdServer.readData("up/abt.json")).getJSONArray("groups");
            JSONObject group = groups.getJSONObject(Math.floorMod(user.hashCode(), groups.length()));
            JSONObject placements = group.getJSONObject("placements");
            String places = form.getOrDefault("places", "");
            if (!places.isEmpty()) {
                JSONObject asked = new JSONObject();
                for (String place : places.split(",")) {
                    if (placements.has(place)) {
                        asked.put(place, placements.get(place));
                    }
                }
                placements = asked;
            }
            AdServer.send(ex, 200, new JSONObject().put("user", user).put("group", group.getString("name"))
                    .put("placements", placements).toString());
        }));
        // EU user: from the request's country.
        http.createContext("/up/privacy/eu", handle(ex -> {
            server.take(ex);
            String country = AdServer.query(ex).getOrDefault("country", "");
            boolean eu = contains(new JSONObject(AdServer.readData("up/eu.json")).getJSONArray("eu"), country);
            AdServer.send(ex, 200, new JSONObject().put("country", country).put("eu", eu).toString());
        }));
        // The user's privacy answer, kept per user.
        http.createContext("/up/privacy/report", handle(ex -> {
            Map<String, String> form = AdServer.form(server.take(ex));
            String user = form.getOrDefault("user", "");
            int status;
            try {
                status = Integer.parseInt(form.getOrDefault("status", ""));
            } catch (NumberFormatException e) {
                status = -1;
            }
            if (user.isEmpty() || status < 0 || status > 2) {
                AdServer.send(ex, 400, "{\"error\":\"user and status 0-2 needed\"}");
                return;
            }
            PRIVACY.put(user, status);
            AdServer.send(ex, 200, new JSONObject().put("user", user).put("status", status).toString());
        }));
        // Auction: the request ids ("platform-id") ranked by their network's bid, highest first;
        // ids of networks without a bid are left out.
        http.createContext("/up/auction", handle(ex -> {
            Map<String, String> form = AdServer.form(server.take(ex));
            JSONObject bids = new JSONObject(AdServer.readData("up/bids.json"));
            String[] ids = form.getOrDefault("ids", "").split(",");
            JSONArray ranked = new JSONArray();
            Arrays.stream(ids)
                    .filter(id -> bids.has(platform(id)))
                    .sorted((a, b) -> Double.compare(bids.optDouble(platform(b)), bids.optDouble(platform(a))))
                    .forEach(ranked::put);
            AdServer.send(ex, 200, new JSONObject().put("d", ranked).toString());
        }));
        // The app's review status (TEST, PENDING, APPROVED) for the debug screens, from status.json
        // (per platform, per package); code 404 for an app the data doesn't know.
        http.createContext("/app/status", handle(ex -> {
            server.take(ex);
            Map<String, String> query = AdServer.query(ex);
            JSONObject apps = new JSONObject(AdServer.readData("up/status.json")).optJSONObject(query.getOrDefault("platform", ""));
            String status = apps == null ? null : apps.optString(query.getOrDefault("package_name", ""), null);
            AdServer.send(ex, 200, status == null ? "{\"code\":404}"
                    : new JSONObject().put("code", 200).put("data", new JSONObject().put("status", status)).toString());
        }));
    }

    interface Body {
        void answer(HttpExchange ex) throws Exception;
    }

    /** A path's handler; a failure while answering is a 500. */
    private static HttpHandler handle(Body body) {
        return ex -> {
            try {
                body.answer(ex);
            } catch (Exception e) {
                AdServer.send(ex, 500, "{\"error\":\"" + e.getClass().getSimpleName() + "\"}");
            }
        };
    }

    private static String platform(String requestId) {
        int dash = requestId.indexOf('-');
        return dash < 0 ? requestId : requestId.substring(0, dash);
    }

    private static boolean contains(JSONArray array, String value) throws Exception {
        for (int i = 0; i < array.length(); i++) {
            if (array.getString(i).equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }
}
