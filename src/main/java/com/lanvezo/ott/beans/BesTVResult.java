package com.lanvezo.ott.beans;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

/**
 * Result of a data or gateway call. retCode is the outcome (0 = success), resultCode and resultMsg
 * what the server answered, obj the raw HTTP result (a BesTVHttpResult) and resultObj the parsed
 * data (an entity).
 */
public class BesTVResult<T> {

    public static final int RET_OK = 0;
    public static final int RET_EXCEPTION = -1;
    public static final int RET_NET_ERROR = -2;
    public static final int RET_SERVER_ERROR = -3;
    public static final int RET_PARSE_ERROR = -4;

    private int retCode = RET_OK;
    private int resultCode;
    private String resultMsg;
    private Object obj;
    private T resultObj;

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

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

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public T getResultObj() {
        return resultObj;
    }

    @SuppressWarnings("unchecked")
    public void setResultObj(Object resultObj) {
        this.resultObj = (T) resultObj;
    }

    public boolean isSuccessed() {
        return retCode == RET_OK;
    }

    /** The state of a call that threw before any answer came. */
    public void setExceptionReturn() {
        retCode = RET_EXCEPTION;
        resultCode = RET_EXCEPTION;
        resultMsg = "exception";
        obj = null;
        resultObj = null;
    }

    /**
     * Takes over the outcome of an HTTP result and fills target (an entity already made by the
     * caller) from the answer's body: the "Response"/"Body" object of the JSON when there is one,
     * else the whole JSON object. target becomes resultObj.
     */
    public void convert(BesTVHttpResult httpResult, final Object target) {
        obj = httpResult;
        if (httpResult == null) {
            setExceptionReturn();
            return;
        }
        resultCode = httpResult.getResultCode();
        resultMsg = httpResult.getResultMsg();
        if (httpResult.getResultCode() != BesTVHttpResult.RESULT_OK || !(httpResult.getObj() instanceof String)) {
            retCode = RET_SERVER_ERROR;
            return;
        }
        try {
            JsonElement body = bodyOf((String) httpResult.getObj());
            if (target != null && body != null) {
                Gson gson = new GsonBuilder().registerTypeAdapter(target.getClass(), new InstanceCreator<Object>() {
                    @Override
                    public Object createInstance(Type type) {
                        return target;
                    }
                }).create();
                gson.fromJson(body, target.getClass());
            }
            retCode = RET_OK;
            setResultObj(target);
        } catch (Exception e) {
            retCode = RET_PARSE_ERROR;
            resultMsg = String.valueOf(e.getMessage());
        }
    }

    /** The data part of an OTT server answer: Response.Body when present, else the whole object. */
    public static JsonElement bodyOf(String json) {
        JsonElement root = new JsonParser().parse(json);
        if (root != null && root.isJsonObject()) {
            JsonObject o = root.getAsJsonObject();
            if (o.has("Response") && o.get("Response").isJsonObject()) {
                JsonObject response = o.getAsJsonObject("Response");
                return response.has("Body") ? response.get("Body") : response;
            }
        }
        return root;
    }

    @Override
    public String toString() {
        return "BesTVResult{retCode=" + retCode + ", resultCode=" + resultCode + ", resultMsg=" + resultMsg
                + ", obj=" + obj + ", resultObj=" + resultObj + "}";
    }
}
