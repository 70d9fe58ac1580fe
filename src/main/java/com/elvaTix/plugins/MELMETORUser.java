/*
 * Implements the framework's IUser interface by forwarding each call to the JJYOUSDK singleton
 * along with the activity given at construction. The constructor runs JJYOUSDK.Init with params
 * from JJYXSDK, so an instance must exist before any forwarded call that uses the channel API.
 */
package com.elvaTix.plugins;

import android.app.Activity;
import android.util.Log;

import com.melmetor.elvatix.JJYXSDK;
import com.melmetor.elvatix.bean.RoleData;
import com.melmetor.elvatix.bean.UserExtraData;
import com.melmetor.elvatix.interfaces.IRealNameCallback;
import com.melmetor.elvatix.interfaces.IRedPacketCallback;
import com.melmetor.elvatix.interfaces.IUser;
import com.melmetor.elvatix.interfaces.IUserExtraCallback;
import com.melmetor.elvatix.interfaces.IexitCallback;
import com.melmetor.elvatix.utils.Arrays;

public class MELMETORUser implements IUser {

    /**
     * Passed to each forwarded call; JJYOUSDK keeps its own copy from Init.
     */
    Activity activity;
    /**
     * The method names that isSupportMethod reports as supported.
     */
    private final String[] supportedMethods = new String[]{
            "login",
            "switchLogin",
            "logout",
            "exit",
            "submitExtraData",
            "RealName",
            "RealNameOpen",
            "redPacket",
            "redShare",
            "openService",
            "setServiceMsgListener"};

    @Override
    public Object callAction(int actionType, Object... args) {
        // Returns null for every action type.
        return null;
    }

    @Override
    public void exit(IexitCallback eCallback) {
        Log.d(JJYOUSDK.TAG, "exit");
        // Passes eCallback through; JJYOUSDK.onExit decides whether the process ends.
        JJYOUSDK.getInstance().onExit(activity, eCallback);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }

    @Override
    public void login() {
        Log.d(JJYOUSDK.TAG, "login");
        JJYOUSDK.getInstance().onLogin(activity);
    }

    @Override
    public void logout() {
        Log.d(JJYOUSDK.TAG, "logout");
        JJYOUSDK.getInstance().onLogout();
    }

    @Override
    public void openRealName() {
        JJYOUSDK.getInstance().onOpenRealName(activity);
    }

    @Override
    public void openService(RoleData userData) {
        Log.d(JJYOUSDK.TAG, "openService");
        JJYOUSDK.getInstance().openService(userData);
    }

    @Override
    public void openWelfareCentre() {
        Log.d(JJYOUSDK.TAG, "openWelfareCentre");
        JJYOUSDK.getInstance().openWelfareCentre();
    }

    @Override
    public void realName(IRealNameCallback realNameCallback) {
        JJYOUSDK.getInstance().onRealName(activity, realNameCallback);
    }

    @Override
    public void redPacket(IRedPacketCallback redCallback) {
        JJYOUSDK.getInstance().onRedPacket(activity, redCallback);
    }

    @Override
    public void redShare() {
        JJYOUSDK.getInstance().onRedShare(activity);
    }

    @Override
    public boolean showAccountCenter() {
        // Opens nothing and returns false.
        return false;
    }

    @Override
    public void submitExtraData(UserExtraData extraData, IUserExtraCallback userCallback) {
        Log.d(JJYOUSDK.TAG, "submitExtraData");
        JJYOUSDK.getInstance().onSubmitExtraData(activity, extraData, userCallback);
    }

    /**
     * Each new instance runs Init again. Because JJYOUSDK is a singleton, that replaces its stored
     * activity and params and requests the channel API again.
     */
    public MELMETORUser(Activity activity) {
        this.activity = activity;
        Log.d(JJYOUSDK.TAG, "Init");
        JJYOUSDK.getInstance().Init(activity, JJYXSDK.getInstance().getSDKParams());
    }

    @Override
    public void switchLogin() {
        Log.d(JJYOUSDK.TAG, "switchLogin");
        // Ends in the same login call as login().
        JJYOUSDK.getInstance().onSwitchLogin(activity);
    }
}
