/*
 * HashMap with a chaining add, used to build Flurry event parameters inline.
 */
package com.ixnevio.azubutv.comm.analytics;

import java.util.HashMap;

public class ArgMap extends HashMap<String, String> {
	public ArgMap add(String k, String v) {
		put(k,v);
		return this;
	}
}
