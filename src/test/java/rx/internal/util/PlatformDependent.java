// Host adaptation for the tests, not part of the app: RxJava 1.1.0's platform probe, which asks
// the JVM's system class loader for android.os.Build$VERSION. Under Robolectric that loader holds
// the plain android-all jar, whose Build cannot initialize (its natives are missing), so the probe
// throws an Error and every scheduler (Schedulers.io(), observeOn) fails to load. This copy asks
// the loader that loaded it, which under Robolectric is the sandbox with the working Build; it
// comes first on the test class path and keeps the library class's members.
package rx.internal.util;

public final class PlatformDependent {

    public static final int ANDROID_API_VERSION_IS_NOT_ANDROID = 0;

    private static final int ANDROID_API_VERSION = resolveAndroidApiVersion();

    private static final boolean IS_ANDROID = ANDROID_API_VERSION != ANDROID_API_VERSION_IS_NOT_ANDROID;

    public static boolean isAndroid() {
        return IS_ANDROID;
    }

    public static int getAndroidApiVersion() {
        return ANDROID_API_VERSION;
    }

    private static int resolveAndroidApiVersion() {
        try {
            return (Integer) Class.forName("android.os.Build$VERSION", true, PlatformDependent.class.getClassLoader())
                    .getField("SDK_INT").get(null);
        } catch (Exception e) {
            return ANDROID_API_VERSION_IS_NOT_ANDROID;
        }
    }

    static ClassLoader getSystemClassLoader() {
        return ClassLoader.getSystemClassLoader();
    }
}
