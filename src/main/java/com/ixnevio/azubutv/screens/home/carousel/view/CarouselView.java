package com.ixnevio.azubutv.screens.home.carousel.view;

/**
 * View for view pager. It is initiated with a new model and can recalculate its size
 */
public interface CarouselView<T> {
    void initViewWithModel(T t);
    /**
     * Implementations recompute sizes from the current layout type, as FeaturedView does.
     */
    void resetViewSize();
}
