/*
 * Callers can query isSupportMethod with a method name before invoking pay.
 */
package com.melmetor.elvatix.interfaces;

import com.melmetor.elvatix.bean.PayParams;

/**
 * 支付插件
 */
public interface IPay {
    boolean isSupportMethod(String methodName);

    void pay(PayParams data);
}
