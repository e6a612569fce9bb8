// Stand-in for ExoPlayer 1.x's TxxxFrame: a user-defined text ID3 frame.
package com.google.android.exoplayer.metadata.id3;

public class TxxxFrame {

    public final String description;
    public final String value;

    public TxxxFrame(String description, String value) {
        this.description = description;
        this.value = value;
    }
}
