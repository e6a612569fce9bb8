/*
 * Keeps a compound list made of one paged content sub-adapter, followed by a loading-more progress
 * row while more pages may still arrive. setContentAdapter clears the list, puts the new content
 * adapter first and recomputes the state. The wrapped change listener recomputes the state after
 * every content change. A state change only touches the progress row: it is removed, then added at
 * the end only for LOADING_MORE.
 */
package com.ixnevio.azubutv.screens.contentlists.adapter.specific;

import com.ixnevio.azubutv.screens.contentlists.adapter.CompoundListAdapter;
import com.ixnevio.azubutv.screens.contentlists.adapter.dsconnector.PagedDataSourceAdapter;
import com.ixnevio.azubutv.screens.contentlists.adapter.subadapter.SubAdapter;

/**
 * Endless list adapter, usually for vertical list with infinite scroll. It must be combined with one paged ds adapter (composed within)
 * and it shows a loading-more indicator while more data can be fetched.
 */
public class EndlessListAdapter extends CompoundListAdapter {

    /**
     * calcState never returns UNKNOWN, so UNKNOWN is used only as a reset value.
     */
    private enum State {
        UNKNOWN, NO_ADAPTER, NO_DATA, LOADING_MORE, LOADED
    }

    private PagedDataSourceAdapter contentAdapter;
    private State state = State.UNKNOWN;

    private SubAdapter loadingMoreProgress = new LoadingMoreProgressBarAdapter();
    private SubAdapter noDataAdapter = new NoDataAdapter();

    public void setContentAdapter(PagedDataSourceAdapter contentAdapter) {
        this.contentAdapter = contentAdapter;

        // Reset the list
        super.clear();
        // Resetting to UNKNOWN makes the next checkStateChange always see a change, so the
        // progress row is re-added after clear() has dropped it.
        this.state = State.UNKNOWN;
        if (contentAdapter != null) {
            super.addFirst(contentAdapter);
        }
        checkStateChange();
    }

    @Override
    public void setOnContentChangeListener(final SubAdapter.Listener listener) {
        // The caller's listener may be null. The state is recomputed after forwarding, so paging
        // growth can remove the progress row.
        super.setOnContentChangeListener(new SubAdapter.Listener() {
            @Override
            public void onAnythingChanged() {
                if (listener != null) {
                    listener.onAnythingChanged();
                }
                checkStateChange();
            }
        });
    }

    private void checkStateChange() {
        State currentState = calcState();

        // Rows are changed only on a transition, so repeated notifications in the same state do
        // not re-add the progress row.
        if (state != currentState) {
            this.state = currentState;
            removeStateRelatedAdapters();
            addStateRelatedAdapters(state);
        }
    }

    private State calcState() {
        State s;
        if (contentAdapter == null) {
            s = State.NO_ADAPTER;
        } else {
            Integer total = contentAdapter.getTotal();
            // Examples: total null means LOADING_MORE; total 40 with 20 items means LOADING_MORE;
            // 40 with 40 means LOADED; 0 with 0 means NO_DATA.
            if (total != null && contentAdapter.getItemCount() >= total) { // No more fetching is possible
                if (total == 0) { // But no data per se
                    s = State.NO_DATA;
                } else {
                    s = State.LOADED;
                }
            } else {
                s = State.LOADING_MORE;
            }
        }
        return s;
    }

    private void removeStateRelatedAdapters() {
        super.remove(loadingMoreProgress);
    }

    private void addStateRelatedAdapters(State state) {
        switch (state) {
            case LOADING_MORE:
                // Only LOADING_MORE appends a row, and addLast keeps it after the content items.
                super.addLast(loadingMoreProgress);
                break;
            default:
                break;
        }
    }
}
