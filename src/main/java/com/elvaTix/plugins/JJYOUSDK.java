/*
 * Bridges the framework's JJYXSDK calls to the channel SDK's IGPApi. Init gets the API
 * asynchronously from GPApiFactory, calls its onCreate, installs a logout/switch-account observer
 * and runs initSDK, which reports a successful init to JJYXSDK. Login, pay, role upload and exit
 * all go through the stored mIGPApi, so they need Init's factory callback to have run first.
 * Results return through observers that report to JJYXSDK: login sends a JSON string, and pay
 * sends a result carrying the order ID saved in mOrderID. One shared instance holds the activity,
 * the params and the API for every caller.
 */
package com.elvaTix.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import com.flamingo.sdk.access.Callback;
import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.GPUploadPlayerInfoResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPApi;
import com.flamingo.sdk.access.IGPExitObsv;
import com.flamingo.sdk.access.IGPPayObsv;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.flamingo.sdk.access.IGPSDKInnerEventObserver;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;
import com.flamingo.sdk.access.IGPUserObsv;
import com.melmetor.elvatix.JJYXSDK;
import com.melmetor.elvatix.SDKParams;
import com.melmetor.elvatix.bean.InitResult;
import com.melmetor.elvatix.bean.PayParams;
import com.melmetor.elvatix.bean.PayResult;
import com.melmetor.elvatix.bean.RoleData;
import com.melmetor.elvatix.bean.UserExtraData;
import com.melmetor.elvatix.interfaces.IActivityCallback;
import com.melmetor.elvatix.interfaces.IRealNameCallback;
import com.melmetor.elvatix.interfaces.IRedPacketCallback;
import com.melmetor.elvatix.interfaces.IUserExtraCallback;
import com.melmetor.elvatix.interfaces.IexitCallback;
import com.melmetor.elvatix.utils.Logs;

import org.json.JSONObject;

public class JJYOUSDK {

    /**
     * Also used as the log tag by MELMETORUser.
     */
    public static String TAG = "JJYX";
    /**
     * Set by Init. Login and pay use this activity, not the one passed to those methods.
     */
    private Activity mActivity;
    private SDKParams mSDKParams;
    /**
     * Null until the GPApiFactory callback in Init assigns it; every channel call below reads it.
     */
    private IGPApi mIGPApi;

    private static JJYOUSDK sdk;
    /**
     * Holds the CP order ID from the most recent onPay. The pay observer reads it when it fires,
     * not when the payment starts.
     */
    private String mOrderID;

    /**
     * These three callbacks are only stored, by onSubmitExtraData, onRealName and onRedPacket;
     * nothing in this class invokes them.
     */
    IUserExtraCallback userCallback;
    IRedPacketCallback redPacketCallback;
    IRealNameCallback realNameCallback;

    boolean isCpLogout;
    private boolean initOK = false;

    /**
     * Creates the instance lazily on the first call and returns the same one afterwards.
     */
    public static JJYOUSDK getInstance() {
        if (sdk == null) {
            sdk = new JJYOUSDK();
        }
        return sdk;
    }

    private JJYOUSDK() {

    }

