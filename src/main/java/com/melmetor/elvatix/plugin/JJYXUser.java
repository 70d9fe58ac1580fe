/*
 * Passes account actions from the game to a user plugin. The plugin comes from PluginFactory, or
 * SimpleDefaultUser when none loads. Until init has set the plugin, every action does nothing:
 * voids return, isSupport gives false and callAction gives null. Callbacks are not invoked in that
 * case. submitExtraData is the one method with its own logic. If a login token exists and the
 * plugin is not the default, it also posts the role and device data to the server. It then stamps
 * the SDK user id and forwards the data to the plugin.
 */
package com.melmetor.elvatix.plugin;

import android.app.Activity;

import com.melmetor.elvatix.JJYXSDK;
import com.melmetor.elvatix.PluginFactory;
import com.melmetor.elvatix.bean.RoleData;
import com.melmetor.elvatix.bean.UToken;
import com.melmetor.elvatix.bean.UserExtraData;
import com.melmetor.elvatix.impl.SimpleDefaultUser;
import com.melmetor.elvatix.interfaces.IRealNameCallback;
import com.melmetor.elvatix.interfaces.IRedPacketCallback;
import com.melmetor.elvatix.interfaces.IUser;
import com.melmetor.elvatix.interfaces.IUserExtraCallback;
import com.melmetor.elvatix.interfaces.IexitCallback;
import com.melmetor.elvatix.net.Api;
import com.melmetor.elvatix.net.ApiService;
import com.melmetor.elvatix.utils.Logs;
import com.melmetor.elvatix.utils.SDKTools;
import com.melmetor.elvatix.utils.rxjava.MyObserver;
import com.melmetor.elvatix.utils.rxjava.RxUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号相关类
 */
public class JJYXUser {

    private static JJYXUser instance;

    /**
     * Set only by init. After init it is either the loaded plugin or the default, never null.
     */
    private IUser userPlugin;

    private JJYXUser() {
    }

    public static JJYXUser getInstance() {
        if (instance == null) {
            instance = new JJYXUser();
        }
        return instance;
    }

    public IUser getUserPlugin() {
        return userPlugin;
    }

    /**
     * 账号插件初始化
     */
    public void init() {
        // The factory is asked for plugin type 1. The log shows "PLUGIN_TYPE:1" when the default
        // is used and "PLUGIN_TYPE:2" when a plugin loaded.
        userPlugin = (IUser) PluginFactory.getInstance().initPlugin(1);
        if (userPlugin == null) {
            Logs.i("PLUGIN_TYPE:1");
            userPlugin = new SimpleDefaultUser();
        } else {
            Logs.i("PLUGIN_TYPE:2");
        }
    }

    public boolean isSupport(String flag) {
        if (userPlugin == null) {
            return false;
        }

        return userPlugin.isSupportMethod(flag);
    }

    /**
     * 登陆接口
     */
    public void login() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.login();
    }

    /**
     * 注销SDK登录状态接口
     */
    public void logout() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.logout();
    }

    /**
     * 切换账号接口
     */
    public void switchLogin() {
        if (userPlugin == null) {
            return;
        }

        userPlugin.switchLogin();
    }

    /**
     * 显示账号中心接口
     */
    public void showAccountCenter() {
        if (userPlugin == null) {
            return;
        }

        userPlugin.showAccountCenter();
    }

    /**
     * 调用插件扩展方法
     */
    public Object callAction(int actionType, Object... args) {
        // A null return can mean either that init has not run or that the plugin itself returned
        // null.
        if (userPlugin == null) {
            return null;
        }
        return userPlugin.callAction(actionType, args);
    }

    /**
     * 提交角色信息
     */
    public void submitExtraData(UserExtraData extraData, IUserExtraCallback callback) {
        // With no plugin or no extraData, nothing is sent and callback is never called.
        if (userPlugin == null || extraData == null) {
            return;
        }

        UToken token = JJYXSDK.getInstance().getUToken();
        // Without a login token the plugin never receives the data, not even the default plugin.
        if (token == null) {
            return;
        }

        if (!(userPlugin instanceof SimpleDefaultUser)) {
            Activity context = JJYXSDK.getInstance().getContext();

            Map<String, String> params = new HashMap<>();

            String appId = JJYXSDK.getInstance().getAppID();

            String channelId = JJYXSDK.getInstance().getCurrChannel();

            params.put("appid", appId);
            params.put("channelid", channelId);
            params.put("devid", SDKTools.getAndroidId(context));
            // Safe to dereference because the token was checked non-null above. The uid is the
            // token's user id, not the SDK user id set below.
            params.put("uid", JJYXSDK.getInstance().getUToken().getUserID());


            // The data type and role creation time are turned into strings by concatenating with
            // "", so a data type of 3 is sent as "3".
            params.put("data_type", extraData.getDataType() + "");
            params.put("sid", extraData.getServerID());
            params.put("sname", extraData.getServerName());
            params.put("role_id", extraData.getRoleID());
            params.put("role_name", extraData.getRoleName());
            params.put("role_level", extraData.getRoleLevel());
            params.put("role_ctime", extraData.getRoleCreatetimer() + "");

            // Manufacturer, model and OS release come from android.os.Build; pixel comes from
            // SDKTools for the current activity.
            params.put("factor", android.os.Build.MANUFACTURER);
            params.put("model", android.os.Build.MODEL);
            params.put("system", android.os.Build.VERSION.RELEASE);
            params.put("pixel", SDKTools.getPixels(context));

            params.put("version", JJYXSDK.getInstance().getSDKVersionCode());
            // The request is sent and not waited on; the plugin call below runs at once, whatever
            // the server replies. A failed request is only logged.
            Api.getInstance().create(ApiService.class).submitExtraData(params)
                    .compose(new RxUtils<>().io_main())
                    .subscribe(new MyObserver<Object>() {
                        // The reply body is ignored; only the base observer's handling applies.
                        @Override
                        public void onNext(Object response) {
                        }
                    });
        }

        // Set on both the default and the plugin paths, right before handing over, so the plugin
        // always sees the current SDK user id.
        extraData.setSdkUserId(JJYXSDK.getInstance().getSDKUserID());
        userPlugin.submitExtraData(extraData, callback);
    }

    /**
     * SDK退出接口
     */
    public void exit(IexitCallback callback) {
        if (userPlugin == null) {
            return;
        }

        userPlugin.exit(callback);
    }

    /**
     * 打开福利中心接口
     */
    public void openWelfareCentre() {
        if (userPlugin == null) {
            return;
        }

        userPlugin.openWelfareCentre();
    }

    /**
     * 打开客服页面接口
     */
    public void openService(RoleData roleData) {
        // A null roleData is dropped silently, the same as a missing plugin.
        if (userPlugin == null || roleData == null) {
            return;
        }

        userPlugin.openService(roleData);
    }

    /**
     * 获取玩家红包信息接口
     */
    public void redPacket(IRedPacketCallback callback) {
        if (userPlugin == null) {
            return;
        }

        userPlugin.redPacket(callback);
    }

    /**
     * 红包分享接口
     */
    public void redShare() {
        if (userPlugin == null) {
            return;
        }

        userPlugin.redShare();
    }

    /**
     * 实名认证
     */
    public void openRealName() {
        if (userPlugin == null) {
            return;
        }

        userPlugin.openRealName();
    }

    /**
     * Unlike openRealName, this passes a callback to the plugin. Nothing happens and the callback
     * is not called when init has not run.
     */
    public void realName(IRealNameCallback callback) {
        if (userPlugin == null) {
            return;
        }

        userPlugin.realName(callback);
    }

}
