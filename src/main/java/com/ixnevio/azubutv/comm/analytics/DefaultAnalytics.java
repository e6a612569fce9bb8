/*
 * Reports app usage to two Google Analytics trackers and to Flurry at once. Each log method builds
 * one GA hit, which GaTrackers fans out to both trackers, and one Flurry event whose parameters
 * come from an ArgMap. The user ID comes from UserProfileManager: the constructor reads the
 * current profile and then registers for profile change events, and onEvent rereads it.
 * informUserLoggedIn sets a flag so that the next profile with a user emits exactly one
 * login-success event.
 */
package com.ixnevio.azubutv.comm.analytics;

import android.content.Context;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.comm.backend.events.profile.UserProfileChangedEvent;
import com.ixnevio.azubutv.comm.backend.profile.UserProfileManager;
import com.ixnevio.azubutv.dto.CategoryDTO;
import com.ixnevio.azubutv.dto.UserProfileDTO;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class DefaultAnalytics implements Analytics {

	public static final String TAG = DefaultAnalytics.class.getSimpleName();

	/**
	 * GA event categories; Flurry uses the same strings as event names.
	 */
	private static class CAT {
		public static final String SCREEN = "screen";
		public static final String VIDEO = "video";
		public static final String CHANNEL = "channel";
		public static final String GAME = "game";
		public static final String USER = "user";
	}

	/**
	 * ACT is the Flurry parameter key under which the other action strings are stored as values,
	 * e.g. action=play.
	 */
	private static class ACTION {
		private static final String ACT = "action";
		public static final String PLAY = "play";
		public static final String VIEW = "view";
		public static final String FOLLOW = "follow";
		public static final String UNFOLLOW = "unfollow";
		public static final String LOGIN = "login";
		public static final String LOGOUT = "logout";
		public static final String PROFILE = "profile";
		public static final String PROFILE_MY = "profile-my";
		public static final String REGISTRATION_SENT = "registration-sent-email";
		public static final String REGISTRATION_ERROR = "registration-error";
		public static final String PROFILE_EDIT = "profile-edit";
	}

	private static class STATE {
		public static final String SUCCESS = "success";
		public static final String ERROR = "error";
	}

	private static final String NAME = "name";
	private static final String LABEL = "label";

	/**
	 * Holds both trackers, so every set and send below reaches both GA properties.
	 */
	private final GaTrackers ga = new GaTrackers();
	private final GoogleAnalytics googleAnalytics;
	private final Context context;
	private final UserProfileManager profileManager;
	private String activeScreenCode;
	/**
	 * Set by informUserLoggedIn and cleared by profileLoaded after it logs the login, so one login
	 * yields one event.
	 */
	private boolean justLoggedIn;
	private String userName;

	// ======================================================================

	public DefaultAnalytics(Context context, UserProfileManager profileManager) {
		this.context = context;
		this.profileManager = profileManager;
		googleAnalytics = GoogleAnalytics.getInstance(context);
		// GA batches hits and dispatches them every 1800 seconds (30 minutes).
		googleAnalytics.setLocalDispatchPeriod(1800);
		Tracker t1 =  googleAnalytics.newTracker(context.getString(R.string.ga_trackingId1));
		Tracker t2 =  googleAnalytics.newTracker(context.getString(R.string.ga_trackingId2));
		ga.add(t1);
		ga.add(t2);
		// This applies only to trackers already added, so it must follow both add calls.
		ga.enableAdvertisingIdCollection(true);

		// Don't use Flurry to get crash reports
		FlurryAgent.setCaptureUncaughtExceptions(false);
		FlurryAgent.setLogEnabled(false);
		FlurryAgent.init(context, context.getString(R.string.flurry_api_key));

		// justLoggedIn is still false here, so this only sets or clears the user ID and logs no
		// login.
		profileLoaded(profileManager.get());

		Log.d(TAG, "initialized");

		profileManager.getEventBus().register(this);
	}

	// ======================================================================

	@Override
	public void setScreen(String screenCode) {
		// Sets the name for later hits without sending a screen view.
		ga.setScreenName(screenCode);
	}

	@Override
	public void logScreen(String screenCode) {
		// Records the screen in activeScreenCode, then sends a GA screen view under that name, a
		// Flurry screen event with the name and a Flurry page view.
		activeScreenCode = screenCode;
		ga.setScreenName(screenCode);
		ga.send(new HitBuilders.ScreenViewBuilder().build());
		FlurryAgent.logEvent(CAT.SCREEN, new ArgMap().add(NAME, screenCode));
		FlurryAgent.onPageView();
	}

	// ======================================================================

	@Override
	public void logPlayVideo(VideoDTO targetVideoObj) {
		if (targetVideoObj != null) {
			// A null video is skipped without any event; the label comes from makeVideoId.
			ga.send(new HitBuilders.EventBuilder().setCategory(CAT.VIDEO).setAction(ACTION.PLAY).setLabel(makeVideoId(targetVideoObj)).build());
			FlurryAgent.logEvent(CAT.VIDEO,
					new ArgMap().add(ACTION.ACT, ACTION.PLAY).add(LABEL, makeVideoId(targetVideoObj))
			);
		}
	}

	@Override
	public void logSelectGame(CategoryDTO obj) {
		if (obj != null) {
			ga.send(new HitBuilders.EventBuilder().setCategory(CAT.GAME).setAction(ACTION.VIEW).setLabel(makeGameId(obj)).build());
			FlurryAgent.logEvent(CAT.GAME,
					new ArgMap().add(ACTION.ACT, ACTION.VIEW).add(LABEL, makeGameId(obj))
			);
		}
	}

	/**
	 * Builds the label as bracketed ID plus title, e.g. ID 42 and title "Finals" give "[42]
	 * Finals".
	 */
	private String makeVideoId(final VideoDTO targetVideoObj) {
		return "[" + targetVideoObj.getId() + "] " + targetVideoObj.getTitle();
	}

	/**
	 * Builds the same pattern from the category's ID and name, e.g. "[7] Chess".
	 */
	private String makeGameId(final CategoryDTO targetVideoObj) {
		return "[" + targetVideoObj.getId() + "] " + targetVideoObj.getName();
	}

	@Override
	public void logViewChannel(String channelName) {
		// Null or empty channel names send nothing; the follow and unfollow methods below use the
		// same guard.
		if (!Tools.isNullOrEmpty(channelName)) {
			ga.send(new HitBuilders.EventBuilder().setCategory(CAT.CHANNEL).setAction(ACTION.VIEW).setLabel(channelName).build());
			FlurryAgent.logEvent(CAT.CHANNEL,
					new ArgMap().add(ACTION.ACT, ACTION.VIEW).add(LABEL, channelName)
			);
		}
	}

	@Override
	public void logFollowChannel(String channelName) {
		if (!Tools.isNullOrEmpty(channelName)) {
			ga.send(new HitBuilders.EventBuilder().setCategory(CAT.CHANNEL).setAction(ACTION.FOLLOW).setLabel(channelName).build());
			FlurryAgent.logEvent(CAT.CHANNEL,
					new ArgMap().add(ACTION.ACT, ACTION.FOLLOW).add(LABEL, channelName)
			);
		}
	}

	@Override
	public void logUnfollowChannel(String channelName) {
		if (!Tools.isNullOrEmpty(channelName)) {
			ga.send(new HitBuilders.EventBuilder().setCategory(CAT.CHANNEL).setAction(ACTION.UNFOLLOW).setLabel(channelName).build());
			FlurryAgent.logEvent(CAT.CHANNEL,
					new ArgMap().add(ACTION.ACT, ACTION.UNFOLLOW).add(LABEL, channelName)
			);
		}
	}

	// ======================================================================

	@Override
	public void logLoginError() {
		ga.send(new HitBuilders.EventBuilder().setCategory(CAT.USER).setAction(ACTION.LOGIN).setLabel(STATE.ERROR).build());
		FlurryAgent.logEvent(CAT.USER,
				new ArgMap().add(ACTION.ACT, ACTION.LOGIN).add(LABEL, STATE.ERROR)
		);
	}

	@Override
	public void logLogout() {
		// Logout, registration and own-profile events carry no label in GA and no label parameter
		// in Flurry.
		ga.send(new HitBuilders.EventBuilder().setCategory(CAT.USER).setAction(ACTION.LOGOUT).build());
		FlurryAgent.logEvent(CAT.USER,
				new ArgMap().add(ACTION.ACT, ACTION.LOGOUT)
		);
	}

	@Override
	public void logRegistrationSent() {
		ga.send(new HitBuilders.EventBuilder().setCategory(CAT.USER).setAction(ACTION.REGISTRATION_SENT).build());
		FlurryAgent.logEvent(CAT.USER,
				new ArgMap().add(ACTION.ACT, ACTION.REGISTRATION_SENT)
		);
	}

	@Override
	public void logRegistrationError() {
		ga.send(new HitBuilders.EventBuilder().setCategory(CAT.USER).setAction(ACTION.REGISTRATION_ERROR).build());
		FlurryAgent.logEvent(CAT.USER,
				new ArgMap().add(ACTION.ACT, ACTION.REGISTRATION_ERROR)
		);
	}

	@Override
	public void logProfile() {
		ga.send(new HitBuilders.EventBuilder().setCategory(CAT.USER).setAction(ACTION.PROFILE_MY).build());
		FlurryAgent.logEvent(CAT.USER,
				new ArgMap().add(ACTION.ACT, ACTION.PROFILE_MY)
		);
	}

	@Override
	public void logProfileEdit() {
		ga.send(new HitBuilders.EventBuilder().setCategory(CAT.USER).setAction(ACTION.PROFILE_EDIT).build());
		FlurryAgent.logEvent(CAT.USER,
				new ArgMap().add(ACTION.ACT, ACTION.PROFILE_EDIT)
		);
	}

	@Override
	public void logProfile(String username) {
		// Unlike the other user events, this one passes username without a null or empty check.
		ga.send(new HitBuilders.EventBuilder().setCategory(CAT.USER).setAction(ACTION.PROFILE).setLabel(username).build());
		FlurryAgent.logEvent(CAT.USER,
				new ArgMap().add(ACTION.ACT, ACTION.PROFILE).add(LABEL, username)
		);
	}

	@Override
	public void informUserLoggedIn() {
		justLoggedIn = true;
	}

	@Deprecated
	@Override
	public void logLoginUser(String username) {
		setUserName(username);
		logLoginUser();
	}

	private void logLoginUser() {
		ga.send(new HitBuilders.EventBuilder().setCategory(CAT.USER).setAction(ACTION.LOGIN).setLabel(STATE.SUCCESS).build());
		FlurryAgent.logEvent(CAT.USER,
				new ArgMap().add(ACTION.ACT, ACTION.LOGIN).add(LABEL, STATE.SUCCESS)
		);
	}

	// / ======================================================================

	public void onEvent(UserProfileChangedEvent event) {
		profileLoaded(profileManager.get());
	}

	/**
	 * With a profile that has a user, the user ID is set to its username and a pending login is
	 * logged once; with a null profile or user, the user ID is cleared. For example,
	 * informUserLoggedIn followed by a profile for "sam" sets uid "sam" and sends one
	 * login-success event.
	 */
	private void profileLoaded(UserProfileDTO profile) {
		if (profile != null && profile.getUser() != null) {
			setUserName(profile.getUser().getUsername());
			if (justLoggedIn) {
				logLoginUser();
				justLoggedIn = false;
			}
		} else {
			setUserName(null);
		}
	}

	@Override
	public void setUserName(String userName) {
		this.userName = userName;
		// "&uid" is the GA user ID field; it is set to null when no profile user exists.
		ga.set("&uid", userName);
	}
}
