package com.up.ads.request;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.up.ads.UPAdsSdk;
import com.up.ads.request.callback.Callback;
import com.up.ads.tool.DeviceInfoHelper;
import com.up.ads.tool.Helper;
import com.up.ads.tool.http.HttpUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The zone lookup and the server auction.
 */
public class AuctionRequester {
    static final String IP_LOCATION_URL = HttpUtils.SERVER + "/up/ip_location";
    static final String AUCTION_URL = HttpUtils.SERVER + "/up/auction";

    /**
     * Asks the server whether the device is abroad (true) or at home (false); answers on the main
     * thread.
     */
    public static void requestIpLocation(final Callback<Boolean> callback) {
        // The country is read on the caller's thread before the request goes out.
        final String country = DeviceInfoHelper.getCountry(UPAdsSdk.getContext());
        Helper.runInHttpThreadPool(new Runnable() {
            @Override
            public void run() {
                String response = HttpUtils.request(IP_LOCATION_URL + "?country=" + Uri.encode(country), null);
                try {
                    // A null or unparsable answer, or one without "foreign", ends in onFailed.
                    final boolean foreign = new JSONObject(response).getBoolean("foreign");
                    Helper.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(foreign);
                        }
                    });
                } catch (final Exception e) {
                    Helper.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(e);
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends the request ids of the loaded ads; the server answers with them ranked by its bids, as
     * the text {"d":[...]}.
     */
    public static void requestAuction(Context context, final ArrayList<String> requestIds, final Callback callback) {
        Helper.runInHttpThreadPool(new Runnable() {
            @Override
            public void run() {
                String response = HttpUtils.request(AUCTION_URL, "ids=" + Uri.encode(TextUtils.join(",", requestIds)));
                // Only a missing response fails here. Any text, even a bad one, goes to onSuccess.
                if (response == null) {
                    callback.onFailed(new Exception("auction request failed"));
                } else {
                    callback.onSuccess(response);
                }
            }
        });
    }
}
