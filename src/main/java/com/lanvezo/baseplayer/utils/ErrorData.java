/*
 * A pair of error code and message, built directly or parsed by Gson.
 */
package com.lanvezo.baseplayer.utils;

public class ErrorData {
    public String errorCode;
    //错误码

    public String message;
    //错误描述

    public ErrorData(String code, String msg) {
        this.errorCode = code;
        this.message = msg;
    }
}
