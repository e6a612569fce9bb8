/*
 * Creates each featured carousel page as a new FeaturedView for the given context, with no model
 * bound yet, so callers must fill it afterwards.
 */
package com.ixnevio.azubutv.screens.home.carousel.view;

import android.content.Context;
import android.view.View;

import com.ixnevio.azubutv.screens.home.carousel.CarouselViewCreator;

public class FeaturedCarouselViewCreator implements CarouselViewCreator {
    @Override
    public View create(Context context) {
        final FeaturedView featuredView = new FeaturedView(context);
        return featuredView;
    }
}
