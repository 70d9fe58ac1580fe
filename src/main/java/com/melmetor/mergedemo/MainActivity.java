/*
 * Activity that drives the JJYX SDK end to end. Each lifecycle and system callback calls super and
 * then forwards the same arguments to the JJYXSDK singleton. A listener set in onCreate receives
 * init, login, logout, account-switch and pay results, and keeps the current userId and token in
 * two fields. Button clicks call JJYXUser and JJYXPay, and the submit and pay requests read userId
 * from those fields.
 */
package com.melmetor.mergedemo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.melmetor.elvatix.JJYXSDK;
import com.melmetor.elvatix.bean.InitResult;
import com.melmetor.elvatix.bean.LogoutResult;
import com.melmetor.elvatix.bean.PayParams;
import com.melmetor.elvatix.bean.PayResult;
import com.melmetor.elvatix.bean.UToken;
import com.melmetor.elvatix.bean.UserExtraData;
import com.melmetor.elvatix.interfaces.DefaultJJYSDKListener;
import com.melmetor.elvatix.interfaces.IUserExtraCallback;
import com.melmetor.elvatix.interfaces.IexitCallback;
import com.melmetor.elvatix.plugin.JJYXPay;
import com.melmetor.elvatix.plugin.JJYXUser;
import com.melmetor.elvatix.utils.Logs;
import com.pzjh.guopan.liuliu.R;

