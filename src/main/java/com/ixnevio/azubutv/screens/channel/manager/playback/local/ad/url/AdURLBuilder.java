/*
 * Builds an ad request URL from a base URL through chained setters that each write query
 * parameters on one URL object and return the builder. The constructor sets the url and
 * description_url parameters to a fixed site address before any setter runs. The ad position type
 * is not written as a top-level parameter. It goes inside the cust_params value, which is itself
 * held as a query string: it is read back, parsed into Parameters, updated and written again, so
 * earlier custom entries are kept. toString gives the finished URL.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.local.ad.url;

import android.support.annotation.Nullable;

import com.ixnevio.azubutv.utils.Tools;
import com.brightcove.player.model.CuePoint;
import com.thirdparty.urlplus.URL;

/**
 * Adding default handling of constant parameters.
 */
public class AdURLBuilder {

    /**
     * Written into both url and description_url on every built URL.
     */
    public static final String IXNEVIO_WEB_ADDRESS = "http://www.videosite.example";

    public static final String PARAM_LANGUAGE = "hl";
    public final static String PARAM_MIN_AD_DURATION = "min_ad_duration";
    public final static String PARAM_MAX_AD_DURATION = "max_ad_duration";
    public final static String PARAM_POD_MAX_DURATION = "pmxd";//duration of midroll
    public static final String PARAM_POD_NUMBER = "pod"; //finite number of midroll (positive int)
    public final static String PARAM_POSITION_WITHIN_POD = "ppos"; //position in midroll
    public static final String PARAM_MID_ROLL_NUMBER = "mridx";
    public static final String PARAM_VPOS = "vpos";
    public static final String PARAM_URL = "url";
    public static final String PARAM_DESCRIPTION_URL = "description_url";
    public static final String PARAM_CUST_PARAMS = "cust_params";

    /**
     * All setters change this one instance, so the values build up across the chain.
     */
    private final URL url;

    public AdURLBuilder(String baseURL) {
        this.url = new URL(baseURL);
        addConstants();
    }

    private void addConstants() {
        this.url.setParameter(PARAM_URL, IXNEVIO_WEB_ADDRESS);
        this.url.setParameter(PARAM_DESCRIPTION_URL, IXNEVIO_WEB_ADDRESS);
    }

    /**
     * @param lang language code; ignored when null or empty
     */
    public AdURLBuilder setLanguage(String lang) {
        if (!Tools.isNullOrEmpty(lang)) {
            url.setParameter(PARAM_LANGUAGE, lang);
        }
        return this;
    }

    /**
     * total time
     */
    public AdURLBuilder setAdDuration(int min, int max) {
        // Both bounds are always written together, and min is never checked against max.
        url.setParameter(PARAM_MIN_AD_DURATION, min);
        url.setParameter(PARAM_MAX_AD_DURATION, max);
        return this;
    }

    /**
     * only in pod (series of ad of any type)
     */
    public AdURLBuilder setPodDuration(int duration) {
        url.setParameter(PARAM_POD_MAX_DURATION, duration);
        return this;
    }

    public AdURLBuilder setPodNumber(int number) {
        url.setParameter(PARAM_POD_NUMBER, number);
        return this;
    }

    public AdURLBuilder setAdPosition(int position) {
        url.setParameter(PARAM_POSITION_WITHIN_POD, position);
        return this;
    }

    public AdURLBuilder setMidrollNumber(CuePoint.PositionType cuePoints, int number) {
        // mridx is written only when the type is neither AFTER nor BEFORE. POINT_IN_TIME
        // qualifies, and so does null, because null equals neither constant.
        if(CuePoint.PositionType.AFTER != cuePoints && CuePoint.PositionType.BEFORE != cuePoints)
        url.setParameter(PARAM_MID_ROLL_NUMBER, number);
        return this;
    }

    /**
     * BEFORE, AFTER and POINT_IN_TIME map to preroll, postroll and midroll; other types are sent as midroll.
     */
    public AdURLBuilder setPositionType(CuePoint.PositionType position) {
        // A null type leaves cust_params as it was.
        if(position != null) {
            String positionString = toString(position);
            putCustomParameter(PARAM_VPOS, positionString);
        }
        return this;
    }

    @Nullable
    private static String toString(CuePoint.PositionType cppt){
        if (cppt == null) {
            return null;
        }
        switch (cppt) {
            case BEFORE:
                return "preroll";
            case POINT_IN_TIME:
                return "midroll";
            case AFTER:
                return "postroll";
        }
        // Reached by any enum constant other than the three cases above.
        return "midroll";

    }

    //TODO when scaling this could be lead to error, because if custom parameters will be inside also ad parameters
    //then this is broken.
    private void putCustomParameter(String key, String value) {
        // Reading back the current nested value keeps custom entries set earlier. When there are
        // none yet, an empty Parameters starts the set.
        Parameters custPps = getNestedParameters(PARAM_CUST_PARAMS);
        if(custPps == null ) {
            custPps = new Parameters();
        }
        custPps.put(key, value);
        // The whole nested string is written back under cust_params each time, so only the newest
        // merged set remains.
        putNestedParameters(PARAM_CUST_PARAMS, custPps);
    }

    @Nullable
    private Parameters getNestedParameters(String key) {
        // The null default stands for "parameter absent", which the caller turns into a fresh
        // Parameters.
        String nestedParameters = url.getParameter(key, null);
        return nestedParameters != null ? new Parameters(nestedParameters) : null;
    }


    private void putNestedParameters(String key, Parameters nestedParameters) {
        url.setParameter(key, nestedParameters.toString());
    }


    @Override
    public String toString() {
        return url.toString();
    }
}
