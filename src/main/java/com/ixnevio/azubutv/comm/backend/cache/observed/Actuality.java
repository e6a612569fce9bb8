/*
 * Float urgency levels; ObservedElement divides a base refresh interval by one of these, so a
 * lower value gives a longer interval.
 */
package com.ixnevio.azubutv.comm.backend.cache.observed;

public class Actuality {
    public static final float USER = 1f;

    public static final float HIGH = 1f;

    public static final float MEDIUM = 0.5f;

    public static final float LOW = 0.25f;

    public static final float VERY_LOW = 0.1f;

    public static final float LOWEST = 0.01f;

    public static final float QUANTUM = 0.0001f;

    public static final float LIST_BEFORE_AFTER_USER = LOW;
}
