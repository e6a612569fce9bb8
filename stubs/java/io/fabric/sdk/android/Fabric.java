// Stand-in for Fabric: with() starts the given kits once per process and keeps them so a kit's
// static accessors can find their instance. Nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Fabric {

    private static final String TAG = "Fabric";
    private static volatile Fabric singleton;

    private final Context context;
    private final Map<Class<? extends Kit>, Kit> kits = new LinkedHashMap<>();

    private Fabric(Context context) {
        this.context = context;
    }

    /**
     * The first call starts the kits; later calls return the running instance unchanged.
     */
    public static Fabric with(Context context, Kit... kits) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }
        synchronized (Fabric.class) {
            if (singleton == null) {
                final Context appContext = context.getApplicationContext();
                final Fabric fabric = new Fabric(appContext != null ? appContext : context);
                if (kits != null) {
                    for (Kit kit : kits) {
                        fabric.add(kit);
                    }
                }
                singleton = fabric;
                Log.d(TAG, "Initialized with " + fabric.kits.keySet());
            }
            return singleton;
        }
    }

    private void add(Kit kit) {
        if (kit == null || kits.containsKey(kit.getClass())) {
            return;
        }
        kit.attach(context);
        kits.put(kit.getClass(), kit);
        for (Kit child : kit.getKits()) {
            add(child);
        }
    }

    public static boolean isInitialized() {
        return singleton != null;
    }

    /**
     * The started kit of this type, or null when Fabric has not started one.
     */
    public static <T extends Kit> T getKit(Class<T> type) {
        final Fabric fabric = singleton;
        return fabric == null ? null : type.cast(fabric.kits.get(type));
    }
}
