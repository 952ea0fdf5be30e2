package com.up.ads.unity;

/**
 * Sends a message to the game: function, message and the placement (cpadsid).
 */
public interface PolyProxyCallback {
    /**
     * message is "" for events that carry no text, and cpadsid is "" for the video load events.
     */
    void invokeUnitySendMessage(String function, String message, String cpadsid);
}
