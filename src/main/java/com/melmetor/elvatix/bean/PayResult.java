/*
 * Payment outcome delivered through IJJYSDKListener.onPayResult. code and msg are fixed at
 * construction, while orderID can still be changed afterwards.
 */
package com.melmetor.elvatix.bean;

public class PayResult {
    private int code;
    private String orderID;
    private String msg;

    public PayResult(int code, String orderID) {
        this.code = code;
        this.orderID = orderID;
    }

    public PayResult(int code, String orderID, String msg) {
        // The two-argument path leaves msg null.
        this(code, orderID);
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        // Null fields print as the text "null".
        return "PayResult{code=" + code + ", orderID=" + orderID + ", msg=" + msg + "}";
    }
}
