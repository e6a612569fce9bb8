package com.ixnevio.azubutv.comm;

import com.ixnevio.azubutv.dto.CategoryDTO;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.dto.VideoType;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.TimeTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible for implementing the calls to obtain any kind of videos (vod and live)
 * filtered by category, channel, date range of creation, poularity... It represents an abstract
 * classes that offer a set of methods that need to be implemented according to the search criteria used.
 * Sorting is also supported by passing a sortOrder
 *
 */
public abstract class VideoAPI extends AuthorizationCheckHTTPMethodInvoker implements PagedLoaderAPI<VideoDTO> {
    private static final String TAG = "VideoAPI";

    /**
     * Each total holds the "total" of the last response for its query, and is 0 when that field is
     * missing or null.
     */
    protected int recentlyVideoTotal;

    protected int allVideoTotal;

    protected int channelVideoTotal;

    protected int popularVideoTotal;
    
    /**
     * user access token
     */
    protected String token;

    /**
     * category to filter by
     */
    protected CategoryDTO category;

    /**
     * uploaded field
     */
    protected Date uploaded;
    
    /**
     * token stays null here, and only getPopularVideo sends it.
     */
    protected VideoAPI(){
    }

    public VideoAPI(String accessToken) {
        this.token = accessToken;
    }

    /**
     * Returns all the active public VOD videos, filtered by category if one is set.
     * @param offset  Defines the offset from the first result you want to fetch.
     * @param limit  Defines the limit of the number of items to be returned.
     * @param sortOrder orden in which to sort the result.
     * @return list of loaded videos, or null on IO error.
     *
     */
    public ArrayList<VideoDTO> getAllVideo(Integer offset, Integer limit, SortOrder sortOrder) {
        ArrayList<VideoDTO> result = null;
        String resp;
        try {
            URIBuildHelper.CriteriaBuilder criteriaBuilder = URIBuildHelper.getCriteriaBuilder();
            // If building the criteria fails, query stays null and is passed on as null.
            String query = null;
            try{
                // Only active VOD videos on active channels are requested, and the category filter
                // is added only when a category is set.
                if (category != null) {
                    criteriaBuilder.putEqValue("category.id", category.getId());
                }  
                criteriaBuilder.putEqValue("video.type", VideoType.VOD.toString());
                criteriaBuilder.putEqValue("video.status", "ACTIVE");
                criteriaBuilder.putEqValue("channel.status", "ACTIVE");
                query = criteriaBuilder.build();
            }catch(JSONException e){
                Log.e(TAG,"Error during building criteria.", e );
            }
            // A null body gives an empty list and a total of 0, so the result is null only on
            // IOException.
            HTTPResult httpResult = doGet(URIBuildHelper.createPublicGetAllVideos(query, sortOrder, limit, offset));
            resp = httpResult.getContent();
            result = parseResult(resp);
            allVideoTotal = parseTotal(resp);
        } catch (IOException e) { 
            Log.e(TAG, "IOException " + e);
        }
        return result;
    }

    
    /**
     * Gets channel video VoD . Only Returns VOD videos
     * @param offset  Defines the offset from the first result you want to fetch.
     * @param limit  Defines the limit of the number of items to be returned.
     * @param sortOrder orden in which to sort the result.
     * @param channelId identifies the concrete channel.
     * @return list of loaded videos, or null on IO error.
     *
     */
    public ArrayList<VideoDTO> getChannelVideoVOD(Integer offset, Integer limit, SortOrder sortOrder,
            String channelId){
        // The VOD and active-status filters are fixed here. The channel goes into the URL through
        // channelId, not into the criteria.
        URIBuildHelper.CriteriaBuilder criteriaBuilder = URIBuildHelper.getCriteriaBuilder();
        String query = null;
        try{
            criteriaBuilder.putEqValue("video.type", VideoType.VOD.toString());
            criteriaBuilder.putEqValue("video.status", "ACTIVE");
            criteriaBuilder.putEqValue("channel.status", "ACTIVE");
            query = criteriaBuilder.build();
        }catch(JSONException e){
            Log.e(TAG,"Error during building criteria.", e );
        }
        return getChannelVideo(offset, limit, sortOrder, channelId,query);
    }
    /**
     * Gets channel video . Returns all videos matching the given criteria
     * @param offset  Defines the offset from the first result you want to fetch.
     * @param limit  Defines the limit of the number of items to be returned.
     * @param sortOrder orden in which to sort the result.
     * @param channelId identifies the concrete channel.
     * @return list of loaded videos, or null on IO error.
     *
     */
    public ArrayList<VideoDTO> getChannelVideoAll(Integer offset, Integer limit, SortOrder sortOrder,
            String channelId,String criteria){
            // criteria is passed on unchanged and may be null. This shares channelVideoTotal with
            // getChannelVideoVOD.
            return getChannelVideo(offset, limit, sortOrder, channelId,criteria);
    }
    
