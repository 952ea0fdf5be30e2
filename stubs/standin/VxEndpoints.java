// Part of the stand-in ad server (see AdServer): the paths of the cross-promotion SDK's (com.valtevex) server.
// Answers from data/vx: apps.json (each app's secret and placements), ads.json (the ads and which
// placements serve them) and the creative files under files/. Requests are checked against the
// app's secret as CustomSignInterceptor signs them.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

final class VxEndpoints {
    private static final File FILES = new File(AdServer.DATA, "vx/files");

    private VxEndpoints() {
    }

    static void register(final AdServer server, HttpServer http) {
        http.createContext("/start", api(server, new Api() {
            @Override
            public String answer(JsonObject app, Map<String, String> form, String base) {
                JsonObject config = new JsonObject();
                config.add("placements", app.get("placements"));
                return config.toString();
            }
        }));
        http.createContext("/getad", api(server, new Api() {
            @Override
            public String answer(JsonObject app, Map<String, String> form, String base) throws IOException {
                JsonObject data = JsonParser.parseString(AdServer.readData("vx/ads.json")).getAsJsonObject();
                JsonArray ads = new JsonArray();
                JsonArray cids = data.getAsJsonObject("byPlacement").getAsJsonArray(form.get("pid"));
                if (cids == null) {
                    return ads.toString();
                }
                for (JsonElement cid : cids) {
                    for (JsonElement e : data.getAsJsonArray("ads")) {
                        JsonObject ad = e.getAsJsonObject();
                        if (ad.get("cid").getAsString().equals(cid.getAsString())) {
                            ad = ad.deepCopy();
                            ad.addProperty("file", base + "/vx/files/" + ad.get("file").getAsString());
                            JsonObject banner = ad.getAsJsonObject("ctabanner");
                            banner.addProperty("icon", base + "/vx/files/" + banner.get("icon").getAsString());
                            // an install link given as a bare file name (an apk) is served from files/ too
                            if (!banner.get("installURL").getAsString().contains("://")) {
                                banner.addProperty("installURL", base + "/vx/files/" + banner.get("installURL").getAsString());
                            }
                            ads.add(ad);
                        }
                    }
                }
                return ads.toString();
            }
        }));
        for (String path : new String[]{"/imp", "/clk", "/inst", "/log", "/hb", "/like", "/unlike", "/exit", "/dt"}) {
            http.createContext(path, api(server, new Api() {
                @Override
                public String answer(JsonObject app, Map<String, String> form, String base) {
                    return "{\"code\":0}";
                }
            }));
        }
        http.createContext("/vx/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                server.take(ex);
                File file = new File(FILES, ex.getRequestURI().getPath().substring("/vx/files/".length()));
                if (!file.isFile() || !file.getParentFile().equals(FILES)) {
                    AdServer.send(ex, 404, new byte[0], "text/plain");
                    return;
                }
                AdServer.send(ex, 200, Files.readAllBytes(file.toPath()), "application/octet-stream");
            }
        });
    }

    private interface Api {
        /** The answer to a signed request from app, whose form fields are given; base is the server's URL. */
        String answer(JsonObject app, Map<String, String> form, String base) throws IOException;
    }

    private static HttpHandler api(final AdServer server, final Api api) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> form = AdServer.form(server.take(ex));
                Map<String, String> query = AdServer.query(ex);
                JsonObject apps = JsonParser.parseString(AdServer.readData("vx/apps.json")).getAsJsonObject();
                String appId = query.get("appid");
                JsonObject app = appId == null || !apps.has(appId) ? null : apps.getAsJsonObject(appId);
                if (app == null || !md5(ex.getRequestURI().getRawPath() + appId + query.get("ts") + app.get("secret").getAsString()).equals(query.get("sign"))) {
                    AdServer.send(ex, 403, "{\"code\":403}");
                    return;
                }
                AdServer.send(ex, 200, api.answer(app, form, "http://" + ex.getRequestHeaders().getFirst("Host")));
            }
        };
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
