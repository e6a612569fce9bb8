/*
 * Fills the views of one carousel item from a VideoListItemModel. The item's label (LIVE, OFFLINE
 * or VOD) picks which counter gets text and which counter views are shown. Other methods set the
 * title, user, category, creation date and duration text, load the content and profile images, and
 * size the profile image from a layout helper. All methods share one static context, used for
 * colors and date formatting. setBannersText and switchBanners are static; every other method
 * needs an instance.
 */
package com.ixnevio.azubutv.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.comm.ImageViewLoader;
import com.ixnevio.azubutv.dto.CategoryDTO;
import com.ixnevio.azubutv.dto.UserDTO;
import com.ixnevio.azubutv.dto.UserProfileDTO;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.dto.VideoListItemModel;
import com.ixnevio.azubutv.global.ActiveLanguage;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channels.ChannelListLayoutHelper;
import com.ixnevio.azubutv.screens.videos.VideoLayoutHelper;

import java.util.Date;

import net.danlew.android.joda.DateUtils;

import org.joda.time.DateTime;

public class CountersViewCarouselPresenter {

	String TAG = CountersViewCarouselPresenter.class.getSimpleName();
	/**
	 * Read once when the class is loaded, so Container must already hold its context by then, and
	 * later changes to it are not seen here.
	 */
	private static Context context = Container.getInstance().getContext();
	
	// Set up the counters according to Content type
	public static void setBannersText(VideoListItemModel item, TextView ccu, TextView views, TextView followers) {
		// Labels other than these three leave the ccu and views text unchanged.
		switch (item.getLabel()) {
		case LIVE:
			ccu.setText(Tools.format(item.getViewCount()));
			break;
		case OFFLINE:
			// OFFLINE shows the VOD view count, not the item's own view count.
			views.setText(Tools.format(item.getVodsViewCount()));
			break;
		case VOD:
			views.setText(Tools.format(item.getViewCount()));
			break;
		}
		// Set for every label, including VOD, where switchBanners hides the followers view.
		followers.setText(Tools.format(item.getFollowersCount()));
	}

	/**
	 * Each case sets all six views, so a view set up earlier for another label is fully reset. For
	 * example, LIVE shows ccu and followers and hides views.
	 */
	public static void switchBanners(VideoListItemModel item, TextView ccu, TextView views, 
									 TextView followers, View layout_followers, View layout_views, View layout_ccu) {
		switch (item.getLabel()) {
		case LIVE:
			followers.setVisibility(View.VISIBLE);
			ccu.setVisibility(View.VISIBLE);
			views.setVisibility(View.GONE);
			
			layout_ccu.setVisibility(View.VISIBLE);
			layout_followers.setVisibility(View.VISIBLE);
			layout_views.setVisibility(View.GONE);
			break;
		case OFFLINE:
			followers.setVisibility(View.VISIBLE);
			ccu.setVisibility(View.GONE);
			views.setVisibility(View.VISIBLE);
			
			layout_followers.setVisibility(View.VISIBLE);
			layout_ccu.setVisibility(View.GONE);
			layout_views.setVisibility(View.VISIBLE);
			break;
		case VOD:
			followers.setVisibility(View.GONE);
			ccu.setVisibility(View.GONE);
			views.setVisibility(View.VISIBLE);
			
			layout_followers.setVisibility(View.GONE);
			layout_ccu.setVisibility(View.GONE);
			layout_views.setVisibility(View.VISIBLE);
			break;
		}
	}

	public void setUpInfo(VideoListItemModel item, TextView profile_name, TextView broadcaster_category, TextView broadcaster_name) {
		UserDTO user = item.getUser();
		// With no user, every view keeps its old text. A null category leaves the category text
		// unchanged.
		if (user != null) {
			StringBuilder sb = new StringBuilder();
			profile_name.setText(item.getTitle());
			profile_name.setTextColor(ContextCompat.getColor(context, R.color.ixnevio_gray));

			sb.append(user.getUsername());
			CategoryDTO category = item.getCategory();
			if (category != null) {
				broadcaster_category.setText(category.getName());
			}
			broadcaster_name.setText(sb.toString());
		}
	}

	public void showCreationDateAndDuration(VideoDTO videoModel, TextView time_date) {
		// Format the creation date according to the active language
		Date dateCreation = videoModel.getCreated();
		long millisec = dateCreation.getTime() * 1000;

		int form;
		ActiveLanguage lang = Container.getInstance().getActiveLanguage();
		switch (lang) {
		case EN:
		case KO:
		case PT:
		case ZH_CN:
		case ZH_TW:
		case VI:
			// 12-hour clock
			form = 64;
			break;
		case RU:
			// 24-hour clock
			form = 128;
			break;
		// Other languages add no extra flag, so only the show-time, show-date and show-year flags
		// apply.
		default:
			form = 0;
		}
		DateTime dt = new DateTime(millisec);
		// show time, date and year
		int flags = form | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;

		// Plain replace changes every occurrence, so a text like "yesterday, 3:05 PM" becomes
		// "Yesterday, 3:05 pm".
		String result_time = DateUtils.getRelativeTimeSpanString(context, dt, flags).toString().replace("AM", "am").replace(
				"PM", "pm").replace("yesterday", "Yesterday");

		Log.d(TAG, "joda time = " + result_time);
		int duration = videoModel.getDuration(); // milliseconds
		String dur = TimeTools.convertMilliesToDurationString(duration);
		// The date and the duration are joined with " | ".
		String s = result_time + " | " + dur;
		time_date.setText("" + s);
		time_date.setVisibility(View.VISIBLE);
		time_date.setTextColor(ContextCompat.getColor(context, R.color.ixnevio_blue));
	}
	
	
	public void initContentImage(VideoListItemModel item, ImageViewLoader contentImgLoader, ImageView contentImg) {
		// The new loader is bound to contentImg. Reassigning the parameter does not reach the
		// caller, whose loader reference stays as it was.
		contentImgLoader = new ImageViewLoader(contentImg);
		contentImgLoader.loadImage(item.getThumbnailPath());
	}
	public void prepareProfileImageViewForChannel(ImageView profileImageView, ChannelListLayoutHelper layoutHelper) {
		// The cast needs the view's layout params to be LinearLayout params. Width and height both
		// come from getProfileImgHeight, which makes the view square.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) profileImageView.getLayoutParams();
		lp.width = layoutHelper.getProfileImgHeight();
		lp.height = layoutHelper.getProfileImgHeight();

		int margin = layoutHelper.getProfileCarouselMarginByTextSize();
		lp.setMargins(margin, margin, margin, margin);
	}

	public void prepareProfileImageViewForVideo(ImageView profileImageView, VideoLayoutHelper layoutHelper) {
		// Same sizing as the channel version, but the height and margin come from a
		// VideoLayoutHelper.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) profileImageView.getLayoutParams();
		lp.width = layoutHelper.getProfileImgHeight();
		lp.height = layoutHelper.getProfileImgHeight();

		int margin = layoutHelper.getProfileCarouselMarginByTextSize();
		lp.setMargins(margin, margin, margin, margin);
	}

	public void loadProfileImageView(VideoListItemModel item, ImageViewLoader profileImageLoader,  ImageView profileImageView) {
		UserDTO user = item.getUser();
		// The image loads only when both the user and the profile exist. Otherwise the view keeps
		// whatever it showed before.
		if (user != null) {
			UserProfileDTO profile = user.getProfile();
			if (profile != null) {
				profileImageLoader = new ImageViewLoader(profileImageView);
				profileImageLoader.loadImage(profile.getUrlPhotoSmall());
			}
		}
	}
}
