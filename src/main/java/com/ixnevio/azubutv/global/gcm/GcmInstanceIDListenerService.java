/*
 * Responds to an Instance ID token refresh by calling resetRegistration on the container's
 * push-notification manager, so the new token gets sent.
 */
package com.ixnevio.azubutv.global.gcm;

import com.ixnevio.azubutv.global.Container;
import com.google.android.gms.iid.InstanceIDListenerService;

public class GcmInstanceIDListenerService extends InstanceIDListenerService {
    @Override
    public void onTokenRefresh() {
        Container.getInstance().getBackend().getPushNotificationManager().resetRegistration();
    }
}
