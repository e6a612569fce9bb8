/*
 * Maps the JSON key "is_premium" to a primitive boolean. A missing key therefore reads as false,
 * never null, and isPremium always returns a value.
 */
package com.ixnevio.azubutv.comm.backend.rest.model.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InnerPackageDTO {

    @SerializedName("is_premium")
    @Expose
    private boolean isPremium;

    /**
     *
     * @return
     * The isPremium
     */
    public boolean isPremium() {
        return isPremium;
    }

    /**
     *
     * @param isPremium
     * The is_premium
     */
    public void setIsPremium(boolean isPremium) {
        this.isPremium = isPremium;
    }

}
