/*
 * Wraps the nested "package" object. package is a reserved word in Java, so the field uses another
 * name and @SerializedName supplies the JSON key. getPackage returns null when the key is absent.
 */
package com.ixnevio.azubutv.comm.backend.rest.model.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PackageDTO {

    @SerializedName("package")
    @Expose
    private InnerPackageDTO innerPackage;

    /**
     *
     * @return
     * The _package
     */
    public InnerPackageDTO getPackage() {
        return innerPackage;
    }

    /**
     *
     * @param innerPackage
     * The _package
     */
    public void setPackage(InnerPackageDTO innerPackage) {
        this.innerPackage = innerPackage;
    }

}
