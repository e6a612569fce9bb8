/*
 * Fragment that shows one channel as a carousel page. The channel is passed in through the
 * arguments bundle, and onCreateView inflates the page, reads the channel back and binds it.
 * Views, images, counters and text are set up only when a channel was found; otherwise the
 * inflated layout is returned unbound. Image loading, counter banners and channel info go through
 * a CountersViewCarouselPresenter, while sizes come from a ChannelListLayoutHelper and
 * LayoutHelper. A click on the page passes the channel to the listener given by setListener.
 */
package com.ixnevio.azubutv.screens.channels.View;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.comm.ImageViewLoader;
import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channels.ChannelListLayoutHelper;
import com.ixnevio.azubutv.screens.contentlists.item.ItemClickListener;
import com.ixnevio.azubutv.utils.CountersViewCarouselPresenter;
import com.ixnevio.azubutv.utils.LayoutHelper;
import com.ixnevio.azubutv.utils.StatusViewUtils;

public class ChannelCarouselFragment extends Fragment {

	/**
	 * One presenter per fragment carries out the image, banner and text binding steps.
	 */
	final CountersViewCarouselPresenter carouselPresenter = new CountersViewCarouselPresenter();

	private ChannelDTO model;

	private ProgressBar progress;
	private FrameLayout container;

	private ImageView contentImg;
	private ImageView profileImageView;

	private TextView statusMark;
	private View layout_followers;
	private View layout_views;
	private View layout_ccu;
	private TextView broadcaster_name;
	private TextView profile_name;
	private TextView broadcaster_category;

	private TextView followers;
	private TextView views;
	private TextView ccu;

	private ImageViewLoader contentImgLoader;
	private ImageViewLoader profileImageLoader;

	private ChannelListLayoutHelper layoutHelper;

	/**
	 * Builds the fragment through Fragment.instantiate and stores the channel under the
	 * channel_item key, where initArguments reads it back; the framework keeps arguments when it
	 * recreates the fragment.
	 */
	static public ChannelCarouselFragment instantiateWithArgs(Context context, ChannelDTO model) {
		ChannelCarouselFragment fragment = (ChannelCarouselFragment) ChannelCarouselFragment.instantiate(context, ChannelCarouselFragment.class.getName());
		Bundle args = new Bundle();
		args.putSerializable("channel_item", model);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.channels_carousel_item, container, false);
		// initArguments must run before initViews, which does nothing when model is null.
		initArguments();
		initViews(view);
		return view;
	}

	private void initArguments() {
		Bundle arguments = getArguments();
		if (arguments != null) {
			model = (ChannelDTO) arguments.getSerializable("channel_item");
		}
	}

	private void initViews(View view) {
		Context ctx = Container.getInstance().getContext();
		if (model != null) {
			// Created lazily once per fragment instance and reused if the view is created again.
			if (layoutHelper == null) {
				layoutHelper = new ChannelListLayoutHelper(ctx);
			}

			// The whole page is the click target.
			view.setOnClickListener(onClickListener);

			progress = (ProgressBar) view.findViewById(R.id.channels_carousel_progress);
			progress.setVisibility(View.GONE);
			container = (FrameLayout) view.findViewById(R.id.channels_carousel_container);

			// container must already be found here, since the padding is applied to it.
			setViewPagerPaddings(ctx);

			profileImageView = (ImageView) view.findViewById(R.id.top_broadcast_profile_img);
			contentImg = (ImageView) view.findViewById(R.id.broadcast_item_content_img);

			carouselPresenter.initContentImage(model, contentImgLoader, contentImg);
			// The profile image is sized from the layout helper before its image is loaded.
			carouselPresenter.prepareProfileImageViewForChannel(profileImageView, layoutHelper);
			carouselPresenter.loadProfileImageView(model, profileImageLoader, profileImageView);

			statusMark = (TextView) view.findViewById(R.id.status_banner_text);

			broadcaster_name = (TextView) view.findViewById(R.id.broadcaster_name);
			profile_name = (TextView) view.findViewById(R.id.broadcaster_profile_name);
			broadcaster_category = (TextView) view.findViewById(R.id.broadcaster_category);

			followers = (TextView) view.findViewById(R.id.follower_counter_tv);
			views = (TextView) view.findViewById(R.id.view_counter_tv);
			ccu = (TextView) view.findViewById(R.id.live_view_counter_tv);

			layout_followers = view.findViewById(R.id.layout_follower_counter_tv);
			layout_views = view.findViewById(R.id.layout_view_counter_tv);
			layout_ccu = view.findViewById(R.id.layout_live_view_counter_tv);

			// Chooses which counter banners are visible for this channel; their text is set later
			// in initText.
			CountersViewCarouselPresenter.switchBanners(model, ccu, views, followers, layout_followers, layout_views, layout_ccu);

			// Every TextView above must be found first, since applyDimensions sizes all of them.
			initText();
		}
	}

	private void setViewPagerPaddings(Context ctx) {
		LayoutHelper.LayoutType layoutType = LayoutHelper.getLayoutType(ctx);
		// Only type C gets extra side padding; other types keep the layout's own padding.
		if (layoutType == LayoutHelper.LayoutType.C) {
			// Half the home main margin is added to the pager padding on both sides, e.g. a 32 px
			// margin and 40 px pager padding give 56 px left and right.
			int mainMargin = ctx.getResources().getDimensionPixelSize(R.dimen.home_main_margin) / 2;
			int padding = LayoutHelper.calcPagerPadding(ctx);
			container.setPadding(padding + mainMargin, 0, padding + mainMargin, 0);
		}
	}

	private void initText() {
		StatusViewUtils.set(statusMark, model);

		carouselPresenter.setUpInfo(model, profile_name, broadcaster_category, broadcaster_name);

		// Sizes come from the layout helper built in initViews, so this must run after it.
		applyDimensions(
				layoutHelper.getProfileTitleCarouselTextSize(),
				layoutHelper.getProfileInfoCarouselTextSize()
		);

		CountersViewCarouselPresenter.setBannersText(model, ccu, views, followers);
	}

	public void applyDimensions(int profileTitleCarouselTextSize, int profileInfoCarouselTextSize) {
		Context ctx = Container.getInstance().getContext();
		LayoutHelper.LayoutType layoutType = LayoutHelper.getLayoutType(ctx);
		// One size derived from the layout type is shared by profile_name and all three counters;
		// the two passed sizes go to the broadcaster name and the status mark.
		int bannersTextSize = LayoutHelper.calcStatusTextSize(ctx, layoutType);
		broadcaster_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, profileTitleCarouselTextSize);
		profile_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, bannersTextSize);
		statusMark.setTextSize(TypedValue.COMPLEX_UNIT_PX, profileInfoCarouselTextSize);

		followers.setTextSize(TypedValue.COMPLEX_UNIT_PX, bannersTextSize);
		views.setTextSize(TypedValue.COMPLEX_UNIT_PX, bannersTextSize);
		ccu.setTextSize(TypedValue.COMPLEX_UNIT_PX, bannersTextSize);
	}

	private void clear() {

	}

	public void setListener(ItemClickListener listener) {
		this.listener = listener;
	}

	private ItemClickListener listener;

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// listener is used without a null check, so setListener must be called before the page
			// can be clicked.
			listener.onItemClick(model);
		}
	};

}
