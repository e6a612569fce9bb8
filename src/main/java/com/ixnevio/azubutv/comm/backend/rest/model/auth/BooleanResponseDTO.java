/*
 * Wraps a response whose "data" member is a Boolean; getData returns null when the key is absent.
 */
package com.ixnevio.azubutv.comm.backend.rest.model.auth;

public class BooleanResponseDTO {
    private Boolean data;

    public Boolean getData() { return data; }
}
