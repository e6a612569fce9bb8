/*
 * Editable set of four notification switches, seeded from a UserData profile. The profile's
 * per-channel and per-event flags are folded into a channel view (email, push) and an event view
 * (broadcast start, video upload). Setters and toggles change only these local booleans; nothing
 * is written back to the profile. Equality and hashing use only the four switches, so two
 * instances built from different profiles are equal when their flags agree.
 */
package com.ixnevio.azubutv.comm.backend.rest.model.profile.user_profile;

public class MessageData {
    private boolean emailEnabled;
    private boolean pushEnabled;
    private boolean startBroadcastEnabled;
    private boolean uploadVodEnabled;
    private UserData userProfile;

    public MessageData(UserData userProf) {
        userProfile = userProf;
        // With a null profile all four switches stay false.
        if (userProfile != null) {
            // Each switch ORs two int flags and then tests for exactly 1. So 1|0 = 1 gives true
            // and 0|0 = 0 gives false, while any other value such as 2|1 = 3 gives false.
            this.emailEnabled = isEnabled(userProfile.getSendEmailStartBroadcastEnabled() | userProfile.getSendEmailUploadVideoEnabled());
            this.pushEnabled = isEnabled(userProfile.getSendMessageStartBroadcastEnabled() | userProfile.getSendMessageUploadVideoEnabled());
            // The event switches pair the same four profile getters across channels: message plus
            // email for each event.
            this.startBroadcastEnabled = isEnabled(userProfile.getSendMessageStartBroadcastEnabled() | userProfile.getSendEmailStartBroadcastEnabled());
            this.uploadVodEnabled = isEnabled(userProfile.getSendMessageUploadVideoEnabled() | userProfile.getSendEmailUploadVideoEnabled());
        }
    }

    public boolean isEmailEnabled() {
        return emailEnabled;
    }

    public void setEmailEnabled(final boolean emailEnabled) {
        this.emailEnabled = emailEnabled;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public void setPushEnabled(final boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
    }

    public boolean isStartBroadcastEnabled() {
        return startBroadcastEnabled;
    }

    public void setStartBroadcastEnabled(final boolean startBroadcastEnabled) {
        this.startBroadcastEnabled = startBroadcastEnabled;
    }

    public boolean isUploadVodEnabled() {
        return uploadVodEnabled;
    }

    public void setUploadVodEnabled(final boolean uploadVodEnabled) {
        this.uploadVodEnabled = uploadVodEnabled;
    }

    public UserData getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(final UserData userProfile) {
        this.userProfile = userProfile;
    }

    private boolean isEnabled(final int isEnabled) {
        return isEnabled == 1;
    }

    /**
     * Flips only the local switch; the stored profile keeps its old values.
     */
    public void toogleEmailEnabled() {
        this.emailEnabled = !emailEnabled;
    }

    public void tooglePushEnabled() {
        this.pushEnabled = !pushEnabled;
    }

    public void toogleStartBroadcastEnabled() {
        this.startBroadcastEnabled = !startBroadcastEnabled;
    }

    public void toogleUploadVodEnabled() {
        this.uploadVodEnabled = !uploadVodEnabled;
    }

    @Override
    public boolean equals(final Object object) {
        boolean result = false;

        if (object == null) {
            return result;
        } else if (object == this) {
            return true;
        }

        // An exact class check, so an instance of a subclass never equals a plain MessageData.
        if (object.getClass() == getClass()) {
            final MessageData objData = (MessageData) object;
            // userProfile is deliberately left out, which matches hashCode below.
            result = true;
            if (emailEnabled != objData.emailEnabled) {
                result = false;
            }
            if (pushEnabled != objData.pushEnabled) {
                result = false;
            }
            if (startBroadcastEnabled != objData.startBroadcastEnabled) {
                result = false;
            }
            if (uploadVodEnabled != objData.uploadVodEnabled) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Folds the switches in field order with multiplier 31. For example, all four true gives
        // 1, 32, 993, 30784.
        int result = emailEnabled ? 1 : 0;
        result = 31 * result + (pushEnabled ? 1 : 0);
        result = 31 * result + (startBroadcastEnabled ? 1 : 0);
        result = 31 * result + (uploadVodEnabled ? 1 : 0);
        return result;
    }
}
