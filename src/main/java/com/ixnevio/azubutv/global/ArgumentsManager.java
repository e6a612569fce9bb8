package com.ixnevio.azubutv.global;

import android.content.Intent;
import android.os.Bundle;

import com.ixnevio.azubutv.utils.Log;

import java.util.HashMap;

/**
 * Keeps arguments for activity.
 */

public class ArgumentsManager {

    public static final String TAG = ArgumentsManager.class.getSimpleName();

    /**
     * One store for the whole process, keyed by class; a second put for the same class replaces
     * the first.
     */
    private static ArgumentsManager instance = new ArgumentsManager();

    private final HashMap<Class, Bundle> map = new HashMap<Class, Bundle>();


    public void put(Class key, Bundle bundle) {
        this.map.put(key, bundle);
    }

    public Bundle get(Class key) {
        return this.map.get(key);
    }

    /**
     * Returns the removed bundle, or null if none was stored.
     */
    public Bundle withdraw(Class key) {
        return this.map.remove(key);
    }


    /**
     * Pair with getExtras, which consumes the entry it reads.
     */
    public static void putS(Class key, Bundle bundle) {
        ArgumentsManager.instance.put(key, bundle);
    }

    /**
     * Gets arguments for object with tag key from specified Intent or from ArgumentsManager.
     * Important note: after extracting arguments, arguments stored in ArgumentsManager for this tag are removed.
     *
     * @param intent intent to took arguments from, or null, if you are already not having it.
     * @param key    tag to identify arguments.
     * @return map with arguments.
     */
    public static Bundle getExtras(Intent intent, Class key) {
        // Intent extras take precedence; the stored bundle is used only when the intent is null or
        // has no extras.
        Bundle b = getFromIntent(intent, key);
        if (b == null) {
            b = getFromArgumentsManager(key);
        }
        // The stored entry is removed even when the intent supplied the result, so an old bundle
        // cannot be returned on a later call.
        ArgumentsManager.instance.withdraw(key);
        return b;
    }

    /**
     * Tries to get map with arguments from specified intent.
     *
     * @param intent intent to took arguments from.
     * @param key    tag to identify arguments.
     * @return map with arguments or null, if intent is null or has no extras.
     */
    private static Bundle getFromIntent(Intent intent, Class key) {
        Bundle b = null;
        if (intent == null) {
            Log.ce(key.getSimpleName() + ": Intent is null");
        } else {
            b = intent.getExtras();
            if (b == null) {
                Log.ce(key.getSimpleName() + ": Intent without extras");
            }
        }
        return b;
    }

    /**
     * Tries to get map with arguments from ArgumentsManager using key tag.
     *
     * @param key tag to identify arguments.
     * @return map with arguments or null, if arguments not present.
     */
    private static Bundle getFromArgumentsManager(Class key) {
        Bundle b = ArgumentsManager.instance.get(key);
        if (b == null) {
            Log.ce(key.getSimpleName() + ": can't get arguments from ArgumentsManager");
        }
        return b;
    }
}
