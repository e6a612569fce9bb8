/*
 * Snapshot of the renditions a VideoSelector offers, taken once at construction: the list of
 * choices with CODE_AUTO prepended, plus the selected rendition. Later changes in the
 * VideoSelector show up only when a new RenditionOptions is built. getVideoSelector returns the
 * selector it was built from.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.rendition;

import com.ixnevio.azubutv.screens.channel.manager.playback.rendition.legacy.VideoSelector;

import java.util.ArrayList;
import java.util.List;

public class RenditionOptions {

  private List<Rendition> renditions;
  private Rendition active;
  private VideoSelector videoSelector;

  public RenditionOptions(VideoSelector videoSelector) {
    this.videoSelector = videoSelector;
    this.renditions = extractRenditions(videoSelector);
    this.active = extractActiveRendition(videoSelector);
  }

  public List<Rendition> getAll() {
    return renditions;
  }

  public List<String> getAllCodes() {
    return extractNames(renditions);
  }

  public Rendition getActive() {
    return active;
  }

  public String getActiveCode() {
    return active.getCode();
  }

  /**
   * Example: available ["720p", "1080p"] yields codes [CODE_AUTO, "720p", "1080p"]. The initial
   * capacity is one short, so the list grows once.
   */
  private static List<Rendition> extractRenditions(VideoSelector videoSelector) {
    List<String> renditionNames = videoSelector.getRenditionSelector().getAvailableRenditions();
    List<Rendition> renditions = new ArrayList<>(renditionNames.size());
    renditions.add(new Rendition(Rendition.CODE_AUTO));//add Auto to list here
    for (String renditionName : renditionNames) {
      renditions.add(new Rendition(renditionName));
    }
    return renditions;
  }

  private Rendition extractActiveRendition(VideoSelector videoSelector) {
    // The active rendition is built as a new Rendition, so isActive matches it to list entries by
    // code, not by identity.
    return new Rendition(videoSelector.getSelectedRendition());
  }

  private static List<String> extractNames(List<Rendition> renditions) {
    // Builds a fresh list on each call, in the same order as getAll.
    List<String> names = new ArrayList<>(renditions.size());
    for (Rendition rendition : renditions) {
      names.add(rendition.getCode());
    }
    return names;
  }

  /**
   * With "720p" selected in the example above, isActive(getAll().get(1)) is true. It returns false
   * whenever active is null.
   */
  public boolean isActive(Rendition rendition) {
    return active != null && active.equals(rendition);
  }

  public VideoSelector getVideoSelector() {
    return videoSelector;
  }
}
