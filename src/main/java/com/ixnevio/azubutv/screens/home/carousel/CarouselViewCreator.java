package com.ixnevio.azubutv.screens.home.carousel;

import android.content.Context;
import android.view.View;

/**
 * Use this interface to create view inside adapter items.
 * From this method you can return custom view for item.
 */

public interface CarouselViewCreator {
    /**
     * Returns the view for one page, built with the context it is given.
     */
    public View create(Context context);
}
