/*
 * Drives an account flow through a single SimpleWindow dialog: each IUser entry point picks a
 * window type and shows it, and the window reports the user's choice back through listener().
 * listener() turns each SimpleWindow.Action into a JJYXSDK call or into a call on a callback
 * stored earlier by exit, redPacket, realName or submitExtraData, so those methods must run before
 * their matching actions arrive. Login state is shared through the token cached under key "token"
 * in the "JJYX" ACache, the uiToken field filled by auto-registration, and the isUse_UPUID flag
 * that chooses between them. Auto-registration is a network request whose result updates the
 * dialog on the main thread.
 */
package com.melmetor.elvatix.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.melmetor.elvatix.JJYXSDK;
import com.melmetor.elvatix.bean.InitResult;
import com.melmetor.elvatix.bean.LogoutResult;
import com.melmetor.elvatix.bean.RoleData;
import com.melmetor.elvatix.bean.UToken;
import com.melmetor.elvatix.bean.UserExtraData;
import com.google.gson.JsonObject;
import com.melmetor.elvatix.interfaces.IRealNameCallback;
import com.melmetor.elvatix.interfaces.IRedPacketCallback;
import com.melmetor.elvatix.interfaces.IUser;
import com.melmetor.elvatix.interfaces.IUserExtraCallback;
import com.melmetor.elvatix.interfaces.IexitCallback;
import com.melmetor.elvatix.net.Api;
import com.melmetor.elvatix.net.ApiService;
import com.melmetor.elvatix.utils.ACache;
import com.melmetor.elvatix.utils.Logs;
import com.melmetor.elvatix.utils.SDKTools;
import com.melmetor.elvatix.utils.parseJson;
import com.melmetor.elvatix.utils.rxjava.MyObserver;
import com.melmetor.elvatix.utils.rxjava.RxUtils;
import com.melmetor.elvatix.views.FloatManager;
import com.melmetor.elvatix.views.SimpleWindow;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements IUser for the game-facing calls and SimpleWindow.ActionLisener so that one instance
 * handles both the request and the window's reply.
 */
public class SimpleDefaultUser implements IUser, SimpleWindow.ActionLisener {
    SimpleWindow mSimpleWindow;
    /**
     * Set only by exit() and read by the OUT_GAME_* actions; it stays null until exit() has run
     * once.
     */
    IexitCallback mCallback;
    /**
     * Set by redPacket() and read only by the REDPACK_* actions.
     */
    IRedPacketCallback mRedCallback;
    /**
     * Set by realName() only when a token exists, and read by REALNAME_SUCCESS.
     */
    IRealNameCallback mRealCallback;
    /**
     * Set by submitExtraData() and read by the submitExtraData_* actions.
     */
    IUserExtraCallback mUserCallback;
    /**
     * Reused by every submitExtraData() call, which clears it first so text never builds up across
     * calls.
     */
    StringBuilder stringBuilder = new StringBuilder();
    private UToken uiToken;//自动注册返回的token
    /**
     * Set to true only by the LOGIN_UP_USER action and reset to false at the start of each
     * login(), so LOGIN_SUCCEED reports the cached token only when the user picked the last
     * account after that login() call.
     */
    private boolean isUse_UPUID = false;//上次登录的账号,还是自动登录的账号

    /**
     * Builds the window on the Activity held by JJYXSDK at construction time, registers this
     * object as its listener, and then reports init success with code 0 at once, with no check
     * that can fail.
     */
    public SimpleDefaultUser() {
        //SDK初始化
        Activity context = JJYXSDK.getInstance().getContext();
        mSimpleWindow = new SimpleWindow(context);
        mSimpleWindow.setActionLisener(this);
        InitResult userResult = new InitResult(0, "succeed");
        JJYXSDK.getInstance().onInitResult(userResult);
    }

