/*
 * Enumerates the two video kinds, VOD and STREAM, used to classify videos.
 */
package com.ixnevio.azubutv.dto;

public enum VideoType {
    VOD,
    STREAM,
}
