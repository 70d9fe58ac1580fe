/*
 * Immutable logout status code and message. Both are set only in the constructor and delivered
 * through IJJYSDKListener.cpLogout.
 */
package com.melmetor.elvatix.bean;

public class LogoutResult {
    private int code;
    private String msg;

    public LogoutResult(int code, String msg) {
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
