/*
 * Three Application hooks forwarded to a proxy, each along with the host Application. Android runs
 * attachBaseContext before onCreate, so a proxy sees them in that order.
 */
package com.melmetor.elvatix.interfaces;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * 由 meta-data JJYX_APPLICATION_PROXY_NAME 指定的 Application 代理
 */
public interface IApplicationListener {
    void onProxyAttachBaseContext(Context context, Application app);

    void onProxyConfigurationChanged(Configuration newConfig, Application app);

    void onProxyCreate(Application app);
}
