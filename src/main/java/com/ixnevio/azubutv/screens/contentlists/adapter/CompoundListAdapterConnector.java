/*
 * Wires a RecyclerView to a compound adapter and keeps the adapter in step with screen lifecycle
 * events that arrive over an EventBus. create installs a LinearLayoutManager with the given
 * orientation, builds the connector, and then registers it on the bus. The connector wraps itself
 * in a RecyclerView.Adapter and installs a scroll listener that reports observed ranges. Start,
 * stop and destroy events are passed to the base adapter, and start also pushes the current
 * visible range. The scroll position is written on save-instance-state and restored once, on the
 * first resume, from the bundle given at construction.
 */
package com.ixnevio.azubutv.screens.contentlists.adapter;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ixnevio.azubutv.accessory.NewPauseOnScrollListener;
import com.ixnevio.azubutv.base.events.lifecycle.OnDestroyEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnResumeEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnSaveInstanceStateEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnStartEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnStopEvent;
import com.ixnevio.azubutv.screens.contentlists.ObservedRangesNotifier;

import de.greenrobot.event.EventBus;

public class CompoundListAdapterConnector extends CompoundListAdapter {
    /**
     * Count passed to the ObservedRangesNotifier built in the constructor.
     */
    public static final int LIST_PRELOADING_COUNT = 14;

    protected final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;

    public static final String TAG = CompoundListAdapterConnector.class.getSimpleName();

    public static final String KEY_COUNT = TAG + "_count";
    public static final String KEY_FIRST_VISIBLE = TAG + "_first_visible";
    /**
     * Kept only until the first resume, which clears it so that later resumes never restore again.
     */
    private Bundle savedInstanceState;

    protected CompoundListAdapterConnector(RecyclerView recyclerView, Bundle savedInstanceState) {
        this.recyclerView = recyclerView;
        this.savedInstanceState = savedInstanceState;
        // The cast needs a LinearLayoutManager already set on the view; create sets one before it
        // calls this constructor.
        this.layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        this.recyclerView.setAdapter(new RecyclerViewAdapterToSubAdapter<>(this));
        this.recyclerView.setOnScrollListener(NewPauseOnScrollListener.createDefault(
                new ObservedRangesNotifier(layoutManager, this, LIST_PRELOADING_COUNT)));
    }

    public void updateObservedRanges() {
        VisibleItemsChangeListener.passObservableDataToAdapter(this, layoutManager);
    }

    /**
     * The base adapter is started first, so it is running before it receives the visible range.
     */
    public void onEvent(OnStartEvent ev) {
        super.onStart();
        updateObservedRanges();
    }

    public void onEvent(OnStopEvent ev) {
        super.onStop();
    }

    public void onEvent(OnDestroyEvent ev) {
        super.onDestroy();
    }

    public void onEvent(OnSaveInstanceStateEvent ev) {
        saveScrollPosition(ev);
    }

    public void onEvent(OnResumeEvent ev) {
        if(savedInstanceState != null){
            tryRestoreScrollPosition();
            savedInstanceState = null;
        }
    }

    private void saveScrollPosition(OnSaveInstanceStateEvent ev){
        ev.outState.putInt(KEY_FIRST_VISIBLE, layoutManager.findFirstCompletelyVisibleItemPosition());
        ev.outState.putInt(KEY_COUNT, layoutManager.getItemCount());
    }

    private void tryRestoreScrollPosition(){
        // -1 marks a missing key. findFirstCompletelyVisibleItemPosition also returns
        // RecyclerView.NO_POSITION (-1) when no item is fully visible, so that case is skipped
        // too. Example: a saved count of 40 and first position 12 scrolls to 12 when the list
        // holds 40 items now, and does nothing when it holds 30.
        int count = savedInstanceState.getInt(KEY_COUNT, -1);
        int firstVisible = savedInstanceState.getInt(KEY_FIRST_VISIBLE, -1);
        if(count != -1 && firstVisible != -1 && count == layoutManager.getItemCount() && firstVisible <= count - 1){
            layoutManager.scrollToPosition(firstVisible);
        }
    }

    public static CompoundListAdapterConnector create(RecyclerView recyclerView, int recyclerOrientation, EventBus eventBus, Bundle savedInstanceState) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext(), recyclerOrientation, false);
        recyclerView.setLayoutManager(layoutManager);
        CompoundListAdapterConnector adapter = new CompoundListAdapterConnector(recyclerView, savedInstanceState);
        // Registration is what lets the onEvent methods receive lifecycle events; without it the
        // adapter is never started and no position is saved.
        eventBus.register(adapter);
        return adapter;
    }
}