    /**
     * what 1 and 2 only show a toast with a fixed text; any other value does nothing, and the
     * result is null in every case.
     */
    @Override
    public Object callAction(int what, Object... args) {
        if (what == 1) {
            Toast.makeText(JJYXSDK.getInstance().getContext(), "打开SDK用户协议", Toast.LENGTH_SHORT).show();
        } else if (what == 2) {
            Toast.makeText(JJYXSDK.getInstance().getContext(), "打开SDK隐私协议", Toast.LENGTH_SHORT).show();
        }
        return null;
    }


    @Override
    public void exit(IexitCallback eCallback) {
        // The callback must be stored before the window opens, because the reply comes later as an
        // OUT_GAME_* action.
        mCallback = eCallback;
        mSimpleWindow.showType(SimpleWindow.Type.OUT_GAME);
        mSimpleWindow.show();


    }

    @Override
    public boolean isSupportMethod(String method) {
        // Reports every method name as supported, whatever the string is, null included.
        return true;
    }


    @Override
    public void listener(SimpleWindow.Action action) {

        switch (action) {

            case LOGIN_SUCCEED://登录成功
                if (isUse_UPUID) {
                    //上次登录的账号 根据原来的key获取原来的 token 返回给CP
                    ACache aCache = ACache.get(JJYXSDK.getInstance().getContext(), "JJYX");
                    // Reads the same cached token that login() showed; if nothing is cached, obj
                    // is null and onAuthResult receives null.
                    UToken obj = (UToken) aCache.getAsObject("token");
                    JJYXSDK.getInstance().onAuthResult(obj, true);

                } else {
                    //点击自动注册返回的用户
                    JJYXSDK.getInstance().onAuthResult(uiToken, true);
                }
                //登录成功，默认启动浮动窗口
                FloatManager.getInstance(JJYXSDK.getInstance().getContext()).showFloatView();
                break;
            case LOGIN_FAIL://登录失败
                //请求token失败 错误码-101
                UToken token = new UToken(-101, "融合返回,获取token 请求网络错误");
                JJYXSDK.getInstance().onLoginFailResult(token);

                break;
            case SWIT_SUCCEED://切换成功
                // Switch success passes an empty string and then shows the floating view, the same
                // as a normal login.
                JJYXSDK.getInstance().onLoginResult("");
                //登录成功，默认启动浮动窗口
                FloatManager.getInstance(JJYXSDK.getInstance().getContext()).showFloatView();
                break;
            case SWIT_FAIL://切换失败
                //请求token失败 错误码-101
                UToken switchFailToken = new UToken(-101, "融合返回,获取token 请求网络错误");
                JJYXSDK.getInstance().onLoginFailResult(switchFailToken);
                break;
            case SDKLOGOUT://登出
                JJYXSDK.getInstance().sdkLogout();
                //登出成功，隐藏浮动窗口
                FloatManager.getInstance(JJYXSDK.getInstance().getContext()).hideFloatView();
                break;
            case SWIT_USER://切换账号
                JJYXSDK.getInstance().onSwitchAccount("");
                break;
            case LOGIN_UP_USER://上次登录

                // Marks the cached account as chosen, so a following LOGIN_SUCCEED reports the
                // cached token instead of uiToken.
                isUse_UPUID = true;
                ACache aCache = ACache.get(JJYXSDK.getInstance().getContext(), "JJYX");
                UToken obj = (UToken) aCache.getAsObject("token");
                if (obj != null) {
                    // Shows the cached uid, token and channel id, or an empty label if no token is
                    // cached.
                    mSimpleWindow.setLoginUpuser(String.format("上次登录\nuid==%s\ntoken==%s\nchannelid==%s",
                            obj.getUserID(), obj.getToken(), obj.getChannelid()));

                } else {
                    mSimpleWindow.setLoginUpuser("");
                }
                // Clears the hint so text from an earlier auto-registration is not shown next to
                // the cached account.
                mSimpleWindow.setLoginHint("");
                mSimpleWindow.showType(SimpleWindow.Type.LOGIN1);
                mSimpleWindow.show();
                break;
            case OUTLOG_SUCCEED://退出登录成功时候使用
                //登出成功，隐藏浮动窗口
                FloatManager.getInstance(JJYXSDK.getInstance().getContext()).hideFloatView();
                // Logout results use code 0 for success and -3 for a server error; only success
                // hides the floating view.
                LogoutResult result = new LogoutResult(0, "成功");
                JJYXSDK.getInstance().cpLogout(result);
                break;
            case OUTLOG_FAIL://退出登录 失败时候使用
                LogoutResult failResult = new LogoutResult(-3, "服务器异常");
                JJYXSDK.getInstance().cpLogout(failResult);
                break;
            case OUT_GAME_OK://退出游戏确认
                // Exit result codes: 108 confirm, 107 cancel, 109 fail; each relies on exit()
                // having stored mCallback.
                mCallback.onExitFinish(108);
                break;
            case OUT_GAME_CANCEL://退出游戏取消
                mCallback.onExitFinish(107);
                break;
            case OUT_GAME_FAIL://退出游戏失败
                mCallback.onExitFinish(109);

                break;
            case REDPACK_SUCCESS://已返利,领取成功
                // Red packet codes: 110 when claimed, -110 when not.
                mRedCallback.onRedPacketCallback(110);

                break;
            case REDPACK_FAIL://未领取,领取失败
                mRedCallback.onRedPacketCallback(-110);

                break;
            case REALNAME_SUCCESS: //实名认证回调
                // Uses the token JJYXSDK holds now, not uiToken; the tip shows its real-name
                // fields, or "未登录" when it is null.
                UToken uToken = JJYXSDK.getInstance().getUToken();
                if (uToken != null) {
                    JJYXSDK.getInstance().tip(
                            String.format("实名信息:\nuid==%s\nage==%d\nrealName==%s\nresumeGame==%s\nother==%s",
                                    uToken.getUserID(), uToken.getAge(), uToken.getRealName(),
                                    uToken.getResumeGame(), uToken.getRealExt()));
                } else {
                    JJYXSDK.getInstance().tip("未登录");
                }

                // Code 111 is sent even when uToken is null, so the callback must accept a null
                // token.
                mRealCallback.onRealNameCallback(111, uToken);

                break;
            case submitExtraData_succeed: //上报用户数据成功

                // Extra-data upload codes: 106 for success, 105 for failure.
                mUserCallback.onUserExtraCallback(106);

                break;
            case submitExtraData_fail://上报用户数据失败
                mUserCallback.onUserExtraCallback(105);

                break;
            case CREATE_USER://自动注册账号

                Activity context = JJYXSDK.getInstance().getContext();

                // Request parameters for auto-registration: app id, current channel, an empty data
                // field, the SDK version and the Android id.
                Map<String, String> map = new HashMap<>();
                String appID = JJYXSDK.getInstance().getAppID();
                String currChannel = JJYXSDK.getInstance().getCurrChannel();
                map.put("appid", appID);//当前appid
                map.put("channelid", currChannel);//当前渠道id
                map.put("data", "");//默认传空值
                map.put("version", JJYXSDK.getInstance().getSDKVersionCode());//sdk的版本号
                map.put("devid", SDKTools.getAndroidId(context));  //设备id

                // The request runs asynchronously, so the switch breaks at once and the dialog is
                // updated only when onNext or onError arrives.
                Api.getInstance()
                        .create(ApiService.class)
                        .autoUser(map)//返回数据

                        .compose(new RxUtils<JsonObject>().io_main())//请求在io 观察者在主线程
                        .subscribe(new MyObserver<JsonObject>() {
                            @Override
                            public void onError(Throwable throwable) {
                                // The base observer handles the error first; then the throwable's
                                // message is shown as a tip and the dialog is left as it is.
                                super.onError(throwable);
                                JJYXSDK.getInstance().tip(throwable.getMessage());

                            }

                            @Override
                            public void onNext(JsonObject response) {
                                Logs.i("CREATE_USER", Thread.currentThread().getName());
                                // Replaces uiToken even when the code is non-zero, so a failed
                                // registration leaves uiToken holding the failed result.
                                uiToken = parseJson.parseAuthResult(response.toString());
                                // Code 0 means an account was created: its uid, token and channel
                                // id go into the hint, and the dialog reopens as LOGIN1.
                                if (uiToken.getCode() == 0) {
                                    //请求成功
                                    mSimpleWindow.setLoginHint(
                                            String.format("创建的：\nuid==%s\ntoken==%s\nchannelid==%s",
                                                    uiToken.getUserID(), uiToken.getToken(), uiToken.getChannelid()));

                                    // 上次登录  获取之前保存的token 需要重新设置

                                    ACache aCache = ACache.get(JJYXSDK.getInstance().getContext(), "JJYX");
                                    // The last-login label is refreshed here as well, because
                                    // showing LOGIN1 again would otherwise keep stale text.
                                    UToken obj = (UToken) aCache.getAsObject("token");
                                    if (obj != null) {
                                        mSimpleWindow.setLoginUpuser(String.format("上次登录\nuid==%s\ntoken==%s\nchannelid==%s",
                                                obj.getUserID(), obj.getToken(), obj.getChannelid()));

                                    } else {
                                        mSimpleWindow.setLoginUpuser("");
                                    }
                                    mSimpleWindow.showType(SimpleWindow.Type.LOGIN1);
                                    mSimpleWindow.show();
                                } else {
                                    //自动注册失败
                                    JJYXSDK.getInstance().tip(uiToken.getMsg());
                                }
                            }
                        });

                break;
        }

    }

