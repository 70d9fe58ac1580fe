/*
 * Walks the app's start as a player sees it, printing each step. It checks that the Robolectric
 * application is JJYXApplication with its config loaded and DemoApplication told in order, then
 * polls for the one dynamic shortcut. It then accepts the splash agreement, finishes the splash
 * image's fade by hand, and follows the started intent into the game activity. Last, it checks the
 * six demo buttons and waits for the init-success toast.
 */
package com.melmetor.mergedemo;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.View;
import android.view.animation.Transformation;

import com.melmetor.elvatix.JJYXApplication;
import com.melmetor.elvatix.JJYXSDK;
import com.melmetor.elvatix.SplashActivity;
import com.melmetor.elvatix.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start as a player sees it; also the README's start command, so it says each step.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    @Test
    public void appStartsThroughSplashIntoTheDemo() {
        TestSupport.server();
        final Application app = RuntimeEnvironment.getApplication();
        // Robolectric creates the application class the manifest names, so this shows the manifest
        // names JJYXApplication.
        assertTrue(app instanceof JJYXApplication);
        assertEquals("10000", JJYXSDK.getInstance().getAppID());
        // App id and server host come from the config loaded during application start; the host
        // points at the local address TestSupport.server is expected to serve.
        assertEquals("http://127.0.0.1:18080", JJYXSDK.getInstance().getServerHost());
        List<ShadowLog.LogItem> demoLogs = ShadowLog.getLogsForTag("MergeDemo");
        // attachBaseContext must reach the demo application before onCreate, so log order is
        // checked, not just presence.
        assertEquals("onProxyAttachBaseContext", demoLogs.get(0).msg);
        assertEquals("onProxyCreate", demoLogs.get(1).msg);
        System.out.println("application started: config loaded, DemoApplication told");

        // The shortcut is added after start, not during it, so the test polls until exactly one
        // dynamic shortcut carries this label.
        TestSupport.idleUntil("the diagnostics shortcut", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<ShortcutInfo> shortcuts = app.getSystemService(ShortcutManager.class).getDynamicShortcuts();
                return shortcuts.size() == 1 && "诊断工具".contentEquals(shortcuts.get(0).getShortLabel());
            }
        });
        System.out.println("shortcut 诊断工具 registered");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View agreement = splash.findViewById(id(splash, "jjyx_splash_agreement_layout"));
        assertEquals(View.VISIBLE, agreement.getVisibility());
        System.out.println("splash shows the agreement; accepting it");
        TestSupport.click(splash, "jjyx_splash_agreement_agree");
        // Three seconds of main-looper time lets the splash run whatever it delays after the
        // agreement.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // a draw pass runs the splash image's fade; Robolectric draws nothing, so run its last frame
        View image = splash.findViewById(id(splash, "jjyx_splash_img"));
        assertEquals(View.VISIBLE, image.getVisibility());
        // Asking the animation for its transformation at the current clock stands in for the draw
        // pass Robolectric never makes; the started-activity check below depends on it.
        image.getAnimation().getTransformation(android.os.SystemClock.uptimeMillis(), new Transformation());
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The splash targets com.unity3d.player.MainActivity, which is assigned to this package's
        // MainActivity below, so it is a subclass of it.
        assertEquals("com.unity3d.player.MainActivity", next.getComponent().getClassName());
        // Defaulting to 0 separates a missing extra from the expected 3.
        assertEquals(3, next.getIntExtra("jjsoType", 0));
        assertTrue(splash.isFinishing());
        System.out.println("splash opened the game activity");

        // Building the activity with the splash's intent passes the jjsoType extra on to it.
        MainActivity game = Robolectric.buildActivity(com.unity3d.player.MainActivity.class, next).setup().get();
        for (String button : new String[]{"btn_login", "btn_logout", "btn_logout2", "btn_exit", "btn_submitGameData", "btn_gotoPay"}) {
            assertEquals(View.VISIBLE, game.findViewById(id(game, button)).getVisibility());
        }
        // Initialization reports success by toast, so the test waits for it before printing.
        TestSupport.idleUntilToast("初始化成功");
        System.out.println("MainActivity shows its six buttons; toast: " + TestSupport.latestToast());
    }

    /**
     * Resolves a view id by name at run time; getIdentifier gives 0 for an unknown name, and
     * findViewById would then give null.
     */
    private static int id(android.app.Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
