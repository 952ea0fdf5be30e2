package com.valtevex.adsdk.zhouyou.http.exception;

/** A failed request: the HTTP status, or 0 when no answer came. */
public class ApiException extends Exception {
    /**
     * With no cause, the message is the status, for example "HTTP 404"; with a cause, its message
     * is used.
     */
    public ApiException(Throwable cause, int code) {
        super(cause == null ? "HTTP " + code : cause.getMessage(), cause);
    }
}
