/*
 * Base for list adapters that can release their resources and empty themselves, with a helper that
 * stops a reused row's old image load when the row now shows another item.
 */
package com.ixnevio.azubutv.screens.search.adapters;

import android.view.View;
import android.widget.BaseAdapter;

import com.ixnevio.azubutv.screens.search.thumbnail.ThumbnailedItem;

import java.util.List;

public abstract class RecyclebleAdapter extends BaseAdapter {

	public abstract void recycle();

	public abstract int clearFromUI();

	/**
	 * Does nothing here; subclasses call it from getView and may override it.
	 */
	protected void preloadNeighbourItemImages(List<? extends ThumbnailedItem> items, int position) {
	}

	protected void tryCancelImageLoadingIfNeeded(View currentView,
												 ThumbnailedItem candidateForReplacement) {
		if (currentView != null && currentView.getTag() instanceof ThumbnailedItem) {
			ThumbnailedItem existingItem = (ThumbnailedItem) currentView.getTag();
			// Compared by reference, so a row redrawn for the same item keeps its load running.
			if (candidateForReplacement != existingItem) {
				existingItem.cancelLoading();
			}
		}
	}
}
