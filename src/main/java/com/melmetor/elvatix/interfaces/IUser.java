/*
 * The account plugin contract. It covers login, logout and account switching, plus the real-name,
 * service, welfare, red-packet and account-center screens and submitting role data. Results come
 * back through the listed callback types. callAction takes varargs and returns Object, so its
 * argument and result types are agreed outside this interface.
 */
package com.melmetor.elvatix.interfaces;

import com.melmetor.elvatix.bean.RoleData;
import com.melmetor.elvatix.bean.UserExtraData;

/**
 * 账号插件
 */
public interface IUser {
    Object callAction(int actionType, Object... args);

    void exit(IexitCallback eCallback);

    boolean isSupportMethod(String methodName);

    void login();

    void logout();

    void openRealName();

    void openService(RoleData userData);

    void openWelfareCentre();

    void realName(IRealNameCallback realNameCallback);

    void redPacket(IRedPacketCallback redCallback);

    void redShare();

    boolean showAccountCenter();

    void submitExtraData(UserExtraData extraData, IUserExtraCallback userCallback);

    void switchLogin();
}
