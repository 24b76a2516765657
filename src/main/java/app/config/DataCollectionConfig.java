package app.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.google.firebase.events.Publisher;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds the global data collection flag, read from the shared preferences or, failing that,
 * from the manifest meta-data.
 */
public class DataCollectionConfig {

    private static final String DATA_COLLECTION_DEFAULT_ENABLED = "firebase_data_collection_default_enabled";

    public final Context appContext;
    public final SharedPreferences preferences;
    public final AtomicBoolean dataCollectionEnabled;

    public DataCollectionConfig(Context applicationContext, String appId, Publisher publisher) {
        // createDeviceProtectedStorageContext exists only from API 24; on older devices, or when
        // the context already is device-protected storage, the given context is used as is.
        this.appContext = Build.VERSION.SDK_INT >= 24 && !ContextCompat.isDeviceProtectedStorage(applicationContext)
                ? applicationContext.createDeviceProtectedStorageContext()
                : applicationContext;
        this.preferences =
                appContext.getSharedPreferences(
                        "com.google.firebase.common.prefs" + ":" + appId, Context.MODE_PRIVATE);

        // The flag is read once here; later reads and writes go through the AtomicBoolean, not the
        // preferences or manifest.
        this.dataCollectionEnabled = new AtomicBoolean(readDataCollectionState(appContext));
    }

    private boolean readDataCollectionState(Context appContext) {
        // A stored preference takes precedence over the manifest value.
        if (preferences.contains(DATA_COLLECTION_DEFAULT_ENABLED)) {
            return preferences.getBoolean(DATA_COLLECTION_DEFAULT_ENABLED, true);
        }
        try {
            PackageManager pm = appContext.getPackageManager();
            if (pm != null) {
                ApplicationInfo appInfo =
                        pm.getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null) {
                    // metaData is null when the manifest declares no meta-data.
                    if (appInfo.metaData != null && appInfo.metaData.containsKey(DATA_COLLECTION_DEFAULT_ENABLED)) {
                        return appInfo.metaData.getBoolean(DATA_COLLECTION_DEFAULT_ENABLED);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ex) {
            // fall back to the default
        }
        // With neither source set, collection is enabled.
        return true;
    }
}
