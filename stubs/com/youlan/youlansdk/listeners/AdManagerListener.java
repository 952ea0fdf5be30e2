// Stand-in for the Youlan ad SDK (not served): the result of init.
package com.youlan.youlansdk.listeners;

public interface AdManagerListener {
    void initSuccess();

    void initFailed();
}
