/*
 * Builds the games grid on a RecyclerView as a chain of adapters inside one compound grid adapter:
 * a spacer for the top gap, the paged game list, and a footer logo. Game entries come from the
 * backend's "all categories" paged source and are wrapped in a ListAdapter whose item clicks go to
 * the registered listener. Column count, item spacing, side padding and the spacer height all come
 * from GameListLayoutHelper. They are applied once during construction and again in onEvent
 * whenever the list width changes.
 */
package com.ixnevio.azubutv.screens.games;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.ixnevio.azubutv.comm.backend.cache.PagedDataSourceConnector;
import com.ixnevio.azubutv.dto.CategoryDTO;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.contentlists.adapter.CompoundGridAdapterConnector;
import com.ixnevio.azubutv.screens.contentlists.adapter.dsconnector.ListAdapter;
import com.ixnevio.azubutv.screens.contentlists.adapter.specific.EndlessListAdapter;
import com.ixnevio.azubutv.screens.contentlists.adapter.specific.FooterLogoAdapter;
import com.ixnevio.azubutv.screens.contentlists.adapter.specific.PlaceholderAdapter;
import com.ixnevio.azubutv.screens.contentlists.item.ItemClickListener;
import com.ixnevio.azubutv.screens.contentlists.item.ListItemViewCreators;
import com.ixnevio.azubutv.widgets.decorators.SpaceItemDecorator;

import de.greenrobot.event.EventBus;

public class GamesListView {
    private static final String TAG = GamesListView.class.getSimpleName();

    private final RecyclerView recyclerView;
    private final GameListLayoutHelper layoutHelper;
    private final CompoundGridAdapterConnector compoundAdapter;
    private final PlaceholderAdapter heightPlaceholder;
    private final EndlessListAdapter gameItemList;
    private PagedDataSourceConnector<? extends CategoryDTO> listService;
    private RecyclerView.ItemDecoration itemDecoration;

    public GamesListView(
            RecyclerView recyclerView,
            GameListLayoutHelper layoutHelper,
            EventBus eventBus,
            Bundle savedInstanceState) {

        this.recyclerView = recyclerView;
        this.layoutHelper = layoutHelper;
        // The initial span count comes from the layout helper, and resetColumnCount updates it
        // later.
        compoundAdapter = CompoundGridAdapterConnector.create(recyclerView, layoutHelper.getColumnCount(), eventBus, savedInstanceState);
        // #area setting top margin
        heightPlaceholder = new PlaceholderAdapter(0, layoutHelper.getLeftRightMargins());
        // The placeholder is added first so the gap appears above the content; its height starts
        // at the margin value and is set again by resetMargins.
        compoundAdapter.addFirst(heightPlaceholder);
        // ^^^

        resetLayoutAdjustments();
        // #area content
        gameItemList = new EndlessListAdapter();
        compoundAdapter.addLast(gameItemList);
        // ^^^

        // #area footer
        compoundAdapter.addLast(new FooterLogoAdapter());
        setListService(Container.getInstance().getBackend().getServices().getCategoryLists().getCategoryAll());
    }

    private OnItemClickListener listener;

    public void setListener(final OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setListService(PagedDataSourceConnector<? extends CategoryDTO> listService) {
        this.listService = listService;
        // The old content adapter is swapped out, and the observed ranges are refreshed afterwards
        // so the compound adapter reflects the new content.
        resetContent();
        compoundAdapter.updateObservedRanges();
    }

    private void resetContent() {
        ListAdapter<CategoryDTO> contentAdapter = createContentAdapter();
        if (contentAdapter != null) {
            contentAdapter.attach();
        }
        // A null adapter is passed through as well, which leaves the list without content.
        gameItemList.setContentAdapter(contentAdapter);
    }

    @Nullable
    private ListAdapter<CategoryDTO> createContentAdapter() {
        ListAdapter<CategoryDTO> res;
        if (listService == null) {
            res = null;
        } else {
            ListItemViewCreators.HomeGame viewCreator = new ListItemViewCreators.HomeGame(
                    new ItemClickListener<CategoryDTO>() {
                        @Override
                        public void onItemClick(CategoryDTO item) {
                            // The listener field is read at click time, so a listener set after
                            // construction, as the fragment does, still receives clicks.
                            if (listener != null) {
                                listener.onGameItemClicked(item);
                            }
                        }
                    }
            );

            res = new ListAdapter<>(viewCreator, listService);
        }
        return res;
    }

    // #region layout listener
    public void onEvent(GameListWidthChangedEvent event) {
        resetLayoutAdjustments();
    }

    private void resetLayoutAdjustments() {
        resetColumnCount();
        resetItemDecoration();
        resetMargins();
    }

    private void resetColumnCount() {
        compoundAdapter.setSpanCount(layoutHelper.getColumnCount());
    }
    private void resetItemDecoration() {
        // The previous decorator is removed first; otherwise every width change would add another
        // set of spacing.
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        itemDecoration = new SpaceItemDecorator(layoutHelper.getLeftRightMargins(), 1, true, true);
        recyclerView.addItemDecoration(itemDecoration);
    }

    private void resetMargins() {
        // Side padding is three quarters of the margin, truncated, e.g. 40 gives 30 and 30 gives
        // 22, while the top and bottom padding are kept.
        int horizontalPadding = (int)(.75 * layoutHelper.getLeftRightMargins());
        recyclerView.setPadding(horizontalPadding, recyclerView.getPaddingTop(), horizontalPadding,
                recyclerView.getPaddingBottom());
        // The spacer height tracks the margin so the top gap matches the spacing between items.
        heightPlaceholder.setHeight(layoutHelper.getLeftRightMargins());
    }
    // ^^^

    public interface OnItemClickListener {
        void onGameItemClicked(CategoryDTO categoryDTO);
    }

}
