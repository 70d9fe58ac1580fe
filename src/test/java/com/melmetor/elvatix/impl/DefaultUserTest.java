/*
 * Exercises the demo's account features through the default user plugin: login and registration,
 * switching and logging out, the floating button and its account centre, exit, role data, and the
 * realName, redPacket and service hooks. Every test begins with start(), which brings up the merge
 * server and the demo activity and waits for the init toast. Each test then steps through the
 * SDK's dialog pages by label with TestSupport. Results are read from toasts, from the token held
 * by JJYXSDK or cached in ACache, and from the window manager's views. In those views the success
 * banner is picked out as the view whose class is exactly LinearLayout.
 */
package com.melmetor.elvatix.impl;

import android.content.Context;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.melmetor.elvatix.JJYXSDK;
import com.melmetor.elvatix.TestSupport;
import com.melmetor.elvatix.bean.RoleData;
import com.melmetor.elvatix.bean.UToken;
import com.melmetor.elvatix.interfaces.DefaultJJYSDKListener;
import com.melmetor.elvatix.plugin.JJYXUser;
import com.melmetor.elvatix.ui.dialog.LoginSuccessWindow;
import com.melmetor.elvatix.utils.ACache;
import com.melmetor.elvatix.views.FloatView;
import com.melmetor.mergedemo.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.List;

import static com.melmetor.elvatix.TestSupport.click;
import static com.melmetor.elvatix.TestSupport.floatView;
import static com.melmetor.elvatix.TestSupport.latestDialog;
import static com.melmetor.elvatix.TestSupport.latestToast;
import static com.melmetor.elvatix.TestSupport.login;
import static com.melmetor.elvatix.TestSupport.showing;
import static com.melmetor.elvatix.TestSupport.text;
import static com.melmetor.elvatix.TestSupport.windows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The demo's account jobs through SimpleDefaultUser's SimpleWindow pages and the merge server. */
@RunWith(RobolectricTestRunner.class)
public class DefaultUserTest {

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /**
     * The server is started before setup so the port is served from the activity's first moment.
     * Waiting for the init toast means the SDK is ready before any click.
     */
    static MainActivity start() {
        TestSupport.server();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idleUntilToast("初始化成功");
        return activity;
    }

    private static View loginSuccessWindow(Context activity) {
        for (View view : windows(activity)) {
            // The exact class comparison excludes subclasses of LinearLayout; the first such view
            // found is returned, or null.
            if (view.getClass() == LinearLayout.class) {
                return view;
            }
        }
        return null;
    }

    private static int banners(Context activity) {
        int count = 0;
        for (View view : windows(activity)) {
            count += view.getClass() == LinearLayout.class ? 1 : 0;
        }
        return count;
    }

    @Test
    public void loginRegistersAnAccountAndShowsTheFloatingButton() {
        final MainActivity activity = start();
        JJYXSDK.getInstance().setSDKListener(new DefaultJJYSDKListener());// a second listener
        click(activity, "btn_login");
        // Nothing is cached on a first launch, so the login page offers no "上次登录" entry.
        assertFalse(text(latestDialog()).contains("上次登录"));
        click("自动注册");
        String page = showing("创建的");
        TestSupport.find(latestDialog().getWindow().getDecorView(), "登录成功").performClick();

        // The SDK caches the token under "token" in the "JJYX" ACache, so the page's uid and token
        // can be checked against what was stored.
        UToken cached = (UToken) ACache.get(activity, "JJYX").getAsObject("token");
        assertTrue(page.contains("uid==" + cached.getUserID() + "\ntoken==" + cached.getToken() + "\nchannelid==1"));
        assertEquals("登录成功  userId==" + cached.getUserID() + "   token==" + cached.getToken(), latestToast());
        View slide = loginSuccessWindow(activity);// LoginSuccessWindow slides in, then out and goes
        assertTrue(((ViewGroup) slide).getChildAt(0).getAnimation() instanceof TranslateAnimation);
        assertEquals(1, banners(activity));// one banner, whatever the number of listeners
        // The banner leaves on its own; waiting until no such window remains shows that it removes
        // its window after sliding out.
        TestSupport.idleUntil("the slide out", () -> loginSuccessWindow(activity) == null);
        // shown again while it still shows: the one banner slides in again, and dismiss takes it away
        LoginSuccessWindow window = new LoginSuccessWindow();
        // Two shows in a row still leave one banner window, and a single dismiss removes it while
        // the floating button stays visible.
        window.show();
        window.show();
        assertEquals(1, banners(activity));
        window.dismiss();
        assertEquals(0, banners(activity));
        assertEquals(View.VISIBLE, floatView(activity).getVisibility());
    }

