package com.jd.smartcloudmobilesdk.shopping.auth;

import com.jd.smartcloudmobilesdk.shopping.bean.AuthResultSend;
import com.jd.smartcloudmobilesdk.shopping.listener.NetDataHandler;

/**
 * A QR code whose authorisation the poller waits for, and who gets the result.
 */
public final class PendingAuth {
    final AuthResultSend authInfo;
    final NetDataHandler callback;
    volatile boolean finished = false;

    public PendingAuth(AuthResultSend authInfo, NetDataHandler callback) {
        this.authInfo = authInfo;
        this.callback = callback;
    }

    @Override
    public String toString() {
        return "PendingAuth{qrcode=" + authInfo.getUserQrcode() + ", expiresIn=" + authInfo.getExpiresIn()
                + ", finished=" + finished + "}";
    }
}
