/*
 * Checks under Robolectric how DataCollectionConfig decides whether data collection is on,
 * building a fresh config after each change. The three configs see only the changes made earlier
 * in this same test.
 */
package app.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DataCollectionConfigTest {
    private static final String KEY = "firebase_data_collection_default_enabled";

    @Test
    public void storedPreferenceWinsOverManifestAndNeitherMeansOn() {
        Context context = RuntimeEnvironment.getApplication();
        // With no manifest meta-data and no stored preference, the setting defaults to on.
        assertTrue(new DataCollectionConfig(context, "app", null).dataCollectionEnabled.get());

        // Robolectric's mutable package info lets the test put the key into the app's manifest
        // meta-data, and a false there turns the setting off.
        PackageInfo info = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName());
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putBoolean(KEY, false);
        assertFalse(new DataCollectionConfig(context, "app", null).dataCollectionEnabled.get());

        // A true stored in the device-protected preferences named after the app overrides the
        // manifest's false; commit writes synchronously, so the next config sees it.
        context.createDeviceProtectedStorageContext().getSharedPreferences("com.google.firebase.common.prefs:app", 0)
                .edit().putBoolean(KEY, true).commit();
        assertTrue(new DataCollectionConfig(context, "app", null).dataCollectionEnabled.get());
    }
}
