/*
 * Checks that each lifecycle and result call on the demo activity is forwarded once, in order and
 * with its arguments, to every registered IActivityCallback, and that each one produces a matching
 * debug message. Two proxy recorders turn calls into strings. One expected list is compared
 * against both recorders and, cut down to method names, against the debug log. A final step checks
 * the application-level configuration hook.
 */
package com.melmetor.elvatix;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.melmetor.elvatix.interfaces.DefaultJJYSDKListener;
import com.melmetor.elvatix.interfaces.IActivityCallback;
import com.melmetor.mergedemo.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The game activity's lifecycle reaches the plugins' callbacks and the listeners' debug hook. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    @Test
    public void eachLifecycleCallReachesEveryCallbackOnce() {
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        final List<String> debug = new ArrayList<>();
        JJYXSDK sdk = JJYXSDK.getInstance();
        // Registering the same callback twice and then null must neither double its entries nor
        // clear it: first still sees each call once.
        IActivityCallback callback = recorder(first);
        sdk.setActivityCallback(callback);
        sdk.setActivityCallback(callback);
        sdk.setActivityCallback(null);
        sdk.setActivityCallback(recorder(second));
        sdk.setSDKListener(new DefaultJJYSDKListener() {
            @Override
            public void debugMothod(String msg) {
                if (msg.endsWith("()调用成功")) {
                    // Keeps only success messages and cuts off the fixed prefix and suffix, so
                    // "ElvaTix onStart()调用成功" becomes "onStart".
                    debug.add(msg.substring("ElvaTix ".length(), msg.length() - "()调用成功".length()));
                }
            }
        });

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity game = controller.get();
        // Lets the SDK's background startup finish before the calls under test.
        TestSupport.idleUntil("the server lookup", () -> sdk.getServerIP() != null);
        Intent data = new Intent("result");
        // Request code 7 with RESULT_OK (-1) is recorded as "onActivityResult 7 -1 result".
        shadowOf(game).callOnActivityResult(7, Activity.RESULT_OK, data);
        game.onRequestPermissionsResult(8, new String[]{"android.permission.CAMERA"}, new int[]{0});
        Configuration landscape = new Configuration(game.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Recorded by its orientation value, which is 2 for landscape.
        game.onConfigurationChanged(landscape);
        game.onBackPressed();
        // This sequence yields the tail of the expected list. stop() runs twice, around the new
        // intent and the restart, so onStop appears twice.
        controller.pause().stop().newIntent(new Intent("again")).restart().stop().destroy();

        List<String> expected = Arrays.asList("attachBaseContext", "onCreate", "onStart", "onResume",
                "onActivityResult 7 -1 result", "onRequestPermissionsResult 8 [android.permission.CAMERA] [0]",
                "onConfigurationChanged 2", "onBackPressed", "onPause", "onStop", "onNewIntent again",
                "onRestart", "onStart", "onStop", "onDestroy");
        assertEquals(expected, first);
        assertEquals(expected, second);
        List<String> names = new ArrayList<>();
        for (String call : expected) {
            // Keeps the first word, for example "onActivityResult 7 -1 result" becomes
            // "onActivityResult".
            names.add(call.split(" ")[0]);
        }
        assertEquals(names, debug);

        // An application-level configuration change goes to a separate hook, which the demo logs
        // under its own tag.
        RuntimeEnvironment.getApplication().onConfigurationChanged(landscape);
        List<ShadowLog.LogItem> demo = ShadowLog.getLogsForTag("MergeDemo");
        assertEquals("onProxyConfigurationChanged", demo.get(demo.size() - 1).msg);
    }

    /** An IActivityCallback that notes each call with its arguments. */
    private static IActivityCallback recorder(final List<String> calls) {
        return (IActivityCallback) Proxy.newProxyInstance(IActivityCallback.class.getClassLoader(),
                new Class<?>[]{IActivityCallback.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Answers equals and hashCode by identity, so the two registrations of one
                        // recorder compare equal.
                        if (method.getDeclaringClass() == Object.class) {
                            return method.getName().equals("equals") ? proxy == args[0] : System.identityHashCode(proxy);
                        }
                        StringBuilder call = new StringBuilder(method.getName());
                        // args is null for methods without parameters.
                        for (Object arg : args == null ? new Object[0] : args) {
                            // Only Intents, Configurations, Integers and arrays are written. Other
                            // arguments are dropped, so attachBaseContext is recorded by name
                            // alone.
                            if (arg instanceof Intent) {
                                call.append(' ').append(((Intent) arg).getAction());
                            } else if (arg instanceof Configuration) {
                                call.append(' ').append(((Configuration) arg).orientation);
                            } else if (arg instanceof Integer || arg instanceof Object[] || arg instanceof int[]) {
                                call.append(' ').append(arg instanceof Integer ? arg : arg instanceof int[]
                                        ? Arrays.toString((int[]) arg) : Arrays.toString((Object[]) arg));
                            }
                        }
                        calls.add(call.toString());
                        return null;
                    }
                });
    }
}
