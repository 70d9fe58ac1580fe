/*
 * Robolectric tests for the helpers that need Android classes at run time. They cover JsonUtil
 * mapping into a plain bean and parsing an order reply, including its missing or odd parts, and
 * typed manifest meta-data lookup. They also check PublicRxTimer delivery and cancel, and how wide
 * PublicRoundBackgroundColorSpan makes itself. The tests share no fields; tearDown hands any
 * global state to TestSupport.reset after each one.
 */
package com.melmetor.elvatix.utils;

import android.app.Application;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.melmetor.elvatix.TestSupport;
import com.melmetor.elvatix.bean.Order;
import com.melmetor.elvatix.parseJson.JsonUtil;
import com.melmetor.elvatix.ui.widget.textview.PublicRoundBackgroundColorSpan;
import com.melmetor.elvatix.utils.rxjava.PublicRxTimer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The helpers that need android.* at run time. */
@RunWith(RobolectricTestRunner.class)
public class AndroidUtilsTest {

    /**
     * Runs after every test, including failed ones, so the next test does not start from what this
     * one left behind.
     */
    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /**
     * A target with package-private fields and no accessors, so JsonUtil must fill it by field
     * name from the JSON keys i, d, s and l.
     */
    public static class Bean {
        int i;
        double d;
        String s;
        long l;
    }

    @Test
    public void jsonUtilToObjctAndParseOrder() throws Exception {
        // Each key matches a field name; the values cover an int, a double, a string and a long.
        Bean bean = JsonUtil.newJsonUtil().toObjct("{\"i\":3,\"d\":1.5,\"s\":\"x\",\"l\":9}", Bean.class);
        // Joining the four fields into one string checks them in a single assertion; the double
        // 1.5 prints as "1.5".
        assertEquals("3 1.5 x 9", bean.i + " " + bean.d + " " + bean.s + " " + bean.l);
        // Malformed input gives null here rather than an exception.
        assertNull(JsonUtil.newJsonUtil().toObjct("not json", Bean.class));

        // In the pay ways "enabled" is a quoted string, while in the voucher it is a number; wx
        // carries the mini-program fields, and the voucher list has two entries.
        String json = "{\"code\":0,\"data\":{\"orderid\":\"o1\",\"amount\":600,\"item_id\":\"i1\",\"item_name\":\"Gems\",\"fcm\":1,"
                + "\"paylist\":{\"ali\":{\"enabled\":\"1\",\"payid\":\"a1\"},\"bank\":{\"enabled\":\"0\",\"payid\":\"b1\"},"
                + "\"wx\":{\"enabled\":\"1\",\"payid\":\"w1\",\"appid\":\"wxa\",\"isminiprogram\":1,\"miniprogramType\":2,\"path\":\"p\",\"userName\":\"gh\"}},"
                + "\"voucher\":{\"enabled\":1,\"voucherlist\":[{\"voucherid\":\"v1\",\"desc\":\"d1\",\"money\":1.5},{\"voucherid\":\"v2\",\"desc\":\"d2\",\"money\":3}]}}}";
        Order.Data data = JsonUtil.parseOrder(json).getData();
        // Checks the top-level order fields: amount 600 and fcm 1 come back as given.
        assertEquals("o1 600 i1 Gems 1", data.getOrderid() + " " + data.getAmount() + " " + data.getItem_id() + " " + data.getItem_name() + " " + data.getFcm());
        Order.Paylist pay = data.getPaylist();
        assertEquals("1 a1 0 b1", pay.getAli().getEnabled() + " " + pay.getAli().getPayid() + " " + pay.getBank().getEnabled() + " " + pay.getBank().getPayid());
        Order.Wx wx = pay.getWx();
        assertEquals("w1 wxa 1 2 p gh", wx.getPayid() + " " + wx.getAppid() + " " + wx.getIsminiprogram() + " " + wx.getMiniprogramType() + " " + wx.getPath() + " " + wx.getUserName());
        assertEquals(1, data.getVoucher().getEnabled());
        assertEquals(2, data.getVoucher().getVoucherlist().size());
        Order.voucherItem second = data.getVoucher().getVoucherlist().get(1);
        // The second voucher's money is the JSON integer 3 but prints as "3.0", so getMoney yields
        // a floating value.
        assertEquals("v1 v2 d2 3.0", data.getVoucher().getVoucherlist().get(0).getVoucherid() + " " + second.getVoucherid() + " " + second.getDesc() + " " + second.getMoney());

        // wx disabled: no launch fields; no voucherlist: no items
        data = JsonUtil.parseOrder(json.replace("\"enabled\":\"1\",\"payid\":\"w1\"", "\"enabled\":\"0\",\"payid\":\"w1\"")
                .replace("voucherlist", "none")).getData();
        // The first replace matches only the wx entry, turning its enabled "1" into "0". With wx
        // disabled, payid is still read, but appid and path stay null and isminiprogram stays 0.
        assertEquals("w1 null 0 null", data.getPaylist().getWx().getPayid() + " " + data.getPaylist().getWx().getAppid() + " "
                + data.getPaylist().getWx().getIsminiprogram() + " " + data.getPaylist().getWx().getPath());
        // Renaming the key to "none" removes the list, which gives an empty list, not null.
        assertEquals(0, data.getVoucher().getVoucherlist().size());

        // a success without the pay ways (the shape /payment/create answers) or without the voucher
        assertEquals("o2", JsonUtil.parseOrder("{\"code\":0,\"data\":{\"orderid\":\"o2\"}}").getData().getOrderid());
        // The cut keeps everything up to the end of paylist; the appended "}}" closes data and
        // then the root object, giving an order with no voucher key.
        data = JsonUtil.parseOrder(json.substring(0, json.indexOf(",\"voucher\"")) + "}}").getData();
        // A missing voucher still yields a voucher object, with enabled 0 and an empty list.
        assertEquals("w1 0 0", data.getPaylist().getWx().getPayid() + " " + data.getVoucher().getEnabled() + " " + data.getVoucher().getVoucherlist().size());
        // Puts the number 7 ahead of the first voucher object, so the list holds an element that
        // is not an object.
        data = JsonUtil.parseOrder(json.replace("[{\"voucherid\":\"v1\"", "[7,{\"voucherid\":\"v1\"")).getData();
        // The bad list element does not sink the whole parse: orderid and the voucher's enabled
        // flag are still read.
        assertEquals("o1 1", data.getOrderid() + " " + data.getVoucher().getEnabled());

        // A failed reply: code and msg are public fields, and there is no data.
        Order failed = JsonUtil.parseOrder("{\"code\":5,\"msg\":\"bad\"}");
        assertEquals("5 bad null", failed.code + " " + failed.msg + " " + failed.getData());
    }

