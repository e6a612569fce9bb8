package com.ixnevio.azubutv.comm;

import com.ixnevio.azubutv.dto.AccessTokenDTO;

/**
 * Callback for loading an access token.
 *
 */
public interface TokenProcessor {
	/**
	 * Called when token is loaded.
	 * @param accessToken the loaded token.
	 */
    public void tokenLoaded(AccessTokenDTO accessToken, boolean fromCache, HTTPResult result);
	public void checkForToken(String host, String appToken);
}
