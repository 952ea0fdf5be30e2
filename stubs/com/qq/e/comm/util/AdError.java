// Stand-in for the GDT (Tencent) ad SDK (not served): a load error.
package com.qq.e.comm.util;

/**
 * Carries only a message; GDT's AdError also gives a code through getErrorCode.
 */
public class AdError {
    private final String msg;

    public AdError(String msg) {
        this.msg = msg;
    }

    public String getErrorMsg() {
        return msg;
    }
}
