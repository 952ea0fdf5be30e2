package com.up.ads.adapter;

/**
 * The answer of an adapter's bid for the server auction.
 */
public interface CallAuctionListener {
    void onSuccess(String requestId, AdPlatformAdapter adapter);

    /**
     * Both carry the bid's request id and the adapter that made it.
     */
    void onFail(String requestId, AdPlatformAdapter adapter);
}
