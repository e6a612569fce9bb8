/*
 * Tracks whether push messaging is available and, on devices flagged by SystemUtils, shows a toast
 * when it is not.
 */
package com.ixnevio.azubutv.accessory.features;

import com.ixnevio.azubutv.base.IxnevioActivity;
import com.ixnevio.azubutv.utils.SystemUtils;

public class FeaturesManager {

    private Boolean gcm;

    public boolean isPushSupported() {
        // Until setGooglePlayServicesAvailable is called, the null field counts as supported.
        return gcm == null ? true : gcm;
    }

    public void setGooglePlayServicesAvailable(boolean value) {
        gcm = value;
    }

    public void notifyUserAboutMissingFeatures(IxnevioActivity activity) {

        if (!isPushSupported() && SystemUtils.isAmazonDevice()) {
            activity.getToastShower().showKindlePushNotificationsUnavailable();
        }
    }
}
