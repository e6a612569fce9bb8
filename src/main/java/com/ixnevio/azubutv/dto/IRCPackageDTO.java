/*
 * Carries a status payload parsed from JSON. Status, message, chat user name and origin user name
 * come from the top level, while the ticket and account id are read from a nested "data" object.
 * It is built only from JSON or through setters, and this class has no method that writes it back
 * out.
 */
package com.ixnevio.azubutv.dto;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class IRCPackageDTO implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final String TAG = IRCPackageDTO.class.getSimpleName();

    // Json keys
    private static final String STATUS = "status";
    private static final String MESSAGE = "message";
    private static final String DATA = "data";
    private static final String TICKET = "ticket";
    private static final String ACCOUNT_ID = "account_id";
    private static final String CHAT_USER_NAME = "chat_user_name";
    private static final String ORIGIN_USER_NAME = "origin_user_name";

    // Attributes
    private String status;
    private String message;
    private String ticket;
    private String accountId;
    private String chatUserName;
    private String originUserName;

    public IRCPackageDTO() {
    }

    /**
     * Top-level keys and the nested data keys are read independently. A payload without "data"
     * still yields its status and message, with a null ticket and account id.
     */
    public IRCPackageDTO(JSONObject json) throws JSONException {
        if (!json.isNull(STATUS))
            this.status = json.getString(STATUS);
        if (!json.isNull(MESSAGE))
            this.message = json.getString(MESSAGE);
        if (!json.isNull(CHAT_USER_NAME))
            this.chatUserName = json.getString(CHAT_USER_NAME);
        if (!json.isNull(ORIGIN_USER_NAME))
            this.originUserName = json.getString(ORIGIN_USER_NAME);
        // When present, "data" must be a JSON object. Any other value makes getJSONObject throw
        // JSONException, and the constructor fails before the ticket or account id is read.
        if (!json.isNull(DATA)) {
            JSONObject data = json.getJSONObject(DATA);
            if (!data.isNull(TICKET))
                this.ticket = data.getString(TICKET);
            if (!data.isNull(ACCOUNT_ID))
                this.accountId = data.getString(ACCOUNT_ID);
        }
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getChatUserName() {
        return chatUserName;
    }

    public void setChatUserName(String chatUserName) {
        this.chatUserName = chatUserName;
    }

    public String getOriginUserName() {
        return originUserName;
    }

    public void setOriginUserName(String originUserName) {
        this.originUserName = originUserName;
    }
}
