/*
 * Retrieves chat connection data for the token's user and the chat channels tied to a channel
 * name, parsing each reply's "data" member into DTOs. Both methods block on the network and return
 * null on any failure.
 */
package com.ixnevio.azubutv.comm;

import com.ixnevio.azubutv.dto.ChatChannelDTO;
import com.ixnevio.azubutv.dto.IRCPackageDTO;
import com.ixnevio.azubutv.utils.Log;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatAPI extends AuthorizationCheckHTTPMethodInvoker {
	private static final String TAG = "ChatAPI";
	
	private String token;

	public ChatAPI(final String token){
		this.token = token;
	}
	
	/**
	 * Returns null if the request throws IOException, the body is null, or "data" is missing or
	 * not an object, so a parse failure never leaves a partly built ticket.
	 */
	public IRCPackageDTO getTicket(){
		IRCPackageDTO result = null;
		try{
			String resp = doGet(URIBuildHelper.createGetChatTicket(token, null)).getContent();
			if(resp!= null){
				try{
					JSONObject jo = new JSONObject(resp);
					result = new IRCPackageDTO(jo.getJSONObject("data"));
				}catch (Exception e) {
					Log.e(TAG, "Exception "+e);
					result = null;
				}
			}
		} catch (IOException e) {
			Log.e(TAG, "IOException "+e);
		}
		return result;
	}
	
	/**
	 * Sends only the channel name, with no token. A failure on any element discards the whole list
	 * and returns null, so callers get either every chat channel or none; an empty "data" array
	 * yields an empty list.
	 */
	public List<ChatChannelDTO> getChats(final String channelName){
		List<ChatChannelDTO> result = null;
		try {
			String resp = doGet(URIBuildHelper.createGetChatChannels(channelName)).getContent();
			if(resp != null){
				try{
					JSONObject jo = new JSONObject(resp);
					JSONArray ja =  jo.getJSONArray("data");
					result = new LinkedList<ChatChannelDTO>();
					for (int i=0; i<ja.length(); i++){
						result.add(new ChatChannelDTO(ja.getJSONObject(i)));
					}
				}catch (Exception e) {
					Log.e(TAG, "Exception "+e);
					result = null;
				}
			}
		} catch (IOException e) {
			Log.e(TAG, "IOException "+e);
		}
		return result;
	}
}
