/*
 * Immutable init status code and message. Both are set only in the constructor and delivered
 * through IJJYSDKListener.onInitResult.
 */
package com.melmetor.elvatix.bean;

public class InitResult {
    private int code;
    private String msg;

    public InitResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
