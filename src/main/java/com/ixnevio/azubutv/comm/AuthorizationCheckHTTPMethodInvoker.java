/*
 * Checks the result of every GET and POST: any non-null response whose status is not 200 raises
 * ServerException, so subclasses get either a 200 reply or an exception.
 */
package com.ixnevio.azubutv.comm;

import com.ixnevio.azubutv.accessory.exceptions.ServerException;

import java.io.IOException;
import java.net.HttpURLConnection;

public abstract class AuthorizationCheckHTTPMethodInvoker extends HTTPMethodInvoker {
    @Override
    protected HTTPResult doGet(String url) throws IOException {

        HTTPResult result = super.doGet(url);
        processResult(result);
        return result;
    }

    @Override
    protected HTTPResult doPost(String url, String postString) throws IOException {
        HTTPResult result = super.doPost(url, postString);
        processResult(result);
        return result;
    }


    /**
     * A null result passes without a check; a status such as 201 is rejected just like 500.
     */
    protected void processResult(HTTPResult result) throws IOException {
        if (result != null) {
            switch (result.getStatusCode()) {
                case HttpURLConnection.HTTP_OK:
                    break;
                default:
                    throw new ServerException();
            }
        }
    }
}
