/*
 * A generic wrapper for server replies. Its fields have no setters, so only reflection-based
 * parsing such as Gson fills them. isSuccess is true only for code 0, which is also the default
 * when a reply omits code.
 */
package com.melmetor.elvatix.bean.api;

/**
 * 融合服务器通用返回 {"code":0,"message":"...","data":...}
 */
public class BaseResponse<T> {
    private int code;
    private String message;
    private T data;

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
