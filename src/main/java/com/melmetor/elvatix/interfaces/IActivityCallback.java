/*
 * Lifecycle and input events that a host Activity forwards to a plugin, one call per Activity
 * hook. Every method returns void, so a plugin can neither consume a touch event nor stop back
 * navigation. The host decides what happens after each call, and a plugin only sees the events the
 * host actually forwards.
 */
package com.melmetor.elvatix.interfaces;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

/**
 * 插件接收的 Activity 生命周期回调
 */
public interface IActivityCallback {
    void attachBaseContext(Context newBase);

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onSaveInstanceState(Bundle bundle);

    void onNewIntent(Intent newIntent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Configuration newConfig);

    void onTouchEvent(MotionEvent event);

    void onWindowFocusChanged(boolean hasFocus);

    void onBackPressed();
}
