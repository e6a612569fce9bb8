package com.ixnevio.azubutv.dto;

/**
 * All possible Channel statuses
 */
public enum ChannelStatus {

    /**
     * The names must match the JSON status strings exactly, because ChatChannelDTO maps them with
     * the case-sensitive valueOf.
     */
    ACTIVE,

    PENDING,

    LOCKED,

    DELETED
}
