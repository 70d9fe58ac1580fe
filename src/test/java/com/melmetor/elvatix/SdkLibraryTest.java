/*
 * Tests SDK calls a game makes directly: the logic channel read from entries of a temporary zip
 * installed as the app's sourceDir, the pay notify URL, translation of pay-result order IDs back
 * to the game's order, and the JjyUtils helper.
 */
package com.melmetor.elvatix;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.melmetor.elvatix.bean.PayParams;
import com.melmetor.elvatix.bean.PayResult;
import com.melmetor.elvatix.interfaces.DefaultJJYSDKListener;
import com.melmetor.elvatix.utils.JjyUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The SDK's library calls a game makes: channels, pay result order ids, the native helper. */
@RunWith(RobolectricTestRunner.class)
public class SdkLibraryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /**
     * Builds a zip holding empty entries with the given names. Only entry names matter to the
     * channel lookup.
     */
    private String apk(String... entries) throws Exception {
        File file = tmp.newFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                zip.putNextEntry(new ZipEntry(entry));
                zip.closeEntry();
            }
        }
        return file.getPath();
    }

    @Test
    public void logicChannelFromApkEntryElseZeroAndNotifyUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = app.getApplicationInfo();
        // The real sourceDir is saved and restored in finally, because other code reads the same
        // ApplicationInfo.
        String sourceDir = info.sourceDir;
        try {
            JJYXSDK sdk = JJYXSDK.getInstance();
            assertEquals("http://127.0.0.1:18080/payment/notify/1/10000", sdk.getNotifyURL());
            info.sourceDir = apk("classes.dex", "META-INF/MANIFEST.MF", "META-INF/jjychannel_77");
            // Yields the text after the prefix in the matching entry's name.
            assertEquals("77", sdk.getLogicChannel());
            // cached: a later APK without the entry does not change it
            info.sourceDir = apk("META-INF/MANIFEST.MF");
            assertEquals("77", sdk.getLogicChannel());

            // After a reset, a fresh SDK reads the app's real sourceDir, which has no matching
            // entry, and reports "0".
            TestSupport.reset();
            JJYXSDK.getInstance().onAppCreate(app);
            assertEquals("0", JJYXSDK.getInstance().getLogicChannel());
        } finally {
            info.sourceDir = sourceDir;
        }
    }

    @Test
    public void payResultOrderIdTranslatedBackOnce() {
        final List<String> seen = new ArrayList<>();
        JJYXSDK sdk = JJYXSDK.getInstance();
        sdk.setSDKListener(new DefaultJJYSDKListener() {
            @Override
            public void onPayResult(PayResult result) {
                seen.add(result.getOrderID());
            }
        });
        PayParams params = new PayParams();
        params.setCporderID("cp-1");
        params.setOrderID("merge-1");
        // Links the game's order cp-1 to the merge order merge-1.
        sdk.addPayParams(params);

        sdk.onPayResult(new PayResult(0, "other", "ok"));
        // An unknown order passes through unchanged. The first result for merge-1 turns into cp-1,
        // and the repeat arrives as merge-1, so the link is used once.
        sdk.onPayResult(new PayResult(0, "merge-1", "ok"));
        sdk.onPayResult(new PayResult(0, "merge-1", "ok"));
        assertEquals("[other, cp-1, merge-1]", seen.toString());
    }

    @Test
    public void nativeHelperLoadsAndRefusesSignature() {
        JjyUtils utils = JjyUtils.getInstance();
        // The signature check fails in the test environment, add returns the sum, and print writes
        // a fixed line under the "Merge" tag.
        assertFalse(utils.sigCheck(RuntimeEnvironment.getApplication()));
        assertEquals(5, utils.add(2, 3));
        utils.print();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Merge");
        assertEquals("mmm 123456 ", logs.get(logs.size() - 1).msg);
    }
}
