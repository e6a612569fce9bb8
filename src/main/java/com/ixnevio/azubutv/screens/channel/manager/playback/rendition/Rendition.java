/*
 * Immutable value wrapping a rendition code, compared and hashed by that code alone. The special
 * CODE_AUTO is displayed through the auto_lb string resource.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.rendition;

import android.support.annotation.NonNull;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.global.Container;

public class Rendition {

  public static final String CODE_AUTO = "";
  public static final String CODE_AUDIO = "Audio";

  private final String code;

  public Rendition(@NonNull String code) {
    this.code = code;
  }

  public String getCode() {
    return code;
  }

  /**
   * This needs Container to hold a Context. Any other code is shown as-is, so "720p" returns
   * "720p".
   */
  public String getLocalizedName() {
    return CODE_AUTO.equals(code) ?
        Container.getInstance().getContext().getString(R.string.auto_lb) : code;
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Rendition rendition = (Rendition) o;

    // True when both codes are null or equal, so new Rendition("720p") equals another new
    // Rendition("720p").
    return !(code != null ? !code.equals(rendition.code) : rendition.code != null);
  }

  @Override public int hashCode() {
    // A null code hashes to 0, which keeps hashCode consistent with equals treating two null codes
    // as equal.
    return code != null ? code.hashCode() : 0;
  }
}
