/*
 * Runs the demo MainActivity under Robolectric against a MergeServer from TestSupport and a
 * channel SDK whose factory keeps the last payment and player info it received. Each test starts
 * the activity, waits for the init toast, then drives buttons or direct SDK calls and checks
 * toasts, debug messages, server records and the channel API's state. Private fields are read or
 * replaced through reflection to reach the channel API and its event observer. tearDown resets
 * TestSupport so SDK singletons carry nothing into the next test.
 */
package com.elvaTix.plugins;

import android.app.Dialog;

import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.IGPApi;
import com.flamingo.sdk.access.IGPSDKInnerEventObserver;
import com.melmetor.elvatix.JJYXSDK;
import com.melmetor.elvatix.TestSupport;
import com.melmetor.elvatix.bean.UToken;
import com.melmetor.elvatix.bean.UserExtraData;
import com.melmetor.elvatix.interfaces.DefaultJJYSDKListener;
import com.melmetor.elvatix.plugin.JJYXPay;
import com.melmetor.elvatix.plugin.JJYXUser;
import com.melmetor.mergedemo.MainActivity;

import io.reactivex.plugins.RxJavaPlugins;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mergeserver.MergeServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The Guopan build (src/guopan/assets): MainActivity over MELMETORUser / MELMETORPay and the channel SDK. */
@RunWith(RobolectricTestRunner.class)
public class GuopanPluginTest {
    /**
     * Assigned only in start(). Used by the tests that check server orders and role records or
     * stop the server.
     */
    private MergeServer server;

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    private MainActivity start() {
        // Fetched before the activity is built, so the server already exists when setup runs the
        // SDK's init.
        server = TestSupport.server();
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Blocks until the init toast, so every test begins with an initialised SDK.
        TestSupport.idleUntilToast("初始化成功");
        return game;
    }

    /** Logs in through the button; returns the merge token once the listener has it. */
    private UToken login(MainActivity game) {
        // The previous token is kept so the wait below needs a different object, not just any
        // token. A re-login yields a new token even for the same user.
        final UToken before = JJYXSDK.getInstance().getUToken();
        TestSupport.click(game, "btn_login");
        TestSupport.idleUntil("a new merge token", () -> {
            UToken t = JJYXSDK.getInstance().getUToken();
            // Also requires the latest toast to contain the new token, so the game's listener has
            // received it before the test goes on.
            return t != null && t != before && TestSupport.latestToast().contains(t.getToken());
        });
        return JJYXSDK.getInstance().getUToken();
    }

