// Stand-in for the Guopan channel SDK (com.flamingo.sdk.access), which can't be had here.
// One channel account per process: its uid is made at first login and kept; every login issues a
// new token, logout clears the login.
package com.flamingo.sdk.access;

import android.app.Activity;
import android.text.TextUtils;

import java.util.UUID;

class GPApiStandIn implements IGPApi {
    private static String sAccountUin;

    private IGPSDKInnerEventObserver mObserver;
    private boolean mInited;
    private String mUin;
    private String mToken;

    @Override
    public void setLogOpen(boolean open) {// the stand-in keeps no log
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
        mObserver = observer;
    }

    @Override
    public void initSdk(Activity activity, String appId, String appKey, IGPSDKInitObsv obsv) {
        mInited = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
        GPSDKInitResult result = new GPSDKInitResult();
        result.mInitErrCode = mInited ? 0 : 2;
        obsv.onInitFinish(result);
    }

    @Override
    public String getLoginToken() {
        return mToken;
    }

    @Override
    public String getLoginUin() {
        return mUin;
    }

    @Override
    public String getAccountName() {
        return mUin == null ? null : "gp_" + mUin;
    }

    @Override
    public String getChannelName() {
        return "guopan";
    }

    @Override
    public String getVersion() {
        return "standin-1.0";
    }

    @Override
    public void login(Activity activity, IGPUserObsv obsv) {
        GPUserResult result = new GPUserResult();
        if (mInited) {
            synchronized (GPApiStandIn.class) {
                if (sAccountUin == null) {
                    sAccountUin = String.valueOf(10000000 + (UUID.randomUUID().hashCode() & 0x3ffffff));
                }
            }
            mUin = sAccountUin;
            mToken = UUID.randomUUID().toString().replace("-", "");
            result.mErrCode = 0;
        } else {
            result.mErrCode = 1;
        }
        obsv.onFinish(result);
    }

    @Override
    public void logout() {
        mUin = null;
        mToken = null;
        if (mObserver != null) {
            mObserver.onSdkLogout();
        }
    }

    @Override
    public void exit(IGPExitObsv obsv) {
        GPExitResult result = new GPExitResult();
        result.mResultCode = GPApiFactory.sExitResultCode;
        obsv.onExitFinish(result);
    }

    @Override
    public void buy(GPSDKGamePayment payment, IGPPayObsv obsv) {
        GPApiFactory.sLastPayment = payment;
        GPPayResult result = new GPPayResult();
        result.mErrCode = GPApiFactory.sNextPayPaid ? 0 : 1;
        GPApiFactory.sNextPayPaid = false;
        obsv.onPayFinish(result);
    }

    @Override
    public void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv) {
        GPApiFactory.sLastPlayerInfo = info;
        GPUploadPlayerInfoResult result = new GPUploadPlayerInfoResult();
        result.mResultCode = 0;
        obsv.onUploadFinish(result);
    }
}
