/*
 * Checks the SDK's own activities and dialogs under Robolectric: the splash agreement with its two
 * links and its remembered acceptance, the web pages those links open, the diagnostics screen
 * reached through a dynamic shortcut, and the loading dialog. Screens are built with
 * Robolectric.buildActivity and their views are found by resource name through id(). The next
 * activity a screen starts is taken from its shadow and used to build the following screen.
 * Time-driven parts, the splash delay and the frame animation, are moved forward with idleFor on
 * the paused main looper.
 */
package com.melmetor.elvatix.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.content.pm.Signature;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.TextView;

import com.melmetor.elvatix.SplashActivity;
import com.melmetor.elvatix.TestSupport;
import com.melmetor.elvatix.ui.activity.DebuggingActivity;
import com.melmetor.elvatix.ui.activity.WebActivity;
import com.melmetor.elvatix.utils.MergeSPUtils;
import com.melmetor.elvatix.utils.Md5;
import com.melmetor.elvatix.views.LoadingProgressDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.time.Duration;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's own screens: splash agreement, agreement pages, diagnostics, loading dialog. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    @Test
    public void agreementLinksOpenPagesAndAcceptanceIsRemembered() throws Exception {
        // With no acceptance stored, the first launch shows the agreement text, whose two
        // clickable spans are checked in order.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView content = splash.findViewById(id(splash, "jjyx_splash_agreement_content"));
        assertTrue(content.getMovementMethod() instanceof LinkMovementMethod);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[] titles = {"用户协议", "隐私协议"};
        String[] pages = {"jjyx_user_agreement.html", "jjyx_privacy_agreement.html"};
        WebActivity web = null;
        for (int i = 0; i < 2; i++) {
            // Each span covers exactly the bracketed title. Clicking it starts WebActivity, which
            // is built from the intent the splash started.
            assertEquals("【" + titles[i] + "】", text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
            links[i].onClick(content);
            web = Robolectric.buildActivity(WebActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
            assertEquals(titles[i], ((TextView) web.findViewById(id(web, "jjyx_web_activity_layout_tv_title_trl"))).getText());
            WebView page = web.findViewById(id(web, "jjyx_web_activity_layout_webview"));
            // The page loads from the app's assets by file name, and the asset itself is read to
            // confirm that it holds the matching h1 title.
            assertEquals("file:///android_asset/" + pages[i], shadowOf(page).getLastLoadedUrl());
            InputStream in = web.getAssets().open(pages[i]);
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<h1>" + titles[i] + "</h1>"));
        }
        // Back on the last web page finishes that activity.
        TestSupport.click(web, "jjyx_web_activity_layout_rl_back_jjyx");
        assertTrue(web.isFinishing());

        TestSupport.click(splash, "jjyx_splash_agreement_agree");
        // Agreeing stores isReadAgreement in the "Merge_SP" preferences, which the next launch
        // reads.
        assertTrue(MergeSPUtils.getInstance("Merge_SP").getBoolean("isReadAgreement", false));

        // a later launch goes straight to the splash image and passes the launch's jjsoType on
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("jjsoType", 5);
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertEquals(View.GONE, again.findViewById(id(again, "jjyx_splash_agreement_layout")).getVisibility());
        View image = again.findViewById(id(again, "jjyx_splash_img"));
        assertEquals(View.VISIBLE, image.getVisibility());
        // Robolectric draws nothing, so after 3 s of looper time the image's animation is advanced
        // by hand once at the current uptime. After that the game activity must have been started
        // with the launch's jjsoType of 5.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        image.getAnimation().getTransformation(android.os.SystemClock.uptimeMillis(), new Transformation());
        Intent game = shadowOf(again).getNextStartedActivity();
        assertEquals("com.unity3d.player.MainActivity", game.getComponent().getClassName());
        assertEquals(5, game.getIntExtra("jjsoType", 0));
    }

    @Test
    public void diagnosticsShortcutShowsAndSharesDeviceInfo() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // The shortcut can appear after the application starts, so the test waits until there is
        // exactly one dynamic shortcut.
        TestSupport.idleUntil("the shortcut", () -> app.getSystemService(ShortcutManager.class).getDynamicShortcuts().size() == 1);
        Intent shortcut = app.getSystemService(ShortcutManager.class).getDynamicShortcuts().get(0).getIntent();
        assertEquals(DebuggingActivity.class.getName(), shortcut.getComponent().getClassName());
        byte[] cert = {1, 2, 3, 4};
        // A known four-byte signature lets AppMD5 be compared with Md5.md5 of the same bytes.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature(cert)};

        DebuggingActivity debug = Robolectric.buildActivity(DebuggingActivity.class, shortcut).setup().get();
        TextView info = debug.findViewById(id(debug, "tv_info"));
        String shown = info.getText().toString();
        // The text is pretty-printed JSON that begins with the version code and version name; it
        // is then parsed to check each field.
        assertTrue(shown, shown.startsWith("{\n  \"版本号\": 1,\n  \"版本名\": \"1.0\",\n"));
        JSONObject json = new JSONObject(shown);
        assertEquals("com.pzjh.guopan.liuliu", json.getString("包名"));
        assertEquals("融合SDK演示", json.getString("游戏名"));
        assertEquals(Md5.md5(cert), json.getString("AppMD5"));
        assertEquals(Build.MANUFACTURER, json.getString("品牌"));
        assertEquals(Build.MODEL, json.getString("型号"));
        assertEquals("ANDROID " + Build.VERSION.RELEASE, json.getString("系统名称"));
        assertEquals(Build.VERSION.SDK_INT, json.getInt("系统版本"));

        // no outside network here: the IP lookup fails without a word on screen
        TestSupport.idleUntil("the IP lookup to fail", () -> ShadowLog.getLogsForTag("Merge").stream()
                .anyMatch(log -> log.msg.startsWith("MyObserver onError java.net.UnknownHostException")));
        // The failed lookup leaves the shown text exactly as it was.
        assertEquals(shown, info.getText().toString());

        TestSupport.click(debug, "but_share");
        // Sharing wraps an ACTION_SEND of the shown text in a chooser titled "分享到".
        Intent chooser = shadowOf(debug).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("分享到", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(shown, send.getStringExtra(Intent.EXTRA_TEXT));
        TestSupport.click(debug, "but_exit");
        assertTrue(debug.isFinishing());
    }

    @Test
    public void loadingDialogShowsMessageAndAnimates() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingProgressDialog dialog = new LoadingProgressDialog(activity);
        dialog.setMessage("正在登录");
        // A null message after a real one keeps the earlier text, as the later assertion shows.
        dialog.setMessage(null);
        dialog.show();
        assertTrue(dialog.isShowing());
        // The dialog's window does not dim what lies behind it.
        assertEquals(0, dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        assertEquals("正在登录", ((TextView) dialog.findViewById(id(activity, "tv_loadingImageView_message_trl"))).getText());
        AnimationDrawable frames = (AnimationDrawable) dialog.findViewById(id(activity, "image_loadingImageView_trl")).getBackground();
        assertEquals(2, frames.getNumberOfFrames());
        assertTrue(frames.isRunning());
        android.graphics.drawable.Drawable first = frames.getCurrent();
        // 160 ms of looper time moves the two-frame animation on, so the current frame is a
        // different drawable.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(160));
        assertNotSame(first, frames.getCurrent());
    }

    /**
     * Looks up an id by name in the activity's package; an unknown name gives 0.
     */
    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
