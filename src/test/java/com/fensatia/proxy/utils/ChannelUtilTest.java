/*
 * Checks ChannelUtil.getChannel on package files built on the fly: apk() zips one entry, splices
 * an APK Signing Block of chosen ID-value pairs in front of the central directory, and shifts the
 * end record's directory offset to match.
 */
package com.fensatia.proxy.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ChannelUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A package file whose APK Signing Block holds the given ID-value pairs. */
    private String apk(Object... idsAndValues) throws Exception {
        ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipBytes)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[]{1, 2, 3});
        }
        ByteBuffer zip = ByteBuffer.wrap(zipBytes.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        // With no archive comment, the end record is its fixed 22 bytes and ends the file; offset
        // 16 in that record holds the central directory's start.
        int eocd = zip.capacity() - 22;
        int centralDir = zip.getInt(eocd + 16);

        ByteBuffer pairs = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < idsAndValues.length; i += 2) {
            byte[] value = ((String) idsAndValues[i + 1]).getBytes(StandardCharsets.UTF_8);
            // Each pair is an 8-byte length covering the 4-byte ID plus the value, then the ID,
            // then the value.
            pairs.putLong(4 + value.length).putInt((Integer) idsAndValues[i]).put(value);
        }
        // The size counts the bytes after itself: the pairs, the trailing size copy (8) and the
        // magic (16). One 9-byte value makes a 21-byte pair, a size of 45 and, with the leading
        // size, a 53-byte block.
        long size = pairs.position() + 24;
        ByteBuffer block = ByteBuffer.allocate((int) size + 8).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(size).put(pairs.array(), 0, pairs.position()).putLong(size)
                .put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));

        // The inserted block moves the central directory later by its own length, so the stored
        // offset must grow by the same amount.
        zip.putInt(eocd + 16, centralDir + block.capacity());
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        apk.write(zip.array(), 0, centralDir);
        apk.write(block.array());
        apk.write(zip.array(), centralDir, zip.capacity() - centralDir);
        File file = File.createTempFile("signed", ".apk");
        Files.write(file.toPath(), apk.toByteArray());
        return file.getPath();
    }

    @Test
    public void readsTheWalleChannelFromTheSigningBlock() throws Exception {
        app.getApplicationInfo().sourceDir = apk(0x7109871a, "signature", 0x71777777, "{\"channel\":\"Debug\"}");

        assertEquals("Debug", ChannelUtil.getChannel(app));
    }

    @Test
    public void noChannelWithoutItsPairOrASigningBlock() throws Exception {
        assertNull(ChannelUtil.getChannel(app));

        // A block without the 0x71777777 pair must give null too.
        app.getApplicationInfo().sourceDir = apk(0x7109871a, "signature");
        assertNull(ChannelUtil.getChannel(app));
    }
}
