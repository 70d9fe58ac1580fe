/*
 * Implements IApplicationListener. The three overridden callbacks only log their names under the
 * MergeDemo tag. The overloads without an Application parameter have no @Override and empty
 * bodies.
 */
package com.melmetor.mergedemo;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.melmetor.elvatix.interfaces.IApplicationListener;

public class DemoApplication implements IApplicationListener {
    private static final String TAG = "MergeDemo";

    @Override
    public void onProxyAttachBaseContext(Context context, Application app) {
        Log.i(TAG, "onProxyAttachBaseContext");
    }

    public void onProxyAttachBaseContext(Context baseContext) {
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig, Application app) {
        Log.i(TAG, "onProxyConfigurationChanged");
    }

    public void onProxyConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onProxyCreate(Application app) {
        Log.i(TAG, "onProxyCreate");
    }

    public void onProxyCreate() {
    }
}
