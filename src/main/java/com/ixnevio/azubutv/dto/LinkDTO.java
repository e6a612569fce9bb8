/*
 * Describes one stream link, converting between a JSON object and fields for protocol, URL,
 * bitrate, bitrate category and video size. The JSON constructor fills each field it finds. A
 * missing bitrate, width or height becomes -1, while a missing id, URL or category stays at 0 or
 * null. createJSONObject writes the fields back under the same keys, and equals and hashCode cover
 * all seven fields.
 */
package com.ixnevio.azubutv.dto;

import com.ixnevio.azubutv.utils.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private static final String TAG = "LinkDTO";

	private static final String ID = "id";
	private static final String URL = "link";
	private static final String BITRATE = "bitrate";
	public static final String BITRATE_CATEGORY = "bitrate_category";
	private static final String WIDTH = "width";
	private static final String HEIGHT = "height";
	private static final String PROTOCOL_TYPE = "protocol_type";

	private int id;
	private ProtocolType protocol;
	private String url;
	private int bitrate;
	private String bitrateCategory;
	private int videoWidth;
	private int videoHeigth;

	public LinkDTO() {
	}

	public LinkDTO(JSONObject json) throws JSONException {

		if (!json.isNull(ID)) {
			this.setId(json.getInt(ID));
		}

		// The protocol string must match a ProtocolType constant name exactly, case included, so
		// "hls" would not match HLS. In that case valueOf throws, the error is logged and protocol
		// stays null instead of failing the whole parse.
		if (!json.isNull(PROTOCOL_TYPE)) {
			try {
				this.setProtocol(ProtocolType.valueOf(json
						.getString(PROTOCOL_TYPE)));
			} catch (Exception e) {
				Log.e(TAG, "error parsing "
						+ json.getString(PROTOCOL_TYPE)
						+ " by ProtocolType enum");
			}
		}

		if (!json.isNull(URL)) {
			this.setUrl(json.getString(URL));
		}

		if (!json.isNull(BITRATE_CATEGORY)) {
			this.setBitrateCategory(json.getString(BITRATE_CATEGORY));
		}

		// -1 marks a missing bitrate, width or height, keeping it apart from an explicit 0 in the
		// JSON.
		if (!json.isNull(BITRATE)) {
			this.setBitrate(json.getInt(BITRATE));
		} else {
			this.setBitrate(-1);
		}

		if (!json.isNull(WIDTH)) {
			this.setVideoWidth(json.getInt(WIDTH));
		} else {
			this.setVideoWidth(-1);
		}

		if (!json.isNull(HEIGHT)) {
			this.setVideoHeigth(json.getInt(HEIGHT));
		} else {
			this.setVideoHeigth(-1);
		}
	}

    public JSONObject createJSONObject() {
        JSONObject json = new JSONObject();

        try {
            json.put(ID, this.id);
            // protocol is written as its constant name, the form the constructor's valueOf
            // accepts, so a written object can be read back.
            if (this.protocol != null) {
                json.put(PROTOCOL_TYPE, this.protocol.toString());
            }
            // A null URL or category drops its key from the output. The int fields are always
            // written, including -1.
            json.put(URL, this.url);
            json.put(BITRATE, this.bitrate);
            json.put(BITRATE_CATEGORY, this.bitrateCategory);
            json.put(WIDTH, this.videoWidth);
            json.put(HEIGHT, this.videoHeigth);
        } catch (JSONException e) {
            // Callers get null rather than a partly filled object when marshaling fails.
            json = null;
            Log.e(TAG, "error marshaling to json " + e);
        }

        return json;
    }

    public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public ProtocolType getProtocol() {
		return protocol;
	}

	public void setProtocol(ProtocolType protocol) {
		this.protocol = protocol;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getBitrate() {
		return bitrate;
	}

	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}

	public int getVideoWidth() {
		return videoWidth;
	}

	public void setVideoWidth(int videoWidth) {
		this.videoWidth = videoWidth;
	}

	public int getVideoHeigth() {
		return videoHeigth;
	}

	public void setVideoHeigth(int videoHeigth) {
		this.videoHeigth = videoHeigth;
	}

	public String getBitrateCategory() {
		return bitrateCategory;
	}

	public void setBitrateCategory(String bitrateCategory) {
		this.bitrateCategory = bitrateCategory;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof LinkDTO))
			return false;

		LinkDTO linkDTO = (LinkDTO) o;

		if (bitrate != linkDTO.bitrate)
			return false;
		if (id != linkDTO.id)
			return false;
		if (videoHeigth != linkDTO.videoHeigth)
			return false;
		if (videoWidth != linkDTO.videoWidth)
			return false;
		if (bitrateCategory != null ? !bitrateCategory.equals(linkDTO.bitrateCategory)
				: linkDTO.bitrateCategory != null)
			return false;
		if (protocol != linkDTO.protocol)
			return false;
		if (url != null ? !url.equals(linkDTO.url) : linkDTO.url != null)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		// This combines, with a 31 multiplier, the same fields equals compares, so equal links
		// always hash alike. For example, id 1 with every other part 0 or null gives 31^6 =
		// 887503681.
		int result = id;
		result = 31 * result + (protocol != null ? protocol.hashCode() : 0);
		result = 31 * result + (url != null ? url.hashCode() : 0);
		result = 31 * result + bitrate;
		result = 31 * result + (bitrateCategory != null ? bitrateCategory.hashCode() : 0);
		result = 31 * result + videoWidth;
		result = 31 * result + videoHeigth;
		return result;
	}
}