    /**
     * Reads the app ID and key from the params stored by Init, so it must run after Init and after
     * mIGPApi is assigned. Only error code 0 sends InitResult(0) to JJYXSDK. Codes 1 to 3 are only
     * logged, so the framework gets no init result in those cases.
     */
    private void initSDK() {
        String appID = mSDKParams.getString("JJYX_PLUGIN_APPID");
        String appKey = mSDKParams.getString("JJYX_PLUGIN_APPKEY");

        JJYXSDK.getInstance().debugMothod("sdk获取到AppID==" + appID);

        mIGPApi.initSdk(mActivity, appID, appKey, new IGPSDKInitObsv() {
            @Override
            public void onInitFinish(GPSDKInitResult initResult) {
                Log.i(TAG, "GPSDKInitResult mInitErrCode: " + initResult.mInitErrCode);
                Log.i(TAG, "loginToken" + mIGPApi.getLoginToken());
                switch (initResult.mInitErrCode) {
                    case 3:// 需要更新
                        Logs.e("初始化回调:游戏需要更新");
                        break;
                    case 2:
                        Logs.e("初始化回调:初始化配置错误");
                        break;
                    case 1:
                        Logs.e("初始化回调:初始化网络错误");
                        break;
                    case 0: // 初始化ok
                        Logs.e("初始化回调:初始化成功");
                        JJYXSDK.getInstance().onInitResult(new InitResult(0, "初始化成功"));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Stores the activity and params before requesting the API because the factory callback and
     * initSDK read them. The activity callback is registered at once, while the channel setup
     * happens later inside the callback.
     */
    public void Init(final Activity activity, SDKParams sdkParams) {
        mActivity = activity;
        mSDKParams = sdkParams;
        initActivityCallback(activity);
        GPApiFactory.getGPApiForMarshmellow(mActivity, new Callback() {
            @Override
            public void onCallBack(IGPApi igpApi) {
                // Order matters here: the field must be set before onCreate and before initSDK,
                // because both the init observer and later calls read mIGPApi.
                mIGPApi = igpApi;
                mIGPApi.setLogOpen(false);
                mIGPApi.onCreate(mActivity);
                // Logout and account switch both map to JJYXSDK.sdkLogout, so the framework
                // handles a switch the same way as a logout.
                mIGPApi.setSDKInnerEventObserver(new IGPSDKInnerEventObserver() {
                    @Override
                    public void onSdkLogout() {
                        JJYXSDK.getInstance().sdkLogout();
                    }

                    @Override
                    public void onSdkSwitchAccount() {
                        JJYXSDK.getInstance().sdkLogout();
                    }
                });
                initSDK();
            }
        });
    }


    /**
     * Only exit result code 1 ends the process, through System.exit(0). Other codes do nothing.
     * The activity and eCallback arguments are not used.
     */
    public void onExit(Activity activity, final IexitCallback eCallback) {
        mIGPApi.exit(new IGPExitObsv() {
            @Override
            public void onExitFinish(GPExitResult exitResult) {
                if (exitResult.mResultCode == 1) {
                    System.exit(0);
                }
            }
        });
    }

    public void onLogin(Activity activity) {
        // The login result goes to the shared mUserObsv observer.
        mIGPApi.login(mActivity, mUserObsv);
    }

    public void onLogout() {
        // Sets the flag before asking the channel SDK to log out.
        isCpLogout = true;
        mIGPApi.logout();
    }

    public void onOpenRealName(Activity activity) {
        JJYXSDK.getInstance().debugMothod("打开渠道实名认证窗口");
    }

    /**
     * Copies PayParams into a channel payment item and starts the purchase.
     */
    public void onPay(Activity activity, PayParams data) {
        mOrderID = data.getCporderID();
        GPSDKGamePayment payItem = new GPSDKGamePayment();
        payItem.mItemId = data.getProductId();
        payItem.mItemName = data.getProductName();
        payItem.mPaymentDes = data.getProductDesc();
        // Divides the price by 100 as a float to get 元 units. For example, a getPrice() of 648
        // becomes 6.48f.
        payItem.mItemPrice = data.getPrice() / 100f; // 元
        // The whole order is sent as a single item.
        payItem.mItemCount = 1;
        payItem.mCurrentActivity = mActivity;
        // The channel serial number uses the framework order ID (getOrderID), while mOrderID keeps
        // getCporderID.
        payItem.mSerialNumber = data.getOrderID();
        // The current time in milliseconds makes this value differ between calls made at different
        // times.
        payItem.mReserved = "reserved_string_" + System.currentTimeMillis();
        payItem.mPlayerId = data.getRoleId();
        payItem.mPlayerNickName = data.getRoleName();
        payItem.mServerId = data.getServerId();
        payItem.mServerName = data.getServerName();
        payItem.mRate = 10.0f;
        Log.e(TAG, payItem.mReserved);
        // The observer ignores payResult and always reports code 103 with mOrderID. If onPay is
        // called again before this fires, the report carries the newer order ID.
        mIGPApi.buy(payItem, new IGPPayObsv() {
            @Override
            public void onPayFinish(GPPayResult payResult) {
                JJYXSDK.getInstance().onPayResult(new PayResult(103, mOrderID));
            }
        });
    }

    public void onRealName(Activity activity, IRealNameCallback realCallback) {
        realNameCallback = realCallback;
    }

    public void onRedPacket(Activity activity, IRedPacketCallback redCallback) {
        redPacketCallback = redCallback;
    }

    public void onRedShare(Activity activity) {

    }

    /**
     * Maps the framework data type to a channel mType and uploads the role info.
     */
    public void onSubmitExtraData(Activity activity, UserExtraData extraData, final IUserExtraCallback userCallback) {
        this.userCallback = userCallback;
        GPSDKPlayerInfo sdkRole = new GPSDKPlayerInfo();
        // Type 1 returns before anything is uploaded, but userCallback has already been stored.
        if (extraData.getDataType() == 1) {
            return;
        } else if (extraData.getDataType() == 2) {
            sdkRole.mType = 102;
        } else if (extraData.getDataType() == 3) {
            sdkRole.mType = 100;
        } else if (extraData.getDataType() == 4) {
            sdkRole.mType = 101;
        } else if (extraData.getDataType() == 5) {
            // Any type outside 1 to 5 leaves mType as the constructor set it, and the upload still
            // runs.
            sdkRole.mType = 103;
        }
        sdkRole.mGameLevel = extraData.getRoleLevel();
        sdkRole.mPlayerId = extraData.getRoleID();
        sdkRole.mPlayerNickName = extraData.getRoleName();
        sdkRole.mServerId = extraData.getServerID();
        sdkRole.mServerName = extraData.getServerName();
        // Balance, VIP level and party name are fixed values, not taken from extraData.
        sdkRole.mBalance = 0.0f;
        sdkRole.mGameVipLevel = "0";
        sdkRole.mPartyName = "";
        Logs.i("上报的信息为:" + sdkRole.mGameLevel + ";" + sdkRole.mPlayerId + ";" + sdkRole.mPlayerNickName + ";"
                        + sdkRole.mServerId + ";" + sdkRole.mServerName
        );
        mIGPApi.uploadPlayerInfo(sdkRole, new IGPUploadPlayerInfoObsv() {
            @Override
            public void onUploadFinish(GPUploadPlayerInfoResult gpUploadPlayerInfoResult) {

            }
        });
    }

    /**
     * Switching account just opens the channel login again.
     */
    public void onSwitchLogin(Activity activity) {
        onLogin(activity);
    }

    public void openService(RoleData extraData) {

    }

    public void openWelfareCentre() {

    }

    /**
     * Shared by every login call. Code 0 is success, code 1 shows a toast, and any other code is
     * ignored.
     */
    private IGPUserObsv mUserObsv = new IGPUserObsv() {//登录回调
        @Override
        public void onFinish(final GPUserResult userResult) {
            switch (userResult.mErrCode) {
                case 0: {
                    // Reads the identity from mIGPApi after success and sends it as JSON with the
                    // keys uid, token, accountName, channelName and version. An exception here is
                    // only printed, and the framework then gets no login result.
                    try {
                        JSONObject json = new JSONObject();
                        String uid = mIGPApi.getLoginUin();//登录成功后的用户id
                        String token = mIGPApi.getLoginToken();//登录成功后唯一标识
                        String accountName = mIGPApi.getAccountName();//登录成功后 用户账号
                        String channelName = mIGPApi.getChannelName();//登录成功后 渠道标识
                        String version = mIGPApi.getVersion();//登录成功后
                        json.put("uid", uid);
                        json.put("token", token);
                        json.put("accountName", accountName);
                        json.put("channelName", channelName);
                        json.put("version", version);
                        JJYXSDK.getInstance().onLoginResult(json.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 1: {
                    // The toast shows the error code appended to the failure text.
                    Toast.makeText(mActivity, "登录失败" + userResult.mErrCode, Toast.LENGTH_SHORT).show();
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Every lifecycle method below is empty, so activity events reach this listener but are not
     * passed on to the channel SDK.
     */
    private void initActivityCallback(final Activity activity) {
        JJYXSDK.getInstance().setActivityCallback(new IActivityCallback() {
            @Override
            public void attachBaseContext(Context newBase) {

            }

            @Override
            public void onCreate(Bundle savedInstanceState) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onRestart() {

            }

            @Override
            public void onResume() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onDestroy() {

            }

            @Override
            public void onSaveInstanceState(Bundle bundle) {

            }

            @Override
            public void onNewIntent(Intent newIntent) {

            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }

            @Override
            public void onTouchEvent(MotionEvent event) {

            }

            @Override
            public void onWindowFocusChanged(boolean hasFocus) {

            }

            @Override
            public void onBackPressed() {

            }
        });
    }
}