    /**
     * getDeclaredField looks only at the runtime class itself, so a field inherited from a
     * superclass is not found and the lookup throws.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static IGPApi channel() throws Exception {
        return (IGPApi) field(JJYOUSDK.getInstance(), "mIGPApi");
    }

    @Test
    public void initLoadsTheChannelPluginAndAFailingActiveCheckBlocks() {
        // Marks the game as not active, so the server's check after init answers with a stop
        // response.
        TestSupport.server().setActive(false);
        Robolectric.buildActivity(MainActivity.class).setup();
        // the channel inits at once, from inside JJYXSDK.init
        assertEquals("初始化成功", TestSupport.latestToast());
        assertTrue(JJYXUser.getInstance().getUserPlugin() instanceof MELMETORUser);
        assertTrue(ShadowLog.getLogsForTag("Merge").stream().anyMatch(l -> l.msg.startsWith("PLUGIN_TYPE:2")));
        // The stop dialog appears only after the server check completes, unlike the init toast, so
        // the test must wait for it.
        TestSupport.idleUntil("the stop dialog", () -> TestSupport.latestDialog() != null);
        Dialog dialog = TestSupport.latestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(TestSupport.text(dialog).contains("code:403  msg:游戏已停服"));
    }

    @Test
    public void loginSendsTheChannelLoginAndExtraChannelReplacesTheConfigured() throws Exception {
        MainActivity game = start();
        // Collects every debug message. The JSON sent to the merge login is the text after a fixed
        // marker prefix.
        final List<String> debug = new ArrayList<>();
        JJYXSDK.getInstance().setSDKListener(new DefaultJJYSDKListener() {
            @Override
            public void debugMothod(String msg) {
                debug.add(msg);
            }
        });
        UToken token = login(game);
        IGPApi api = channel();
        String sent = null;
        // The loop keeps the last matching message, so if login ran more than once the newest
        // payload is the one parsed.
        for (String m : debug) {
            if (m.startsWith("MergeSdk登录成功=")) {
                sent = m.substring("MergeSdk登录成功=".length());
            }
        }
        JSONObject json = new JSONObject(sent);
        // Each field of the sent login must equal the channel API's current session values.
        assertEquals(api.getLoginUin(), json.getString("uid"));
        assertEquals(api.getLoginToken(), json.getString("token"));
        assertEquals(api.getAccountName(), json.getString("accountName"));
        assertEquals("guopan", json.getString("channelName"));
        assertEquals(api.getVersion(), json.getString("version"));
        // the merge server's account and token reach the game
        assertEquals("登录成功  userId==" + token.getUserID() + "   token==" + token.getToken(), TestSupport.latestToast());
        // The SDK user ID is the channel's uid, while the game's toast shows the merge server's
        // userID.
        assertEquals(api.getLoginUin(), JJYXSDK.getInstance().getSDKUserID());
        assertEquals("1", token.getChannelid());

        // a regional channel plugin names its channel in "extra"
        JJYXSDK.getInstance().onLoginResult("{\"uid\":\"gp-77\",\"extra\":\"{\\\"channelid\\\":\\\"12\\\"}\"}");
        TestSupport.idleUntil("the regional login", () -> "gp-77".equals(JJYXSDK.getInstance().getSDKUserID()));
        assertEquals("12", JJYXSDK.getInstance().getUToken().getChannelid());
        assertEquals("12", JJYXSDK.getInstance().getCurrChannel());
    }

    @Test
    public void channelLogoutAndSwitchReachTheGameAsSdkLogoutAndSwitchLogsInAgain() throws Exception {
        MainActivity game = start();
        UToken first = login(game);
        // Baseline for the toast count checked once the switch event has produced its login.
        int toasts = ShadowToast.shownToastCount();
        // the demo's sdkLogout opens the login again at once
        TestSupport.click(game, "btn_logout");
        assertTrue(ShadowToast.showedToast("用户点击注销，游戏需要清理数据并回调登录首页"));
        // A token reappears without another click. It is a new session for the same account, as
        // the two asserts below check.
        TestSupport.idleUntil("the login after logout", () -> JJYXSDK.getInstance().getUToken() != null);
        UToken second = JJYXSDK.getInstance().getUToken();
        assertNotEquals(first.getToken(), second.getToken());
        assertEquals(first.getUserID(), second.getUserID());

        // an account switch inside the channel's UI
        IGPSDKInnerEventObserver inner = (IGPSDKInnerEventObserver) field(channel(), "mObserver");
        inner.onSdkSwitchAccount();
        TestSupport.idleUntil("the login after the switch event", () -> {
            UToken t = JJYXSDK.getInstance().getUToken();
            // Compares token strings rather than object identity, because it waits for a session
            // different from the one after logout.
            return t != null && !t.getToken().equals(second.getToken());
        });
        assertEquals(toasts + 4, ShadowToast.shownToastCount());// 注销, 登录成功, 注销, 登录成功

        final UToken beforeSwitch = JJYXSDK.getInstance().getUToken();
        // Calls the SDK directly instead of a button. The switched login keeps the same merge user
        // ID.
        JJYXUser.getInstance().switchLogin();
        TestSupport.idleUntil("the switched login", () -> JJYXSDK.getInstance().getUToken() != beforeSwitch);
        assertEquals(first.getUserID(), JJYXSDK.getInstance().getUToken().getUserID());
    }

    @Test
    public void payNeedsTheLoginThenTheChannelBuysTheServerOrder() {
        MainActivity game = start();
        TestSupport.click(game, "btn_gotoPay");
        TestSupport.idleUntilToast("融合:未登录成功");
        // Paying before login reaches the game's pay callback as code -2 with an order ID field in
        // the toast.
        assertTrue(TestSupport.latestToast().startsWith("失败   code==-2msg==融合:未登录成功    orderID=="));

        login(game);
        // Remembers the last channel payment so the one started by this click can be told apart.
        GPSDKGamePayment lastBefore = GPApiFactory.getLastPayment();
        long from = System.currentTimeMillis();
        TestSupport.click(game, "btn_gotoPay");
        long to = System.currentTimeMillis();
        TestSupport.idleUntilToast("支付完成");
        long cporder = Long.parseLong(TestSupport.latestToast().substring("支付完成  orderID==".length()));
        // The order ID in the toast must fall between timestamps taken around the click, so the
        // demo's order ID is the current time in milliseconds.
        assertTrue(cporder >= from && cporder <= to);
        GPSDKGamePayment payment = GPApiFactory.getLastPayment();
        // The channel payment's serial number is an order issued by the server, recognisable by
        // its leading M.
        assertTrue(payment != lastBefore && payment.mSerialNumber.startsWith("M"));
        assertEquals(1.0f, payment.mItemPrice, 0f);// 100 fen
        assertEquals("8081", payment.mItemId);
        // The server does not yet mark the order paid: starting the channel purchase alone does
        // not settle it.
        assertFalse(server.isPaid(payment.mSerialNumber));
    }

    @Test
    public void submitRoleDataReachesTheServerAndTheChannelWithMappedTypes() {
        MainActivity game = start();
        final UToken token = login(game);
        TestSupport.click(game, "btn_submitGameData");
        // Waits for a role record from this user carrying the demo's role ID, name and data type
        // 3.
        TestSupport.idleUntil("the role on the server", () -> {
            for (Map<String, String> r : server.roleRecords()) {
                if (token.getUserID().equals(r.get("uid")) && "u154251234".equals(r.get("role_id"))
                        && "3".equals(r.get("data_type")) && "死神方便".equals(r.get("role_name"))) {
                    return true;
                }
            }
            return false;
        });
        // The demo's type 3 reaches the channel as type 100.
        assertEquals(100, GPApiFactory.getLastPlayerInfo().mType);
        assertEquals("u154251234", GPApiFactory.getLastPlayerInfo().mPlayerId);

        // Pairs of SDK data type and the channel type it must become.
        int[][] mapped = {{2, 102}, {4, 101}, {5, 103}};
        for (int[] m : mapped) {
            JJYXUser.getInstance().submitExtraData(role(m[0]), null);
            assertEquals(m[1], GPApiFactory.getLastPlayerInfo().mType);
        }
        GPSDKPlayerInfo last = GPApiFactory.getLastPlayerInfo();
        JJYXUser.getInstance().submitExtraData(role(1), null);
        // Type 1 has no channel mapping: the channel's last player info stays the same object.
        assertSame(last, GPApiFactory.getLastPlayerInfo());

        // the server can't be reached: the failed report is logged, and nothing is left unhandled
        final List<Throwable> unhandled = new ArrayList<>();
        // RxJava's global handler receives errors that reach no observer. The list must stay empty
        // while the failed report is logged by MyObserver instead.
        RxJavaPlugins.setErrorHandler(unhandled::add);
        try {
            server.stop();
            JJYXUser.getInstance().submitExtraData(role(2), null);
            TestSupport.idleUntil("the failed report", () -> !unhandled.isEmpty()
                    || ShadowLog.getLogsForTag("Merge").stream().anyMatch(l -> l.msg.startsWith("MyObserver onError")));
            assertEquals("[]", unhandled.toString());
        } finally {
            // Null restores RxJava's default handling for later tests.
            RxJavaPlugins.setErrorHandler(null);
        }
    }

    /**
     * A minimal role in which only the data type and role ID vary.
     */
    private static UserExtraData role(int type) {
        UserExtraData data = new UserExtraData();
        data.setDataType(type);
        data.setRoleID("r" + type);
        data.setRoleName("n");
        data.setRoleLevel("1");
        data.setServerID("1");
        data.setServerName("s");
        return data;
    }

