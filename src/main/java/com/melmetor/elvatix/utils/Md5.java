/*
 * Computes MD5 as lowercase hex for a file, a stream of known length, or a byte range. Each
 * overload builds its own MessageDigest and formats the result through getFormattedText.
 */
package com.melmetor.elvatix.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {

    private Md5() {}

    private static String getFormattedText(byte[] bytes) {
        // A null or empty digest yields an empty string; otherwise each byte becomes two hex
        // digits, padded with a leading zero.
        int len = bytes == null ? 0 : bytes.length;
        if (len == 0) {
            return "";
        }
        StringBuilder buf = new StringBuilder(len * 2);
        for (int j = 0; j < len; j++) {
            int i = bytes[j] & 0xFF;
            String s = Integer.toHexString(i);
            if (s.length() < 2)
                buf.append(0);
            buf.append(s);
        }
        return buf.toString();
    }

    /**
     * 计算文件md5
     */
    public static String md5(File file) throws IOException {
        // The file's current length sets how many bytes are read, and the stream is closed even if
        // hashing fails.
        final FileInputStream in = new FileInputStream(file);
        try {
            return md5(in, file.length());
        } finally {
            in.close();
        }
    }

    /**
     * 计算文件流的md5
     */
    public static String md5(InputStream input, final long length) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // A missing MD5 algorithm is rethrown unchecked, so callers declare only IOException.
            throw new RuntimeException(e);
        }

        // Reads exactly length bytes in chunks of at most 4096 and leaves the stream open: 10000
        // bytes take reads of 4096, 4096 and 1808. Length 0 hashes nothing.
        long totalReadBytes = length;
        byte[] buf = new byte[4096];
        while (totalReadBytes != 0) {
            long minMayReadBytes = totalReadBytes > buf.length ? buf.length : totalReadBytes;
            int readBytes = input.read(buf, 0, (int) minMayReadBytes);
            // End of stream before length bytes throws, reporting how many were still expected.
            if (readBytes == -1) {
                throw new IOException("input stream length: " + totalReadBytes
                        + " does not match the argument: " + length);
            } else if (readBytes == 0) {
                // A zero-byte read waits 100 ms and retries.
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                continue;
            }
            digest.update(buf, 0, readBytes);
            totalReadBytes -= readBytes;
        }
        return getFormattedText(digest.digest());
    }

    public static String md5(byte[] bytes) {
        return md5(bytes, 0, bytes.length);
    }

    public static String md5(byte[] bytes, int offset, int length) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        digest.update(bytes, offset, length);
        return getFormattedText(digest.digest());
    }

}
