/*
 * Analytics implementation in which every method has an empty body. It sets up no SDKs, keeps no
 * state and registers for no events, so it can replace DefaultAnalytics wherever reporting must do
 * nothing.
 */
package com.ixnevio.azubutv.comm.analytics;

import com.ixnevio.azubutv.dto.CategoryDTO;
import com.ixnevio.azubutv.dto.VideoDTO;

public class StubAnalytics implements Analytics {

	@Override
	public void setScreen(String screenName) {}

	@Override
	public void logScreen(String screenName) {}

	// ======================================================================

	@Override
	public void logPlayVideo(VideoDTO targetVideoObj) {}

	@Override
	public void logSelectGame(CategoryDTO obj) {}

	@Override
	public void logViewChannel(String channelName) {}

	@Override
	public void logFollowChannel(String channelName) {}

	@Override
	public void logUnfollowChannel(String channelName) {}

	@Override
	public void logLoginError() {}

	@Override
	public void logLogout() {}

	@Override
	public void logRegistrationError() {}

	@Override
	public void logRegistrationSent() {}

	@Override
	public void logProfile() {}

	@Override
	public void logProfileEdit() {}

	@Override
	public void logProfile(String username) {}

	/**
	 * No flag is kept, so a later profile load never produces a login event.
	 */
	@Override
	public void informUserLoggedIn() {}

	/**
	 * Also ignores the username, so no user ID is ever recorded.
	 */
	@Deprecated
	@Override
	public void logLoginUser(String username) {}

	@Override
	public void setUserName(String userName) {}
}