    @Test
    public void manifestMetaDataTyped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Writes an int straight into the meta-data Robolectric's package manager returns for this
        // app, as if the manifest declared it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putInt("JJYX_INT", 7);
        assertEquals(Integer.valueOf(7), AndroidManifestUtil.getApplicationMetaData(app, "JJYX_INT", Integer.class));
        assertEquals(Long.valueOf(7), AndroidManifestUtil.getApplicationMetaData(app, "JJYX_INT", Long.class));
        // The same int meta-data can be read as Integer, Long or String.
        assertEquals("7", AndroidManifestUtil.getApplicationMetaData(app, "JJYX_INT", String.class));
        String proxy = "JJYX_APPLICATION_PROXY_NAME";
        // This key is not put above, so its value comes from the test app's manifest.
        assertEquals("com.melmetor.mergedemo.DemoApplication", AndroidManifestUtil.getApplicationMetaData(app, proxy, String.class));
        // A string value that is not a number, asked for as Integer, gives null.
        assertNull(AndroidManifestUtil.getApplicationMetaData(app, proxy, Integer.class));
        assertNull(AndroidManifestUtil.getApplicationMetaData(app, "JJYX_NONE", String.class));
    }

    /**
     * Records each onNext number and then -1 for onComplete, so one list shows both the ticks and
     * whether, and where, completion came.
     */
    private static PublicRxTimer.RxAction record(final List<Long> got) {
        return new PublicRxTimer.RxAction() {
            @Override
            public void onNext(long number) {
                got.add(number);
            }

            @Override
            public void onComplete() {
                got.add(-1L);
            }
        };
    }

    @Test
    public void rxTimerTimerIntervalRangeAndCancel() throws Exception {
        final List<Long> timer = new ArrayList<>();
        // When the list is checked later it holds only [0]: one tick and no completion marker.
        new PublicRxTimer().timer(30, record(timer));
        TestSupport.idleUntil("timer", () -> timer.size() == 1);

        final List<Long> range = new ArrayList<>();
        // The result [1, 2, 3, -1] shows three values counting up from 1, followed by completion.
        new PublicRxTimer().intervalRange(1, 3, 0, 10, TimeUnit.MILLISECONDS, record(range));
        // Four entries means three ticks plus the -1 completion marker.
        TestSupport.idleUntil("intervalRange", () -> range.size() == 4);
        assertEquals("[0] [1, 2, 3, -1]", timer + " " + range);

        final List<Long> ticks = new ArrayList<>();
        PublicRxTimer interval = new PublicRxTimer();
        interval.interval(10, record(ticks));
        // Checked with no idling in between, so interval delivers its first tick within the
        // interval call itself.
        assertEquals(1, ticks.size());
        TestSupport.idleUntil("ticks", () -> ticks.size() >= 3);
        interval.cancel();
        int seen = ticks.size();
        // Sleeping 100 ms spans ten 10 ms periods, and idling the main looper then runs any tick
        // already posted; an unchanged count shows cancel stopped delivery.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        assertEquals(seen, ticks.size());
    }

    @Test
    public void roundBackgroundSpanSize() {
        Application app = RuntimeEnvironment.getApplication();
        // mdpi: a 17dp square and a 2dp margin for one character
        PublicRoundBackgroundColorSpan one = new PublicRoundBackgroundColorSpan(app, android.R.color.white, "荐", Color.RED);
        // At Robolectric's default mdpi density 1 dp is 1 px, so the one-character width is 17 + 2
        // = 19. The Paint and text passed in do not change it.
        assertEquals(19, one.getSize(new Paint(), "x", 0, 1, null));
        // several: 4dp padding each side of the 13sp text bounds, then the margin
        Paint paint = new Paint();
        paint.setTextSize(13);
        Rect bounds = new Rect();
        // 13 sp is 13 px at the default scale, so these bounds match the span's own measure of its
        // text.
        paint.getTextBounds("VIP会员", 0, 5, bounds);
        PublicRoundBackgroundColorSpan several = new PublicRoundBackgroundColorSpan(app, android.R.color.white, "VIP会员", Color.RED);
        // 4 dp of padding on each side plus the 2 dp margin gives 10, added to the measured text
        // width.
        assertEquals(10 + bounds.width(), several.getSize(new Paint(), "x", 0, 1, null));
        // empty text takes no room and draws nothing
        PublicRoundBackgroundColorSpan empty = new PublicRoundBackgroundColorSpan(app, android.R.color.white, "", Color.RED);
        assertEquals(0, empty.getSize(paint, "", 0, 0, null));
        // No assertion follows; drawing the empty span on a bare Canvas just has to return without
        // throwing.
        empty.draw(new Canvas(), "", 0, 0, 0f, 0, 10, 20, paint);
    }
}
