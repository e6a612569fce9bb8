package com.ixnevio.azubutv.comm;

import com.ixnevio.azubutv.dto.ChannelInfoDTO;
import com.ixnevio.azubutv.utils.Log;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Client for loading channel info from the server API.
 */
public class ChannelInfoApi extends AuthorizationCheckHTTPMethodInvoker {

  private static final String TAG = ChannelInfoApi.class.getSimpleName();
  static final String DATA_WRAPPER = "data";

  /**
   * Returns the info for the channel.
   *
   * @param id the identifier of the channel
   * @return the DTO of the channel info, or null on failure
   */
  public ChannelInfoDTO getInfo(String id) {
    ChannelInfoDTO result = null;
    try {
      String resp = doGet(URIBuildHelper.createGetChannelInfo(id)).getContent();
      result = parseResult(resp);
    } catch (IOException e) {
      Log.e(TAG, "IOException " + e);
    }
    return result;
  }

  private ChannelInfoDTO parseResult(String resp) {
    ChannelInfoDTO result = null;
    if (resp != null) {
      try {
        JSONObject jo = new JSONObject(resp);
        jo = jo.getJSONObject(DATA_WRAPPER);
        if (jo != null) {
          result = new ChannelInfoDTO(jo);
        }
      } catch (Exception e) {
        Log.e(TAG, "Exception " + e);
      }
    }
    return result;
  }

}
