package com.jd.smartcloudmobilesdk.shopping.listener;

/**
 * The answer of a shopping call: id 0 with the parsed answer (outParam) when the server answered, -1 with null
 * when the call failed. inParam is what was sent.
 */
public interface NetDataHandler {
    void netDataCallback(int id, Object inParam, Object outParam);
}
