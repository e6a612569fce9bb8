/*
 * Runs under Robolectric with the plain Application in place of the app's own. It checks that the
 * package name and version name read from the manifest match BuildConfig, and that a string and a
 * drawable resolve through R.
 */
package com.ixnevio.azubutv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Fails when the build's wiring breaks: the manifest is read and R resolves to the app's resources. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildWiringTest {

    @Test
    public void manifestAndResourcesLoad() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(BuildConfig.APPLICATION_ID, app.getPackageName());
        // versionName comes from the package manager's reading of the manifest, not from
        // BuildConfig, which is why the two can be compared.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        assertEquals(BuildConfig.VERSION_NAME, info.versionName);
        assertEquals("Ixnevio TV", app.getString(R.string.app_name));
        assertNotNull(app.getResources().getDrawable(R.drawable.ic_launcher, null));
    }
}
