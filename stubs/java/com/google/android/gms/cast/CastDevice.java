// Stand-in for the Google Cast SDK's CastDevice: identifies a receiver device; it is read from the
// extras of the media route that the stand-in media router publishes for the device.
package com.google.android.gms.cast;

import android.os.Bundle;

public class CastDevice {

    /** Route extra holding a bundle with the device's id, friendly name and model name. */
    private static final String EXTRA_CAST_DEVICE = "com.google.android.gms.cast.EXTRA_CAST_DEVICE";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_FRIENDLY_NAME = "friendlyName";
    private static final String KEY_MODEL_NAME = "modelName";

    private final String deviceId;
    private final String friendlyName;
    private final String modelName;

    private CastDevice(String deviceId, String friendlyName, String modelName) {
        this.deviceId = deviceId;
        this.friendlyName = friendlyName;
        this.modelName = modelName;
    }

    /**
     * Returns null when the bundle does not describe a cast device.
     */
    public static CastDevice getFromBundle(Bundle extras) {
        if (extras == null) {
            return null;
        }
        extras.setClassLoader(CastDevice.class.getClassLoader());
        Bundle device = extras.getBundle(EXTRA_CAST_DEVICE);
        if (device == null || device.getString(KEY_DEVICE_ID) == null) {
            return null;
        }
        return new CastDevice(device.getString(KEY_DEVICE_ID),
                device.getString(KEY_FRIENDLY_NAME),
                device.getString(KEY_MODEL_NAME));
    }

    public void putInBundle(Bundle extras) {
        if (extras != null) {
            Bundle device = new Bundle();
            device.putString(KEY_DEVICE_ID, deviceId);
            device.putString(KEY_FRIENDLY_NAME, friendlyName);
            device.putString(KEY_MODEL_NAME, modelName);
            extras.putBundle(EXTRA_CAST_DEVICE, device);
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getModelName() {
        return modelName;
    }

    public boolean isSameDevice(CastDevice other) {
        return other != null && deviceId.equals(other.deviceId);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CastDevice && isSameDevice((CastDevice) o);
    }

    @Override
    public int hashCode() {
        return deviceId.hashCode();
    }

    @Override
    public String toString() {
        return "\"" + friendlyName + "\" (" + deviceId + ")";
    }
}