    @Override
    public void login() {
        //登录 获取存储token
        //启动登录界面
        Logs.i("线程名称：" + Thread.currentThread().getName());
        // Starts each login from the auto-registered path until the user picks the last account.
        isUse_UPUID = false;
        ACache aCache = ACache.get(JJYXSDK.getInstance().getContext(), "JJYX");
        UToken obj = (UToken) aCache.getAsObject("token");

        // Opens the LOGIN view with the cached account's details when a token is cached, or with
        // an empty string otherwise.
        if (obj != null) {
            Logs.i("0000");
            //上次登录信息
            mSimpleWindow.showType(SimpleWindow.Type.LOGIN, String.format("上次登录\nuid==%s\ntoken==%s\nchannelid=%s",
                    obj.getUserID(), obj.getToken(), obj.getChannelid()));
            mSimpleWindow.show();
            Logs.i("0000***");
        } else {
            Logs.i("1111");
            mSimpleWindow.showType(SimpleWindow.Type.LOGIN, "");
            mSimpleWindow.show();
            Logs.i("1111****");
        }

    }

    @Override
    public void logout() {
        // Logout, real-name and account-center all require a token from JJYXSDK; without one they
        // show "请登录" and do not open the window.
        UToken uToken = JJYXSDK.getInstance().getUToken();
        if (uToken != null) {
            mSimpleWindow.showType(SimpleWindow.Type.OUT_LOG);
            mSimpleWindow.show();
        } else {
            //提示请登录
            JJYXSDK.getInstance().tip("请登录");
        }
    }

