// Stand-in for the Guopan channel SDK (com.flamingo.sdk.access), which can't be had here.
// Besides the factory, it holds what tests set (pay / exit answers) and read (what the channel got).
package com.flamingo.sdk.access;

import android.app.Activity;

public class GPApiFactory {
    static boolean sNextPayPaid;
    static int sExitResultCode = 2;
    static GPSDKGamePayment sLastPayment;
    static GPSDKPlayerInfo sLastPlayerInfo;

    /** 同步回调一个新的 IGPApi */
    public static void getGPApiForMarshmellow(Activity activity, Callback callback) {
        callback.onCallBack(new GPApiStandIn());
    }

    /** 仅测试调用: 下一次 buy 回报已支付 (用后即复位) */
    public static void setNextPayPaid(boolean paid) {
        sNextPayPaid = paid;
    }

    /** 仅测试调用: exit 回报的结果码 (默认 2 取消; 1 会让 JJYOUSDK 结束进程) */
    public static void setExitResultCode(int code) {
        sExitResultCode = code;
    }

    public static GPSDKGamePayment getLastPayment() {
        return sLastPayment;
    }

    public static GPSDKPlayerInfo getLastPlayerInfo() {
        return sLastPlayerInfo;
    }
}
