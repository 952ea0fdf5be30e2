package com.up.ads.adapter;

import com.up.ads.adapter.common.AffInfo;
import com.up.ads.manager.load.LoadCallback;

import java.util.UUID;

/**
 * One network's full-screen ad for one config entry (affInfo): AdLoaderPool loads it and keeps it
 * until it is shown. Each load gets a new request id, which the server auction ranks.
 */
public abstract class AdPlatformAdapter {
    protected AffInfo affInfo;
    protected BaseAdListener adListener;
    private CallAuctionListener callAuctionListener;
    /**
     * Set once when the adapter is built, so one instance always returns the same id.
     */
    private final String requestId = UUID.randomUUID().toString();
    private int peekType;

    public abstract boolean isReady();

    public abstract void show();

    public abstract void destroy();

    public abstract String getType();

    public abstract void load(LoadCallback callback);

    public abstract void recycleForPreload();

    public abstract void restoreForPreload();

    public void setAffInfo(AffInfo affInfo) {
        this.affInfo = affInfo;
    }

    public AffInfo getAffInfo() {
        return affInfo;
    }

    public void setAdListener(BaseAdListener listener) {
        this.adListener = listener;
    }

    /**
     * The id of the current load, "platform-uuid".
     */
    public String getRequestId() {
        // E.g. type "admob" gives "admob-" followed by the UUID.
        return getType() + "-" + requestId;
    }

    /**
     * Whether this network bids in the server auction; none does unless its adapter says so.
     */
    public boolean isAuctionSupported() {
        return false;
    }

    public Object getAuctionParams() {
        return getRequestId();
    }

    /**
     * Enters the loaded ad in the auction under its request id.
     */
    public void callAuction(Object params) {
        // Without a listener the bid goes nowhere; this base version never calls onFail.
        if (callAuctionListener != null) {
            callAuctionListener.onSuccess(getRequestId(), this);
        }
    }

    public void setCallAuctionListener(CallAuctionListener listener) {
        this.callAuctionListener = listener;
    }

    /**
     * How peek chose this ad: 1 by auction, 2 by show order, 3 by list order.
     */
    public void setPeekType(int peekType) {
        this.peekType = peekType;
    }

    public boolean isAvailable() {
        // Available only once setAffInfo has given it a non-null config entry.
        return affInfo != null;
    }

    /**
     * The kind of creative; 0 when the network doesn't say.
     */
    public int getResType() {
        // Networks that know their creative type override this.
        return 0;
    }

    public void beforeShow() {
    }
}
