package com.jd.smartcloudmobilesdk.net;

/**
 * The answer of a request: the body on success, the reason on failure. Called on a network thread.
 */
public interface ResponseCallback {
    void onFailure(String response);

    void onSuccess(String response);
}
