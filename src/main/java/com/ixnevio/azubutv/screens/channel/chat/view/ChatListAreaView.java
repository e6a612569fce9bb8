/*
 * Drives the chat message list: a vertical RecyclerView, a progress indicator and a connect
 * button. Clicks on the button and touches on the list's empty area are forwarded to a
 * ChatListAreaPresenter. Callers set or swap a ChatAdapter and report insertions or full changes.
 * Each of these re-checks whether rows should stack from the bottom, and changes scroll to the
 * newest item only if the user was already at the end. A layout listener repeats the stacking
 * check whenever the list height changes. setPresenter must be called before the button or the
 * empty area is touched, since both listeners call the presenter directly.
 */
package com.ixnevio.azubutv.screens.channel.chat.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.accessory.layoutchangelistener.async.LayoutHeightChangeListenerAsync;
import com.ixnevio.azubutv.screens.channel.chat.adapter.ChatAdapter;
import com.ixnevio.azubutv.screens.channel.chat.presenter.ChatListAreaPresenter;
import com.ixnevio.azubutv.screens.channel.chat.widget.EmptyAreaTouchDetectRecycleView;
import com.nhaarman.supertooltips.ToolTip;

public class ChatListAreaView {

    private static final String TAG = ChatListAreaView.class.getSimpleName();

    private View chatAreaView;
    private ChatListAreaPresenter presenter;
    protected Button buttonConnect;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerView;
    private View progressBar;
    private boolean autoScroll;
    private FrameLayout tooltipFrame;

    /**
     * Re-checks stacking after the list's height changes, so a list that shrinks or grows switches
     * between top and bottom alignment.
     */
    private LayoutHeightChangeListenerAsync heightListener = new LayoutHeightChangeListenerAsync() {


        @Override
        protected void onHeightChanged() {
            toggleIfNeededStackFromEnd();
        }
    };


    public ChatListAreaView(View chatAreaView) {
        this.chatAreaView = chatAreaView;
        init();
    }

    private void init() {
        progressBar = chatAreaView.findViewById(R.id.chat_progress);
        buttonConnect = (Button) chatAreaView.findViewById(R.id.btn_connect);
        buttonConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.startConnect();
            }
        });
        recyclerView = (RecyclerView) chatAreaView.findViewById(R.id.lv_chat);
        linearLayoutManager = new LinearLayoutManager(chatAreaView.getContext(), LinearLayoutManager.VERTICAL, false);
        // Starts top-aligned; toggleIfNeededStackFromEnd flips this once the rows nearly fill the
        // list.
        linearLayoutManager.setStackFromEnd(false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The layout must declare lv_chat as an EmptyAreaTouchDetectRecycleView, or this cast
        // throws ClassCastException.
        EmptyAreaTouchDetectRecycleView emptyAreaRecycleView = (EmptyAreaTouchDetectRecycleView) recyclerView;
        emptyAreaRecycleView.setEmptyAreaListener(new EmptyAreaTouchDetectRecycleView.EmptyAreaListener() {
            @Override
            public void onTouch() {
                presenter.onEmptyAreaTouch();
            }
        });
        tooltipFrame = (FrameLayout) chatAreaView.findViewById(R.id.p_chat_progress_frame);

        showSwipeTooltip();
        recyclerView.addOnLayoutChangeListener(heightListener);

    }

    private void showSwipeTooltip() {
    }

    private ToolTip createToolTip(String message) {
        return null;
    }

    public void showProgress(boolean show) {
        this.progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showConnectControl(boolean show) {
        this.buttonConnect.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setPresenter(ChatListAreaPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Decides autoScroll from the current scroll position first. The scroll itself is posted so
     * that it runs after the pending layout has taken in the new items.
     */
    public void forceSmoothScrollToLast() {
        calcAutoScroll();
        if (autoScroll) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // An empty adapter gives -1, which the check below skips.
                    int lastItem = recyclerView.getAdapter() != null ? recyclerView.getAdapter().getItemCount() - 1 : 0;
                    if (lastItem >= 0) {
                        recyclerView.smoothScrollToPosition(lastItem);
                    }
                }
            });
        }
    }

    public void forceScrollToLast() {
        calcAutoScroll();
        if (autoScroll) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    int lastItem = recyclerView.getAdapter() != null ? recyclerView.getAdapter().getItemCount() - 1 : 0;
                    if (lastItem >= 0) {
                        recyclerView.smoothScrollToPosition(lastItem);

                    }
                }
            });
        }
    }

    /**
     * Sets autoScroll to true only when the last visible position equals size - 2, or when there
     * is nothing to measure (an empty adapter or no visible item). notifyItemsAdded calls this
     * after inserting one item, so a user who was viewing the previous last item is at size - 2.
     * For example, with 10 items, visible position 8 scrolls and position 5 does not.
     */
    private void calcAutoScroll() {
        int pos = linearLayoutManager.findLastVisibleItemPosition();
        int size = recyclerView.getAdapter() != null ? recyclerView.getAdapter().getItemCount() : 0;
        if (size > 0 & pos != RecyclerView.NO_POSITION) {
            if (pos == (size - 2)) {
                autoScroll = true;
            } else {
                autoScroll = false;
            }
        } else {
            autoScroll = true;
        }
    }

    /**
     * Assumes exactly one message was appended at the end of the adapter's data.
     */
    public void notifyItemsAdded() {
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyItemInserted(recyclerView.getAdapter().getItemCount() - 1);
            toggleIfNeededStackFromEnd();
            forceSmoothScrollToLast();
        }
    }

    public void notifyDataSetChange() {
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
            toggleIfNeededStackFromEnd();
            forceSmoothScrollToLast();
        }
    }

    public void swapAdapter(ChatAdapter chatAdapter) {
        recyclerView.swapAdapter(chatAdapter, true);
        toggleIfNeededStackFromEnd();
    }

    public void setAdapter(ChatAdapter chatAdapter) {
        recyclerView.setAdapter(chatAdapter);
        toggleIfNeededStackFromEnd();
    }

    public void setStackEnd(boolean stackEnd) {
        linearLayoutManager.setStackFromEnd(stackEnd);
    }

    /**
     * Measures the span from the top of the first fully visible row to the bottom of the last one,
     * then compares the space left over with one row's height. Example: container 1000 px, span
     * 950, first row 60 gives 50 < 60, so rows stack from the end; with a span of 800 the 200 px
     * gap keeps them top-aligned. When no row is fully visible, both views are null and the
     * setting is left unchanged.
     */
    public void toggleIfNeededStackFromEnd() {
        int first = this.linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        int last = this.linearLayoutManager.findLastCompletelyVisibleItemPosition();
        View firstView = linearLayoutManager.findViewByPosition(first);
        View lastView = linearLayoutManager.findViewByPosition(last);
        if (firstView != null & lastView != null) {
            int deltaView = lastView.getBottom() - firstView.getTop();
            int containerHeight = (recyclerView.getBottom() - recyclerView.getPaddingTop());
            if ((containerHeight - deltaView) < firstView.getHeight()) {
                linearLayoutManager.setStackFromEnd(true);

            } else {
                linearLayoutManager.setStackFromEnd(false);
            }
        }
    }
}
