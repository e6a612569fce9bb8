/*
 * Factory that gives the carousel a new ChannelCarouselView, built from the given context, each
 * time it is asked for one.
 */
package com.ixnevio.azubutv.screens.channels.View;

import android.content.Context;
import android.view.View;

import com.ixnevio.azubutv.screens.home.carousel.CarouselViewCreator;

public class ChannelCarouselViewCreator implements CarouselViewCreator {

	@Override
	public View create(Context context) {
		return new ChannelCarouselView<>(context);
	}
}
