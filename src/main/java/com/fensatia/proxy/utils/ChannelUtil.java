/*
 * getChannel opens the installed package file read-only. findSigningBlock then finds the signing
 * block by working back from the zip's end, and getChannel walks the block's length-prefixed
 * ID-value pairs until it meets the channel ID. Every read goes through read, which gives
 * little-endian buffers as both formats need. Any failure, from I/O to bad JSON, is logged and
 * ends in null, the same answer as a package without a channel.
 */
package com.fensatia.proxy.utils;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads the channel that Walle writes into the app's own package file: in the APK Signing Block,
 * which stands just before the zip's central directory, the ID-value pair 0x71777777 holds JSON
 * with a "channel" field.
 */
public class ChannelUtil {
    private static final int EOCD_SIGNATURE = 0x06054b50;
    /**
     * The record's fixed part alone, as it stands when its comment is empty.
     */
    private static final int EOCD_MIN_SIZE = 22;
    private static final String BLOCK_MAGIC = "APK Sig Block 42";
    private static final int CHANNEL_BLOCK_ID = 0x71777777;

    /**
     * @return the channel, or null when the package file holds none.
     */
    public static String getChannel(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            ByteBuffer block = findSigningBlock(apk);
            if (block == null) return null;
            // A pair needs at least its 8-byte length and 4-byte ID, so fewer bytes left means the
            // list is done.
            while (block.remaining() >= 12) {
                long pairLength = block.getLong();
                int id = block.getInt();
                // The length counts the ID and the value but not itself, so a pair of length 10
                // has a 4-byte ID and 6 value bytes.
                byte[] value = new byte[(int) pairLength - 4];
                block.get(value);
                // The first matching pair wins; optString with a null fallback gives null when the
                // JSON has no channel field.
                if (id == CHANNEL_BLOCK_ID)
                    return new JSONObject(new String(value, StandardCharsets.UTF_8)).optString("channel", null);
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return null;
    }

    /**
     * @return the signing block's ID-value pairs, or null when the file has no signing block.
     */
    private static ByteBuffer findSigningBlock(RandomAccessFile apk) throws Exception {
        long fileLength = apk.length();
        // The end of central directory record ends in a comment of at most 0xffff bytes.
        int tailLength = (int) Math.min(fileLength, EOCD_MIN_SIZE + 0xffff);
        ByteBuffer tail = read(apk, fileLength - tailLength, tailLength);
        // Scans back from the last place a 22-byte record fits. A signature counts only if its
        // comment length, at offset 20, equals exactly the bytes after the record, so a signature
        // that happens to lie inside a comment is passed over. For a 100000-byte file, tailLength
        // is 65557, and a record with no comment sits at i = 65535, where 65557 - 22 - 65535 = 0.
        for (int i = tailLength - EOCD_MIN_SIZE; i >= 0; i--) {
            if (tail.getInt(i) == EOCD_SIGNATURE && (tail.getShort(i + 20) & 0xffff) == tailLength - EOCD_MIN_SIZE - i) {
                // Offset 16 holds the central directory's start as an unsigned 32-bit value; the
                // mask keeps offsets past 2 GiB from turning negative.
                long centralDirOffset = tail.getInt(i + 16) & 0xffffffffL;
                // The 24-byte footer, an 8-byte size followed by the 16-byte magic, must fit
                // before the central directory.
                if (centralDirOffset < 24) return null;
                ByteBuffer footer = read(apk, centralDirOffset - 24, 24);
                long blockSize = footer.getLong(0);
                byte[] magic = new byte[16];
                footer.position(8);
                footer.get(magic);
                // The whole block, its leading 8-byte size included, takes blockSize + 8 bytes and
                // must fit before the central directory, and a blockSize under 24 would leave a
                // negative pair length. With the directory at 5000 and blockSize 100, the pairs
                // are read from 4900 for 76 bytes, ending at 4976, where the footer starts.
                if (!BLOCK_MAGIC.equals(new String(magic, StandardCharsets.US_ASCII))
                        || blockSize < 24 || blockSize + 8 > centralDirOffset) return null;
                // The block's size, repeated at its start, leaves out that first field; its pairs lie
                // between it and the footer.
                return read(apk, centralDirOffset - blockSize, (int) blockSize - 24);
            }
        }
        return null;
    }

    /**
     * readFully reads exactly length bytes or throws; the buffer starts at position 0, so the
     * absolute get calls above index from offset.
     */
    private static ByteBuffer read(RandomAccessFile file, long offset, int length) throws Exception {
        byte[] bytes = new byte[length];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
