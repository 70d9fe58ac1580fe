/*
 * Routes a game's lifecycle and account events through one process-wide hub that sits between the
 * game and the user and pay plugins. The Application proxy calls onAppAttachBaseContext first,
 * which loads the SDK params, picks the server host and creates the application listeners named in
 * manifest meta-data. init then needs an Activity: it starts the plugins and races DNS lookups
 * before calling the init API. Channel login and switch results arrive as strings, are posted to
 * the autoUser endpoint, and the parsed UToken is fanned out to every registered IJJYSDKListener
 * by onAuthResult. Activity lifecycle calls are relayed to each registered IActivityCallback, and
 * pay results get their order IDs swapped back using the PayParams queued by addPayParams.
 */
package com.melmetor.elvatix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.melmetor.elvatix.bean.InitResult;
import com.melmetor.elvatix.bean.LogoutResult;
import com.melmetor.elvatix.bean.PayParams;
import com.melmetor.elvatix.bean.PayResult;
import com.melmetor.elvatix.bean.UToken;
import com.melmetor.elvatix.bean.api.BaseResponse;
import com.melmetor.elvatix.bean.api.InitBean;
import com.google.gson.JsonObject;
import com.melmetor.elvatix.impl.SimpleDefaultUser;
import com.melmetor.elvatix.interfaces.IActivityCallback;
import com.melmetor.elvatix.interfaces.IApplicationListener;
import com.melmetor.elvatix.interfaces.IJJYSDKListener;
import com.melmetor.elvatix.interfaces.IUser;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import com.melmetor.elvatix.net.Api;
import com.melmetor.elvatix.net.ApiService;
import com.melmetor.elvatix.net.DNSUtils;
import com.melmetor.elvatix.plugin.JJYXPay;
import com.melmetor.elvatix.plugin.JJYXUser;
import com.melmetor.elvatix.ui.dialog.LoginSuccessWindow;
import com.melmetor.elvatix.utils.ACache;
import com.melmetor.elvatix.utils.Logs;
import com.melmetor.elvatix.utils.SDKTools;
import com.melmetor.elvatix.utils.parseJson;
import com.melmetor.elvatix.utils.rxjava.MyObserver;
import com.melmetor.elvatix.utils.rxjava.RxUtils;
import com.melmetor.elvatix.views.FloatManager;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Holds all shared SDK state in one lazily created instance. The three listener lists are created
 * in the constructor and are only appended to, except applicationListeners, which
 * onAppAttachBaseContext clears before refilling.
 */
public class JJYXSDK {

    /**
     * Last dialog opened by showDialog, kept so the next showDialog call can dismiss it before
     * building a new one.
     */
    AlertDialog alertDialog;
    /**
     * Manifest meta-data key whose value is a comma-separated list of IApplicationListener class
     * names.
     */
    private static final String APP_PROXY_NAME = "JJYX_APPLICATION_PROXY_NAME";
    /**
     * Static, so the host is shared across the process. getNotifyURL and the DNS lookups in init
     * read it, and the JJYX_MERGE_SERVER_HOST param or setServerHost replaces it.
     */
    private static String serverHost = "https://api.example";
    private static final String SDK_VER = "2.0.5";
    private static final String DEFAULT_PKG_NAME = "com.melmetor.elvatix_new";
    /**
     * Created on the first getInstance call and never reset.
     */
    private static JJYXSDK instance = null;
    /**
     * Raw JSON text of the last autoUser reply, stored before parsing so
     * getMergeAuthorizeResultJson returns it even when the code is non-zero.
     */
    private String mergeAuthorizeResultJson;
    /**
     * SDK params loaded in onAppAttachBaseContext. They are null until then, which is why the
     * getters check for null. A successful autoUser reply can overwrite JJYX_Channel here.
     */
    private SDKParams developInfo;
    /**
     * Current Activity, set by init or setActivity. Toasts, dialogs, the token cache and the
     * runOnUiThread calls all use it.
     */
    private Activity context;
    private List<IJJYSDKListener> listeners;
    private List<IActivityCallback> activityCallbacks;
    private List<IApplicationListener> applicationListeners;
    private Application application;
    private Handler mainThreadHandler;
    /**
     * Addresses from the first DNS lookup to answer in init; null until one answers.
     */
    private List<InetAddress> serverIP;
    /**
     * Orders waiting for a pay result. onPayResult removes an entry when its order ID comes back
     * and reports that entry's CP order ID instead.
     */
    private List<PayParams> mPayParams;
    /**
     * sdkUserID and tokenData are set only by a successful onAuthResult and are cleared by
     * sdkLogout.
     */
    private String sdkUserID = null;
    private UToken tokenData = null;
    private static final String LOGIC_CHANNEL_PREFIX = "jjychannel_";
    /**
     * Cached result of getLogicChannel; once it is non-empty, SDKTools is not asked again.
     */
    private String channel;

