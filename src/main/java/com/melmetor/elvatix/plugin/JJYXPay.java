/*
 * Sends a game's payment request to a pay plugin. The plugin comes from PluginFactory, or
 * SimpleDefaultPay when none loads. init must run first; until then isSupport returns false and
 * pay only logs and returns. A default plugin gets the parameters straight away. Any other plugin
 * is paid only after createOrderId has had the server create an order and filled in the order id
 * and extend values. Every failure on that route is reported through JJYXSDK.onPayResult, never
 * thrown.
 */
package com.melmetor.elvatix.plugin;

import android.app.Activity;
import android.text.TextUtils;

import com.melmetor.elvatix.JJYXSDK;
import com.melmetor.elvatix.PluginFactory;
import com.melmetor.elvatix.bean.PayParams;
import com.melmetor.elvatix.bean.PayResult;
import com.melmetor.elvatix.bean.UToken;
import com.google.gson.JsonObject;
import com.melmetor.elvatix.impl.SimpleDefaultPay;
import com.melmetor.elvatix.interfaces.IPay;
import com.melmetor.elvatix.net.Api;
import com.melmetor.elvatix.net.ApiService;
import com.melmetor.elvatix.utils.Logs;
import com.melmetor.elvatix.utils.SDKTools;
import com.melmetor.elvatix.utils.rxjava.MyObserver;
import com.melmetor.elvatix.utils.rxjava.RxUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 支付类
 */
public class JJYXPay {

    private static JJYXPay instance = null;

    /**
     * Stays null until init runs. Every public method checks it before use.
     */
    private IPay payPlugin;

    private JJYXPay() {
    }

    public static JJYXPay getInstance() {
        if (instance == null) {
            instance = new JJYXPay();
        }
        return instance;
    }

    /**
     * 支付插件初始化
     */
    public void init() {
        // The factory is asked for plugin type 2. A null result falls back to SimpleDefaultPay, so
        // after init this field is never null.
        payPlugin = (IPay) PluginFactory.getInstance().initPlugin(2);
        if (payPlugin == null) {
            payPlugin = new SimpleDefaultPay();
        }
    }

    /**
     * 判断当前支付方式是否支持
     */
    public boolean isSupport(String flag) {
        if (payPlugin == null) {
            return false;
        }

        return payPlugin.isSupportMethod(flag);
    }

    public void pay(final PayParams data) {
        Logs.i("CP pay");
        if (payPlugin == null) {
            Logs.i("payPlugin null");
            return;
        }

        // Stamped before the branch, so both the default plugin and the server-order route see the
        // SDK user id on data.
        data.setSdkUserID(JJYXSDK.getInstance().getSDKUserID());

        // Only a non-default plugin needs a server order id; the default plugin skips the request
        // entirely.
        if (payPlugin instanceof SimpleDefaultPay) {
            payPlugin.pay(data);
        } else {
            createOrderId(data);
        }
    }

    private void createOrderId(final PayParams data) {

        Map<String, String> params = new HashMap<>();

        String appId = JJYXSDK.getInstance().getAppID();

        UToken uToken = JJYXSDK.getInstance().getUToken();

        Activity context = JJYXSDK.getInstance().getContext();

        // With no token, or an empty token or user id, no request is sent. Pay result -2 is
        // reported at once for this cp order.
        if (uToken == null || TextUtils.isEmpty(uToken.getToken()) || TextUtils.isEmpty(uToken.getUserID())) {
            JJYXSDK.getInstance().onPayResult(new PayResult(-2, data.getCporderID(), "融合:未登录成功"));
            return;
        }
        params.put("appid", appId);
        // uid comes from the PayParams, not from the token's user id checked above.
        params.put("uid", data.getUserID());
        params.put("token", uToken.getToken());
        params.put("cporder", data.getCporderID());
        params.put("sid", data.getServerId());
        // Price is sent as text via String.valueOf, so an int price of 600 goes as "600".
        params.put("amount", String.valueOf(data.getPrice()));
        params.put("item_id", data.getProductId());
        params.put("item_name", data.getProductName());
        params.put("extra", data.getExtension());
        params.put("role_id", data.getRoleId());
        params.put("plat", "0");
        params.put("devid", SDKTools.getAndroidId(context));
        params.put("version", JJYXSDK.getInstance().getSDKVersionCode());

        Api.getInstance().create(ApiService.class).createOrder(params)
                .compose(new RxUtils<JsonObject>().io_main())
                .subscribe(new MyObserver<JsonObject>() {

                               // A request or transport failure reports -103 with the throwable's
                               // message. payPlugin.pay is not called.
                               @Override
                               public void onError(Throwable e) {
                                   super.onError(e);
                                   JJYXSDK.getInstance().onPayResult(new PayResult(-103,
                                           data.getCporderID(), "融合返回：" + e.getMessage()));
                               }

                               @Override
                               public void onNext(JsonObject jsonObject) {
                                   String json = jsonObject.toString();

                                   try {
                                       JSONObject reply = new JSONObject(json);

                                       // getInt and getString throw if code or msg is missing. The
                                       // catch below turns that into a -103 result.
                                       int code = reply.getInt("code");
                                       String msg = reply.getString("msg");
                                       // A non-zero server code is shown to the player as
                                       // "msg(code)" and passed back as the result code. The
                                       // plugin is never asked to pay.
                                       if (code != 0) {
                                           JJYXSDK.getInstance().tip(String.format("%s(%s)", msg, code));
                                           JJYXSDK.getInstance().onPayResult(new PayResult(code, data.getCporderID(), "融合:" + msg));
                                           return;
                                       }

                                       JSONObject dataObj = reply.getJSONObject("data");

                                       // optString gives "" for a missing orderid or extend, and
                                       // payment still goes ahead with those empty values.
                                       String orderInfo = dataObj.optString("orderid");
                                       String extend = dataObj.optString("extend");
                                       data.setOrderID(orderInfo);
                                       data.setExtend(extend);
                                       // The filled parameters are registered with the SDK before
                                       // the plugin starts paying.
                                       JJYXSDK.getInstance().addPayParams(data);
                                       payPlugin.pay(data);
                                   } catch (Exception e) {
                                       e.printStackTrace();
                                       JJYXSDK.getInstance().onPayResult(new PayResult(-103,
                                               data.getCporderID(), "融合 获取订单解析Json出错"));
                                   }
                               }
                           }
                );
    }
}
