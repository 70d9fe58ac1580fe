/*
 * Drives the floating account button through a whole session. It seeds its saved side and height
 * in the JJYX_FLOAT preferences, starts MainActivity, waits for FloatManager and logs in. It then
 * drags the button across the screen, checks where it docks and what is saved, taps it to open the
 * account dialog, and finally destroys the activity and checks the button has left the window.
 * touch sends each event and drains the main looper so the button's posted work runs before the
 * next assertion.
 */
package com.melmetor.elvatix.views;

import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.melmetor.elvatix.TestSupport;
import com.melmetor.elvatix.utils.PreferebceManager;
import com.melmetor.mergedemo.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The floating account button of the default user plugin, from login to the activity's end. */
@RunWith(RobolectricTestRunner.class)
public class FloatViewTest {

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    @Test
    public void buttonShowsAtSavedSideDocksAfterDragOpensAccountCenterAndGoes() {
        TestSupport.server();
        // Written before the activity starts, so the button reads right side and y 120; commit
        // writes synchronously.
        RuntimeEnvironment.getApplication().getSharedPreferences("JJYX_FLOAT", 0).edit()
                .putBoolean("float_display_right", true).putFloat("float_y", 120).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity game = controller.get();
        // The float manager appears after the activity starts, so the test polls for it before
        // logging in.
        TestSupport.idleUntil("the float manager", () -> FloatManager.instance != null);
        TestSupport.login(game);

        FloatView button = TestSupport.floatView(game);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) button.getLayoutParams();
        DisplayMetrics screen = game.getResources().getDisplayMetrics();
        // In portrait the width is the shorter side; docked right, the button's x equals the full
        // width.
        int screenX = Math.min(screen.widthPixels, screen.heightPixels); // portrait
        assertEquals(screenX, params.x);
        assertEquals(120, params.y);

        // dragged from the right into the left half: docks left, side and y saved
        touch(button, MotionEvent.ACTION_DOWN, screenX - 10, 130, 10, 10);
        // From the numbers here, y tracks rawY minus the 10 px grab offset from ACTION_DOWN: 130 −
        // 10 gave the starting 120, and 400 − 10 gives 390.
        touch(button, MotionEvent.ACTION_MOVE, 100, 400, -(screenX - 120), 280);
        // Released exactly at half the width, the button goes to the left side.
        touch(button, MotionEvent.ACTION_UP, screenX / 2, 400, -(screenX / 2 - 20), 280);
        assertEquals(390, params.y);
        // Docking is not immediate; a second of main-looper time lets x settle at 0 and the side
        // and y reach the preferences.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, params.x);
        PreferebceManager saved = new PreferebceManager(game);
        assertFalse(saved.isDisplayRight());
        assertEquals(390f, saved.getFloatY(), 0f);

        touch(button, MotionEvent.ACTION_DOWN, 20, 400, 20, 10);
        // Moving only 2 px between down and up counts as a tap, not a drag, so it opens the
        // account center dialog.
        touch(button, MotionEvent.ACTION_UP, 22, 402, 22, 12);
        assertTrue(TestSupport.text(TestSupport.latestDialog()).contains("个人中心"));

        // Destroying the activity must also take the button out of the window manager.
        controller.pause().stop().destroy();
        assertFalse(button.isAttachedToWindow());
        assertFalse(TestSupport.windows(game).contains(button));
    }

    /** One touch event at screen point (rawX, rawY), (x, y) inside the button. */
    private static void touch(View view, int action, float rawX, float rawY, float x, float y) {
        // MotionEvent.obtain sets both raw and local coordinates to (rawX, rawY); setLocation then
        // moves only the local ones, and getRawX and getRawY keep the screen point.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, rawX, rawY, 0);
        event.setLocation(x, y);
        view.dispatchTouchEvent(event);
        // Runs what the event posted to the main thread before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