    @Test
    public void exitAsksTheChannelAndIsSupportAnswersFromThePluginList() throws Exception {
        MainActivity game = start();
        final IGPApi api = channel();
        final List<String> asked = new ArrayList<>();
        Field f = JJYOUSDK.class.getDeclaredField("mIGPApi");
        f.setAccessible(true);
        // Replaces the channel API with a proxy that records each method name and delegates to the
        // real object, so the test can see exactly which channel calls the exit click makes.
        f.set(JJYOUSDK.getInstance(), Proxy.newProxyInstance(IGPApi.class.getClassLoader(), new Class<?>[]{IGPApi.class},
                (proxy, method, args) -> {
                    asked.add(method.getName());
                    return method.invoke(api, args);
                }));
        GPApiFactory.setExitResultCode(2);// 1 would end the process
        int toasts = ShadowToast.shownToastCount();
        TestSupport.click(game, "btn_exit");
        // The exit click calls only exit on the channel, and nothing else.
        assertEquals("[exit]", asked.toString());
        assertEquals(toasts, ShadowToast.shownToastCount());// the game's callback is not called
        assertFalse(game.isFinishing());

        // isSupport answers per plugin: the user plugin has switchLogin and submitExtraData but
        // not showAccountCenter, and the pay plugin has pay but not login.
        assertTrue(JJYXUser.getInstance().isSupport("switchLogin"));
        assertTrue(JJYXUser.getInstance().isSupport("submitExtraData"));
        assertFalse(JJYXUser.getInstance().isSupport("showAccountCenter"));
        assertTrue(JJYXPay.getInstance().isSupport("pay"));
        assertFalse(JJYXPay.getInstance().isSupport("login"));
    }
}
