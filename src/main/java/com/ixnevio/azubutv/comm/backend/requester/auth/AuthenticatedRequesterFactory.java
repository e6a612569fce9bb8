/*
 * Builds a requester bound to one access token; AuthRestrictedRequester calls it for each token it
 * accepts.
 */
package com.ixnevio.azubutv.comm.backend.requester.auth;

import com.ixnevio.azubutv.comm.backend.requester.Requester;
import com.ixnevio.azubutv.dto.AccessTokenDTO;

/**
 * Authenticated Requester Factory
 */
public interface AuthenticatedRequesterFactory <T> {

    Requester createRequester(AccessTokenDTO accessToken);

}
