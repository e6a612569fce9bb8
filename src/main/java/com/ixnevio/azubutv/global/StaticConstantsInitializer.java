/*
 * Copies the server addresses, the HTTPS setting and the client credentials from string resources
 * into static settings of URIBuildHelper.
 */
package com.ixnevio.azubutv.global;

import android.content.Context;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.comm.URIBuildHelper;
import com.ixnevio.azubutv.utils.Tools;

public class StaticConstantsInitializer {

    /**
     * Each of the seven values is applied only when its resource is non-empty, so an empty
     * resource leaves whatever URIBuildHelper already holds. The container calls this in its
     * constructor, before any backend is created through it.
     */
    public static void initConstants(Context application) {
        String api = application.getString(R.string.server_api);
        if (!Tools.isNullOrEmpty(api)) {
            URIBuildHelper.setServerAddress(api);
        }

        String web = application.getString(R.string.server_web);
        if (!Tools.isNullOrEmpty(web)) {
            URIBuildHelper.setWebServerAddress(web);
        }

        String media = application.getString(R.string.server_media);
        if(!Tools.isNullOrEmpty(media)) {
            URIBuildHelper.setMediaServerAddress(media);
        }

        String news = application.getString(R.string.server_news);
        if(!Tools.isNullOrEmpty(news)) {
            URIBuildHelper.setNewsServerAddress(news);
        }

        String https = application.getString(R.string.server_https);
        if (!Tools.isNullOrEmpty(https)) {
            URIBuildHelper.setHttpSecured(https);
        }

        String clientId = application.getString(R.string.server_client_id);
        if (!Tools.isNullOrEmpty(clientId)) {
            URIBuildHelper.setClientIdValue(clientId);
        }

        String clientIdSecret = application.getString(R.string.server_client_secret);
        if (!Tools.isNullOrEmpty(clientIdSecret)) {
            URIBuildHelper.setClientIdSecret(clientIdSecret);
        }
    }
}
