/*
 * Builds, for a VideoSelector, the list of quality labels (bitrate categories) a viewer can pick
 * from, and maps a picked label back to a link URL. The constructor picks the protocols that count
 * for the video type and collects matching labels once. Later lookups filter links by the same
 * protocol list. The preferred label is set directly or from a URL, then resolved by
 * getUrlForPrefferedRendition, getSelectedRendition and getSelectedRenditionIndex.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.rendition.legacy;

import com.ixnevio.azubutv.dto.LinkDTO;
import com.ixnevio.azubutv.dto.ProtocolType;
import com.ixnevio.azubutv.dto.VideoType;
import com.ixnevio.azubutv.utils.Tools;

import java.io.Serializable;
import java.util.ArrayList;

public class RenditionSelectorFactory {
  private RenditionSelectorFactory() {
    // Utility class
  }

  public static RenditionSelector createRenditionSelector(VideoSelector videoSelector) {
    return new RenditionSelector(videoSelector);
  }

  public static class RenditionSelector implements Serializable {
    /**
     * For prevent throwing java.io.InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    public static final String AUTO_RENDITION = "";

    public static final String AUDIO_RENDITION = "Audio";

    protected ArrayList<LinkDTO> urls;

    protected ArrayList<String> renditions;

    protected String preferredRendition;

    /**
     * Protocols a link must use to count. STREAM adds MOBILE, VOD adds HTTP, and AUDIO_ONLY is
     * added whenever the selector reports an audio link, so other types get only the audio entry
     * or nothing.
     */
    private ArrayList<ProtocolType> protocols;

    private RenditionSelector(VideoSelector videoSelector) {
      urls = videoSelector.getUrls();
      renditions = new ArrayList<String>();

      protocols = new ArrayList<ProtocolType>();
      if (VideoType.STREAM == videoSelector.getType()) {
        protocols.add(ProtocolType.MOBILE);
      } else if (VideoType.VOD == videoSelector.getType()) {
        protocols.add(ProtocolType.HTTP);
      }

      if (videoSelector.isAudioEnable()) {
        protocols.add(ProtocolType.AUDIO_ONLY);
      }

      // Labels are collected only here, so a later setProtocol changes URL lookup but leaves
      // renditions as built.
      prepareRenditionsList(protocols);
    }

    public ArrayList<String> getAvailableRenditions() {
      return renditions;
    }

    public boolean isRenditionsAvailable() {
      return !Tools.isNullOrEmpty(renditions);
    }

    /**
     * Returns the URL of the first link, in urls order, whose protocol is allowed and whose
     * bitrate category equals the preferred label. Returns null when nothing is preferred, there
     * are no links, or none match.
     */
    public String getUrlForPrefferedRendition() {
      if (Tools.isNullOrEmpty(preferredRendition) || Tools.isNullOrEmpty(urls)) {
        return null;
      }

      for (LinkDTO ldto : urls) {
        if (protocols.contains(ldto.getProtocol()) && preferredRendition.equals(ldto.getBitrateCategory())) {
          return ldto.getUrl();
        }
      }
      return null;
    }

    public int getSelectedRenditionIndex() {
      if (Tools.isNullOrEmpty(renditions) || Tools.isNullOrEmpty(preferredRendition)) {
        return -1;
      }

      for (int i = 0; i < renditions.size(); i++) {
        if (renditions.get(i).equals(preferredRendition)) {
          return i;
        }
      }
      return -1;
    }

    /**
     * Appends each matching link's non-empty bitrate category in urls order. Duplicates are kept,
     * so two links sharing a label add it twice.
     */
    protected void prepareRenditionsList(ArrayList<ProtocolType> protocols) {
      if (Tools.isNullOrEmpty(urls) || Tools.isNullOrEmpty(protocols)) {
        return;
      }

      for (LinkDTO ldto : urls) {
        if (protocols.contains(ldto.getProtocol()) && !Tools.isNullOrEmpty(ldto.getBitrateCategory())) {
          renditions.add(ldto.getBitrateCategory());
        }
      }
    }

    public String getPreferredRendition() {
      return preferredRendition;
    }

    public void setPreferredRendition(String preferredRendition) {
      this.preferredRendition = preferredRendition;
    }

    /**
     * A preferred label that is not in renditions, including null, falls back to AUTO_RENDITION.
     */
    public String getSelectedRendition() {
      if (renditions.contains(preferredRendition)) {
        return preferredRendition;
      }

      if (AUTO_RENDITION.equals(preferredRendition)) {
        return AUTO_RENDITION;
      }
      return AUTO_RENDITION;
    }

    /**
     * The loop does not stop at a match, so if several links share the URL the last one's label
     * wins. An unknown URL leaves the preference unchanged.
     */
    public void setPreferredRenditionFromUrl(String url) {
      if (Tools.isNullOrEmpty(url)) {
        return;
      }

      for (LinkDTO ldto : urls) {
        if (url.equals(ldto.getUrl())) {
          preferredRendition = ldto.getBitrateCategory();
        }
      }
    }

    public ArrayList<ProtocolType> getProtocol() {
      return protocols;
    }

    public void setProtocol(ArrayList<ProtocolType> protocols) {
      this.protocols = protocols;
    }
  }
}
