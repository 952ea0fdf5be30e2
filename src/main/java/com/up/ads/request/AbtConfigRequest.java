package com.up.ads.request;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.up.ads.tool.AdLog;
import com.up.ads.tool.DeviceInfoHelper;
import com.up.ads.tool.Helper;
import com.up.ads.tool.SpHelper;
import com.up.ads.tool.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The A/B config of a user: requested from the server and stored under this request's key, then read
 * back per placement.
 */
public class AbtConfigRequest {
    /**
     * This holds one request per stored key, guarded by the synchronized getInstance.
     */
    static final String ABT_URL = HttpUtils.SERVER + "/up/abt";
    private static final Map<String, AbtConfigRequest> sInstances = new HashMap<>();

    private final String key;

    private AbtConfigRequest(String key) {
        this.key = key;
    }

    /** A game's request (a user id) is kept where the game reads ("forcp"); the startup request (empty id) apart. */
    public static synchronized AbtConfigRequest getInstance(String key) {
        // Any non-empty id maps to "forcp", so all game requests share one stored config.
        key = TextUtils.isEmpty(key) ? "" : "forcp";
        AbtConfigRequest request = sInstances.get(key);
        if (request == null) {
            request = new AbtConfigRequest(key);
            sInstances.put(key, request);
        }
        return request;
    }

    /**
     * Requests the config of the user (the device's user id when the id is empty); the answer
     * replaces the stored one. A failure is shown as a toast when showErrorToast asks for it.
     */
    public void requestConfig(final Context context, String id, final boolean showErrorToast, int forcePriority, String cusgName,
                              String blackTag, int unitPrice, String[] placeConfigs) {
        final StringBuilder body = new StringBuilder();
        // Each value is URL-encoded. A null cusg or black tag is sent empty, and places go
        // comma-joined as one value.
        body.append("user=").append(Uri.encode(TextUtils.isEmpty(id) ? DeviceInfoHelper.getUserId(context) : id));
        body.append("&priority=").append(forcePriority);
        body.append("&cusg=").append(Uri.encode(cusgName == null ? "" : cusgName));
        body.append("&black_tag=").append(Uri.encode(blackTag == null ? "" : blackTag));
        body.append("&unit_price=").append(unitPrice);
        // With no place configs, the places field is left out entirely.
        if (placeConfigs != null) {
            body.append("&places=").append(Uri.encode(TextUtils.join(",", placeConfigs)));
        }
        Helper.runInHttpThreadPool(new Runnable() {
            @Override
            public void run() {
                String response = HttpUtils.request(ABT_URL, body.toString());
                try {
                    // This only checks that the answer parses as a JSON object. No answer, or
                    // anything else, leaves the stored config as it was.
                    new JSONObject(response);
                    SpHelper.putString(context, "abt_config_" + key, response);
                } catch (Throwable e) {
                    AdLog.debug("abtest request failed: " + response);
                    if (showErrorToast) {
                        // The toast is posted to the main thread because this runs on an HTTP pool
                        // thread.
                        Helper.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "A/B config request failed", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * The stored config of a placement, or null.
     */
    public JSONObject getConfig(Context context, String placement) {
        // Two instances never share a stored config, since each reads under its own key.
        String stored = SpHelper.getString(context, "abt_config_" + key);
        if (stored == null) {
            return null;
        }
        try {
            // A config without "placements" throws and gives null, and a missing placement also
            // gives null.
            return new JSONObject(stored).getJSONObject("placements").optJSONObject(placement);
        } catch (Throwable e) {
            return null;
        }
    }
}
