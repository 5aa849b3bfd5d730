package com.lanvezo.ott.intf;

import com.lanvezo.ott.qos.logs.QosLog;

/**
 * Sends QoS (usage statistics) logs.
 */
public interface IQosManagerProxy {
    void send(QosLog log);

    /**
     * Records that a key page was entered; enterTime is in seconds.
     */
    void sendPageVisitedPathStr(String enterTime, String pageName);
}
