/*
 * Gives carousel code a new VideoCarouselView on each create call, so it never builds the view
 * type itself.
 */
package com.ixnevio.azubutv.screens.videos.view;

import android.content.Context;
import android.view.View;

import com.ixnevio.azubutv.screens.home.carousel.CarouselViewCreator;

public class VideoCarouselViewCreator implements CarouselViewCreator {
    @Override
    public View create(Context context) {
        return new VideoCarouselView(context);
    }
}
