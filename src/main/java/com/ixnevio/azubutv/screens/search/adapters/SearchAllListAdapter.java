/*
 * Presents several paged adapters as one continuous list by placing their rows one after another
 * in list order. A position is mapped to a child by subtracting the counts of the children before
 * it, and that child supplies the item and view. addAdapter appends a child and registers this
 * adapter as its observer. Clearing and recycling are passed on to every child.
 */
package com.ixnevio.azubutv.screens.search.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.ixnevio.azubutv.screens.search.logic.ObservablePagedBaseAdapter;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;

import java.util.ArrayList;

public class SearchAllListAdapter extends RecyclebleAdapter {
	private static final String TAG = "SearchAllListAdapter";
	private final ArrayList<ObservablePagedBaseAdapter<?, ?>> adapters;

	public SearchAllListAdapter(ArrayList<ObservablePagedBaseAdapter<?, ?>> adapters) {
		if (adapters == null) {
			throw new NullPointerException("adapters should not be null!");
		}
		this.adapters = adapters;
	}

	@Override
	public int getCount() {
		int count = 0;
		for (ObservablePagedBaseAdapter<?, ?> adapter : adapters) {
			count += adapter.getCount();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		int count = 0;
		for (ObservablePagedBaseAdapter<?, ?> adapter : adapters) {
			// Example: children with 5 and 3 rows and position 6; 6 is not below 5, so count
			// becomes 5, then 6 is below 8 and child two gets position 1.
			if (position < (count + adapter.getCount())) {
				return adapter.getItem(position - count);
			}
			count += adapter.getCount();
		}
		// A position at or past the total count returns null.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int count = 0;
		synchronized (adapters) {
			for (ObservablePagedBaseAdapter<?, ?> adapter : adapters) {
				if (position < (count + adapter.getCount())) {
					return adapter.getView(position - count, convertView, parent);
				}
				count += adapter.getCount();
			}
		}

		// Reached only when the position is at or past the sum of all child counts; a null view is
		// returned after logging.
		Log.wtf(TAG, new Throwable("getView can not find appropriate view in adapters! crash!!"));

		return null;
	}

	public ArrayList<ObservablePagedBaseAdapter<?, ?>> getAdapters() {
		return adapters;
	}

	public void addAdapter(ObservablePagedBaseAdapter<?, ?> adapter) {
		synchronized (adapters) {
			adapters.add(adapter);
		}
		// Done after the add so that the child is already part of the list when it reports to this
		// adapter.
		adapter.setObserver(this);
	}

	@Override
	public int clearFromUI() {
		int result = 0;
		if (!Tools.isNullOrEmpty(adapters)) {
			synchronized (adapters) {
				// Counted before the children are emptied, so the result is the number of rows
				// removed.
				result = this.getCount();
				for (ObservablePagedBaseAdapter<?, ?> adapter : adapters) {
					adapter.clearFromUI();
				}
				adapters.clear();
			}
		}
		return result;
	}

	@Override
	public void recycle() {
		synchronized (adapters) {
			for (ObservablePagedBaseAdapter<?, ?> adapter : adapters) {
				adapter.recycle();
			}
		}
	}
}