    private ArrayList<VideoDTO> getChannelVideo(Integer offset, Integer limit, SortOrder sortOrder,
            String channelId,String criteria) {
        ArrayList<VideoDTO> result = null;
        String resp;
        try {
            HTTPResult res = doGet(URIBuildHelper.createGetChannelVideos(criteria, sortOrder, limit, offset,
                    channelId));
            resp = res.getContent();  
            result = parseResult(resp); 
            channelVideoTotal = parseTotal(resp);
        } catch (IOException e) {
            Log.e(TAG, "IOException " + e);
        }
        return result;
    }
    
 
    
    

    /**
     * Return livestream object according to its channel. This method cannot be called on UI thread.
     * 
     * @param channelName is the name of the channel which livestream is returned for
     * @return livestream
     */
    public ArrayList<VideoDTO> getChannelLiveStream(String channelName) {
        ArrayList<VideoDTO> result = null;
        String resp;
        try {
            // The result is an empty list, never null, when no stream is parsed or the stream is
            // not active. It is null only on IOException.
            HTTPResult httpResult = doGet(URIBuildHelper.createGetChannelLiveStream(channelName));
            resp = httpResult.getContent();
            VideoDTO video = parseSingleResult(resp);
            if (video != null) {
                // add stream to the result list only if it is not in not
                // active state
                if(video.isNotActive()){
                    result = new ArrayList<VideoDTO>();
                }else{
                    result = new ArrayList<VideoDTO>(Collections.singletonList(video));
                }
            } else {
                // return an empty result
                result = new ArrayList<VideoDTO>();
            }
        } catch (IOException e) {
            Log.e(TAG, "IOException " + e);
        }
        return result;
    }

    
    public ArrayList<VideoDTO> getPopularVideo(Integer offset, Integer limit, SortOrder sortOrder, Date createdFrom) {
        ArrayList<VideoDTO> result = null;
        String resp;
        try {
            URIBuildHelper.CriteriaBuilder criteriaBuilder = URIBuildHelper.getCriteriaBuilder();
            String query = null;
                // Building criteria for the same fields as getAllVideo, but with the category put
                // last. A JSONException leaves query null.
                try{
                    criteriaBuilder.putEqValue("video.type", VideoType.VOD.toString());
                    criteriaBuilder.putEqValue("video.status", "ACTIVE");
                    criteriaBuilder.putEqValue("channel.status", "ACTIVE");
                    if (category != null) {
                        criteriaBuilder.putEqValue("category.id", category.getId());
                    }    
                    query = criteriaBuilder.build();
                }catch(JSONException e){
                    Log.e(TAG,"Error during building criteria.", e );
                }
            
            // The created-from bound uses the date-time format, while getRecentlyUploadedVideo
            // uses the date-only format.
            String createdFromStr = (createdFrom == null)?null:TimeTools.convertIxnevioDateTimeToString(createdFrom);
            // token is null when the subclass was built without an access token.
            HTTPResult httpResult = doGet(URIBuildHelper.createGetPopularVideos(token, query, sortOrder, limit, offset, createdFromStr));
            resp = httpResult.getContent();
            result = parseResult(resp);
            popularVideoTotal = parseTotal(resp);
        } catch (IOException e) {
            Log.e(TAG, "IOException " + e);
        }
        return result;
    }

    
    public ArrayList<VideoDTO> getRecentlyUploadedVideo(Integer offset, Integer limit, SortOrder sortOrder) {
        ArrayList<VideoDTO> result = null;
        String resp;
        try {
            URIBuildHelper.CriteriaBuilder criteriaBuilder = null;
            String query = null;
            // Without an uploaded date, query stays null, so the type and status filters are not
            // sent either.
            if (uploaded != null) {
                criteriaBuilder = URIBuildHelper.getCriteriaBuilder();
                try{
                    // Only videos created on or after the uploaded date, formatted as a date, are
                    // requested.
                    criteriaBuilder.putGteValue("video.createdAt", TimeTools.convertIxnevioDateToString(uploaded));
                    criteriaBuilder.putEqValue("video.type", VideoType.VOD.toString());
                    criteriaBuilder.putEqValue("video.status", "ACTIVE");
                    criteriaBuilder.putEqValue("channel.status", "ACTIVE");
                    query = criteriaBuilder.build();
                }catch(JSONException e){
                    Log.e(TAG,"Error during building criteria.", e );
                }
            }
            HTTPResult httpResult = doGet(URIBuildHelper.createGetRecentlyVideos(query, sortOrder, limit, offset));
            resp = httpResult.getContent();
            recentlyVideoTotal = parseTotal(resp);
            result = parseResult(resp);
        } catch (IOException e) {
            Log.e(TAG, "IOException " + e);
        }
        return result;
    }
   