public class MainActivity extends Activity {
    /**
     * The calling thread's name is logged before the toast, so the log shows which thread each SDK
     * callback arrived on.
     */
    private void tip(String msg) {
        Logs.i(Thread.currentThread().getName());
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        JJYXSDK.getInstance().attachBaseContext(newBase);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JJYXSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed is not called, so the framework's default back action does not run
        // here; only the SDK handles the press.
        JJYXSDK.getInstance().onBackPressed();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        JJYXSDK.getInstance().onConfigurationChanged(newConfig);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        JJYXSDK.getInstance().setSDKListener(new DefaultJJYSDKListener() {
            @Override
            public void onInitResult(InitResult result) {
                // Only code 0 counts as success. Any other code shows its message and code.
                if (result.getCode() == 0) {
                    tip("初始化成功");
                } else {
                    tip("初始化失败" + "  mag=" + result.getMsg() + "   code==" + result.getCode());
                }
            }

            public void onLoginResult(UToken authResult) {
                if (authResult.getCode() == 0) {
                    // userId and token are overwritten only on code 0. A failed login leaves the
                    // previous values in place.
                    userId = authResult.getUserID();
                    token = authResult.getToken();
                    tip("登录成功" + "  userId==" + userId + "   token==" + token);

                } else {
                    tip("登录失败" + "  mag=" + authResult.getMsg() + "   code==" + authResult.getCode());
                }
            }

            @Override
            public void cpLogout(LogoutResult result) {
                if (result.getCode() == 0) {
                    // A successful logout resets both fields to the empty string, not to null as
                    // before the first login.
                    userId = "";
                    token = "";
                    tip("退出成功");

                } else {
                    tip("退出失败" + "  mag=" + result.getMsg() + "   code==" + result.getCode());
                }
            }

            @Override
            public void sdkLogout() {
                // An SDK-initiated logout clears the fields without checking a code and
                // immediately starts a new login.
                tip("用户点击注销，游戏需要清理数据并回调登录首页");
                userId = "";
                token = "";
                JJYXUser.getInstance().login();
            }

            public void onSdkSwitchAccount(UToken authResult) {
                // Unlike onLoginResult, no code is checked here, so the fields take whatever the
                // switch result carries.
                userId = authResult.getUserID();
                token = authResult.getToken();
                tip("SDK要求切换登录" + "  userId==" + userId + "   token==" + token);
            }

            public void onPayResult(PayResult result) {
                // Codes 103 and 104 each get their own toast with the order ID. Every other code
                // falls to the default toast with the code and message.
                switch (result.getCode()) {
                    case 103:
                        tip("支付完成  orderID==" + result.getOrderID());
                        break;
                    case 104:
                        tip("支付取消  orderID==" + result.getOrderID());
                        break;
                    default:
                        tip("失败" + "   code==" + result.getCode() + "msg==" + result.getMsg() + "    orderID==" + result.getOrderID());
                        break;
                }

            }
        });
        JJYXSDK.getInstance().init(MainActivity.this);
        JJYXSDK.getInstance().onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JJYXSDK.getInstance().onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed to the SDK exit flow. Its callback maps result codes exactly as
        // the btn_exit branch of onclick does, and ignores codes other than 107, 108 and 109.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            JJYXUser.getInstance().exit(new IexitCallback() {

                @Override
                public void onExitFinish(int resultCode) {
                    switch (resultCode) {
                        case 107:
                            tip("取消");
                            break;
                        case 109:
                            tip("显示自己的对话框");
                            break;
                        case 108:
                            tip("退出游戏");
                            break;
                        default:
                            break;
                    }
                }
            });
            // Returning false without calling super skips super.onKeyDown's handling of the back
            // key.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JJYXSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JJYXSDK.getInstance().onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        JJYXSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        JJYXSDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JJYXSDK.getInstance().onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        JJYXSDK.getInstance().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        JJYXSDK.getInstance().onStop();
    }

    /**
     * These are written only by the SDK listener callbacks and read by the submit and pay branches
     * of onclick. They stay null until the first login or account switch.
     */
    String userId;
    String token;

    public void onclick(View v) {
        // Ids without a case are ignored. btn_logout and btn_logout2 share one branch.
        switch (v.getId()) {
            case R.id.btn_login:

                JJYXUser.getInstance().login();
                break;
            case R.id.btn_logout:
            case R.id.btn_logout2:
                JJYXUser.getInstance().logout();
                break;
            case R.id.btn_exit:
                JJYXUser.getInstance().exit(new IexitCallback() {

                    @Override
                    public void onExitFinish(int resultCode) {
                        switch (resultCode) {
                            case 107:
                                tip("取消");
                                break;
                            case 109:
                                tip("显示自己的对话框");
                                break;
                            case 108:
                                tip("退出游戏");
                                break;
                            default:
                                break;
                        }


                    }
                });

                break;
            case R.id.btn_submitGameData:
                // The role, server and level values here match those in the pay branch below.
                UserExtraData data = new UserExtraData();
                data.setServerID("1");
                data.setServerName("王者服");
                data.setRoleName("死神方便");

                data.setDataType(3);
                data.setMoneyNum(800L);
                data.setRoleID("u154251234");
                // If no login has succeeded yet, userId is still null when this is submitted.
                data.setUserId(userId);
                data.setRoleLevel("12");
                data.setRoleCreatetimer(System.currentTimeMillis());
                JJYXUser.getInstance().submitExtraData(data, new IUserExtraCallback() {
                    @Override
                    public void onUserExtraCallback(int code) {
                        // Only 106 and 105 produce a toast. Any other code is ignored.
                        switch (code) {
                            case 106:
                                tip("同步数据成功");
                                break;
                            case 105:
                                tip("同步数据失败");
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
            case R.id.btn_gotoPay:
                PayParams params = new PayParams();
                params.setBuyNum(1);
                params.setCoinNum(100);
                params.setExtension("12345678");
                // The CP order ID is the current time in milliseconds as a string, for example
                // 1712345678901 becomes "1712345678901". Two clicks within the same millisecond
                // would get the same ID.
                params.setCporderID(String.valueOf(System.currentTimeMillis()));
                params.setPrice(100);
                params.setProductDesc("阮月弯刀是自强的刀");
                params.setProductId("8081");
                params.setProductName("阮月弯刀");
                params.setRoleId("u154251234");
                params.setRoleLevel("12");
                params.setRoleName("死神方便");
                params.setServerId("1");
                params.setServerName("王者服");
                // This reads the clock a second time, so it can differ from the order ID's
                // timestamp by a few milliseconds.
                params.setTime(System.currentTimeMillis());
                params.setUserID(userId);
                JJYXPay.getInstance().pay(params);
                break;
        }
    }
}
