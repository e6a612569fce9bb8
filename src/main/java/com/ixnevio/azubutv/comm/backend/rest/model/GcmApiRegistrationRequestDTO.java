/*
 * Request body that carries a registration token together with a fixed type value of 2, and Gson
 * serializes both fields.
 */
package com.ixnevio.azubutv.comm.backend.rest.model;

public class GcmApiRegistrationRequestDTO {

    private final int type = 2;


    private final String token;


    public GcmApiRegistrationRequestDTO(String token) {
        this.token = token;
    }

}