    public VideoDTO getVideoById(int videoId) {
        VideoDTO video = null;
        try {
            HTTPResult httpResult = doGet( URIBuildHelper.createGetVideoById(Integer.toString(videoId)) );
            String resp = httpResult.getContent();
            // When canceled, the response is discarded and null is returned, even though the
            // request was already made.
            if (!isCanceled()) {
                video = parseSingleResult( resp );
            }
        } catch (IOException e) {
            Log.e(TAG, "IOException " + e);
        }
        return video;
    }
    

    /**
     * The response must hold an object under "data". A null body or any error yields null.
     */
    protected VideoDTO parseSingleResult(String resp){
        VideoDTO result = null;
        if (resp != null) {
            try {
                JSONObject jo = new JSONObject(resp);
                result = new VideoDTO(jo.getJSONObject("data"));
            } catch (Exception e) {
                Log.e(TAG, "Exception " + e);
            }
        }
        return result;
    }
    
    /**
     * The response must hold an array under "data". If an element fails to parse, the items before
     * it are kept, so a partial list can be returned.
     */
    private ArrayList<VideoDTO> parseResult(String resp) {
        ArrayList<VideoDTO> result = new ArrayList<VideoDTO>();
        if (resp != null) {
            try {
                JSONObject jo = new JSONObject(resp);
                JSONArray channelsArray = jo.getJSONArray("data");
                for (int cnt = 0; cnt < channelsArray.length(); cnt++) {
                    result.add(new VideoDTO(channelsArray.getJSONObject(cnt)));
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception " + e);
            }
        }
        return result;
    }
    
    /**
     * A missing or null "total" yields 0. Other JSON errors are logged with the whole response,
     * and also yield 0.
     */
    private int parseTotal(String resp) {
        int total = 0;
        if (resp != null) {
            try {
                JSONObject jo = new JSONObject(resp);
                if(!jo.isNull("total"))
                    total = jo.getInt("total");
            } catch (JSONException e) {
                Log.e(TAG, "Error parsing JSON: " + resp, e);
            }
        }
        return total;
    }

}
