// Stand-in for Play services' GoogleCloudMessaging: register() hands back this install's
// InstanceID token for the given sender ids, and getMessageType() reads the type a received push
// carries. Nothing is sent to a server.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_MESSAGE_TYPE = "message_type";
    static final String EXTRA_FROM = "from";

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        final Context appContext = context.getApplicationContext();
        this.context = appContext != null ? appContext : context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        return new GoogleCloudMessaging(context);
    }

    /**
     * Blocking. Returns the registration token for the comma-joined sender ids.
     */
    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        final StringBuilder senders = new StringBuilder();
        for (String senderId : senderIds) {
            if (senderId == null || senderId.isEmpty()) {
                throw new IOException("INVALID_SENDER");
            }
            if (senders.length() > 0) {
                senders.append(',');
            }
            senders.append(senderId);
        }
        return InstanceID.getInstance(context).getToken(senders.toString(), INSTANCE_ID_SCOPE, null);
    }

    /**
     * Null for an intent that is not a received push; a push without an explicit type is a plain
     * message.
     */
    public String getMessageType(Intent intent) {
        if (intent == null || !ACTION_RECEIVE.equals(intent.getAction())) {
            return null;
        }
        final String type = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
