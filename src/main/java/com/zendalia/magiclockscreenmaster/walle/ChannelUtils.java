package com.zendalia.magiclockscreenmaster.walle;

import android.content.Context;
import android.text.TextUtils;

import com.zendalia.magiclockscreenmaster.utils.LogUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads the channel that Walle-style packaging writes into the app's own APK: the APK signing
 * block's entry 0x71777777, a JSON object whose "channel" is the value. An APK without it gives
 * the default channel "00000a". Read again on every call.
 */
public class ChannelUtils {
    private static final int CHANNEL_ID = 0x71777777;
    private static final String DEFAULT_CHANNEL = "00000a";
    private final Context context;

    private ChannelUtils(Context context) {
        this.context = context;
    }

    public static ChannelUtils getInstance(Context context) {
        return new ChannelUtils(context);
    }

    public String getChannel() {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            String value = readSigningBlockValue(apk, CHANNEL_ID);
            if (value != null) {
                String channel = new JSONObject(value).optString("channel");
                if (!TextUtils.isEmpty(channel)) {
                    return channel;
                }
            }
        } catch (Exception e) {
            LogUtils.warn("ChannelUtils", e.getMessage());
        }
        return DEFAULT_CHANNEL;
    }

    /**
     * The signing block ends right before the central directory with its size (8 bytes) and the
     * magic "APK Sig Block 42"; its id-value pairs follow the size at its start.
     */
    private static String readSigningBlockValue(RandomAccessFile apk, int id) throws IOException {
        long centralDirectory = centralDirectoryOffset(apk);
        ByteBuffer footer = read(apk, centralDirectory - 24, 24);
        if (footer.getLong(8) != 0x20676953204b5041L || footer.getLong(16) != 0x3234206b636f6c42L) {
            return null;
        }
        long blockSize = footer.getLong(0);
        ByteBuffer pairs = read(apk, centralDirectory - blockSize, (int) blockSize - 24);
        while (pairs.remaining() >= 12) {
            int valueLength = (int) pairs.getLong() - 4;
            if (pairs.getInt() == id) {
                byte[] value = new byte[valueLength];
                pairs.get(value);
                return new String(value, "UTF-8");
            }
            pairs.position(pairs.position() + valueLength);
        }
        return null;
    }

    /**
     * Found through the end of central directory record, which a zip comment may push back.
     */
    private static long centralDirectoryOffset(RandomAccessFile apk) throws IOException {
        int tail = (int) Math.min(apk.length(), 22 + 0xffff);
        ByteBuffer end = read(apk, apk.length() - tail, tail);
        for (int i = tail - 22; i >= 0; i--) {
            if (end.getInt(i) == 0x06054b50) {
                return end.getInt(i + 16) & 0xffffffffL;
            }
        }
        throw new IOException("no end of central directory");
    }

    private static ByteBuffer read(RandomAccessFile apk, long offset, int length) throws IOException {
        byte[] bytes = new byte[length];
        apk.seek(offset);
        apk.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
