package com.lanvezo.baseplayer.utils;

/**
 * Receives licence text, or an ErrorData where 503 means a connection failure.
 */
public interface NetApiInterface {
    void responseData(String data);

    void onFailure(ErrorData errorData);
    //错误处理。    <div align="left"><strong>503 网络错误</strong></div>
}
