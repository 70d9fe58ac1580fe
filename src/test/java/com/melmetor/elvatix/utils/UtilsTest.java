package com.melmetor.elvatix.utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The pure-Java helpers (no android.* at run time): plain JUnit. */
public class UtilsTest {
    /**
     * The standard MD5 digest of "abc", used by three assertions so the string, byte and stream
     * paths must agree.
     */
    private static final String MD5_ABC = "900150983cd24fb0d6963f7d28e17f72";

    /**
     * TemporaryFolder makes a fresh folder for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void encryptUtilsHashesAndBlankGivesNull() {
        assertEquals(MD5_ABC, EncryptUtils.md5("abc"));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", EncryptUtils.sha("abc"));
        // Whitespace-only input counts as blank and gives null, not the digest of the spaces.
        assertNull(EncryptUtils.md5(" \t"));
        assertNull(EncryptUtils.sha(null));
    }

    @Test
    public void md5OfBytesFileAndStream() throws Exception {
        assertEquals(MD5_ABC, Md5.md5("abc".getBytes("UTF-8")));
        // more than one 4096-byte read
        byte[] big = new byte[10000];
        java.util.Arrays.fill(big, (byte) 'a');
        File file = tmp.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(big);
        }
        // 10000 bytes take three 4096-byte reads (4096 + 4096 + 1808); the file digest must equal
        // the in-memory one.
        assertEquals(Md5.md5(big), Md5.md5(file));
        // The length argument, 3, equals the stream's actual length.
        assertEquals(MD5_ABC, Md5.md5(new ByteArrayInputStream("abc".getBytes("UTF-8")), 3));
        try {
            // Declaring 4 bytes while the stream holds 3 must throw an IOException whose message
            // says the length does not match.
            Md5.md5(new ByteArrayInputStream("abc".getBytes("UTF-8")), 4);
            fail("a stream shorter than its length");
        } catch (IOException expected) {
            assertTrue(expected.getMessage().contains("does not match"));
        }
    }

    @Test
    public void gsonPrettyFormatAndUnicodeDecode() {
        assertEquals("{\n  \"a\": 1,\n  \"b\": [\n    \"x\"\n  ]\n}", GsonUtils.toPrettyFormat("{\"a\":1,\"b\":[\"x\"]}"));
        // Lower- and upper-case hex escapes both decode; plain text between them is kept.
        assertEquals("张三 x 张", GsonUtils.unicodeDecode("\\u5f20\\u4e09 x \\u5F20"));
    }

    @Test
    public void arraysContain() {
        assertTrue(Arrays.contain(new String[]{"login", "pay"}, "pay"));
        assertFalse(Arrays.contain(new String[]{"login"}, "pay"));
        assertFalse(Arrays.contain(new String[0], "pay"));
        // A null array gives false rather than an exception.
        assertFalse(Arrays.contain(null, "pay"));
    }
}
