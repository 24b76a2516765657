/*
 * The unit conversions read the display metrics of WApplication.instance on every call, so that
 * field must be set before they are used. The other helpers depend only on their arguments. xor
 * with storageKey is its own inverse, so stored entries are decoded by calling it again.
 */
package app.menu;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.torderex.lightpipe.WApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Unit conversions, stream reading, the symmetric encoding of stored entries and the countdown
 * label.
 */
public class Utils {
    /**
     * These are plain ASCII letters, so getBytes gives the same bytes under any common default
     * charset.
     */
    private static final byte[] KEY = "lightpipe".getBytes();

    private static DisplayMetrics metrics() {
        return WApplication.instance.getResources().getDisplayMetrics();
    }

    /** dp to whole pixels. */
    public static int dpToPx(float dp) {
        // Adding 0.5 before the cast rounds non-negative values to the nearest pixel. Example:
        // 10.6 gives 11 and 10.4 gives 10.
        return (int) (dpToPxFloat(dp) + 0.5f);
    }

    /** dp to pixels. */
    public static float dpToPxFloat(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics());
    }

    /** sp to whole pixels, for text sizes. */
    public static int spToPx(float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics()) + 0.5f);
    }

    /** Reads the stream to its end and closes it. */
    public static byte[] readAll(InputStream inputStream) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = inputStream.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            // Closing in finally closes the stream even when read or write throws, and the caller
            // gives up ownership of it.
            inputStream.close();
        }
    }

    /** The key of the stored entries' encoding. */
    public static byte[] storageKey() {
        // The same array instance is returned on every call, so callers must not write into it.
        return KEY;
    }

    /** XORs data with the repeated key, so the same call encodes and decodes. */
    public static byte[] xor(byte[] data, byte[] key) {
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // The key index wraps with the data position. Example: with a key of 9 bytes, data
            // index 10 uses key[1]. Empty data gives an empty result.
            result[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return result;
    }

    /** The countdown label "mm:ss", e.g. 19000 gives "00:19". */
    public static String countdownLabel(long millis) {
        long seconds = millis / 1000;
        // Minutes are not capped. Example: 3725000 ms is 3725 s, giving "62:05"; anything under
        // 1000 ms gives "00:00".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
