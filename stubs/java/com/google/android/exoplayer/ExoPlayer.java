// Stand-in for ExoPlayer 1.x's ExoPlayer: only the type is used; no instance exists here.
package com.google.android.exoplayer;

public interface ExoPlayer {
}
