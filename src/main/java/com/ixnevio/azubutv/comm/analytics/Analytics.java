/*
 * Contract for app usage reporting, covering screen tracking, content events (video play, game
 * selection, channel view, follow and unfollow) and account events (login, logout, registration,
 * profile). DefaultAnalytics forwards each call to Google Analytics and Flurry, while
 * StubAnalytics ignores every call, so callers can use either. User identity reaches the reports
 * through setUserName or, in DefaultAnalytics, from profile change events.
 */
package com.ixnevio.azubutv.comm.analytics;

import com.ixnevio.azubutv.dto.CategoryDTO;
import com.ixnevio.azubutv.dto.VideoDTO;

public interface Analytics {

	/**
	 * In DefaultAnalytics this only sets the screen name that later hits carry; logScreen also
	 * records a screen view.
	 */
	public void setScreen(String screenName);

	public void logScreen(String screenName);

	// ======================================================================

	public void logPlayVideo(VideoDTO targetVideoObj);

	public void logSelectGame(CategoryDTO obj);

	public void logViewChannel(String channelName);

	public void logFollowChannel(String channelName);

	public void logUnfollowChannel(String channelName);

	// ======================================================================

	public void logLoginError();

	public void logLogout();

	public void logRegistrationSent();

	public void logRegistrationError();

	public void logProfile();

	public void logProfileEdit();

	public void logProfile(String username);

	/**
	 * Marks that a login just happened, so DefaultAnalytics logs one login success when the next
	 * profile with a user loads.
	 */
	public void informUserLoggedIn();

	@Deprecated
	public void logLoginUser(String username);

	public void setUserName(String userName);

	// ======================================================================

	static class SCREEN {
		public static final String HOME = "Home";
		public static final String GAMES = "Games";
		public static final String GAME_OVERVIEW = "Game Overview";
		public static final String CHANNEL = "Channel";
		public static final String CHANNELS = "Channels";
		public static final String GAME = "Game";
		public static final String SEARCH = "Search";
		public static final String SIGN_IN = "Sign in";
		public static final String SIGN_UP = "Join";
		public static final String VIDEOS = "Videos";
		public static final String NEWS = "News";
		public static final String PARTNER = "Partner";
		public static final String COMPANY_PROFILE = "Company Profile";
		public static final String FAQ = "FAQ";
		public static final String PRIVACY = "Privacy";
		public static final String TERMS = "Terms";
		public static final String ADVERTISE = "Advertise";
		public static final String CONTACT_US = "Contact Us";
		public static final String SETTINGS = "Settings";
	}
}
