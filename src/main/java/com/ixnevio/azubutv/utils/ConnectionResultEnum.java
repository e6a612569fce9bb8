/*
 * Turns an integer connection result code into a named constant, so callers can branch on a name
 * instead of a number. Only fromErrorCode does the lookup, through an explicit switch, so the
 * mapping never depends on the order the constants are declared in.
 */
package com.ixnevio.azubutv.utils;

public enum ConnectionResultEnum {

    /**
     * Ordinal equals the code only from SUCCESS through LICENSE_CHECK_FAILED. From CANCELED on,
     * the code is one higher (CANCELED has ordinal 12 but code 13), so indexing values() by a code
     * would give the wrong constant.
     */
    SUCCESS,
    SERVICE_MISSING,
    SERVICE_VERSION_UPDATE_REQUIRED,
    SERVICE_DISABLED,
    SIGN_IN_REQUIRED,
    INVALID_ACCOUNT,
    RESOLUTION_REQUIRED,
    NETWORK_ERROR,
    INTERNAL_ERROR,
    SERVICE_INVALID,
    DEVELOPER_ERROR,
    LICENSE_CHECK_FAILED,
    CANCELED,
    TIMEOUT,
    INTERRUPTED,
    API_UNAVAILABLE,
    /**
     * Unknown error code.
     */
    WTF;

    /**
     * Maps a connection result error code to the matching constant; unknown codes give WTF.
     */
    public static ConnectionResultEnum fromErrorCode(int errorCode) {
        // Code 12 has no case, so it falls to default and yields WTF, as does any negative code or
        // any code above 16.
        switch (errorCode) {
            case 16:
                return ConnectionResultEnum.API_UNAVAILABLE;
            case 13:
                return ConnectionResultEnum.CANCELED;
            case 10:
                return ConnectionResultEnum.DEVELOPER_ERROR;
            case 8:
                return ConnectionResultEnum.INTERNAL_ERROR;
            case 15:
                return ConnectionResultEnum.INTERRUPTED;
            case 5:
                return ConnectionResultEnum.INVALID_ACCOUNT;
            case 11:
                return ConnectionResultEnum.LICENSE_CHECK_FAILED;
            case 7:
                return ConnectionResultEnum.NETWORK_ERROR;
            case 6:
                return ConnectionResultEnum.RESOLUTION_REQUIRED;
            case 3:
                return ConnectionResultEnum.SERVICE_DISABLED;
            case 9:
                return ConnectionResultEnum.SERVICE_INVALID;
            case 1:
                return ConnectionResultEnum.SERVICE_MISSING;
            case 2:
                return ConnectionResultEnum.SERVICE_VERSION_UPDATE_REQUIRED;
            case 4:
                return ConnectionResultEnum.SIGN_IN_REQUIRED;
            case 0:
                return ConnectionResultEnum.SUCCESS;
            case 14:
                return ConnectionResultEnum.TIMEOUT;
            default:
                return ConnectionResultEnum.WTF;
        }
    }

}
