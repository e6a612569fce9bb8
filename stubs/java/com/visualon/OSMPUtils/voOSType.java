// Stand-in for the VisualOn OnStream SDK's voOSType: holder of the SDK's enumerated types.
package com.visualon.OSMPUtils;

public class voOSType {

    /** Whether a program is on demand or live. */
    public enum VOOSMP_SRC_PROGRAM_TYPE {
        VOOSMP_SRC_PROGRAM_TYPE_LIVE,
        VOOSMP_SRC_PROGRAM_TYPE_VOD
    }
}
