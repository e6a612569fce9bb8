// Stand-in for the Brightcove Player SDK's BrightcoveCaptionFormat: the MIME type and language of
// a caption source (a Video's "captionSources" pair it with the caption file's Uri).
package com.brightcove.player.captioning;

public class BrightcoveCaptionFormat {

    private final String type;
    private final String language;

    public BrightcoveCaptionFormat(String type, String language) {
        this.type = type;
        this.language = language;
    }

    /** The language code, e.g. "en". */
    public String language() {
        return language;
    }

    @Override
    public String toString() {
        return "BrightcoveCaptionFormat{" + type + ", " + language + "}";
    }
}
