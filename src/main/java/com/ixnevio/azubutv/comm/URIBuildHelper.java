/*
 * Builds the request URLs for the app's backend and returns them as strings. Token requests get
 * their scheme and host from Android string resources through ApplicationTv and share their client
 * parameters through createCommonGetTokenUri. Most other URLs use the httpSecured scheme with
 * serverAddress, mediaServerAddress, newsServerAddress or webServerAddress, with path segments
 * taken from the constants below. Optional paging, sort and filter parameters come from
 * addStandartParamsWithLanguage, and addStatInfo adds client details. Sort orders are turned into
 * JSON by makeOrderString, and CriteriaBuilder makes the JSON filter strings that callers pass as
 * criteria. Hosts, scheme and client credentials are mutable statics, so a setter call changes
 * every URL built after it.
 */
package com.ixnevio.azubutv.comm;

import android.net.Uri;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.dto.UserProfileDTO;
import com.ixnevio.azubutv.global.ApplicationTv;
import com.ixnevio.azubutv.utils.Tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class URIBuildHelper {
	/**
	 * Scheme for every API, media and search URL built here; token URLs ignore it and read the
	 * scheme from a string resource instead.
	 */
	private static String httpSecured = "https";
	private static String serverAddress = "api.videoapp.example";
	private static String authServerAddress = "auth.videoapp.example";
	private static String webServerAddress = "beta.videoapp.example";
	private static String mediaServerAddress = "media-api.videoapp.example";
	private static String newsServerAddress = "content.videoapp.example";
	/**
	 * Client id and secret go into the query string of each token URL, through
	 * createCommonGetTokenUri and createLoginUserWithFacebook.
	 */
	private static String clientIdValue = "YOUR_CLIENT_ID";
	private static String clientIdSecret = "YOUR_CLIENT_SECRET";

	private static final String HTTP = "http";
	private static final String OAUTH = "oauth";
	private static final String V2 = "v2";
	private static final String TOKEN = "token";
	private static final String CLIENT_ID_PARAM = "client_id";
	private static final String CLIENT_SECRET_PARAM = "client_secret";
	private static final String GRANT_TYPE_PARAM = "grant_type";
	private static final String GRANT_TYPE_PARAM_PASSWORD = "password";
	private static final String GRANT_TYPE_PARAM_CREDENTIALS = "client_credentials";
	private static final String GRANT_TYPE_PARAM_SOCIAL = "http://localhost.com";
	private static final String SERIVCE_TYPE_PARAM = "social_service_name";
	private static final String SERIVCE_TOKEN_PARAM = "social_service_token";
	private static final String SERIVCE_TYPE_PARAM_FB = "facebook";
	private static final String REFRESH_TOKEN = "refresh_token";
	private static final String GRANT_TYPE_PARAM_REFRESH_TOKEN = "refresh_token";
	private static final String USER = "user";
	private static final String USERNAME = "username";
	private static final String CATEGORY = "category";
	private static final String PUSH = "push";
	private static final String PHOTO = "photo";
	private static final String POLICY = "policy";
	private static final String TERMS = "terms";
	private static final String MOBILE = "mobile";
	private static final String PUBLIC = "public";
	private static final String FEATURES = "features";
	private static final String STATUS = "status";
	private static final String REGISTRATION = "registration";
	private static final String FACEBOOK = "facebook";
	private static final String INFO = "info";
	private static final String COUNTRY = "country";
	private static final String LIST = "list";
	private static final String LOCALE = "locale";
	private static final String PROFILE = "profile";
	private static final String TIMEZONE = "timezone";
	private static final String CONTACT_US = "contact-us";
	private static final String CHANNELS = "channels";
	private static final String SOCIAL = "social";
	private static final String CONNECT = "connect";
	private static final String TWITTER = "twitter";
	private static final String DISCONNECT = "disconnect";
	private static final String VIDEO = "video";
	private static final String STATIC = "static";
	private static final String CHAT = "chat";
	private static final String AUTH = "auth";
	private static final String LIMIT = "limit";
	private static final String OFFSET = "offset";
	private static final String ORDER = "orderBy";
	private static final String NEWS_LATEST = "get_recent_posts";
	/**
	 * Constants without an access modifier are visible to other classes in this package, so they
	 * may be used outside this file as JSON keys or criteria names.
	 */
	static final String CHANNEL = "channel";
	private static final String COMPANY_PROFILE = "company-profile";
	private static final String TYPE = "type";

	/**
	 * Public dotted names are field keys for criteria filters; createUsernameCreteria passes
	 * USER_USERNAME to putEqValue in this way.
	 */
	public static final String CHANNEL_STATUS = "channel.status";
	public static final String STATUS_ACTIVE = "ACTIVE";
	public static final String VIDEO_TYPE = "video.type";
	public static final String TYPE_STREAM = "STREAM";
	static final String SYSTEM = "system";
	static final String FEEDBACK = "feedback";
	private static final String ADVERTISE = "advertise";
	private static final String PARTNER = "partner";
	private static final String FAQ = "faq";
	public static final String VIDEO_STATUS = "video.status";
	public static final String VIDEO_CREATED = "video.createdAt";
	static final String TOTAL = "total";
	static final String MESSAGE = "message";
	static final String SYSTEM_VERSION = "system_version";
	static final String LAYOUT = "layout";
	static final String CAROUSEL = "carousel";
	static final String RATE = "rate";
	static final String USER_AGENT = "user_browser";
	static final String LIVE_CHANNEL = "channel.isLive";
	private static final String LANGUAGE_CODE = "language.code";
	/**
	 * Operator keys under which CriteriaBuilder groups its field filters.
	 */
	static final String EQ = "eq";
	static final String NE = "neq";
	static final String GTE = "gte";
	static final String DATA_WRAPPER = "data";
	static final String CATEGORY_ID = "category.id";
	static final String DEVICE_IDENTIFIER = "device_identifier";
	static final String DEVICE_TYPE = "device_type";
	static final String IS_LIVE = "isLive";
	public static final String USER_USERNAME = "user.username";
	static final String USER_IP = "user_ip";
	private static final String SEARCH_KEYWORD = "q";

	private static final String PAGE = "page";
	private static final String CREATED = "createdAt";
	private static final String COUNT = "count";
	private static final String JSON = "json";
	private static final String IS = "is";
	private static final String IS_FOLLOWER = "is-follower";
	private static final String FOLLOW = "follow";
	private static final String ADD = "add";
	private static final String REMOVE = "remove";
	private static final String STREAM_VIDEO = "stream-video";
	private static final String MIN_DATE = "mindate";
	private static final String UPDATE = "update";
	private static final String GET_NEWS_POSTS = "get_recent_posts";
	private static final String NEWS_API = "news-api";
	private static final String BROADCAST = "broadcast";
	private static final String TOP = "top";
	private static final String FOLLOWING = "following";
	private static final String ACCESS_TOKEN = "access_token";
	private static final String PUBLISH = "publish";
	private static final String POPULAR = "popular";
	private static final String SEARCH = "search";

	/**
	 * Each call returns a separate, empty builder. The constructor is private, so code outside
	 * this class can only get a builder here.
	 */
	public static CriteriaBuilder getCriteriaBuilder() {
		return new CriteriaBuilder();
	}

	/**
	 * Client-credentials token request. Query order is client_secret, client_id, then
	 * grant_type=client_credentials.
	 */
	public static String createGetAnonymousTokenUri() {
		Uri.Builder builder = new Uri.Builder();
		createCommonGetTokenUri(builder);
		builder.appendQueryParameter(GRANT_TYPE_PARAM, GRANT_TYPE_PARAM_CREDENTIALS);
		return builder.build().toString();
	}

	/**
	 * Refresh request: the shared client parameters, then grant_type=refresh_token and the refresh
	 * token, then the optional user agent and IP.
	 */
	public static String createGetRefreshToken(String refreshToken, String ip, String userAgent) {
		Uri.Builder builder = new Uri.Builder();
		createCommonGetTokenUri(builder);
		builder.appendQueryParameter(GRANT_TYPE_PARAM, GRANT_TYPE_PARAM_REFRESH_TOKEN);
		builder.appendQueryParameter(REFRESH_TOKEN, refreshToken);
		addStatInfo(builder, ip, userAgent);
		return builder.build().toString();
	}

	/**
	 * Fills the builder it is given and returns the same builder; callers ignore the return value
	 * and keep using their own reference. Scheme and host come from resources through
	 * ApplicationTv.getInstance(), so the application instance must be available when this runs.
	 */
	private static Uri.Builder createCommonGetTokenUri(Uri.Builder builder) {
		builder
				.scheme(ApplicationTv.getInstance().getString(R.string.server_https))
				.authority(ApplicationTv.getInstance().getString(R.string.auth_server))
				.appendPath(OAUTH)
				.appendPath(V2)
				.appendPath(TOKEN)
				.appendQueryParameter(CLIENT_SECRET_PARAM, clientIdSecret)
				.appendQueryParameter(CLIENT_ID_PARAM, clientIdValue);
		return builder;
	}

	/**
	 * Password-grant token URL: the shared client parameters, then grant_type=password and
	 * username, then the optional stat parameters.
	 */
	public static String createGetUserTokenUri(String username, String ip, String userAgent) {
		Uri.Builder builder = new Uri.Builder();
		createCommonGetTokenUri(builder);
		builder.appendQueryParameter(GRANT_TYPE_PARAM, GRANT_TYPE_PARAM_PASSWORD);
		builder.appendQueryParameter(USERNAME, username);
		addStatInfo(builder, ip, userAgent);
		return builder.build().toString();
	}

	/**
	 * Authenticated channel list. access_token is appended after the optional parameters; for
	 * example, limit 20, offset 0 and no sort or features give
	 * channel/list?limit=20&offset=0&access_token=T.
	 */
	public static String createGetChannels(String token, String features, SortOrder sort, Integer limit, Integer offset) {
		Uri.Builder builder = new Uri.Builder();
		builder
				.scheme(httpSecured)
				.authority(serverAddress)
				.appendPath(CHANNEL)
				.appendPath(LIST);
		addStandartParamsWithLanguage(features, sort, limit, offset, builder);
		builder.appendQueryParameter(ACCESS_TOKEN, token);
		return builder.build().toString();
	}

	/**
	 * Same parameters as createGetChannels but under mobile/public and with no token.
	 */
	public static String createPublicGetChannels(String features, SortOrder sort, Integer limit, Integer offset) {
		Uri.Builder builder = new Uri.Builder();
		builder
				.scheme(httpSecured)
				.authority(serverAddress)
				.appendPath(MOBILE)
				.appendPath(PUBLIC)
				.appendPath(CHANNEL)
				.appendPath(LIST);
		addStandartParamsWithLanguage(features, sort, limit, offset, builder);
		return builder.build().toString();
	}

	/**
	 * Uri.Builder encodes channelId as one path segment, so a slash inside it becomes %2F and does
	 * not start a new segment.
	 */
	public static String createGetChatChannels(String channelId) {
		Uri.Builder builder = new Uri.Builder();
		builder
				.scheme(httpSecured)
				.authority(serverAddress)
				.appendPath(PUBLIC)
				.appendPath(CHAT)
				.appendPath(CHANNELS)
				.appendPath(channelId);
		return builder.build().toString();
	}

	public static String createGetFollowingChannels(String token, String features, SortOrder sort, Integer limit, Integer offset) {
		Uri.Builder builder = new Uri.Builder();
		builder
				.scheme(httpSecured)
				.authority(serverAddress)
				.appendPath(CHANNEL)
				.appendPath(FOLLOWING)
				.appendPath(LIST);
		addStandartParamsWithLanguage(features, sort, limit, offset, builder);
		builder.appendQueryParameter(ACCESS_TOKEN, token);
		return builder.build().toString();
	}

	/**
	 * Only paging parameters are added here; there is no sort or features handling.
	 */
	public static String createGetTopCategories(Integer limit, Integer offset) {
		Uri.Builder builder = new Uri.Builder();
		builder
				.scheme(httpSecured)
				.authority(serverAddress)
				.appendPath(MOBILE)
				.appendPath(PUBLIC)
				.appendPath(CATEGORY)
				.appendPath(TOP)
				.appendPath(LIST);
		if (limit != null) {
			builder.appendQueryParameter(LIMIT, limit.toString());
		}
		if (offset != null) {
			builder.appendQueryParameter(OFFSET, offset.toString());
		}
		return builder.build().toString();
	}

	/**
	 * Limit and offset come first, and criteria goes last as the features parameter; each is added
	 * only when it is non-null.
	 */
	public static String createGetCategoriesPublic(String criteria, String sort, Integer limit, Integer offset) {
		Uri.Builder builder = new Uri.Builder();
		builder
				.scheme(httpSecured)
				.authority(serverAddress)
				.appendPath(MOBILE)
				.appendPath(PUBLIC)
				.appendPath(CATEGORY)
				.appendPath(LIST);
		if (limit != null) {
			builder.appendQueryParameter(LIMIT, limit.toString());
		}
		if (offset != null) {
			builder.appendQueryParameter(OFFSET, offset.toString());
		}
		if (criteria != null) {
			builder.appendQueryParameter(FEATURES, criteria);
		}
		return builder.build().toString();
	}

	public static String createGetCountries(String token) {
		Uri.Builder builder = new Uri.Builder();
		builder
				.scheme(httpSecured)
				.authority(serverAddress)
				.appendPath(INFO)
				.appendPath(COUNTRY)
				.appendPath(LIST)
				.appendQueryParameter(ACCESS_TOKEN, token);
		return builder.build().toString();
	}

	public static String createGetLanguages(String token) {
		Uri.Builder builder = new Uri.Builder();
		builder
				.scheme(httpSecured)
				.authority(serverAddress)
				.appendPath(INFO)
				.appendPath(LOCALE)
				.appendPath(LIST)
				.appendQueryParameter(ACCESS_TOKEN, token);
		return builder.build().toString();
	}

	public static String createGetUserProfile(String token) {
		Uri.Builder builder = new Uri.Builder();
		builder
				.scheme(httpSecured)
				.authority(serverAddress)
				.appendPath(USER)
				.appendPath(PROFILE)
				.appendQueryParameter(ACCESS_TOKEN, token);
		return builder.build().toString();
	}

	public static String createAddGcmRegId(String token) {
		Uri.Builder builder = new Uri.Builder();
		builder
				.scheme(httpSecured)
				.authority(serverAddress)
				.appendPath(PUSH)
				.appendPath(TOKEN)
				.appendPath(ADD)
				.appendQueryParameter(ACCESS_TOKEN, token);
		return builder.build().toString();
	}

	/**
	 * Same path as the one-argument overload with the username added as an extra segment, so it
	 * addresses another user's profile.
	 */
	public static String createGetUserProfile(String username, String token) {
		Uri.Builder builder = new Uri.Builder();
		builder
				.scheme(httpSecured)
				.authority(serverAddress)
				.appendPath(USER)
				.appendPath(PROFILE)
				.appendPath(username)
				.appendQueryParameter(ACCESS_TOKEN, token);
		return builder.build().toString();
	}

	// The region path segment is appended only when given
	public static String createGetChatTicket(String token, String region) {
		Uri.Builder builder = new Uri.Builder();
		builder
				.scheme(httpSecured)
				.authority(serverAddress)
				.appendPath(CHAT)
				.appendPath(AUTH);
		// The region segment is skipped whenever Tools.isNullOrEmpty reports it as absent, which
		// leaves the URL as chat/auth.
		if (!Tools.isNullOrEmpty(region)) {
			builder.appendPath(region);
		}
		builder.appendQueryParameter(ACCESS_TOKEN, token);
		return builder.build().toString();
	}

	public static String createPublicPostFeedBack() {
		Uri.Builder builder = new Uri.Builder();
		builder
				.scheme(httpSecured)
				.authority(serverAddress)
				.appendPath(MOBILE)
				.appendPath(PUBLIC)
				.appendPath(SYSTEM)
				.appendPath(FEEDBACK);
		return builder.build().toString();
	}

	/**
	 * Returns the same URL as the profile GET; the caller chooses the HTTP method.
	 */
	public static String createPostUserProfile(String token) {
		return createGetUserProfile(token);
	}

	/**
	 * Uses the media host rather than serverAddress, so setMediaServerAddress controls where photo
	 * uploads go.
	 */
	public static String createPostUserPhoto(String token) {
		Uri.Builder builder = new Uri.Builder();
		builder
				.scheme(httpSecured)
				.authority(mediaServerAddress)
				.appendPath(USER)
				.appendPath(PROFILE)
				.appendPath(PHOTO)
				.appendPath(UPDATE)
				.appendQueryParameter(ACCESS_TOKEN, token);
		return builder.build().toString();
	}

	public static String createPostConnectWithTwitter(String token) {
		Uri.Builder builder = new Uri.Builder();
		builder
				.scheme(httpSecured)
				.authority(serverAddress)
				.appendPath(USER)
				.appendPath(SOCIAL)
				.appendPath(CONNECT)
				.appendPath(TWITTER)
				.appendQueryParameter(ACCESS_TOKEN, token);
		return builder.build().toString();
	}

	public static String createPostConnectWithFacebook(String token) {
		Uri.Builder builder = new Uri.Builder();
		builder
				.scheme(httpSecured)
				.authority(serverAddress)
				.appendPath(USER)
				.appendPath(SOCIAL)
				.appendPath(CONNECT)
				.appendPath(FACEBOOK)
				.appendQueryParameter(ACCESS_TOKEN, token);
		return builder.build().toString();
	}

	public static String createPostDisconnectFromTwitter(String token) {
		Uri.Builder builder = new Uri.Builder();
		builder
				.scheme(httpSecured)
				.authority(serverAddress)
				.appendPath(USER)
				.appendPath(SOCIAL)
				.appendPath(DISCONNECT)
				.appendPath(TWITTER)
				.appendQueryParameter(ACCESS_TOKEN, token);
		return builder.build().toString();
	}

	public static String createPostDisconnectFromFacebook(String token) {
		Uri.Builder builder = new Uri.Builder();
		builder
				.scheme(httpSecured)
				.authority(serverAddress)
				.appendPath(USER)
				.appendPath(SOCIAL)
				.appendPath(DISCONNECT)
				.appendPath(FACEBOOK)
				.appendQueryParameter(ACCESS_TOKEN, token);
		return builder.build().toString();
	}

	public static String createGetTimezones(String token) {
		Uri.Builder builder = new Uri.Builder();
		builder
				.scheme(httpSecured)
				.authority(serverAddress)
				.appendPath(INFO)
				.appendPath(TIMEZONE)
				.appendPath(LIST)
				.appendQueryParameter(ACCESS_TOKEN, token);
		return builder.build().toString();
	}

	/**
	 * Builds the token URL itself rather than through createCommonGetTokenUri, so client_id comes
	 * before client_secret here. A change to the shared token parameters must be repeated in this
	 * method. The Facebook token travels as social_service_token.
	 */
	public static String createLoginUserWithFacebook(String token, String ip, String userAgent) {
		Uri.Builder builder = new Uri.Builder();
		builder
				.scheme(ApplicationTv.getInstance().getString(R.string.server_https))
				.authority(ApplicationTv.getInstance().getString(R.string.auth_server))
				.appendPath(OAUTH)
				.appendPath(V2)
				.appendPath(TOKEN)
				.appendQueryParameter(CLIENT_ID_PARAM, clientIdValue)
				.appendQueryParameter(CLIENT_SECRET_PARAM, clientIdSecret)
				.appendQueryParameter(SERIVCE_TYPE_PARAM, SERIVCE_TYPE_PARAM_FB)
				.appendQueryParameter(GRANT_TYPE_PARAM, GRANT_TYPE_PARAM_SOCIAL)
				.appendQueryParameter(SERIVCE_TOKEN_PARAM, token);
		addStatInfo(builder, ip, userAgent);
		return builder.build().toString();
	}

	/**
	 * Appends user_browser before user_ip, and each is added only when Tools.isNullOrEmpty reports
	 * it present. With both absent the builder is returned unchanged.
	 */
	private static Uri.Builder addStatInfo(final Uri.Builder builder, String ip, String userAgent) {
		if (!Tools.isNullOrEmpty(userAgent)) {
			builder.appendQueryParameter(USER_AGENT, userAgent);
		}
		if (!Tools.isNullOrEmpty(ip)) {
			builder.appendQueryParameter(USER_IP, ip);
		}
		return builder;
	}

	public static String createPostRegistration(String token) {
		Uri.Builder builder = new Uri.Builder();
		builder
				.scheme(httpSecured)
				.authority(serverAddress)
				.appendPath(USER)
				.appendPath(REGISTRATION)
				.appendQueryParameter(ACCESS_TOKEN, token);
		return builder.build().toString();
	}

	public static String createPostFacebookRegistration(String token) {
		Uri.Builder builder = new Uri.Builder();
		builder
				.scheme(httpSecured)
				.authority(serverAddress)
				.appendPath(USER)
				.appendPath(SOCIAL)
				.appendPath(REGISTRATION)
				.appendPath(FACEBOOK)
				.appendQueryParameter(ACCESS_TOKEN, token);
		return builder.build().toString();
	}

	/**
	 * Authenticated video list; the token is added after the standard paging, sort and features
	 * parameters.
	 */
	public static String createGetAllVideos(String token, String criteria, SortOrder sort, Integer limit, Integer offset) {
		Uri.Builder builder = new Uri.Builder();
		builder
				.scheme(httpSecured)
				.authority(serverAddress)
				.appendPath(VIDEO)
				.appendPath(LIST);
		addStandartParamsWithLanguage(criteria, sort, limit, offset, builder);
		builder.appendQueryParameter(ACCESS_TOKEN, token);
		return builder.build().toString();
	}

	public static String createPublicGetAllVideos(String criteria, SortOrder sort, Integer limit, Integer offset) {
		Uri.Builder builder = new Uri.Builder();
		builder
				.scheme(httpSecured)
				.authority(serverAddress)
				.appendPath(MOBILE)
				.appendPath(PUBLIC)
				.appendPath(VIDEO)
				.appendPath(LIST);
		addStandartParamsWithLanguage(criteria, sort, limit, offset, builder);
		return builder.build().toString();
	}

	public static String createGetVideoById(String id) {
		Uri.Builder builder = new Uri.Builder();
		builder
				.scheme(httpSecured)
				.authority(serverAddress)
				.appendPath(MOBILE)
				.appendPath(PUBLIC)
				.appendPath(VIDEO)
				.appendPath(id);
		return builder.build().toString();
	}

	public static String createGetChannelLiveStream(String channel) {
		Uri.Builder builder = new Uri.Builder();
		builder
				.scheme(httpSecured)
				.authority(serverAddress)
				.appendPath(MOBILE)
				.appendPath(PUBLIC)
				.appendPath(CHANNEL)
				.appendPath(channel)
				.appendPath(STREAM_VIDEO);
		return builder.build().toString();
	}

	/**
	 * The user argument becomes the channel path segment between channel and video/list.
	 */
	public static String createGetChannelVideos(String features, SortOrder sort, Integer limit, Integer offset, String user) {
		Uri.Builder builder = new Uri.Builder();
		builder
				.scheme(httpSecured)
				.authority(serverAddress)
				.appendPath(MOBILE)
				.appendPath(PUBLIC)
				.appendPath(CHANNEL)
				.appendPath(user)
				.appendPath(VIDEO)
				.appendPath(LIST);
		addStandartParamsWithLanguage(features, sort, limit, offset, builder);
		return builder.build().toString();
	}

	/**
	 * Same parameter handling as createGetChannels, on the channel/popular/list path.
	 */
	public static String createGetPopularChannels(String token, String criteria, SortOrder sort, Integer limit, Integer offset) {
		Uri.Builder builder = new Uri.Builder();
		builder
				.scheme(httpSecured)
				.authority(serverAddress)
				.appendPath(CHANNEL)
				.appendPath(POPULAR)
				.appendPath(LIST);
		addStandartParamsWithLanguage(criteria, sort, limit, offset, builder);
		builder.appendQueryParameter(ACCESS_TOKEN, token);
		return builder.build().toString();
	}

	public static String createGetBroadcastChannels(String criteria, SortOrder sort, Integer limit, Integer offset) {
		Uri.Builder builder = new Uri.Builder();
		builder
				.scheme(httpSecured)
				.authority(serverAddress)
				.appendPath(MOBILE)
				.appendPath(PUBLIC)
				.appendPath(CHANNEL)
				.appendPath(BROADCAST)
				.appendPath(LIST);
		addStandartParamsWithLanguage(criteria, sort, limit, offset, builder);
		return builder.build().toString();
	}

	public static String createGetCarouselChannels(String criteria, SortOrder sort, Integer limit, Integer offset) {
		Uri.Builder builder = new Uri.Builder();
		builder
				.scheme(httpSecured)
				.authority(serverAddress)
				.appendPath(MOBILE)
				.appendPath(PUBLIC)
				.appendPath(LAYOUT)
				.appendPath(CAROUSEL)
				.appendPath(LIST);
		addStandartParamsWithLanguage(criteria, sort, limit, offset, builder);
		return builder.build().toString();
	}

	/**
	 * Adds limit, offset, orderBy and features in that order, each only when non-null. A sort on
	 * createdAt with direction DESC and no extra orders becomes orderBy={"createdAt":"DESC"},
	 * which Uri.Builder percent-encodes.
	 */
	protected static void addStandartParamsWithLanguage(final String criteria, final SortOrder sort, final Integer limit, final Integer offset, final Uri.Builder builder) {
		if (limit != null) {
			builder.appendQueryParameter(LIMIT, limit.toString());
		}
		if (offset != null) {
			builder.appendQueryParameter(OFFSET, offset.toString());
		}
		if (sort != null) {
			builder.appendQueryParameter(ORDER, makeOrderString(sort));
		}
		if (criteria != null) {
			builder.appendQueryParameter(FEATURES, criteria);
		}
	}

	/**
	 * Same path as createGetAllVideos but with no access_token parameter.
	 */
	public static String createGetRecentlyVideos(final String criteria, final SortOrder sortOrder, Integer limit, Integer offset) {
		Uri.Builder builder = new Uri.Builder();
		builder
				.scheme(httpSecured)
				.authority(serverAddress)
				.appendPath(VIDEO)
				.appendPath(LIST);
		addStandartParamsWithLanguage(criteria, sortOrder, limit, offset, builder);
		return builder.build().toString();
	}

	public static String createGetPopularVideos(final String token, final String criteria, SortOrder sort, final Integer limit, final Integer offset, String minDate) {
		Uri.Builder builder = new Uri.Builder();
		builder
				.scheme(httpSecured)
				.authority(serverAddress)
				.appendPath(MOBILE)
				.appendPath(PUBLIC)
				.appendPath(VIDEO)
				.appendPath(POPULAR)
				.appendPath(LIST);
		addStandartParamsWithLanguage(criteria, sort, limit, offset, builder);
		// mindate comes after the standard parameters and is passed through as the caller
		// formatted it.
		if (minDate != null) {
			builder.appendQueryParameter(MIN_DATE, minDate);
		}
		return builder.build().toString();
	}

	/**
	 * News URLs use plain http on the news host. json and status are always set, while count and
	 * page are added only when non-null.
	 */
	public static String createNewsURL(final Integer count, final Integer page) {
		Uri.Builder builder = new Uri.Builder();
		builder
				.scheme(HTTP)
				.authority(newsServerAddress)
				.appendPath(NEWS_API)
				.appendPath(NEWS_LATEST);
		builder.appendQueryParameter(JSON, GET_NEWS_POSTS);
		builder.appendQueryParameter(STATUS, PUBLISH);
		if (count != null) {
			builder.appendQueryParameter(COUNT, count.toString());
		}
		if (page != null) {
			builder.appendQueryParameter(PAGE, page.toString());
		}
		return builder.build().toString();
	}

	/**
	 * Each web page URL below is the web host plus one fixed segment, built by createMobileWebURL.
	 */
	public static String createAdvertiseUrl() {
		return createMobileWebURL(ADVERTISE);
	}

	public static String createPartnerUrl() {
		return createMobileWebURL(PARTNER);
	}

	public static String createFaqUrl() {
		return createMobileWebURL(FAQ);
	}

	public static String createCompanyProfileUrl() {
		return createMobileWebURL(COMPANY_PROFILE);
	}

	public static String createContactUsUrl() {
		return createMobileWebURL(CONTACT_US);
	}

	public static String createTermsUrl() {
		return createMobileWebURL(TERMS);
	}

	public static String createPolicyUrl() {
		return createMobileWebURL(POLICY);
	}

	private static String createMobileWebURL(String path) {
		Uri.Builder builder = new Uri.Builder();
		builder
				.scheme(HTTP)
				.authority(webServerAddress)
				.appendPath(path);
		return builder.build().toString();
	}

	/**
	 * Segment order matters: the user name comes before the channel name after is-follower.
	 */
	public static String createGetIsFollow(String userName, String channelName) {
		Uri.Builder builder = new Uri.Builder();
		builder
				.scheme(httpSecured)
				.authority(serverAddress)
				.appendPath(PUBLIC)
				.appendPath(USER)
				.appendPath(IS_FOLLOWER)
				.appendPath(userName)
				.appendPath(channelName);
		return builder.build().toString();
	}

	public static String createGetChannelInfo(String channelName) {
		Uri.Builder builder = new Uri.Builder();
		builder
				.scheme(httpSecured)
				.authority(serverAddress)
				.appendPath(MOBILE)
				.appendPath(PUBLIC)
				.appendPath(CHANNEL)
				.appendPath(channelName)
				.appendPath(INFO);
		return builder.build().toString();
	}

	/**
	 * Follow and unfollow URLs differ only in the add or remove segment; both require the access
	 * token.
	 */
	public static String createAddFollow(String token, String channelName) {
		Uri.Builder builder = new Uri.Builder();
		builder
				.scheme(httpSecured)
				.authority(serverAddress)
				.appendPath(USER)
				.appendPath(ADD)
				.appendPath(FOLLOW)
				.appendPath(channelName);
		builder.appendQueryParameter(ACCESS_TOKEN, token);
		return builder.build().toString();
	}

	public static String createRemoveFollow(String token, String channelName) {
		Uri.Builder builder = new Uri.Builder();
		builder
				.scheme(httpSecured)
				.authority(serverAddress)
				.appendPath(USER)
				.appendPath(REMOVE)
				.appendPath(FOLLOW)
				.appendPath(channelName);
		builder.appendQueryParameter(ACCESS_TOKEN, token);
		return builder.build().toString();
	}

	/**
	 * q is appended first, then limit and offset when non-null. The criteria and order arguments
	 * are not read here or in the three search builders that follow.
	 */
	public static String createSearchAllVideosPublic(final String searchString, final String criteria, final String order, final Integer limit, final Integer offset) {
		Uri.Builder builder = new Uri.Builder();
		builder
				.scheme(httpSecured)
				.authority(serverAddress)
				.appendPath(MOBILE)
				.appendPath(PUBLIC)
				.appendPath(SEARCH)
				.appendPath(VIDEO)
				.appendQueryParameter(SEARCH_KEYWORD, searchString);
		if (limit != null) {
			builder.appendQueryParameter(LIMIT, limit.toString());
		}
		if (offset != null) {
			builder.appendQueryParameter(OFFSET, offset.toString());
		}
		return builder.build().toString();
	}

	public static String createSearchAllCategoriesPublic(final String searchString, final String criteria, final String order, final Integer limit, final Integer offset) {
		Uri.Builder builder = new Uri.Builder();
		builder
				.scheme(httpSecured)
				.authority(serverAddress)
				.appendPath(MOBILE)
				.appendPath(PUBLIC)
				.appendPath(SEARCH)
				.appendPath(CATEGORY)
				.appendQueryParameter(SEARCH_KEYWORD, searchString);
		if (limit != null) {
			builder.appendQueryParameter(LIMIT, limit.toString());
		}
		if (offset != null) {
			builder.appendQueryParameter(OFFSET, offset.toString());
		}
		return builder.build().toString();
	}

	public static String createSearchAllChannelsPublic(final String searchString, final String criteria, final String order, final Integer limit, final Integer offset) {
		Uri.Builder builder = new Uri.Builder();
		builder
				.scheme(httpSecured)
				.authority(serverAddress)
				.appendPath(MOBILE)
				.appendPath(PUBLIC)
				.appendPath(SEARCH)
				.appendPath(CHANNEL)
				.appendQueryParameter(SEARCH_KEYWORD, searchString);
		if (limit != null) {
			builder.appendQueryParameter(LIMIT, limit.toString());
		}
		if (offset != null) {
			builder.appendQueryParameter(OFFSET, offset.toString());
		}
		return builder.build().toString();
	}

	/**
	 * Profile search sits directly under search, with no mobile/public prefix, unlike the other
	 * searches.
	 */
	public static String createSearchAllProfiles(final String searchString, final String criteria, final String order, final Integer limit, final Integer offset) {
		Uri.Builder builder = new Uri.Builder();
		builder
				.scheme(httpSecured)
				.authority(serverAddress)
				.appendPath(SEARCH)
				.appendPath(PROFILE)
				.appendQueryParameter(SEARCH_KEYWORD, searchString);
		if (limit != null) {
			builder.appendQueryParameter(LIMIT, limit.toString());
		}
		if (offset != null) {
			builder.appendQueryParameter(OFFSET, offset.toString());
		}
		return builder.build().toString();
	}

	/**
	 * The primary field goes in first, then each additional order in list order, and the
	 * LinkedHashMap keeps that order. A field that repeats replaces its direction but keeps its
	 * first position, so createdAt DESC with extras [title ASC, createdAt ASC] gives
	 * {"createdAt":"ASC","title":"ASC"}.
	 */
	private static String makeOrderString(final SortOrder sort) {
		LinkedHashMap<String, String> keys = new LinkedHashMap<>();
		keys.put(sort.getSortField(), sort.getSortDirection());
		if (!Tools.isNullOrEmpty(sort.getAdditional())) {
			for (SortOrder sortOrder : sort.getAdditional()) {
				keys.put(sortOrder.getSortField(), sortOrder.getSortDirection());
			}
		}
		String result = makeJSONOrderedString(keys);
		return result;
	}

	/**
	 * A JSONException is turned into an unchecked exception. Name "bob" gives
	 * {"eq":{"user.username":"bob"}}.
	 */
	public static String createUsernameCreteria(final String userName) {
		try {
			return getCriteriaBuilder().putEqValue(USER_USERNAME, userName).build();
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Form-style encoding: a space becomes "+" rather than %20. UTF-8 support is guaranteed by
	 * Java, so the catch is not expected to run.
	 */
	public static String urlEncode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	// Writes the map as a JSON object string, keeping the insertion order of the keys
	private static String makeJSONOrderedString(LinkedHashMap<String, String> ordering) {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		// A null or empty map both produce "{}".
		if (ordering != null) {
			Set<String> keys = ordering.keySet();
			int cnt = 0;
			for (String key : keys) {
				// cnt puts a comma before every entry except the first; two entries give
				// {"a":"x","b":"y"}. A null value is written as the quoted text "null", because
				// StringBuilder appends null as that word.
				if (cnt++ > 0) {
					sb.append(",");
				}
				sb
						.append("\"").append(key).append("\"").append(":")
						.append("\"").append(ordering.get(key)).append("\"");
			}
		}
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Keeps one JSONObject per operator and nests them under eq, neq and gte in build. For
	 * example, putEqValue("channel.isLive", true) then putNeValue("video.status", 0) builds
	 * {"eq":{"channel.isLive":true},"neq":{"video.status":0}}.
	 */
	public static class CriteriaBuilder {
		/**
		 * A HashMap, so the order of operator groups in the output is not fixed.
		 */
		private final HashMap<String, JSONObject> criterias = new HashMap<>();

		private CriteriaBuilder() {
		}

		/**
		 * A second put for the same key under one operator replaces the earlier value, following
		 * JSONObject.put.
		 */
		public CriteriaBuilder putEqValue(String key, String value) throws JSONException {
			checkForEq();
			criterias.get(EQ).put(key, value);
			return this;
		}

		public CriteriaBuilder putNeValue(String key, String value) throws JSONException {
			checkForNe();
			criterias.get(NE).put(key, value);
			return this;
		}

		/**
		 * The int and boolean overloads store typed JSON values, so 5 is written as 5 and not "5".
		 */
		public CriteriaBuilder putNeValue(String key, int value) throws JSONException {
			checkForNe();
			criterias.get(NE).put(key, value);
			return this;
		}

		public CriteriaBuilder putGteValue(String key, String value) throws JSONException {
			checkForGte();
			criterias.get(GTE).put(key, value);
			return this;
		}

		public CriteriaBuilder putEqValue(String key, int value) throws JSONException {
			checkForEq();
			criterias.get(EQ).put(key, value);
			return this;
		}

		public CriteriaBuilder putEqValue(String key, boolean value) throws JSONException {
			checkForEq();
			criterias.get(EQ).put(key, value);
			return this;
		}

		/**
		 * Builds a fresh JSONObject on each call, so the builder can still take values afterwards;
		 * with no puts the result is "{}".
		 */
		public String build() throws JSONException {
			JSONObject result = new JSONObject();
			Set<String> keys = criterias.keySet();
			for (String key : keys) {
				result.put(key, criterias.get(key));
			}
			return result.toString();
		}

		/**
		 * Creates the eq group the first time it is needed, so build only emits operators that
		 * received at least one value.
		 */
		private void checkForEq() {
			if (!criterias.containsKey(EQ)) {
				criterias.put(EQ, new JSONObject());
			}
		}

		private void checkForNe() {
			if (!criterias.containsKey(NE)) {
				criterias.put(NE, new JSONObject());
			}
		}

		private void checkForGte() {
			if (!criterias.containsKey(GTE)) {
				criterias.put(GTE, new JSONObject());
			}
		}
	}

	/**
	 * The profile's username becomes a single path segment on the web host over plain http;
	 * userProfile and its user must be non-null.
	 */
	public static String createUserWebLink(UserProfileDTO userProfile) {
		Uri.Builder builder = new Uri.Builder();
		builder
				.scheme(HTTP)
				.authority(webServerAddress)
				.appendPath(userProfile.getUser().getUsername());
		return builder.build().toString();
	}

	public static String getServerAddress() {
		return serverAddress;
	}

	/**
	 * The new address applies to URLs built after this call; strings already returned keep the old
	 * host.
	 */
	public static void setServerAddress(final String serverAddress) {
		URIBuildHelper.serverAddress = serverAddress;
	}

	public static String getWebServerAddress() {
		return webServerAddress;
	}

	public static void setWebServerAddress(final String webServerAddress) {
		URIBuildHelper.webServerAddress = webServerAddress;
	}

	public static String getMediaServerAddress() {
		return mediaServerAddress;
	}

	public static void setMediaServerAddress(final String mediaServerAddress) {
		URIBuildHelper.mediaServerAddress = mediaServerAddress;
	}

	public static String getNewsServerAddress() {
		return newsServerAddress;
	}

	public static void setNewsServerAddress(final String newsServerAddress) {
		URIBuildHelper.newsServerAddress = newsServerAddress;
	}

	public static String getClientIdValue() {
		return clientIdValue;
	}

	public static void setClientIdValue(final String clientIdValue) {
		URIBuildHelper.clientIdValue = clientIdValue;
	}

	public static String getClientIdSecret() {
		return clientIdSecret;
	}

	/**
	 * The new secret is read by the next token URL; createCommonGetTokenUri and
	 * createLoginUserWithFacebook both read this field on each call.
	 */
	public static void setClientIdSecret(final String clientIdSecret) {
		URIBuildHelper.clientIdSecret = clientIdSecret;
	}

	public static String getHttpSecured() {
		return httpSecured;
	}

	/**
	 * Changing the scheme affects every builder that reads httpSecured, but not the token URLs,
	 * which take their scheme from resources.
	 */
	public static void setHttpSecured(final String httpSecured) {
		URIBuildHelper.httpSecured = httpSecured;
	}
}
