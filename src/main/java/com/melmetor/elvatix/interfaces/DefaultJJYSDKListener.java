/*
 * Every listener callback here returns without acting. A game can extend this class and override
 * only the results it cares about, and any callback it leaves alone is silently dropped.
 */
package com.melmetor.elvatix.interfaces;

import com.melmetor.elvatix.bean.InitResult;
import com.melmetor.elvatix.bean.LogoutResult;
import com.melmetor.elvatix.bean.PayResult;
import com.melmetor.elvatix.bean.UToken;

/**
 * IJJYSDKListener 的空实现，游戏按需覆写
 */
public class DefaultJJYSDKListener implements IJJYSDKListener {
    @Override
    public void debugMothod(String msg) {
    }

    @Override
    public void onInitResult(InitResult result) {
    }

    @Override
    public void onLoginResult(UToken authResult) {
    }

    @Override
    public void onSdkSwitchAccount(UToken authResult) {
    }

    @Override
    public void onPayResult(PayResult result) {
    }

    @Override
    public void cpLogout(LogoutResult result) {
    }

    @Override
    public void sdkLogout() {
    }

    @Override
    public void onNewMessageReminder(int unreadMsgNum) {
    }
}
