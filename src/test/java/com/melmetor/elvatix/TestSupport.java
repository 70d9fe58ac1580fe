/*
 * Starts the local merge server, drives the demo and the SDK's dialogs by their visible labels,
 * waits on the paused main looper for asynchronous results, and clears SDK singletons between
 * tests. A test usually calls server() through its start helper, walks dialog pages with click and
 * showing, and waits on network replies with idleUntil or idleUntilToast, because those replies
 * reach the UI only through the main looper. The text and find helpers walk the view tree
 * recursively, so pages are matched by what they show rather than by view ids. reset() belongs in
 * @After so that the next test builds fresh singletons.
 */
package com.melmetor.elvatix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvaTix.plugins.JJYOUSDK;
import com.melmetor.elvatix.plugin.JJYXPay;
import com.melmetor.elvatix.bean.UToken;
import com.melmetor.elvatix.plugin.JJYXUser;
import com.melmetor.elvatix.views.FloatManager;
import com.melmetor.elvatix.views.FloatView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.nio.channels.FileChannel;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.concurrent.Callable;

import mergeserver.MergeServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

/**
 * Shared steps of the tests: the merge-server replacement, waiting for Rx results on the paused
 * main looper, the SimpleWindow dialog's buttons, and resetting the SDK singletons.
 */
public final class TestSupport {
    /**
     * Fixed port that every test JVM uses for MergeServer; holdPort makes JVMs take turns on it
     * through a lock file named after it.
     */
    public static final int PORT = 18080;

    private TestSupport() {
    }

    /**
     * Called many times within one test: each call holds the port (the lock is taken only once per
     * JVM), starts a server on it and fails the test when start yields null. A test restarts the
     * server by calling stop() on one and then server() again.
     */
    public static MergeServer server() {
        holdPort();
        MergeServer server = MergeServer.start(PORT);
        assertNotNull("merge server on " + PORT, server);
        server.setActive(true);
        // a phone has an ANDROID_ID, sent as devid by every merge request; Robolectric's has none
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        return server;
    }

    /**
     * Test JVMs on one machine take turns at the port: the lock is held until this JVM ends.
     */
    private static void holdPort() {
        // The lock object is kept in the system properties so it stays reachable, and held, for
        // the JVM's life. A second call in the same JVM returns here, because FileChannel.lock on
        // a region this JVM already holds throws OverlappingFileLockException.
        if (System.getProperties().get("merge.port.lock") != null) {
            return;
        }
        try {
            // lock() blocks until any other JVM holding the file's lock releases it, which happens
            // when that JVM ends.
            FileChannel channel = FileChannel.open(Paths.get(System.getProperty("java.io.tmpdir"), "merge-server-" + PORT + ".lock"),
                    StandardOpenOption.CREATE, StandardOpenOption.WRITE);
            System.getProperties().put("merge.port.lock", channel.lock());
        } catch (Exception e) {
            // An IO failure becomes an AssertionError, so the calling test fails instead of
            // running without the port.
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper until the condition holds, 15 s at most. */
    public static void idleUntil(String what, Callable<Boolean> condition) {
        // The deadline is wall-clock. Each round runs the due main-looper tasks, checks the
        // condition, then sleeps 20 ms so background threads can post their results; that is at
        // most about 750 rounds in 15 s.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // An exception from the condition itself is not retried. For example, a
            // NullPointerException when no dialog has been recorded yet fails the wait at once.
            throw new AssertionError(what, e);
        }
        // Reached only when the deadline passes and the condition was never true.
        fail("timed out waiting for " + what);
    }

    public static void idleUntilToast(final String part) {
        idleUntil("toast containing " + part, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast is checked, so a matching toast that another toast has
                // replaced cannot end the wait. A matching toast left from an earlier step ends it
                // at once.
                String toast = ShadowToast.getTextOfLatestToast();
                return toast != null && toast.contains(part);
            }
        });
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Every text the view tree shows, one per line. */
    public static String text(View view) {
        // Depth-first, parent before children. Buttons are TextViews, so their labels appear in
        // the result too; that is why page text can end with a label such as "去支付".
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                sb.append(text(group.getChildAt(i)));
            }
        }
        return sb.toString();
    }

    public static String text(Dialog dialog) {
        return text(dialog.getWindow().getDecorView());
    }

    public static View find(View view, String label) {
        // contentEquals compares the whole text, so the label must match exactly. The first match
        // in depth-first order wins, and null comes back when nothing matches.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the button labelled so on the showing SimpleWindow. */
    public static void click(String label) {
        // Acts on the latest dialog Robolectric recorded, even one already dismissed. The failure
        // message lists that dialog's texts to show what was on screen instead.
        Dialog dialog = latestDialog();
        assertNotNull("a window is showing", dialog);
        View button = find(dialog.getWindow().getDecorView(), label);
        assertNotNull("button " + label + " in:\n" + text(dialog), button);
        button.performClick();
        // Runs the click's posted work so the next page or toast is already there on return.
        // Results that need the network still need idleUntil.
        ShadowLooper.idleMainLooper();
    }

    public static void click(Activity activity, String name) {
        // The id is resolved by name at run time; an unknown name gives 0, no view is found, and
        // the click throws a NullPointerException.
        activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName())).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The demo's login through the default plugin: 登录 → 自动注册 → 登录成功; returns the SDK's token. */
    public static UToken login(Activity activity) {
        // Each step needs the page before it. showing waits for the registered account's page, the
        // one holding "创建的", before "登录成功" can be clicked.
        click(activity, "btn_login");
        click("自动注册");
        showing("创建的");
        click("登录成功");
        // This is the token the SDK holds after the success click; callers compare later pages and
        // toasts against its user id and token.
        return JJYXSDK.getInstance().getUToken();
    }

    /** Waits for the SimpleWindow to show a page holding the text; returns the page's text. */
    public static String showing(String part) {
        // latestDialog() is read again in every round, because the awaited page may be a new
        // dialog.
        idleUntil("a page with " + part,
                () -> latestDialog() != null && latestDialog().isShowing() && text(latestDialog()).contains(part));
        return text(latestDialog());
    }

    public static List<View> windows(Context activity) {
        // The shadow lists every view added through this window manager, including overlays such
        // as the floating button that are not part of an activity layout.
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    public static FloatView floatView(Context activity) {
        // Returns the first FloatView added, or null when there is none.
        for (View view : windows(activity)) {
            if (view instanceof FloatView) {
                return (FloatView) view;
            }
        }
        return null;
    }

    /** The SDK's singletons outlive a test in the sandbox: clear them after each one. */
    public static void reset() {
        try {
            Field floatManager = FloatManager.class.getDeclaredField("instance");
            floatManager.setAccessible(true);
            if (floatManager.get(null) != null) {
                ((FloatManager) floatManager.get(null)).dismisView();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Field names must match the classes exactly; a missing field raises NoSuchFieldException,
        // which clear turns into an AssertionError.
        clear(JJYXSDK.class, "instance");
        clear(JJYXUser.class, "instance");
        clear(JJYXPay.class, "instance");
        clear(PluginFactory.class, "instance");
        clear(JJYOUSDK.class, "sdk");
    }

    private static void clear(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
