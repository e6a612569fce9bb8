/*
 * Holds a server error's code and description parsed from JSON; each stays null when its key is
 * missing or holds JSON null.
 */
package com.ixnevio.azubutv.comm;

import org.json.JSONException;
import org.json.JSONObject;

public class IxnevioError {
    private static final String ERROR_CODE = "error_code";
    private static final String ERROR_DESCRIPTION = "error_description";

    private String errorCode;
    private String errorDescription;

    public IxnevioError(JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull(ERROR_CODE)) {
            this.setErrorCode(jsonObject.getString(ERROR_CODE));
        }

        if (!jsonObject.isNull(ERROR_DESCRIPTION)) {
            this.setErrorDescription(jsonObject.getString(ERROR_DESCRIPTION));
        }
    }

    /**
     * Throws JSONException when the text is not a JSON object, so callers must handle malformed
     * error bodies.
     */
    public IxnevioError(String errorResponce) throws JSONException {
        this(new JSONObject(errorResponce));
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    /**
     * Leaves out null parts: with both set it gives error_code:X;error_description:Y, and with
     * neither set nothing is appended.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (errorCode != null) {
            sb.append(ERROR_CODE).append(":").append(errorCode).append(";");
        }
        if (errorDescription != null) {
            sb.append(ERROR_DESCRIPTION).append(":").append(errorDescription);
        }
        return sb.toString();
    }
}
