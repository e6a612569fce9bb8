/*
 * Keeps a growing list of display items and fetches further pages from a loader as the user
 * scrolls toward the end. A subclass's getView calls checkForNeedLoadPage, and loadItems asks the
 * loader for pageSize items starting at the current count. The loader's callback listLoaded only
 * stores the page and posts a message to the handler. addNewItems then converts the stored page
 * through the subclass's addItems, refreshes the views and clears the loading flag, which blocks a
 * second request while one is pending.
 */
package com.ixnevio.azubutv.screens.search.adapters;

import android.os.Handler;

import com.ixnevio.azubutv.base.LoadingProgressFragment;
import com.ixnevio.azubutv.comm.ListLoadedProcessor;
import com.ixnevio.azubutv.comm.PagedLoaderAPI;
import com.ixnevio.azubutv.comm.SortOrder;
import com.ixnevio.azubutv.global.Constants;
import com.ixnevio.azubutv.utils.Tools;

import java.util.ArrayList;

public abstract class PagedBaseAdapter<T, D> extends RecyclebleAdapter implements
		ListLoadedProcessor<D> {
	public static final String TAG = "PagedBaseAdapter<T, D>";
	protected ArrayList<T> items;
	protected int pageSize;
	/**
	 * Set when a page request starts and cleared only in addNewItems, so no new request starts
	 * until the pending page is applied.
	 */
	protected boolean loading;
	protected ArrayList<D> newItems;
	protected PagedLoaderAPI<D> api;
	LoadingProgressFragment.LoadingProgressShower progress;
	protected Handler handler;
	protected SortOrder order;

	public PagedBaseAdapter(Handler handler, int pageSize,
			LoadingProgressFragment.LoadingProgressShower progress,
			SortOrder order) {
		this.handler = handler;
		this.pageSize = pageSize;
		this.progress = progress;
		this.order = order;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	protected int lastPosition() {
		return getCount() - 1;
	}

	@Override
	public void listLoaded(ArrayList<D> list) {
		// A null page becomes an empty list, so addNewItems still sees a page and clears loading.
		newItems = list == null ? new ArrayList<D>() : list;
		// notifies the handler that a new page has been loaded
		handler.sendEmptyMessage(Constants.MSG_NOTIFY_ADAPTER);
	}

	protected abstract void addItems(ArrayList<D> list);

	protected boolean loadItems() {
		boolean result = true;
		if (api != null) {
			synchronized (this) {
				loading = true;
				if (progress != null)
					progress.loadStarted();
				// The offset is the current count, so each page appends; with 20 items and
				// pageSize 10 it asks for items 20 to 29.
				api.loadItems(this, getCount(), pageSize, order);
			}
		} else {
			result = false;
		}
		return result;
	}

	protected void checkForNeedLoadPage(int position) {
		if (isNeedToLoad(position)) {
			loadItems();
		}
	}

	protected boolean isNeedToLoad(int position) {
		// Example: pageSize 10 and 30 items give lastPosition 29, so positions 24 and above
		// trigger a load while fewer than the loader's total are held.
		return (    api != null
                && (position >= (lastPosition() - (pageSize / 2))
                && !loading
                && (getCount() < api.getTotal()) ));
	}

	public void addNewItems() {
		if (newItems != null) {
			addItems(newItems);
			this.notifyDataSetChanged();
			newItems = null;
		}
		loading = false;
	}

	@Override
	public void recycle() {
		if (api != null)
			api.cancel();
	}

	@Override
	public int clearFromUI() {
		int result = 0;
		if (!Tools.isNullOrEmpty(items)) {
			// The size is read before clearing, so the caller learns how many rows were removed.
			synchronized (items) {
				result = items.size();
				items.clear();
			}
			this.notifyDataSetChanged();
		}
		return result;
	}
}
