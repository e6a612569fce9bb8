/*
 * Enumerates the status values a video can carry, from active to deleted.
 */
package com.ixnevio.azubutv.dto;

public enum VideoStatus {
    ACTIVE,
    PENDING,
    PROCESSING,
    DELETED,
}
