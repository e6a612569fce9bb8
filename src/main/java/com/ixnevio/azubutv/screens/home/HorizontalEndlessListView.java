/*
 * Shows a horizontal list that keeps loading as it scrolls, inside a RecyclerView, by building a
 * compound adapter on it and putting an EndlessListAdapter into it at construction. Callers add
 * more sub-adapters through addFirst and addLast, and swap the data behind the endless part with
 * setContentAdapter.
 */
package com.ixnevio.azubutv.screens.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ixnevio.azubutv.screens.contentlists.adapter.CompoundListAdapterConnector;
import com.ixnevio.azubutv.screens.contentlists.adapter.dsconnector.ListAdapter;
import com.ixnevio.azubutv.screens.contentlists.adapter.specific.EndlessListAdapter;
import com.ixnevio.azubutv.screens.contentlists.adapter.subadapter.SubAdapter;

import de.greenrobot.event.EventBus;

public class HorizontalEndlessListView {

	private final EndlessListAdapter endlessList;
	private final CompoundListAdapterConnector compoundAdapter;
	private final RecyclerView recyclerView;
	private ListAdapter contentAdapter;

	public HorizontalEndlessListView(RecyclerView recyclerView, EventBus eventBus, Bundle savedInstanceState) {

		this.recyclerView = recyclerView;

		compoundAdapter = CompoundListAdapterConnector.create(recyclerView,
				LinearLayoutManager.HORIZONTAL, eventBus, savedInstanceState);
		endlessList = new EndlessListAdapter();
		compoundAdapter.addLast(endlessList);
	}

	public void addFirst(SubAdapter subAdapter) {
		compoundAdapter.addFirst(subAdapter);
	}

	public void addLast(SubAdapter subAdapter) {
		compoundAdapter.addLast(subAdapter);
	}

	/**
	 * Null is allowed and is passed to the endless list without attach. A non-null adapter is
	 * attached before the endless list sees it, and the observed ranges are refreshed afterwards
	 * so loading follows the new content.
	 */
	public void setContentAdapter(ListAdapter contentAdapter) {
		this.contentAdapter = contentAdapter;
		if (this.contentAdapter != null) {
			contentAdapter.attach();
		}
		endlessList.setContentAdapter(this.contentAdapter);
		compoundAdapter.updateObservedRanges();
	}

}
