/*
 * Wraps the default SharedPreferences of a Context in static helpers that write, read and remove
 * single string, int, boolean or long values. Each call fetches the default preferences afresh
 * from the given Context. Each write opens an editor and commits it synchronously. Reads return a
 * fixed default when the key is absent.
 */
package co.dorteza.showcaseview.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferencesUtil {

    /**
     * Reassigned by every call before use, so nothing held here is relied on from one call to the
     * next.
     */
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;

    public static void setPreference(Context ctx, String preferenceName,
            String preferenceValue) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        editor = sharedPreferences.edit();
        editor.putString(preferenceName, preferenceValue);
        // commit() writes to storage synchronously on the calling thread, and its boolean result
        // is discarded here and in the other writers.
        editor.commit();
    }

    public static void setPreference(Context ctx, String preferenceName,
            int preferenceValue) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        editor = sharedPreferences.edit();
        editor.putInt(preferenceName, preferenceValue);
        editor.commit();
    }

    public static void setPreference(Context ctx, String preferenceName,
            boolean preferenceValue) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        editor = sharedPreferences.edit();
        editor.putBoolean(preferenceName, preferenceValue);
        editor.commit();
    }

    public static void setPreference(Context ctx, String preferenceName,
            long preferenceValue) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        editor = sharedPreferences.edit();
        editor.putLong(preferenceName, preferenceValue);
        editor.commit();
    }

    public static String getStringPreference(Context ctx, String preferenceName) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        return sharedPreferences.getString(preferenceName, null);
    }

    public static int getIntPreference(Context ctx, String preferenceName) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        // A missing key returns 0, which cannot be told apart from a stored 0.
        return sharedPreferences.getInt(preferenceName, 0);
    }

    public static Boolean getBooleanPreference(Context ctx, String preferenceName) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        // The primitive result is boxed into a Boolean, so callers never receive null; a missing
        // key gives false.
        return sharedPreferences.getBoolean(preferenceName, false);
    }

    public static long getLongPreference(Context ctx, String preferenceName) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        // A missing key returns -1, so a stored -1 looks the same as an absent one.
        return sharedPreferences.getLong(preferenceName, -1);
    }

    public static void removePreference(Context ctx, String preferenceName) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        editor = sharedPreferences.edit();
        editor.remove(preferenceName);
        editor.commit();
    }
}
