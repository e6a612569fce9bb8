/*
 * Declares the backend HTTP endpoints as a Retrofit 2 interface. Each method's annotations give
 * the verb, path and parameters, and Retrofit builds the implementation, which returns either a
 * Call to execute or enqueue, or an RxJava Observable for methods declared that way. Several
 * endpoints appear twice, once per return style. Paths starting with a slash resolve against the
 * host root, while the others resolve relative to the base URL's path. Authenticated calls pass
 * the token as an access_token query parameter.
 */
package com.ixnevio.azubutv.comm.backend.rest;

import com.ixnevio.azubutv.comm.backend.rest.model.ChannelDtoWrapper;
import com.ixnevio.azubutv.comm.backend.rest.model.EmoticonDTO;
import com.ixnevio.azubutv.comm.backend.rest.model.GcmApiRegistrationRequestDTO;
import com.ixnevio.azubutv.comm.backend.rest.model.ListResponseDTO;
import com.ixnevio.azubutv.comm.backend.rest.model.SendNotificationDTO;
import com.ixnevio.azubutv.comm.backend.rest.model.auth.BooleanResponseDTO;
import com.ixnevio.azubutv.comm.backend.rest.model.auth.EmailDTO;
import com.ixnevio.azubutv.comm.backend.rest.model.auth.SocialServiceTokenCheckDTO;
import com.ixnevio.azubutv.comm.backend.rest.model.auth.SocialServiceTokenDTO;
import com.ixnevio.azubutv.comm.backend.rest.model.auth.UserNameDTO;
import com.ixnevio.azubutv.comm.backend.rest.model.profile.ChannelSubscriptionInfo;
import com.ixnevio.azubutv.comm.backend.rest.model.profile.ProfileData;
import com.ixnevio.azubutv.comm.backend.rest.model.profile.bio_social.BioSocialBaseDto;
import com.ixnevio.azubutv.comm.backend.rest.model.profile.user_profile.UserData;
import com.ixnevio.azubutv.comm.backend.rest.model.profile_follow_list.FollowListDTO;
import com.ixnevio.azubutv.comm.backend.rest.model.profile_follow_list.Followings;
import com.ixnevio.azubutv.comm.backend.rest.model.profile_follow_list.GetNotificationDTO;
import com.ixnevio.azubutv.dto.CategoryDTO;
import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.dto.VideoDTO;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface RestApiService {

    /**
     * EmoticonsProvider uses this when no user is signed in; the user-specific variant below takes
     * the name as a path segment.
     */
    @GET("/public/emoticon/list")
    Call<ListResponseDTO<EmoticonDTO>> getGuestEmoticonsList();

    @GET("/mobile/public/emoticon/list/{userName}")
    Call<ListResponseDTO<EmoticonDTO>> getEmoticonsByUserName(@Path("userName") String userName);

    /**
     * Retrofit URL-encodes path parameters, so a channel name with reserved characters is escaped.
     */
    @GET("/mobile/public/emoticon/channel/{channelName}/list")
    Call<ListResponseDTO<EmoticonDTO>> getEmoticonsByChannelName(@Path("channelName") String channelName);

    /**
     * Has no leading slash, so this path is appended to the base URL's path rather than replacing
     * it.
     */
    @GET("mobile/public/emoticon/global/tab/list")
    Call<ListResponseDTO<EmoticonDTO>> getEmoticonsList();

    @GET("mobile/public/user/{username}/subscription/{channelName}")
    Call<BooleanResponseDTO> getUserSubscriptionStatus(@Path("username") String username, @Path("channelName") String channelName);

    @GET("/public/subscription/{channelName}/info")
    Call<ChannelSubscriptionInfo> getChannelSubscriptionAvailable(@Path("channelName") String channelName);

    /**
     * Paging is fixed in the path at twenty results from offset zero. q is marked encoded, so
     * callers must percent-encode the query themselves, or characters such as spaces and
     * ampersands pass through raw.
     */
    @GET("mobile/public/search/video?limit=20&offset=0")
    Call<ListResponseDTO<VideoDTO>> getVideoSearch(@Query(value = "q", encoded = true) String query);

    @GET("mobile/public/search/category?limit=20&offset=0")
    Call<ListResponseDTO<CategoryDTO>> getCategorySearch(@Query(value = "q", encoded = true) String query);

    @GET("mobile/public/search/channel?limit=20&offset=0")
    Call<ListResponseDTO<ChannelDTO>> getChannelSearch(@Query(value = "q", encoded = true) String query);

    /**
     * Requests a single channel; features is likewise passed without encoding.
     */
    @GET("mobile/public/channel/list?offset=0&limit=1")
    Call<ChannelDtoWrapper> getChannel(@Query(value = "features", encoded = true) String features);

    /**
     * The token travels in the query string and the DTO as the request body.
     */
    @POST("mobile/user/is-available-username")
    Call<BooleanResponseDTO> postCheckUserName(@Query("access_token") String access_token, @Body UserNameDTO userNameDTO);

    @POST("mobile/user/is-available-email")
    Call<BooleanResponseDTO> postCheckUserEmail(@Query("access_token") String access_token, @Body EmailDTO emailDTO);

    @POST("mobile/public/user/recover-password")
    Call<EmailDTO> postPasswordRecovery(@Body EmailDTO emailDTO);

    @POST("push/token/add")
    Call<Void> postGcmRegIdAdd(@Query("access_token") String access_token, @Body GcmApiRegistrationRequestDTO gcmApiRegistrationRequestDTO);

    /**
     * Same endpoint as postProfileFollowList. This form returns a Call, while the next returns an
     * Observable that runs on subscription.
     */
    @POST("mobile/user/update/following/notifications")
    Call<Void> postFollowList(@Query("access_token") String access_token, @Body Followings body);

    @POST("mobile/user/update/following/notifications")
    Observable<Void> postProfileFollowList(@Query("access_token") String access_token, @Body Followings body);

    /**
     * The orderBy query is fixed in the path and already percent-encoded, so Retrofit sends it
     * unchanged.
     */
    @GET("mobile/public/user/{username}/following/list/?orderBy=%7B%22following.username%22:%22asc%22%7D")
    Call<Followings> getFollowList(@Path("username") String username);

    @GET("mobile/public/user/{username}/following/list/?orderBy=%7B%22following.username%22:%22asc%22%7D")
    Observable<FollowListDTO> getProfileFollowList(@Path("username") String username);

    /**
     * Same endpoint as postSendFollowNotifications, which takes its arguments in a different
     * order; Retrofit binds parameters by annotation, not by position.
     */
    @POST("user/add/follow/{channelName}")
    Call<Void> postFollowNotifications(@Query("access_token") String access_token, @Body SendNotificationDTO sendNotificationDTO, @Path("channelName") String channelName);

    @POST("user/add/follow/{channelName}")
    Observable<Void> postSendFollowNotifications(
            @Path("channelName") String channelName,
            @Query("access_token") String access_token,
            @Body SendNotificationDTO sendNotificationDTO
    );

    @GET("/mobile/public/user/{username}/is-follow/{channel}")
    Call<GetNotificationDTO> getNotification(@Path("username") String username, @Path("channel") String channel);

    @GET("/mobile/public/user/{username}/is-follow/{channel}")
    Observable<GetNotificationDTO> getSendFollowNotifications(
            @Path("username") String username,
            @Path("channel") String channel
    );

    /**
     * Profile read and write share one path and differ only by verb; getUserProfile and
     * postUserProfile below are the Observable forms.
     */
    @GET("/user/profile")
    Call<UserData> getUser(@Query("access_token") String access_token);

    @POST("/user/profile")
    Call<UserData> postUser(@Query("access_token") String access_token, @Body UserData body);

    /**
     * Takes no access token; the channel name fills the path.
     */
    @GET("mobile/public/user/{channelName}/profile")
    Call<ProfileData> getBroadcasterProfileInfo(@Path("channelName") String channelName);

    /**
     * Served by the API host, like the other endpoints.
     */
    @GET("urest/user/broadcaster/{channelName}/bricks")
    Call<BioSocialBaseDto> getBroadcasterBioAndSocial(@Path("channelName") String channelName);

    @GET("/user/profile")
    Observable<UserData> getUserProfile(@Query(value = "access_token") String token);

    @POST("/user/profile")
    Observable<UserData> postUserProfile(@Query(value = "access_token") String token, @Body UserData body);

    /**
     * Posts a social-service token body together with the app's access token.
     */
    @POST("mobile/social/check-facebook-user")
    Call<SocialServiceTokenCheckDTO> postCheckFacebookUser(@Query(value = "access_token") String token,
                                                           @Body SocialServiceTokenDTO body);
}
