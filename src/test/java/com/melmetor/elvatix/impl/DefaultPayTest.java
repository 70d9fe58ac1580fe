/*
 * Drives the demo's pay button end to end. Each test starts the activity and the merge server
 * through DefaultUserTest.start, logs in when it needs to, and walks the pay pages by their
 * labels. order() is the common first step: it returns the order id the server created, so the
 * test can later ask the server whether that order was paid. The tests cover the success
 * notification, missing parameters, cancel and failure codes, a server that no longer knows the
 * order, and a server that is down.
 */
package com.melmetor.elvatix.impl;

import com.melmetor.elvatix.JJYXSDK;
import com.melmetor.elvatix.TestSupport;
import com.melmetor.mergedemo.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.melmetor.elvatix.TestSupport.click;
import static com.melmetor.elvatix.TestSupport.latestToast;
import static com.melmetor.elvatix.TestSupport.login;
import static com.melmetor.elvatix.TestSupport.showing;
import static com.melmetor.elvatix.impl.DefaultUserTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The demo's pay button through SimpleDefaultPay, its SimpleWindow pages and the merge server. */
@RunWith(RobolectricTestRunner.class)
public class DefaultPayTest {

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /** Pay button → server order page; returns the order id shown. */
    private static String order(MainActivity activity) {
        click(activity, "btn_gotoPay");
        // The id and the amount of 100 must appear together as one stretch of text. \S+ takes the
        // id up to the first whitespace, so "订单号：A1\n支付金额:100分" gives "A1".
        Matcher m = Pattern.compile("订单号：(\\S+)\n支付金额:100分").matcher(showing("订单号"));
        assertTrue(m.find());
        return m.group(1);
    }

    @Test
    public void payGetsAServerOrderAndIsNotified() {
        MainActivity activity = start();
        login(activity);
        String orderid = order(activity);
        click("去支付");
        showing("支付成功");
        // Checked before the success click, so the paid flag that follows comes from the
        // notification sent by that click, not from placing the order.
        assertFalse(TestSupport.server().isPaid(orderid));
        click("支付成功");
        TestSupport.idleUntilToast("支付完成");
        assertTrue(TestSupport.server().isPaid(orderid));
    }

    @Test
    public void missingFieldsCancelAndFail() {
        MainActivity activity = start();
        click(activity, "btn_gotoPay");
        // Without a login the page lists userID as missing, and its button still ends in the merge
        // failure toast.
        assertTrue(showing("支付数据缺少").endsWith("缺少参数：\nuserID\n\n去支付\n"));
        click("去支付");
        TestSupport.idleUntilToast("merge:支付缺少参数");

        login(activity);
        order(activity);
        click("去支付");
        click("取消支付");
        assertTrue(latestToast().startsWith("支付取消  orderID=="));
        order(activity);
        click("去支付");
        click("支付失败");
        assertTrue(latestToast().startsWith("失败   code==-103"));
    }

    @Test
    public void serverErrorsAndNetworkErrors() {
        MainActivity activity = start();
        login(activity);
        // An empty JJYX_APPID makes the server refuse the order. It is set back to "10000" so the
        // later steps can order again.
        JJYXSDK.getInstance().getSDKParams().put("JJYX_APPID", "");
        click(activity, "btn_gotoPay");
        TestSupport.idleUntilToast("code==1msg==融合:缺少appid或uid");
        JJYXSDK.getInstance().getSDKParams().put("JJYX_APPID", "10000");

        order(activity);
        click("去支付");
        // Replaced between ordering and the success click, so the notification reaches a server
        // without that order and code -103 comes back.
        TestSupport.server().stop();
        TestSupport.server();// a new server knows no order
        click("支付成功");
        TestSupport.idleUntilToast("code==-103msg==融合  msg==订单不存在");

        // With no server at all, the order request fails at the network level. The finally brings
        // the server back so the port is served again for the rest of the run.
        TestSupport.server().stop();
        try {
            click(activity, "btn_gotoPay");
            TestSupport.idleUntilToast("code==-103msg==融合返回：");
        } finally {
            TestSupport.server();
        }
    }
}
