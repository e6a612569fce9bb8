/*
 * Exposes the app's custom permission name as a string constant.
 */
package com.ixnevio.azubutv;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.ixnevio.azubutv.permission.C2D_MESSAGE";
    }
}
