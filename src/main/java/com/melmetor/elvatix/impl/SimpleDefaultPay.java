/*
 * Runs a simulated payment flow for the SDK. pay checks the PayParams fields, asks the server to
 * create an order, then shows the order number and price in a SimpleWindow. The window reports the
 * user's choice back through listener, which posts a pay notification on success and otherwise
 * reports cancel or failure through JJYXSDK.onPayResult. pay stores the params in mPayParams and
 * leaves its list of missing fields in mStringBuilder, and listener reads both, so pay must run
 * before the window's actions arrive. Results use 103 for success, 104 for cancel and -103 for
 * errors, and a non-zero server code is passed on unchanged.
 */
package com.melmetor.elvatix.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.melmetor.elvatix.JJYXSDK;
import com.melmetor.elvatix.bean.PayParams;
import com.melmetor.elvatix.bean.PayResult;
import com.google.gson.JsonObject;
import com.melmetor.elvatix.interfaces.IPay;
import com.melmetor.elvatix.net.Api;
import com.melmetor.elvatix.net.ApiService;
import com.melmetor.elvatix.utils.SDKTools;
import com.melmetor.elvatix.utils.rxjava.MyObserver;
import com.melmetor.elvatix.utils.rxjava.RxUtils;
import com.melmetor.elvatix.views.SimpleWindow;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SimpleDefaultPay implements IPay, SimpleWindow.ActionLisener {

    /**
     * One window instance is reused across payments; it shows both the order details and the
     * missing-field report.
     */
    SimpleWindow mSimpleWindow;
    /**
     * Set by pay and read later by listener when the window reports an action.
     */
    PayParams mPayParams;
    /**
     * Holds the missing-field report built by pay. Its header "缺少参数：\n" is 6 characters, so a
     * length of at most 6 means no field was missing. It starts empty, so before any pay call it
     * also counts as nothing missing.
     */
    StringBuilder mStringBuilder;

    /**
     * Binds the window to whichever Activity the SDK holds at construction time and registers this
     * object as the window's action listener.
     */
    public SimpleDefaultPay() {
        Activity context = JJYXSDK.getInstance().getContext();
        mSimpleWindow = new SimpleWindow(context);
        mSimpleWindow.setActionLisener(this);
        mStringBuilder = new StringBuilder();
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Reports support for any method name.
        return true;
    }

    /**
     * 获取订单号
     */
    private void createOrderId(final PayParams data) {
        // Only some of the checked fields are sent here. amount is the price as a decimal string,
        // for example 600 becomes "600", and plat is always "0".
        Map<String, String> params = new HashMap<>();

        final String appID = JJYXSDK.getInstance().getAppID();
        final Activity context = JJYXSDK.getInstance().getContext();
        params.put("appid", appID);
        params.put("uid", data.getUserID());
        params.put("cporder", data.getCporderID());
        params.put("sid", data.getServerId());
        params.put("amount", String.valueOf(data.getPrice()));
        params.put("item_id", data.getProductId());
        params.put("role_id", data.getRoleId());
        params.put("item_name", data.getProductName());
        params.put("extra", data.getExtension());

        params.put("plat", "0");
        params.put("devid", SDKTools.getAndroidId(context));
        params.put("version", JJYXSDK.getInstance().getSDKVersionCode());

        // The server reply arrives as a JsonObject and is re-parsed with org.json to read code,
        // msg and data.
        Api.getInstance().create(ApiService.class).createOrder(params)
                .compose(new RxUtils().<JsonObject>io_main())
                .subscribe(new MyObserver<JsonObject>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        JJYXSDK.getInstance().onPayResult(
                                new PayResult(-103, data.getCporderID(), "融合返回：" + e.getMessage()));
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        String json = jsonObject.toString();
                        try {
                            JSONObject reply = new JSONObject(json);
                            int code = reply.getInt("code");
                            String msg = reply.getString("msg");
                            // A non-zero code becomes the result code with the server's msg, and
                            // no window is shown. If code or msg is absent, getInt or getString
                            // throws, and the catch below reports -103.
                            if (code != 0) {
                                JJYXSDK.getInstance().onPayResult(
                                        new PayResult(code, data.getCporderID(), "融合:" + msg));
                                return;
                            }
                            JSONObject dataObj = reply.getJSONObject("data");
                            // optString yields "" when orderid is absent, so the window can still
                            // open with an empty order number.
                            String orderId = dataObj.optString("orderid");
                            data.setOrderID(orderId);

                            // For orderid "A1" and price 600, the text reads "订单号：A1\n支付金额:600分",
                            // with the price shown in 分, and the title is empty.
                            mSimpleWindow.showPay("", String.format("订单号：%s\n支付金额:%s分", data.getOrderID(), data.getPrice()));
                            mSimpleWindow.show();
                        } catch (Exception e) {
                            JJYXSDK.getInstance().onPayResult(
                                    new PayResult(-103, data.getCporderID(), "融合 获取订单解析Json出错"));
                        }
                    }
                });

    }

    private void payNotify(final PayParams data) {
        Map<String, String> params = new HashMap<>();

        // Sends only the order id that createOrderId stored into the params.
        params.put("orderid", data.getOrderID());

        Api.getInstance().create(ApiService.class).payNotify(params)
                .compose(new RxUtils().<JsonObject>io_main())
                .subscribe(new MyObserver<JsonObject>() {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        final String message = "融合返回：" + e.getMessage();
                        JJYXSDK.getInstance().onPayResult(
                                new PayResult(-103, data.getCporderID(), message));
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        String json = jsonObject.toString();
                        try {
                            JSONObject reply = new JSONObject(json);
                            int code = reply.getInt("code");
                            String msg = reply.getString("msg");
                            // A server code of 0 confirms the payment and is reported as 103. Any
                            // other code is reported as -103 with the server's msg.
                            if (code == 0) {
                                JJYXSDK.getInstance().onPayResult(
                                        new PayResult(103, data.getCporderID(), "融合:" + msg));
                            } else {
                                JJYXSDK.getInstance().onPayResult(
                                        new PayResult(-103, data.getCporderID(), "融合  msg==" + msg));
                            }
                        } catch (Exception e) {
                            JJYXSDK.getInstance().onPayResult(
                                    new PayResult(-103, data.getCporderID(), "融合 获取订单解析Json出错"));
                        }
                    }
                });

    }

    @Override
    public void listener(SimpleWindow.Action action) {
        switch (action) {
            case PAY_SUCCEED:
                //支付成功
                //根据自己实际情况相应逻辑
                if (mStringBuilder.length() <= 6) {
                    payNotify(mPayParams);
                }
                break;
            case PAY_CANCEL:
                // Cancel and failure are reported only when the params carry a merchant order id;
                // otherwise the action is silently dropped.
                if (!TextUtils.isEmpty(mPayParams.getCporderID())) {
                    JJYXSDK.getInstance().onPayResult(
                            new PayResult(104, mPayParams.getCporderID(), "融合返回支付取消"));
                }
                break;
            case PAY_FAIL:
                if (!TextUtils.isEmpty(mPayParams.getCporderID())) {
                    JJYXSDK.getInstance().onPayResult(
                            new PayResult(-103, mPayParams.getCporderID(), "融合模拟支付错误 真实情况可能是其他的错误码"));
                }
                break;
            case GO_PAY:
                // Refuses to open the pay view while fields are missing and shows a tip instead.
                if (mStringBuilder.length() > 6) {
                    JJYXSDK.getInstance().tip("支付缺少参数");
                    return;
                }
                // Switches the window to its pay view with an empty message before showing it
                // again.
                mSimpleWindow.showType(SimpleWindow.Type.PAY, "");
                mSimpleWindow.show();
                break;
        }

    }

    @Override
    public void pay(final PayParams data) {

        // Saved before validation so that listener can use the same params whatever the outcome.
        mPayParams = data;
        int buyNum = data.getBuyNum();
        int coinNum = data.getCoinNum();
        String extension = data.getExtension();
        String cporderID = data.getCporderID();
        long price = data.getPrice();
        String productDesc = data.getProductDesc();
        String productId = data.getProductId();
        String productName = data.getProductName();
        String roleId = data.getRoleId();
        String roleLevel = data.getRoleLevel();
        String roleName = data.getRoleName();
        String serverId = data.getServerId();
        String serverName = data.getServerName();
        long time = data.getTime();
        String userID = data.getUserID();
        // Clearing the builder keeps a previous call's missing list from carrying into this check.
        mStringBuilder.setLength(0);
        mStringBuilder.append("缺少参数：\n");
        // Numeric fields must be positive. String fields fail when TextUtils.isEmpty is true,
        // which covers both null and "". Each failure appends its field name and a newline.
        if (buyNum <= 0) {
            mStringBuilder.append("buyNum").append("\n");
        }
        if (coinNum <= 0) {
            mStringBuilder.append("coinNum").append("\n");
        }
        if (TextUtils.isEmpty(extension)) {
            mStringBuilder.append("extension").append("\n");
        }
        if (TextUtils.isEmpty(roleLevel)) {
            mStringBuilder.append("roleLevel").append("\n");
        }
        if (TextUtils.isEmpty(roleName)) {
            mStringBuilder.append("roleName").append("\n");
        }
        if (TextUtils.isEmpty(cporderID)) {
            mStringBuilder.append("cporderID").append("\n");
        }
        if (price <= 0) {
            mStringBuilder.append("price").append("\n");
        }
        if (TextUtils.isEmpty(productDesc)) {
            mStringBuilder.append("productDesc").append("\n");
        }
        if (TextUtils.isEmpty(productId)) {
            mStringBuilder.append("productId").append("\n");
        }
        if (TextUtils.isEmpty(productName)) {
            mStringBuilder.append("productName").append("\n");
        }
        if (TextUtils.isEmpty(roleId)) {
            mStringBuilder.append("roleId").append("\n");
        }
        if (TextUtils.isEmpty(serverId)) {
            mStringBuilder.append("serverId").append("\n");
        }
        if (time <= 0) {
            mStringBuilder.append("time").append("\n");
        }
        if (TextUtils.isEmpty(userID)) {
            mStringBuilder.append("userID").append("\n");
        }
        if (TextUtils.isEmpty(serverName)) {
            mStringBuilder.append("serverName").append("\n");
        }
        // If everything is filled, the builder stays at length 6 and the order is created. If only
        // price is missing, it reads "缺少参数：\nprice\n" at length 12, and the window lists the
        // missing field instead.
        if (mStringBuilder.length() <= 6) {
            createOrderId(mPayParams);
            return;
        }
        //常规 校验失败
        mSimpleWindow.showPay("支付数据缺少   " + mStringBuilder.toString(), "");
        mSimpleWindow.show();
    }

}