    @Override
    public void openRealName() {
        JJYXSDK.getInstance().tip("打开渠道SDK防沉迷认证界面（若支持）");
    }

    @Override
    public void openService(RoleData userData) {
        // Lists seven role fields, one "Name: value" line each, and shows them in the OPEN_SERVICE
        // view.
        StringBuffer buffer = new StringBuffer();
        buffer.append("RoleID: ").append(userData.getRoleID()).append("\n");
        buffer.append("RoleName: ").append(userData.getRoleName()).append("\n");
        buffer.append("RoleLevel: ").append(userData.getRoleLevel()).append("\n");
        buffer.append("RoleCreateTime: ").append(userData.getRoleCreateTime()).append("\n");
        buffer.append("ServerID: ").append(userData.getServerID()).append("\n");
        buffer.append("ServerName: ").append(userData.getServerName()).append("\n");
        buffer.append("MoneyNum: ").append(userData.getMoneyNum()).append("\n");
        mSimpleWindow.showType(SimpleWindow.Type.OPEN_SERVICE, buffer.toString());
        mSimpleWindow.show();
    }

    @Override
    public void openWelfareCentre() {
        Toast.makeText(JJYXSDK.getInstance().getContext(), "打开福利中心", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void realName(IRealNameCallback realCallback) {
        // The callback is stored only when logged in, so after a refused call mRealCallback keeps
        // its earlier value.
        UToken uToken = JJYXSDK.getInstance().getUToken();
        if (uToken != null) {
            mRealCallback = realCallback;
            mSimpleWindow.showType(SimpleWindow.Type.REALNAME);
            mSimpleWindow.show();
        } else {
            //提示请登录
            JJYXSDK.getInstance().tip("请登录");
        }

    }

    @Override
    public void redPacket(IRedPacketCallback redCallback) {
        // Unlike realName(), this stores the callback and opens the window with no login check.
        mRedCallback = redCallback;
        mSimpleWindow.showType(SimpleWindow.Type.REDPACKET);
        mSimpleWindow.show();
    }

    @Override
    public void redShare() {
        JJYXSDK.getInstance().tip("调用分享");
    }

    @Override
    public boolean showAccountCenter() {
        UToken uToken = JJYXSDK.getInstance().getUToken();
        if (uToken != null) {
            mSimpleWindow.showType(SimpleWindow.Type.PERSON);
            mSimpleWindow.show();
        } else {
            //提示请登录
            JJYXSDK.getInstance().tip("请登录");
        }
        // Returns true whether or not the window was opened.
        return true;
    }

    @Override
    public void submitExtraData(UserExtraData extraData, IUserExtraCallback userCallback) {
        // 部分参数是可能为空的，请开发者注意;
        mUserCallback = userCallback;
        // Copies each field out of extraData; the string fields may be null or empty.
        int dataType = extraData.getDataType();
        long moneyNum = extraData.getMoneyNum();
        long roleCreatetimer = extraData.getRoleCreatetimer();
        String roleID = extraData.getRoleID();
        String roleLevel = extraData.getRoleLevel();
        String roleName = extraData.getRoleName();
        String serverID = extraData.getServerID();
        String serverName = extraData.getServerName();
        String userId = extraData.getUserId();
        //直接将参数内容打印至界面上
        stringBuilder.setLength(0);
        stringBuilder.append("提交参数：\n");
        stringBuilder.append("DataType: ").append(dataType).append("\n");
        stringBuilder.append("moneyNum: ").append(moneyNum).append("\n");
        stringBuilder.append("roleCreatetimer: ").append(roleCreatetimer).append("\n");
        // TextUtils.isEmpty is true for null as well as for "", so a null roleID prints as
        // "roleID: " and never as "roleID: null".
        stringBuilder.append("roleID: ").append(TextUtils.isEmpty(roleID) ? "" : roleID).append("\n");
        stringBuilder.append("roleLevel: ").append(TextUtils.isEmpty(roleLevel) ? "" : roleLevel).append("\n");
        stringBuilder.append("roleName: ").append(TextUtils.isEmpty(roleName) ? "" : roleName).append("\n");
        stringBuilder.append("serverID: ").append(TextUtils.isEmpty(serverID) ? "" : serverID).append("\n");
        stringBuilder.append("serverName: ").append(TextUtils.isEmpty(serverName) ? "" : serverName).append("\n");
        stringBuilder.append("userId: ").append(TextUtils.isEmpty(userId) ? "" : userId).append("\n");

        // Shows the built text in the submitExtraData view; the stored callback gets 106 or 105
        // only when the window reports the outcome.
        mSimpleWindow.showType(SimpleWindow.Type.submitExtraData, stringBuilder.toString());
        mSimpleWindow.show();
    }


    @Override
    public void switchLogin() {
        // Opens the switch-account view; the outcome comes back as SWIT_SUCCEED or SWIT_FAIL.
        mSimpleWindow.showType(SimpleWindow.Type.SWILOGIN);
        mSimpleWindow.show();
    }
}
