/*
 * Treats the GA trackers held in this Listeners collection as one tracker: each method repeats the
 * same call on every tracker in iteration order, so one call from DefaultAnalytics configures or
 * sends to all GA properties.
 */
package com.ixnevio.azubutv.comm.analytics;

import com.ixnevio.azubutv.accessory.Listeners;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

public class GaTrackers extends Listeners<Tracker> {

	public void enableAdvertisingIdCollection(boolean yes) {
		for (Tracker tracker : this) {
			tracker.enableAdvertisingIdCollection(yes);
		}
	}

	public void set(String key, String data) {
		for (Tracker tracker : this) {
			tracker.set(key, data);
		}
	}

	public void send(Map<String, String> mapParams) {
		for (Tracker tracker : this) {
			tracker.send(mapParams);
		}
	}

	public void setScreenName(String name) {
		for (Tracker tracker : this) {
			tracker.setScreenName(name);
		}
	}
}
