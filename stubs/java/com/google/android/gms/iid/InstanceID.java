// Stand-in for Play services' InstanceID: gives this install a random id and one token per
// (sender, scope), each generated on first request and kept in SharedPreferences. No server is
// contacted.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.security.SecureRandom;

/**
 * Keeps a random install id and one token per sender and scope in private SharedPreferences, each
 * made on first request. getToken ignores its extras and asks no server, unlike Play services,
 * which fetches tokens from its server.
 */
public class InstanceID {

    private static final String PREFS_NAME = "com.google.android.gms.iid.InstanceID";
    private static final String KEY_ID = "id";
    private static final String KEY_TOKEN_PREFIX = "token|";
    private static final char[] TOKEN_CHARS =
            "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-_".toCharArray();
    private static final Object LOCK = new Object();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final SharedPreferences prefs;

    private InstanceID(Context context) {
        final Context appContext = context.getApplicationContext();
        prefs = (appContext != null ? appContext : context)
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        return new InstanceID(context);
    }

    /**
     * Returns the token kept for this sender and scope, creating it on the first call. The extras
     * are not used.
     */
    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty() || scope == null || scope.isEmpty()) {
            throw new IOException("INVALID_PARAMETERS");
        }
        synchronized (LOCK) {
            final String key = KEY_TOKEN_PREFIX + authorizedEntity + "|" + scope;
            String token = prefs.getString(key, null);
            if (token == null) {
                token = getInstallId() + ":" + randomString(140);
                if (!prefs.edit().putString(key, token).commit()) {
                    throw new IOException("SERVICE_NOT_AVAILABLE");
                }
            }
            return token;
        }
    }

    private String getInstallId() throws IOException {
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = randomString(11);
            if (!prefs.edit().putString(KEY_ID, id).commit()) {
                throw new IOException("SERVICE_NOT_AVAILABLE");
            }
        }
        return id;
    }

    private static String randomString(int length) {
        final StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(TOKEN_CHARS[RANDOM.nextInt(TOKEN_CHARS.length)]);
        }
        return sb.toString();
    }
}
