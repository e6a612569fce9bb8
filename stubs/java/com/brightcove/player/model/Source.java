// Stand-in for the Brightcove Player SDK's Source: one URL a Video can be played from.
package com.brightcove.player.model;

import com.brightcove.player.media.DeliveryType;

/**
 * Pairs a URL with a delivery type; sources with equal URL and type are equal.
 */
public class Source {

    private final String url;
    private final DeliveryType deliveryType;

    public Source(String url, DeliveryType deliveryType) {
        this.url = url;
        this.deliveryType = deliveryType;
    }

    public String getUrl() {
        return url;
    }

    public DeliveryType getDeliveryType() {
        return deliveryType;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Source && String.valueOf(url).equals(String.valueOf(((Source) o).url))
                && deliveryType == ((Source) o).deliveryType;
    }

    @Override
    public int hashCode() {
        return String.valueOf(url).hashCode() * 31 + deliveryType.hashCode();
    }

    @Override
    public String toString() {
        return deliveryType + " " + url;
    }
}
