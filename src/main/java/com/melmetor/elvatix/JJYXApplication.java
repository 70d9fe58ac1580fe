/*
 * Application class that hooks app startup into the JJYX SDK. On attach it sets up the shortcut
 * manager, forwards to the SDK, and copies the locally saved agreement status into the SDK's
 * parameter map. onCreate installs a process-wide RxJava error handler before calling the SDK's
 * onAppCreate, then registers a logger for activity lifecycle events. Configuration changes are
 * forwarded to the SDK after super has handled them.
 */
package com.melmetor.elvatix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;
import com.melmetor.elvatix.manager.MyShortcutManager;
import com.melmetor.elvatix.utils.Logs;
import com.melmetor.elvatix.utils.SPUtils;

public class JJYXApplication extends Application {
    @Override
    public void onCreate() {
        Logs.i("JJYXApplication onCreate");
        super.onCreate();
        setRxJavaErrorHandler();
        // This runs after setRxJavaErrorHandler, so RxJava errors raised while the SDK starts
        // already reach that handler.
        JJYXSDK.getInstance().onAppCreate(this);
        registerActivityLifecycleCallbacks(new MyActivityLifecycleCallbacks());
    }

    @Override
    public void attachBaseContext(Context base) {
        Logs.i("JJYXApplication attachBaseContext");
        // super must run first so that this Application has a base context before it is handed to
        // the shortcut manager and the SDK.
        super.attachBaseContext(base);
        new MyShortcutManager().init(this);
        JJYXSDK.getInstance().onAppAttachBaseContext(this, base);
        // The status is read with a default of 0 and stored as a string under the same key. For
        // example, if nothing has been saved yet, the SDK params get "0". This runs on every
        // attach.
        int jjyxAgreementStatus = SPUtils.getInstance(this).getInt("JJYX_AGREEMENT_STATUS", 0);
        JJYXSDK.getInstance().getSDKParams().put("JJYX_AGREEMENT_STATUS", String.valueOf(jjyxAgreementStatus));
        Logs.i("本地状态JJYX_AGREEMENT_STATUS", jjyxAgreementStatus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logs.i("JJYXApplication onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        JJYXSDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }

    /**
     * This class is static, so it holds no reference to the application. Each callback only logs
     * the event name and the activity's class name.
     */
    static class MyActivityLifecycleCallbacks implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            Logs.i("Lifecycle", "onActivityCreated", activity.getClass().getName());
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Logs.i("Lifecycle", "onActivityDestroyed", activity.getClass().getName());
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Logs.i("Lifecycle", "onActivityPaused", activity.getClass().getName());
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Logs.i("Lifecycle", "onActivityResumed", activity.getClass().getName());
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            Logs.i("Lifecycle", "onActivitySaveInstanceState", activity.getClass().getName());
        }

        @Override
        public void onActivityStarted(Activity activity) {
            Logs.i("Lifecycle", "onActivityStarted", activity.getClass().getName());
        }

        @Override
        public void onActivityStopped(Activity activity) {
            Logs.i("Lifecycle", "onActivityStopped", activity.getClass().getName());
        }

    }

    private void setRxJavaErrorHandler() {
        // This replaces RxJava's single global error handler. Each error is either logged,
        // dropped, or passed to the current thread's uncaught exception handler, depending on its
        // type.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                // The checks run in order. An UndeliverableException wrapping an IOException is
                // logged here by its cause and never reaches the IOException branch.
                // NullPointerException, IllegalArgumentException and IllegalStateException are not
                // swallowed.
                if (e instanceof UndeliverableException) {
                    // Merely log undeliverable exceptions
                    Logs.i("UndeliverableException=" + e.getCause());
                    return;
                } else if (e instanceof java.io.IOException) {
                    // ignored
                    return;
                } else if (e instanceof InterruptedException) {
                    // ignored
                    return;
                } else if ((e instanceof NullPointerException) || (e instanceof IllegalArgumentException)) {
                    // hand over to the thread's uncaught exception handler
                    Thread.currentThread().getUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), e);
                    return;
                } else if (e instanceof IllegalStateException) {
                    // hand over to the thread's uncaught exception handler
                    Thread.currentThread().getUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), e);
                    return;
                }
                // This is reached only by types none of the branches above match, such as an
                // ArithmeticException. The error is logged and not rethrown.
                Logs.i("unknown exception=" + e);
            }
        });
    }
}
