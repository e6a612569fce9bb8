/*
 * Callback that receives an HTTPResult describing an API HTTP error.
 */
package com.ixnevio.azubutv.global;

import com.ixnevio.azubutv.comm.HTTPResult;

public interface ApiHttpErrorListener {
    void onError(HTTPResult result);
}