    @Test
    public void laterLoginOffersTheLastAccountFailureAndServerErrors() {
        MainActivity activity = start();
        // The first login leaves its token cached, so the next login page lists that uid under
        // "上次登录".
        UToken first = login(activity);

        click(activity, "btn_login");
        assertTrue(text(latestDialog()).contains("上次登录\nuid==" + first.getUserID()));
        click("上次登录");
        assertTrue(showing("上次登录").contains("token==" + first.getToken()));
        click("登录成功");
        assertEquals("登录成功  userId==" + first.getUserID() + "   token==" + first.getToken(), latestToast());

        click(activity, "btn_login");
        click("登录失败");
        // A refused login ends its toast with code -101.
        assertTrue(latestToast().startsWith("登录失败") && latestToast().endsWith("code==-101"));

        // With an empty appid the merge login fails after registration, and the dialog is closed
        // rather than left open.
        JJYXSDK.getInstance().getSDKParams().put("JJYX_APPID", "");
        click(activity, "btn_login");
        click("自动注册");
        TestSupport.idleUntilToast("merge:缺少appid");
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void switchLoginExchangesANewAccountOrFails() {
        final MainActivity activity = start();
        UToken first = login(activity);

        // switchLogin opens its page without the demo button. The wait compares references,
        // because a successful switch replaces the SDK's UToken object.
        JJYXUser.getInstance().switchLogin();
        click("切换成功");
        TestSupport.idleUntil("the switched login", () -> JJYXSDK.getInstance().getUToken() != first);
        UToken next = JJYXSDK.getInstance().getUToken();
        assertNotEquals(first.getUserID(), next.getUserID());
        assertEquals("登录成功  userId==" + next.getUserID() + "   token==" + next.getToken(), latestToast());

        JJYXUser.getInstance().switchLogin();
        click("切换失败");
        assertTrue(latestToast().endsWith("code==-101"));
        // After "切换失败" the SDK still holds the very same token object.
        assertSame(next, JJYXSDK.getInstance().getUToken());

        // the merge server refuses the switched login: no success banner
        JJYXSDK.getInstance().getSDKParams().put("JJYX_APPID", "");
        // The earlier banner must be gone first. Pausing the choreographer then means a new banner
        // could not animate away by itself, so finding no window proves that none was added.
        TestSupport.idleUntil("the slide out", () -> loginSuccessWindow(activity) == null);
        ShadowChoreographer.setPaused(true);// a banner would stay up
        JJYXUser.getInstance().switchLogin();
        click("切换成功");
        TestSupport.idleUntilToast("merge:缺少appid");
        assertNull(loginSuccessWindow(activity));
        // Unpaused so that the animations of later steps run again.
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void floatingButtonOpensTheAccountCentre() {
        MainActivity activity = start();
        JJYXUser.getInstance().showAccountCenter();
        // Before a login, the account centre only answers with the "merge:请登录" toast.
        TestSupport.idleUntilToast("merge:请登录");
        login(activity);
        // getServerIP stays null until the lookup started by init finishes; the floating button's
        // pages are only used after it.
        TestSupport.idleUntil("init's DNS race", () -> JJYXSDK.getInstance().getServerIP() != null);
        FloatView button = floatView(activity);

        tap(button);
        showing("个人中心");
        click("切换账号");
        // "切换账号" in the account centre makes the SDK ask the game to switch login, and the toast
        // ends with the new token's ids.
        TestSupport.idleUntilToast("SDK要求切换登录");
        UToken switched = JJYXSDK.getInstance().getUToken();
        assertTrue(latestToast().endsWith("userId==" + switched.getUserID() + "   token==" + switched.getToken()));

        tap(button);
        click("注销登录");
        // Logging out clears the SDK token, reopens the login page (which now offers "上次登录") and
        // hides the floating button.
        assertNull(JJYXSDK.getInstance().getUToken());
        assertEquals("用户点击注销，游戏需要清理数据并回调登录首页", latestToast());
        assertTrue(showing("自动注册").contains("上次登录"));
        assertEquals(View.GONE, button.getVisibility());
    }

    private static void tap(View view) {
        // Down and up come 50 ms apart at the same point, so the view gets a tap rather than a
        // drag. The wait needs some dialog to be recorded already, since a null latestDialog makes
        // the condition throw and fails the wait at once.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        TestSupport.idleUntil("a page", () -> latestDialog().isShowing());
    }

    @Test
    public void logoutButtonAsksForLoginThenLogsOutOrFails() {
        MainActivity activity = start();
        // Logging out before any login only gives the toast.
        click(activity, "btn_logout");
        TestSupport.idleUntilToast("merge:请登录");
        login(activity);

        click(activity, "btn_logout");
        click("退出登录失败");
        // The failure toast ends with code -3; btn_logout2 then reaches the same choice so that
        // success can be taken.
        assertTrue(latestToast().startsWith("退出失败") && latestToast().endsWith("code==-3"));
        click(activity, "btn_logout2");
        click("退出登录成功");
        assertEquals("退出成功", latestToast());
        assertEquals(View.GONE, floatView(activity).getVisibility());
    }

    @Test
    public void exitButtonAndBackKeyReportTheChoice() {
        MainActivity activity = start();
        click(activity, "btn_exit");
        click("确认退出");
        assertEquals("退出游戏", latestToast());
        // The back key goes through the activity's onKeyDown and offers the same exit choices as
        // btn_exit.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        click("取消退出");
        assertEquals("取消", latestToast());
        click(activity, "btn_exit");
        click("退出失败");
        assertEquals("显示自己的对话框", latestToast());
    }

    @Test
    public void submitRoleDataOnlyAfterLogin() {
        MainActivity activity = start();
        click(activity, "btn_submitGameData");
        // Before a login nothing opens: no dialog is recorded and the latest toast is still the
        // init one.
        assertNull(latestDialog());
        assertEquals("初始化成功", latestToast());
        UToken token = login(activity);

        click(activity, "btn_submitGameData");
        String page = showing("提交参数");
        // The page lists the demo's fixed role fields plus the logged-in user's id.
        for (String field : new String[]{"DataType: 3", "moneyNum: 800", "roleID: u154251234", "roleLevel: 12",
                "roleName: 死神方便", "serverID: 1", "serverName: 王者服", "userId: " + token.getUserID()}) {
            assertTrue(field, page.contains(field));
        }
        click("上报成功");
        assertEquals("同步数据成功", latestToast());
        click(activity, "btn_submitGameData");
        click("上报失败");
        assertEquals("同步数据失败", latestToast());
    }

    @Test
    public void realNameRedPacketServiceAndTips() {
        MainActivity activity = start();
        UToken token = login(activity);
        final List<Object> got = new ArrayList<>();
        JJYXUser user = JJYXUser.getInstance();

        // realName's callback adds a code and a token, while redPacket's callbacks add only a
        // code, so got ends as 111, the token, 110 for the claim and -110 for the failure.
        user.realName((code, uToken) -> {
            got.add(code);
            got.add(uToken);
        });
        click("实名认证成功");
        assertEquals(String.format("merge:实名信息:\nuid==%s\nage==18\nrealName==用户%s\nresumeGame==0\nother==",
                token.getUserID(), token.getUserID()), latestToast());
        user.redPacket(got::add);
        click("领取成功");
        user.redPacket(got::add);
        click("领取失败");
        assertEquals(java.util.Arrays.asList(111, token, 110, -110), got);

        user.redShare();
        TestSupport.idleUntilToast("merge:调用分享");
        user.openRealName();
        TestSupport.idleUntilToast("merge:打开渠道SDK防沉迷认证界面（若支持）");

        // The role is built here, not taken from the demo, so the service page's values must come
        // from this RoleData. RoleCreateTime is never set and shows 0.
        RoleData role = new RoleData();
        role.setRoleID("r9");
        role.setRoleName("剑客");
        role.setRoleLevel("30");
        role.setServerID("2");
        role.setServerName("二区");
        role.setMoneyNum(66L);
        user.openService(role);
        String page = showing("客服");
        assertTrue(page, page.contains("RoleID: r9\nRoleName: 剑客\nRoleLevel: 30\nRoleCreateTime: 0\nServerID: 2\nServerName: 二区\nMoneyNum: 66"));
        click("关闭");
        assertFalse(latestDialog().isShowing());

        user.openWelfareCentre();
        assertEquals("打开福利中心", latestToast());
        // callAction 1 and 2 give the user agreement and privacy agreement toasts.
        user.callAction(1);
        assertEquals("打开SDK用户协议", latestToast());
        user.callAction(2);
        assertEquals("打开SDK隐私协议", latestToast());
    }
}
