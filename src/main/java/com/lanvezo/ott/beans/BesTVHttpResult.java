package com.lanvezo.ott.beans;

/**
 * One HTTP exchange with an OTT server: the request, the HTTP status, the body text (obj) and the
 * outcome code (0 = answered, negative = the request failed or the server answered an error).
 */
public class BesTVHttpResult {

    public static final int RESULT_OK = 0;
    public static final int RESULT_NET_ERROR = -1;
    public static final int RESULT_HTTP_ERROR = -2;
    public static final int RESULT_SERVER_ERROR = -3;

    private int resultCode = RESULT_NET_ERROR;
    private String resultMsg;
    private int statusCode;
    private String requestUrl;
    private String requestParam;
    private long requestTime;
    private long reponseTime;
    private Object obj;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getRequestParam() {
        return requestParam;
    }

    public void setRequestParam(String requestParam) {
        this.requestParam = requestParam;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public long getReponseTime() {
        return reponseTime;
    }

    public void setReponseTime(long reponseTime) {
        this.reponseTime = reponseTime;
    }

    /** The body text of the answer (a JSON string), or null when nothing came back. */
    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    @Override
    public String toString() {
        return "BesTVHttpResult{resultCode=" + resultCode + ", resultMsg=" + resultMsg
                + ", statusCode=" + statusCode + ", requestUrl=" + requestUrl
                + ", requestParam=" + requestParam + ", usedTime=" + (reponseTime - requestTime)
                + ", obj=" + obj + "}";
    }
}
