// Stand-in for Fabric's Kit: the base of the kits Fabric.with() starts. A kit remembers the
// context it was started with and may bring kits of its own.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Collection;
import java.util.Collections;

public abstract class Kit {

    private volatile Context context;

    void attach(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Kits started together with this one.
     */
    protected Collection<? extends Kit> getKits() {
        return Collections.emptyList();
    }
}
