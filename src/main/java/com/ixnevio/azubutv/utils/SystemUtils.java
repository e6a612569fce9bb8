/*
 * Device and platform checks read from Build fields and the os.version property, which gate
 * device-specific workarounds, plus limits for bitmap work derived from the container's max memory
 * value. Only the Amazon-on-KitKat answer is cached, in a static field; the other checks read
 * Build each time they run.
 */
package com.ixnevio.azubutv.utils;

import android.os.Build;

import com.ixnevio.azubutv.global.Container;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class SystemUtils {

    /**
     * Matched exactly against the upper-cased model in isKindleOnAndroid403.
     */
    public static final Set<String> KINDLES_4_0_3_ANDROID = new HashSet<>(Arrays.asList(
            "KFJWI", "KFJWA ", "KFTT", "KFOT"));
    public static final String KINDLE_FIRE_HD_8_9 = "KFJWI";
    public static final String KINDLE_FIRE_HD_8_9_WAN = "KFJWA ";
    public static final String KINDLE_FIRE_HD_7 = "KFTT";
    public static final String KINDLE_FIRE_2GEN = "KFOT";
    public static final String CYANOGENMODE_WITH_CRASH_ON_NOTIFICATION_OS_VERSION = "3.0.15-CM-gea1d0d7";

    private static final String TAG = SystemUtils.class.getSimpleName();

    /**
     * Null until the first isAmazonOnAndroid442 call, then holds the cached answer.
     */
    private static Boolean amazonOn442;

    /**
     * Matched against getDeviceName output, so entries are upper case and include the manufacturer
     * unless the model already starts with it.
     */
    private static Set<String> ALTERNATE_CROP_DEVICES = new HashSet<>(Arrays.asList(
            "", "MOTOROLA DROID 2", "MOTOROLA DROID X", "MOTOROLA DROID X2", "MOTOROLA DEFY", "", ""
    ));

    /**
     * The prefix check is case-sensitive and runs before upper-casing. For example, manufacturer
     * motorola with model DROID X gives MOTOROLA DROID X, while a model already beginning with the
     * exact manufacturer text is returned alone.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model.toUpperCase();
        } else {
            return (manufacturer + " " + model).toUpperCase();
        }
    }

    public static boolean isShouldUseAlternateCrop() {
        String deviceName = getDeviceName();
        return ALTERNATE_CROP_DEVICES.contains(deviceName);
    }

    public static boolean isAlternateCropAllowed() {
        return true;
    }

    public static boolean isNeedToWorkaroundImaDexBug() {
        return Build.VERSION.SDK_INT == 15;
    }

    public static boolean isAmazonDevice() {
        // The manufacturer is upper-cased first, so any letter case matches.
        return Build.MANUFACTURER.toUpperCase().equals("AMAZON");
    }

    public static boolean isKindleOnAndroid403() {
        boolean isKindle;
        if (!isAmazonDevice()) {
            isKindle = false;
        } else {
            String model = Build.MODEL.toUpperCase();
            isKindle = KINDLES_4_0_3_ANDROID.contains(model);
        }
        return isKindle;
    }

    public static boolean isAmazonOnAndroid442() {
        boolean isAmazonOn442;
        if (amazonOn442 != null) {
            isAmazonOn442 = amazonOn442;
        } else {
            // KITKAT is API level 19; Build values stay fixed for the process, so a cached answer
            // stays valid.
            boolean android442 = Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT;
            amazonOn442 = isAmazonDevice() && android442;
            isAmazonOn442 = amazonOn442;
        }
        return isAmazonOn442;
    }

    public static boolean isCrashesOnNotification() {
        boolean crashesOnNotification;
        try {
            String osVersion = System.getProperty("os.version");
            // Calling equals on the constant returns false when the property is null.
            crashesOnNotification = CYANOGENMODE_WITH_CRASH_ON_NOTIFICATION_OS_VERSION.equals(osVersion);
        } catch (Exception e) {
            Log.wtf(TAG, e);
            crashesOnNotification = false;
        }
        return crashesOnNotification;
    }

    public static boolean isMenuWorkaroundRequired() {
        // True on API levels 14 to 16 inclusive, for an LGE manufacturer or the E6710 device,
        // compared ignoring case.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN
                && ("LGE".equalsIgnoreCase(Build.MANUFACTURER) || "E6710".equalsIgnoreCase(Build.DEVICE));
    }

    public static int calcBitmapProcessingThreadLimit() {
        int coresCount = Runtime.getRuntime().availableProcessors();
        int maxMemory = Container.getInstance().getMaxMemory();

        Log.setInt("Max Memory", maxMemory);
        Log.setInt("Available Processors", coresCount);

        int threadsAllowedToCreate;
        // For example, 4 cores with 128 gives 2, a single core gives 1 whatever the memory, and 8
        // cores with 64 gives 1.
        if (coresCount < 2 || maxMemory <= 80) {
            if (coresCount >= 4 && maxMemory > 120) {
                threadsAllowedToCreate = 3;
            } else {
                threadsAllowedToCreate = 1;
            }
        } else {
            threadsAllowedToCreate = 2;
        }

        return threadsAllowedToCreate;
    }

    public static int calcBitmapInMemoryLimitForFastRead() {
        int maxMemory = Container.getInstance().getMaxMemory();

        // Integer division, clamped to 1..8. For example, 150 gives (150-60)/30 = 3, values under
        // 90 give 1, and 300 or more gives 8.
        int calculatedCount = (maxMemory - 60) / 30;

        if (calculatedCount < 1) {
            calculatedCount = 1;
        } else if (calculatedCount > 8) {
            calculatedCount = 8;
        }

        return calculatedCount;
    }

    public static int calcConcurrentNetworkBitmapDownloads() {
        int maxMemory = Container.getInstance().getMaxMemory();
        // Clamped to 1..5. For example, 100 gives (100-90)/5 = 2, anything below 100 gives 1, and
        // 115 or more gives 5.
        int calculatedCount = (maxMemory - 90) / 5;

        if (calculatedCount < 1) {
            calculatedCount = 1;
        } else if (calculatedCount > 5) {
            calculatedCount = 5;
        }

        return calculatedCount;
    }

}
