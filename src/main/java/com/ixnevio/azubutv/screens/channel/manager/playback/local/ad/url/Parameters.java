package com.ixnevio.azubutv.screens.channel.manager.playback.local.ad.url;

import android.support.annotation.Nullable;

import com.thirdparty.urlplus.URL;

/**
 * In Some cases is necessary to have any object that behaves like parameters.
 */
public class Parameters {

    /**
     * This prefix lets the URL class parse a bare query string. toString cuts it off again by its
     * length.
     */
    public static final String DUMMY_PATH = "http://www.example.com/index.html?";
    private final URL holder;

    public Parameters(){
        this("");
    }

    public Parameters(String params) {
        // Null is treated as empty, giving no parameters.
        if (params == null) {
            params = "";
        }
        holder = new URL(DUMMY_PATH + params);
    }


    @Nullable
    public String get(String key) {
        return holder.getParameter(key, null);
    }

    public void put(String key, String value) {
        holder.setParameter(key, value);
    }

    /**
     * Is possible that this return wrong results, in case that generated ad
     * network parses parameters in some other way than using "&" as separator and
     * uses something else
     * @return the query string without the dummy path
     */
    @Override
    public String toString() {
        // Relies on the URL class writing the prefix back unchanged, since exactly its length is
        // cut.
        return holder.toString().substring(DUMMY_PATH.length());
    }


}
