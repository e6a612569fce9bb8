package com.ixnevio.azubutv.dto;

/**
 * Interface to give access to an object identifier.
 */
public interface Identifiable {

    /**
     * The value that identifies the object. CategoryDTO returns its int id here.
     */
    Object getIdentifier();
}
