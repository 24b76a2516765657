/*
 * Every helper is static and shares no state besides database and WApplication.instance.
 * Preference calls fetch the package-named file on each use and write through apply. loadLevel
 * reads the static database, so it throws NullPointerException if called before that field is
 * assigned. decodeSampled decodes the bytes twice, first for the bounds only and then for the
 * pixels at the chosen sample size.
 */
package app.menu;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torderex.lightpipe.WApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared helpers: the app's preferences, the level database and sampled bitmap decoding.
 */
public class BitmapLoader {
    /**
     * The level database, opened by GameFragment from its copy of the asset "ad".
     */
    public static SQLiteDatabase database;

    /**
     * The preferences live in the file named after the package, as the encoded entries do.
     */
    private static SharedPreferences preferences() {
        // Mode 0 is Context.MODE_PRIVATE; WApplication.instance must already be set or this throws
        // NullPointerException.
        return WApplication.instance.getSharedPreferences(WApplication.instance.getPackageName(), 0);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        // apply updates the in-memory value at once, so a following getBoolean sees it, and writes
        // to disk in the background.
        preferences().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public static float getFloat(String key, float defaultValue) {
        return preferences().getFloat(key, defaultValue);
    }

    public static void putFloat(String key, float value) {
        preferences().edit().putFloat(key, value).apply();
    }

    /**
     * Returns the level's JSON under "l" and its grid size under "n"; the map is empty when the
     * level is not in the database.
     */
    public static Map<String, String> loadLevel(int level) {
        Map<String, String> levelSpec = new HashMap<>();
        // The id is bound as a query argument. Only the first matching row is read, so a duplicate
        // id yields the first one returned.
        Cursor cursor = database.rawQuery("SELECT l, n FROM levels WHERE id = ?",
                new String[]{String.valueOf(level)});
        try {
            if (cursor.moveToFirst()) {
                levelSpec.put("l", cursor.getString(0));
                levelSpec.put("n", cursor.getString(1));
            }
        } finally {
            // Closing in finally releases the cursor even when getString throws.
            cursor.close();
        }
        return levelSpec;
    }

    /**
     * Decodes image bytes, halving the sample size while the result stays at least size pixels
     * on each side. The result is mutable, so createScaledBitmap never hands it back as the
     * scaled copy, and callers may recycle it after scaling.
     */
    public static Bitmap decodeSampled(byte[] data, float size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sampleSize = 1;
        // Example: a 1000x800 image with size 200 gives 2 (500, 400), then 4 (250, 200), and stops
        // because 125 < 200, so it decodes at 250x200.
        while (options.outWidth / (sampleSize * 2) >= size && options.outHeight / (sampleSize * 2) >= size) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        // inMutable is set only for the second, real decode; the bounds pass allocates nothing.
        options.inMutable = true;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
