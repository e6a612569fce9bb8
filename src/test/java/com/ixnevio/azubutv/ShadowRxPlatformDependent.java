package com.ixnevio.azubutv;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * RxJava tells whether it runs on Android by loading android.os.Build through the JVM's system
 * class loader. Under Robolectric that is the plain android-all class, whose initializer cannot run
 * outside the sandbox, so the first scheduler fails. On a device that loader has the platform's
 * Build; here the sandbox's loader has Robolectric's.
 */
@Implements(className = "rx.internal.util.PlatformDependent", isInAndroidSdk = false)
public class ShadowRxPlatformDependent {

    @Implementation
    protected static ClassLoader getSystemClassLoader() {
        return android.os.Build.class.getClassLoader();
    }
}
