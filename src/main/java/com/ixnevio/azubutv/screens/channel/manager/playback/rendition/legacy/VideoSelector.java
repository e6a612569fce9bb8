/*
 * Wraps a VideoDTO and chooses the URL the player should load, plus the ad tag URL and ad flags.
 * On construction the links are sorted by descending bitrate, and then a RenditionSelector is
 * built. getVideoUrl tries the preferred rendition first. For VOD it then tries an HTTP link
 * fitted to bandwidth and screen, and finally HLS or the best MOBILE link.
 * setupLinkSpeedAndScreenSize and disableHlsMasterPlaylist only affect the choice if called before
 * getVideoUrl.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.rendition.legacy;

import android.support.annotation.NonNull;

import com.ixnevio.azubutv.dto.AdsConfigurationDTO;
import com.ixnevio.azubutv.dto.CategoryDTO;
import com.ixnevio.azubutv.dto.LanguageDTO;
import com.ixnevio.azubutv.dto.LinkDTO;
import com.ixnevio.azubutv.dto.ProtocolType;
import com.ixnevio.azubutv.dto.UserDTO;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.dto.VideoStatus;
import com.ixnevio.azubutv.dto.VideoType;
import com.ixnevio.azubutv.global.Constants;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class VideoSelector implements Serializable {
  /**
   * For prevent throwing java.io.InvalidClassException.
   */
  private static final long serialVersionUID = 1L;

  private static final String TAG = "VideoSelector";

  /**
   * Share of the link speed a VOD link may use, and the lowest share of the chosen bitrate
   * accepted when stepping down to fit the screen.
   */
  private static final float TARGET_BANDWITH_USAGE = 0.85f;
  private static final float TARGET_BITRATE_DOWNGRADE_TO_SCREEN = 0.64f;

  private VideoDTO videoDTO;

  private int linkSpeed;

  private int width;

  private int height;

  private boolean disableHlsMaster;

  private Comparator<LinkDTO> comparator = new LinkComparator();

  private RenditionSelectorFactory.RenditionSelector renditionSelector;

  public VideoSelector(VideoDTO video) {
    if (video == null) {
      throw new NullPointerException("Can not create VideoSelector from null VideoDTO instance!");
    }

    videoDTO = video;

    // Sorting runs before the RenditionSelector is built, so its labels follow the sorted order.
    // getHTTPUrl(int, int, int) scans links expecting this descending order.
    if (!Tools.isNullOrEmpty(getUrls())) {
      ArrayList<LinkDTO> lst = getUrls();
      Collections.sort(lst, comparator);
    }

    renditionSelector = RenditionSelectorFactory.createRenditionSelector(this);
  }

  public String getHLSUrl() {
    if (!Tools.isNullOrEmpty(videoDTO.getUrls())) {
      for (LinkDTO link : videoDTO.getUrls()) {
        if (ProtocolType.HLS == link.getProtocol()) {
          return link.getUrl();
        }
      }
    }

    return null;
  }

  /**
   * Picks the MOBILE link with the highest bitrate. The >= test lets a later link win a tie, and
   * starting from zero skips negative bitrates.
   */
  protected String getMobileUrl() {
    String url = null;
    int bitrate = 0;
    if (!Tools.isNullOrEmpty(videoDTO.getUrls())) {
      for (LinkDTO link : videoDTO.getUrls()) {
        if (ProtocolType.MOBILE == link.getProtocol() && link.getBitrate() >= bitrate) {
          url = link.getUrl();
          bitrate = link.getBitrate();
        }
      }
    }

    return url;
  }

  public String getAudioUrl() {
    if (!Tools.isNullOrEmpty(videoDTO.getUrls())) {
      for (LinkDTO link : videoDTO.getUrls()) {
        if (ProtocolType.AUDIO_ONLY == link.getProtocol()) {
          return link.getUrl();
        }
      }
    }

    return null;
  }

  /**
   * Unlike getHTTPUrlForRendition, this still yields a URL when no rendition matches, as long as
   * an HLS or MOBILE link exists.
   */
  private String getHLSUrlForRendition() {
    String url = null;
    if (renditionSelector != null) {
      url = renditionSelector.getUrlForPrefferedRendition();
    }
    // In case no special Rendition or rendition not found use the best mobile url or the first hls url
    if (url == null) {
      if (disableHlsMaster) {
        url = getMobileUrl();
      } else {
        url = getHLSUrl();
      }
    }

    return url;
  }

  private String getHTTPUrlForRendition() {
    String url = null;
    if (renditionSelector != null) {
      url = renditionSelector.getUrlForPrefferedRendition();
    }
    return url;
  }

  public String getHTTPUrl() {
    if (!Tools.isNullOrEmpty(videoDTO.getUrls())) {
      for (LinkDTO link : videoDTO.getUrls()) {
        if (validHTTPLink(link)) {
          return link.getUrl();
        }
      }
    }

    return null;
  }

  public boolean isAudioEnable() {
    boolean result = false;
    if (!Tools.isNullOrEmpty(videoDTO.getUrls())) {
      for (LinkDTO link : videoDTO.getUrls()) {
        if (link.getProtocol() == ProtocolType.AUDIO_ONLY) {
          result = true;
          break;
        }
      }
    }

    return result;
  }

  private boolean validHTTPLink(LinkDTO link) {
    return (link != null && ProtocolType.HTTP == link.getProtocol() && !Tools
        .isNullOrEmpty(link.getUrl()));
  }

  /**
   * STREAM uses only the rendition/HLS path. VOD tries, in order: the preferred rendition; a
   * bandwidth fit when a positive speed was set, otherwise the first valid HTTP link; then the
   * STREAM path. Any other type yields null.
   */
  public String getVideoUrl() {
    String url = null;
    if (VideoType.STREAM == videoDTO.getType()) {
      url = getHLSUrlForRendition();
    } else if (VideoType.VOD == videoDTO.getType()) {
      url = getHTTPUrlForRendition();
      if (url == null) {
        url = linkSpeed > 0 ? getHTTPUrl(linkSpeed, width, height) : getHTTPUrl();
      }
      if (url == null) {
        url = getHLSUrlForRendition();
      }
    }

    return url;
  }

  /**
   * Example: speed 3000 gives a target of 2550. With HTTP links at 4000 and 2500, index 0 is
   * taken, then replaced by index 1, which is at or below the target. If nothing fits, the last
   * scanned valid link stays chosen. With no match, this falls back to the first valid HTTP link.
   */
  private String getHTTPUrl(int speed, int width, int height) {
    Log.d(TAG, "getHTTPUrl for speed " + speed);
    
    if (speed > 0) {
      int minSide = Math.min(width, height);
      int targetBitrate = (int) ((float) speed * TARGET_BANDWITH_USAGE);
      Integer bestMatchId = null;
      ArrayList<LinkDTO> links = videoDTO.getUrls();

      if (links == null) {
        return null;
      }

      // The scan stops at the first non-HTTP link, empty URL or non-positive bitrate, so only the
      // leading run of valid links is considered.
      for (int i = 0; i < links.size(); i++) {
        if (!validHTTPLink(links.get(i))) {
          break;
        }

        if (links.get(i).getBitrate() <= 0) {
          break;
        }

        bestMatchId = i;
        if (links.get(i).getBitrate() <= targetBitrate) {
          break;
        }
      }

      if (bestMatchId != null) {
        Log.d(TAG, "selected speed " + links.get(bestMatchId).getBitrate());

        // If the chosen link is taller than the screen's shorter side, lower links are tried while
        // their bitrate stays at or above 0.64 of the chosen one, keeping the height closest to
        // that side. Example: 2500 at 1080 with minSide 720 gives a floor of 1600, so an 1800 link
        // at 720 wins and a 1200 link ends the search.
        if (minSide > 0 && links.get(bestMatchId).getVideoHeigth() > minSide) {
          Log.d(TAG, "try to select speed for screen");
          int maxBitrate = links.get(bestMatchId).getBitrate();

          for (int i = bestMatchId + 1; i < links.size(); i++) {
            if (!validHTTPLink(links.get(i))) {
              continue;
            }

            if (links.get(i).getBitrate() < maxBitrate * TARGET_BITRATE_DOWNGRADE_TO_SCREEN) {
              break;
            }

            if (Math.abs(links.get(i).getVideoHeigth() - minSide) < Math.abs(links.get(bestMatchId)
                .getVideoHeigth() - minSide)) {
              bestMatchId = i;
            }
          }

        }

        Log.d(TAG, "selected speed " + links.get(bestMatchId).getBitrate());
        return links.get(bestMatchId).getUrl();
      }
    }

    return getHTTPUrl();
  }

  /**
   * Takes the live or VOD ad source by video type and appends ad_rule only when isUseAdRules is
   * true. It then swaps the browser client token for a dev or prod Android token, chosen by
   * Constants.requestDebugAd. With no config, or no source for the type, dummyAdUrl's array is
   * returned.
   */
  public String[] getAdsUrls() {
    if (videoDTO.getAdsConfig() == null) {
      return dummyAdUrl();
    } else {
      String result = null;
      if (videoDTO.getType() == VideoType.STREAM) {
        result = videoDTO.getAdsConfig().getAdSourceLive();
      } else if (videoDTO.getType() == VideoType.VOD) {
        result = videoDTO.getAdsConfig().getAdSourceVod();
      }

      if ((result != null) && isUseAdRules()) {
        result = result + "&ad_rule=1";
      }
      if (result == null) {
        return dummyAdUrl();
      } else {
        result = result.replace("IxnevioProdBrowser",
            Constants.requestDebugAd ? "IxnevioDevAndroid" : "IxnevioProdAndroid");
        return new String[] { result };
      }
    }
  }

  @NonNull
  private String[] dummyAdUrl() {
    return new String[] {
      ""
    };
  }

  /**
   * With no ads config, ads count as enabled. Otherwise the config's monetization flag decides.
   */
  public boolean isAdsEnabled() {
    return videoDTO.getAdsConfig() != null ? videoDTO.getAdsConfig().isMonetizationOn() : true;
  }

  public boolean isUseAdRules() {
    return false;
  }

  public boolean isUsePods() {
    return false;
  }

  public boolean isUseCustomTimeBasedEnabled() {
    final boolean result = (VideoType.VOD == videoDTO.getType());
    return result;
  }

  /**
   * These values are read only by getVideoUrl for VOD. A speed of zero or less turns off the
   * bandwidth-based choice.
   */
  public void setupLinkSpeedAndScreenSize(int linkSpeed, int width, int height) {
    this.linkSpeed = linkSpeed;
    this.width = width;
    this.height = height;
  }

  public int getId() {
    return videoDTO.getId();
  }

  public UserDTO getUser() {
    return videoDTO.getUser();
  }

  public String getTitle() {
    return videoDTO.getTitle();
  }

  public String getThumbnailPath() {
    return videoDTO.getThumbnailPath();
  }

  public CategoryDTO getCategory() {
    return videoDTO.getCategory();
  }

  public LanguageDTO getLanguage() {
    return videoDTO.getLanguage();
  }

  public int getViewCount() {
    return videoDTO.getViewCount();
  }

  public Date getCreated() {
    return videoDTO.getCreated();
  }

  public Date getUpdated() {
    return videoDTO.getUpdated();
  }

  public String getUrl() {
    return videoDTO.getUrl();
  }

  public String getDescription() {
    return videoDTO.getDescription();
  }

  public int getDuration() {
    return videoDTO.getDuration();
  }

  public VideoStatus getStatus() {
    return videoDTO.getStatus();
  }

  public VideoType getType() {
    return videoDTO.getType();
  }

  public ArrayList<LinkDTO> getUrls() {
    return videoDTO.getUrls();
  }

  public AdsConfigurationDTO getAdsConfig() {
    return videoDTO.getAdsConfig();
  }

  public String getRendition() {
    return renditionSelector.getPreferredRendition();
  }

  public String getSelectedRendition() {
    return renditionSelector.getSelectedRendition();
  }

  /**
   * Getting the URL after this picks up the new preference, because getVideoUrl consults the
   * preferred rendition first.
   */
  public void setRendition(String rendition) {
    renditionSelector.setPreferredRendition(rendition);
  }

  public void setRenditionFromUrl(String url) {
    renditionSelector.setPreferredRenditionFromUrl(url);
  }

  public boolean isRenditionsAvailable() {
    return renditionSelector.isRenditionsAvailable();
  }

  public RenditionSelectorFactory.RenditionSelector getRenditionSelector() {
    return renditionSelector;
  }

  public VideoDTO getVideo() {
    return videoDTO;
  }

  /**
   * Null links sort last and non-positive bitrates sort after positive ones. The rest sort by
   * descending bitrate, so bitrates 800, 0 and 2500 become 2500, 800, 0.
   */
  private static class LinkComparator implements Serializable, Comparator<LinkDTO> {
    /**
     * For prevent throwing java.io.InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    @Override public int compare(LinkDTO lhs, LinkDTO rhs) {
      int result = 1;
      if (lhs == null && rhs == null) {
        result = 0;
      } else if (lhs == null && rhs != null) {
        result = 1;
      } else if (lhs != null && rhs == null) {
        result = -1;
      } else if (lhs.getBitrate() <= 0 && rhs.getBitrate() > 0) {
        result = 1;
      } else if (rhs.getBitrate() <= 0 && lhs.getBitrate() > 0) {
        result = -1;
      } else {
        result = rhs.getBitrate() - lhs.getBitrate();
      }
      return result;
    }
  }

  /**
   * One-way switch. Once set, the stream fallback uses the best MOBILE link instead of the first
   * HLS link, and isActiveHlsMasterPlaylist returns false.
   */
  public void disableHlsMasterPlaylist() {
    disableHlsMaster = true;
  }

  private boolean isHlsMasterPlaylistEnabled() {
    return !disableHlsMaster;
  }

  /**
   * True only for STREAM videos whose master playlist is not disabled and whose
   * getSelectedRendition is null or empty per Tools.isNullOrEmpty.
   */
  public boolean isActiveHlsMasterPlaylist() {
    boolean streamType = (getType() == VideoType.STREAM);
    boolean isHlsEnabled = isHlsMasterPlaylistEnabled();
    boolean isRenditionSelected = Tools.isNullOrEmpty(getSelectedRendition());
    return streamType && isHlsEnabled && isRenditionSelected;
  }
}
