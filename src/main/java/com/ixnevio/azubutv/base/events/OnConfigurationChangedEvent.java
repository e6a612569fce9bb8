/*
 * Immutable event that hands a new Android Configuration to its subscribers through a public final
 * field.
 */
package com.ixnevio.azubutv.base.events;

import android.content.res.Configuration;

public class OnConfigurationChangedEvent {

    public final Configuration newConfig;

    public OnConfigurationChangedEvent(Configuration newConfig) {
        this.newConfig = newConfig;
    }
}