    /**
     * The main-looper Handler is made here, so runOnMainThread can post even before any Activity
     * is set.
     */
    private JJYXSDK() {
        this.mainThreadHandler = new Handler(Looper.getMainLooper());
        listeners = new ArrayList<>();
        activityCallbacks = new ArrayList<>();
        applicationListeners = new ArrayList<>();
        mPayParams = new ArrayList<>();
    }


    /**
     * Posts the channel's login result to the autoUser endpoint and hands the parsed token to
     * onAuthResult. A result that is not JSON throws before the request; the exception is only
     * printed, so no listener is called.
     */
    private void autoUserHttp(String result, boolean isLogin) {
        Logs.i("result received");
        try {
            // Starts from the configured channel; a non-empty extra block in the result replaces
            // it.
            String channelid = getInstance().getCurrChannel();
            String extra=null;
            if(!TextUtils.isEmpty(result)){
                extra = new JSONObject(result).optString("extra");
                if(TextUtils.isEmpty(extra)){
                    Logs.i("非大区版");
                }else{
                    Logs.i("大区版:");
                    // extra is itself parsed as JSON and its channelid is sent. For example, extra
                    // {"channelid":"12"} sends 12, while an extra without channelid sends an empty
                    // string.
                    JSONObject object = new JSONObject(extra);
                    channelid = object.optString("channelid");
                }
            }

            Map<String, String> params = new HashMap<>();
            params.put("appid", JJYXSDK.getInstance().getAppID());
            params.put("channelid", channelid);
            params.put("data", result);
            params.put("version", getInstance().getSDKVersionCode());
            params.put("devid", SDKTools.getAndroidId(context));
            // Effectively-final copy, so the observer can attach extra to the token. It stays null
            // when result was empty.
            String finalExtra = extra;
            Api.getInstance().create(ApiService.class).autoUser(params)
                    .compose(new RxUtils().<JsonObject>io_main())
                    .subscribe(new MyObserver<JsonObject>() {
                        @Override
                        public void onNext(JsonObject response) {
                            // Stored before parsing, so callers can read the raw server reply
                            // whatever its code.
                            mergeAuthorizeResultJson = response.toString();
                            Logs.i("response received");
                            UToken token = parseJson.parseAuthResult(mergeAuthorizeResultJson);
                            // On code 0, a channel ID from the server replaces JJYX_Channel, so
                            // later getCurrChannel, getNotifyURL and autoUser calls use it.
                            if (token.getCode() == 0) {
                                if (!TextUtils.isEmpty(token.getChannelid())) {
                                    //渠道信息改变 重新设置
                                    developInfo.put("JJYX_Channel", token.getChannelid());
                                }
                                token.setExtra(finalExtra);
                                /****当前渠道信息日志****/
                                Logs.i("channelid", JJYXSDK.getInstance().getCurrChannel());
                            } else {
                                // A non-zero code shows its message as a toast. The token still
                                // goes to onAuthResult below, where it leaves the stored login
                                // untouched but is reported to listeners.
                                JJYXSDK.getInstance().tip(token.getMsg());
                            }
                            onAuthResult(token, isLogin);

                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            JJYXSDK.getInstance().tip(e.getMessage());
                            // On a network error, a login still reaches listeners through a
                            // synthetic token with code -101. An account switch only shows the
                            // toast above and does not call back.
                            if (isLogin) {
                                UToken token = new UToken(-101, e.getMessage());
                                onAuthResult(token, isLogin);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the one shared instance, creating it on the first call.
     */
    public static JJYXSDK getInstance() {
        if (instance == null) {
            instance = new JJYXSDK();
        }
        return instance;
    }

    /**
     * Sends "ElvaTix <msg>调用成功" to every listener's debug hook.
     */
    public void DeBugBack(String msg) {
        for (IJJYSDKListener listener : listeners) {
            listener.debugMothod("ElvaTix " + msg + "调用成功");
        }

    }

    /**
     * Queues an order so onPayResult can map its order ID back to the CP order ID. An entry stays
     * in the queue until a result with the same order ID arrives.
     */
    public void addPayParams(PayParams params) {
        this.mPayParams.add(params);
    }

    /**
     * Relays to each IActivityCallback in registration order, after a debug notice to the
     * listeners. A callback registered later misses the events that came before it.
     */
    public void attachBaseContext(Context base) {
        DeBugBack("attachBaseContext()");
        if (this.activityCallbacks != null) {
            Iterator<IActivityCallback> iterator = this.activityCallbacks.iterator();

            while (iterator.hasNext()) {
                IActivityCallback callback = iterator.next();
                callback.attachBaseContext(base);
            }
        }

    }

    /**
     * Each listener gets its debug notice right before its own cpLogout call, so notices and
     * logouts interleave per listener.
     */
    public void cpLogout(LogoutResult result) {
        for (IJJYSDKListener listener : listeners) {
            listener.debugMothod("ElvaTix CP调用注销");
            listener.cpLogout(result);
        }
    }

    /**
     * Forwards msg unchanged to each listener's debug hook, unlike DeBugBack, which wraps it.
     */
    public void debugMothod(String msg) {
        for (IJJYSDKListener listener : listeners) {
            listener.debugMothod(msg);
        }
    }

    /**
     * Returns an empty string, not null, when the params are not loaded or lack the key.
     * autoUserHttp and getNotifyURL send this value as is.
     */
    public String getAppID() {
        return developInfo != null && developInfo.contains("JJYX_APPID") ? developInfo.getString("JJYX_APPID") : "";
    }

    public String getAppKey() {
        return developInfo != null && developInfo.contains("JJYX_APPKEY") ? developInfo.getString("JJYX_APPKEY") : "";
    }

    public Application getApplication() {
        return application;
    }

    public Activity getContext() {
        return context;
    }

    /**
     * Reads JJYX_Channel live from the params, so it reflects any channel ID written back by a
     * successful autoUser reply.
     */
    public String getCurrChannel() {
        if (developInfo != null && developInfo.contains("JJYX_Channel"))
            return developInfo.getString("JJYX_Channel");
        else
            return "";
    }

    /**
     * Reads the channel through SDKTools with the prefix once and caches it. An empty value is
     * stored as "0", so later calls return "0" without reading again.
     */
    public String getLogicChannel() {
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        String value = SDKTools.getLogicChannel(application, LOGIC_CHANNEL_PREFIX);
        channel = TextUtils.isEmpty(value) ? "0" : value;
        return channel;
    }

    public String getMergeAuthorizeResultJson() {
        return mergeAuthorizeResultJson;
    }

    public String getNotifyURL(){
        String url=String.format("%s/payment/notify/%s/%s", serverHost,getCurrChannel(),getAppID());
        return url;
    }

    public SDKParams getSDKParams() {
        return developInfo;
    }

    public String getSDKUserID() {
        return sdkUserID;
    }

    public String getSDKVersionCode() {
        return SDK_VER;
    }

    public String getServerHost() {
        return serverHost;
    }

    public List<InetAddress> getServerIP() {
        return serverIP;
    }

    public UToken getUToken() {
        return tokenData;
    }

    /**
     * Expects onAppAttachBaseContext to have run so developInfo and serverHost are set. Stores the
     * Activity, starts the user and pay plugins, then resolves the host and calls the init API
     * only after an address list arrives.
     */
    public void init(final Activity activity) {
        for (IJJYSDKListener listener : listeners) {
            listener.debugMothod("MergeSdk初始化");
        }
        context = activity;

        try {
            //初始化用户组件
            JJYXUser.getInstance().init();
            //初始化支付组件
            JJYXPay.getInstance().init();
        } catch (Exception e) {
            // Plugin init errors are printed and swallowed, so the DNS step still runs.
            e.printStackTrace();
        }

        // Six lookups of the same host, one per listed address, are raced below.
        // A JJYX_DNS_SERVER param names the one resolver to ask instead.
        List<Observable<List<InetAddress>>> lists = new ArrayList<>();
        // getString is only reached when params exist. A null or empty value falls back to the
        // listed addresses.
        String dnsServer = developInfo != null ? developInfo.getString("JJYX_DNS_SERVER") : null;
        if (!TextUtils.isEmpty(dnsServer)) {
            lists.add(new DNSUtils().dnsQuery(getInstance().getServerHost(), dnsServer));
        } else {
            lists.add(new DNSUtils().dnsQuery(getInstance().getServerHost(), "223.5.5.5"));
            lists.add(new DNSUtils().dnsQuery(getInstance().getServerHost(), "223.6.6.6"));
            lists.add(new DNSUtils().dnsQuery(getInstance().getServerHost(), "114.114.114.114"));
            lists.add(new DNSUtils().dnsQuery(getInstance().getServerHost(), "101.198.198.198"));
            lists.add(new DNSUtils().dnsQuery(getInstance().getServerHost(), "8.8.8.8"));
            lists.add(new DNSUtils().dnsQuery(getInstance().getServerHost(), "1.1.1.1"));
        }
        // amb subscribes to every lookup and follows whichever signals first, whether a value or
        // an error, and drops the rest. An error restarts the whole race after one second, with no
        // retry limit, so the empty onError below is not reached through the race.
        Observable
                .amb(lists)
                .retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(
                            Observable<Throwable> throwableObservable) throws Exception {


                        return throwableObservable.flatMap(new Function<Throwable, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(
                                    Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                return Observable.timer(1000,
                                        TimeUnit.MILLISECONDS);
                            }
                        });
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<InetAddress>>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onNext(List<InetAddress> inetAddresses) {
                        Logs.i("juhe dnsQuery", inetAddresses);
                        JJYXSDK.getInstance().setServerIP(inetAddresses);
                        IUser iUser = JJYXUser.getInstance().getUserPlugin();
                        // A null plugin matches neither branch, so nothing more happens after the
                        // address is stored.
                        if (iUser != null && !(iUser instanceof SimpleDefaultUser)) {
                            Api.getInstance().create(ApiService.class).init()
                                    .compose(new RxUtils().<BaseResponse<InitBean>>io_main())
                                    .subscribe(new MyObserver<BaseResponse<InitBean>>() {
                                        @Override
                                        public void onNext(BaseResponse<InitBean> response) {
                                            // A failed init reply shows a non-cancelable dialog
                                            // with its code and message. Its only button ends the
                                            // process with status 1.
                                            if (!response.isSuccess()) {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(JJYXSDK.getInstance().getContext());
                                                builder.setMessage(String.format("code:%s  msg:%s", response.getCode(), response.getMessage()));
                                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        //退出游戏
                                                        System.exit(1);
                                                    }
                                                });
                                                builder.setCancelable(false);
                                                builder.show();
                                            }

                                        }
                                    });
                        } else if (iUser instanceof SimpleDefaultUser) {
                            FloatManager.getInstance(activity).setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    JJYXUser.getInstance().showAccountCenter();
                                }
                            });
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }
                });

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DeBugBack("onActivityResult()");
        if (this.activityCallbacks != null) {
            Iterator<IActivityCallback> iterator = this.activityCallbacks.iterator();

            while (iterator.hasNext()) {
                IActivityCallback callback = iterator.next();
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    /**
     * First call in the chain: it clears the application listeners, loads plugin info and params
     * from base, then applies a JJYX_MERGE_SERVER_HOST override when one is set.
     */
    public void onAppAttachBaseContext(Application application, Context base) {
        this.application = application;
        // Cleared so a repeated attach does not register the same proxies twice.
        this.applicationListeners.clear();
        PluginFactory.getInstance().loadPluginInfo(base);
        this.developInfo = PluginFactory.getInstance().getSDKParams(base);
        String host = this.developInfo.getString("JJYX_MERGE_SERVER_HOST");
        if (!TextUtils.isEmpty(host)) {
            serverHost = host;
        }
        Bundle bundle = PluginFactory.getInstance().getMetaData(base);
        if (bundle.containsKey(APP_PROXY_NAME)) {
            // Each name is created through its no-arg constructor. A name that fails to load is
            // printed and skipped, and empty names are ignored, so "a,,b" yields at most two
            // listeners.
            String[] classNames = bundle.getString(APP_PROXY_NAME).split(",");

            for (int i = 0; i < classNames.length; ++i) {
                String className = classNames[i];
                if (!TextUtils.isEmpty(className)) {
                    try {
                        Log.d("JJYXSDK", "add a new application listener:" + className);
                        IApplicationListener listener = (IApplicationListener) Class.forName(className).newInstance();
                        this.applicationListeners.add(listener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Every listener loaded above gets onProxyAttachBaseContext with the stored application,
        // in list order.
        Iterator<IApplicationListener> iterator = this.applicationListeners.iterator();

        while (iterator.hasNext()) {
            IApplicationListener listener = iterator.next();
            listener.onProxyAttachBaseContext(base, this.application);
        }

    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        // Passes the stored application, not the argument, to each listener.
        Iterator<IApplicationListener> iterator = this.applicationListeners.iterator();

        while (iterator.hasNext()) {
            IApplicationListener listener = iterator.next();
            listener.onProxyConfigurationChanged(newConfig, this.application);
        }

    }

    public void onAppCreate(Application application) {
        // Replaces the stored application with the argument first, then notifies the listeners
        // loaded during attach.
        this.application = application;
        Iterator<IApplicationListener> iterator = this.applicationListeners.iterator();

        while (iterator.hasNext()) {
            IApplicationListener listener = iterator.next();
            listener.onProxyCreate(this.application);
        }
    }

    /**
     * Only code 0 replaces sdkUserID and tokenData and caches the token under "token" in the
     * "JJYX" cache. A failure leaves the previous login's values in place. A successful login shows
     * one LoginSuccessWindow after all listeners are told.
     */
    public void onAuthResult(UToken token, boolean isLogin) {
        if (token.getCode() == 0) {
            this.sdkUserID = token.getSdkUserID();
            this.tokenData = token;
            ACache.get(this.context, "JJYX").put("token", token);
            Logs.i("sdkuid==" + sdkUserID + "   rhuid==" + token.getUserID());
        }

        Iterator<IJJYSDKListener> iterator;
        // isLogin picks the callback: a login goes to onLoginResult and a switch goes to
        // onSdkSwitchAccount. Failed tokens are delivered too, carrying their own code.
        if (isLogin) {
            iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                IJJYSDKListener listener = iterator.next();
                listener.debugMothod("ElvaTix 正常登录获取token=" + token.toString());
                listener.onLoginResult(token);
                Logs.i("ElvaTix==回调CP登录账户 " + token.toString());
            }
            if (token.getCode() == 0) {
                new LoginSuccessWindow().show();
            }
        } else {
            iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                IJJYSDKListener listener = iterator.next();
                listener.debugMothod("ElvaTix 切换账户登录获取token=" + token.toString());
                listener.onSdkSwitchAccount(token);
                Logs.i("ElvaTix==回调CP切换账户 " + token.toString());
            }
        }
    }

    public void onBackPressed() {
        DeBugBack("onBackPressed()");
        if (this.activityCallbacks != null) {
            Iterator<IActivityCallback> iterator = this.activityCallbacks.iterator();

            while (iterator.hasNext()) {
                IActivityCallback callback = iterator.next();
                callback.onBackPressed();
            }
        }

    }

    public void onConfigurationChanged(Configuration newConfig) {
        DeBugBack("onConfigurationChanged()");
        if (this.activityCallbacks != null) {
            Iterator<IActivityCallback> iterator = this.activityCallbacks.iterator();

            while (iterator.hasNext()) {
                IActivityCallback callback = iterator.next();
                callback.onConfigurationChanged(newConfig);
            }
        }

    }

    public void onCreate(Bundle bundle) {
        DeBugBack("onCreate()");
        if (this.activityCallbacks != null) {
            Iterator<IActivityCallback> iterator = this.activityCallbacks.iterator();

            while (iterator.hasNext()) {
                IActivityCallback callback = iterator.next();
                callback.onCreate(bundle);
            }
        }

    }

    public void onDestroy() {
        DeBugBack("onDestroy()");
        if (this.activityCallbacks != null) {
            Iterator<IActivityCallback> iterator = this.activityCallbacks.iterator();

            while (iterator.hasNext()) {
                IActivityCallback callback = iterator.next();
                callback.onDestroy();
            }
        }
        // The float view is dismissed only after every callback has run.
        FloatManager.getInstance(context).dismisView();
    }

    /**
     * Posts one Runnable per listener to the Activity's UI thread, so listeners run later, not
     * inside this call, and context must already be set.
     */
    public void onInitResult(final InitResult result) {
        for (final IJJYSDKListener listener : listeners) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.debugMothod("MergeSdk初始化结果=" + String.format("%s %s", result.getCode(), result.getMsg()));
                    listener.onInitResult(result);
                }
            });
        }
    }

    /**
     * Reports the failure straight to onLoginResult, without calling the server or touching the
     * stored user and token.
     */
    public void onLoginFailResult(UToken result) {
        for (IJJYSDKListener listener : listeners) {
            listener.debugMothod("Sdk登录失败=" + result.getMsg());
            listener.onLoginResult(result);
        }
    }

    /**
     * Moves to the Activity's UI thread before sending the debug notices and starting autoUserHttp
     * with isLogin true.
     */
    public void onLoginResult(final String result) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (IJJYSDKListener listener : listeners) {
                    listener.debugMothod("MergeSdk登录成功=" + result);
                }
                autoUserHttp(result, true);
            }
        });

    }

    public void onNewIntent(Intent intent) {
        DeBugBack("onNewIntent()");
        if (this.activityCallbacks != null) {
            Iterator<IActivityCallback> iterator = this.activityCallbacks.iterator();

            while (iterator.hasNext()) {
                IActivityCallback callback = iterator.next();
                callback.onNewIntent(intent);
            }
        }
    }

    /**
     * Passes the unread count to each listener, with no debug notice.
     */
    public void onNewMessageReminder(int unreadMsgNum) {
        for (IJJYSDKListener listener : listeners) {
            listener.onNewMessageReminder(unreadMsgNum);
        }
    }

    public void onPause() {
        DeBugBack("onPause()");
        if (this.activityCallbacks != null) {
            Iterator<IActivityCallback> iterator = this.activityCallbacks.iterator();

            while (iterator.hasNext()) {
                IActivityCallback callback = iterator.next();
                callback.onPause();
            }
        }
    }

    /**
     * For each listener, looks up the queued order whose order ID matches the result. A match is
     * removed and the result's order ID is set to its CP order ID before the call, so a queued
     * 9001 with CP order A12 is reported as A12. An empty order ID or an empty queue passes the
     * result on unchanged.
     */
    public void onPayResult(PayResult result) {
        for (IJJYSDKListener listener : listeners) {
            listener.debugMothod("ElvaTix 支付返回结果=" + result.toString());
            String orderid = result.getOrderID();
            if (!TextUtils.isEmpty(orderid) && mPayParams != null && mPayParams.size() > 0) {
                PayParams currPayparams = null;
                for (PayParams params : mPayParams) {
                    if (orderid.equals(params.getOrderID())) {
                        currPayparams = params;
                        break;
                    }
                }
                // The swap happens during the first listener's pass. Later listeners look up the
                // already replaced ID and receive the same altered result object.
                if (currPayparams != null) {
                    mPayParams.remove(currPayparams);
                    //更换订单号
                    result.setOrderID(currPayparams.getCporderID());
                    listener.onPayResult(result);
                } else {
                    listener.onPayResult(result);
                }
            } else {
                listener.onPayResult(result);
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        DeBugBack("onRequestPermissionsResult()");
        if (this.activityCallbacks != null) {
            Iterator<IActivityCallback> iterator = this.activityCallbacks.iterator();

            while (iterator.hasNext()) {
                IActivityCallback callback = iterator.next();
                callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

    }

    public void onRestart() {
        DeBugBack("onRestart()");
        if (this.activityCallbacks != null) {
            Iterator<IActivityCallback> iterator = this.activityCallbacks.iterator();

            while (iterator.hasNext()) {
                IActivityCallback callback = iterator.next();
                callback.onRestart();
            }
        }

    }

    public void onResume() {
        DeBugBack("onResume()");
        if (this.activityCallbacks != null) {
            Iterator<IActivityCallback> iterator = this.activityCallbacks.iterator();

            while (iterator.hasNext()) {
                IActivityCallback callback = iterator.next();
                callback.onResume();
            }
        }

    }

    public void onStart() {
        DeBugBack("onStart()");
        if (this.activityCallbacks != null) {
            Iterator<IActivityCallback> iterator = this.activityCallbacks.iterator();

            while (iterator.hasNext()) {
                IActivityCallback callback = iterator.next();
                callback.onStart();
            }
        }

    }

    public void onStop() {
        DeBugBack("onStop()");
        if (this.activityCallbacks != null) {
            Iterator<IActivityCallback> iterator = this.activityCallbacks.iterator();

            while (iterator.hasNext()) {
                IActivityCallback callback = iterator.next();
                callback.onStop();
            }
        }

    }

    /**
     * Calls autoUserHttp on the caller's thread with isLogin false, unlike onLoginResult, which
     * first moves to the UI thread.
     */
    public void onSwitchAccount(String result) {
        for (IJJYSDKListener listener : listeners) {
            listener.debugMothod("MergeSdk主动切换账户(有参数)");
        }

        autoUserHttp(result, false);
    }

    /**
     * Posts to the main looper even when the caller is already on it, so the runnable runs after
     * the current message.
     */
    public void runOnMainThread(Runnable runnable) {
        if (this.mainThreadHandler != null) {
            this.mainThreadHandler.post(runnable);
        } else if (this.context != null) {
            this.context.runOnUiThread(runnable);
        }

    }

    /**
     * Clears the stored user before notifying listeners, so during the callback getSDKUserID and
     * getUToken return null.
     */
    public void sdkLogout() {
        sdkUserID = null;
        tokenData = null;
        for (IJJYSDKListener listener : listeners) {
            listener.debugMothod("MergeSdk主动注销");
            listener.sdkLogout();
        }

    }

    public void setActivity(Activity activity) {
        this.context = activity;
    }

    /**
     * Ignores null and duplicates by equals, so registering the same callback twice still gives
     * one call per event.
     */
    public void setActivityCallback(IActivityCallback callback) {
        if (!activityCallbacks.contains(callback) && callback != null) {
            activityCallbacks.add(callback);
        }
    }

    /**
     * Same rule as for activity callbacks: null and duplicate listeners are ignored, and the rest
     * are called in registration order.
     */
    public void setSDKListener(IJJYSDKListener listener) {
        if (!listeners.contains(listener) && listener != null) {
            listeners.add(listener);
        }

    }

    /**
     * Affects later getNotifyURL calls and DNS lookups. A later onAppAttachBaseContext with
     * JJYX_MERGE_SERVER_HOST set replaces it again.
     */
    public void setServerHost(String domain) {
        serverHost = domain;
    }

    public void setServerIP(List<InetAddress> ip) {
        serverIP = ip;
    }

    /**
     * Runs on the main thread and dismisses the previous dialog first. It uses the stored
     * Activity, so init or setActivity must have run.
     */
    public void showDialog(final String title, final String msg) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(title);
                builder.setMessage(msg);
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog = builder.show();
            }
        });
    }

    /**
     * Shows msg prefixed with "merge:" as a long toast posted to the main thread, so any thread
     * may call it; a null msg shows as merge:null.
     */
    public void tip(final String msg) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, String.format("merge:%s", msg), Toast.LENGTH_LONG).show();
            }
        });
    }

}
