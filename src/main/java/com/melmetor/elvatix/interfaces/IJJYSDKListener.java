/*
 * The game's single sink for SDK outcomes: init, login and account switch (both as UToken),
 * payment, two logout paths (cpLogout carries a result, sdkLogout carries none) and an
 * unread-message count.
 */
package com.melmetor.elvatix.interfaces;

import com.melmetor.elvatix.bean.InitResult;
import com.melmetor.elvatix.bean.LogoutResult;
import com.melmetor.elvatix.bean.PayResult;
import com.melmetor.elvatix.bean.UToken;

/**
 * 游戏接收 SDK 结果的监听
 */
public interface IJJYSDKListener {
    void debugMothod(String msg);

    void onInitResult(InitResult result);

    void onLoginResult(UToken authResult);

    void onSdkSwitchAccount(UToken authResult);

    void onPayResult(PayResult result);

    void cpLogout(LogoutResult result);

    void sdkLogout();

    void onNewMessageReminder(int unreadMsgNum);
}
